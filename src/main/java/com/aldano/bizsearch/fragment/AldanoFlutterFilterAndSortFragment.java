/*
 * Shows a bottom-sheet dialog where the user picks a sort order and restaurant filters, then sends
 * the choices to a Flutter page through a FlutterBoost event. After the activity is created, views
 * and adapters are bound first and the arguments are read second, because loading the filter
 * definitions, from a per-type-id cache entry or from the network, at once fills the adapters and
 * toggles the clear button. The shared list filters holds those definitions; selections passed in,
 * and beans returned by the sort and sub-filter dialogs over EventBus, are swapped into it by type
 * name. refreshViews redraws the sort title, the four category rows, the service list and the
 * remaining types from that list. Applying gathers every filter with a selected item and emits it
 * with pdtData and typeId before dismissing.
 */
package com.aldano.bizsearch.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.bizsearch.adapter.SearchFilterChooseAdapter;
import com.aldano.bizsearch.adapter.SearchFiltersAdapter;
import com.aldano.bizsearch.adapter.SearchOtherFiltersAdapter;
import com.aldano.component.basiclib.bean.AldanoPDTBean;
import com.aldano.component.basiclib.bean.AldanoSearchParamBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultParametersBean;
import com.aldano.component.basiclib.bean.SearchFiltersBean;
import com.aldano.component.basiclib.interfaces.OtherFilterClickListener;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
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
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;

import app.config.R;

import app.cache.ApiResponseCache;

import app.util.DisplayUtils;
import app.util.LogUtils;

import app.json.JsonUtils;

/**
 * Implements the click, other-filter and HTTP request callbacks itself, so all of them act on the
 * same fields below.
 */
public class AldanoFlutterFilterAndSortFragment extends DialogFragment implements View.OnClickListener, OtherFilterClickListener, AldanoHTTPRequestListener {

    /**
     * Set in onAttach and used as the context for the dialog, layout managers, adapters, request
     * parameters and fragment manager; onAttach runs before onCreateDialog, so it is set by the
     * time the dialog is built.
     */
    public Activity activity;
    /**
     * Default type id, used for the type_id request parameter and as the suffix of the cache key
     * until loadArguments replaces it with the value from the search parameter bean.
     */
    public String typeId = "1";
    public AldanoSearchParamBean searchParam;
    /**
     * Holds vendor_type, which decides service item visibility and whether the clear button stays
     * enabled; loadArguments and resetPdtData keep it non-null once arguments are loaded.
     */
    public AldanoPDTBean pdtData;
    public LinearLayout sortLayout;
    public TextView sortTitle;
    public Dialog dialog;
    public RecyclerView singleFiltersRecycler, filtersRecycler, otherFiltersRecycler;
    public SearchFiltersAdapter filtersAdapter;
    /**
     * Filter definitions as parsed; replaceFilter swaps whole entries by type_name, so adapters
     * and the sort title read whatever bean currently stands for a type.
     */
    public List<SearchFiltersBean.FilterBean> filters = new ArrayList<>();
    public Button clearButton, applyButton;
    public SearchFilterChooseAdapter chooseAdapter;

    /**
     * Starts as the options passed in the arguments and is merged into filters on load;
     * collectSelectedFilters empties and refills it with every bean that has a selected item right
     * before it is sent to Flutter.
     */
    public List<SearchFiltersBean.FilterBean> selectedFilters = new ArrayList<>();
    /**
     * Reused list that backs filtersAdapter; updateSingleFilters clears and refills it in place
     * rather than creating a new one.
     */
    public List<SearchFiltersBean.FilterBean> singleFilterList = new ArrayList<>();
    public SearchOtherFiltersAdapter otherFiltersAdapter;

    /**
     * Event name under which applyFilters sends the options, pdtData and typeId map to Flutter.
     */
    private static final String BIZSEARCH_FLUTTER_CODE_OPTION_PAGE_NAME_KEY = "pdt_options_parameter";

