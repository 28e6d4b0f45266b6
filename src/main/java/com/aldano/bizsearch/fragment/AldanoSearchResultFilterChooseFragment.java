/*
 * Shows a full-height bottom dialog where the user picks any number of options for one
 * search-result filter, with a text box that narrows the visible list. The arguments supply a
 * filter bean, and its list is deep-copied into allItems. filteredItems holds references to those
 * same item objects, so toggling a row in a filtered view also changes allItems. Leaving through
 * the back key, the back icon or Done writes allItems back into the bean and posts it on EventBus
 * under different event names. A "Current Location" option is selected only once a position is
 * known, which may need a permission prompt and a later location callback.
 */
package com.aldano.bizsearch.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.adapter.AldanoFilterChooseV2DialogAdapter;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.interfaces.AldanoLocationResultListener;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.config.R;

import app.cache.ConfigurationCache;

import location.LocationHelper;

import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.LogUtils;

import app.json.PermissionUtils;

public class AldanoSearchResultFilterChooseFragment extends RxDialogFragment implements View.OnClickListener,
        CubeRecyclerViewAdapter.OnItemClickListener, TextWatcher, AldanoLocationResultListener {
    public EditText searchInput;
    public ImageView clearImage;
    public Button clearButton;
    public Activity activity;
    public AldanoFilterChooseV2DialogAdapter adapter;
    public Dialog dialog;
    public AldanoSearchResultFilterBean filterBean;
    /**
     * Holds the caller's list as received; after loading it is only read, to build the copy in
     * allItems.
     */
    public List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> dataSource = new ArrayList<>();
    /**
     * Backs the adapter directly; it is cleared and refilled in place on each search change, so
     * the adapter keeps the same list instance.
     */
    public List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> filteredItems = new ArrayList<>();
    /**
     * Working copy whose selection state is edited and later handed back through postFilterEvent.
     */
    public List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> allItems = new ArrayList<>();
    public LocationHelper locationHelper;
    /**
     * Cleared for the rest of this dialog's life once a location request reports permission
     * denied; after that, taps can no longer select the location option.
     */
    public boolean canRequestLocation = true;
    /**
     * Remembered on each tap of the location option so a later successful location callback knows
     * which row to select.
     */
    public AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean selectedLocationItem;

    /**
     * Installed as the dialog key listener. Returning true consumes the back key so the default
     * cancel does not run, and the dismissal is posted to the handler instead of running inside
     * the key dispatch.
     */
    private boolean onBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            postFilterEvent("sub_filter_choose_close_return");
            new Handler().post(this::dismiss);
            return true;
        }
        return false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matching is a case-insensitive substring test; for example, typing "Ita" keeps an item
        // named "Italian" because "italian" contains "ita".
        String searchText = s.toString().toLowerCase();
        // Cleared first so each keystroke rebuilds the visible list from allItems rather than
        // narrowing the previous result.
        filteredItems.clear();

        if (!TextUtils.isEmpty(searchText)) {
            clearImage.setVisibility(View.VISIBLE);

            if (!allItems.isEmpty()) {
                for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : allItems) {
                    String itemName = item.getName().toLowerCase();
                    if (!TextUtils.isEmpty(itemName) && itemName.contains(searchText)) {
                        filteredItems.add(item);
                    }
                }

                // Only reached when allItems has entries; with an empty source the list stays
                // empty and no refresh is made.
                adapter.notifyDataSetChanged();
            }
        } else {
            // An empty query hides the clear icon and shows every item again.
            clearImage.setVisibility(View.INVISIBLE);

            if (!allItems.isEmpty()) {
                filteredItems.addAll(allItems);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            super.dismiss();
        }
    }

    /**
     * Does nothing when no bean arrived in the arguments. Otherwise the bean's list is replaced
     * with the edited copy, so receivers get the current selections under the key
     * "result_filter_bean".
     */
    public final void postFilterEvent(String extra) {
        if (filterBean != null) {
            filterBean.setList(allItems);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("result_filter_bean", filterBean);
            EventBusMessageEvent event = new EventBusMessageEvent(extra);
            event.setExtra(mBundle);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Clears the selection on every item of the given list, and disables the clear button because
     * nothing stays selected; the caller refreshes the adapter.
     */
    public void resetSelection(List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list) {
        for (int i = 0; i < list.size(); i++) {
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item = list.get(i);
            item.setSelected(false);
        }
        clearButton.setEnabled(false);
    }

    /**
     * Round-trips the list through Java serialization so the returned items are new objects, and
     * edits to them leave the bean's original items untouched. The list and its items must be
     * serializable; any failure is logged and yields an empty list.
     */
    @SuppressWarnings("unchecked")
    public List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> deepCopy(List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(list);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream in = new ObjectInputStream(bis);
            return (List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean>) in.readObject();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return new ArrayList<>();
        }
    }

    /**
     * Reads the bean stored under "aldano_filter_single_data_source"; if the value is missing or
     * of another type, dataSource keeps its initial value and nothing is copied.
     */
    public final void loadDataSource(Bundle bundle) {
        Serializable serializable = bundle.getSerializable("aldano_filter_single_data_source");
        if (serializable instanceof AldanoSearchResultFilterBean) {
            filterBean = (AldanoSearchResultFilterBean) serializable;
            dataSource = filterBean.getList();
        }

        // Guards against a bean whose list is null or empty, leaving both working lists empty.
        if (dataSource != null && !dataSource.isEmpty()) {
            allItems.addAll(deepCopy(dataSource));
            filteredItems.addAll(allItems);
        }
    }

    /**
     * Only a permission denial changes state; timeouts and other errors leave further requests
     * allowed.
     */
    @Override
    public void locationResultError(boolean isTimeout, int error, int errorCode) {
        // 这个弹窗内 Location Service 只能到此为止
        if (error == LocationHelper.ERROR_PERMISSION_DENIED) {
            canRequestLocation = false;
        }
    }

    /**
     * Completes a pending location selection: the remembered row is marked selected now that a
     * position exists.
     */
    @Override
    public void locationResultSuccess(String country, boolean fromOnlineReverseGeocoding, String latitude, String longitude, int accuracy) {
        if (selectedLocationItem != null) {
            selectedLocationItem.setSelected(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs the dialog from onCreateDialog, so it must run after the dialog is built. It binds the
     * adapter to filteredItems, so later in-place edits of that list appear after
     * notifyDataSetChanged.
     */
    public final void initViews() {
        locationHelper = new LocationHelper();

        searchInput = dialog.findViewById(R.id.sub_filter_search_bar_search_input_edittext);
        clearImage = dialog.findViewById(R.id.sub_filter_search_bar_search_clear_imageview);
        clearButton = dialog.findViewById(R.id.sub_filter_dialog_clear_button);
        Button mDoneButton = dialog.findViewById(R.id.sub_filter_dialog_done_button);

        dialog.findViewById(R.id.sub_filter_dialog_back_imageview).setOnClickListener(this);
        clearImage.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        mDoneButton.setOnClickListener(this);

        searchInput.addTextChangedListener(this);

        String filterName = "";
        if (filterBean != null) {
            filterName = filterBean.getName();
        }

        // The hint and the title both use the filter's name, or an empty string when no bean was
        // given.
        searchInput.setHint(getString(R.string.home_search_button_text) + " " + filterName);
        ((TextView)dialog.findViewById(R.id.sub_filter_title_textview)).setText(filterName);
        AppUtils.setBold(true, clearButton, mDoneButton);

        RecyclerView recyclerView = dialog.findViewById(R.id.sub_filter_dialog_dialog_content_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new AldanoFilterChooseV2DialogAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setItems(filteredItems);
        adapter.notifyDataSetChanged();

        // Dragging the list hides the soft keyboard left open by the search box.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    AppUtils.hideKeyboard(activity, searchInput);
                }
            }
        });

        dialog.setOnKeyListener((dialog, keyCode, event) -> onBackKey(dialog, keyCode, event));
    }

    /**
     * Loads the arguments before initViews so the adapter receives the filled filteredItems, then
     * sets the clear button from any selections already present.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            loadDataSource(bundle);
        }

        initViews();
        updateClearButton();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context == null) {
            activity = getActivity();
        } else {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sub_filter_dialog_back_imageview) {
            postFilterEvent("sub_filter_choose_close_return");
            // The back icon behaves like the back key: it posts the current state, then dismisses
            // on a later handler message.
            new Handler().post(this::dismiss);
        } else if (id == R.id.sub_filter_search_bar_search_clear_imageview) {
            searchInput.setText("");
        } else if (id == R.id.sub_filter_dialog_clear_button) {
            // Clears selections across all items, including rows hidden by the current search.
            resetSelection(allItems);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.sub_filter_dialog_done_button) {
            postFilterEvent("sub_filter_choose_return");
            // Switches the exit animation for Done only, replacing the side-slip animation set in
            // onCreateDialog.
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.BottomDialog_Animation);
            }
            new Handler().post(this::dismiss);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bizsearch_fragment_search_result_sub_filter_dialog_layout_v2);
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            // The height is the screen height minus 70 dp converted to pixels, leaving a strip of
            // the screen visible above the dialog.
            dialogWindow.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0f));
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.SideSlipAnimation);
            dialogWindow.setDimAmount(0.4f);
        }

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the helper created in initViews; the null check covers a view destroyed before
        // initViews ran.
        if (locationHelper != null) {
            locationHelper.release();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the helper accepts the permission result, the location request is repeated, and its
        // success callback then selects the remembered location row.
        if (locationHelper.onPermissionResult(getActivity(), permissions, grantResults)) {
            locationHelper.requestLocation(getActivity(), true, true, 1003, this);
        }
    }

    /**
     * Enables the clear button as soon as it finds a selected item in allItems, and disables it
     * when none is selected.
     */
    public final void updateClearButton() {
        for (int i = 0; i < allItems.size(); ++i) {
            if (allItems.get(i).isSelected()) {
                clearButton.setEnabled(true);
                return;
            }
        }

        clearButton.setEnabled(false);
    }

    @Override
    public void onClick(View view, int position) {
        // The position indexes filteredItems, the list the adapter shows; an out-of-range position
        // is ignored.
        if (filteredItems != null && position < filteredItems.size()) {
            AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean = filteredItems.get(position);

            // The location option is recognised by its id, compared ignoring case, not by its
            // position.
            if ("Current Location".equalsIgnoreCase(itemBean.getId())) {
                selectedLocationItem = itemBean;
                // Selecting needs both permission and a cached latitude and longitude. Each
                // missing piece starts a location request and returns before the refresh below,
                // leaving the selection to the callback.
                if (!itemBean.isSelected() && canRequestLocation) {
                    if (!PermissionUtils.hasLocationPermission(activity)) {
                        locationHelper.requestLocation(activity, true, true, 1003, this);
                        return;
                    }
                    // Without a cached position, the item is selected once the location arrives
                    if (TextUtils.isEmpty(ConfigurationCache.getInstance().getLatitude()) || TextUtils.isEmpty(ConfigurationCache.getInstance().getLongitude())) {
                        locationHelper.requestLocation(getActivity(), true, true, 1003, this);
                        return;
                    }
                    itemBean.setSelected(true);
                } else {
                    // Reached when the item was already selected or requests are no longer
                    // allowed, so the item always ends unselected here.
                    itemBean.setSelected(false);
                }
            } else {
                // Any other option simply toggles.
                itemBean.setSelected(!itemBean.isSelected());
            }
            adapter.notifyDataSetChanged();
            updateClearButton();
        }
    }
}
