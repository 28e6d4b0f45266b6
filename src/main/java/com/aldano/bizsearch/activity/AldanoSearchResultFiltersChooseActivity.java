package com.aldano.bizsearch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.router.facade.annotation.RouteNode;

import java.util.ArrayList;
import java.util.List;

import app.config.R;
import search.ui.FilterSelectAdapter;

/**
 * Picks the items of one filter section (cuisine, area, ...): the section's items, narrowed by the
 * search box, toggle on tap; Done hands the section back with result code 11222 under
 * "result_filter_bean", with the coordinates it was opened with.
 */
@RouteNode(path = "/AldanoSearchResultFiltersChooseActivity", desc = "搜索结果筛选项选择界面")
public class AldanoSearchResultFiltersChooseActivity extends AldanoBaseActivity implements TextWatcher,
        AdapterView.OnItemClickListener, View.OnClickListener {
    public AldanoSearchResultFilterBean filterBean;
    public final List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> shownItems = new ArrayList<>();
    public FilterSelectAdapter adapter;
    public String latitude;
    public String longitude;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bizsearch_activity_search_result_filters_choose);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            filterBean = (AldanoSearchResultFilterBean) extras.getSerializable("aldanoSearchResultFilterBean");
            latitude = extras.getString("aldano_selected_latitude_of");
            longitude = extras.getString("aldano_selected_longitude_of");
        }
        if (filterBean == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.filters_choose_title_textview)).setText(filterBean.getName());
        findViewById(R.id.filters_choose_back_imageview).setOnClickListener(this);
        findViewById(R.id.filters_choose_done_button).setOnClickListener(this);
        ((EditText) findViewById(R.id.filters_choose_search_edittext)).addTextChangedListener(this);
        ListView listView = findViewById(R.id.filters_choose_listview);
        adapter = new FilterSelectAdapter(this, shownItems);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showMatching("");
    }

    /** Shows the items whose name holds the text (all of them for an empty text). */
    public final void showMatching(String text) {
        shownItems.clear();
        if (filterBean.getList() != null) {
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : filterBean.getList()) {
                item.setSearchContent(text);
                String name = item.getName() == null ? "" : item.getName();
                if (TextUtils.isEmpty(text) || name.toLowerCase().contains(text.toLowerCase())) {
                    shownItems.add(item);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item = shownItems.get(position);
        item.setSelected(!item.isSelected());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filters_choose_done_button) {
            Intent intent = new Intent();
            intent.putExtra("result_filter_bean", filterBean);
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                intent.putExtra("aldano_selected_latitude_of", latitude);
                intent.putExtra("aldano_selected_longitude_of", longitude);
            }
            setResult(11222, intent);
        }
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        showMatching(s.toString().trim());
    }
}
