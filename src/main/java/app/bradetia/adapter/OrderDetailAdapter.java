/*
 * Shows the vendor rows of one order in a list, with a nested row for each variant and a "buy
 * again" action on each vendor. The list view asks for rows through getView, which binds vendor
 * fields and rebuilds the variant rows from the vendor's variant list each time. Tapping buy again
 * first opens a shopping-cart dialog, fed with line items built from the vendor's variants and
 * sent as JSON, and then logs an analytics event. That event carries the variant ids, quantities
 * and their parsed total. The vendor list is kept in one list that setVendors refills in place.
 */
package app.bradetia.adapter;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.bradetia.bean.DealsProductOptionsBean;
import com.aldano.bradetia.fragment.DealsNewShoppingCartDialog;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.basiclib.bean.OrderListResponseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.analytics2.AnalyticsTracker;
import app.cache.UserCache;
import app.json.JsonUtils;
import app.util.NumberUtils;
import res.R;
import tracking.TrackingEvents;

/**
 * A list adapter with one row per vendor; item ids are simply row positions.
 */
public class OrderDetailAdapter extends BaseAdapter {

    /**
     * The screen that owns the list; it is used to inflate rows, read strings and reach the
     * fragment manager for the cart dialog.
     */
    public BaseActivity activity;

    /**
     * Backing list for the rows; setVendors replaces its contents but never the list object
     * itself.
     */
    public List<OrderListResponseBean.VendorListBean> vendors;

    public OrderDetailAdapter(BaseActivity activity) {
        vendors = new ArrayList<>();
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return vendors.size();
    }

