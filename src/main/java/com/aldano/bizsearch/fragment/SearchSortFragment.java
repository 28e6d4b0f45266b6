/*
 * Shows a bottom-sheet picker in which exactly one sort option can be selected. onActivityCreated
 * deep-copies the FilterBean under "sort_data" and uses the copy's list as items, which the
 * adapter also shows. A tap makes that row the only selected one, and Done posts the edited copy
 * on EventBus under "sort_id_data". The option with id "2" needs location, so without permission
 * or cached coordinates it starts a location request, and locationResultSuccess finishes the
 * selection.
 */
package com.aldano.bizsearch.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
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

import com.aldano.bizsearch.adapter.SearchSortAdapter;
import com.aldano.component.basiclib.bean.SearchFiltersBean.FilterBean;
import com.aldano.component.basiclib.bean.SearchFiltersBean.FilterBean.FilterItemBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.idlefish.flutterboost.containers.FlutterBoostActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.cache.ConfigurationCache;
import app.config.R;
import app.util.DisplayUtils;
import app.util.LogUtils;

import location.LocationHelper;

public class SearchSortFragment extends DialogFragment
        implements View.OnClickListener, AldanoLocationResultListener {
    /**
     * onAttach sets this only for a FlutterBoostActivity or a null context; any other host leaves
     * it null.
     */
    public Activity                hostActivity;
    public Dialog                  dialog;
    /**
     * Replaced by the copied bean's list, so selections change filterBean directly and are
     * published with it.
     */
    public List<FilterItemBean>    items = new ArrayList<>();
    public SearchSortAdapter       adapter;
    public FilterBean              filterBean;
    public LocationHelper               locationHelper;
    /**
     * Becomes false only on LOCATION_UNAVAILABLE. After that, option "2" is selected like any
     * other without asking for location.
     */
    public boolean                 locationAvailable = true;
    /**
     * Option waiting for a location result. It is cleared once locationResultSuccess selects it.
     */
    public FilterItemBean          pendingItem;

    public final void setupViews() {
        dialog.findViewById(R.id.sort_dialog_back_imageview).setOnClickListener(this);
        dialog.findViewById(R.id.sort_dialog_done_button).setOnClickListener(this);
        setupRecyclerView();
        // Created after the list is wired up; clicks cannot reach it before the dialog is shown.
        locationHelper = new LocationHelper();
    }

    public final void setupRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.sort_dialog_content_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchSortAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> onSortItemClick(view, position));
        // The adapter gets the same list object, so selectItem's changes only need
        // notifyDataSetChanged.
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void onSortItemClick(View view, int position) {
        FilterItemBean item = adapter.getItem(position);
        // Only id "2" is gated, and only while location is still thought available.
        if (TextUtils.equals("2", item.getId()) && locationAvailable) {
            pendingItem = item;
            boolean hasPermission = locationHelper.hasPermission(hostActivity);
            // Without permission, or below without cached coordinates, a request starts and the
            // tap changes nothing yet.
            if (!hasPermission) {
                locationHelper.requestLocation(hostActivity, true, true, 1003, this);
                return;
            }
            if (TextUtils.isEmpty(ConfigurationCache.getInstance().getLatitude()) || TextUtils.isEmpty(ConfigurationCache.getInstance().getLongitude())) {
                locationHelper.requestLocation(hostActivity, true, true, 1003, this);
                return;
            }
        }

        selectItem(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * Single choice: position 1 of three items gives false, true, false. An index of -1 deselects
     * every item.
     */
    public final void selectItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setSelected(i == position);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            // A null context falls back to getActivity(). Only a FlutterBoostActivity context is
            // cast.
            hostActivity = getActivity();
        } else if (context instanceof FlutterBoostActivity) {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            Serializable s = arguments.getSerializable("sort_data");
            if (s instanceof FilterBean) {
                // Copied so edits do not touch the caller's bean until published. If the copy
                // fails, filterBean is null and items stays an empty list, but setupViews still
                // runs.
                filterBean = copyBean((FilterBean) s);
                if (filterBean != null) {
                    items = filterBean.getList();
                }
            }
        }

        setupViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sort_dialog_back_imageview) {
            // Back closes at once, publishes nothing and keeps the default exit animation.
            dismiss();
        } else if (id == R.id.sort_dialog_done_button) {
            publishResult("sort_data_update");
            Window window = dialog.getWindow();
            if (window != null) {
                // Switches the exit animation before the posted dismiss.
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            Handler handler = new Handler();
            handler.post(this::dismiss);
        }
    }

    public final void publishResult(String code) {
        Bundle bundle = new Bundle();
        // filterBean may be null when arguments were missing or the copy failed, and then the
        // bundle carries null.
        bundle.putSerializable("sort_id_data", filterBean);
        EventBusMessageEvent event = new EventBusMessageEvent(code);
        event.setExtra(bundle);
        EventBus.getDefault().post(event);
    }

    /**
     * Deep copy through a Java serialization round trip; it returns null after logging any
     * failure.
     */
    public FilterBean copyBean(FilterBean bean) {
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(bean);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (FilterBean) ois.readObject();

        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        // Same geometry as the filter dialog: full width, bottom-anchored, screen height minus
        // DisplayUtils.dpToPx of 70, and no closing by an outside tap.
        dialog = new Dialog(hostActivity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bizsearch_fragment_search_result_sort_dialog_layout_v2);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getScreenHeight(hostActivity) - DisplayUtils.dpToPx(hostActivity,
                    70.0f));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SideSlipAnimation);
            window.setDimAmount(0.4f);
        }
        return dialog;
    }

    @Override
    public void dismiss() {

        // Exceptions from dismiss are logged and swallowed, so the dialog may stay open.
        try {
            super.dismiss();
        } catch (Exception e) {

            LogUtils.logThrowable(e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
    }

    @Override
    public void locationResultError(boolean isCancelled, int requestCode, int errorCode) {
        if (errorCode == LocationHelper.LOCATION_UNAVAILABLE) {
            locationAvailable = false;
        }
    }

    @Override
    public void locationResultSuccess(String country, boolean fromOnlineReverseGeocoding, String latitude, String longitude, int accuracy) {
        // Skips the update when the fragment is no longer added or the adapter was never created.
        // The selection uses the pending item's current index in items.
        if (isAdded() && adapter != null && pendingItem != null) {
            int index = items.indexOf(pendingItem);
            selectItem(index);
            adapter.notifyDataSetChanged();
            pendingItem = null;
        }
    }
}
