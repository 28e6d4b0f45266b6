package com.aldano.bradetia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.cache.UserCache;
import app.util.LogUtils;
import app.util.AppUtils;
import app.util.NumberUtils;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AvailableOptionBean;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.basiclib.constant.AldanoConstant;
import com.aldano.router.facade.annotation.RouteNode;

import res.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists the variants of a special product and returns the picked row index to the
 * caller; variants with no stock cannot be picked.
 */
@RouteNode(path = "/AldanoShopSpecialDetailVariantActivity", desc = "特殊产品的产品选项")
public class AldanoShopSpecialDetailVariantActivity extends AldanoBaseActivity implements AdapterView.OnItemClickListener {

    public VariantAdapter variantAdapter;
    /**
     * -1 means nothing selected, so no row shows the check mark until the intent supplies an
     * index.
     */
    public int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bradetia_specialprodcut_variant);

        TextView optionsEnsureEditText = findViewById(R.id.specialvariant_options);
        ListView listView = findViewById(R.id.specialvariant_listview);
        findViewById(R.id.app_bar_simple_navigation_imageview).setOnClickListener(this::onBackClicked);
        TextView title = findViewById(R.id.app_bar_simple_title_textview);

        AppUtils.setTypefaceForViews(currentActivity, AldanoConstant.opensansSemiboldFont, optionsEnsureEditText);

        title.setText(R.string.activity_specialproduct_options);

        // Without a "data" extra of the expected type, or with null details or variants, the
        // adapter stays null and the list stays empty; item clicks then return early.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Serializable serializable = getIntent().getExtras().getSerializable("data");
            if (serializable != null) {
                // The cast throws ClassCastException if "data" holds any other Serializable type.
                AldanoShopProductDetailBean.Result result = (AldanoShopProductDetailBean.Result) serializable;

                if (result.getDetails() != null) {
                    if (result.getDetails().getVariants() != null) {
                        variantAdapter = new VariantAdapter(this);
                        listView.setAdapter(variantAdapter);
                        variantAdapter.setVariants(result.getDetails().getVariants());
                        // The incoming index is used as given; getView only shows the check mark
                        // when it matches a row that is in stock.
                        selectedIndex = result.getDetails().selectIndex;
                    }
                }
            }
        }

        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards against clicks before an adapter exists or when the variant list is empty.
        if (variantAdapter == null || variantAdapter.getVariants().isEmpty()) {
            return;
        }

        AldanoShopProductDetailBean.Variant variant = variantAdapter.getVariants().get(position);
        // A quantity of zero or less means out of stock, so the click is ignored and the screen
        // stays open.
        if (variant.getInventory_quantity() <= 0) {
            return;
        }
        selectedIndex = position;
        variantAdapter.notifyDataSetChanged();

        Intent intent = new Intent();
        // The caller reads the choice back under "selectIndex"; it is a position in the variant
        // list that was passed in.
        intent.putExtra("selectIndex", selectedIndex);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Adapter that keeps its own copy of the variant list, so later changes to the caller's list
     * do not reach the rows.
     */
    public class VariantAdapter extends BaseAdapter {
        public List<AldanoShopProductDetailBean.Variant> variants = new ArrayList<>();
        public AldanoShopSpecialDetailVariantActivity activity;

        public VariantAdapter(AldanoShopSpecialDetailVariantActivity activity) {
            this.activity = activity;
        }

        /**
         * Replaces the whole content and redraws; passing null throws in addAll.
         */
        public void setVariants(List<AldanoShopProductDetailBean.Variant> variants) {
            this.variants.clear();
            this.variants.addAll(variants);
            notifyDataSetChanged();
        }

        /**
         * How many items are in the data set represented by this Adapter.
         *
         * @return Count of items.
         */
        @Override
        public int getCount() {
            return variants.size();
        }

        /**
         * Get the data item associated with the specified position in the data set.
         *
         * @param position Position of the item whose data we want within the adapter's
         *                 data set.
         * @return The data at the specified position.
         */
        @Override
        public Object getItem(int position) {
            return variants.get(position);
        }

        /**
         * Get the row id associated with the specified position in the list.
         *
         * @param position The position of the item within the adapter's data set whose row id we want.
         * @return The id of the item at the specified position.
         */
        @Override
        public long getItemId(int position) {
            // Row id is the position itself, because variants carry no id of their own.
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data set. You can either
         * create a View manually or inflate it from an XML layout file. When the View is inflated, the
         * parent View (GridView, ListView...) will apply layout parameters defined in the cell's
         * layout file to the View. Otherwise, the parent View will completely ignore the View. To
         * completely take control of the layout of a View, inflate a layout XML file into a new
         * FrameLayout with layout parameters exactly matching those defined at the root of the cell
         * layout file, then add your View as a child of the FrameLayout.
         *
         * @param position    The position of the item within the adapter's data set of the item whose view
         *                    we want.
         * @param convertView The old view to reuse, if possible. Note: You should check that this view
         *                    is non-null and of an appropriate type before using. If it is not possible to convert
         *                    this view to display the correct data, this method can create a new view.
         * @param parent      The parent that this view will eventually be attached to
         * @return A View corresponding to the data at the specified position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused, so every view state below is set on each call; otherwise a
                // recycled row would keep the colour or check mark of an older variant.
                convertView = View.inflate(activity, R.layout.bradetia_specialdetail_variant_item, null);
            }
            TextView titleTextView = convertView.findViewById(R.id.variant_item_title);
            TextView priceTextView = convertView.findViewById(R.id.variant_item_dollarcount);
            View checkedTag = convertView.findViewById(R.id.vatiant_item_checktag);
            View line0 = convertView.findViewById(R.id.variant_item_line0);
            View line1 = convertView.findViewById(R.id.variant_item_line1);

            AppUtils.setTypefaceForViews(activity, AldanoConstant.opensansSemiboldFont, titleTextView);
            AppUtils.setTypefaceForViews(activity, AldanoConstant.opensansRegularFont, priceTextView);

            AldanoShopProductDetailBean.Variant variant = variants.get(position);
            titleTextView.setText(variant.getTitle());

            try {
                // Level 0 is used for guests; the level picks an entry in available_option, one
                // price per level.
                int userLevel = 0;
                if (UserCache.getInstance().isLoggedIn()) {
                    userLevel = NumberUtils.parseInt(UserCache.getInstance().getUserPointsLevel());
                }
                List<AvailableOptionBean> optionBeans = variant.getAvailable_option();
                // Example: at level 2, a variant with three options shows the third option's price
                // plus currency. With two options or fewer it falls back to the shorthand price.
                if (optionBeans != null && optionBeans.size() > userLevel) {
                    priceTextView.setText(String.format("%s %s", optionBeans.get(userLevel).getPrice(), variant.getCurrency()));
                } else {
                    priceTextView.setText(variant.getShorthand_price());
                }
            } catch (Exception e) {
                LogUtils.logThrowable(e);
                priceTextView.setText(variant.getShorthand_price());
            }

            boolean isEnable = variant.getInventory_quantity() > 0;
            titleTextView.setTextColor(ContextCompat.getColor(activity, isEnable ? R.color.aldanoBlack : R.color.aldanoLightGrey));

            // Only the last row shows line1 and hides line0; every other row does the opposite.
            if (position == (variants.size() - 1)) {
                line0.setVisibility(View.GONE);
                line1.setVisibility(View.VISIBLE);
            } else {
                line1.setVisibility(View.GONE);
                line0.setVisibility(View.VISIBLE);
            }

            // The check mark needs both conditions, so an out-of-stock row is never shown as
            // selected even if its index was passed in.
            if (isEnable && position == getSelectedIndex(AldanoShopSpecialDetailVariantActivity.this)) {
                checkedTag.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same whether or not the row
                // is checked.
                checkedTag.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<AldanoShopProductDetailBean.Variant> getVariants() {
            return variants;
        }
    }

    public static int getSelectedIndex(AldanoShopSpecialDetailVariantActivity activity) {
        return activity.selectedIndex;
    }
}
