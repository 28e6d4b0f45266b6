/*
 * Shows the option rows of a product, passed in as two serialized lists, and handles the tap on
 * one of them. onCreate reads the option items from "selecter_list" and the product details from
 * "product", and closes the screen if either is missing. OptionAdapter draws each option from
 * those lists: it greys out options with no stock, shows the lowest variant price and looks up a
 * tax symbol in the product details. A tap on a voucher-type option with stock returns its product
 * id and title to the caller. A tap on another type with a product id dispatches a notification
 * bean instead.
 */
package com.aldano.bradetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booking.AldanoCommonUtils;

import app.cache.ConfigurationCache;

import app.util.NumberUtils;

import app.util.LogUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.component.router.AldanoNotificationModel;
import com.aldano.router.facade.annotation.RouteNode;

import resources.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@RouteNode(path = "/AldanoNewPDPOptionListActivity", desc = "provide all kinds of values")
public class AldanoNewPDPOptionListActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener {

    public ArrayList<AldanoShopProductDetailBean.Items> optionItems;

    public ArrayList<AldanoShopProductDetailBean.ProductDetailBean> productDetails;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_activity_pdp_optionselector);
        if (getIntent() != null && getIntent().getExtras() != null) {
            // Both extras must be ArrayLists; any other type leaves the matching field null, and
            // the screen closes below.
            Serializable value = getIntent().getExtras().getSerializable("selecter_list");
            Serializable productValue = getIntent().getExtras().getSerializable("product");
            if(value instanceof ArrayList){
                //noinspection unchecked
                optionItems = (ArrayList<AldanoShopProductDetailBean.Items>) value;
            }
            if(productValue instanceof ArrayList){
                //noinspection unchecked
                productDetails = (ArrayList<AldanoShopProductDetailBean.ProductDetailBean>) productValue;
            }
        }

        // Both lists are needed: getView reads productDetails for every row, so drawing rows
        // without it would fail.
        if (optionItems == null || productDetails == null) {
            finish();
            return;
        }

        ListView listView = findViewById(R.id.activity_chopeshop_productdetail_listvie);
        findViewById(R.id.app_bar_simple_navigation_imageview).setOnClickListener(this::onBackClick);
        listView.setAdapter(new OptionAdapter(this, optionItems));
        listView.setOnItemClickListener(this);
    }


    /**
     * Event/item onCLick method
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first variant of the tapped option decides the product type, stock and ids used
        // below.
        if (optionItems == null) return;

        Intent intent = new Intent();
        AldanoShopProductDetailBean.Items item = this.optionItems.get(position);
        AldanoShopProductDetailBean.Variant variant = item.getVariants().get(0);
        if (AldanoCommonUtils.isVoucherType(variant.getProduct_type())) {
            intent.putExtra("product_id", variant.getProduct_id());
            intent.putExtra("option_title", item.getTitle());
            // A sold-out voucher option does nothing: the screen stays open and no result is set,
            // even though the extras were already filled.
            if (variant.getInventory_quantity() <= 0) {
                return;
            }
            // The caller receives result code 12121 with "product_id" and "option_title" in the
            // intent.
            setResult(12121, intent);
            finish();
        } else {
            // Non-voucher options without a product id are ignored; the screen stays open in both
            // branches.
            if (!TextUtils.isEmpty(variant.getProduct_id())) {
                SocialNotificationBean socialNotificationBean = new SocialNotificationBean("32", variant.getProduct_id());
                socialNotificationBean.setId(variant.getVariant_id());
                AldanoNotificationModel.dispatchBean(this.currentActivity, socialNotificationBean);
            }
        }
    }

    /**
     * View holder for an option row
     */
    public class OptionViewHolder {
        public TextView fromView;
        public View lineView;
        public TextView titleView;
        public TextView priceView;
        public View soldOutView;
        public String productType;
        public String productId;
        public int position;
    }

    /**
     * Adapter
     */
    public class OptionAdapter extends BaseAdapter {
        public AldanoNewPDPOptionListActivity activity;
        public List<AldanoShopProductDetailBean.Items> items = new ArrayList<>();

        public OptionAdapter(AldanoNewPDPOptionListActivity activity, ArrayList<AldanoShopProductDetailBean.Items> items) {
            this.activity = activity;
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AldanoShopProductDetailBean.Items getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionViewHolder viewHolder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.bradetia_activity_pdp_optionitem, null);
                viewHolder = new OptionViewHolder();
                viewHolder.titleView = convertView.findViewById(R.id.activity_shope_productdetail_selector_titletextview);
                viewHolder.priceView = convertView.findViewById(R.id.activity_shope_productdetail_selector_pricetextview);
                viewHolder.lineView = convertView.findViewById(R.id.activity_shope_productdetail_selector_lineview);
                viewHolder.soldOutView = convertView.findViewById(R.id.activity_shope_pdp_soldout);
                viewHolder.fromView = (TextView) convertView.findViewById(R.id.from);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (OptionViewHolder) convertView.getTag();
            }
            AldanoShopProductDetailBean.Items item = this.getItem(position);
            List<AldanoShopProductDetailBean.Variant> variants = item.getVariants();
            int inventory = 0;
            // Stock is the sum over all variants, so an option counts as sold out only when the
            // total is 0 or less.
            for (AldanoShopProductDetailBean.Variant variant : variants) {
                inventory += variant.getInventory_quantity();
            }

            if (inventory > 0) {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoNightBlue));
                viewHolder.priceView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoNightBlue));
                viewHolder.soldOutView.setVisibility(View.GONE);
            } else {
                viewHolder.titleView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                viewHolder.priceView.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlueyGrey));
                viewHolder.soldOutView.setVisibility(View.VISIBLE);
            }

            // The divider line is hidden only above the first row.
            viewHolder.lineView.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            viewHolder.titleView.setText(item.getTitle());
            // The "from" label shows when there is more than one variant, because the price shown
            // is then the lowest one.
            viewHolder.fromView.setVisibility(variants.size() > 1 ? View.VISIBLE : View.GONE);

            // Starts at Float.MAX_VALUE so the first parsed price always replaces it. With prices
            // "12.00" and "9.50" the row shows 9.5. With no variants the start value is formatted
            // as is.
            float price = Float.MAX_VALUE;

            try {
                for (AldanoShopProductDetailBean.Variant variant : variants){
                    float variantPrice = NumberUtils.parseFloat(NumberUtils.normalizeAmount(variant.getPrice(), item.getCurrency()));
                    // This is overwritten on each pass, so after the loop it holds the product id
                    // of the last variant.
                    viewHolder.productId = variant.getProduct_id();
                    if(variantPrice < price) {
                        price = variantPrice;
                    }
                }

            } catch (Exception e) {
                LogUtils.logThrowable(e);
            }

            String taxSale = "";
            // The first non-null product detail whose product id matches the row's productId
            // supplies the tax symbol; with no match it stays empty.
            for (AldanoShopProductDetailBean.ProductDetailBean productDetail : AldanoNewPDPOptionListActivity.this.productDetails){
                if(productDetail == null){
                    continue;
                }

                if(TextUtils.equals(productDetail.getProduct_id(), viewHolder.productId)){
                    taxSale = AldanoCommonUtils.getStarRatingSymbol(productDetail.getTax_type());
                    break;
                }
            }
            String tax = "";
            String locale = ConfigurationCache.getInstance().getLanguageCode();
            // Only for language codes starting with "id" is a space put between the currency and
            // the amount.
            if (locale != null && locale.startsWith("id")) {
                tax = " ";
            }
            viewHolder.productType = item.getProduct_type();
            // Voucher types put the currency first and append the tax symbol; other types put the
            // formatted price first and the currency after it, with no tax symbol.
            if (AldanoCommonUtils.isVoucherType(viewHolder.productType)) {
                String formatPrice = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, item.getCurrency(), NumberUtils.valueToString(price));
                viewHolder.priceView.setText(item.getCurrency() + tax + formatPrice + taxSale);
            } else {
                viewHolder.priceView.setText(AldanoCommonUtils.priceFormatOptional.format(price) + item.getCurrency());
            }
            viewHolder.position = position;
            return convertView;
        }
    }

    private void onBackClick(View view) {

        onBackPressed();
    }
}
