/*
 * Shows a bottom sheet dialog that lists sort options parsed from the JSON argument "sort_data"
 * and lets the user pick one. On Done it sends the whole list back to Flutter through
 * FlutterBoost, with is_default marking the choice. Android calls onAttach first to capture the
 * activity, then onCreateDialog builds the dialog, then onActivityCreated reads the arguments and
 * wires the views, so initViews depends on dialog already existing. selectedSortId holds the
 * user's pick and defaultSortId the list's own default, and the adapter highlights whichever
 * applies. Choosing the sort with id "2" may first go through LocationHelper, and its result
 * callbacks finish the selection.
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

import com.aldano.bizsearch.adapter.AldanoRestaurantGuideSortAdapter;
import com.aldano.bizsearch.bean.AldanoRestaurantGuideSortBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.idlefish.flutterboost.FlutterBoost;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.R;

import location.LocationHelper;

import app.util.DisplayUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

/**
 * Acts as the click listener for both buttons and as the callback target for its own
 * LocationHelper requests.
 */
public class AldanoFlutterSortFragment extends DialogFragment implements View.OnClickListener, AldanoLocationResultListener {

    public Dialog dialog;
    public List<AldanoRestaurantGuideSortBean.SortBean> sortBeans = new ArrayList<>();
    public Activity activity;
    public AldanoRestaurantGuideSortAdapter sortAdapter;
    /**
     * Id of the first item flagged is_default; stays null when no item is flagged or sort_data is
     * absent.
     */
    public String defaultSortId;
    /**
     * Set only by updateSelectedSort; when empty, the adapter and Done fall back to defaultSortId.
     */
    public String selectedSortId;
    public LocationHelper locationHelper;
    /**
     * These coordinates come only from the fragment arguments; onSortItemClick treats either one
     * being empty as no known location.
     */
    public String locationLatitude;
    public String locationLongitude;
    /**
     * After a permission-denied error clears this, tapping sort "2" without known coordinates only
     * stores pendingSortBean.
     */
    public boolean shouldRequestLocation = true;
    /**
     * The sort "2" item waiting for a location result; cleared when another sort is tapped or when
     * the selection completes.
     */
    public AldanoRestaurantGuideSortBean.SortBean pendingSortBean;

    /**
     * Example: tapping sort "2" with permission granted and both coordinates present selects it at
     * once; with permission but no coordinates it asks LocationHelper, and locationResultSuccess
     * selects it later.
     */
    private void onSortItemClick(View view, int position) {
        AldanoRestaurantGuideSortBean.SortBean item = sortAdapter.getItem(position);
        String sort_id = item.getSort_id();
        // Sort id "2" needs the user's location before it can be selected
        if ("2".equals(sort_id)) {
            pendingSortBean = item;
            if (!locationHelper.hasPermission(activity)) {
                locationHelper.requestLocation(activity, true, true, 1003, this);
            } else if (TextUtils.isEmpty(locationLongitude) || TextUtils.isEmpty(locationLatitude)) {
                if (shouldRequestLocation) {
                    locationHelper.requestLocation(activity, true, true, 1003, this);
                }
            } else {
                updateSelectedSort(item.getSort_id());
            }
        } else {
            pendingSortBean = null;
            updateSelectedSort(item.getSort_id());
        }
    }

    /**
     * Keeps only the first flagged item; a list with no flagged item leaves defaultSortId
     * unchanged.
     */
    public final void selectDefaultSort() {
        for (AldanoRestaurantGuideSortBean.SortBean sort : sortBeans) {
            if (sort.isIs_default()) {
                defaultSortId = sort.getSort_id();
                break;
            }
        }
    }

    /**
     * Must run after onCreateDialog, since it looks up views in dialog. locationHelper is assigned
     * in the same call that installs the item click listener, so onSortItemClick can rely on it.
     */
    public final void initViews() {


        dialog.findViewById(R.id.restaurant_guide_sort_dialog_back_imageview).setOnClickListener(this);
        dialog.findViewById(R.id.restaurant_guide_sort_dialog_done_button).setOnClickListener(this);

        setupRecyclerView();

        locationHelper = new LocationHelper();
    }