    @Override
    public OrderListResponseBean.VendorListBean getItem(int position) {
        return vendors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderDetailViewHolder orderDetailViewHolder = null;
        // A new row is inflated only when there is no recycled view; its child views are looked up
        // once and kept in a holder stored as the view's tag.
        if (convertView == null) {
            convertView = View.inflate(activity,
                    R.layout.bradetia_orderdetail_vendorlist_item, null);
            orderDetailViewHolder = new OrderDetailViewHolder();
            orderDetailViewHolder.dateHead = convertView
                    .findViewById(R.id.rderdetail_date_head);
            orderDetailViewHolder.nameText = convertView
                    .findViewById(R.id.orderdetail_item_name);
            orderDetailViewHolder.locationText = convertView
                    .findViewById(R.id.orderdetail_item_location);
            orderDetailViewHolder.totalText = convertView
                    .findViewById(R.id.orderdetail_item_total);

            orderDetailViewHolder.variantParent = convertView
                    .findViewById(R.id.orderdetail_item_vparent);
            orderDetailViewHolder.codeText = convertView
                    .findViewById(R.id.orderdetail_item_code);
            orderDetailViewHolder.buyAgainText = convertView
                    .findViewById(R.id.order_detail_buy_again);
            convertView.setTag(orderDetailViewHolder);
        } else {
            orderDetailViewHolder = (OrderDetailViewHolder) convertView.getTag();
        }

        final OrderListResponseBean.VendorListBean vendor = getItem(position);
        // The date header in the row layout is always hidden by this adapter.
        orderDetailViewHolder.dateHead.setVisibility(View.GONE);
        orderDetailViewHolder.nameText.setText(vendor.getProduct_title());
        orderDetailViewHolder.locationText.setText(vendor.getProduct_location());
        orderDetailViewHolder.totalText.setText(vendor.getProduct_total_amount());
        // A recycled row still holds the variant rows of the vendor it showed before, so they are
        // cleared before new ones are added.
        orderDetailViewHolder.variantParent.removeAllViewsInLayout();

        // The button is shown or hidden on every bind, so a recycled row never keeps the previous
        // vendor's visibility.
        if (hasBuyAgain(vendor)) {
            orderDetailViewHolder.buyAgainText.setVisibility(View.VISIBLE);
        } else {
            orderDetailViewHolder.buyAgainText.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so the click acts on this row's vendor and not on
        // one from an earlier bind. The dialog opens before the event is sent.
        orderDetailViewHolder.buyAgainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCartDialog(vendor);
                sendOrderEvent(vendor);
            }
        });
        List<OrderListResponseBean.VariantListBean> variants = vendor.getVariant_list();
        // With no variants the row keeps just the name, location and total, and no variant rows
        // are added.
        if (variants == null || variants.isEmpty()) {
            return convertView;
        }

        // Only the first variant's voucher code is shown, even when the vendor has several
        // variants; a null first variant shows no code.
        orderDetailViewHolder.codeText
                .setText(activity.getText(R.string.voucher_code) + ": " + (variants.get(0) == null
                        ? "" : variants.get(0).getVoucher_code()));

        // One variant row is inflated per non-null variant, so a list of three variants with one
        // null gives two rows.
        for (int i = 0; i < variants.size(); i++) {
            OrderListResponseBean.VariantListBean currentBean = variants.get(i);
            if (currentBean == null) {
                continue;
            }
            View itemView = View.inflate(activity,
                    R.layout.bradetia_orderdetail_vendorlist_variantitem, null);
            TextView title = itemView
                    .findViewById(R.id.orderdetail_item_vendoritem_title);
            TextView price = itemView
                    .findViewById(R.id.orderdetail_item_vendoritem_price);
            TextView qty = itemView
                    .findViewById(R.id.orderdetail_item_vendoritem_qty);
            title.setText(currentBean.getVariant_name());
            price.setText(currentBean.getVariant_retail_price());
            qty.setText(currentBean.getVariant_quantity());
            orderDetailViewHolder.variantParent.addView(itemView);
        }

        return convertView;
    }

    // True when at least one variant of the vendor can be bought again
    public final boolean hasBuyAgain(OrderListResponseBean.VendorListBean vendor) {
        // A vendor with a null or empty variant list can never be bought again.
        if (vendor.getVariant_list() == null || vendor.getVariant_list().isEmpty()) {
            return false;
        }
        boolean result = false;
        // The loop stops at the first non-null variant whose flag is exactly "1". For example,
        // variants [null, "0", "1"] give true at the third element.
        for (OrderListResponseBean.VariantListBean variantListBean : vendor.getVariant_list()) {
            if (variantListBean != null
                    && "1".equals(variantListBean.getWhether_allow_buy_again())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * A null list clears every row. Otherwise the given items are copied into the existing list,
     * and the view is told to redraw either way.
     */
    public void setVendors(List<OrderListResponseBean.VendorListBean> vendors) {
        this.vendors.clear();
        if (vendors != null) {
            this.vendors.addAll(vendors);
        }
        notifyDataSetChanged();
    }

    /**
     * One line item per variant, in list order; a null vendor or variant list gives an empty list,
     * and a null variant element gives a blank line item.
     */
    public final List<LineItems> buildLineItems(OrderListResponseBean.VendorListBean vendor) {
        List<LineItems> lineItems = new ArrayList<>();
        List<OrderListResponseBean.VariantListBean> variants;
        if (vendor != null && vendor.getVariant_list() != null) {
            variants = vendor.getVariant_list();
            for (OrderListResponseBean.VariantListBean currentVariant : variants) {
                lineItems.add(toLineItems(vendor, currentVariant));
            }
        }
        return lineItems;
    }

    /**
     * Maps one ordered variant and its vendor onto a cart line item. Product-level fields come
     * from the vendor and price, quantity and ids from the variant.
     */
    public final LineItems toLineItems(OrderListResponseBean.VendorListBean vendor,
            OrderListResponseBean.VariantListBean variant) {
        LineItems lineItem = new LineItems();
        if (vendor == null || variant == null) {
            return lineItem;
        }
        lineItem.setVariant_id(variant.getVariant_id());
        // Each rebuilt line item is marked as checked, with "1" as the flag value.
        lineItem.setWhether_checked("1");
        lineItem.setQuantity(NumberUtils.parseInt(variant.getVariant_quantity()));

        LineItems.DetailsBean detailsBean = new LineItems.DetailsBean();
        detailsBean.setProduct_image(vendor.getImage());
        detailsBean.setCompare_at_price(variant.getCompare_at_price());
        detailsBean.setMin_quantity(NumberUtils.parseInt(variant.getMin_quantity()));
        detailsBean.setPrice(variant.getPrice());
        detailsBean.setProduct_id(variant.getProduct_id());
        detailsBean.setProduct_type(vendor.getProduct_type());
        detailsBean.setProduct_title(vendor.getProduct_title());
        detailsBean.setTax_type(vendor.getTax_type());
        detailsBean.setTerms(vendor.getTerms());
        detailsBean.setOptions(vendor.getOptions());
        detailsBean.setRestaurant_name(vendor.getRestaurant_name());
        detailsBean.setProduct_location(vendor.getProduct_location());
        detailsBean.setRestaurant_uid(vendor.getRestaurant_uid());
        detailsBean.setVendor(vendor.getVendor());
        detailsBean.setIs_gift_card(vendor.getWhether_gift_card());
        detailsBean.setVariant_currency(variant.getVariant_currency());
        // The variant's display text is made by joining its option strings: option2 and option3
        // for the description, and all three for the title.
        detailsBean.setVariant_desc(variant.getOption2() + variant.getOption3());
        detailsBean.setVariant_name(variant.getOption1());
        detailsBean.setVariant_title(variant.getOption1() + variant.getOption2() + variant.getOption3());
        lineItem.setDetails(detailsBean);

        return lineItem;
    }

    /**
     * Wraps the vendor's option strings into a single product-options entry named after the
     * product title. A null vendor, or one with no options, gives an empty list.
     */
    public final List<DealsProductOptionsBean> buildProductOptions(
            OrderListResponseBean.VendorListBean vendor) {
        List<DealsProductOptionsBean> result = new ArrayList<>();
        if (vendor == null) {
            return result;
        }
        if (vendor.getOptions() == null || vendor.getOptions().isEmpty()) {
            return result;
        }
        List<String> stringList = vendor.getOptions();
        DealsProductOptionsBean productOptions = new DealsProductOptionsBean();
        productOptions.setProduct_name(vendor.getProduct_title());
        List<AldanoShopProductDetailBean.Options> options = new ArrayList<>();
        AldanoShopProductDetailBean.Options option;
        // Each option string becomes one option object, with the string as its description.
        for (String s : stringList) {
            option = new AldanoShopProductDetailBean.Options();
            option.setDescription(s);
            options.add(option);
        }
        if (options.isEmpty()) {
            return new ArrayList<>();
        }
        productOptions.setOptions(options);
        result.add(productOptions);
        return result;
    }

    /**
     * Variant ids in list order; null variant elements are skipped, as in getView.
     */
    public final List<String> getVariantIds(OrderListResponseBean.VendorListBean vendor) {
        List<String> result = new ArrayList<>();
        if (vendor == null || vendor.getVariant_list() == null || vendor.getVariant_list()
                .isEmpty()) {
            return result;
        }
        List<OrderListResponseBean.VariantListBean> variants = vendor.getVariant_list();
        for (OrderListResponseBean.VariantListBean currentVariant : variants) {
            if (currentVariant != null) {
                result.add(currentVariant.getVariant_id());
            }
        }
        return result;
    }

    /**
     * Raw quantity strings of the non-null variants, in list order, matching the order of
     * getVariantIds.
     */
    public final List<String> getVariantQuantities(OrderListResponseBean.VendorListBean vendor) {
        List<String> result = new ArrayList<>();
        if (vendor == null || vendor.getVariant_list() == null || vendor.getVariant_list()
                .isEmpty()) {
            return result;
        }
        List<OrderListResponseBean.VariantListBean> variants = vendor.getVariant_list();
        for (OrderListResponseBean.VariantListBean currentVariant : variants) {
            if (currentVariant != null) {
                result.add(currentVariant.getVariant_quantity());
            }
        }
        return result;
    }

    /**
     * Sums the parsed quantity strings; for example, quantities "2" and "3" give 5. With no
     * variants the total is 0.
     */
    public final int getTotalQuantity(OrderListResponseBean.VendorListBean vendor) {
        int result = 0;
        if (vendor == null || vendor.getVariant_list() == null || vendor.getVariant_list()
                .isEmpty()) {
            return result;
        }
        List<String> variantQuantities = getVariantQuantities(vendor);
        // getVariantQuantities never returns null, and this list is empty only when every variant
        // is null.
        if (variantQuantities == null || variantQuantities.isEmpty()) {
            return result;
        }
        for (String currentQTY : variantQuantities) {
            result += NumberUtils.parseInt(currentQTY);
        }
        return result;
    }

    /**
     * Only the exact flag "1" counts as a gift card; a null vendor is not one.
     */
    public final boolean isGiftCard(OrderListResponseBean.VendorListBean vendor) {
        if (vendor == null) {
            return false;
        }
        if ("1".equals(vendor.getWhether_gift_card())) {
            return true;
        }
        return false;
    }

    /**
     * Logs the buy-again click with the vendor's restaurant uid and vendor code, each wrapped in a
     * one-element list. It also adds the per-variant ids and quantities, their total, the order
     * value and the cached user email.
     */
    public final void sendOrderEvent(OrderListResponseBean.VendorListBean vendor) {
        HashMap<String, Object> reportMap = new HashMap<>();
        List<String> restaurantUids = new ArrayList<>(1);
        restaurantUids.add(vendor.getRestaurant_uid());
        reportMap.put("restaurantuid", restaurantUids);
        reportMap.put("variant_id", getVariantIds(vendor));
        List<String> vendorCodes = new ArrayList<>(1);
        vendorCodes.add(vendor.getVendor());
        reportMap.put("vendor_code", vendorCodes);
        reportMap.put("quantity", getVariantQuantities(vendor));
        reportMap.put("quantity_total", getTotalQuantity(vendor));
        reportMap.put("order_value", vendor.getProduct_total_amount());
        reportMap.put("email", UserCache.getInstance().getEmail());
        AnalyticsTracker.trackEvent(TrackingEvents.AldanoEvents.clickBuyAgainEvent, reportMap);
    }

    /**
     * Opens the cart dialog for the screen, passing the vendor's line items through the fragment's
     * arguments.
     */
    public final void showCartDialog(OrderListResponseBean.VendorListBean vendor) {
        DealsNewShoppingCartDialog dialog = new DealsNewShoppingCartDialog(activity);

        Bundle bundle = new Bundle();
        // The dialog receives the items as one JSON string under this key, not as objects.
        bundle.putString("shopping_cart_products", JsonUtils.toJson(buildLineItems(vendor)));
        dialog.setArguments(bundle);
        dialog.show(activity.getSupportFragmentManager(), "order detail");
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<OrderListResponseBean.VendorListBean> getVendors() {
        return vendors;
    }

    /**
     * Child views of one vendor row, kept on the row as its tag so recycled rows skip the lookups.
     */
    public class OrderDetailViewHolder {
        public View dateHead;
        public TextView nameText;
        public TextView locationText;
        public TextView codeText;
        public TextView totalText;
        public TextView buyAgainText;
        public LinearLayout variantParent;
    }

}
