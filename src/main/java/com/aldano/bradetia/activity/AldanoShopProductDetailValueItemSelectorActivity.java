/*
 * Shows a product's variants as a list and returns the id of the variant the user taps to the
 * calling screen. onCreate reads the variant list and the product from the intent extras and
 * closes the screen if either is missing. It then passes a copy of the variants to VariantAdapter.
 * Each row shows the variant's name, its price with the currency and a tax suffix, and a stock
 * note. onItemClick maps the tapped row back into the same variants list and finishes with the
 * variant id unless that variant is sold out.
 */
package com.aldano.bradetia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booking.AldanoCommonUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.router.facade.annotation.RouteNode;

import resources.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.cache.ConfigurationCache;

import app.util.AppUtils;
import app.util.NumberUtils;

@RouteNode(path = "/AldanoShopProductDetailValueItemSelectorActivity", desc = "provide all kinds of values")
public class AldanoShopProductDetailValueItemSelectorActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Key under which the chosen variant's id is put on the result intent.
     */
    public static final String VARIANT_ID_EXTRA = "variant_id";
    /**
     * Variant list read from the "selecter_list" extra. The adapter reads its currency for every
     * price, and onItemClick looks up the tapped variant in getVariants() by row position.
     */
    public AldanoShopProductDetailBean.Items items;

    /**
     * Product read from the "product" extra; the adapter uses only its tax type, to build the
     * price suffix.
     */
    public AldanoShopProductDetailBean.ProductDetailBean productDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_save_activity_chopeshope_productdetail_valueselector);

        Intent mIntent = getIntent();
        Serializable selectorList = null;
        Serializable product = null;
        // Both extras are required. If either is missing, whether from a null intent, no extras or
        // an absent key, the check below finishes the screen before any view is bound.
        if (mIntent != null && getIntent().getExtras() != null) {
            selectorList = getIntent().getExtras().getSerializable("selecter_list");
            product = getIntent().getExtras().getSerializable("product");
        }
        if (selectorList == null || product == null) {
            finish();
            return;
        }

        items = (AldanoShopProductDetailBean.Items) selectorList;
        productDetail = (AldanoShopProductDetailBean.ProductDetailBean) product;

        TextView tvTerms = (TextView) findViewById(R.id.activity_chopeshop_productdetail_terms);
        TextView textViewTitle = (TextView) findViewById(R.id.app_bar_simple_title_textview);
        ListView lvSelector = (ListView) findViewById(R.id.activity_chopeshop_productdetail_listvie);

        View ivNavigation = findViewById(R.id.app_bar_simple_navigation_imageview);
        ivNavigation.setOnClickListener(this::onBackClicked);

        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansSemiboldFont, tvTerms);

        textViewTitle.setText(R.string.activity_prodcutdetail_itemselector_title);

        // Copies into a fresh list so that a null variants list still gives the adapter an empty
        // list instead of failing.
        List<AldanoShopProductDetailBean.Variant> variants = new ArrayList<>();
        if (items.getVariants() != null) {
            variants.addAll(items.getVariants());
        }

        lvSelector.setAdapter(new AldanoShopProductDetailValueItemSelectorActivity.VariantAdapter(this, variants));
        lvSelector.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (items == null) {
            finish();
            return;
        }
        Intent intent = new Intent();
        // Row positions line up with items.getVariants() because the adapter was built from a copy
        // of that same list in the same order.
        AldanoShopProductDetailBean.Variant variant = items.getVariants().get(position);

        intent.putExtra(VARIANT_ID_EXTRA, variant.getVariant_id());
        // Tapping a sold-out variant (quantity 0 or less) does nothing: the screen stays open and
        // no result is set, even though the intent was already filled.
        if (variant.getInventory_quantity() <= 0) {
            return;
        }
        // Returns the variant id with result code 12121 and closes the screen.
        setResult(12121, intent);
        finish();
    }

    /**
     * Inner, non-static adapter, so getView can read the enclosing activity's productDetail and
     * items when it builds the price text.
     */
    public class VariantAdapter extends BaseAdapter {

        public AldanoShopProductDetailValueItemSelectorActivity activity;

        public List<AldanoShopProductDetailBean.Variant> variants = new ArrayList<>();

        public VariantAdapter(AldanoShopProductDetailValueItemSelectorActivity activity, List<AldanoShopProductDetailBean.Variant> variants) {
            this.activity = activity;
            this.variants.addAll(variants);
        }

        @Override
        public int getCount() {
            return variants.size();
        }

        @Override
        public AldanoShopProductDetailBean.Variant getItem(int position) {
            return variants.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id; onItemClick relies on position, not on this value.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered, so rows scrolled off screen
            // are reused.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.bradetia_activity_shope_productdetail_selectoritem, null);
            }

            View viewLine = convertView.findViewById(R.id.activity_shope_productdetail_selector_lineview);
            AldanoShopProductDetailBean.Variant value = getItem(position);

            TextView textViewTitle = (TextView) convertView.findViewById(R.id.activity_shope_productdetail_selector_titletextview);
            TextView textViewContent = (TextView) convertView.findViewById(R.id.activity_shope_productdetail_selector_contenttextview);
            TextView textViewPrice = (TextView) convertView.findViewById(R.id.activity_shope_productdetail_selector_pricetextview);
            TextView textViewStore = (TextView) convertView.findViewById(R.id.activity_shope_productdetail_selector_storerest);

            // Colours are reset on every bind because a recycled row may still carry the light
            // grey set for a sold-out variant.
            textViewTitle.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlack));
            textViewContent.setTextColor(ContextCompat.getColor(activity, R.color.aldanoMiddleGray));
            textViewPrice.setTextColor(ContextCompat.getColor(activity, R.color.aldanoBlue));
            textViewStore.setTextColor(ContextCompat.getColor(activity, R.color.aldanoRed));

            AppUtils.setTypefaceForViews(activity, AldanoConstant.opensansSemiboldFont, textViewTitle, textViewPrice);
            AppUtils.setTypefaceForViews(activity, AldanoConstant.opensansRegularFont, textViewStore, textViewContent);

            // The divider is hidden only on the first row, so lines fall between rows and never
            // above the list.
            viewLine.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            textViewTitle.setText(value.getDisplay_name());
            textViewContent.setText(activity.getString(R.string.activity_product_detail_cdselect_text));

            String price = value.getPrice();
            // +税(type)
            String type = AldanoCommonUtils.getStarRatingSymbol(productDetail.getTax_type());
            String lanCode = ConfigurationCache.getInstance().getLanguageCode();
            // Inserts a space between currency and amount only when the language code starts with
            // "id".
            String blank = lanCode != null && lanCode.startsWith("id") ? " " : "";
            // With currency "$", language "en" and price "5", the text is "$5" followed by the tax
            // suffix. An empty or null price shows "$0" with no suffix.
            if (price == null || "".equals(price)) {
                textViewPrice.setText(items.getCurrency() + blank + "0");
            } else {
                textViewPrice.setText(items.getCurrency() + blank + price + type);
            }

            int quantity = value.getInventory_quantity();

            textViewStore.setVisibility(View.VISIBLE);
            // Stock note rules: 0 or less shows sold out and greys all four texts, 1 to 20 shows
            // how many are left (for example 7), and above 20 hides the note.
            if (quantity <= 0) {
                textViewStore.setText(activity.getString(R.string.productitem_soldout));

                textViewTitle.setTextColor(ContextCompat.getColor(activity, R.color.aldanoLightGrey));
                textViewContent.setTextColor(ContextCompat.getColor(activity, R.color.aldanoLightGrey));
                textViewPrice.setTextColor(ContextCompat.getColor(activity, R.color.aldanoLightGrey));
                textViewStore.setTextColor(ContextCompat.getColor(activity, R.color.aldanoLightGrey));
            } else if (quantity <= 20) {
                textViewStore.setText(activity.getString(R.string.productitem_soldleft, NumberUtils.valueToString(quantity)));
            } else {
                textViewStore.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Back arrow in the app bar acts like the system back button.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }
}