    public final void setupRecyclerView() {
        RecyclerView sortRecyclerView = dialog.findViewById(R.id.restaurant_guide_sort_dialog_content_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        sortRecyclerView.setLayoutManager(layoutManager);
        sortRecyclerView.setAdapter(sortAdapter = new AldanoRestaurantGuideSortAdapter());
        sortAdapter.setOnItemClickListener(this::onSortItemClick);
        // Highlights the restored pick if there is one, otherwise the list default.
        if (TextUtils.isEmpty(selectedSortId)) {
            sortAdapter.setSelectedSortId(defaultSortId);
        } else {
            sortAdapter.setSelectedSortId(selectedSortId);
        }
        sortAdapter.setItems(sortBeans);
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    public void dismiss() {
        // Any exception from the framework dismiss is logged instead of being passed to the
        // caller, which covers both the back button and the posted dismiss after Done.
        try {
            super.dismiss();
        } catch (Exception exception) {
            LogUtils.logThrowable(exception);
        }
    }

    public final void updateSelectedSort(String sortId) {
        // Records the pick and redraws the whole list so the highlight moves off the previous row.
        selectedSortId = sortId;
        sortAdapter.setSelectedSortId(sortId);
        sortAdapter.notifyDataSetChanged();
    }

    @Override
    public void locationResultError(boolean isLocationServiceEnabled, int errorCode, int requestCode) {
        // Stop asking for the location after this error
        if (errorCode == LocationHelper.ERROR_PERMISSION_DENIED) {
            shouldRequestLocation = false;
        }
    }

    @Override
    public void locationResultSuccess(String message, boolean isUserMoved, String latitude, String longitude, int requestType) {
        // isAdded skips the update if the fragment was detached while waiting. A null
        // pendingSortBean means another sort was tapped meanwhile, so that choice is kept.
        if (isAdded() && null != pendingSortBean) {
            updateSelectedSort(pendingSortBean.getSort_id());
            pendingSortBean = null;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without sort_data the list stays empty and no default is chosen.
        Bundle arguments = getArguments();
        if (null != arguments) {
            locationLatitude = arguments.getString("sort_location_latitude");
            locationLongitude = arguments.getString("sort_location_longitude");
            String sortData = arguments.getString("sort_data");
            if (null != sortData) {
                sortBeans = JsonUtils.parseList(sortData, AldanoRestaurantGuideSortBean.SortBean.class);
                selectDefaultSort();
            }
        }
        // Runs even when there are no arguments, which gives an empty list.
        initViews();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to getActivity when no context is passed; otherwise the context is cast to
        // Activity.
        if (context == null) {
            activity = getActivity();
        } else {
            activity = (Activity) context;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.restaurant_guide_sort_dialog_back_imageview) {
            dismiss();
        } else if (id == R.id.restaurant_guide_sort_dialog_done_button) {
            HashMap<Object, Object> stringHashMap = new HashMap<>();
            // Example: with no tap and defaultSortId "1", chosenSortId is "1"; after tapping "3"
            // it is "3".
            String chosenSortId = TextUtils.isEmpty(selectedSortId) ? defaultSortId : selectedSortId;
            for (AldanoRestaurantGuideSortBean.SortBean sortBean : sortBeans) {
                // This rewrites is_default so that only items whose id equals the chosen id are
                // marked. If nothing was picked, the shown default sort stays marked.
                sortBean.setIs_default(TextUtils.equals(sortBean.getSort_id(), chosenSortId));
            }
            stringHashMap.put("sort_data", JsonUtils.toJson(sortBeans));

            // Flutter receives the event "list_making_sort_selected" with one key, sort_data,
            // holding the rewritten list as JSON.
            FlutterBoost.instance()
                    .sendEventToFlutter("list_making_sort_selected", stringHashMap);

            Window window = dialog.getWindow();
            // Before closing, the window is resized to the screen height minus 70 dp, taller than
            // the 160 dp inset used on opening, and its exit animation is set again.
            int finalHeight = DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0F);
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, finalHeight);
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            // Dismissing is posted to the current thread's looper, so it runs after this click
            // handler returns.
            new Handler().post(this::dismiss);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Relies on activity from onAttach; setCanceledOnTouchOutside(false) stops taps outside
        // the sheet from closing it.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bizsearch_fragment_restaurant_guide_sort_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // The sheet is full width with a height of the screen height minus 160 dp, anchored to
            // the bottom, with 40 percent dimming behind it.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 160.0F));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f);
        }
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released and nulled so the helper does not outlive the view; a later onActivityCreated
        // builds a new one through initViews.
        if (null != locationHelper) {
            locationHelper.release();
            locationHelper = null;
        }
    }
}
