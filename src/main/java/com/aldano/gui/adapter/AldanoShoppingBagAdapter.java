/*
 * Lists the items in the shopping bag and lets the user change each item's quantity. getView
 * inflates or reuses a row and hands the item to the private VH holder, which binds title, image,
 * price, discount tag, stock note and error line. VH handles taps and counter-text changes. Minus
 * and plus edit the cached item's count in place and report back to the owning
 * AldanoShoppingBagActivity through notifyTheResult and onCartChanged. Other taps open terms, ask
 * to delete or forward an item click. Each holder keeps the index and item it last bound, so
 * callbacks act on whatever getView bound most recently.
 */
package com.aldano.gui.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;
import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoShopProductTermsActivity;
import com.aldano.gui.activity.AldanoShoppingBagActivity;
import com.aldano.gui.bean.AldanoProductCartDataCacheBean.CachedProductItem;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.utils.AldanoUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AldanoShoppingBagAdapter extends BaseAdapter {

    private AldanoShoppingBagActivity activity;
    private List<CachedProductItem> mData = new ArrayList<>();
    /**
     * Percent format with no decimals: 0.25 formats as "25%".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("##0%");
    /**
     * Grouped money format with two decimals: 1234.5 formats as "1,234.50".
     */
    public DecimalFormat df = new DecimalFormat(",###,###,##0.00");
    /**
     * Grouped whole-number format used for non-payable amounts: 1234.6 formats as "1,235".
     */
    public DecimalFormat cddf = new DecimalFormat(",###,###,##0");

    public AldanoShoppingBagAdapter(AldanoShoppingBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public CachedProductItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.activity_shope_shoppingbag_item, null);
            vh = new VH(convertView);
            convertView.setTag(vh);
        } else {
            vh = (VH) convertView.getTag();
        }
        // Only the first row hides its top separator. Both branches set visibility because a
        // recycled row can come from any position.
        if (position == 0){
            vh.lineView.setVisibility(View.GONE);
        }else {
            vh.lineView.setVisibility(View.VISIBLE);
        }
        CachedProductItem item = getItem(position);
        // The index is stored before binding so that click callbacks report this row's position
        // even when the view was recycled from another row.
        vh.setTag(position);
        vh.titleTv.setText(item.getRestaurant_name());
        // The icon request uses Glide RequestOptions with no animation and no transform, and shows
        // the grid placeholder until the image arrives.
        ImageLoader.with(vh.icon)
                .applyDefaultRequestOptions(RequestOptions.noAnimation().dontTransform())
                .load(item.getRestaurant_image())
                .placeholder(R.drawable.grid_placeholder).into(vh.icon);
        vh.setData(item);
        return convertView;
    }

    public List<CachedProductItem> getData() {
        return mData;
    }

    /**
     * Replaces the content with a copy of the given items. getData returns the live list, so edits
     * made through it change the rows the adapter serves.
     */
    public void setData(List<CachedProductItem> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Row holder that binds one CachedProductItem and handles its controls. min stays 0, while
     * setData resets max to the inventory, or to 100 for non-payable products.
     */
    private class VH implements View.OnClickListener, TextWatcher {
        private int min = 0;
        private int max = 100;

        View itemView;
        TextView titleTv, subTitle;
        ImageView icon;
        TextView value, validTimeTv;
        ImageView minus;
        TextView counterTextView;
        ImageView plus;
        TextView other;
        View del;
        /**
         * itemIndex, counterValue and data mirror the row last bound, and counterValue is kept
         * equal to the item's count.
         */
        private int itemIndex;
        private int counterValue;
        private CachedProductItem data;
        TextView percentTagTv;
        TextView soldoutTextView;
        TextView rest;
        View lineView;

        public VH(View itemView) {
            this.itemView = itemView;
            lineView = itemView.findViewById(R.id.activity_shope_shoppingbag_topline);
            titleTv = itemView.findViewById(R.id.activity_shope_shoppingbag_titletextview);
            subTitle = itemView.findViewById(R.id.activity_shope_shoppingbag_subdesp);
            icon = itemView.findViewById(R.id.activity_shope_shoppingbag_iconimageview);
            value = itemView.findViewById(R.id.activity_shope_shoppingbag_moneytextview);
            validTimeTv = itemView.findViewById(R.id.activity_shope_shoppingbag_validetimetextview);
            minus = itemView.findViewById(R.id.activity_shope_shoppingbag_item_minuesview);
            counterTextView = itemView.findViewById(R.id.activity_shope_shoppingbag_item_countertextview);
            plus = itemView.findViewById(R.id.activity_shope_shoppingbag_item_plusview);
            other = itemView.findViewById(R.id.activity_shope_shoppingbag_item_resttextview);
            del = itemView.findViewById(R.id.activity_shope_shoppingbagcorssdel_subdesp);
            percentTagTv = itemView.findViewById(R.id.activity_shope_shoppingbag_percenttextview);
            soldoutTextView = itemView.findViewById(R.id.activity_shope_shoppingbag_soldout);
            rest = itemView.findViewById(R.id.activity_shoppingbag_item_storerest);
            AldanoUtils.applyFont(itemView.getContext(), R.font.opensans_semibold, validTimeTv, other, rest);
            AldanoUtils.applyFont(itemView.getContext(), R.font.opensans_bold, value, counterTextView, soldoutTextView);
            AldanoUtils.applyFont(itemView.getContext(), R.font.opensans_regular, titleTv, subTitle);
            minus.setOnClickListener(this);
            plus.setOnClickListener(this);
            other.setOnClickListener(this);
            del.setOnClickListener(this);
            titleTv.setOnClickListener(this);
            subTitle.setOnClickListener(this);
            value.setOnClickListener(this);
            validTimeTv.setOnClickListener(this);
            // The watcher refreshes the minus and plus icons whenever the counter text changes,
            // which covers both click paths and setData.
            counterTextView.addTextChangedListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_shope_shoppingbag_item_minuesview:
                    // Minus lowers the count by one but not below min, writes it to the cached
                    // item, shows it, and notifies the activity for this index and for the cart. A
                    // stored error is cleared because the quantity changed.
                    if (counterValue > min) {
                        counterValue--;
                        data.setCount(counterValue);
                        counterTextView.setText(String.valueOf(counterValue));
                        activity.notifyTheResult(itemIndex, counterValue);
                        activity.onCartChanged();
                        if (!TextUtils.isEmpty(data.getError())) {
                            data.setError(null);
                            toggleValidTitle(null);
                        }

                        // The delete prompt shows once when the count reaches 0 while the flag is
                        // set. The flag is then cleared, and only plus sets it again. Example:
                        // plus from 1 to 2 sets it, then two minus taps reach 0 and prompt once.
                        if (counterValue == 0 && data.isHasntShowDel()) {
                            activity.askTodeleteItem(itemIndex);
                            data.setHasntShowDel(false);
                        }
                    }
                    break;
                case R.id.activity_shope_shoppingbag_item_plusview:
                    // Plus stops at max, so a payable item's count cannot pass its inventory here.
                    // Raising the count re-arms the delete prompt.
                    if (counterValue < max) {
                        counterValue++;
                        data.setCount(counterValue);
                        data.setHasntShowDel(true);//touched
                        counterTextView.setText(String.valueOf(counterValue));
                        activity.notifyTheResult(itemIndex, counterValue);
                        activity.onCartChanged();
                        if (!TextUtils.isEmpty(data.getError())) {
                            data.setError(null);
                            toggleValidTitle(null);
                        }
                    }
                    break;
                case R.id.activity_shope_shoppingbag_item_resttextview:
                    // Opens the terms screen with the item's terms text under the "extran_content"
                    // extra.
                    Intent intent = new Intent(activity, AldanoShopProductTermsActivity.class);
                    intent.putExtra("extran_content", data.getTerms());
                    activity.startActivity(intent);
                    break;
                case R.id.activity_shope_shoppingbagcorssdel_subdesp:
                    activity.askTodeleteItem(itemIndex);
                    break;
                // Any other registered view (title, error line, price, display name) is forwarded
                // as an item click with a null parent and the row index as both position and id.
                default:
                    activity.onItemClick(null, v, itemIndex, itemIndex);
                    break;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Resets both icons to the black versions, then greys whichever end of the range is
            // reached. For example, count 0 greys minus, and with inventory 3 a count of 3 greys
            // plus. The Editable is not read, so setData calls this with null.
            minus.setImageResource(R.drawable.minusinactive_black);
            plus.setImageResource(R.drawable.plusinactive_black);
            if (counterValue <= min) minus.setImageResource(R.drawable.minusinactive_gray);
            if (counterValue >= max) plus.setImageResource(R.drawable.plusinactive_grey);
        }

        /**
         * A non-empty err is shown under the title and turns the title red and semibold. An empty
         * or null err hides that line and restores black regular text.
         */
        public void toggleValidTitle(String err) {
            boolean hide = TextUtils.isEmpty(err);
            subTitle.setVisibility(hide ? View.GONE : View.VISIBLE);
            subTitle.setText(err);
            int resId = hide ? R.color.aldanoBlack : R.color.aldanoErrorRed;
            titleTv.setTextColor(ContextCompat.getColor(subTitle.getContext(), resId));
            if (hide) {
                AldanoUtils.applyFont(subTitle.getContext(), titleTv, R.font.opensans_regular);
            } else {
                AldanoUtils.applyFont(subTitle.getContext(), titleTv, R.font.opensans_semibold);
            }
        }

        public void setData(CachedProductItem item) {
            this.data = item;
            // The counter text is set before max is recomputed, so the watcher fired here still
            // sees the previous row's max.
            int count = item.getCount();
            counterTextView.setText(count + "");
            counterValue = count;
            validTimeTv.setText(item.getDisplay_name());

            // Both prices are parsed as floats from strings. The discount is a share of the
            // original price. For example, old 20 and cur 15 give 5/20 = 0.25, shown as "-25%".
            // A missing compare-at price counts as 0, which hides the tag.
            float old = TextUtils.isEmpty(item.getCompare_at_price()) ? 0 : Float.parseFloat(item.getCompare_at_price());
            float cur = Float.parseFloat(item.getVariant_price());
            String type = item.getProduct_type();
            String space = "";
            // For language codes starting with "id", a space separates currency and amount in the
            // payable price.
            String langCode = AldanoCache.getInstance(activity).getI18Language();
            if (langCode != null && langCode.startsWith("id")) {
                space = " ";
            }

            String taxLabel = AldanoProductShoppingModel.getProductTaxSuffix(item.getTax_type());
            // Payable products show currency, two-decimal amount and tax suffix, plus the discount
            // tag whenever cur is at most old (equal prices show "-0%"). Non-payable products show
            // a whole number followed by the currency and no tag. Other types hide the tag and
            // leave the price text untouched.
            if (AldanoProductShoppingModel.isPayableProduct(type)) {
                String percent = decimalFormat.format((old - cur) / old);
                if (cur <= old) {
                    percentTagTv.setVisibility(View.VISIBLE);
                } else {
                    percentTagTv.setVisibility(View.GONE);
                }
                percentTagTv.setText("-" + percent);
                value.setText(item.getVariant_currency() + space + df.format(cur) + taxLabel);
            } else if (AldanoProductShoppingModel.isNonPayableProduct(type)) {
                percentTagTv.setVisibility(View.GONE);
                value.setText(cddf.format(cur) + " " + item.getVariant_currency());
            } else {
                percentTagTv.setVisibility(View.GONE);
            }

            // Non-payable products count as 100 in stock, so they never show sold-out or a
            // remaining count and can go up to 100. Otherwise max follows the inventory.
            int inventory = item.getInventory_quantity();
            if (AldanoProductShoppingModel.isNonPayableProduct(type)) {
                inventory = 100;
                max = 100;
            } else {
                max = inventory;
            }
            // Refreshes the button icons now that max matches this item.
            afterTextChanged(null);
            // Every stock view is reset first because the row may be recycled from a sold-out
            // item.
            minus.setVisibility(View.VISIBLE);
            plus.setVisibility(View.VISIBLE);
            counterTextView.setVisibility(View.VISIBLE);
            rest.setVisibility(View.GONE);
            soldoutTextView.setVisibility(View.GONE);
            // Inventory 0 or less hides the counter and both buttons and shows the sold-out texts.
            // Inventory 1 to 20 shows how many are left, for example 5 gives the "left" text with
            // "5". Above 20, no note is shown.
            if (inventory <= 0) {
                counterTextView.setVisibility(View.GONE);
                minus.setVisibility(View.GONE);
                plus.setVisibility(View.GONE);
                rest.setText(R.string.productitem_soldout);
                rest.setVisibility(View.VISIBLE);
                soldoutTextView.setVisibility(View.VISIBLE);
            } else if (inventory <= 20) {
                rest.setVisibility(View.VISIBLE);
                rest.setText(activity.getString(R.string.productitem_soldleft, String.valueOf(inventory)));
            } else {
                //if > 20, hide the number
            }
            // The error is applied last so the title's color and font match the item's stored
            // error.
            toggleValidTitle(item.getError());
        }


        /**
         * Stores the row index and also sets it as the view tag of the delete and terms views.
         */
        public void setTag(int itemIndex) {
            this.itemIndex = itemIndex;

            del.setTag(itemIndex);
            other.setTag(itemIndex);
        }

    }
}
