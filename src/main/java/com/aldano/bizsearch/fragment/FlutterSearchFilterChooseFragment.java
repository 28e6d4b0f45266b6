/*
 * Shows a bottom-sheet dialog where the user picks any number of options for one search filter,
 * with a text box that narrows the list. readArguments deep-copies the incoming FilterBean's items
 * into allItems and puts the same objects in visibleItems, which the adapter shows, so a toggle on
 * a visible row also changes allItems. afterTextChanged rebuilds visibleItems from allItems on
 * each edit. publishResult writes allItems back into filterBean and sends it to Flutter through
 * FlutterBoost or posts it on EventBus, depending on the "source" argument. A "current_location"
 * row is selected only once location permission and cached coordinates exist; otherwise a location
 * request starts and the success callback selects it.
 */
package com.aldano.bizsearch.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.adapter.SearchFilterChooseDialogAdapter;
import com.aldano.component.basiclib.bean.SearchFiltersBean.FilterBean;
import com.aldano.component.basiclib.bean.SearchFiltersBean.FilterBean.FilterItemBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.idlefish.flutterboost.FlutterBoost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import app.cache.ConfigurationCache;
import app.config.R;
import app.json.JsonUtils;
import app.json.PermissionUtils;
import app.util.AppUtils;
import app.util.DisplayUtils;
import app.util.LogUtils;

import location.LocationHelper;

public class FlutterSearchFilterChooseFragment extends DialogFragment implements View.OnClickListener, CubeRecyclerViewAdapter.OnItemClickListener, TextWatcher, AldanoLocationResultListener {

    /**
     * Set in onAttach and used as the Context for the dialog, the layout manager, permission
     * checks and location requests, so it must be set before onCreateDialog runs.
     */
    public Activity              hostActivity;
    public Dialog                dialog;

    public ImageView             clearIcon;
    public Button                clearButton;

    public EditText              searchInputEditText;

