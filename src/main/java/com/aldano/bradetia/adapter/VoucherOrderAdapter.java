/*
 * Shows a paged list of voucher orders as cards, followed by one load-more footer row. setOrders
 * replaces the list and appendOrders adds a page. Each call appends a blank order as the last
 * element, and getDataItemViewType turns that last position into the footer. The shared
 * loadMoreState field decides whether the footer is hidden, spinning or showing its end text, and
 * setLoadMoreState rebinds it. Each card shows its order's month header, date, item count, amount,
 * restaurant name and up to two variant rows. Tapping a variant row opens the order detail. The
 * buy-again button lists any variants that can't be re-bought, opens a shopping cart dialog with
 * the ones that can, and records an analytics event.
 */
package com.aldano.bradetia.adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.ariver.kernel.common.utils.LangResourceUtil;
import com.aldano.bradetia.activity.NewCheckoutActivity;
import com.aldano.bradetia.fragment.DealsShoppingCartDialog;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import resources.R;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NumberUtils;
import router.Router;
import tracking.TrackingEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Voucher order list adapter
 */
public class VoucherOrderAdapter extends BaseRecycleAdapter<OrderListResponseBean.OrdersBean> {

    /**
     * The same list instance is handed to the base adapter through setItems and returned by
     * getOrders, so any change to it changes what the adapter shows after the next notify. When
     * non-empty, its last element is the blank placeholder that binds as the footer.
     */
    public ArrayList<OrderListResponseBean.OrdersBean> orders = new ArrayList<>();

    public final static int ORDER_CARD_VIEW_TYPE = 1;
    // 0: hidden, 1: loading, 2: no more data
    public int loadMoreState = 0;


    /**
     * Used as the Context for strings, layout managers, nested adapters and dialogs, and as the
     * host whose support fragment manager shows the cart dialog.
     */
    public AldanoBaseActivity activity;

