/*
 * Lets the user tag cuisines for the currently cached city and saves the picks. initData reads the
 * cached response stored under "api_Restaurants_Api_entry" and parses its DATA.api_list again as a
 * map from city code to AldanoCityBean. It then shows one tag per cuisine of the entry matching
 * the cached city code. Each tag carries a Lable as its view tag; a tap flips that flag, the tag
 * background and the id's membership in selectedCuisineList. The bottom button then shows "not
 * now" when nothing is picked and "discover" otherwise. Pressing the button with picks stores them
 * under the city code and broadcasts "selected_cuisine"; either way the screen finishes.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.bean.AldanoCityBean;
import com.aldano.component.basiclib.bean.AldanoAPIEntryResponseBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.component.wigets.view.SelectCuisineViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AldanoSelectCuisineActivity extends AldanoBaseActivity implements View.OnClickListener {
    private SelectCuisineViewGroup cuisineContainer;
    private TextView tvCuisineTitle;
    /**
     * Stays null when the response, its api_list, the map or the city entry is missing, and then
     * no tags are added.
     */
    private List<AldanoCityBean.CuisineBean> cuisineList;
    private Button tvCuisineBottomButton;
    /**
     * Ids of the currently picked cuisines in tap order; the bottom button's text and action
     * depend on whether it is empty.
     */
    private List<String> selectedCuisineList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cuisine);
        initView();
        initData();
        // The flag is cleared as soon as the screen opens, whether or not the user saves anything,
        // so the check in AldanoSelectCityActivity stops opening this screen until the flag is set
        // again.
        getAldanoCache().setShowSelectCuisine(false);
    }

    private void initView() {
        cuisineContainer = findViewById(R.id.select_cuisine_container);
        tvCuisineTitle = findViewById(R.id.select_cuisine_title_textview);
        tvCuisineTitle.setText(R.string.activity_select_cuisine_title);
        tvCuisineBottomButton = findViewById(R.id.tv_select_cuisine_button_textview);
        tvCuisineBottomButton.setText(R.string.activity_select_cuisine_button_notnow);
        tvCuisineBottomButton.setOnClickListener(this);
    }

    private void initData() {
        // Created before any tag exists, because the tag click listener adds to and removes from
        // this list.
        selectedCuisineList = new ArrayList<>();
        String entry = getResponseCache().getResponse("api_Restaurants_Api_entry");
        AldanoAPIEntryResponseBean response = JsonUtils.fromJson(entry, AldanoAPIEntryResponseBean.class);
        if (null != response) {
            AldanoAPIEntryResponseBean.AldanoAPIEntryData data = response.getDATA();
            if (null != data) {
                // The old city bean holds the cuisines, which the entry bean's city type leaves out.
                com.google.gson.JsonElement apiList = com.google.gson.JsonParser.parseString(entry)
                        .getAsJsonObject().getAsJsonObject("DATA").get("api_list");
                // A missing api_list gives a null map, which skips the lookup and leaves
                // cuisineList null.
                Map<String, AldanoCityBean> cityBeanMap = null == apiList ? null : JsonUtils.fromJson(apiList.toString(),
                        new com.google.gson.reflect.TypeToken<Map<String, AldanoCityBean>>() { }.getType());
                if (null != cityBeanMap) {
                    // The lookup key is the cached city code, so the tags belong to whichever city
                    // was selected last.
                    AldanoCityBean cityBean = cityBeanMap.get(getAldanoCityCache().getCityCode());
                    if (null != cityBean) {
                        cuisineList = cityBean.getCuisine();
                    }
                }
            }
        }
        if (null != cuisineList) {
            for (int i = 0; i < cuisineList.size(); i++) {
                // Each tag starts unselected; its Lable is the only record of its selection state.
                Lable lable = new Lable();
                lable.id = cuisineList.get(i).getId();
                lable.isSelect = false;
                lable.cuisineName = cuisineList.get(i).getName();
                TextView textView = cuisineText(lable);
                cuisineContainer.addView(textView);
            }
        }
    }

    /**
     * Builds a gray tag whose view tag holds the Lable, so the shared click listener can read and
     * change that tag's state.
     */
    private TextView cuisineText(Lable label) {
        TextView cuisineText = new TextView(this);
        cuisineText.setText(label.cuisineName);
        cuisineText.setBackgroundResource(R.drawable.cuisine_rounded_rectangle_gray);
        cuisineText.setTextColor(getResources().getColor(R.color.aldanoBlack));
        cuisineText.setTextSize(13);
        cuisineText.setOnClickListener(cuisineItemClickListener);
        cuisineText.setTag(label);
        AldanoUtils.applyFont(getAldanoBaseContext(), cuisineText, R.font.montserrat_semibold);
        return cuisineText;
    }

    View.OnClickListener cuisineItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every view using this listener is built by cuisineText, so the tag is always a
            // Lable.
            Lable label = (Lable) v.getTag();
            if (label.isSelect) {
                label.isSelect = false;
                v.setBackgroundResource(R.drawable.cuisine_rounded_rectangle_gray);
                // remove(Object) drops one matching id; two cuisines with the same id add it twice
                // and need two deselects to clear it.
                selectedCuisineList.remove(label.id);
            } else {
                label.isSelect = true;
                v.setBackgroundResource(R.drawable.cuisine_rounded_rectangle_yellow);
                selectedCuisineList.add(label.id);
            }
            // Recomputed after every toggle: an empty selection shows "not now" on a white
            // background, any selection shows "discover" on a yellow one.
            if (null == selectedCuisineList || selectedCuisineList.size() == 0) {
                tvCuisineBottomButton.setText(R.string.activity_select_cuisine_button_notnow);
                tvCuisineBottomButton.setTextColor(getResources().getColor(R.color.aldanoBlack));
                tvCuisineBottomButton.setBackgroundColor(getResources().getColor(R.color.aldanoWhite));
                tvCuisineBottomButton.setBackground(getResources().getDrawable(R.drawable.cuisine_select_btn_selector));
            } else {
                tvCuisineBottomButton.setText(R.string.activity_select_cuisine_button_discover);
                tvCuisineBottomButton.setTextColor(getResources().getColor(R.color.aldanoBlack));
                tvCuisineBottomButton.setBackgroundColor(getResources().getColor(R.color.aldanoYellow));
                tvCuisineBottomButton.setBackground(getResources().getDrawable(R.drawable.guide_btn_textview_bg_selector));
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_select_cuisine_button_textview) {
            // With nothing picked the button only closes the screen and saves nothing.
            if (null == selectedCuisineList || selectedCuisineList.size() == 0) {
                finish();
            } else {
                // Stored per city code, so each city keeps its own cuisine list.
                getAldanoCache().setCuisineList(getAldanoCityCache().getCityCode(), selectedCuisineList);
                sendBroadcast(new Intent("selected_cuisine"));
                finish();
            }
        }
    }

    /**
     * Per-tag state attached as the view tag: the cuisine id, its display name and whether it is
     * currently picked.
     */
    static class Lable {
        public String id;
        public String cuisineName;
        public boolean isSelect;
    }
}
