/*
 * Shows the shopping cart's line items in a dialog list, one card per item with restaurant,
 * variant, image, price, validity text, quantity stepper, checkbox and error text. Each holder
 * remembers the position and item from its last showData call, and its click handlers use them to
 * call back into the DealsShoppingCartDialog passed to the constructor: setItemChecked for the
 * checkbox, updateItemQuantity for the stepper, and confirmDeleteItem when a decrease would go
 * below the lower limit. The holder only redraws its own views, and cart changes go through the
 * dialog. Context and dialog are held in fields and read through static getters from inside the
 * holder.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.booking.AldanoCommonUtils;

import com.bumptech.glide.request.RequestOptions;
import com.aldano.bradetia.fragment.DealsShoppingCartDialog;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import app.glide.ImageLoader;
import app.cache.ConfigurationCache;

import router.Router;

import app.util.NumberUtils;

public class DealsShoppingCartDialogAdapter extends BaseRecycleAdapter<LineItems> {

    public Context context;
    public DealsShoppingCartDialog cartDialog;

    public DealsShoppingCartDialogAdapter(Context context, DealsShoppingCartDialog cartDialog) {
        this.context = context;
        this.cartDialog = cartDialog;
        registerViewHolder(0, DealsShoppingCartDialogAdapter.this, ProductViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Every item uses the single registered holder type 0.
        return 0;
    }

    public class ProductViewHolder extends BaseViewHolder<LineItems> implements View.OnClickListener {

        public TextView resName;
        public TextView productName;
        public ImageView icon;
        public ImageView checkbox;
        public TextView price;
        public TextView usefulDate;
        public View minus;
        public TextView selectedCount;
        public View plus;
        public TextView termsCondition;
        public TextView leftNum;
        public View dotLine;
        private LineItems currentItem;
        /**
         * Upper quantity limit for the plus button and its enabled icon; it is reset to 100 on
         * every bind.
         */
        private int max = 100;
        /**
         * Position from the last bind, passed to the dialog so it can find the item to change.
         */
        private int itemIndex;

        private ProductViewHolder() {

        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_shopping_cart_dialog_products_item_layout;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            resName = view.findViewById(R.id.shopping_cart_dialog_res_name);
            productName = view.findViewById(R.id.shopping_cart_dialog_variant_name);
            icon = view.findViewById(R.id.shopping_cart_dialog_item_image);
            price = view.findViewById(R.id.shopping_cart_dialog_price);
            usefulDate = view.findViewById(R.id.shopping_cart_dialog_date);
            minus = view.findViewById(R.id.shopping_cart_dialog_minus);
            selectedCount = view.findViewById(R.id.shopping_cart_dialog_count);
            plus = view.findViewById(R.id.shopping_cart_dialog_plus);
            termsCondition = view.findViewById(R.id.shopping_cart_dialog_terms_conditions);
            leftNum = view.findViewById(R.id.shopping_cart_dialog_left_count);
            dotLine = view.findViewById(R.id.shopping_cart_dialog_dot_line);

            checkbox = view.findViewById(R.id.shopping_cart_dialog_check_box);
            // The holder itself handles clicks on the checkbox, minus, plus and terms views.
            checkbox.setOnClickListener(this);
            minus.setOnClickListener(this);
            plus.setOnClickListener(this);
            termsCondition.setOnClickListener(this);
        }

        @Override
        public void showData(int position, LineItems informationDataSub) {
            // Items without details are skipped entirely, before the position and item are
            // recorded.
            if (informationDataSub == null || informationDataSub.getDetails() == null) {
                return;
            }
            itemIndex = position;
            currentItem = informationDataSub;

            resName.setText(informationDataSub.getDetails().getRestaurant_name());
            productName.setText(informationDataSub.getDetails().getVariant_name());
            usefulDate.setText(informationDataSub.getDetails().getVariant_desc());

            selectedCount.setText(NumberUtils.valueToString(informationDataSub.getQuantity()));
            ImageLoader.withView(icon)
                    .applyDefaultRequestOptions(RequestOptions.noAnimation().dontTransform())
                    .load(informationDataSub.getDetails().getProduct_image())
                    .placeholder(R.drawable.grid_placeholder)
                    .into(icon);
            setCheckboxStatus(informationDataSub.getWhether_checked());
            // The raw price is normalized against the variant currency, parsed to a float and
            // turned back into text for formatPrice.
            float priceNum = NumberUtils.parseFloat(NumberUtils.normalizeAmount(informationDataSub.getDetails().getPrice(), informationDataSub.getDetails().getVariant_currency()));
            String product_type = informationDataSub.getDetails().getProduct_type();

            String currentLanguage = ConfigurationCache.getInstance().getLanguageCode();
            String space;
            // Language codes starting with "id" put a space between currency and amount; any other
            // language, or none, puts no space.
            if (currentLanguage != null && currentLanguage.startsWith("id")) {
                space = " ";
            } else {
                space = "";
            }
            String starRate = AldanoCommonUtils.getStarRatingSymbol(informationDataSub.getDetails().getTax_type());
            // Only voucher or campaign products show a price. Other types get an empty price text.
            if (AldanoCommonUtils.isVoucherOrCampaign(product_type)) {
                String pricestr = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, informationDataSub.getDetails().getVariant_currency(), NumberUtils.valueToString(priceNum));
                // The text is currency, the optional space, the formatted amount, then the tax
                // type's star-rating symbol.
                price.setText(String.format("%s%s%s%s", informationDataSub.getDetails().getVariant_currency(), space, pricestr, starRate));
            } else {
                price.setText("");
            }
            // Error text and stepper icons are redrawn from the item so a reused holder shows this
            // item's state.
            setErrorMsg(informationDataSub.getError());
            notifyBottomImg(informationDataSub);

            max = 100;

            // The last item hides its dotted separator line.
            if (position == getItems().size() - 1) {
                dotLine.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Clicks are routed by view id; currentItem and itemIndex come from the most recent
            // bind.
            int id = v.getId();
            if (id == R.id.shopping_cart_dialog_terms_conditions) {
                Bundle bundle = new Bundle();
                // The terms screen receives the whole line item as a serializable extra under
                // terms_source.
                bundle.putSerializable("terms_source", currentItem);
                Router.getInstance().openUri(getAdapterContext(DealsShoppingCartDialogAdapter.this),
                        "DDComp://bradetia/AldanoNewTermsActivity", bundle);
            } else if (id == R.id.shopping_cart_dialog_check_box) {
                clickCheckBox(currentItem);
            } else if (id == R.id.shopping_cart_dialog_plus) {
                clickPlusView(currentItem);
            } else if (id == R.id.shopping_cart_dialog_minus) {
                clickMinusView(currentItem);
            }
        }

        /**
         * Flips the checkbox: "1" becomes "0", and any other value, including null, becomes "1".
         * The icon is redrawn here and the new value goes to the dialog by index; this method does
         * not change the item's own flag.
         */
        private void clickCheckBox(LineItems currentItem) {
            if (currentItem == null) {
                return;
            }
            String originWhetherChecked = currentItem.getWhether_checked();
            String currentChecked = currentItem.getWhether_checked();
            if ("1".equals(currentChecked)) {
                currentChecked = "0";
                setCheckboxStatus(currentChecked);
            } else {
                currentChecked = "1";
                setCheckboxStatus(currentChecked);
            }
            getCartDialog(DealsShoppingCartDialogAdapter.this).setItemChecked(itemIndex, "1".equals(originWhetherChecked) ? "0" : "1");
        }

        private void notifyBottomImg(LineItems currentItem) {
            if (currentItem == null || currentItem.getDetails() == null) return;
            // Minus shows its enabled icon when quantity is at least min_quantity; plus shows its
            // enabled icon while quantity is below max.
            minus.setBackgroundResource(currentItem.getQuantity() >= currentItem.getDetails().getMin_quantity() ? R.drawable.minus_circle : R.drawable.minus_circle_un);
            plus.setBackgroundResource(currentItem.getQuantity() < max ? R.drawable.plus_circle : R.drawable.plus_circle_un);
        }

        /**
         * Adds one unit, except below min_quantity, where it jumps straight to the minimum: with
         * min 3, quantity 1 becomes 3 and quantity 3 becomes 4. At max only the icons are
         * refreshed. A change also draws the checkbox as checked and clears any error on the item.
         */
        private void clickPlusView(LineItems currentItem) {
            if (currentItem == null || currentItem.getDetails() == null) {
                return;
            }
            if (currentItem.getQuantity() < max) {
                if (currentItem.getQuantity() < currentItem.getDetails().getMin_quantity()) {
                    getCartDialog(DealsShoppingCartDialogAdapter.this).updateItemQuantity(itemIndex, currentItem.getDetails().getMin_quantity());
                } else {
                    getCartDialog(DealsShoppingCartDialogAdapter.this).updateItemQuantity(itemIndex, currentItem.getQuantity() + 1);
                }
                setCheckboxStatus("1");
                // The count is read back from the item after the dialog call.
                selectedCount.setText(NumberUtils.valueToString(currentItem.getQuantity()));

                if (!TextUtils.isEmpty(currentItem.getError())) {
                    currentItem.setError(null);
                    setErrorMsg(null);
                }
            }
            notifyBottomImg(currentItem);
        }

        /**
         * Decreasing from 1, or from exactly min_quantity, asks the dialog to confirm deletion
         * instead of going lower: with min 3, quantity 4 becomes 3, and a further tap asks to
         * delete. A quantity of 0 or less is set to 0, then deletion is asked for. Unlike plus,
         * any error is cleared on every path.
         */
        private void clickMinusView(LineItems currentItem) {
            if (currentItem == null || currentItem.getDetails() == null) {
                return;
            }
            if (currentItem.getQuantity() > 0) {
                if (1 == currentItem.getQuantity() || currentItem.getQuantity() == currentItem.getDetails().getMin_quantity()) {
                    getCartDialog(DealsShoppingCartDialogAdapter.this).confirmDeleteItem(itemIndex);
                } else {
                    getCartDialog(DealsShoppingCartDialogAdapter.this).updateItemQuantity(itemIndex, currentItem.getQuantity() - 1);
                    setCheckboxStatus("1");
                    selectedCount.setText(NumberUtils.valueToString(currentItem.getQuantity()));
                }
            } else {
                getCartDialog(DealsShoppingCartDialogAdapter.this).updateItemQuantity(itemIndex, 0);
                getCartDialog(DealsShoppingCartDialogAdapter.this).confirmDeleteItem(itemIndex);
            }

            if (!TextUtils.isEmpty(currentItem.getError())) {
                currentItem.setError(null);
                setErrorMsg(null);
            }

            notifyBottomImg(currentItem);
        }

        private void setCheckboxStatus(String whetherChecked) {
            if ("1".equals(whetherChecked)) {
                checkbox.setImageResource(R.drawable.checkbox_checked);
            } else {
                checkbox.setImageResource(R.drawable.checkbox_unchecked);
            }
        }

        /**
         * The error text goes into the remaining-count view, and the quantity turns red while an
         * error is present and night blue otherwise; null clears the text.
         */
        private void setErrorMsg(String error) {
            leftNum.setText(error);

            if (!TextUtils.isEmpty(error)) {
                selectedCount.setTextColor(ContextCompat.getColor(
                        getAdapterContext(DealsShoppingCartDialogAdapter.this), R.color.aldanoErrorRed));
            } else {
                selectedCount.setTextColor(ContextCompat.getColor(
                        getAdapterContext(DealsShoppingCartDialogAdapter.this), R.color.aldanoNightBlue));
            }
        }
    }

    /**
     * Static accessors that the inner holder uses to reach the adapter's context and dialog.
     */
    public static Context getAdapterContext(DealsShoppingCartDialogAdapter adapter) {
        return adapter.context;
    }

    public static DealsShoppingCartDialog getCartDialog(DealsShoppingCartDialogAdapter adapter) {
        return adapter.cartDialog;
    }
}
