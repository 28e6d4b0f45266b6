/*
 * Shows a full-height bottom dialog listing restaurant sort options, with one highlighted as
 * selected. The current sort id and the option list come from the arguments. Tapping a row changes
 * the highlighted id, and leaving through the back icon or Done posts that id on EventBus under
 * different event names. Choosing sort id "2" may be deferred until a location is available; the
 * item is then held as pending and applied from the location success callback.
 */
package com.aldano.bizsearch.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.adapter.AldanoSearchResultRestaurantSortAdapter;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.config.R;

import app.cache.ConfigurationCache;

import location.LocationHelper;

import app.util.DisplayUtils;
import app.util.LogUtils;

public class AldanoSearchResultRestaurantSortFragment extends RxDialogFragment implements View.OnClickListener, AldanoLocationResultListener {
    public Dialog dialog;
    public BaseActivity activity;
    /**
     * Starts as "1", which is also the fallback when the arguments lack "sort_id_data".
     */
    public String selectedSortId = "1";
    public List<AldanoSearchResultSortItemBean> sortItems = new ArrayList<>();
    public AldanoSearchResultRestaurantSortAdapter adapter;
    public LocationHelper locationHelper;
    /**
     * Set to false once a location request reports permission denied; from then on, sort "2" is
     * applied at once without asking for a location.
     */
    public boolean locationAllowed = true;
    /**
     * Holds the tapped item until a location arrives, and is cleared after the callback applies
     * it.
     */
    public AldanoSearchResultSortItemBean pendingSortItem;

    /**
     * onCreateDialog has already built the dialog by now, so initViews can look up its views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedSortId = bundle.getString("sort_id_data", "1");
            Object object = bundle.getSerializable("sort_data");
            if (object instanceof List) {
                // Unchecked cast. Elements are assumed to be AldanoSearchResultSortItemBean.
                sortItems = (List<AldanoSearchResultSortItemBean>) object;
            }
        }

        initViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            activity = (BaseActivity) getActivity();
        } else {
            activity = (BaseActivity) context;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sort_dialog_back_imageview) {
            postSortEvent("sort_data_change");
            // Back posts the id and dismisses in the same call, without the animation change used
            // for Done.
            dismiss();
        } else if (id == R.id.sort_dialog_done_button) {
            postSortEvent("sort_data_update");
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            // Dismissal waits for a later handler message, after the event is posted and the
            // window animation is swapped.
            new Handler().post(this::dismiss);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bizsearch_fragment_search_result_sort_dialog_layout_v2);

        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0f));
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.SideSlipAnimation);

            dialogWindow.setDimAmount(0.4f);
        }
        return dialog;
    }

    /**
     * Exceptions from dismissal are logged and swallowed, so a failed dismiss does not propagate
     * to the caller.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    public final void initViews() {
        dialog.findViewById(R.id.sort_dialog_back_imageview).setOnClickListener(this);

        dialog.findViewById(R.id.sort_dialog_done_button).setOnClickListener(this);

        initRecyclerView();

        // Created here, so location handling is available only after initViews has run.
        locationHelper = new LocationHelper();
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = dialog.findViewById(R.id.sort_dialog_content_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        AldanoSearchResultRestaurantSortAdapter adapter = new AldanoSearchResultRestaurantSortAdapter();
        recyclerView.setAdapter(adapter);
        this.adapter = adapter;
        adapter.setOnItemClickListener((view, position) -> onSortItemClick(view, position));
        // The highlighted key is set before the items so the first bind already shows the
        // preselected option.
        adapter.setSelectedSortKey(selectedSortId);
        adapter.setItems(sortItems);
        adapter.notifyDataSetChanged();
    }

    private void onSortItemClick(View view, int position) {
        AldanoSearchResultSortItemBean itemBean = adapter.getItem(position);

        // Sort id "2" needs the current location before it can be applied
        if (TextUtils.equals("2", itemBean.getSortOrderId()) && locationAllowed) {
            // Remembered even when a cached position exists; in that case the id is also applied
            // right away below.
            pendingSortItem = itemBean;
            if (!locationHelper.hasPermission(activity)) {
                locationHelper.requestLocation(activity, true, true, 1003, this);
                return;
            }

            // Permission is granted but there is no cached latitude or longitude, so the code asks
            // for a location and waits for the callback.
            if (TextUtils.isEmpty(ConfigurationCache.getInstance().getLatitude()) || TextUtils.isEmpty(ConfigurationCache.getInstance().getLongitude())) {
                locationHelper.requestLocation(activity, true, true, 1003, this);
                return;
            }
        }

        // Any other sort id is applied immediately. So is "2" once permission and a cached
        // position are present, or after location was denied.
        applySortId(itemBean.getSortOrderId());
    }

    /**
     * Only changes the highlighted row; the id reaches listeners when postSortEvent runs.
     */
    public final void applySortId(String sortId) {
        selectedSortId = sortId;
        adapter.setSelectedSortKey(selectedSortId);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the current id as a serialized String under "sort_id_data", the same key the arguments
     * use.
     */
    public final void postSortEvent(String extra) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("sort_id_data", selectedSortId);
        EventBusMessageEvent event = new EventBusMessageEvent(extra);
        event.setExtra(bundle);
        EventBus.getDefault().post(event);
    }

    @Override
    public void locationResultError(boolean isTimeout, int getLocationState, int errorType) {
        // Other errors, such as timeouts, leave locationAllowed set, so the next tap of sort "2"
        // asks again.
        if (getLocationState == LocationHelper.ERROR_PERMISSION_DENIED) {
            locationAllowed = false;
        }
    }

    @Override
    public void locationResultSuccess(String country, boolean fromOnlineReverseGeocoding, String latitude, String longitude, int accuracy) {
        // isAdded guards against a callback that arrives after the fragment has left its activity;
        // the pending item is applied once and then dropped.
        if (isAdded() && adapter != null && pendingSortItem != null) {
            applySortId(pendingSortItem.getSortOrderId());
            pendingSortItem = null;
        }
    }
}
