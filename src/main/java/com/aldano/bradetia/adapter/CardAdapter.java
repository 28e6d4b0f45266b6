/*
 * Shows the payment methods a user can pick from, with each item's getType value selecting the
 * row: 0 a saved card, 1 an add-card row, 2 an add-NETS-card row, 3 a saved NETS card. All rows
 * read from the cards list, which setCards empties and refills in place before notifying the
 * adapter. Card rows show selection with a radio image and pick a logo from the brand string,
 * while the two add rows bind nothing and only show their layouts.
 */
package com.aldano.bradetia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.bean.AldanoCreditCardBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import java.util.ArrayList;
import java.util.List;

public class CardAdapter extends BaseRecycleAdapter<AldanoCreditCardBean> {
    
    /**
     * Serves as the Context for drawables and wallet labels in the holders.
     */
    public Activity activity;
    /**
     * Passed to setItems once in the constructor; setCards changes its contents rather than
     * replacing the field, so this same list object keeps holding the data.
     */
    public List<AldanoCreditCardBean> cards = new ArrayList<>();
    
    public CardAdapter(Activity activity) {
        this.activity = activity;
        setItems(cards);
        registerViewHolder(0, this,
                CardViewHolder.class);
        registerViewHolder(1, this,
                AddViewHolder.class);
        registerViewHolder(2, this,
                AddNETSViewHolder.class);
        registerViewHolder(3, this,
                NETSCardViewHolder.class);
    }
    
    /**
     * A null argument leaves the list empty, giving no rows; otherwise the given cards are copied
     * in order, so later changes to the caller's list do not show here until setCards is called
     * again.
     */
    public void setCards(List<AldanoCreditCardBean> cards) {
        this.cards.clear();
        if (cards != null) {
            this.cards.addAll(cards);
        }
        notifyDataSetChanged();
    }
    
    /**
     * The item's own type decides the holder; the value is returned unchanged, so items carry one
     * of the four keys registered in the constructor.
     */
    @Override
    public int getDataItemViewType(int i) {
        AldanoCreditCardBean card = getItem(i);
        return card.getType();
    }
    
    /**
     * Binds a saved card or wallet: the radio state, the last4 text and a logo matched
     * case-insensitively on the brand.
     */
    public class CardViewHolder extends BaseViewHolder<AldanoCreditCardBean> {
        private ImageView check;
        private TextView last4Tv;
        private ImageView brand;
        
        private CardViewHolder() {
        }
        
        @Override
        public void customInit(View convertView) {
            check = convertView.findViewById(R.id.selectionpament_item_cardbrand_check);
            last4Tv = convertView.findViewById(R.id.selectionpament_item_cardbrand_last4);
            brand = convertView.findViewById(R.id.selectionpament_item_cardbrand_imageview);
        }
        
