/*
 * Shows a bottom-sheet dialog where the user picks a sort order plus cuisine, area, price and
 * other filters for a search results page, then sends the choices back to the hosting activity.
 * The fragment lifecycle sets the order: onAttach stores the activity, onCreateDialog builds the
 * window, onCreateView registers for bus events, and onActivityCreated binds the views and then
 * loads the arguments. Incoming filter groups are deep-copied into filterData, so all edits touch
 * the copy and never the caller's beans. The copy is split into three fixed groups and a list for
 * the adapter, and every title, price button and clear-button state is read back from it. Child
 * sort and filter dialogs report back through EventBus messages, which either refresh the titles
 * or apply and close at once.
 */
package com.aldano.bizsearch.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.booking.RestaurantActions;

import com.aldano.bizsearch.adapter.AldanoFilterAndSortAdapter;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;
import com.aldano.component.basiclib.bean.AldanoSearchResultSortItemBean;
import com.aldano.component.basiclib.interfaces.ChildElementsClickListener;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;
import com.trello.rxlifecycle3.components.support.RxDialogFragment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config.R;

import app.util.DisplayUtils;
import app.util.AppUtils;
import app.util.LogUtils;

import app.json.DensityUtil;

/**
 * 多维筛选和sort的dialog
 */
public class AldanoFilterAndSortFragment extends RxDialogFragment implements View.OnClickListener, ChildElementsClickListener {

    /**
     * Host activity taken in onAttach; it builds the dialog, inflates child views, opens the child
     * dialogs and receives the result in applyFilters.
     */
    public BaseActivity activity;

    /**
     * Created in onCreateDialog; initViews looks up every view through it, so it must exist before
     * onActivityCreated runs.
     */
    public Dialog dialog;

    // 传入的筛选数据集合
    public ArrayList<AldanoSearchResultFilterBean> selectedFilterData = new ArrayList<>();

    /**
     * Working deep copy of selectedFilterData; every selection toggle, clear and apply reads or
     * writes this list.
     */
    public ArrayList<AldanoSearchResultFilterBean> filterData = new ArrayList<AldanoSearchResultFilterBean>();
    /**
     * Groups whose type is not CUISINE, AREA or PRICE; this same list object is handed to the
     * adapter and refilled in place by classifyFilters.
     */
    public ArrayList<AldanoSearchResultFilterBean> otherFilters = new ArrayList<>();

    // rvAdapter
    public AldanoFilterAndSortAdapter adapter;

    /**
     * "1" is the default sort id: hasSelectedFilter treats any other value as an active choice,
     * and clear and validation fall back to it.
     */
    public String sortId = "1";
    /**
     * Set when the sort differs from the default or was touched in this dialog; only then does
     * applyFilters add the page-specific sort key.
     */
    public boolean sortChanged = false;

    public TextView cuisineTitle;
    public View cuisineLayout;
    public TextView locationTitle;
    public View locationLayout;
    public LinearLayout priceLayout;

    public TextView sortTitle;

    public AldanoSearchResultFilterBean cuisineFilter;
    public AldanoSearchResultFilterBean locationFilter;
    public AldanoSearchResultFilterBean priceFilter;

    //清除按钮
    public Button clearButton;

    // 当前搜索的来源
    public String searchResultPage;
    /**
     * Filled once by restoreArguments from the search source page; stays empty for an unknown
     * page.
     */
    public List<AldanoSearchResultSortItemBean> sortItems = new ArrayList<>();

    /**
     * 根据是否有选中的条件更新清除按钮的可用状态
     */
    public final void updateApplyButton() {
        // Sort and all filter groups count, so a non-default sort alone keeps the clear button
        // enabled.
        boolean hasSelected = hasSelectedFilter();
        //判断清除按钮是不是可以点击
        clearButton.setEnabled(hasSelected);
    }

    /**
     * 判断是否有筛选条件被选中
     *
     * @return 是否有选中的筛选条件
     */
    public final boolean hasSelectedFilter() {
        // 检查排序是否被选中
        if (!"1".equals(sortId)) {
            // A non-default sort counts as a selection even when no filter item is selected.
            return true;
        }

        // 检查筛选条件是否被选中
        for (AldanoSearchResultFilterBean filter : filterData) {
            // filterData holds every group, including cuisine, area and price, so one pass covers
            // all filters.
            List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> list = filter.getList();
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : list) {
                if (item.isSelected()) {
                    return true;
                }
            }
        }