    @Override
    public void onChildElementClick(SearchFiltersBean.FilterBean filterBean, int position) {
        // A change in an other-filter row may change whether anything is selected, so the clear
        // button state is recomputed.
        updateApplyButton();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bindViews must run before loadArguments: a fresh cache hit is parsed at once and calls
        // into the adapters, sortTitle and clearButton, which would still be null otherwise.
        bindViews();
        loadArguments(getArguments());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Falls back to getActivity when no context is passed; otherwise the context is cast, so
        // the host must be an Activity.
        if (context == null) {
            activity = getActivity();
        } else {
            activity = (Activity) context;
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.filter_and_sort_close_icon) {
            dismiss();
        } else if (viewId == R.id.filter_and_sort_sort_layout) {
            showSortDialog();
        } else if (viewId == R.id.filter_and_sort_apply_button) {
            applyFilters();
        } else if (viewId == R.id.filter_and_sort_clear_button) {
            // Clearing resets pdtData and leaves only the first sort item selected, redraws
            // everything, then disables the clear button directly, since the default sort
            // selection would otherwise count as a selection in isApplyEnabled.
            resetSelection();
            refreshViews();
            clearButton.setEnabled(false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Built from activity, which onAttach has already set; bindViews later looks up its views
        // in this dialog, so the content view must be set here.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bizsearch_fragment_filter_and_sort_layout);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // The sheet spans the full width and leaves a 70 dp gap at the top; for example, a
            // screen height of 2000 px with 70 dp converting to 210 px gives a 1790 px tall
            // window, anchored to the bottom by the next line.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70F));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4F);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration happens each time a view is created and is undone in onDestroyView, so the
        // subscription lives only while the view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // Events that arrive while the fragment is not added are dropped, since every handler
        // updates views and adapters.
        if (!isAdded()) return;
        String eventMessage = event.getMessageAction();
        switch (eventMessage) {
            // Both sort events are handled the same way: the returned sort bean renames the sort
            // row, replaces the SORT entry in filters, and the clear button state is then
            // recomputed against the new selection.
            case "sort_data_change":
                Bundle bundle = event.getExtra();
                SearchFiltersBean.FilterBean sortBean = (SearchFiltersBean.FilterBean) bundle.getSerializable("sort_id_data");
                updateSortTitle(sortBean);
                replaceFilter(sortBean);
                updateApplyButton();
                break;
            case "sort_data_update":
                Bundle bundle1 = event.getExtra();
                SearchFiltersBean.FilterBean sortBean1 = (SearchFiltersBean.FilterBean) bundle1.getSerializable("sort_id_data");
                updateSortTitle(sortBean1);
                replaceFilter(sortBean1);
                updateApplyButton();
                break;
            // Both sub-filter events are handled the same way; the splice name is set on the
            // returned bean before replaceFilter puts it into filters, and the final
            // updateApplyButton call sees the replaced entry.
            case "sub_filter_choose_return":
                Bundle bundle2 = event.getExtra();
                SearchFiltersBean.FilterBean oneBean = (SearchFiltersBean.FilterBean) bundle2.getSerializable("result_filter_bean");
                updateApplyButton();
                updateSpliceName(oneBean);
                replaceFilter(oneBean);
                updateApplyButton();
                break;
            case "sub_filter_choose_close_return":
                Bundle bundle3 = event.getExtra();
                SearchFiltersBean.FilterBean oneBean1 = (SearchFiltersBean.FilterBean) bundle3.getSerializable("result_filter_bean");
                updateApplyButton();
                updateSpliceName(oneBean1);
                replaceFilter(oneBean1);
                updateApplyButton();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
        // Only the filter-category response is handled; responses with any other tag are ignored.
        if (tag.equals("api_Restaurants_Get_filter_cats")) {
            parseFilters(response);
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {

    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        // Cancellation is reported through ErrorNotifier with the request tag.
        ErrorNotifier.notifyError(this, tag, error);
    }

    /**
     * Reads the search parameter bean from the arguments when present, then loads filter
     * definitions from a fresh cache entry or requests them. Missing arguments, or a value of
     * another type, keep the default typeId and an empty selection.
     */
    public final void loadArguments(Bundle args) {
        if (null != args) {
            Serializable searchParamSerializable = args.getSerializable("aldano_selected_parameter_bean");

            if (searchParamSerializable instanceof AldanoSearchParamBean) {
                searchParam = (AldanoSearchParamBean) searchParamSerializable;
                if (searchParam.getOptions() != null) {
                    // Only a non-null options list replaces the empty default, so selectedFilters
                    // is never null here.
                    selectedFilters = searchParam.getOptions();
                }
                pdtData = searchParam.getPdtData();
                typeId = searchParam.getTypeId();
            }
        }

        // Keeps pdtData non-null for updateVisibility and applyFilters even when the arguments
        // lack it.
        if (pdtData == null) {
            pdtData = new AldanoPDTBean();
        }

        // The cache key is the request tag plus typeId, e.g. api_Restaurants_Get_filter_cats1 for
        // the default type id, so each type keeps its own entry; 5 is passed as the freshness
        // bound.
        String cachedExposure = ApiResponseCache
            .getInstance()
            .getResponseIfFresh("api_Restaurants_Get_filter_cats" + typeId, 5);
        // An empty or missing cached value triggers a network request whose result reaches
        // parseFilters through onSuccess; a hit is parsed right away.
        if (TextUtils.isEmpty(cachedExposure)) {
            requestFilters();
        } else {
            parseFilters(cachedExposure);
        }
    }

    /**
     * Looks views up in dialog, so onCreateDialog must have run first; creates the three adapters
     * and wires the three lists: category rows open a sub-dialog, service items toggle in place,
     * and the other-filter adapter receives this fragment as its OtherFilterClickListener.
     */
    public final void bindViews() {
        ImageView closeIcon = dialog.findViewById(R.id.filter_and_sort_close_icon);
        TextView title = dialog.findViewById(R.id.filter_and_sort_title);
        title.setText(getString(R.string.aldano_book_quick_filter_title));
        sortLayout = dialog.findViewById(R.id.filter_and_sort_sort_layout);
        sortTitle = dialog.findViewById(R.id.filter_and_sort_sort_title);
        filtersRecycler = dialog.findViewById(R.id.search_filter_fragment_filters_recycler);
        otherFiltersRecycler = dialog.findViewById(R.id.filter_and_sort_recycler);
        singleFiltersRecycler = dialog.findViewById(R.id.search_filter_fragment_single_filters_recycler);
        clearButton = dialog.findViewById(R.id.filter_and_sort_clear_button);
        applyButton = dialog.findViewById(R.id.filter_and_sort_apply_button);
        filtersAdapter = new SearchFiltersAdapter();
        otherFiltersAdapter = new SearchOtherFiltersAdapter(activity, this);
        chooseAdapter = new SearchFilterChooseAdapter();

        LinearLayoutManager layoutManagerServiceId =
            new LinearLayoutManager(activity);
        layoutManagerServiceId.setOrientation(LinearLayoutManager.VERTICAL);
        singleFiltersRecycler.setLayoutManager(layoutManagerServiceId);
        singleFiltersRecycler.setAdapter(chooseAdapter);
        chooseAdapter.setPaddingVisible(true);
        DividerItemDecoration choonDecoration =
            new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        choonDecoration.setDrawable(ContextCompat.getDrawable(activity, R.drawable.listview_grey2_divider));
        singleFiltersRecycler.addItemDecoration(choonDecoration);
        chooseAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                SearchFiltersBean.FilterBean.FilterItemBean item = chooseAdapter.getItem(position);
                item.setSelected(!item.isSelected());
                chooseAdapter.notifyDataSetChanged();
                updateApplyButton();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        filtersRecycler.setLayoutManager(layoutManager);
        filtersRecycler.setAdapter(filtersAdapter);
        // Opens the sub-dialog for the tapped category row; the sub_filter_choose handlers in
        // onEventMessage take a bean back and swap it in by type.
        filtersAdapter.setOnItemClickListener((view, position) -> {
            showFilterChooseDialog(filtersAdapter.getItem(position));
        });

        LinearLayoutManager layoutManagerEqu =
            new LinearLayoutManager(activity);
        layoutManagerEqu.setOrientation(LinearLayoutManager.VERTICAL);
        otherFiltersRecycler.setLayoutManager(layoutManagerEqu);
        otherFiltersRecycler.setAdapter(otherFiltersAdapter);

        closeIcon.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    /**
     * Parses the JSON into SearchFiltersBean; when DATA is present it caches the raw text and
     * takes its filter list, and updateFilterData runs either way, so a response without DATA
     * redraws from the filters already held. Any exception from parsing or updating is logged and
     * swallowed.
     */
    public final void parseFilters(String result) {
        try {
            SearchFiltersBean filtersBean = JsonUtils.fromJson(result, SearchFiltersBean.class);
            if (filtersBean != null && filtersBean.getDATA() != null) {
                // Only a response that holds DATA is stored, with an expiry of 60 * 60 * 1000 =
                // 3,600,000 ms, which is one hour. Cached responses also pass through here, so each
                // parse rewrites the entry and restarts its expiry.
                ApiResponseCache.getInstance().saveResponseWithExpiry("api_Restaurants_Get_filter_cats" + typeId, result, 60 * 60 * 1000);
                filters = filtersBean.getDATA().getFilters();
            }
            updateFilterData();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * Sends the common request parameters plus type_id under the tag that onSuccess matches, with
     * this fragment as the listener for the response.
     */
    public final void requestFilters() {
        HashMap<String, String> params = RequestParams.getCommonParams(activity);
        params.put("type_id", typeId);
        ApiRequestHelper.getInstance().requestWithParams(null, "api_Restaurants_Get_filter_cats", params, this);
    }

    /**
     * Redraws every section from filters; the sort title uses whatever bean currently holds the
     * SORT type.
     */
    public final void refreshViews() {
        SearchFiltersBean.FilterBean sortBean = findFilterByType(filters, "SORT");
        updateSortTitle(sortBean);
        updateSingleFilters();
        updateServiceFilter();
        updateOtherFilters();
    }

    /**
     * Order matters: unique ids are copied onto the incoming selections before restoreSelections
     * swaps those beans into filters, so updateVisibility in refreshViews can read unique_id from
     * them; the clear button is set last from the final state.
     */
    public final void updateFilterData() {
        syncUniqueIds();
        restoreSelections();
        refreshViews();
        updateApplyButton();
    }

    //选中默认的排序项
    public final void selectDefaultSort() {
        // Nothing happens when there is no SORT bean or it has no items; restoreSelections calls
        // this only when no sort item is selected, so the first item ends up the sole selection.
        SearchFiltersBean.FilterBean filterBean = findFilterByType(filters, "SORT");
        if (filterBean == null || filterBean.getList() == null || filterBean.getList().isEmpty()) return;

        List<SearchFiltersBean.FilterBean.FilterItemBean> sorts = filterBean.getList();
        if (null != sorts && !sorts.isEmpty()) {
            sorts.get(0).setSelected(true);
        }
    }

    /**
     * Builds the sort row text from the bean name and the first selected item, e.g. a bean named
     * Sort with Rating selected gives "Sort (Rating)", and just the name when none is selected. A
     * null or empty bean leaves the current text untouched.
     */
    public final void updateSortTitle(SearchFiltersBean.FilterBean sortBean) {
        if (sortBean == null || sortBean.getList() == null || sortBean.getList().isEmpty()) {
            return;
        }

        StringBuilder result = new StringBuilder();
        result.append(sortBean.getName());

        for (SearchFiltersBean.FilterBean.FilterItemBean item : sortBean.getList()) {
            if (item.isSelected()) {
                result.append(" (").append(item.getName()).append(")");
                break;
            }
        }
        sortTitle.setText(result.toString());
    }

    /**
     * Builds the label for a category row from all selected item names in list order, comma
     * separated, e.g. Cuisine with Thai and Pizza selected becomes "Cuisine (Thai, Pizza)", and
     * plain "Cuisine" with nothing selected. A null bean is ignored; the bean's list must be
     * non-null.
     */
    public final void updateSpliceName(SearchFiltersBean.FilterBean bean) {
        if (null == bean) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (SearchFiltersBean.FilterBean.FilterItemBean filterItemBean : bean.getList()) {
            if (filterItemBean.isSelected()) {
                if (TextUtils.isEmpty(text.toString())) {
                    text.append(filterItemBean.getName());
                } else {
                    text.append(", ").append(filterItemBean.getName());
                }
            }
        }
        if (!TextUtils.isEmpty(text.toString())) {
            bean.setSplice_name(bean.getName() + " (" + text + ")");
        } else {
            bean.setSplice_name(bean.getName());
        }
        filtersAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the category rows in the fixed order location, cuisine, restaurant type, price,
     * skipping any type that is absent, then refreshes each row's label; updateSpliceName ignores
     * the absent ones because they are null.
     */
    public final void updateSingleFilters() {
        if (singleFilterList != null && !singleFilterList.isEmpty()) {
            singleFilterList.clear();
        }
        SearchFiltersBean.FilterBean location = findFilterByType(filters, "LOCATION");
        SearchFiltersBean.FilterBean cuisine = findFilterByType(filters, "CUISINE");
        SearchFiltersBean.FilterBean rest = findFilterByType(filters, "RESTAURANT TYPE");
        SearchFiltersBean.FilterBean priceBean = findFilterByType(filters, "PRICE");
        if (location != null) {
            singleFilterList.add(location);
        }
        if (cuisine != null) {
            singleFilterList.add(cuisine);
        }
        if (rest != null) {
            singleFilterList.add(rest);
        }
        if (priceBean != null) {
            singleFilterList.add(priceBean);
        }
        filtersAdapter.setItems(singleFilterList);
        filtersAdapter.notifyDataSetChanged();
        updateSpliceName(location);
        updateSpliceName(cuisine);
        updateSpliceName(rest);
        updateSpliceName(priceBean);
    }

    /**
     * Shows every filter whose type is not in getTypeNames; when there are none, the adapter keeps
     * whatever items it had before.
     */
    public final void updateOtherFilters() {
        List<SearchFiltersBean.FilterBean> others = excludeKnownFilters(filters);
        if (others == null || others.isEmpty()) return;

        otherFiltersAdapter.setItems(others);
        otherFiltersAdapter.notifyDataSetChanged();
    }


    // ------- filter view update logic --------------
    public final void updateServiceFilter() {
        // Visibility is set on the service items before they are handed to chooseAdapter, and
        // nothing changes when the SERVICE bean is absent.
        SearchFiltersBean.FilterBean serviceBean = findFilterByType(filters, "SERVICE");
        if (serviceBean == null) return;

        updateVisibility(serviceBean);
        chooseAdapter.setItems(serviceBean.getList());
        chooseAdapter.notifyDataSetChanged();
    }

    /**
     * True for items with a unique_id other than reservation and deals; items without a unique_id
     * give false.
     */
    public final boolean isVisibleItem(SearchFiltersBean.FilterBean.FilterItemBean item) {
        return item.getUnique_id() != null && !"reservation".equals(item.getUnique_id()) && !"deals".equals(item.getUnique_id());
    }

    // vendor_type为"0"时，只显示reservation和deals服务项
    public final void updateVisibility(SearchFiltersBean.FilterBean servicesBean) {
        if (servicesBean == null || servicesBean.getList() == null) {
            return;
        }
        // For vendor_type "0" each item's visibility is the negation of isVisibleItem:
        // reservation, deals and items without a unique_id become visible, and all others are
        // hidden. For any other vendor_type the visibility flags are left as they were.
        if ("0".equals(pdtData.getVendor_type())) {
            for (int i = 0; i < servicesBean.getList().size(); i++) {
                SearchFiltersBean.FilterBean.FilterItemBean currentItem = servicesBean.getList().get(i);
                currentItem.setVisible(!isVisibleItem(currentItem));
            }
        }
    }

    /**
     * Passes the filter bean serialized in the arguments, with source "native"; a failure to show
     * the dialog is only logged.
     */
    public final void showFilterChooseDialog(SearchFiltersBean.FilterBean filterBean) {
        FlutterSearchFilterChooseFragment dialogFragment = new FlutterSearchFilterChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("aldano_filter_single_data_source", filterBean);
        bundle.putString("source", "native");
        dialogFragment.setArguments(bundle);
        try {
            dialogFragment.show(activity.getFragmentManager(), "filterChooseDialog");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * The sort dialog receives the current SORT bean, possibly null; the sort_data events handled
     * in onEventMessage carry a SORT bean back under sort_id_data.
     */
    public final void showSortDialog() {
        SearchSortFragment dialogFragment = new SearchSortFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("sort_data", findFilterByType(filters, "SORT"));
        dialogFragment.setArguments(bundle);
        try {
            dialogFragment.show(activity.getFragmentManager(), "restaurantSort");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * For each incoming selected filter, finds definitions with the same type_name and copies
     * unique_id from the definition item with the same id onto the selected item, e.g. a selected
     * SERVICE item with id 7 takes the unique_id of definition item 7. Items with no matching id
     * keep their own. Type names, item lists and definition item ids must be non-null.
     */
    public final void syncUniqueIds() {
        for (SearchFiltersBean.FilterBean filter : selectedFilters) {
            String typeName = filter.getType_name();
            for (SearchFiltersBean.FilterBean categoryFilter : filters) {
                if (!typeName.equals(categoryFilter.getType_name())) continue;
                for (SearchFiltersBean.FilterBean.FilterItemBean targetItem : filter.getList()) {
                    for (SearchFiltersBean.FilterBean.FilterItemBean defItem : categoryFilter.getList()) {
                        if (defItem.getId().equals(targetItem.getId())) {
                            targetItem.setUnique_id(defItem.getUnique_id());
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the list by writing it to an in-memory object stream and reading it back, so every
     * element and everything it refers to must be Serializable; any failure is logged and yields
     * an empty list.
     */
    public List<AldanoSearchResultFilterBean> deepCopy(List<AldanoSearchResultFilterBean> src) {
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);

            return (List<AldanoSearchResultFilterBean>) in.readObject();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return new ArrayList<>();
        }
    }

    /**
     * Adds a "Current Location" item at the top of the first LOCATION filter, with the type name
     * compared ignoring case, unless its first item already has that id, so repeated calls add it
     * once. That LOCATION list must hold at least one item.
     */
    public final void addCurrentLocationOption() {
        if (null == filters) return;
        for (SearchFiltersBean.FilterBean filter : filters) {
            if (!"LOCATION".equalsIgnoreCase(filter.getType_name())) continue;

            if (!"Current Location".equals(filter.getList().get(0).getId())) {
                SearchFiltersBean.FilterBean.FilterItemBean item =
                    new SearchFiltersBean.FilterBean.FilterItemBean();
                item.setSelected(false);
                item.setName(getString(R.string.filter_current_location));
                item.setId("Current Location");
                filter.getList().add(0, item);
            }

            return;
        }
    }

    public final void updateApplyButton() {
        // The result of isApplyEnabled is applied to the clear button.
        clearButton.setEnabled(isApplyEnabled());
    }

    /**
     * Rebuilds selectedFilters from filters, adding each whole bean that has at least one selected
     * item and skipping null beans. The list is cleared first, so it ends up empty when filters is
     * null.
     */
    public final void collectSelectedFilters() {
        selectedFilters.clear();

        if (filters == null) return;

        for (SearchFiltersBean.FilterBean originalBean : filters) {
            if (originalBean == null) continue;
            if (hasSelectedItem(originalBean)) {
                selectedFilters.add(originalBean);
            }
        }
    }

    /**
     * Returns parameters with empty strings and zero counts and times.
     */
    public final AldanoSearchResultParametersBean createDefaultParameters() {
        AldanoSearchResultParametersBean params = new AldanoSearchResultParametersBean();
        params.setSelectedPresetDate("");
        params.setSelectedAdultsNumber(0);
        params.setSelectedChildrenNumber(0);
        params.setEndTime(0L);
        params.setStartTime(0L);
        params.setSelectTimeSectionName("");
        return params;
    }

    /**
     * Returns the first bean whose type_name equals type exactly, case included; null for a null
     * or empty list or an empty type.
     */
    public final SearchFiltersBean.FilterBean findFilterByType(List<SearchFiltersBean.FilterBean> list, String type) {
        if (list == null || list.isEmpty() || TextUtils.isEmpty(type)) {
            return null;
        }

        for (SearchFiltersBean.FilterBean filter : list) {
            if (type.equals(filter.getType_name())) {
                return filter;
            }
        }
        return null;
    }

    /**
     * Types that have their own section or are otherwise kept out of the other-filters list; a new
     * list is built on each call.
     */
    public final List<String> getTypeNames() {
        List<String> typeNames = new ArrayList<>();
        typeNames.add("SORT");
        typeNames.add("AVAILABILITY");
        typeNames.add("SERVICE");
        typeNames.add("LOCATION");
        typeNames.add("CUISINE");
        typeNames.add("RESTAURANT TYPE");
        typeNames.add("PRICE");
        return typeNames;
    }

    /**
     * Returns null for a null or empty input, otherwise the filters whose type is not in
     * getTypeNames; a filter with an empty type_name counts as other because isTypeIn returns
     * false for it.
     */
    public final List<SearchFiltersBean.FilterBean> excludeKnownFilters(List<SearchFiltersBean.FilterBean> list) {
        if (list == null || list.isEmpty()) return null;
        List<String> knownFilterTypes = getTypeNames();
        List<SearchFiltersBean.FilterBean> others = new ArrayList<>();

        for (SearchFiltersBean.FilterBean filter : list) {
            if (!isTypeIn(knownFilterTypes, filter)) {
                others.add(filter);
            }
        }
        return others;
    }

    public final boolean isApplyEnabled() {
        // Any non-empty vendor_type keeps the result true whatever is selected; otherwise it
        // depends on any item in filters being selected, and the default sort selection counts.
        if (pdtData != null && !TextUtils.isEmpty(pdtData.getVendor_type())) {
            return true;
        }
        return hasAnySelected();
    }

    public final boolean hasSelectedItem(SearchFiltersBean.FilterBean filter) {
        if (filter == null || filter.getList() == null || filter.getList().isEmpty()) {
            return false;
        }

        for (SearchFiltersBean.FilterBean.FilterItemBean item : filter.getList()) {
            if (item.isSelected()) {
                return true;
            }
        }
        return false;
    }

    public final boolean hasSortSelection() {
        SearchFiltersBean.FilterBean sortFilter = findFilterByType(filters, "SORT");
        if (sortFilter == null || sortFilter.getList() == null || sortFilter.getList().isEmpty()) {
            return false;
        }

        for (SearchFiltersBean.FilterBean.FilterItemBean sortItem : sortFilter.getList()) {
            if (sortItem.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two beans match only when both have a non-empty, equal type_name; null beans never match.
     */
    public final boolean isSameType(SearchFiltersBean.FilterBean one, SearchFiltersBean.FilterBean two) {
        if (one == null || two == null) return false;
        if (TextUtils.isEmpty(one.getType_name()) || TextUtils.isEmpty(two.getType_name())) return false;
        return one.getType_name().equals(two.getType_name());
    }

    public final boolean isTypeIn(List<String> typeNames, SearchFiltersBean.FilterBean filter) {
        if (filter == null || TextUtils.isEmpty(filter.getType_name())) {
            return false;
        }

        for (String typeName : typeNames) {
            if (typeName.equals(filter.getType_name())) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one item in any filter is selected; a null or empty filters list, or null or
     * empty item lists, count as nothing selected.
     */
    public final boolean hasAnySelected() {
        if (filters == null || filters.isEmpty()) return false;
        for (SearchFiltersBean.FilterBean filter : filters) {
            List<SearchFiltersBean.FilterBean.FilterItemBean> selected = filter.getList();
            if (null == selected || selected.isEmpty()) continue;
            for (SearchFiltersBean.FilterBean.FilterItemBean item : selected) {
                if (item.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void resetPdtData() {
        pdtData = new AldanoPDTBean();
    }

    /**
     * Deselects every item in every filter except the first item of SORT, which becomes selected;
     * e.g. SORT items Popular, Rating, Price with Rating selected end with only Popular selected.
     */
    public final void selectDefaultItems() {
        if (filters == null || filters.isEmpty()) return;
        for (SearchFiltersBean.FilterBean filter : filters) {
            List<SearchFiltersBean.FilterBean.FilterItemBean> list = filter.getList();
            if (null == list || list.isEmpty()) continue;
            int size = list.size();
            for (int i = 0; i < size; i++) {
                SearchFiltersBean.FilterBean.FilterItemBean itemBean = list.get(i);
                boolean fixIndexCondition = (i == 0 && TextUtils.equals("SORT", filter.getType_name()));
                itemBean.setSelected(fixIndexCondition);
            }
        }
    }

    /**
     * pdtData is replaced by a new bean rather than edited, so vendor_type returns to whatever a
     * new AldanoPDTBean holds.
     */
    public final void resetSelection() {
        resetPdtData();
        selectDefaultItems();
    }

    public final void restoreSelections() {
        // set selected filters
        if (null != selectedFilters && !selectedFilters.isEmpty()) {
            // Each incoming bean replaces the definition of its type, so its selected flags take
            // over that whole type; beans whose type is absent from filters are dropped.
            for (SearchFiltersBean.FilterBean selectedFilter : selectedFilters) {
                replaceFilter(selectedFilter);
            }
        }
        // Makes sure a sort item is selected even when the arguments carried none.
        if (!hasSortSelection()) {
            selectDefaultSort();
        }
    }

    /**
     * Replaces every entry of the same type with oneBean itself, not a copy, so later flag changes
     * on oneBean show up in filters; a null bean, or one without a type, changes nothing.
     */
    public final void replaceFilter(SearchFiltersBean.FilterBean oneBean) {
        if (null == filters || filters.isEmpty()) return;
        for (int i = 0; i < filters.size(); i++) {
            SearchFiltersBean.FilterBean filter = filters.get(i);
            if (isSameType(filter, oneBean)) {
                filters.set(i, oneBean);
            }
        }
    }

    public final void applyFilters() {
        // selectedFilters must be rebuilt first because it is what gets serialized; options and
        // pdtData go to Flutter as JSON strings, typeId as it is.
        collectSelectedFilters();
        Map<Object, Object> paramsMap = new HashMap<>();
        paramsMap.put("options", JsonUtils.toJson(selectedFilters));
        paramsMap.put("pdtData", JsonUtils.toJson(pdtData));
        paramsMap.put("typeId", typeId);
        FlutterBoost.instance().sendEventToFlutter(BIZSEARCH_FLUTTER_CODE_OPTION_PAGE_NAME_KEY, paramsMap);
        dismiss();
    }

    @Override
    public void dismiss() {
        // If the first dismiss throws, it is tried once more, and an exception from that second
        // call propagates.
        try {
            super.dismiss();
        } catch (Exception e) {
            super.dismiss();
        }
    }
}