        @Override
        public void showData(int position, AldanoCreditCardBean data) {
            // A null item clears the text and logo and skips the rest of the binding.
            if (data == null) {
                last4Tv.setText(null);
                brand.setImageDrawable(null);
                return;
            }
            check.setImageResource(data.isSelected() ? R.drawable.radio_checked : R.drawable.radio_uncheck);
            String last4 = data.getLast4();
            last4Tv.setText(last4);
            String cardBrand = data.getBrand();
            // No brand means the default logo, and the return skips the comparison chain.
            if (TextUtils.isEmpty(cardBrand)) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.cardbrand_genic)); //显示默认卡的icon
                return;
            }
            // equalsIgnoreCase lets "VISA" or "Visa" match here; a brand that matches none of the
            // names falls through to the default logo at the end.
            if (cardBrand.equalsIgnoreCase("visa")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.newcard_visa)); //显示Visa卡的icon
            } else if (cardBrand.equalsIgnoreCase("MasterCard")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.newcard_mastercard)); //显示Mastercard卡的icon
            } else if (cardBrand.equalsIgnoreCase("American Express")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.newcard_aexp));
            } else if (cardBrand.equalsIgnoreCase("JCB")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.newcard_jcb));
            } else if (cardBrand.equalsIgnoreCase("paylah")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.newcard_paylah)); //Paylah卡的icon
            } else if (cardBrand.equalsIgnoreCase("jokul")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.newcard_jokulpay));
            } else if (cardBrand.equalsIgnoreCase("googlepay")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.newcard_googlepay)); //GooglePay Logo
            } else if (cardBrand.equalsIgnoreCase("siampay")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.siampay_logo)); //SiamPay Logo
            } else if (cardBrand.equalsIgnoreCase("alipay_hk")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.new_card_alipay_hk)); //Alipay Logo
                String walletLabel = activity != null ? activity.getString(R.string.pay_method_alipay_hk_type) : cardBrand;
                last4Tv.setText(walletLabel);
            } else if (cardBrand.equalsIgnoreCase("alipay_cn")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.new_card_alipay_cn)); //Alipay Logo
                String walletLabel = activity != null ? activity.getString(R.string.pay_method_alipay_cn_type) : cardBrand;
                last4Tv.setText(walletLabel);
            } else if (cardBrand.equalsIgnoreCase("promptpay")) {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.prompt_pay_logo)); //PromptPay Logo
                String walletLabel = activity != null ? activity.getString(R.string.bradetia_prompt_pay) : cardBrand;
                last4Tv.setText(walletLabel);
            } else {
                brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.cardbrand_genic)); //显示默认卡的icon
            }
        }
        
        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_selectpayment_itemlayout2;
        }
    }
    
    /**
     * Shows a static row from its layout; nothing is bound, so customInit and showData are empty.
     */
    public class AddViewHolder extends BaseViewHolder<AldanoCreditCardBean> {
        private AddViewHolder() {
        }
        
        @Override
        public void customInit(View convertView) {
        
        }
        
        @Override
        public void showData(int position, AldanoCreditCardBean data) {
        }
        
        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_select_payment_add_card;
        }
    }
    
    /**
     * Like AddViewHolder, an unbound row, using the add-NETS layout.
     */
    public class AddNETSViewHolder extends BaseViewHolder<AldanoCreditCardBean> {
        private AddNETSViewHolder() {
        }
        
        @Override
        public void customInit(View convertView) {
        
        }
        
        @Override
        public void showData(int position, AldanoCreditCardBean data) {
        }
        
        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_select_payment_add_nets_bank_card;
        }
    }
    
    /**
     * Binds a saved NETS card; unlike CardViewHolder it also shows an expiry text and always uses
     * the NETS logo, whatever the brand.
     */
    public class NETSCardViewHolder extends BaseViewHolder<AldanoCreditCardBean> {
        private ImageView check;
        private TextView last4Tv;
        private TextView expireDateTv;
        private ImageView brand;
        
        private NETSCardViewHolder() {
        }
        
        @Override
        public void customInit(View convertView) {
            check = convertView.findViewById(R.id.selectionpament_item_cardbrand_check);
            last4Tv = convertView.findViewById(R.id.selectionpament_item_cardbrand_last4);
            expireDateTv = convertView.findViewById(R.id.selectionpament_item_cardbrand_expire_date);
            brand = convertView.findViewById(R.id.selectionpament_item_cardbrand_imageview);
        }
        
        @Override
        public void showData(int position, AldanoCreditCardBean data) {
            if (data == null) {
                last4Tv.setText(null);
                brand.setImageDrawable(null);
                return;
            }
            check.setImageResource(data.isSelected() ? R.drawable.radio_checked : R.drawable.radio_uncheck);
            // The card summary comes from getNETSCardInfo rather than getLast4, though it is shown
            // in the same last4 view.
            String last4 = data.getNETSCardInfo();
            // Empty values clear the text, so a recycled row shows nothing from a previous
            // card.
            if (!TextUtils.isEmpty(last4)) {
                last4Tv.setText(last4);
            } else {
                last4Tv.setText(null);
            }
            // Cleared when empty for the same recycling reason as the card text above.
            String expireDate = data.getNETSCardExpireInfo();
            if (!TextUtils.isEmpty(expireDate)) {
                expireDateTv.setText(expireDate);
            } else {
                expireDateTv.setText(null);
            }
            brand.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.cardbrand_nets));
        }
        
        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_selectpayment_itemlayout4;
        }
    }
}
