/*
 * Feeds a RecyclerView with voucher orders, followed by one footer row that shows load-more
 * progress. setOrders replaces the list and appendOrders extends it. Each adds an empty order bean
 * at the end as the footer and sets loadState from the batch size before refreshing.
 * getDataItemViewType sends the last position to LoadingViewHolder, which reads loadState, and
 * every other position to OrderCardViewHolder. OrderCardViewHolder binds one order and handles
 * buy-again: it turns the order's rebuyable variants into cart line items, may first warn about
 * variants that can't be rebought, opens a cart dialog and sends an analytics event.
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
import com.aldano.bradetia.fragment.DealsNewShoppingCartDialog;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.adapter.baserecycleadapter.CubeRecyclerViewAdapter;

import resources.R;

import router.Router;

import tracking.TrackingEvents;

import app.analytics2.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.cache.UserCache;

import app.util.AppUtils;
import app.util.NumberUtils;
import app.util.DialogUtils;

import app.json.JsonUtils;

public class NewVoucherOrderAdapter extends BaseRecycleAdapter<OrderListResponseBean.OrdersBean> {
    public static final int orderViewType = 1;
    /**
     * Backing list given to the base adapter. After setOrders or appendOrders, its last element is
     * the placeholder footer bean, and callers of getOrders see that footer too.
     */
    public ArrayList<OrderListResponseBean.OrdersBean> orders = new ArrayList<>();
    /**
     * Only the footer reads this value. setOrders and appendOrders set it to 2 when a batch,
     * counted with its footer, has fewer than ten entries, and to 0 otherwise.
     */
    public int loadState = 0;
    public int loadingViewType = 2;
    public BaseActivity activity;

    /**
     * Registers both view types with their holder classes against this adapter. The still-empty
     * orders list is handed to the base adapter before any data arrives.
     */
    public NewVoucherOrderAdapter(BaseActivity activity) {
        this.activity = activity;
        registerViewHolder(orderViewType, this, OrderCardViewHolder.class);
        registerViewHolder(loadingViewType, this, LoadingViewHolder.class);
        setItems(orders);
    }

    /**
     * The caller's list is changed: the footer bean is added to it before its contents are copied
     * in. The size check counts that footer. Nine orders plus the footer give ten, so loadState
     * becomes 0, while eight orders give nine and loadState becomes 2. A null list empties the
     * adapter, footer included, and sets loadState to 0.
     */
    public void setOrders(List<OrderListResponseBean.OrdersBean> listBeans) {
        orders.clear();
        if (listBeans != null) {
            OrderListResponseBean.OrdersBean footerBean = new OrderListResponseBean.OrdersBean();
            listBeans.add(footerBean);
            orders.addAll(listBeans);
            if (listBeans.size() >= 10) {
                loadState = 0;
            } else {
                loadState = 2;//加载全部完毕
            }
        } else {
            loadState = 0;
        }
        setItems(orders);
        this.notifyDataSetChanged();
    }

    /**
     * Redraws every row with notifyDataSetChanged, although only the footer depends on the new
     * state.
     */
    public void setLoadState(int state) {
        this.loadState = state;
        this.notifyDataSetChanged();
    }

    @Override
    public int getDataItemViewType(int position) {
        // The last row is always treated as the footer, whatever bean it holds. This depends on
        // setOrders and appendOrders keeping the footer bean last.
        if (position == getItemCount() - 1) {
            return loadingViewType;
        }
        return orderViewType;
    }

    /**
     * Precondition: orders must already end with a footer from an earlier setOrders call. The last
     * element is removed first, and on an empty list orders.get throws. As in setOrders, the new
     * footer is appended to the caller's batch and the ten-entry check includes it. A null batch
     * keeps the old footer and only resets loadState to 0.
     */
    public void appendOrders(List<OrderListResponseBean.OrdersBean> listBeans) {
        if (listBeans != null) {
            orders.remove(orders.get(orders.size() - 1));
            OrderListResponseBean.OrdersBean footerBean = new OrderListResponseBean.OrdersBean();
            listBeans.add(footerBean);
            orders.addAll(listBeans);
            if (listBeans.size() >= 10) {
                loadState = 0;
            } else {
                loadState = 2;//加载全部完毕
            }
        } else {
            loadState = 0;
        }
        setItems(orders);
        this.notifyDataSetChanged();
    }

    public int getLoadState() {
        return loadState;
    }

    public List<OrderListResponseBean.OrdersBean> getOrders() {
        return orders;
    }

    /**
     * Footer row inflated from R.layout.loadmore, holding a progress bar and a text view whose
     * visibility follows the adapter's loadState.
     */
    public class LoadingViewHolder extends BaseRecycleAdapter.BaseViewHolder {

        public ProgressBar progressBar;
        public TextView textView;

        @Override
        public void customInit(View view) {
            // The bar is indeterminate because the footer never reports an amount of progress,
            // only that loading is happening.
            progressBar = (ProgressBar) view.findViewById(R.id.load_more_progressbar);
            progressBar.setIndeterminate(true);
            textView = (TextView) view.findViewById(R.id.load_more_textview);
            AppUtils.setTypefaceForViews(view.getContext(), AldanoConstant.opensansRegularFont, textView);
        }

        @Override
        public void showData(int position, Object data) {
            // State 0 makes the whole footer row invisible, and states 1 and 2 show it again.
            mCurrentView.setVisibility(View.VISIBLE);
            // A loadState other than 0, 1 or 2 leaves the progress bar and text as they were last
            // set, so a recycled footer keeps its previous look.
            if (NewVoucherOrderAdapter.this.loadState == 0) {
                mCurrentView.setVisibility(View.INVISIBLE);
            } else if (NewVoucherOrderAdapter.this.loadState == 1) {
                progressBar.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
            } else if (NewVoucherOrderAdapter.this.loadState == 2) {
                progressBar.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.loadmore;
        }
    }

    /**
     * Binds one order card. dataList and itemData hold the order from the latest showData call,
     * and the click handlers read them later, so any action always uses the order currently shown.
     */
    public class OrderCardViewHolder extends BaseRecycleAdapter.BaseViewHolder<OrderListResponseBean.OrdersBean> implements View.OnClickListener {

        private TextView month, date, time, count, summary;
        private TextView resName, viewMore;
        private TextView buyAgain;
        private OrderVariantNameAdapter variantAdapter;
        private RecyclerView variantRecycler;
        /**
         * Set on each bind to the order's own product list, not a copy, so the selection flags
         * written by setDefaultSelected stay in the order beans.
         */
        private List<OrderListResponseBean.VendorListBean> dataList = new ArrayList<>();
        /**
         * Stored before the null check in showData, so binding a null bean clears it and
         * jumpToOrderDetail then does nothing.
         */
        private OrderListResponseBean.OrdersBean itemData;

        private OrderCardViewHolder() {
        }

        @Override
        public void customInit(View view) {
            month = (TextView) view.findViewById(R.id.voucherorder_month);
            date = (TextView) view.findViewById(R.id.voucherorder_date);
            time = (TextView) view.findViewById(R.id.voucherorder_time);
            count = (TextView) view.findViewById(R.id.voucherorder_count);
            summary = (TextView) view.findViewById(R.id.voucherorder_summary);
            resName = (TextView) view.findViewById(R.id.voucherorder_ordername);
            viewMore = (TextView) view.findViewById(R.id.voucher_order_view_more);
            buyAgain = (TextView) view.findViewById(R.id.voucher_order_buy_again_button);
            buyAgain.setOnClickListener(this);
            variantRecycler = (RecyclerView) view.findViewById(R.id.voucher_order_variant_recycler);
            // The nested variant list scrolls vertically inside the card and has its own adapter,
            // created once per holder and reused on every bind.
            LinearLayoutManager manager = new LinearLayoutManager(NewVoucherOrderAdapter.this.activity);
            manager.setOrientation(RecyclerView.VERTICAL);
            variantRecycler.setLayoutManager(manager);
            variantAdapter = new OrderVariantNameAdapter(NewVoucherOrderAdapter.this.activity);
            variantRecycler.setAdapter(variantAdapter);
            // Tapping any variant row opens the detail screen of the order bound at click time,
            // because jumpToOrderDetail reads itemData only when called.
            variantAdapter.setOnItemClickListener(new CubeRecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onClick(View view, int position) {
                    jumpToOrderDetail();
                }
            });
        }

        @Override
        public void onClick(View v) {
            // Only the buy-again button is handled. If every variant can be rebought, the cart
            // dialog opens at once; otherwise a warning listing the excluded variants comes first.
            // The tracking event is sent right after either dialog is shown, before the user
            // responds to it.
            if (v.getId() == R.id.voucher_order_buy_again_button) {
                List<OrderListResponseBean.VariantListBean> variantNames = getUnPublishProduct();
                if (variantNames.isEmpty()) {
                    showShoppingCartDialog();
                } else {
                    showAutoRemoveDialog(variantNames);
                }
                trackingBuyAgain(dataList);
            }
        }

        @Override
        public void showData(int position, OrderListResponseBean.OrdersBean dataBean) {
            this.itemData = dataBean;
            if (dataBean == null) {
                return;
            }
            String display_month = dataBean.getDisplay_month();
            // The month header appears only when the month differs from the previous order's. For
            // orders in March, March and April, the header shows on the first and third cards. The
            // first card always shows it.
            if (position != 0) {
                String beforMonth = getOrders().get(position - 1).getDisplay_month();
                month.setVisibility(TextUtils.equals(beforMonth, display_month) ? View.GONE : View.VISIBLE);
            } else {
                month.setVisibility(View.VISIBLE);
            }
            month.setText(display_month);
            date.setText(itemData.getDisplay_date() + " " + itemData.getDisplay_time());
            time.setText(itemData.getOrder_name());
            String item_count = itemData.getItem_count();
            // Only the exact string "1" gets the singular text. "0", null or any other value takes
            // the plural string.
            if ("1".equals(item_count)) {
                count.setText(NewVoucherOrderAdapter.this.activity.getString(R.string.item_bought, item_count));
            } else {
                count.setText(NewVoucherOrderAdapter.this.activity.getString(R.string.items_bought, item_count));
            }
            // Pay type "0" shows the paid amount and "1" shows the getCd_exchanged value. Anything
            // else, including null, clears the summary so a recycled card keeps no old text.
            if ("0".equals(dataBean.getPay_type())) {
                summary.setText(itemData.getPaid_amount());
            } else if ("1".equals(dataBean.getPay_type())) {
                summary.setText(itemData.getCd_exchanged());
            } else {
                summary.setText(null);
            }
            dataList = itemData.getProduct_list();

            // Visible when at least one variant of any vendor has whether_allow_buy_again equal to
            // "1".
            if (isShowBuyAgain()) {
                buyAgain.setVisibility(View.VISIBLE);
            } else {
                buyAgain.setVisibility(View.GONE);
            }

            // setDefaultSelected runs on every bind but writes only when no vendor is selected
            // yet, so a selection already stored in the beans survives rebinding. The three view
            // setters after it return early on a null or empty dataList and leave their views
            // unchanged.
            setDefaultSelected(dataList);
            setResName();
            setViewMore();
            setVariantName();
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_voucherorderlist_item;
        }

        /**
         * Passes the whole order bean under "orderdetail" as a Serializable, and the Router opens
         * the detail screen from its URI.
         */
        private void jumpToOrderDetail() {
            if (itemData == null) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderdetail", itemData);
            Router.getInstance().openUri(NewVoucherOrderAdapter.this.activity, "DDComp://bradetia/DealsVoucherOrderDetailActivity", bundle);

        }

        /**
         * Walks vendors in order and stops at the first rebuyable variant. Vendors with null or
         * empty variant lists are skipped, and a null or empty dataList gives false.
         */
        private boolean isShowBuyAgain() {
            if (dataList != null && !dataList.isEmpty()) {
                for (OrderListResponseBean.VendorListBean bean : dataList) {
                    if (bean.getVariant_list() == null || bean.getVariant_list().isEmpty()) {
                        continue;
                    }
                    for (OrderListResponseBean.VariantListBean childBean : bean.getVariant_list()) {
                        if ("1".equals(childBean.getWhether_allow_buy_again())) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }

        private boolean hasAvailableVariant(OrderListResponseBean.VendorListBean bean) {
            if (bean == null) {
                return false;
            }
            if (bean.getVariant_list() == null || bean.getVariant_list().isEmpty()) {
                return false;
            }
            for (OrderListResponseBean.VariantListBean childBean : bean.getVariant_list()) {
                if ("1".equals(childBean.getWhether_allow_buy_again())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * One vendor shows its restaurant name. Two or more show the shared multiple-vouchers
         * string instead of any single name.
         */
        private void setResName() {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            if (dataList.size() == 1) {
                resName.setText(dataList.get(0).getRestaurant_name());
            } else {
                resName.setText(NewVoucherOrderAdapter.this.activity.getString(R.string.bradetia_multiple_vouchers));
            }
        }

        /**
         * Marks only the first vendor as selected, and only when none is selected yet. The
         * iterator is used just to fetch that first element.
         */
        private void setDefaultSelected(List<OrderListResponseBean.VendorListBean> dataList) {
            if (hasSelectedItem(dataList)) {
                return;
            }
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            Iterator<OrderListResponseBean.VendorListBean> iterator = dataList.iterator();
            if (iterator.hasNext()) {
                OrderListResponseBean.VendorListBean bean = iterator.next();
                bean.setIs_selected(true);
            }
        }

        /**
         * True once any vendor bean has its selected flag set. A null or empty list gives false,
         * which lets setDefaultSelected reach its own empty check.
         */
        private boolean hasSelectedItem(List<OrderListResponseBean.VendorListBean> dataList) {
            if (dataList == null || dataList.isEmpty()) {
                return false;
            }
            for (OrderListResponseBean.VendorListBean bean : dataList) {
                if (bean.isIs_selected()) {
                    return true;
                }
            }
            return false;
        }

        private void setSelected(int position, List<OrderListResponseBean.VendorListBean> dataList) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            if (position >= dataList.size()) {
                return;
            }
            clearSelected(dataList);
            OrderListResponseBean.VendorListBean select = dataList.get(position);
            select.setIs_selected(true);
        }

        private void clearSelected(List<OrderListResponseBean.VendorListBean> dataList) {
            if (dataList == null || dataList.isEmpty()) {
                return;
            }
            for (OrderListResponseBean.VendorListBean bean : dataList) {
                bean.setIs_selected(false);
            }
        }

        private int getSelectedPosition(List<OrderListResponseBean.VendorListBean> dataList) {
            if (dataList == null || dataList.isEmpty()) {
                return 0;
            }
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isIs_selected()) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Builds a new dialog on each call. The line items from getVariantsInfo go to it as JSON
         * under "shopping_cart_products", and it is shown through the activity's support fragment
         * manager with the tag "order fragment".
         */
        private void showShoppingCartDialog() {
            DealsNewShoppingCartDialog shoppingCartDialog = new DealsNewShoppingCartDialog(NewVoucherOrderAdapter.this.activity);
            Bundle bundle = new Bundle();
            bundle.putString("shopping_cart_products", JsonUtils.toJson(getVariantsInfo()));
            shoppingCartDialog.setArguments(bundle);
            shoppingCartDialog.show(NewVoucherOrderAdapter.this.activity.getSupportFragmentManager(), "order fragment");
        }

        /**
         * An empty message skips the warning and opens the cart dialog directly. Otherwise the
         * listener passed with the okay text opens the cart dialog when clicked, so the cart
         * appears only after the user confirms.
         */
        private void showAutoRemoveDialog(List<OrderListResponseBean.VariantListBean> variantNames) {
            String messageContent = getMessageContent(variantNames);
            if (TextUtils.isEmpty(messageContent)) {
                showShoppingCartDialog();
                return;
            }
            DialogUtils.showDialog(NewVoucherOrderAdapter.this.activity, "", messageContent,
                    LangResourceUtil.getString(R.string.activity_checkout_okay), null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showShoppingCartDialog();
                        }
                    }, null);
        }

        /**
         * Adds one line per variant to the localized intro text: a middle dot, a space, the
         * variant name and a newline. For variants A and B, the result is the intro followed by "·
         * A\n· B\n". A null or empty list returns an empty string, which makes
         * showAutoRemoveDialog skip the warning.
         */
        private String getMessageContent(List<OrderListResponseBean.VariantListBean> variantNames) {
            if (variantNames == null || variantNames.isEmpty()) return "";
            String message = NewVoucherOrderAdapter.this.activity.getString(R.string.bradetia_auto_remove_message);
            for (OrderListResponseBean.VariantListBean variant : variantNames) {
                message = message + "\u00b7 " + variant.getVariant_name() + "\n";
            }
            return message;
        }

        /**
         * Returns at most two variants for the card. With vendors holding 2 and 3 variants, the
         * five are joined and only the first vendor's two remain.
         */
        private List<OrderListResponseBean.VariantListBean> getVariantList() {
            List<OrderListResponseBean.VariantListBean> variantList = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) return variantList;
            for (OrderListResponseBean.VendorListBean bean : dataList) {
                // The variant lists are joined in vendor order. A vendor with a null variant list
                // is skipped.
                if (bean.getVariant_list() == null) {
                    continue;
                }
                variantList.addAll(bean.getVariant_list());
            }
            // subList keeps entries 0 and 1 of the joined list. IsShowViewMore uses the same
            // cutoff of two to decide whether the view-more label appears.
            if (variantList.size() > 2) {
                variantList = variantList.subList(0, 2);
            }
            return variantList;
        }

        /**
         * Replaces the nested adapter's items with the capped list and redraws it, so a recycled
         * card never shows the previous order's variants when dataList has entries.
         */
        private void setVariantName() {
            if (dataList == null || dataList.isEmpty()) return;
            variantAdapter.setItems(getVariantList());
            variantAdapter.notifyDataSetChanged();
        }

        /**
         * Shows the view-more label only when more variants exist than the two the card lists.
         */
        private void setViewMore() {
            if (dataList == null || dataList.isEmpty()) return;

            if (IsShowViewMore()) {
                viewMore.setVisibility(View.VISIBLE);
            } else {
                viewMore.setVisibility(View.GONE);
            }
        }

        /**
         * Counts variants across vendors and returns true as soon as the running total passes two.
         * For vendors with 1 and 2 variants, the count reaches 3 at the second vendor. Null
         * vendors and null variant lists add nothing.
         */
        private boolean IsShowViewMore() {
            if (dataList == null || dataList.isEmpty()) return false;
            int count = 0;
            for (OrderListResponseBean.VendorListBean bean : dataList) {
                if (bean == null || bean.getVariant_list() == null) {
                    continue;
                }
                count += bean.getVariant_list().size();
                if (count > 2) {
                    return true;
                }
            }
            return false;
        }

        private List<OrderListResponseBean.VariantListBean> getUnPublishProduct() {
            // variants that can no longer be bought again
            List<OrderListResponseBean.VariantListBean> variantNames = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) return variantNames;
            for (OrderListResponseBean.VendorListBean bean : dataList) {
                if (bean == null || bean.getVariant_list() == null) {
                    continue;
                }
                // Null vendors and null variant lists are skipped.
                for (OrderListResponseBean.VariantListBean variant : bean.getVariant_list()) {
                    // Any variant whose flag is not exactly "1", null included, is collected. This
                    // is the opposite of the test in getVariantsInfo, so the warning lists exactly
                    // the variants left out of the cart.
                    if (!"1".equals(variant.getWhether_allow_buy_again())) {
                        variantNames.add(variant);
                    }
                }
            }
            return variantNames;
        }

        private boolean getIsGiftCardType() {
            if (itemData == null) {
                return false;
            }
            List<OrderListResponseBean.VendorListBean> listBean = itemData.getProduct_list();
            if (listBean == null || listBean.isEmpty()) {
                return false;
            }
            for (OrderListResponseBean.VendorListBean bean : listBean) {
                if ("1".equals(bean.getWhether_gift_card())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Builds one cart line item for each variant whose whether_allow_buy_again is "1", in
         * vendor order and then variant order. It skips the same null vendors and null lists as
         * getUnPublishProduct, so the two results split the variants between them.
         */
        private List<LineItems> getVariantsInfo() {
            List<LineItems> shoppingCarts = new ArrayList<>();
            LineItems shoppingCart;
            if (dataList == null || dataList.isEmpty()) return shoppingCarts;
            for (OrderListResponseBean.VendorListBean data : dataList) {
                if (data == null || data.getVariant_list() == null) {
                    continue;
                }
                for (OrderListResponseBean.VariantListBean bean : data.getVariant_list()) {
                    if ("1".equals(bean.getWhether_allow_buy_again())) {
                        shoppingCart = getLineItem(data, bean);
                        shoppingCarts.add(shoppingCart);
                    }
                }
            }
            return shoppingCarts;
        }

        /**
         * Vendor-level details come from data and variant-level ones from bean, and every item is
         * marked checked with "1". Quantity and minimum quantity are parsed to int by NumberUtils.
         * A null argument gives an empty LineItems.
         */
        private LineItems getLineItem(OrderListResponseBean.VendorListBean data, OrderListResponseBean.VariantListBean bean) {
            LineItems shoppingCart = new LineItems();
            if (data == null || bean == null) {
                return shoppingCart;
            }
            shoppingCart.setVariant_id(bean.getVariant_id());
            shoppingCart.setWhether_checked("1");
            shoppingCart.setQuantity(NumberUtils.parseInt(bean.getVariant_quantity()));
            LineItems.DetailsBean detailsBean = new LineItems.DetailsBean();
            detailsBean.setProduct_image(data.getImage());
            detailsBean.setCompare_at_price(bean.getCompare_at_price());
            detailsBean.setMin_quantity(NumberUtils.parseInt(bean.getMin_quantity()));
            detailsBean.setPrice(bean.getPrice());
            detailsBean.setProduct_id(bean.getProduct_id());
            detailsBean.setProduct_type(data.getProduct_type());
            detailsBean.setProduct_title(data.getProduct_title());
            detailsBean.setTax_type(data.getTax_type());
            detailsBean.setTerms(data.getTerms());
            detailsBean.setOptions(data.getOptions());
            detailsBean.setRestaurant_name(data.getRestaurant_name());
            detailsBean.setProduct_location(data.getProduct_location());
            detailsBean.setRestaurant_uid(data.getRestaurant_uid());
            detailsBean.setVendor(data.getVendor());
            detailsBean.setIs_gift_card(data.getWhether_gift_card());
            detailsBean.setVariant_currency(bean.getVariant_currency());
            // The description joins option2 and option3 with no separator, and the title joins all
            // three options. Options "Set", "2 pax" and "Lunch" give the title "Set2 paxLunch".
            detailsBean.setVariant_desc(bean.getOption2() + bean.getOption3());
            detailsBean.setVariant_name(bean.getOption1());
            detailsBean.setVariant_title(bean.getOption1() + bean.getOption2() + bean.getOption3());
            shoppingCart.setDetails(detailsBean);
            return shoppingCart;
        }

        private void startCheckout() {
            Intent intent = new Intent(NewVoucherOrderAdapter.this.activity, NewCheckoutActivity.class);
            String variantsIds = JsonUtils.toJson(getVariantsInfo());
            intent.putExtra("shopping_cart_products", variantsIds);
            intent.putExtra("source", "orders_page");
            if (getIsGiftCardType()) {
                intent.putExtra("origin_src", "4");
                intent.putExtra("is_gift_voucher_type", true);
            }
            NewVoucherOrderAdapter.this.activity.startActivity(intent);

        }

        /**
         * Sends one click-buy-again event. The list parameters follow vendor order, quantity_total
         * is the sum of the quantity strings and order_value is the order's pay total. The email
         * is read from the user cache at click time.
         */
        private void trackingBuyAgain(List<OrderListResponseBean.VendorListBean> dataList) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("vendor_code", getVendorCodes(dataList));
            params.put("restaurantuid", getRestaurantUids(dataList));
            params.put("variant_id", getVariantIds(dataList));
            params.put("quantity", getVariantQuantity(dataList));
            params.put("quantity_total", getVariantQuantityTotal(dataList));
            params.put("order_value", getOrderValue());
            params.put("email", UserCache.getInstance().getEmail());

            AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickBuyAgainEvent, params);
        }

        /**
         * One entry per vendor, in order. Null vendor codes are added as they are.
         */
        private List<String> getVendorCodes(List<OrderListResponseBean.VendorListBean> dataList) {
            List<String> results = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) return results;
            for (OrderListResponseBean.VendorListBean bean : dataList) {
                results.add(bean.getVendor());
            }
            return results;
        }

        /**
         * One entry per vendor, in order, matching the positions of getVendorCodes.
         */
        private List<String> getRestaurantUids(List<OrderListResponseBean.VendorListBean> dataList) {
            List<String> results = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) return results;
            for (OrderListResponseBean.VendorListBean bean : dataList) {
                results.add(bean.getRestaurant_uid());
            }
            return results;
        }

        /**
         * Collection ends at the first vendor whose variant list is null or empty, and only the
         * ids gathered before it are returned. Vendors with [a, b], [] and [c] give [a, b].
         */
        private List<String> getVariantIds(List<OrderListResponseBean.VendorListBean> dataList) {
            List<String> results = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) return results;
            for (OrderListResponseBean.VendorListBean bean : dataList) {
                if (bean.getVariant_list() == null || bean.getVariant_list().isEmpty()) {
                    return results;
                }
                for (OrderListResponseBean.VariantListBean variant : bean.getVariant_list()) {
                    results.add(variant.getVariant_id());
                }
            }
            return results;
        }

        /**
         * Uses the same early stop as getVariantIds, so the quantity list lines up position by
         * position with the ids sent in the same event.
         */
        private List<String> getVariantQuantity(List<OrderListResponseBean.VendorListBean> dataList) {
            List<String> results = new ArrayList<>();
            if (dataList == null || dataList.isEmpty()) return results;
            for (OrderListResponseBean.VendorListBean bean : dataList) {
                if (bean.getVariant_list() == null || bean.getVariant_list().isEmpty()) {
                    return results;
                }
                for (OrderListResponseBean.VariantListBean variant : bean.getVariant_list()) {
                    results.add(variant.getVariant_quantity());
                }
            }
            return results;
        }

        /**
         * Sums the strings from getVariantQuantity after NumberUtils.parseInt. Quantities "2" and
         * "3" give 5, and the early stop at an empty vendor also limits the total.
         */
        private int getVariantQuantityTotal(List<OrderListResponseBean.VendorListBean> dataList) {
            int count = 0;
            if (dataList == null || dataList.isEmpty()) return count;
            List<String> results = getVariantQuantity(dataList);
            if (results == null || results.isEmpty()) return count;
            for (String s : results) {
                count = count + NumberUtils.parseInt(s);
            }
            return count;
        }

        /**
         * Returns the order's pay_total_amount string unchanged, or "0" when no order is bound.
         */
        private String getOrderValue() {
            if (itemData == null) {
                return "0";
            }
            return itemData.getPay_total_amount();
        }
    }

}
