/*
 * Shows one filter group's items in a list, lets the user toggle them and search them by name, and
 * returns the edited group to the caller. The group arrives as a serializable extra; its list is
 * kept as `originalItems`, and `allItems` is a serialization deep copy, so toggles change only the
 * copy and the original still holds the starting selection. `filteredItems` holds references into
 * `allItems` and backs the adapter, so a toggle on a visible row also changes `allItems`. The
 * "Current Location" item needs a location permission and coordinates from `LocationHelper` before
 * it can be selected. Apply returns the bean, plus coordinates when that item is selected; back
 * asks before discarding changed selections.
 */
package com.aldano.bizlogin.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.SearchFiltersBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.router.facade.annotation.RouteNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import res.R;

import adapter.FilterAdapter;

import location.LocationHelper;
import androidx.core.app.ActivityCompat;

import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.LogUtils;

import app.json.PermissionUtils;

@RouteNode(path = "/AldanoGeneralPDTFilterActivity", desc = "General PDT Filter 列表界面")
public class AldanoGeneralPDTFilterActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AldanoLocationResultListener {
    
    // 搜索栏
    public EditText searchEditText;
    public RelativeLayout searchBarLayout;
    public TextView titleTextView;
    public Button clearButton;
    
    // 筛选器和列表
    public FilterAdapter filterAdapter;
    /**
     * Baseline selection state from the incoming bean; never toggled, so `hasSelectionChanged` can
     * compare against it.
     */
    public List<SearchFiltersBean.FilterBean.FilterItemBean> originalItems;
    /**
     * Backs the adapter; `onFilterItemClick` indexes it by list position, so it must stay in the
     * adapter's row order.
     */
    public List<SearchFiltersBean.FilterBean.FilterItemBean> filteredItems = new ArrayList<>();
    /**
     * Working copy whose order matches `originalItems` index for index; this list is what
     * `returnFilterResult` sends back.
     */
    public List<SearchFiltersBean.FilterBean.FilterItemBean> allItems = new ArrayList<>();
    
    // 筛选器Bean
    public SearchFiltersBean.FilterBean filterBean;
    
    // 定位相关
    public LocationHelper locationHelper;
    /**
     * Filled from extras for the "LOCATION" type or by a location fix; both must be non-empty
     * before "Current Location" can be selected directly.
     */
    public String selectedLatitude;
    public String selectedLongitude;
    /**
     * Remembered on first tap of the location row so a later location fix can select it.
     */
    public SearchFiltersBean.FilterBean.FilterItemBean currentLocationItem;
    
    /**
     * Cleared once a location request fails with permission denied, so later taps on the location
     * row do nothing instead of asking again.
     */
    public boolean shouldRequestLocation = true;
    
    @Override
    public int getLayoutId() {
        return R.layout.businesslogin_activity_general_pdt_filter;
    }
    
