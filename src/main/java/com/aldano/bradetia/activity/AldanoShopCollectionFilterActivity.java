/*
 * Shows a list of collection filter options passed in as a JSON string extra and lets the user
 * pick at most one, then returns its position to the caller. onCreate builds the list view and
 * adapter around the shared filters list, and only then calls loadFilters, which parses the extra
 * into that same list and notifies the adapter. Taps toggle the select flags on the beans, and the
 * menu's clear item resets every flag. The done button scans the flags for the chosen index and
 * finishes with RESULT_SELECTED.
 */
package com.aldano.bradetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCollectionBaseFilterBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.router.facade.annotation.RouteNode;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import res.R;

import app.util.AppUtils;
import app.util.LogUtils;
import app.util.StatusBarUtils;

import app.json.JsonUtils;

@RouteNode(path = "/AldanoShopCollectionFilterActivity", desc = "Collection 过滤条件选择")
public class AldanoShopCollectionFilterActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Intent extra keys: the title key is read by initTitleBar, and the index key carries the
     * chosen position back to the caller.
     */
    public static final String EXTRA_SELECTOR_TITLE = "selector_title";
    public static final String EXTRA_SELECTOR_INDEX = "selector_index";
    public static final String EXTRA_PRODUCT_ID = "productId";
    /**
     * Result code passed to setResult by the done button, so callers must compare against this
     * value rather than RESULT_OK.
     */
    public static final int RESULT_SELECTED = 0x209;

    /**
     * The adapter holds this same list by reference, so the list view is updated by changing the
     * list in place and then calling notifyDataSetChanged.
     */
    public List<AldanoCollectionBaseFilterBean> filters = new ArrayList<>();
    public FilterAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.aldanoBlack), false);
        setContentView(R.layout.bradetia_shop_collection_filter);

        ListView listView = findViewById(R.id.activity_shop_collection_filter_listview);
        TextView textView = findViewById(R.id.activity_shop_collection_filter_donetextview);
        // The adapter is created before loadFilters runs so that loadFilters can notify it after
        // filling the list.
        adapter = new FilterAdapter(getActivity(), filters);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        textView.setOnClickListener(this);
        loadFilters();
        initTitleBar();
    }

    public final void loadFilters() {
        // The extra holds a JSON array of filter beans; a missing or empty extra leaves the list
        // empty.
        String json = getIntent().getStringExtra("collection_filter_string");
        try {
            if (!TextUtils.isEmpty(json)) {
                Type type = new TypeToken<ArrayList<AldanoCollectionBaseFilterBean>>() {
                }.getType();
                List<AldanoCollectionBaseFilterBean> tempFilters = JsonUtils.fromJsonByType(json, type);
                // A null or empty parse result keeps whatever the list already held instead of
                // clearing it.
                if (tempFilters != null && !tempFilters.isEmpty()) {
                    // Clearing and adding, rather than assigning a new list, keeps the reference
                    // the adapter reads from valid.
                    filters.clear();
                    filters.addAll(tempFilters);
                    adapter.notifyDataSetChanged();
                }
            }
        } catch (JsonParseException exception) {
            LogUtils.logException(json, exception);
        }
    }

    public final void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        ImageView navView = (ImageView) findViewById(R.id.app_bar_simple_navigation_imageview);

        // The navigation icon becomes a close button that finishes without setting any result.
        navView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.close_grey_8));
        navView.setOnClickListener(this::onCloseClicked);

        // Without a title extra, the title text from the layout stays as it is.
        String title = getIntent().getStringExtra(EXTRA_SELECTOR_TITLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }


    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_collection_selector, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Clear only resets the flags and redraws; the activity stays open and returns nothing
        // until done is pressed.
        if (item.getItemId() == R.id.activity_collection_clear) {
            if (filters != null) {
                for (AldanoCollectionBaseFilterBean filter : filters) {
                    filter.setSelect(false);
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        }

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // Taps on positions outside the list are ignored.
        if (which >= filters.size()) {
            return;
        }
        // The old state is read before every flag is reset, which turns the tap into a
        // single-choice toggle: tapping an unselected row selects only that row, and tapping the
        // selected row leaves nothing selected.
        boolean status = filters.get(which).isSelect();

        for (AldanoCollectionBaseFilterBean item : filters) {
            item.setSelect(false);
        }
        filters.get(which).setSelect(!status);

        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_shop_collection_filter_donetextview) {
            // The loop stops at the first selected row and onItemClick keeps at most one selected,
            // so the result is that row's position, or -1 when nothing is chosen.
            int selectIndex = -1;
            for (int i = 0; i < filters.size(); i++) {
                if (filters.get(i).isSelect()) {
                    selectIndex = i;
                    break;
                }
            }

            Intent intent = new Intent();
            intent.putExtra(EXTRA_SELECTOR_INDEX, selectIndex);
            setResult(RESULT_SELECTED, intent);
            finish();
        }

    }

    /**
     * Binds each filter bean to a row showing its name and a checkbox mirroring its select flag.
     */
    public class FilterAdapter extends BaseAdapter {
        public List<AldanoCollectionBaseFilterBean> items;
        public AldanoBaseActivity activity;

        public FilterAdapter(AldanoBaseActivity activity, List<AldanoCollectionBaseFilterBean> data) {
            this.items = data;
            this.activity = activity;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The item id is simply the row position.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new view and holder, along with the typeface, are set up only
            // when no convertView is supplied.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = activity.getInflater().inflate(R.layout.bradetia_shop_collection_filter_item, null);
                holder.checkBox = convertView.findViewById(R.id.activity_shope_collection_filter_item_checkbox);
                holder.nameView = convertView.findViewById(R.id.activity_shope_collection_filter_item_name_textview);
                AppUtils.setTypeface(activity.getContext(), holder.nameView, AldanoConstant.opensansSemiboldFont);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // If the position is past the end of the list, binding is skipped and a recycled row
            // keeps its old contents.
            if (items.size() > position) {
                AldanoCollectionBaseFilterBean bean = items.get(position);

                String name = bean.getName();

                holder.nameView.setText(name);
                holder.checkBox.setChecked(bean.isSelect());
            }


            return convertView;

        }

        public class ViewHolder {
            public TextView nameView;
            public CheckBox checkBox;
        }
    }

}
