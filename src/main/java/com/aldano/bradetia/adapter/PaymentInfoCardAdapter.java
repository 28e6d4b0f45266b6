/*
 * Shows the saved payment methods in a list, one card row per entry, using view type 1, which the
 * constructor registers and getDataItemViewType returns for every position. setCards replaces the
 * whole list and addCard appends one card; each refreshes every row. A row shows the last four
 * digits, a brand icon and, for the selected card, a corner mark and a green border. The delete
 * icon reports clicks to the activity, which reads the row position from the view's tag.
 */
package com.aldano.bradetia.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.bradetia.activity.AldanoNewPaymentInfoActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

import java.util.ArrayList;
import java.util.List;

import app.util.DisplayUtils;

public class PaymentInfoCardAdapter extends BaseRecycleAdapter<AldanoCreditCardBean> {

    public AldanoNewPaymentInfoActivity activity;

    /**
     * Backing list handed to the base adapter in the constructor; setCards and addCard change its
     * contents rather than replacing it.
     */
    public List<AldanoCreditCardBean> cards = new ArrayList<>();

    public PaymentInfoCardAdapter(AldanoNewPaymentInfoActivity activity) {
        this.activity = activity;
        this.setItems(cards);
        registerViewHolder(1, this, CardViewHolder.class);
    }

    /**
     * A null list empties the adapter.
     */
    public void setCards(List<AldanoCreditCardBean> list) {
        this.cards.clear();
        if (list != null) {
            this.cards.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addCard(AldanoCreditCardBean card) {
        this.cards.add(card);
        notifyDataSetChanged();
    }

    /**
     * Builds a new border on each call, with 4dp corners, a 2dp green stroke and no fill colour
     * set; showData uses it for the selected card's container.
     */
    public final Drawable createSelectedBackground() {
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(DisplayUtils.dpToPx(activity, 4));
        border.setStroke(DisplayUtils.dpToPx(activity, 2), ContextCompat.getColor(activity, R.color
                .chopelighterGreen));
        return border;
    }

    public List<AldanoCreditCardBean> getCards() {
        return cards;
    }

    public class CardViewHolder extends BaseViewHolder<AldanoCreditCardBean> {
        private ImageView cardIcon;
        private TextView last4;
        private ImageView del;
        private View container;
        private ImageView corner;

        @Override
        public void customInit(View v) {
            cardIcon = (ImageView) v.findViewById(R.id.selectionpament_item_cardbrand_imageview);
            last4 = (TextView) v.findViewById(R.id.selectionpament_item_cardbrand_last4);
            del = (ImageView) v.findViewById(R.id.selectionpament_item_cardbrand_check);
            corner = (ImageView) v.findViewById(R.id.seclect_green_corner);
            container = v.findViewById(R.id.fragment_my_wishlist_swipe_container);
        }

        @Override
        public void showData(int position, AldanoCreditCardBean data) {
            // A null entry clears only the text and icon; no tag or click listener is set for it.
            if (data == null) {
                last4.setText(null);
                cardIcon.setImageDrawable(null);
            } else {
                last4.setText(data.getLast4());
                String brand = data.getBrand();
                // Brand names are matched case-insensitively, so VISA and visa pick the same icon;
                // an empty, null or unknown brand falls back to the generic card icon.
                if (!TextUtils.isEmpty(brand)) {
                    if (brand.equalsIgnoreCase("visa")) {
                        cardIcon.setImageDrawable(ContextCompat.getDrawable(activity,
                                R.drawable.newcard_visa));
                    } else if (brand.equalsIgnoreCase("MasterCard")) {
                        cardIcon.setImageDrawable(ContextCompat.getDrawable(activity,
                                R.drawable.newcard_mastercard));
                    } else if (brand.equalsIgnoreCase("American Express")) {
                        cardIcon.setImageDrawable(ContextCompat.getDrawable(activity,
                                R.drawable.newcard_aexp));
                    } else if (brand.equalsIgnoreCase("JCB")) {
                        cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable
                                .newcard_jcb));
                    } else if (brand.equalsIgnoreCase("paylah")) { //Paylah
                        cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable
                                .newcard_paylah));
                    } else if (brand.equalsIgnoreCase("jokul")) {//Jokul
                        cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable
                                .newcard_jokulpay));
                    } else if (brand.equalsIgnoreCase("googlepay")) {//googlepay
                        cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable
                                .newcard_googlepay));
                    } else if (brand.equalsIgnoreCase("nets")) {//NETS
                        cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable
                                .cardbrand_nets));
                    } else {
                        cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable
                                .cardbrand_genic));
                    }
                } else {
                    cardIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable
                            .cardbrand_genic));
                }

                // Selection comes from the bean itself, so changing which card is selected needs a
                // rebind, such as a setCards call, to update the corner and border.
                corner.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
                container.setBackground(data.isSelected() ? createSelectedBackground() : null);
                // The position is stored as the tag on both the delete icon and the row, so the
                // activity's click handler can find which card was tapped; only the delete icon
                // gets the listener here.
                del.setTag(position);
                mCurrentView.setTag(position);
                del.setOnClickListener(activity);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_selectpayment_itemlayout3;
        }
    }

    @Override
    public int getDataItemViewType(int position) {
        return 1;
    }
}
