/*
 * Lists saved payment cards and lets the user pick a default card or delete one, handing both
 * actions to the hosting AldanoPaymentInfoActivity. Each row shows a brand logo, a masked number,
 * expiry, name and a radio-style default marker. Which row looks selected depends on two shared
 * fields: before any tap, rows follow each card's is_default flag and binding a default card
 * records its index in selectPosition; after a default tap, isClicked switches binding to compare
 * each row with selectPosition instead. A delete tap clears isClicked, so later binds fall back to
 * the flags, and getSelectPosition exposes the last recorded index.
 */
package com.aldano.gui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.activity.AldanoPaymentInfoActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;

public class AldanoPaymentInfoMethodRecyclerAdapter extends RecyclerView.Adapter<AldanoPaymentInfoMethodRecyclerAdapter.PaymentMethodViewHolder> {
    private AldanoBaseActivity context;
    private List<AldanoCreditCardBean> cardList;
    /**
     * Index of the row drawn as default; it stays 0 until a default card is bound or a row is
     * tapped.
     */
    private int selectPosition;
    /**
     * False while rows follow the cards' is_default flags; true once the user has tapped a row's
     * default control.
     */
    private boolean isClicked = false;

    public AldanoPaymentInfoMethodRecyclerAdapter(AldanoBaseActivity context, List<AldanoCreditCardBean> cardList) {
        this.context = context;
        this.cardList = cardList;
    }

