/*
 * Lists the user's saved payment methods, showing each one's label, last four digits and brand
 * image, and a marker on the selected one. Cards are added with addCards or swapped in with
 * setCards, and getView binds each one. It matches the brand string without case and picks an
 * image. Wallet brands hide the card area and show a wallet image in its place.
 */
package app.bradetia.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;

import res.R;

import java.util.ArrayList;
import java.util.List;

public class PaymentCardAdapter extends BaseAdapter {

    public AldanoBaseActivity activity;
    public List<AldanoCreditCardBean> cards;

    public PaymentCardAdapter(AldanoBaseActivity activity) {
        this.activity = activity;
        cards = new ArrayList<>();
    }

    /**
     * Appends to the current cards; a null list leaves them unchanged and does not redraw.
     */
    public void addCards(List<AldanoCreditCardBean> list) {
        if (list == null)
            return;
        this.cards.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces every card with the given list; a null list is ignored, so the old cards stay
     * shown.
     */
    public void setCards(List<AldanoCreditCardBean> list) {
        if (list == null)
            return;
        this.cards.clear();
        this.cards.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public AldanoCreditCardBean getItem(int position) {
        return cards.get(position);
    }

    /**
     * Returns the live backing list, so changes made through it need a redraw before they show.
     */
    public List<AldanoCreditCardBean> getCards() {
        return cards;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        PaymentCardViewHolder paymentCardViewHolder = null;
        // The views are looked up only when a row is first inflated; recycled rows reuse the
        // holder stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(activity,
                    R.layout.bradetia_selectpayment_itemlayout, null);
            paymentCardViewHolder = new PaymentCardViewHolder();
            paymentCardViewHolder.payKindText = (TextView) convertView
                    .findViewById(R.id.selectionpament_item_paykind_textview);
            paymentCardViewHolder.cardBrandImage = (ImageView) convertView
                    .findViewById(R.id.selectionpament_item_cardbrand_imageview);
            paymentCardViewHolder.payMethodValueText = (TextView) convertView
                    .findViewById(R.id.selectionpament_item_paymethodvalue_textview);
            paymentCardViewHolder.tagView = convertView
                    .findViewById(R.id.selectionpament_item_tagview);
            paymentCardViewHolder.cardLayout = convertView.findViewById(R.id.card_ll);
            paymentCardViewHolder.thirdPaymentImage = (ImageView) convertView
                    .findViewById(R.id.third_paymentmethod);
            convertView.setTag(paymentCardViewHolder);
        } else {
            paymentCardViewHolder = (PaymentCardViewHolder) convertView.getTag();
        }

        AldanoCreditCardBean paymentMethodBean = getItem(pos);
        String brand = paymentMethodBean.getBrand();
        String lastnumber = paymentMethodBean.getLast4();

        // Each bind first restores the card layout, because a recycled row may have been a wallet
        // row with the card area hidden.
        paymentCardViewHolder.cardLayout.setVisibility(View.VISIBLE);
        paymentCardViewHolder.thirdPaymentImage.setVisibility(View.GONE);

        // The last four digits are set for every kind of payment method, wallets included.
        paymentCardViewHolder.payMethodValueText.setText(lastnumber);
        // TextUtils.isEmpty treats both null and "" as having no brand.
        if (!TextUtils.isEmpty(brand)) {
            paymentCardViewHolder.payKindText.setText(brand);
            // Brand names are compared without case, so "VISA" or "Visa" also picks the Visa
            // image. For card brands the label stays the raw brand text.
            if (brand.equalsIgnoreCase("visa")) {
                paymentCardViewHolder.cardBrandImage.setImageDrawable((ContextCompat.getDrawable(activity,
                        R.drawable.cardbrand_visa)));
            } else if (brand.equalsIgnoreCase("MasterCard")) {
                paymentCardViewHolder.cardBrandImage.setImageDrawable((ContextCompat.getDrawable(activity,
                        R.drawable.newcard_mastercard)));
            } else if (brand.equalsIgnoreCase("American Express")) {
                paymentCardViewHolder.cardBrandImage.setImageDrawable((ContextCompat.getDrawable(activity,
                        R.drawable.newcard_aexp)));
            } else if (brand.equalsIgnoreCase("JCB")) {
                paymentCardViewHolder.cardBrandImage.setImageDrawable((ContextCompat.getDrawable(activity,
                        R.drawable.newcard_jcb)));
            } else if (brand.equalsIgnoreCase("paylah")) {
                // Wallet brands replace the label with a fixed name and swap the card area for a
                // wallet image.
                paymentCardViewHolder.payKindText.setText("DBS PayLah!");
                paymentCardViewHolder.cardLayout.setVisibility(View.GONE);
                paymentCardViewHolder.thirdPaymentImage.setVisibility(View.VISIBLE);
                paymentCardViewHolder.thirdPaymentImage
                        .setImageDrawable((ContextCompat.getDrawable(activity,
                                R.drawable.cardbrand_paylah)));
            } else if (brand.equalsIgnoreCase("alipay_hk")) {
                paymentCardViewHolder.payKindText
                        .setText(R.string.pay_method_alipay_hk_type);
                paymentCardViewHolder.cardLayout.setVisibility(View.GONE);
                paymentCardViewHolder.thirdPaymentImage.setVisibility(View.VISIBLE);
                paymentCardViewHolder.thirdPaymentImage
                        .setImageDrawable((ContextCompat.getDrawable(activity,
                                R.drawable.new_card_alipay_hk)));
            } else if (brand.equalsIgnoreCase("alipay_cn")) {
                paymentCardViewHolder.payKindText
                        .setText(R.string.pay_method_alipay_cn_type);
                paymentCardViewHolder.cardLayout.setVisibility(View.GONE);
                paymentCardViewHolder.thirdPaymentImage.setVisibility(View.VISIBLE);
                paymentCardViewHolder.thirdPaymentImage
                        .setImageDrawable((ContextCompat.getDrawable(activity,
                                R.drawable.new_card_alipay_cn)));
            } else {
                // Any other non-empty brand keeps its raw text as the label and gets the generic
                // card image.
                paymentCardViewHolder.cardBrandImage
                        .setImageDrawable((ContextCompat.getDrawable(activity,
                                R.drawable.cardbrand_genic)));
            }
        } else {
            // With no brand, the generic card image is shown.
            paymentCardViewHolder.payKindText
                    .setText(R.string.activity_checkout_card);
            paymentCardViewHolder.cardBrandImage
                    .setImageDrawable((ContextCompat.getDrawable(activity,
                            R.drawable.cardbrand_genic)));
        }

        // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
        // line up.
        paymentCardViewHolder.tagView
                .setVisibility(paymentMethodBean.isSelected() ? View.VISIBLE : View.INVISIBLE);

        return convertView;
    }

    /**
     * The child views of one payment row, kept as the row's tag.
     */
    public class PaymentCardViewHolder {
        public TextView payKindText;
        public ImageView cardBrandImage;
        public ImageView thirdPaymentImage;
        public TextView payMethodValueText;
        public View tagView;
        public View cardLayout;
    }

}
