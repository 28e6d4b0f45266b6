/*
 * Shows a bottom-anchored dialog listing the sort options passed in through its arguments, lets
 * the user pick one, and reports the chosen id and name to a registered Observer when the done
 * button is pressed. onAttach captures the host activity and onCreateDialog builds the window.
 * onActivityCreated then reads the arguments, records the first default entry and wires the views
 * inside that dialog. Tapping the option whose id is "4" can wait for location: the option is kept
 * in pendingSortBean and applied from the location success callback. Dismissing clears the
 * observer, so a later done press reaches no one.
 */
package com.aldano.bizsearch.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.adapter.AldanoRestaurantGuideSortAdapter;
import com.aldano.bizsearch.bean.AldanoRestaurantGuideSortBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.basiclib.interfaces.AldanoRxDialogListener;
import com.aldano.component.basiclib.interfaces.Observer;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.config.R;

import location.LocationHelper;

import app.util.DisplayUtils;
import app.util.LogUtils;

/**
 * 分类选择对话框 Fragment
 */
public class AldanoRestaurantGuideCategoryFragment extends RxDialogFragment
        implements View.OnClickListener, AldanoRxDialogListener, AldanoLocationResultListener {

    /**
     * Set in onAttach and used as the Context for the dialog, screen metrics, the layout manager
     * and location requests.
     */
    public BaseActivity activity;

    public Dialog dialog;

    /**
     * Result receiver set through setObesverListener; without it the done button does nothing, and
     * dismiss sets it back to null.
     */
    public Observer observer;

    public AldanoRestaurantGuideSortAdapter sortAdapter;

    /**
     * Replaced by the list from the "sort_data" argument; it stays empty if that argument is
     * absent or is not a List.
     */
    public List<AldanoRestaurantGuideSortBean.SortBean> sortList = new ArrayList<>();

    /**
     * Stays null until the user taps an option, and in that case readers use defaultSortId
     * instead.
     */
    public String selectedSortId;
    /**
     * Starts as the default option's name from selectDefaultSort, and each tap overwrites it.
     */
    public String selectedSortName;
    public String defaultSortId; // 默认排序的ID
    /**
     * Filled only from the arguments and only tested for emptiness; the success callback's own
     * latitude and longitude parameters are not written back here.
     */
    public String latitude;
    public String longitude;
    /**
     * Created in initViews, then released and set to null in onDestroyView.
     */
    public LocationHelper locationHelper;
    
    // 标记是否应该继续定位请求
    public boolean shouldRequestLocation = true;
    
    /**
     * The location-dependent option that waits for a successful fix; locationResultSuccess applies
     * it and clears it.
     */
    public AldanoRestaurantGuideSortBean.SortBean pendingSortBean; // 待确认的排序项

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Either branch casts to BaseActivity, so a host of any other type throws
        // ClassCastException here.
        if (context == null) {
            activity = (BaseActivity) getActivity();
        } else {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void setObesverListener(Observer observer) {
        this.observer = observer;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            latitude = bundle.getString("sort_location_latitude");
            longitude = bundle.getString("sort_location_longitude");
            
            // 获取传入的排序数据
            Serializable sortDataObj = bundle.getSerializable("sort_data");
            // The instanceof test checks only the container, so the unchecked cast assumes every
            // element is a SortBean.
            if (sortDataObj instanceof List) {
                sortList = (List<AldanoRestaurantGuideSortBean.SortBean>) sortDataObj;
                // 从sortList中找到默认的sort_id
                selectDefaultSort();
            }
        }

        // Runs after onCreateDialog, because initViews looks up its views inside the dialog built
        // there.
        initViews();
    }
    
    /**
     * 从sortList中找到并设置默认的sort_id
     */
    public final void selectDefaultSort() {
        // 遍历sortList，找到is_default为true的项
        for (AldanoRestaurantGuideSortBean.SortBean sortBean : sortList) {
            // Only the first flagged entry counts: for [A, B(default), C(default)] B is chosen,
            // and if none is flagged defaultSortId stays null and nothing is highlighted.
            if (sortBean.isIs_default()) {
                defaultSortId = sortBean.getSort_id(); // 保存默认排序ID
                selectedSortName = sortBean.getSort_name(); // 保存默认排序名称
                break; // 找到第一个默认项后停止查找
            }
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Depends on onAttach having set activity before the dialog is built.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bizsearch_fragment_restaurant_guide_sort_layout);
        // Touching outside does not close the dialog; only the back image and the done button do.
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window != null) {
            // 设置对话框高度为略小于全屏
            int screenHeight = DisplayUtils.getScreenHeight(activity);
            // The dialog leaves 160dp free at the top; if 160dp were 480px on a 2400px-tall
            // screen, the dialog would be 1920px tall.
            int dialogHeight = screenHeight - DisplayUtils.dpToPx(activity, 160.0F);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
            // 设置对话框从底部弹出
            window.setGravity(Gravity.BOTTOM);
            // 添加底部弹出动画
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            // 添加背景遮罩透明度
            window.setDimAmount(0.4f);
        }

        return dialog;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        // Closes without notifying the observer, so no selection is reported.
        if (viewId == R.id.restaurant_guide_sort_dialog_back_imageview) {
            dismiss();
        } else if (viewId == R.id.restaurant_guide_sort_dialog_done_button) {
            // 完成按钮，向observer传递选择的排序数据
            if (observer != null) {
                Intent intent = new Intent();
                // selectedSortId is still null if the user never tapped an item, even though the
                // list shows the default as selected. Both the id and the name fall back to the default.
                intent.putExtra("sort_id_data", TextUtils.isEmpty(selectedSortId) ? defaultSortId : selectedSortId);

                intent.putExtra("sort_name_data", selectedSortName);
                // 通知observer，传递排序数据
                observer.update("sort_data_update", intent);
                // 更新dialog高度
                Window window = dialog.getWindow();
                int screenHeight = DisplayUtils.getScreenHeight(activity);
                // Before closing, the window grows to the screen height minus 70dp and the
                // animation is set again.
                int dialogHeight = screenHeight - DisplayUtils.dpToPx(activity, 70.0F);
                if (window != null) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
                    window.setWindowAnimations(R.style.BottomDialog_Animation);
                }
                // Posting defers dismiss until the current click handling on the main thread has
                // finished.
                new Handler().post(() -> dismiss());
            }
        }
    }

    @Override
    public void dismiss() {
        // The observer is cleared before the call that may fail, and a failure is only logged and
        // not rethrown.
        this.observer = null;
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 释放定位助手资源
        if (locationHelper != null) {
            // A new helper is created by initViews the next time the views are set up.
            locationHelper.release();
            locationHelper = null;
        }
    }

    public final void initViews() {
        // 设置关闭按钮点击事件
        dialog.findViewById(R.id.restaurant_guide_sort_dialog_back_imageview).setOnClickListener(this);
        // 设置完成按钮点击事件
        dialog.findViewById(R.id.restaurant_guide_sort_dialog_done_button).setOnClickListener(this);

        // 初始化RecyclerView
        initRecyclerView();
        
        // 初始化定位助手
        locationHelper = new LocationHelper();
    }

    public final void initRecyclerView() {

        RecyclerView recyclerView = dialog.findViewById(R.id.restaurant_guide_sort_dialog_content_recyclerview);

        // 设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // 初始化适配器
        sortAdapter = new AldanoRestaurantGuideSortAdapter();
        recyclerView.setAdapter(sortAdapter);

        // 设置点击监听
        sortAdapter.setOnItemClickListener(this::handleSortItemClick);

        // On first display selectedSortId is null, so the default option is highlighted.
        if (TextUtils.isEmpty(selectedSortId)) { // 尚未选择时，默认选中默认排序
            sortAdapter.setSelectedSortId(defaultSortId);
        } else {
            sortAdapter.setSelectedSortId(selectedSortId);
        }

        // 设置数据
        sortAdapter.setItems(sortList);
        // A full refresh is needed because both the items and the highlighted id have just
        // changed.
        sortAdapter.notifyDataSetChanged();
    }

    /**
     * 处理排序项点击事件
     */
    private void handleSortItemClick(View view, int position) {
        AldanoRestaurantGuideSortBean.SortBean sortBean = sortAdapter.getItem(position);
        
        // sort_id 为 4 的排序需要定位信息
        if ("4".equals(sortBean.getSort_id())) {
            // 保存待确认的排序项，等定位完成后再设置
            pendingSortBean = sortBean;
            
            // 检查定位服务是否开启
            if (!locationHelper.hasPermission(activity)) {
                // 跳转到定位设置页面
                locationHelper.requestLocation(activity, true, true, 1003, this);
                // Without permission, location is requested and the selection stays as it was
                // until the success callback applies the pending option.
                return;
            }
            
            // 检查是否已有定位数据
            // 如果 latitude 和 longitude 为 null 或空字符串，说明没有定位
            boolean hasLocationData = !TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude);
            
            // Coordinates that came in through the arguments are enough to apply the option right
            // away.
            if (hasLocationData) {
                // 有定位信息，直接设置排序
                updateSelectedSort(sortBean.getSort_id(), sortBean.getSort_name());
                return;
            }
            
            // 没有定位信息，请求定位
            if (shouldRequestLocation) {
                // After a permission-denied error has cleared shouldRequestLocation, a tap only
                // stores the pending option and the selection does not change.
                locationHelper.requestLocation(activity, true, true, 1003, this);
                // 等待定位完成后再设置（在locationResultSuccess回调中处理）
            }
        } else {
            // 其他排序类型，直接设置
            updateSelectedSort(sortBean.getSort_id(), sortBean.getSort_name());
        }
    }

    /**
     * 更新选中的排序
     */
    public final void updateSelectedSort(String sortId, String sortName) {
        // The one place that changes the selection; the adapter highlight follows it.
        selectedSortId = sortId;
        selectedSortName = sortName;
        // 更新适配器
        sortAdapter.setSelectedSortId(selectedSortId);
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    public void locationResultError(boolean isCrash, int errorCode, int location) {
        // 出现该错误码时，不再继续定位请求
        if (errorCode == LocationHelper.ERROR_PERMISSION_DENIED) {
            // Any other error code keeps requests enabled, so a later tap tries again.
            shouldRequestLocation = false;
        }
    }

    @Override
    public void locationResultSuccess(String address, boolean isCrash, String latitude, String longitude, int location) {
        // Stops a callback that arrives after the fragment is detached from touching the adapter.
        if (!isAdded()) {
            return;
        }
        
        // 定位成功后，设置待确认的排序项
        if (pendingSortBean != null) {
            // Only the pending option is applied; the fix's coordinates are not stored.
            updateSelectedSort(pendingSortBean.getSort_id(), pendingSortBean.getSort_name());
            pendingSortBean = null;
        }
    }
}