    @Override
    public PaymentMethodViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_payment_info_method_item, viewGroup, false);
        return new PaymentMethodViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PaymentMethodViewHolder paymentMethodViewHolder, final int position) {
        String brandImg;
        final AldanoCreditCardBean creditCardBean = cardList.get(position);
        // Expiry shows only when both month and year are present; the year needs at least four
        // characters, e.g. month "07" and year "2027" show as the label followed by "07 / 27".
        if (!TextUtils.isEmpty(creditCardBean.getExp_month()) && !TextUtils.isEmpty(creditCardBean.getExp_year())) {
            String expiryText = context.getString(R.string.payment_info_expired) + creditCardBean.getExp_month() + " / " + creditCardBean.getExp_year().substring(2, 4);
            paymentMethodViewHolder.paymentMethodCardExpiry.setText(expiryText);
        }

        if (!TextUtils.isEmpty(creditCardBean.getName())) {
            paymentMethodViewHolder.paymentMethodCardName.setText(creditCardBean.getName());
        }

        // With no tap yet, a card flagged "1" is drawn as default and its index recorded, and
        // every other card is drawn as not default; when isClicked is true neither branch runs.
        if ("1".equals(creditCardBean.getIs_default()) && !isClicked) {
            selectPosition = position;
            paymentMethodViewHolder.paymentMethodSetAsDefault.setText(context.getResources().getString(R.string.payment_info_already_default));
            AldanoUtils.applyFont(context, paymentMethodViewHolder.paymentMethodSetAsDefault, R.font.opensans_semibold);
            paymentMethodViewHolder.paymentMethodRadioSetAsDefault.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_selected_yellow));
        } else if (!isClicked) {
            paymentMethodViewHolder.paymentMethodSetAsDefault.setText(context.getResources().getString(R.string.payment_info_set_as_default));
            AldanoUtils.applyFont(context, paymentMethodViewHolder.paymentMethodSetAsDefault, R.font.opensans_regular);
            paymentMethodViewHolder.paymentMethodRadioSetAsDefault.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_unselected));
        }

        // After a tap, only the row at selectPosition is drawn as default, whatever the cards'
        // flags say.
        if (isClicked && selectPosition == position) {
            paymentMethodViewHolder.paymentMethodSetAsDefault.setText(context.getResources().getString(R.string.payment_info_already_default));
            AldanoUtils.applyFont(context, paymentMethodViewHolder.paymentMethodSetAsDefault, R.font.opensans_semibold);
            paymentMethodViewHolder.paymentMethodRadioSetAsDefault.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_selected_yellow));
        } else if (isClicked) {
            paymentMethodViewHolder.paymentMethodSetAsDefault.setText(context.getResources().getString(R.string.payment_info_set_as_default));
            AldanoUtils.applyFont(context, paymentMethodViewHolder.paymentMethodSetAsDefault, R.font.opensans_regular);
            paymentMethodViewHolder.paymentMethodRadioSetAsDefault.setImageDrawable(context.getResources().getDrawable(R.drawable.radio_unselected));
        }

        // The listener captures the position from this bind; a tap records it and asks the
        // activity to make that card the default, and rows change their look only when they are
        // next bound.
        paymentMethodViewHolder.paymentMethodSelectDefaultRelative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClicked = true;
                selectPosition = position;
                if (context instanceof AldanoPaymentInfoActivity) {
                    ((AldanoPaymentInfoActivity) context).setDefaultCard(position);
                }
            }
        });

        brandImg = creditCardBean.getBrand();
        // With no brand, the generic logo is shown and the number text is left as it was, so
        // recycled rows can show another card's number.
        if (!TextUtils.isEmpty(brandImg)) {
            // Brand names match without regard to case; an unknown brand gets the generic logo but
            // still gets the masked number below.
            if (brandImg.equalsIgnoreCase("Visa")) {
                paymentMethodViewHolder.paymentMethodCardImageView.setImageResource(R.drawable.cardbrand_visa);
            } else if (brandImg.equalsIgnoreCase("MasterCard")) {
                paymentMethodViewHolder.paymentMethodCardImageView.setImageResource(R.drawable.cardbrand_master);
            } else if (brandImg.equalsIgnoreCase("American Express")) {
                paymentMethodViewHolder.paymentMethodCardImageView.setImageResource(R.drawable.cardbranc_aexp);
            } else if (brandImg.equalsIgnoreCase("JCB")) {
                paymentMethodViewHolder.paymentMethodCardImageView.setImageResource(R.drawable.cardbrand_jcb);
            } else {
                paymentMethodViewHolder.paymentMethodCardImageView.setImageResource(R.drawable.cardbrand_genic);
            }
            // e.g. brand "Visa" and last4 "4242" give "Visa ****-4242".
            String cardNumberText = brandImg + " ****-" + creditCardBean.getLast4();
            paymentMethodViewHolder.paymentMethodCardNumber.setText(cardNumberText);
        } else {
            paymentMethodViewHolder.paymentMethodCardImageView.setImageResource(R.drawable.cardbrand_genic);
        }
        // Delete clears isClicked before asking the activity to remove the card at this bound
        // position, so the next binds use the cards' default flags again.
        paymentMethodViewHolder.paymentMethodDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isClicked = false;
                if (context instanceof AldanoPaymentInfoActivity) {
                    ((AldanoPaymentInfoActivity) context).deleteCard(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The card list must not be null, since its size is read directly.
        return cardList.size();
    }

    /**
     * Holds one row's views; fonts are applied once here, through the adapter's context, rather
     * than on every bind.
     */
    public class PaymentMethodViewHolder extends RecyclerView.ViewHolder {
        final ImageView paymentMethodCardImageView;
        final TextView paymentMethodCardNumber;
        final TextView paymentMethodCardExpiry;
        final TextView paymentMethodCardName;
        final TextView paymentMethodSetAsDefault;
        final ImageView paymentMethodRadioSetAsDefault;
        final TextView paymentMethodDeleteText;
        final LinearLayout paymentMethodSelectDefaultRelative;

        private PaymentMethodViewHolder(View itemView) {
            super(itemView);
            paymentMethodCardImageView = itemView.findViewById(R.id.card_logo);
            paymentMethodCardNumber = itemView.findViewById(R.id.card_number);
            AldanoUtils.applyFont(context, paymentMethodCardNumber, R.font.opensans_semibold);
            paymentMethodCardExpiry = itemView.findViewById(R.id.card_expiry);
            AldanoUtils.applyFont(context, paymentMethodCardExpiry, R.font.opensans_regular);
            paymentMethodCardName = itemView.findViewById(R.id.card_name);
            AldanoUtils.applyFont(context, paymentMethodCardName, R.font.opensans_semibold);
            paymentMethodSetAsDefault = itemView.findViewById(R.id.set_default_payment);
            AldanoUtils.applyFont(context, paymentMethodSetAsDefault, R.font.opensans_semibold);
            paymentMethodRadioSetAsDefault = itemView.findViewById(R.id.set_radio_payment);
            paymentMethodDeleteText = itemView.findViewById(R.id.card_delete_trigger);
            AldanoUtils.applyFont(context, paymentMethodSetAsDefault, R.font.opensans_regular);
            paymentMethodSelectDefaultRelative = itemView.findViewById(R.id.card_set_default_payment);
        }
    }

    /**
     * Returns the index recorded by the last default bind or tap; it is 0 when neither has
     * happened, and deleting a card does not change it.
     */
    public int getSelectPosition() {
        return selectPosition;
    }


    @Override
    public long getItemId(int position) {

        // Uses the row index as the id, so ids follow positions rather than particular cards.
        return position;
    }
}