    public SearchFilterChooseDialogAdapter adapter;
    /**
     * Serialized copy of the incoming items, holding every selection. Filtering always starts from
     * this list, and publishResult sends this list back.
     */
    public List<FilterItemBean>  allItems     = new ArrayList<>();
    /**
     * Only read in readArguments to build allItems. publishResult then replaces the bean's list
     * with allItems instead of writing into this one.
     */
    public List<FilterItemBean>  sourceItems  = new ArrayList<>();
    /**
     * The list object passed to adapter.setItems, so it is cleared and refilled in place rather
     * than reassigned.
     */
    public List<FilterItemBean>  visibleItems = new ArrayList<>();
    public FilterBean            filterBean;
    /**
     * True unless the "source" argument is exactly "native". A missing argument also counts as
     * Flutter.
     */
    public boolean               isFlutter    = false;
    public String                filterSource;
    public LocationHelper             locationHelper;
    /**
     * Starts true and becomes false only on LOCATION_UNAVAILABLE. Nothing here sets it back, so
     * after that, tapping the current-location row can only deselect it.
     */
    public boolean               locationAvailable = true;
    /**
     * The current-location row waiting for a location result, which locationResultSuccess then
     * selects.
     */
    public FilterItemBean        pendingItem;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both the query and each name are lowercased, so matching is a case-insensitive substring
        // test: "piz" matches "Pizza".
        String text = s.toString().toLowerCase();
        visibleItems.clear();
        // An empty query hides the clear icon and restores every item from allItems, including
        // items that initViews removed from visibleItems as invisible.
        if (!TextUtils.isEmpty(text)) {
            clearIcon.setVisibility(View.VISIBLE);
            if (!allItems.isEmpty()) {
                for (FilterItemBean item : allItems) {
                    String name = item.getName().toLowerCase();
                    if (!TextUtils.isEmpty(name) && name.contains(text)) {
                        visibleItems.add(item);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            clearIcon.setVisibility(View.INVISIBLE);
            if (!allItems.isEmpty()) {
                visibleItems.addAll(allItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The code argument only names the EventBus event. On the Flutter path it is ignored, and the
     * event is always "filter_choose_done". Nothing is sent while filterBean is null, for example
     * when the arguments held no FilterBean.
     */
    public final void publishResult(String code) {
        if (filterBean != null) {
            // Swaps the copied, edited items into the bean so the receiver sees the selections
            // made in this dialog.
            filterBean.setList(allItems);
            if (isFlutter) {
                Map<Object, Object> map = new HashMap<>();
                // Flutter gets the whole bean as JSON plus the filter_source argument. Native
                // listeners get the bean itself in a Bundle.
                map.put("filter_choose_value", JsonUtils.toJson(filterBean));
                map.put("filter_source", filterSource);
                FlutterBoost.instance().sendEventToFlutter("filter_choose_done", map);
            } else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("result_filter_bean", filterBean);
                EventBusMessageEvent event = new EventBusMessageEvent(code);
                event.setExtra(bundle);
                EventBus.getDefault().post(event);
            }

        }
    }

    @Override
    public void dismiss() {
        // If the first dismiss throws, it is retried once; a second exception is not caught.
        try {
            super.dismiss();
        } catch (Exception ignored) {
            super.dismiss();
        }
    }

    /**
     * Removes items whose isVisible() is false, changing the given list in place.
     */
    public final void removeInvisible(List<FilterItemBean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isVisible()) {
                list.remove(list.get(i));
                // Steps back after a removal so the element that shifted into slot i is checked
                // too. For [hidden A, hidden B, C], removing A moves B to 0 and i returns to 0.
                i--;
            }
        }
    }

    /**
     * Despite the name, this enables clearButton, and only while at least one item in allItems is
     * selected; the scan stops at the first selected item.
     */
    public final void updateDoneButton() {
        int count = allItems.size();
        boolean isCanClick = false;
        for (int i = 0; i < count; i++) {

            if (allItems.get(i).isSelected()) {
                isCanClick = true;
                break;
            }

        }
        if (isCanClick) {
            clearButton.setEnabled(true);
        } else {
            clearButton.setEnabled(false);
        }
    }

    /**
     * Callers must refresh the adapter themselves; only the button state is updated here.
     */
    public void clearSelections(List<FilterItemBean> list) {

        for (int i = 0; i < list.size(); i++) {

            list.get(i).setSelected(false);
        }
        clearButton.setEnabled(false);
    }

    /**
     * Deep-copies the list by writing it to a byte array with Java serialization and reading it
     * back, so the list and its items must be Serializable. On any failure it logs and returns an
     * empty list, and the dialog then shows no rows.
     */
    public List<FilterItemBean> copyList(List<FilterItemBean> source) {
        List<FilterItemBean> list = new ArrayList<>();
        try {

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(source);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (List<FilterItemBean>) ois.readObject();

        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
        return list;
    }

    public final void readArguments(Bundle arguments) {
        // The key must hold a FilterBean. Otherwise filterBean stays null, the lists stay empty
        // and publishResult sends nothing.
        Serializable s = arguments.getSerializable("aldano_filter_single_data_source");
        if (s instanceof FilterBean) {
            filterBean = (FilterBean) s;
            sourceItems = filterBean.getList();
        }

        // Guards against a bean whose getList() is null or empty.
        if (sourceItems != null && !sourceItems.isEmpty()) {
            allItems.addAll(copyList(sourceItems));
            visibleItems.addAll(allItems);
        }

        filterSource = arguments.getString("filter_source");

        String s1 = arguments.getString("source");
        if (!"native".equals(s1)) {
            isFlutter = true;
        }
    }

    public final void initViews() {
        locationHelper = new LocationHelper();
        // Runs before the other views are looked up, but it reads views from dialog, which
        // onCreateDialog has already built by this point in the DialogFragment lifecycle.
        updateSearchBarVisibility();
        searchInputEditText = (EditText) dialog.findViewById(R.id.sub_filter_search_bar_search_input_edittext);
        clearIcon = (ImageView) dialog.findViewById(R.id.sub_filter_search_bar_search_clear_imageview);
        clearButton = (Button) dialog.findViewById(R.id.sub_filter_dialog_clear_button);
        Button doneButton = (Button) dialog.findViewById(R.id.sub_filter_dialog_done_button);
        View backImageView = dialog.findViewById(R.id.sub_filter_dialog_back_imageview);

        backImageView.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        searchInputEditText.addTextChangedListener(this);

        String searchHint = getString(R.string.home_search_button_text);
        String filterName = "";
        if (filterBean != null) {
            filterName = filterBean.getName();
        }
        // With no filterBean the name is "", so the hint is the search text followed by a space.
        searchInputEditText.setHint(searchHint + " " + filterName);
        TextView titleTextView = (TextView) dialog.findViewById(R.id.sub_filter_title_textview);
        titleTextView.setText(filterName);

        AppUtils.setBold(true, clearButton, doneButton);

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.sub_filter_dialog_dialog_content_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity));
        adapter = new SearchFilterChooseDialogAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Hidden items are dropped only from the displayed list. allItems keeps them, so
        // publishResult still sends them.
        removeInvisible(visibleItems);
        adapter.setItems(visibleItems);
        adapter.notifyDataSetChanged();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // hide keyboard when the user starts dragging
                    AppUtils.hideKeyboard(hostActivity, searchInputEditText);
                }
            }
        });

        // Lets the hardware back key publish the result, which the back image does not do.
        dialog.setOnKeyListener(this::onDialogKey);
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back reports the current selections under the close code before the dialog goes
            // away. The handler returns true, so the key is consumed and the default cancel does
            // not run.
            publishResult("sub_filter_choose_close_return");
            Handler handler = new Handler();
            // Posting defers the dismiss until the key event has been handled.
            handler.post(this::dismiss);
            return true;
        }
        return false;
    }

    public final void updateSearchBarVisibility() {
        if (filterBean != null) {
            String typeName = filterBean.getType_name();
            // Only CUISINE and LOCATION filters keep the search bar. Others hide it, and with no
            // filterBean the layout's default is left alone.
            if (!"CUISINE".equals(typeName) &&
                !"LOCATION".equals(typeName)) {
                setSearchBarVisible(false);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Arguments are read before initViews so filterBean, the hint, the title and the
            // adapter list are ready when the views are built. updateDoneButton then sets the
            // initial button state from any preselected items.
            readArguments(arguments);
        }
        initViews();
        updateDoneButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to getActivity() when the given context is null; any other context is cast to
        // Activity.
        if (context == null) {
            hostActivity = getActivity();
        } else {
            hostActivity = (Activity) context;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sub_filter_dialog_back_imageview) {
            // The back image dismisses without publishing, so selections made in the dialog are
            // not sent.
            Handler handler = new Handler();
            handler.post(this::dismiss);
        } else if (id == R.id.sub_filter_search_bar_search_clear_imageview) {
            // Clearing the text fires afterTextChanged, which restores the full list.
            searchInputEditText.setText("");
        } else if (id == R.id.sub_filter_dialog_clear_button) {
            // Clears allItems. Visible rows are the same objects, so refreshing the adapter shows
            // the change.
            clearSelections(allItems);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.sub_filter_dialog_done_button) {
            publishResult("sub_filter_choose_return");

            Window window = dialog.getWindow();
            if (window != null) {
                // Switches the exit animation before the posted dismiss, so closing uses a
                // different animation than the slide-in set in onCreateDialog.
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            Handler handler = new Handler();
            handler.post(this::dismiss);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Full-width sheet anchored to the bottom, with a height of the screen height minus
        // DisplayUtils.dpToPx of 70. Tapping outside does not close it.
        dialog = new Dialog(hostActivity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bizsearch_fragment_search_result_sub_filter_dialog_layout_v2);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getScreenHeight(hostActivity) - DisplayUtils.dpToPx(hostActivity, 70.0f));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.SideSlipAnimation);
            window.setDimAmount(0.4f);
        }
        return dialog;
    }

    public final void setSearchBarVisible(boolean visible) {
        int viewState;
        if (visible) {
            viewState = View.VISIBLE;
        } else {
            // GONE rather than INVISIBLE, so the hidden bar and its divider take no space.
            viewState = View.GONE;
        }
        View relativeLayout = dialog.findViewById(R.id.sub_filter_search_bar_releativelayout);
        relativeLayout.setVisibility(viewState);
        View divider = dialog.findViewById(R.id.divider);
        divider.setVisibility(viewState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released and nulled with the views. A later call that uses locationHelper would then hit
        // a null reference.
        if (locationHelper != null) {
            locationHelper.release();
            locationHelper = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1003 is the request code this class passes to requestLocation. When onPermissionResult
        // returns true, the location is requested again.
        if (requestCode == 1003) {
            if (locationHelper.onPermissionResult(getActivity(), permissions, grantResults)) {
                locationHelper.requestLocation(getActivity(), true, true, 1003, this);
            }
        }
    }

    @Override
    public void onClick(View view, int position) {
        // Ignores stale positions past the end of the filtered list.
        if (visibleItems == null || position >= visibleItems.size()) {
            return;
        }
        FilterItemBean item = visibleItems.get(position);
        if ("current_location".equalsIgnoreCase(item.getUnique_id())) {
            pendingItem = item;
            // A selected current-location row is simply deselected, and so is any tap once
            // location is known to be unavailable.
            if (item.isSelected() || !locationAvailable) {
                item.setSelected(false);
            } else {
                boolean hasPermission = PermissionUtils.hasLocationPermission(hostActivity);
                if (!hasPermission) {
                    // Without permission, or below without cached latitude and longitude, it
                    // starts a request and returns without changing the selection.
                    // locationResultSuccess selects pendingItem when coordinates arrive.
                    locationHelper.requestLocation(hostActivity, true, true, 1003, this);
                    return;
                }
                if (TextUtils.isEmpty(ConfigurationCache.getInstance().getLatitude()) || TextUtils.isEmpty(ConfigurationCache.getInstance().getLongitude())) {
                    locationHelper.requestLocation(hostActivity, true, true, 1003, this);
                    return;
                }
                item.setSelected(true);
            }
        } else {
            boolean isSelected = item.isSelected();
            // Every other row just toggles, allowing any number of selections.
            item.setSelected(!isSelected);
        }
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    @Override
    public void locationResultError(boolean isCancelled, int requestCode, int errorCode) {
        // Only this error code marks location as unavailable. Other errors leave
        // locationAvailable unchanged.
        if (errorCode == LocationHelper.LOCATION_UNAVAILABLE) {
            locationAvailable = false;
        }
    }

    /**
     * The reported location values are not used; success only selects the waiting current-location
     * row and refreshes the list.
     */
    @Override
    public void locationResultSuccess(String country, boolean fromOnlineReverseGeocoding, String latitude, String longitude, int accuracy) {
        if (pendingItem != null) {
            pendingItem.setSelected(true);
            adapter.notifyDataSetChanged();
        }
    }
}
