/*
 * Lists the cached cities and makes the user pick one before the app continues. The city codes
 * stored as a comma-separated string in the city cache are each resolved to a JSON AldanoCityBean.
 * Each bean's country-code field and name fill two parallel lists that back the adapter. A tap
 * marks the city in the adapter and broadcasts "selected_city" with that code under
 * "select_city_code_key". It then sets result 15128, opens AldanoSelectCuisineActivity when the
 * cache flag asks for it, and finishes. While cities exist and no city code is cached,
 * up-navigation is hidden and back is refused with a toast.
 */
package com.aldano.gui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoSelectCityListAdaptor;
import com.aldano.gui.bean.AldanoCityBean;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.ToastUtils;
import com.aldano.gui.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class AldanoSelectCityActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView selectCityListView;
    private AldanoSelectCityListAdaptor selectCityListAdaptor;

    /**
     * Parallel to cityNameList: index i of both lists describes the same city and the same
     * ListView row. Null fields are stored as empty strings to keep the indices aligned.
     */
    private List<String> cityCodeList;
    private List<String> cityNameList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);

        initTitle(getString(R.string.activity_select_city_app_bar_title));
        //初始化参数
        cityCodeList = new ArrayList<>();
        cityNameList = new ArrayList<>();
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            //设置ActionBar导航按钮（设置左上角箭头）
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        //初始化控件
        selectCityListView = findViewById(R.id.activity_select_city_listview);
        // An empty code string leaves both lists empty, so the adapter shows nothing and back
        // navigation is not blocked.
        if (!TextUtils.isEmpty(getAldanoCityCache().getAllCityCode())) {
            String[] cityCodes = getAldanoCityCache().getAllCityCode().split(",");
            List<AldanoCityBean> aldanoCityBeanList = new ArrayList<>();
            for (String cityCode : cityCodes) {
                AldanoCityBean cityBean = JsonUtils.fromJson(getAldanoCityCache().getCityInfoWithCityCode(cityCode), AldanoCityBean.class);
                aldanoCityBeanList.add(cityBean);
            }
            for (AldanoCityBean cityBean : aldanoCityBeanList) {
                // The value stored per row, later broadcast on selection, is the bean's
                // country-code field, not the key used to look it up in the cache.
                String code = cityBean.getCountry_code();
                if (null != code) {
                    cityCodeList.add(code);
                } else {
                    cityCodeList.add("");
                }
                String name = cityBean.getName();
                if (null != name) {
                    cityNameList.add(name);
                } else {
                    cityNameList.add("");
                }
            }
        }
        selectCityListAdaptor = new AldanoSelectCityListAdaptor(getAldanoBaseContext(), cityCodeList, cityNameList);
        selectCityListView.setAdapter(selectCityListAdaptor);
        selectCityListView.setOnItemClickListener(this);

        // An empty cached city code means no city has been chosen yet, which drives the
        // back-blocking rules here and in onBackPressed.
        String cacheCityCode = getAldanoCityCache().getCityCode();

        if (null != actionBar) {
            // 城市数据集合不为空，且为初次选择城市
            if (!cityNameList.isEmpty() && TextUtils.isEmpty(cacheCityCode)) {
                //设置不出现ActionBar导航按钮（设置左上角箭头）
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.close_white);
            }
        }

        //设置选中的城市
        if (!TextUtils.isEmpty(cacheCityCode)) {
            // Marks the previously chosen city so the adapter can show it as the current
            // selection.
            selectCityListAdaptor.setCacheChosenCityCode(cacheCityCode);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The bounds check ignores clicks on positions outside the code list.
        if (null != cityCodeList && cityCodeList.size() > position) {
            String cityCode = cityCodeList.get(position);
            //更改请求接口所需的城市编码
            selectCityListAdaptor.setCacheChosenCityCode(cityCode);
            //发送一个含有国家编码的广播
            Intent intentCityCode = new Intent("selected_city");
            intentCityCode.putExtra("select_city_code_key", cityCode);
            sendBroadcast(intentCityCode);
            //返回码
            setResult(15128);
            // The cuisine screen is started before finish, so it opens on top of whatever screen
            // lies below this one.
            if (getAldanoCache().isShowSelectCuisine()) {
                Intent selectCuisineIntent = new Intent(this, AldanoSelectCuisineActivity.class);
                startActivity(selectCuisineIntent);
            }
            finish();
        }
    }

    /**
     * 未选择地区时不可返回
     */
    @Override
    public void onBackPressed() {
        // Re-reads the cached code on each press, so once a city is stored elsewhere, back works
        // again.
        String cacheCityCode = getAldanoCityCache().getCityCode();
        // 当没选地区，不可点击返回键
        if (cityNameList != null && !cityNameList.isEmpty() && TextUtils.isEmpty(cacheCityCode)) {
            ToastUtils.showToast(R.string.select_city_prompt_must_choose_city);
            return;
        }
        // 正常退出流程
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The close icon goes through onBackPressed, so the same must-choose rule applies to it.
        if (view.getId() == R.id.app_bar_simple_navigation_imageview) {
            onBackPressed();
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle(String activityTitle) {
        // Sets up the custom app bar with a close icon and a left-aligned title padded by 36 dp.
        ImageView imgBack = findViewById(R.id.app_bar_simple_navigation_imageview);
        TextView txtTitle = findViewById(R.id.app_bar_simple_title_textview);

        imgBack.setOnClickListener(AldanoSelectCityActivity.this);
        imgBack.setImageDrawable(ContextCompat.getDrawable(getAldanoBaseContext(), R.drawable.close_black));
        txtTitle.setText(activityTitle);
        txtTitle.setGravity(Gravity.LEFT);
        txtTitle.setPadding(ViewUtils.dp2Px(getAldanoBaseContext(), 36), 0, 0, 0);
    }
}
