/*
 * Binds cart line items inside the shopping-cart dialog: restaurant, variant, date text, image,
 * quantity, checkbox state, price and error text. The holder handles clicks on the checkbox, the
 * plus and minus buttons and the terms link. It asks DealsNewShoppingCartDialog to change state,
 * calling updateQuantity, confirmDeleteItem or setItemChecked with the row index it stored at bind
 * time, and then refreshes its own views. A click relies on showData having already set
 * currentItem and itemIndex. The plus button stops adding once the quantity reaches max.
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
import com.aldano.bradetia.fragment.DealsNewShoppingCartDialog;
import com.aldano.component.basiclib.bean.LineItems;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import com.aldano.bradetia.R;

import app.glide.ImageLoader;

import app.cache.ConfigurationCache;

import app.util.NumberUtils;

import router.Router;

public class DealsNewShoppingCartDialogAdapter extends BaseRecycleAdapter<LineItems> {

    public Context context;
    /**
     * The dialog owns the cart state, and holders only ask it for changes by row index.
     */
    public DealsNewShoppingCartDialog dialog;

    public DealsNewShoppingCartDialogAdapter(Context context, DealsNewShoppingCartDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        registerViewHolder(0, this, ProductViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class ProductViewHolder extends BaseViewHolder<LineItems> implements View.OnClickListener {

        public View dotLine;
        public TextView resName;
        public TextView productName;
        public ImageView icon;
        public TextView price;
        public TextView usefulDate;
        public View minus;
        public TextView selectedCount;
        public View plus;
        public TextView termsCondition;
        public TextView leftNum;
        public ImageView checkbox;
        /**
         * currentItem and itemIndex are written only by showData. Every click handler reads them
         * to decide which item and index to act on.
         */
        private LineItems currentItem;
        /**
         * Upper limit for the plus button and for its enabled background. It is set back to 100 on
         * every bind.
         */
        private int max = 100;
        private int itemIndex;

        private ProductViewHolder() {}

        @Override
        public void customInit(View rootView) {
            super.customInit(rootView);
            resName = rootView.findViewById(R.id.shopping_cart_dialog_res_name);
            productName = rootView.findViewById(R.id.shopping_cart_dialog_variant_name);
            icon = rootView.findViewById(R.id.shopping_cart_dialog_item_image);
            price = rootView.findViewById(R.id.shopping_cart_dialog_price);
            usefulDate = rootView.findViewById(R.id.shopping_cart_dialog_date);
            minus = rootView.findViewById(R.id.shopping_cart_dialog_minus);
            selectedCount = rootView.findViewById(R.id.shopping_cart_dialog_count);
            plus = rootView.findViewById(R.id.shopping_cart_dialog_plus);
            termsCondition = rootView.findViewById(R.id.shopping_cart_dialog_terms_conditions);
            leftNum = rootView.findViewById(R.id.shopping_cart_dialog_left_count);
            dotLine = rootView.findViewById(R.id.shopping_cart_dialog_dot_line);
            checkbox = rootView.findViewById(R.id.shopping_cart_dialog_check_box);
            checkbox.setOnClickListener(this);
            minus.setOnClickListener(this);
            plus.setOnClickListener(this);
            termsCondition.setOnClickListener(this);
        }

        @Override
        public void showData(int position, LineItems info) {
            // A missing item or missing details returns early without updating itemIndex or
            // currentItem, so clicks on this row still act on the previously bound item.
            if (info == null || info.getDetails() == null) {
                return;
            }
            this.itemIndex = position;
            this.currentItem = info;
            resName.setText(info.getDetails().getRestaurant_name());
            productName.setText(info.getDetails().getVariant_name());
            usefulDate.setText(info.getDetails().getVariant_desc());
            selectedCount.setText(NumberUtils.valueToString(Integer.valueOf(info.getQuantity())));
            ImageLoader.with(icon)
                    .applyDefaultRequestOptions(RequestOptions.noAnimation().dontTransform())
                    .load(info.getDetails().getProduct_image())
                    .placeholder(R.drawable.grid_placeholder)
                    .into(icon);
            setCheckboxStatus(info.getWhether_checked());
            // The raw price is normalized for the variant currency and parsed to a float. It is
            // then turned back into a string to be formatted.
            float priceValue = NumberUtils.parseFloat(NumberUtils.normalizeAmount(info.getDetails().getPrice(), info.getDetails().getVariant_currency()));
            String product_type = info.getDetails().getProduct_type();
            String languageCode = ConfigurationCache.getInstance().getLanguageCode();
            // Indonesian locale separates currency and amount with a space
            String space = "";
            // The check is null-safe and matches any code starting with "id", such as "id" or
            // "id-ID".
            if (languageCode != null && languageCode.startsWith("id")) {
                space = " ";
            }
            // Resolves the tax type into the suffix that is appended right after the amount.
            final String tax_type = AldanoCommonUtils.getStarRatingSymbol(info.getDetails().getTax_type());
            // The price text is set only for voucher or campaign products; other types clear it.
            if (AldanoCommonUtils.isVoucherOrCampaign(product_type)) {
                String formatPrice = AldanoCommonUtils.formatPrice(AldanoCommonUtils.priceFormat, info.getDetails().getVariant_currency(), NumberUtils.valueToString(priceValue));
                // The result is currency, optional space, formatted amount and tax suffix. For
                // example, with an "id" locale it is "Rp", a space, the formatted amount and the
                // suffix, with no other separators.
                price.setText(String.format("%s%s%s%s", info.getDetails().getVariant_currency(), space, formatPrice, tax_type));
            } else {
                price.setText("");
            }
            // Error text goes into the left-count view and turns the quantity text red. An empty
            // error resets it to the normal colour.
            setErrorMsg(info.getError());
            notifyBottomImg(info);
            max = 100;
            // Only the last row hides the dotted line, and this method never makes it visible
            // again.
            if (position == getItems().size() - 1) {
                dotLine.setVisibility(View.GONE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_shopping_cart_dialog_products_item_layout;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.shopping_cart_dialog_terms_conditions) {
                Bundle bundle = new Bundle();
                // The whole LineItems object is serialized into the bundle under "terms_source"
                // for the terms screen, which the router opens by URI.
                bundle.putSerializable("terms_source", currentItem);
                Router.getInstance().openUri(context, "DDComp://bradetia/AldanoNewTermsActivity", bundle);
            } else if (id == R.id.shopping_cart_dialog_check_box) {
                clickCheckBox(currentItem);
            } else if (id == R.id.shopping_cart_dialog_plus) {
                clickPlusView(currentItem);
            } else if (id == R.id.shopping_cart_dialog_minus) {
                clickMinusView(currentItem);
            }
        }

        /**
         * Does nothing to the quantity once it is at or above max. Below the minimum quantity it
         * jumps straight to the minimum, and otherwise it adds one. For example, with a minimum of
         * 2, a quantity of 0 asks for 2 and a quantity of 5 asks for 6. The button backgrounds are
         * refreshed even when the quantity is not changed.
         */
        private void clickPlusView(LineItems item) {
            if (item == null || item.getDetails() == null) {
                return;
            }
            boolean canClick = true;
            if (item.getQuantity() >= max) {
                canClick = false;
            }
            if (canClick) {
                if (item.getQuantity() < item.getDetails().getMin_quantity()) {
                    dialog.updateQuantity(itemIndex, item.getDetails().getMin_quantity());
                } else {
                    dialog.updateQuantity(itemIndex, item.getQuantity() + 1);
                }
                // Here the checkbox only changes its icon. The dialog is told nothing through
                // setItemChecked in this method.
                setCheckboxStatus("1");
                // Reads the quantity back from the item after updateQuantity, so the count shown
                // is whatever the item holds once that call returns.
                selectedCount.setText(NumberUtils.valueToString(Integer.valueOf(item.getQuantity())));
                // A successful increase clears the stored error and the error text on screen.
                if (!TextUtils.isEmpty(item.getError())) {
                    item.setError(null);
                    setErrorMsg(null);
                }
            }
            notifyBottomImg(item);
        }

        /**
         * At a quantity of 1, or at exactly the minimum quantity, the dialog is asked to confirm
         * deletion instead of going lower. For example, with a minimum of 3, quantity 3 asks to
         * delete and quantity 4 becomes 3. A quantity of zero or below is first set to 0 and then
         * sent for deletion confirmation.
         */
        private void clickMinusView(LineItems item) {
            if (item == null || item.getDetails() == null) {
                return;
            }
            if (item.getQuantity() > 0) {
                if (1 == item.getQuantity() || item.getQuantity() == item.getDetails().getMin_quantity()) {
                    dialog.confirmDeleteItem(itemIndex);
                } else {
                    dialog.updateQuantity(itemIndex, item.getQuantity() - 1);
                    setCheckboxStatus("1");
                    selectedCount.setText(NumberUtils.valueToString(Integer.valueOf(item.getQuantity())));
                }
            } else {
                dialog.updateQuantity(itemIndex, 0);
                dialog.confirmDeleteItem(itemIndex);
            }
            // The error is cleared on every path through this method, including when only a
            // deletion confirmation was requested.
            if (!TextUtils.isEmpty(item.getError())) {
                item.setError(null);
                setErrorMsg(null);
            }
            notifyBottomImg(item);
        }

        /**
         * Flips the icon straight away and sends the dialog the opposite of the status read at the
         * start. Any status other than "1", including null, counts as unchecked, so it becomes
         * "1".
         */
        private void clickCheckBox(LineItems item) {
            if (item == null) {
                return;
            }
            String currentStatus = item.getWhether_checked();
            if ("1".equals(item.getWhether_checked())) {
                setCheckboxStatus("0");
            } else {
                setCheckboxStatus("1");
            }
            dialog.setItemChecked(itemIndex, "1".equals(currentStatus) ? "0" : "1");
        }

        private void setCheckboxStatus(String whether_checked) {
            if ("1".equals(whether_checked)) {
                checkbox.setImageResource(R.drawable.checkbox_checked);
            } else {
                checkbox.setImageResource(R.drawable.checkbox_unchecked);
            }
        }

        /**
         * A null or empty message clears the text and sets the quantity colour back to night blue.
         */
        private void setErrorMsg(String errorMsg) {
            leftNum.setText(errorMsg);
            if (!TextUtils.isEmpty(errorMsg)) {
                selectedCount.setTextColor(ContextCompat.getColor(context, R.color.aldanoErrorRed));
            } else {
                selectedCount.setTextColor(ContextCompat.getColor(context, R.color.aldanoNightBlue));
            }
        }

        /**
         * The minus button looks active only when the quantity is at or above the minimum, and the
         * plus button only when the quantity is below max. For example, with a minimum of 1, a
         * quantity of 0 makes minus inactive, and a quantity of 100 makes plus inactive.
         */
        private void notifyBottomImg(LineItems item) {
            if (item == null || item.getDetails() == null) {
                return;
            }
            if (item.getQuantity() >= item.getDetails().getMin_quantity()) {
                minus.setBackgroundResource(R.drawable.minus_circle);
            } else {
                minus.setBackgroundResource(R.drawable.minus_circle_un);
            }
            if (item.getQuantity() < max) {
                plus.setBackgroundResource(R.drawable.plus_circle);
            } else {
                plus.setBackgroundResource(R.drawable.plus_circle_un);
            }
        }
    }
}
