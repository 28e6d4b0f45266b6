/*
 * Lists saved payment cards, one row per card bean, each showing a brand logo, a masked number, an
 * expiry line, the holder name, and a radio marker with a label whose weight follows the bean's
 * selected flag. Rows are recycled through a ViewHolder kept in the row tag, with fixed fonts
 * applied once at inflation. The card list is kept by reference from the constructor, so changes
 * made to it or its beans show after notifyDataSetChanged.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;

public class AldanoVoucherPurchaseCardsAdapter extends BaseAdapter {
    private Context context;
    private List<AldanoCreditCardBean> cards;
    /**
     * Built once from the context so each new row inflates without another lookup.
     */
    private LayoutInflater layoutInflater;

    public AldanoVoucherPurchaseCardsAdapter(Context context, List<AldanoCreditCardBean> cards) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
        this.cards = cards;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int index) {
        // Declared to return Object, so callers must cast the result to AldanoCreditCardBean.
        return cards.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.activity_voucher_purchase_card_list_item_layout, null);
            holder.cardBrandImageView = (ImageView) convertView.findViewById(R.id.card_list_item_card_brand_imageview);
            holder.cardNumberTextView = (TextView) convertView.findViewById(R.id.card_list_item_card_number_textview);
            AldanoUtils.applyFont(context, holder.cardNumberTextView, "OpenSans-Bold.ttf");
            holder.cardExpireDatetView = (TextView) convertView.findViewById(R.id.card_list_item_card_expire_date_textview);
            AldanoUtils.applyFont(context, holder.cardExpireDatetView, "OpenSans-Regular.ttf");
            holder.cardNameView = (TextView) convertView.findViewById(R.id.card_list_item_card_name_textview);
            AldanoUtils.applyFont(context, holder.cardNameView, "OpenSans-Bold.ttf");
            holder.defaultPaymentTextView = (TextView) convertView.findViewById(R.id.card_list_item_default_payment_textview);
            AldanoUtils.applyFont(context, holder.defaultPaymentTextView, "OpenSans-Regular.ttf");
            holder.cardSelectedImageView = (ImageView) convertView.findViewById(R.id.card_list_item_default_card_select_imageview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // For a position past the list end the row is returned with whatever a recycled view last
        // showed.
        if (cards.size() > position) {
            AldanoCreditCardBean bean = cards.get(position);
            String brand = bean.getBrand();
            String last4 = bean.getLast4();
            String exp_month = bean.getExp_month();
            String exp_year = bean.getExp_year();
            String name = bean.getName();
            // Brand match ignores case across four names; any other non-empty brand gets the
            // generic card image, and an empty or null brand sets no image at all.
            if (!TextUtils.isEmpty(brand)) {
                if (brand.equalsIgnoreCase("visa")) {
                    holder.cardBrandImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.visa_dark));
                } else if (brand.equalsIgnoreCase("MasterCard")) {
                    holder.cardBrandImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.master_card_dark));
                } else if (brand.equalsIgnoreCase("American Express")) {
                    holder.cardBrandImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.amex_dark));
                } else if (brand.equalsIgnoreCase("JCB")) {
                    holder.cardBrandImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.jcb_dark));
                } else {
                    holder.cardBrandImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.credit_card_default));
                }
            }

            // Each part is optional: brand "Visa" with last4 "4242" gives "Visa ****-4242", last4
            // alone gives "****-4242", and with neither the builder stays empty and the text is
            // not set.
            StringBuilder cardNumberBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(brand)) {
                cardNumberBuilder.append(brand);
                cardNumberBuilder.append(" ");
            }
            if (!TextUtils.isEmpty(last4)) {
                cardNumberBuilder.append("****-");
                cardNumberBuilder.append(last4);
            }

            if (!TextUtils.isEmpty(cardNumberBuilder)) {
                String cardNumber = cardNumberBuilder.toString();
                holder.cardNumberTextView.setText(cardNumber);
            }

            // Starts with the expiry label resource, then adds month and year: month M and year Y
            // give the label followed by "M/Y", and a month with no year leaves a trailing slash.
            StringBuilder cardExpireBuilder = new StringBuilder();
            cardExpireBuilder.append(context.getString(R.string.voucher_purchase_card_expire));
            if (!TextUtils.isEmpty(exp_month)) {
                cardExpireBuilder.append(exp_month);
                cardExpireBuilder.append("/");
            }
            if (!TextUtils.isEmpty(exp_year)) {
                cardExpireBuilder.append(exp_year);
            }
            if (!TextUtils.isEmpty(cardExpireBuilder)) {
                String cardExpire = cardExpireBuilder.toString();
                holder.cardExpireDatetView.setText(cardExpire);
            }

            // Set only when present, so an empty or null name sets nothing on the view.
            if (!TextUtils.isEmpty(name)) {
                holder.cardNameView.setText(name);
            }

            // Both branches set the marker image and the label font, so a recycled row never keeps
            // another card's selection look.
            if (bean.isSelected()) {
                holder.cardSelectedImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_selected_blue));
                AldanoUtils.applyFont(context, holder.defaultPaymentTextView, "OpenSans-Bold.ttf");
            } else {
                holder.cardSelectedImageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.radio_unselected));
                AldanoUtils.applyFont(context, holder.defaultPaymentTextView, "OpenSans-Regular.ttf");
            }
        }
        return convertView;
    }

    /**
     * Caches all six child views so findViewById runs only when a row is first inflated.
     */
    private final class ViewHolder {
        ImageView cardBrandImageView;
        TextView cardNumberTextView;
        TextView cardExpireDatetView;
        TextView cardNameView;
        TextView defaultPaymentTextView;
        ImageView cardSelectedImageView;
    }
}