    public VoucherOrderAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        //注册Item
        this.registerViewHolder(ORDER_CARD_VIEW_TYPE, this, OrderCardViewHolder.class);
        // LOADING_VIEW_TYPE is an instance field declared further down, but instance initializers
        // run before the constructor body, so it already holds 2 here.
        registerViewHolder(LOADING_VIEW_TYPE, this, LoadingViewHolder.class);
        // Binds the adapter to the orders list once, so setOrders and appendOrders only need to
        // change that list in place before notifying.
        setItems(orders);
    }

    /**
     * Replaces every row with a fresh first page. The caller's list is changed too, because the
     * placeholder is added to it, so it must be a mutable list; an unmodifiable one would throw
     * UnsupportedOperationException on add.
     */
    public void setOrders(List<OrderListResponseBean.OrdersBean> newOrders) {
        orders.clear();
        if (newOrders != null) {
            //Trailing placeholder item for the load-more footer
            OrderListResponseBean.OrdersBean firstOpentag = new OrderListResponseBean.OrdersBean();
            newOrders.add(firstOpentag);
            orders.addAll(newOrders);
            // The size check counts the placeholder. For example, 9 real orders plus the
            // placeholder gives 10, so the state is 0 (footer hidden, more may load). 5 real
            // orders gives 6, so the state is 2 (no more data).
            if (newOrders.size() >= 10) {
                loadMoreState = 0;
            } else {
                loadMoreState = 2;
            }
        } else {
            // A null page leaves orders empty with no placeholder, so no footer row exists, and a
            // later appendOrders would find nothing to remove at size()-1.
            loadMoreState = 0;
        }
        setItems(orders);
        notifyDataSetChanged();
    }

    /**
     * Adds the next page below the current one. Precondition: orders must already end with a
     * placeholder from setOrders or an earlier append. On an empty list, orders.get(-1) throws
     * IndexOutOfBoundsException.
     */
    public void appendOrders(List<OrderListResponseBean.OrdersBean> newOrders) {
        if (newOrders != null) {
            // The current last element is the previous placeholder; it is dropped so that only one
            // footer row remains, at the new end of the list.
            OrderListResponseBean.OrdersBean removetag = orders.get(orders.size() - 1);
            //Remove the previous placeholder item
            orders.remove(removetag);
            //load more item
            OrderListResponseBean.OrdersBean newDatatag = new OrderListResponseBean.OrdersBean();
            newOrders.add(newDatatag);
            orders.addAll(newOrders);
            // Same threshold as setOrders, with the placeholder included in the count, applied
            // only to the new page.
            if (newOrders.size() >= 10) {
                loadMoreState = 0;
            } else {
                loadMoreState = 2;
            }
        } else {
            loadMoreState = 0;
        }
        // Re-setting the same list instance and doing a full notify rebinds both the cards and the
        // footer, so the footer picks up the new loadMoreState.
        setItems(orders);
        notifyDataSetChanged();
    }

    /**
     * Callers use this to switch the footer on its own, for example to 1 while a page is being
     * fetched. The full notify is what makes LoadingViewHolder read the new value.
     */
    public void setLoadMoreState(int loadMoreState) {
        this.loadMoreState = loadMoreState;
        this.notifyDataSetChanged();
    }

    @Override
    public int getDataItemViewType(int position) {
        // The last position reported by getItemCount is always the footer, whatever data sits
        // there, which is why both loaders append a blank order at the end. Every other position
        // is an order card.
        int pos = getItemCount() - 1;
        if (position == pos) {
            return LOADING_VIEW_TYPE;
        }
        return ORDER_CARD_VIEW_TYPE;
    }

    public int getLoadMoreState() {
        return loadMoreState;
    }

    public List<OrderListResponseBean.OrdersBean> getOrders() {
        return orders;
    }

    /**
     * Binds one order card. It keeps the bound order in itemData and its vendor list in dataList,
     * so that the click handlers, tracking helpers and cart builders all read the order currently
     * shown.
     */
    public class OrderCardViewHolder extends BaseRecycleAdapter.BaseViewHolder<OrderListResponseBean.OrdersBean> implements View.OnClickListener {

        private TextView month;
        private TextView date;
        private TextView time;
        private TextView count;
        private TextView summary;
        private TextView resName;
        private TextView viewMore;
        private TextView buyAgain;

        private OrderVariantNameAdapter variantAdapter;
        private RecyclerView variantRecycler;

        private OrderListResponseBean.OrdersBean itemData;
        private List<OrderListResponseBean.VendorListBean> dataList = new ArrayList<>();

        private OrderCardViewHolder() {}

        @Override
        public void customInit(View mCurrentView) {

            month = mCurrentView.findViewById(R.id.voucherorder_month);
            date = mCurrentView.findViewById(R.id.voucherorder_date);
            time = mCurrentView.findViewById(R.id.voucherorder_time);
            count = mCurrentView.findViewById(R.id.voucherorder_count);
            summary = mCurrentView.findViewById(R.id.voucherorder_summary);
            resName = mCurrentView.findViewById(R.id.voucherorder_ordername);
            viewMore = mCurrentView.findViewById(R.id.voucher_order_view_more);
            buyAgain = mCurrentView.findViewById(R.id.voucher_order_buy_again_button);
            buyAgain.setOnClickListener(this);
            variantRecycler = mCurrentView.findViewById(R.id.voucher_order_variant_recycler);
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            variantRecycler.setLayoutManager(layoutManager);
            variantAdapter = new OrderVariantNameAdapter(activity);
            variantRecycler.setAdapter(variantAdapter);

            // The listener reads itemData when it fires, so a tap on any variant row opens the
            // detail of whichever order the holder is bound to at that moment.
            variantAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    //Jump to order details
                    jumpToOrderDetail();
                }
            });

        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_voucherorderlist_item;
        }

        @Override
        public void showData(int position, OrderListResponseBean.OrdersBean data) {
            this.itemData = data;
            if (itemData == null) {
                return;
            }
            String curMonth = itemData.getDisplay_month();
            // The month label acts as a group header: it is shown only when this order's month
            // differs from the previous row's. For example, the months May, May, April show
            // headers at positions 0 and 2 only.
            if (position != 0) {
                // Looks up the previous order in the adapter's own list, so position must index
                // into orders.
                String preMonth = getOrders().get(position - 1).getDisplay_month();
                boolean isSameMonth = TextUtils.equals(preMonth, curMonth);
                month.setVisibility(isSameMonth ? View.GONE : View.VISIBLE);
            } else {
                month.setVisibility(View.VISIBLE);
            }
            month.setText(curMonth);
            // Date and time are joined with a single space into one label.
            date.setText(itemData.getDisplay_date() + " " + itemData.getDisplay_time());
            time.setText(itemData.getOrder_name());

            String cntStr = itemData.getItem_count();
            // The singular string is used only when the count is exactly the text "1". Any other
            // value, null included, uses the plural string.
            if ("1".equals(cntStr)) {
                count.setText(activity.getString(R.string.item_bought, cntStr));
            } else {
                count.setText(activity.getString(R.string.items_bought, cntStr));
            }

            // The pay type chooses the summary: "0" shows the paid amount, "1" shows the exchanged
            // amount, and anything else clears the text.
            if ("0".equals(itemData.getPay_type())) {
                summary.setText(itemData.getPaid_amount());
            } else if ("1".equals(itemData.getPay_type())) {
                summary.setText(itemData.getCd_exchanged());
            } else {
                summary.setText(null);
            }

            // This holds a reference to the order bean's own product list, so the selection flags
            // set below are written into the order data and stay there across rebinds.
            dataList = itemData.getProduct_list();

            if (isShowBuyAgain()) {
                buyAgain.setVisibility(View.VISIBLE);
            } else {
                buyAgain.setVisibility(View.GONE);
            }

            // These helpers all read the dataList field, so it must be assigned before they run.
            // Each of them returns early on a null or empty list and leaves its views as they
            // were.
            setDefaultSelected(dataList);
            setResName();
            setViewMore();
            setVariantName();

        }

        /**
         * Returns true as soon as any variant of any vendor has the buy-again flag "1". Vendors
         * with null or empty variant lists are skipped, and a null or empty product list gives
         * false.
         */
        private boolean isShowBuyAgain() {
            if (dataList == null || dataList.isEmpty()) {
                return false;
            }
            for (OrderListResponseBean.VendorListBean vendorListBean : dataList) {
                if (vendorListBean.getVariant_list() == null || vendorListBean.getVariant_list().isEmpty()) {
                    continue;
                }
                for (OrderListResponseBean.VariantListBean variantListBean : vendorListBean.getVariant_list()) {
                    if ("1".equals(variantListBean.getWhether_allow_buy_again())) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void clearSelected(List<OrderListResponseBean.VendorListBean> dataList) {
            //clear all item is_selected = false
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            for (OrderListResponseBean.VendorListBean data : dataList) {
                data.setIs_selected(false);
            }
        }

        /**
         * Makes sure exactly one vendor carries the selection when none does, by marking only the
         * first vendor; the loop breaks after one pass. If some vendor is already selected, the
         * flags are left untouched.
         */
        private void setDefaultSelected(List<OrderListResponseBean.VendorListBean> dataList) {
            //set default select, one item is_selected = true
            if (hasSelectedItem(dataList)) {
                return;
            }
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            for (OrderListResponseBean.VendorListBean data : dataList) {
                data.setIs_selected(true);
                break;
            }
        }

        private void setSelected(int position, List<OrderListResponseBean.VendorListBean> dataList) {
            //set position of is_selected = true
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            if (position >= dataList.size()) {
                return;
            }
            clearSelected(dataList);
            OrderListResponseBean.VendorListBean data = dataList.get(position);
            data.setIs_selected(true);
        }

        private int getSelectedPosition(List<OrderListResponseBean.VendorListBean> dataList) {
            //Returns the index of the first item that is_selected == true, or 0 if there is no explicit is_selected = true
            if (dataList == null || dataList.isEmpty()) {
                return 0;
            }
            for (int i = 0; i < dataList.size(); i++) {
                OrderListResponseBean.VendorListBean data = dataList.get(i);
                if (data.isIs_selected()) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * True if at least one vendor is flagged selected; a null or empty list counts as nothing
         * selected.
         */
        private boolean hasSelectedItem(List<OrderListResponseBean.VendorListBean> dataList) {
            if (dataList == null || dataList.isEmpty()) {
                return false;
            }
            for (OrderListResponseBean.VendorListBean data : dataList) {
                if (data.isIs_selected()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * A single vendor shows its restaurant name; two or more show a generic multiple-vouchers
         * string instead of any one name.
         */
        private void setResName() {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            if (dataList.size() == 1) {
                resName.setText(dataList.get(0).getRestaurant_name());
            } else {
                resName.setText(activity.getString(R.string.bradetia_multiple_vouchers));
            }
        }

        /**
         * Feeds the nested list with at most two variants and refreshes it; the cap comes from
         * getVariantList.
         */
        private void setVariantName() {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            variantAdapter.setItems(getVariantList());
            variantAdapter.notifyDataSetChanged();
        }

        /**
         * Flattens the variants of all vendors in order, then keeps the first two. For example,
         * vendor A with 2 variants and vendor B with 3 gives 5 entries, of which only A's two are
         * shown. subList returns a view of this local list.
         */
        private List<OrderListResponseBean.VariantListBean> getVariantList() {
            List<OrderListResponseBean.VariantListBean> variantListBeans = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) {
                return variantListBeans;
            }
            //Get all Item information
            for (OrderListResponseBean.VendorListBean vendorListBean : dataList) {
                if (vendorListBean.getVariant_list() == null) {
                    continue;
                }
                variantListBeans.addAll(vendorListBean.getVariant_list());
            }
            //card(View_More) shows only two pieces of data at most.
            if (variantListBeans.size() > 2) {
                return variantListBeans.subList(0, 2);
            }
            return variantListBeans;
        }

        /**
         * Counts variants across vendors and stops once the total passes 2, matching the two-row
         * cap above. For example, vendors with 1 and 2 variants reach 3 on the second vendor and
         * return true. Null vendors and null variant lists add nothing.
         */
        private boolean IsShowViewMore() {
            int cnt = 0;
            if (dataList == null || dataList.isEmpty()) {
                return false;
            }
            for (OrderListResponseBean.VendorListBean vendorListBean : dataList) {
                if (vendorListBean == null || vendorListBean.getVariant_list() == null) {
                    continue;
                }
                cnt += vendorListBean.getVariant_list().size();
                if (cnt > 2) {
                    return true;
                }
            }
            return false;
        }

        private void setViewMore() {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            if (IsShowViewMore()) {
                viewMore.setVisibility(View.VISIBLE);
            } else {
                viewMore.setVisibility(View.GONE);
            }
        }

        /**
         * Passes the whole bound order as a serializable extra under "orderdetail" and lets the
         * router open the detail screen by its URI.
         */
        private void jumpToOrderDetail() {
            if (itemData == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderdetail", itemData);
            Router.getInstance().openUri(activity, "DDComp://bradetia/DealsVoucherOrderDetailActivity", bundle);
        }

        /**
         * Returns one vendor code per vendor, in list order, so the entries line up by index with
         * getRestaurantUids.
         */
        private List<String> getVendorCodes(List<OrderListResponseBean.VendorListBean> dataList) {
            List<String> vendorCodes = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) {
                return vendorCodes;
            }
            for (OrderListResponseBean.VendorListBean data : dataList) {
                vendorCodes.add(data.getVendor());
            }
            return vendorCodes;
        }

        /**
         * Returns one restaurant uid per vendor, in the same order as getVendorCodes.
         */
        private List<String> getRestaurantUids(List<OrderListResponseBean.VendorListBean> dataList) {
            List<String> restaurantUids = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) {
                return restaurantUids;
            }
            for (OrderListResponseBean.VendorListBean data : dataList) {
                restaurantUids.add(data.getRestaurant_uid());
            }
            return restaurantUids;
        }

        /**
         * Collects every variant id in vendor order. When a vendor has a null or empty variant
         * list, it returns what it has so far, and later vendors are not included.
         */
        private List<String> getVariantIds(List<OrderListResponseBean.VendorListBean> dataList) {
            List<String> variantIds = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) {
                return variantIds;
            }
            for (OrderListResponseBean.VendorListBean vendorListBean : dataList) {
                if (vendorListBean.getVariant_list() == null || vendorListBean.getVariant_list().isEmpty()) {
                    return variantIds;
                }
                for (OrderListResponseBean.VariantListBean variantListBean : vendorListBean.getVariant_list()) {
                    variantIds.add(variantListBean.getVariant_id());
                }
            }
            return variantIds;
        }

        /**
         * Walks the list in the same order and with the same early return as getVariantIds, so the
         * ids and quantities line up by index.
         */
        private List<String> getVariantQuantity(List<OrderListResponseBean.VendorListBean> dataList) {
            List<String> quantityList = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) {
                return quantityList;
            }
            for (OrderListResponseBean.VendorListBean vendorListBean : dataList) {
                if (vendorListBean.getVariant_list() == null || vendorListBean.getVariant_list().isEmpty()) {
                    return quantityList;
                }
                for (OrderListResponseBean.VariantListBean variantListBean : vendorListBean.getVariant_list()) {
                    quantityList.add(variantListBean.getVariant_quantity());
                }
            }
            return quantityList;
        }

        /**
         * Sums the quantity strings through NumberUtils.parseInt. For example, "2" and "3" give 5.
         * It covers the same variants as getVariantQuantity.
         */
        private int getVariantQuantityTotal(List<OrderListResponseBean.VendorListBean> dataList) {
            int total = 0;
            if (dataList == null || dataList.isEmpty()) {
                return total;
            }
            List<String> quantityList = getVariantQuantity(dataList);
            if (quantityList == null || quantityList.isEmpty()) {
                return total;
            }
            for (String quantity : quantityList) {
                total += NumberUtils.parseInt(quantity);
            }
            return total;
        }

        /**
         * Falls back to the text "0" when no order is bound; otherwise it passes the order's total
         * amount string through unchanged.
         */
        private String getOrderValue() {
            if (itemData == null) {
                return "0";
            }
            return itemData.getPay_total_amount();
        }

        /**
         * Builds the buy-again analytics payload from the whole vendor list, unpublished variants
         * included, along with the order total and the cached user email, and sends it as the
         * click-buy-again event.
         */
        private void trackingBuyAgain(List<OrderListResponseBean.VendorListBean> dataList) {
            HashMap<String, Object> map = new HashMap<>();
            map.put("vendor_code", getVendorCodes(dataList));
            map.put("restaurantuid", getRestaurantUids(dataList));
            map.put("variant_id", getVariantIds(dataList));
            map.put("quantity", getVariantQuantity(dataList));
            map.put("quantity_total", getVariantQuantityTotal(dataList));
            map.put("order_value", getOrderValue());
            map.put("email", UserCache.getInstance().getEmail());
            AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickBuyAgainEvent, map);
        }

        private boolean getIsGiftCardType() {
            if (itemData == null) {
                return false;
            }
            List<OrderListResponseBean.VendorListBean> dataList = itemData.getProduct_list();
            if (dataList == null || dataList.isEmpty()) {
                return false;
            }
            for (OrderListResponseBean.VendorListBean vendorListBean : dataList) {
                if ("1".equals(vendorListBean.getWhether_gift_card())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Builds the cart contents from buy-again-eligible variants only (flag "1"), one LineItems
         * per variant, tagged with its vendor's data. Null vendors and null variant lists are
         * skipped.
         */
        private List<LineItems> getVariantsInfo() {
            List<LineItems> list = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) {
                return list;
            }
            for (OrderListResponseBean.VendorListBean vendorListBean : dataList) {
                if (vendorListBean == null || vendorListBean.getVariant_list() == null) {
                    continue;
                }
                for (OrderListResponseBean.VariantListBean variantListBean : vendorListBean.getVariant_list()) {
                    if (!"1".equals(variantListBean.getWhether_allow_buy_again())) {
                        continue;
                    }
                    list.add(getLineItem(vendorListBean, variantListBean));
                }
            }
            return list;
        }

        /**
         * Merges vendor-level fields (image, title, restaurant, tax, terms, gift-card flag) with
         * variant-level fields (id, price, currency, options) into one cart line. Null inputs give
         * an empty LineItems. The line is pre-checked with "1", and quantities are parsed from
         * strings.
         */
        private LineItems getLineItem(OrderListResponseBean.VendorListBean vendorListBean, OrderListResponseBean.VariantListBean variantListBean) {
            LineItems lineItems = new LineItems();
            if (vendorListBean == null || variantListBean == null) {
                return lineItems;
            }
            lineItems.setVariant_id(variantListBean.getVariant_id());
            lineItems.setWhether_checked("1");
            lineItems.setQuantity(NumberUtils.parseInt(variantListBean.getVariant_quantity()));

            LineItems.DetailsBean detailsBean = new LineItems.DetailsBean();
            detailsBean.setProduct_image(vendorListBean.getImage());
            detailsBean.setCompare_at_price(variantListBean.getCompare_at_price());
            detailsBean.setMin_quantity(NumberUtils.parseInt(variantListBean.getMin_quantity()));
            detailsBean.setPrice(variantListBean.getPrice());
            detailsBean.setProduct_id(variantListBean.getProduct_id());
            detailsBean.setProduct_type(vendorListBean.getProduct_type());
            detailsBean.setProduct_title(vendorListBean.getProduct_title());
            detailsBean.setTax_type(vendorListBean.getTax_type());
            detailsBean.setTerms(vendorListBean.getTerms());
            detailsBean.setOptions(vendorListBean.getOptions());
            detailsBean.setRestaurant_name(vendorListBean.getRestaurant_name());
            detailsBean.setProduct_location(vendorListBean.getProduct_location());
            detailsBean.setRestaurant_uid(vendorListBean.getRestaurant_uid());
            detailsBean.setVendor(vendorListBean.getVendor());
            detailsBean.setIs_gift_card(vendorListBean.getWhether_gift_card());

            detailsBean.setVariant_currency(variantListBean.getVariant_currency());
            // The variant description is option2 followed by option3, and the title is option1,
            // option2 and option3, each joined with no separator.
            detailsBean.setVariant_desc(variantListBean.getOption2() + variantListBean.getOption3());
            detailsBean.setVariant_name(variantListBean.getOption1());
            detailsBean.setVariant_title(variantListBean.getOption1() + variantListBean.getOption2() + variantListBean.getOption3());
            lineItems.setDetails(detailsBean);
            return lineItems;
        }

        private void startCheckout() {
            Intent checkOutIntent = new Intent(activity, NewCheckoutActivity.class);
            checkOutIntent.putExtra("shopping_cart_products", JsonUtils.toJson(getVariantsInfo()));
            checkOutIntent.putExtra("source", "orders_page");
            if (getIsGiftCardType()) {
                checkOutIntent.putExtra("origin_src", "4");
                checkOutIntent.putExtra("is_gift_voucher_type", true);
            }
            activity.startActivity(checkOutIntent);
        }

        /**
         * Serializes the eligible line items to JSON under "shopping_cart_products" in the
         * dialog's arguments, then shows the dialog through the activity's support fragment
         * manager.
         */
        private void showShoppingCartDialog() {
            DealsShoppingCartDialog dialog = new DealsShoppingCartDialog(activity);
            Bundle bundle = new Bundle();
            bundle.putString("shopping_cart_products", JsonUtils.toJson(getVariantsInfo()));
            dialog.setArguments(bundle);
            dialog.show(activity.getSupportFragmentManager(), "order fragment");
        }

        /**
         * Tells the user which variants will be left out before the cart opens. If the message
         * turns out empty, it goes straight to the cart dialog, so the flow always ends at the
         * cart.
         */
        private void showAutoRemoveDialog(List<OrderListResponseBean.VariantListBean> unPublishProduct) {
            String content = getMessageContent(unPublishProduct);
            if (TextUtils.isEmpty(content)) {
                showShoppingCartDialog();
                return;
            }
            // The listener passed here opens the cart dialog, so the cart appears only after the
            // message has been acknowledged.
            DialogUtils.showCancelableDialog(
                    activity,
                    "",
                    content,
                    LangResourceUtil.getString(R.string.activity_checkout_okay),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showShoppingCartDialog();
                        }
                    },
                    null);
        }

        /**
         * Returns the variants that fail the buy-again check (flag not "1", null included). This
         * is the exact complement of the filter in getVariantsInfo, so together the two lists
         * cover every variant of non-null vendors.
         */
        private List<OrderListResponseBean.VariantListBean> getUnPublishProduct() {
            List<OrderListResponseBean.VariantListBean> unPublishList = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) {
                return unPublishList;
            }
            for (OrderListResponseBean.VendorListBean vendorListBean : dataList) {
                if (vendorListBean == null) {
                    continue;
                }
                List<OrderListResponseBean.VariantListBean> list = vendorListBean.getVariant_list();
                if (list == null) {
                    continue;
                }
                for (OrderListResponseBean.VariantListBean variantListBean : list) {
                    if ("1".equals(variantListBean.getWhether_allow_buy_again())) {
                        continue;
                    }
                    unPublishList.add(variantListBean);
                }
            }
            return unPublishList;
        }

        /**
         * An empty or null list gives an empty string, which makes showAutoRemoveDialog skip its
         * message. Otherwise the result is the auto-remove text followed by one prefixed line per
         * variant name, each ending in a newline; two variants give the text plus two lines.
         */
        private String getMessageContent(List<OrderListResponseBean.VariantListBean> unPublishProduct) {
            String content = "";
            if (unPublishProduct == null || unPublishProduct.isEmpty()) {
                return content;
            }
            content = activity.getString(R.string.bradetia_auto_remove_message);
            for (OrderListResponseBean.VariantListBean variantListBean : unPublishProduct) {
                content += "\u00b7 " + variantListBean.getVariant_name() + "\n";
            }
            return content;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.voucher_order_buy_again_button) {
                List<OrderListResponseBean.VariantListBean> unPublishProduct = getUnPublishProduct();
                if (unPublishProduct.isEmpty()) {
                    showShoppingCartDialog();
                } else {
                    showAutoRemoveDialog(unPublishProduct);
                }
                trackingBuyAgain(dataList);
            }
        }
    }

    //加载更多
    public int LOADING_VIEW_TYPE = 2;

    /**
     * The footer row bound to the last position. It ignores its data item and draws its state only
     * from the adapter's loadMoreState.
     */
    public class LoadingViewHolder extends BaseRecycleAdapter.BaseViewHolder {
        public ProgressBar progressBar;
        public TextView textView;

        @Override
        public int createLayoutXml() {
            return R.layout.loadmore;
        }

        @Override
        public void customInit(View mCurrentView) {
            progressBar = (ProgressBar) mCurrentView.findViewById(R.id.load_more_progressbar);
            // Indeterminate mode makes the bar spin without needing progress values.
            progressBar.setIndeterminate(true);
            textView = (TextView) mCurrentView.findViewById(R.id.load_more_textview);
            // Applies the app's regular font to the no-more-data text.
            AppUtils.setTypefaceForViews(mCurrentView.getContext(), AldanoConstant.opensansRegularFont, textView);
        }

        @Override
        public void showData(int position, Object data) {
            //加载更多
            if (loadMoreState == 0) {
                mCurrentView.setVisibility(View.INVISIBLE);
            }//正在加载
            else if (loadMoreState == 1) {
                mCurrentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                //没有更多
            } else if (loadMoreState == 2) {
                mCurrentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }

        }
    }

}