    @Override
    public void onRegisterEvents() {
        // Dereferences `searchEditText`, `searchBarLayout` and `titleTextView`, which `initView`
        // assigns, so this expects `initView` to have already run.
        locationHelper = new LocationHelper();
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                SearchFiltersBean.FilterBean filterBean = (SearchFiltersBean.FilterBean) extras.getSerializable("aldanoSearchResultFilterBean");
                if (filterBean != null) {
                    this.filterBean = filterBean;
                    String type = filterBean.getName();
                    String typeName = filterBean.getType_name();
                    readLocationExtras(extras, typeName);
                    updateLocationVisibility(typeName);
                    // The list, title and search hint are set up only when the group name is
                    // non-empty. For a name "Cuisine" the hint becomes the search-button text, a
                    // space, then "Cuisine".
                    if (!TextUtils.isEmpty(type)) {
                        setTitle(type);
                        initListView();
                        searchEditText.setHint(getString(R.string.home_search_button_text) + " " + type);
                    }
                }
            }
        }
    }
    
    @Override
    public void initView() {
        initStatusBar();
        // 搜索栏
        searchEditText = findViewById(R.id.saerch_bar_edittext);
        searchEditText.addTextChangedListener(this);
        searchEditText.setVisibility(View.VISIBLE);
        searchBarLayout = findViewById(R.id.choose_filter_search_bar);
        ImageView searchClearImageView = findViewById(R.id.sub_filter_search_bar_search_clear_imageview);
        searchClearImageView.setOnClickListener(this);

        Button applyButton = findViewById(R.id.activity_general_pdt_filter_apply_button);
        applyButton.setOnClickListener(this);
        
        clearButton = findViewById(R.id.activity_general_pdt_filter_clear_button);
        clearButton.setOnClickListener(this);
    
    }
    
    public final void initStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(AldanoGeneralPDTFilterActivity.this, R.color.aldanoPaleGrey));
        ImageView navigationImageView = findViewById(R.id.app_bar_center_title_navigation_imageview);
        navigationImageView.setVisibility(View.VISIBLE);
        navigationImageView.setOnClickListener(this);
        titleTextView = findViewById(R.id.app_bar_center_title_title_textview);
    }
    
    @SuppressLint("ClickableViewAccessibility")
    public final void initListView() {
        ListView listView = findViewById(R.id.activity_search_result_filter_choose_listview);
        listView.setOnItemClickListener((parent, view, position, id) -> onFilterItemClick(parent, view, position, id));
        // Returning false lets the list still scroll and receive item clicks after the keyboard is
        // hidden.
        listView.setOnTouchListener((view, motionEvent) -> {
            AppUtils.hideKeyboard(activity, null);
            return false;
        });
        this.originalItems = filterBean.getList();
        if (this.hasOriginalItems()) {
            // Copied only when the incoming list is non-null and non-empty; otherwise both working
            // lists stay empty and the adapter shows nothing.
            this.allItems.addAll(this.deepCopyList(originalItems));
            filteredItems.addAll(allItems);
        }
        
        filterAdapter = new FilterAdapter(activity, filteredItems);
        listView.setAdapter(filterAdapter);
        filterAdapter.notifyDataSetChanged();
        
        updateClearButtonState(); // 初始状态更新
    }
    
    /**
     * Tapping a selected "Current Location" row just deselects it. Unselected with permission: it
     * is selected at once if coordinates are known, otherwise a location fix is requested and
     * selection waits for `locationResultSuccess`. Without permission a request is made with code
     * 1003 and `onRequestPermissionsResult` continues. Every other row just flips its selection.
     */
    private void onFilterItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchFiltersBean.FilterBean.FilterItemBean clickedItem = filteredItems.get(position);
        if ("Current Location".equalsIgnoreCase(clickedItem.getId())) {
            // 定位相关
            currentLocationItem = clickedItem;
            if (clickedItem.isSelected()) {
                clickedItem.setSelected(false);
            } else if (PermissionUtils.hasLocationPermission(activity)) {
                if (TextUtils.isEmpty(selectedLatitude) || TextUtils.isEmpty(selectedLongitude)) {
                    if (shouldRequestLocation){
                        locationHelper.requestLocation(activity, true, true, 1003, this);
                    }
                    // Returns without refreshing the list because nothing changed yet; the
                    // location callback refreshes it when a fix arrives.
                    return;
                } else {
                    clickedItem.setSelected(true);
                }
            } else {
                ActivityCompat.requestPermissions(activity, LocationHelper.PERMISSIONS, 1003);
                return;
            }
        } else {
            // 定位外的item
            clickedItem.setSelected(!clickedItem.isSelected());
        }
        filterAdapter.notifyDataSetChanged();
        updateClearButtonState();
    }
    
    @Override
    public void locationResultError(boolean locationDisabled, int errorCode, int requestCode) {
        // Errors other than permission denied leave `shouldRequestLocation` set, so the next tap
        // tries again.
        if (errorCode == LocationHelper.ERROR_PERMISSION_DENIED){
            shouldRequestLocation = false;
        }
    }
    
    @Override
    public void locationResultSuccess(String country, boolean fromOnlineReverseGeocoding, String latitude, String longitude, int accuracy) {
        this.selectedLatitude = latitude;
        this.selectedLongitude = longitude;
        if (currentLocationItem != null) {
            currentLocationItem.setSelected(true);
            filterAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The 1003 here must match the code used in `onFilterItemClick`; a location fix is
        // requested only when the helper reports the permission as granted.
        if (requestCode == 1003 && locationHelper.onPermissionResult(activity, permissions, grantResults)) {
            locationHelper.requestLocation(activity, true, true, 1003, this);
        }
    }
    
    /**
     * Coordinates are taken from extras only for the "LOCATION" type; for other types they start
     * null.
     */
    public final void readLocationExtras(Bundle extras, String typeName) {
        if ("LOCATION".equalsIgnoreCase(typeName)) {
            this.selectedLatitude = extras.getString("aldano_selected_latitude_of");
            this.selectedLongitude = extras.getString("aldano_selected_longitude_of");
        }
    }

    
    public final void updateLocationVisibility(String typeName) {
        // The search bar is shown for exactly these four type names, compared without regard to
        // case; all other types hide it.
        if ("LOCATION".equalsIgnoreCase(typeName)
                || "SERVES".equalsIgnoreCase(typeName)
                || "CUISINE".equalsIgnoreCase(typeName)
                || "CREDIT CARD DEALS".equalsIgnoreCase(typeName)
        ) {
            searchBarLayout.setVisibility(View.VISIBLE);
        } else {
            searchBarLayout.setVisibility(View.GONE);
        }
    }
    
    public final boolean hasOriginalItems() {
        return this.originalItems != null && !this.originalItems.isEmpty();
    }
    
    public final void setTitle(String title) {
        titleTextView.setText(title);
    }
    
    @Override
    public void onViewClicked(int layoutId) {
        // 已直接设置监听器
    }
    
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.app_bar_center_title_navigation_imageview) {
            finish();
        } else if (viewId == R.id.sub_filter_search_bar_search_clear_imageview) {
            searchEditText.setText("");
        } else if (viewId == R.id.activity_general_pdt_filter_apply_button) {
            returnFilterResult();
        } else if (viewId == R.id.activity_general_pdt_filter_clear_button) {
            // With an empty search every item is cleared; during a search only the visible matches
            // are cleared. For example, searching "ita" and pressing clear leaves selections on
            // rows hidden by the search.
            if (TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                clearSelection(allItems);
            }else {
                clearSelection(filteredItems);
            }

        }
    }
    
    public final void returnFilterResult() {
        Intent intent = new Intent();

        // Sends `allItems` rather than `filteredItems`, so selections on rows hidden by the search
        // box are kept.
        this.filterBean.setList(allItems);
        intent.putExtra("result_filter_bean", this.filterBean);
        
        // 处理定位信息
        if (currentLocationItem == null) {
            for (SearchFiltersBean.FilterBean.FilterItemBean item : allItems) {
                if ("Current Location".equalsIgnoreCase(item.getId())) {
                    currentLocationItem = item;
                    break;
                }
            }
        }
        if (currentLocationItem != null && currentLocationItem.isSelected()) {
            intent.putExtra("aldano_selected_latitude_of", selectedLatitude);
            intent.putExtra("aldano_selected_longitude_of", selectedLongitude);
        }
        // The result code is fixed at 11222; coordinates are attached only while the location row
        // is selected.
        setResult(11222, intent);
        finish();
    }
    
    @Override
    public void onBackPressed() {
        if (hasSelectionChanged()) {
            showDiscardDialog();
        } else {
            finish();
        }
    }
    
    /**
     * Compares selection flags position by position, which relies on `allItems` being an in-order
     * copy of `originalItems`. For example, if only item 2 went from unselected to selected, the
     * loop returns true at i = 2 and the discard dialog is shown.
     */
    public final boolean hasSelectionChanged() {
        if (originalItems == null || allItems == null) return false;
        for (int i = 0; i < originalItems.size(); i++) {
            if (originalItems.get(i).isSelected() != allItems.get(i).isSelected()) {
                return true;
            }
        }
        return false;
    }
    
    public final void showDiscardDialog() {
        showTwoButtonDialog(
                getString(R.string.discard_selection),
                getString(R.string.activity_partysize_time_clear_content),
                getString(R.string.discard),
                getString(R.string.cancel),
                this::onDiscardConfirmed,
                AldanoGeneralPDTFilterActivity::onDiscardCancelled
        );
    }
    
    private void onDiscardConfirmed(DialogInterface dialogInterface, int which) {
        DialogUtils.dismissDialog(dialogInterface);
        finish();
    }
    
    /**
     * Does nothing itself, so choosing cancel leaves the screen open with its selections.
     */
    public static void onDiscardCancelled(DialogInterface dialogInterface, int which) {
    }
    
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }
    
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
    
    @Override
    public void afterTextChanged(Editable editable) {
        // Matching is a case-insensitive substring test on the untrimmed query, so "ita" matches
        // "Italian". An empty query restores every item.
        String query = editable.toString().toLowerCase();
        filteredItems.clear();
        
        if (!TextUtils.isEmpty(query)){
            if (hasOriginalItems()) {
                for (SearchFiltersBean.FilterBean.FilterItemBean item : allItems) {
                    String name = item.getName().toLowerCase();
                    if (!TextUtils.isEmpty(name) && name.contains(query)) {
                        filteredItems.add(item);
                    }
                }
                filterAdapter.notifyDataSetChanged();
            }
        }else{
            if(hasOriginalItems()){
                filteredItems.addAll(allItems);
                filterAdapter.notifyDataSetChanged();
            }
        }
        
        updateClearButtonState(); // 搜索后更新状态
    }
    
    /**
     * The clear button is enabled only when a visible row is selected, so selections hidden by a
     * search do not count.
     */
    public final void updateClearButtonState() {
        boolean anySelected = false;
        for (int i = 0; i < filteredItems.size(); i++) {
            if (filteredItems.get(i).isSelected()) {
                anySelected = true;
                break;
            }
        }
        clearButton.setEnabled(anySelected);
    }
    
    public final void clearSelection(List<SearchFiltersBean.FilterBean.FilterItemBean> list){
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setSelected(false);
        }
        // Rows share objects with `allItems`, so clearing through `filteredItems` also clears
        // those items in `allItems`.
        filterAdapter.notifyDataSetChanged();
        updateClearButtonState();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the helper and nulls the field so no location callback reaches this finished
        // activity through it.
        LocationHelper helper = this.locationHelper;
        if (helper != null) {
            helper.release();
            this.locationHelper = null;
        }
    }
    
    /**
     * Left empty; nothing in this screen issues a network request.
     */
    @Override
    public void onSuccess(String apiName, String jsonResult) {
    }
    
    @Override
    public void onFailure(String apiName, AldanoNetworkError aldanoNetworkError) {
    }
    
    /**
     * Serialising and reading back the list yields new item objects, which keeps `originalItems`
     * unchanged while the copy is toggled. The items must be serializable. On any failure the
     * error is logged and an empty list is returned.
     */
    public List<SearchFiltersBean.FilterBean.FilterItemBean> deepCopyList(List<SearchFiltersBean.FilterBean.FilterItemBean> original) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(original);
            
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (List<SearchFiltersBean.FilterBean.FilterItemBean>) ois.readObject();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return new ArrayList<>();
        }
    }
}