        // Reached when the sort is "1" and no item in any group is selected, including when
        // filterData is empty.
        return false;
    }

    @Override
    public void dismiss() {
        // If the first dismiss throws, the same call is tried once more; an exception from the
        // second attempt propagates.
        try {
            super.dismiss();
        } catch (Exception e) {
            super.dismiss();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Uses the activity saved in onAttach, which runs before this method.
        dialog = new Dialog(activity, R.style.phoneCcodeBottomDialog);
        dialog.setContentView(R.layout.bizsearch_fragment_filter_and_sort_layout2);

        // Taps on the dim area do not close the sheet; the close icon or apply must be used.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // Full width, and the screen height less 70dp, so a strip of the page stays visible
            // above the sheet; at density 3 on a 2340px screen that is 2340 - 210 = 2130px.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    DisplayUtils.getScreenHeight(activity) - DisplayUtils.dpToPx(activity, 70.0F));
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            window.setDimAmount(0.4f); // 设置遮罩的透明度
        }
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context == null) {
            // Falls back to the fragment's own activity when no context is given; both branches
            // cast to BaseActivity.
            this.activity = (BaseActivity) getActivity();
        } else {
            this.activity = (BaseActivity) context;
        }
    }

    // -------------------------UI事件处理---------------------------
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.filter_and_sort_sort_layout) {
            // Opens the sort dialog; its choice returns through a sort_data_change or
            // sort_data_update event.
            showSortDialog();
        } else if (id == R.id.filter_and_sort_location_layout) {
            // Passes the live group from filterData, which classifyFilters may have left null when
            // no AREA group came in.
            showFilterChooseDialog(locationFilter);
        } else if (id == R.id.filter_and_sort_cuisine_layout) {
            showFilterChooseDialog(cuisineFilter);
        } else if (id == R.id.filter_and_sort_close_icon) {
            //关闭弹窗
            dismiss();
        } else if (id == R.id.filter_and_sort_clear_button) {
            // Resets the sort to "1" but marks it changed, so a later apply still sends the reset
            // sort to the page.
            clearSelections();

            refreshPriceLayout();
            updateTitles();
            updateSortTitle();

            // The adapter's groups share item objects with filterData, so only a redraw is needed
            // after clearing.
            adapter.notifyDataSetChanged();

            // Everything was just cleared, so the button is disabled without calling
            // hasSelectedFilter.
            clearButton.setEnabled(false);
        } else if (id == R.id.filter_and_sort_apply_button) {
            // Refreshes the clear button before applyFilters sends the data and closes the dialog.
            updateApplyButton();
            //应用回传数据给页面
            applyFilters();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events are only handled while the
        // view exists.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // initViews must run before restoreArguments, because restoring sets titles and price
        // buttons on views that initViews binds.
        super.onActivityCreated(savedInstanceState);

        // 初始化界面
        initViews();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments the dialog keeps its defaults: sort "1", no filters, empty
            // sortItems.
            restoreArguments(arguments);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; dropping it would leave the bus holding
        // this fragment after its view is gone.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventBusMessageEvent event) {
        // Ignores events that arrive once the fragment is detached, when getString and the views
        // could not be used.
        if (!this.isAdded()) {
            return;
        }

        String messageAction = event.getMessageAction();
        switch (messageAction) {
            // The sort changed in the child dialog but is not applied; only the title here follows
            // it.
            case "sort_data_change":
                //切换sort不直接apply,只更新sort的title
                sortId = event.getExtra().getString("sort_id_data");
                sortChanged = true;
                updateSortTitle();
                break;
            // The sort is chosen and applied straight away, which also closes this dialog.
            case "sort_data_update":
                sortId = event.getExtra().getString("sort_id_data");
                sortChanged = true;

                applyFilters();
                break;
            // A filter choice in the child dialog is sent to the page immediately.
            case "sub_filter_choose_return":
                //选中相应的选项之后就直接回传了
                applyFilters();
                break;
            // The filter child closed without applying; titles and the clear button are recomputed
            // from filterData.
            case "sub_filter_choose_close_return":
                updateApplyButton();
                updateTitles();
                break;
        }
    }

    /**
     * 排序按钮的点击事件
     */
    public final void showSortDialog() {
        // Gets the current sort id and the page's options; its answer comes back as a bus event,
        // not a return value.
        AldanoSearchResultRestaurantSortFragment sortFragment
                = new AldanoSearchResultRestaurantSortFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sort_id_data", sortId);
        // The cast works because sortItems is created as an ArrayList, which is Serializable.
        bundle.putSerializable("sort_data", (Serializable) sortItems);
        sortFragment.setArguments(bundle);

        // Any exception thrown while showing the child dialog is logged and not rethrown, so the
        // click does nothing visible.
        try {
            sortFragment.show(activity.getSupportFragmentManager(), "restaurantSort");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * 筛选功能选择
     */
    public final void showFilterChooseDialog(AldanoSearchResultFilterBean filterBean) {
        // The child gets a single group under a fixed key; a null group is passed as is.
        AldanoSearchResultFilterChooseFragment subFragment = new AldanoSearchResultFilterChooseFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("aldano_filter_single_data_source", filterBean);
        subFragment.setArguments(bundle);

        try {
            subFragment.show(activity.getSupportFragmentManager(), "filterChooseDialog");
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }
    }

    /**
     * 清除选择
     */
    public final void clearSelections() {
        // Unlike toggling, clearing marks the sort as changed even though it returns to the
        // default.
        sortId = "1";
        sortChanged = true;

        // 清空所有项的 isSelected 状态
        for (AldanoSearchResultFilterBean filter : filterData) {
            // Deselects items in every group, including cuisine, area and price, since all live in
            // filterData.
            for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item : filter.getList()) {
                item.setSelected(false);
            }
        }
    }

    /**
     * 这里用深度复制的方式避免修改原来传递进来的数据
     */
    public List<AldanoSearchResultFilterBean> deepCopy(List<AldanoSearchResultFilterBean> original) {
        // Writing the list out and reading it back builds new bean objects, so edits to the copy
        // leave the caller's list unchanged; every bean it reaches must be Serializable.
        try {
            // Serialize the original list to a byte array
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(original);

            // Deserialize the byte array back to a new list
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (List<AldanoSearchResultFilterBean>) ois.readObject();
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            // On any failure the copy is empty, so the dialog then shows no filter groups.
            return new ArrayList<>();
        }
    }

    /**
     * 筛选条件的名字拼接
     *
     * @param items 条件列表
     * @return 名称拼接
     */
    @NonNull
    public final String joinSelectedNames(List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items) {
        // Joins only the selected names with ", "; items A (selected), B, C (selected) give "A,
        // C", and no selection gives "".
        StringBuilder stringBuilder = new StringBuilder();
        for (AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean itemBean : items) {
            if (itemBean.isSelected()) {
                // An empty builder marks the first name, which gets no leading separator.
                if (TextUtils.isEmpty(stringBuilder.toString())) {
                    stringBuilder.append(itemBean.getName());
                } else {
                    stringBuilder.append(", ").append(itemBean.getName());
                }
            }
        }
        return stringBuilder.toString();
    }

    public final void applyFilters() {
        Bundle bundle = new Bundle();
        // Always sends the whole working copy, selected or not, under the same key used for the
        // incoming data.
        bundle.putSerializable("aldano_selected_filter_data_of", filterData);

        // The page-specific key is added only for the three known pages and only when sortChanged;
        // for example page_delivery with sort "3" adds delivery_sort_id_data = "3".
        if (sortChanged) {
            // 对应的页面排序进行回传
            if (TextUtils.equals(searchResultPage, "page_reservation")) {
                bundle.putString("reservation_sort_id_data", sortId);

            } else if (TextUtils.equals(searchResultPage, "page_delivery")) {
                bundle.putString("delivery_sort_id_data", sortId);

            } else if (TextUtils.equals(searchResultPage, "page_deals")) {
                bundle.putString("deals_sort_id_data", sortId);
            }
        }

        // The generic sort key is always included, whether or not the sort changed.
        bundle.putString("sort_id_data", sortId);
        // 1143 is the request code the activity receives with the bundle; the dialog closes right
        // after.
        activity.onDataReceive(1143, bundle);

        dismiss();
    }

    /**
     * 初始化界面
     */
    public final void initViews() {
        // All lookups go through the dialog, because the layout was set on the dialog in
        // onCreateDialog.
        ImageView closeIcon = dialog.findViewById(R.id.filter_and_sort_close_icon);
        TextView title = dialog.findViewById(R.id.filter_and_sort_title);
        title.setText(getString(R.string.aldano_book_quick_filter_title));

        // 价格数据真正的载体
        this.priceLayout = dialog.findViewById(R.id.filter_and_sort_price_layout);

        //sort相关
        sortTitle = dialog.findViewById(R.id.filter_and_sort_sort_title);
        View sortLayout = dialog.findViewById(R.id.filter_and_sort_sort_layout);

        //location相关
        locationTitle = dialog.findViewById(R.id.filter_and_sort_location_title);
        locationLayout = dialog.findViewById(R.id.filter_and_sort_location_layout);

        //cuisine相关
        cuisineTitle = dialog.findViewById(R.id.filter_and_sort_cuisine_title);
        cuisineLayout = dialog.findViewById(R.id.filter_and_sort_cuisine_layout);

        // 应用按钮
        Button applyButton = dialog.findViewById(R.id.filter_and_sort_apply_button);
        // 清除按钮
        clearButton = dialog.findViewById(R.id.filter_and_sort_clear_button);

        // 数据list
        RecyclerView recyclerView = dialog.findViewById(R.id.filter_and_sort_recycler);

        //初始化adapter
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The fragment itself is the listener, so item clicks in the list reach
        // onChildElementClick.
        adapter = new AldanoFilterAndSortAdapter(activity, this);
        recyclerView.setAdapter(adapter);
        //分发数据
        adapter.setItems(otherFilters);
        // At this point otherFilters is still empty, as restoreArguments runs after initViews.
        adapter.notifyDataSetChanged();

        sortLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        cuisineLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        applyButton.setOnClickListener(this);
    }

    /**
     * 恢复数据和状态
     */
    public final void restoreArguments(Bundle arguments) {
        // A missing sort id falls back to the default "1".
        sortId = arguments.getString("sort_id_data", "1");
        if (!TextUtils.equals(sortId, "1")) {
            // Set before validation, so an id that validateSortId resets to "1" still counts as
            // changed.
            sortChanged = true;
        }

        // 根据原来搜索的页面加载sort的选项
        searchResultPage = arguments.getString("search_result_page");
        if (TextUtils.equals(searchResultPage, "page_reservation")) {
            // The options depend on the page the search came from; any other page leaves sortItems
            // empty.
            sortItems.addAll(RestaurantActions.getInstance(AldanoBaseApplication.instance).getPriceSortItems());
        } else if (TextUtils.equals(searchResultPage, "page_delivery")) {
            sortItems.addAll(RestaurantActions.getInstance(AldanoBaseApplication.instance).getDeliverySortItems());
        } else if (TextUtils.equals(searchResultPage, "page_deals")) {
            sortItems.addAll(RestaurantActions.getInstance(AldanoBaseApplication.instance).getBasicSortItems());
        }

        //验证sort的id是否是有效的.
        validateSortId();
        //sort title
        updateSortTitle();

        // Only an ArrayList is accepted; any other or missing value leaves selectedFilterData
        // empty.
        Serializable dataObj = arguments.getSerializable("aldano_selected_filter_data_of");
        if (dataObj instanceof ArrayList) {
            selectedFilterData.addAll((ArrayList) dataObj);
        }

        // With no incoming groups, the cuisine, area and price fields stay null and the layouts
        // keep their default visibility.
        if (selectedFilterData != null && !selectedFilterData.isEmpty()) {
            // 对入参数据进行深度复制
            filterData.addAll(deepCopy(selectedFilterData));

            //分类填充
            classifyFilters();

            // Titles are set after classifyFilters, because they read the three group fields it
            // assigns.
            updateTitles();
            refreshPriceLayout();
        }

        //判断清除按钮是否可点击
        updateApplyButton();
    }

    /**
     * 校验sort的id
     */
    public final void validateSortId() {
        // A linear search over sortItems; with an empty list no id matches and the sort becomes
        // "1".
        boolean idExists = false;
        for (int i = 0; i < sortItems.size(); i++) {
            if (TextUtils.equals(sortItems.get(i).getSortOrderId(), sortId)) {
                idExists = true;
                break;
            }
        }

        if (!idExists) {
            // For example, "5" with page_deals options that lack "5" becomes "1", while
            // sortChanged stays true.
            sortId = "1";
        }
    }

    /**
     * 更新sort的title
     */
    public final void updateSortTitle() {
        // Starts with the sort_by_str_3 text and adds " (title)" for the matching option; with no
        // match only the prefix is shown.
        StringBuilder sortText = new StringBuilder();
        //拼接成"sort by (.....)"的格式
        sortText.append(getString(R.string.sort_by_str_3));

        for (AldanoSearchResultSortItemBean itemBean : sortItems) {
            String id = itemBean.getSortOrderId();
            // Every option with a matching id is appended, so duplicate ids would show more than
            // one title.
            if (sortId.equals(id)) {
                sortText.append(" (");
                sortText.append(itemBean.getTitle());
                sortText.append(")");
            }
        }
        sortTitle.setText(sortText.toString());
    }


// 分类存储数据源
    public final void classifyFilters() {
        // Cleared first so a group missing from this data does not keep a value from an earlier
        // call.
        cuisineFilter = null;
        locationFilter = null;
        priceFilter = null;

        // Cleared in place, keeping the same list object the adapter was given.
        otherFilters.clear();

        // Type names match without regard to case; if two groups share a type, the later one wins.
        for (int i = 0; i < filterData.size(); i++) {
            AldanoSearchResultFilterBean filterBean = filterData.get(i);

            //先把要折叠的上一次记录的操作给刷新为false
            filterBean.setShowLong(false);

            // These three groups have their own controls at the top and are kept out of the
            // adapter's list.
            if ("CUISINE".equalsIgnoreCase(filterBean.getType_name())) {
                cuisineFilter = filterBean;

            } else if ("AREA".equalsIgnoreCase(filterBean.getType_name())) {
                locationFilter = filterBean;

            } else if ("PRICE".equalsIgnoreCase(filterBean.getType_name())) {
                priceFilter = filterBean;

            } else {
                otherFilters.add(filterBean);
            }
        }
    }

    /**
     * 更新三个筛选条件的title
     */
    public final void updateTitles() {
        // A missing group hides its row; nothing in this method makes it visible again.
        if (cuisineFilter == null) {
            cuisineLayout.setVisibility(View.GONE);
        } else {
            updateFilterTitle(cuisineFilter, cuisineTitle, getString(R.string.activity_new_search_top_matches_cuisine_type));
        }

        if (locationFilter == null) {
            locationLayout.setVisibility(View.GONE);
        } else {
            updateFilterTitle(locationFilter, locationTitle, getString(R.string.activity_new_search_top_matches_location_type));
        }

        // Only hides the price row; refreshPriceLayout is what makes it visible when there are
        // items.
        if (priceFilter == null || priceFilter.getList() == null || priceFilter.getList().isEmpty()) {
            priceLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 设置筛选条件的title,有选中项时在后面拼接选中项的名称
     */
    public final void updateFilterTitle(AldanoSearchResultFilterBean filterBean, TextView titleView, String title) {
        // With selections the title reads like "Title (A, C)"; with none only the plain title is
        // shown.
        String selectedText = joinSelectedNames(filterBean.getList());
        if (TextUtils.isEmpty(selectedText)) {
            titleView.setText(title);
        } else {
            titleView.setText(title + " (" + selectedText + ")");
        }
    }

    /**
     * 构建顶部价格筛选的选项
     */
    public final void refreshPriceLayout() {
        //先把内容都删除再重新添加
        priceLayout.removeAllViews();

        // With no price items the row is just emptied, and its visibility is left as it was.
        if (priceFilter == null || priceFilter.getList() == null || priceFilter.getList().isEmpty()) {
            return;
        }

        // Children alternate item, divider, item, so three price options give five child views.
        priceLayout.setVisibility(View.VISIBLE);
        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> itemBeans = priceFilter.getList();
        for (int index = 0; index < itemBeans.size(); index++) {
            priceLayout.addView(createPriceItemView(index, itemBeans.get(index)));

            //保证最后一项是不带分隔线
            if (index != itemBeans.size() - 1) {
                //添加分隔线
                priceLayout.addView(createDivider());
            }
        }
    }

    /**
     * 生成分割线
     *
     * @return 分割线对应的view
     */
    @NonNull
    public final View createDivider() {
        // Vertical 1dp line that fills the row's height between two price buttons.
        View divider = new View(activity);
        //直接使用了dp -> px 的工具类
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dp2px(1.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(activity.getResources().getColor(R.color.aldanoDarkestGray4));
        return divider;
    }

    @NonNull
    public final TextView createPriceItemView(int index, AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item) {
        TextView priceItemView = new TextView(activity);
        priceItemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        AppUtils.setTypeface(activity, priceItemView, -101);

        // Zero width with weight 1 gives every price button an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        params.weight = 1;

        priceItemView.setLayoutParams(params);
        priceItemView.setGravity(Gravity.CENTER);
        priceItemView.setPadding(0, DensityUtil.dp2px(12.0F), 0, DensityUtil.dp2px(12.0F));

        //判断价格选项是左中右哪种形式
        if (item.isSelected()) {
            priceItemView.setTextColor(activity.getResources().getColor(R.color.aldanoWhite));
            // Index 0 gets the rounded left edge and the last index the rounded right edge; with a
            // single option the left-edge branch wins.
            if (index == 0) {
                priceItemView.setBackground(activity.getResources().getDrawable(R.drawable.around_bg_6c7092_left_edge_4r));

            } else if (index == priceFilter.getList().size() - 1) {
                priceItemView.setBackground(activity.getResources().getDrawable(R.drawable.around_bg_6c7092_right_edge_4r));

            } else {
                priceItemView.setBackgroundResource(R.color.aldanoDarkestGray4);
            }

        } else {
            priceItemView.setTextColor(activity.getResources().getColor(R.color.aldanoDarkestGray4));
            if (index == 0) {
                priceItemView.setBackground(activity.getResources().getDrawable(R.drawable.around_bg_white_left_edge_4r));

            } else if (index == priceFilter.getList().size() - 1) {
                priceItemView.setBackground(activity.getResources().getDrawable(R.drawable.around_bg_white_right_edge_4r));

            } else {
                priceItemView.setBackgroundResource(R.color.aldanoWhite);
            }
        }

        priceItemView.setText(item.getName());
        // The index is stored as the tag and also captured by the click lambda below.
        priceItemView.setTag(index);
        priceItemView.setOnClickListener(view -> onPriceItemClick(index, view));

        return priceItemView;
    }

    /**
     * The clicked view is not used; only the index matters.
     */
    private void onPriceItemClick(int index, View view) {
        togglePriceItem(index);
    }

    /**
     * 切换价格项
     *
     * @param index 价格选项的索引
     */
    public final void togglePriceItem(int index) {
        // Guard for clicks when no price group exists.
        if (priceFilter == null || priceFilter.getList() == null || priceFilter.getList().isEmpty()) {
            return;
        }

        List<AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean> items = priceFilter.getList();
        AldanoSearchResultFilterBean.AldanoSearchResultFilterItemBean item = items.get(index);
        // Flips only this option, so several price levels can be selected at once.
        item.setSelected(!item.isSelected());

        //刷新列表，清除按钮更新
        refreshPriceLayout();
        // The price row is rebuilt but the titles are not touched, since price has no title text.
        updateApplyButton();
    }

    /**
     * 当前项selected状态改变的监听回调
     */
    @Override
    public void onChildElementClick(AldanoSearchResultFilterBean filterBean, int childPosition) {
        //注意刷新状态
        updateApplyButton();
    }
}
