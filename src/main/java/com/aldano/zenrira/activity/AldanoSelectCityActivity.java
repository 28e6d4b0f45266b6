/*
 * Lists each cached city that has a country code and lets the user switch the current city.
 * onCreate builds two parallel lists, codes and names, from the comma-separated city codes in the
 * city cache, hands them to the adapter and marks the cached current city. Picking a different row
 * clears the pre-search history, posts a "trigger_selected_city" event with the chosen code and
 * the caller's source, sets result 15128 and closes. When cities exist but none is chosen yet, the
 * close icon is hidden and back only shows a toast, so the user must pick one.
 */
package com.aldano.zenrira.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.gui.adapter.AldanoSelectCityListAdaptor;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCityBean;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.util.ToastUtils;
import app.util.AppUtils;

import app.cache.CityCache;

import resources.R;

@RouteNode(path = "/AldanoSelectCityActivity", desc = "选择城市界面")
public class AldanoSelectCityActivity extends AldanoBaseActivity
        implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * countryCodes and cityNames are parallel: index i of both describes the same row, and adapter
     * positions index into them. The code taken from countryCodes is what gets compared with, and
     * passed on as, the current city code.
     */
    public List<String> countryCodes;
    public List<String> cityNames;
    /**
     * Replaced by the "source" extra when the intent has extras; Bundle.getString returns null if
     * that key is absent.
     */
    public String source = "";
    public AldanoSelectCityListAdaptor cityAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zenrira_activity_select_city);
        String current_city_code = getCityCache().getCityCode();

        countryCodes = new ArrayList<>();
        cityNames = new ArrayList<>();

        ListView cityListView = findViewById(R.id.activity_select_city_listview);
        String city_code = getCityCache().getAllCityCode();
        if (!TextUtils.isEmpty(city_code)) {
            // For "a,b" each code is looked up in turn. A code with no cached bean or an empty
            // country code is skipped in both lists, so their indexes stay aligned.
            String[] city_code_array = city_code.split(",");
            for (String s : city_code_array) {
                AldanoCityBean cityBean = getCityCache().getCityBean(s);
                if (cityBean != null && !TextUtils.isEmpty(cityBean.getCountry_code())) {
                    countryCodes.add(AppUtils.orDefault(cityBean.getCountry_code(), ""));
                    cityNames.add(AppUtils.orDefault(cityBean.getName(), ""));
                }
            }
        }
        cityAdapter = new AldanoSelectCityListAdaptor(currentActivity, countryCodes, cityNames);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(this);

        // The current row is highlighted only when a city is already chosen.
        if (!TextUtils.isEmpty(current_city_code)) {
            cityAdapter.setCacheChosenCityCode(current_city_code);
        }

        setupAppBar(getString(R.string.activity_select_city_app_bar_title), current_city_code);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                source = bundle.getString("source");
            }
        }
    }

    /**
     * setup the app bar
     */
    public final void setupAppBar(String title, String current_selected_city) {
        ImageView navigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView titleTextView = findViewById(R.id.app_bar_simple_title_textview);

        navigation.setOnClickListener(this);
        navigation.setImageDrawable(ContextCompat.getDrawable(currentActivity, R.drawable.close_grey_8));
        // The close icon is hidden only when there is something to pick and no city yet; with an
        // empty list it stays visible, so the user is never stuck on an empty screen.
        if (cityNames.isEmpty() == false && TextUtils.isEmpty(current_selected_city) == true) {
            navigation.setVisibility(View.INVISIBLE);
        } else {
            navigation.setVisibility(View.VISIBLE);
        }

        titleTextView.setText(title);
    }

    @Override
    public void onBackPressed() {
        String current_city_code = getCityCache().getCityCode();
        // Uses the same rule as the close icon, so back cannot leave without a choice while cities
        // are listed.
        if (cityNames != null && cityNames.isEmpty() == false && TextUtils.isEmpty(current_city_code) == true) {
            ToastUtils.showShortToast(currentActivity.getString(R.string.select_city_prompt_must_choose_city));
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_bar_simple_navigation_imageview) {
            finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The size check ignores positions beyond the list, such as a header or footer row.
        if (countryCodes != null && countryCodes.size() > position) {
            String select_city = countryCodes.get(position);
            String current_city_code = getCityCache().getCityCode();
            // Picking the current city again returns at once, with no event and no result, and the
            // screen stays open.
            if (select_city.equalsIgnoreCase(current_city_code) == true) {
                return;
            }

            cityAdapter.setCacheChosenCityCode(select_city);
            // History is cleared before the event goes out, so subscribers never see old entries
            // next to the new city.
            CityCache.getInstance().clearPreSearchHistory();

            // notify subscribers about the newly selected city
            EventBusMessageEvent event = new EventBusMessageEvent("trigger_selected_city");
            // Subscribers read the chosen code and the caller's source from the event extras under
            // these keys.
            event.getExtra().putString("select_city_code_key", select_city);
            event.getExtra().putString("source", source);
            EventBus.getDefault().post(event);

            // The result is set before finish so the caller receives it.
            setResult(15128);
            finish();
        }
    }
}
