/*
 * Shows a non-cancelable dialog listing cities from CityCache and reports the one the user taps.
 * The constructor sets the window to 90% of screen width and reads the cache's comma-separated
 * code string. It keeps only cities that have a cached bean with a non-empty country code, then
 * hands that list to the adapter. A tap clears the cache's pre-search history, posts a
 * "trigger_selected_city" EventBus event carrying the city's country code, and dismisses the
 * dialog.
 */
package com.aldano.component.wigets.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.component.basiclib.R;
import com.aldano.component.basiclib.bean.AldanoCityBean;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.AldanoFirstSelectCityAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import app.cache.CityCache;

import app.util.DialogUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;

public class FirstSelectCityDialog extends AppCompatDialog {

    public FirstSelectCityDialog(Context context) {
        super(context);

        setContentView(R.layout.common_diaog_request_first_select_city);

        // Neither the back key nor an outside touch closes the dialog, so in the shown code it
        // closes only through onCitySelected.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Example: a 1080 px wide screen gives 1080 * 0.9 = 972 px.
        lp.width = (int) ((double) DisplayUtils.getScreenWidth(getContext()) * 0.9d);
        getWindow().setAttributes(lp);

        ArrayList<AldanoCityBean> cityList = new ArrayList<>();

        CityCache citycache = CityCache.getInstance();
        // A null or empty string skips the loop, leaving an empty list and a dialog with no rows.
        String allCityCode = citycache.getAllCityCode();
        if (!TextUtils.isEmpty(allCityCode)) {
            String[] array = allCityCode.split(",");

            for (String code : array) {

                // Codes with no cached bean, or whose bean has an empty country code, are dropped,
                // so row positions match cityList and not the code string.
                AldanoCityBean aldanoCityInfo = citycache.getCityBean(code);
                if (aldanoCityInfo != null) {

                    if (!TextUtils.isEmpty(aldanoCityInfo.getCountry_code())) {
                        cityList.add(aldanoCityInfo);
                    }
                }
            }
        }

        RecyclerView mRecyclerView = findViewById(R.id.rv_city);
        AldanoFirstSelectCityAdapter cityAdapter = new AldanoFirstSelectCityAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(cityAdapter);
        cityAdapter.setItems(cityList);
        cityAdapter.notifyDataSetChanged();
        // The listener resolves the tapped row by position through the adapter, so it reads the
        // list set just above.
        cityAdapter.setOnItemClickListener((v, p) -> onCitySelected(cityAdapter, v, p));
    }

    private void onCitySelected(AldanoFirstSelectCityAdapter cityAdapter, View v, int p) {
        AldanoCityBean seCityBean = cityAdapter.getItem(p);

        CityCache cityCache = CityCache.getInstance();
        cityCache.clearPreSearchHistory();

        final EventBusMessageEvent event = new EventBusMessageEvent("trigger_selected_city");
        // The value stored under "select_city_code_key" is the bean's country code, which is the
        // field receivers get.
        event.getExtra().putString("select_city_code_key", seCityBean.getCountry_code());
        EventBus.getDefault().post(event);
        DialogUtils.dismissDialog(this);
    }

    @Override
    public void show() {
        // An exception from showing is logged and not rethrown, so callers never see a failed
        // show.
        try {
            super.show();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }
}
