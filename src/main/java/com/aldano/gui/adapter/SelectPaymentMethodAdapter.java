/*
 * Feeds a list view with saved payment entries, one row per card bean, showing a brand label, a
 * brand icon, the last four digits and a selection marker. Callers either replace the backing list
 * with setData or append to it with addData. Both skip null input and then call
 * notifyDataSetChanged so the list redraws. getView inflates each row once, caches its child views
 * in a VH stored as the row's tag, and on every bind resets visibility before choosing an icon by
 * brand.
 */
package com.aldano.gui.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.AldanoCreditCardBean;

import java.util.ArrayList;
import java.util.List;

public class SelectPaymentMethodAdapter extends BaseAdapter{

    /**
     * The list starts empty and belongs to the adapter. The activity passed in is used both to
     * inflate rows and to load drawables.
     */
    public SelectPaymentMethodAdapter(AldanoBaseActivity context){
        mContext = context;
        mList = new ArrayList<AldanoCreditCardBean>();
    }


    /**
     * Clears and refills the existing list rather than swapping the reference, so a list obtained
     * earlier from getData stays the adapter's live list. A null argument leaves the current rows
     * untouched.
     */
    public void setData(List<AldanoCreditCardBean> list){
        if(list == null){
            return;
        }
        mList.clear();
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the internal list itself, not a copy. Changes made through it show on screen only
     * after the next notifyDataSetChanged.
     */
    public List<AldanoCreditCardBean> getData(){
        return this.mList;
    }

    public void addData(List<AldanoCreditCardBean> list){
        if(list == null)
            return;
        mList.addAll(list);
        notifyDataSetChanged();
    }

    private AldanoBaseActivity mContext;
    private List<AldanoCreditCardBean> mList;

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AldanoCreditCardBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an item's id shifts whenever setData or addData
        // changes the rows before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH vh = null;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.selectpayment_itemlayout,null);
            vh = new VH();
            vh.kind = (TextView)convertView.findViewById(R.id.selectionpament_item_paykind_textview);
            vh.brandIcon = (ImageView) convertView.findViewById(R.id.selectionpament_item_cardbrand_imageview);
            vh.brandValue = (TextView) convertView.findViewById(R.id.selectionpament_item_paymethodvalue_textview);
            vh.tag = convertView.findViewById(R.id.selectionpament_item_tagview);
            vh.cardBox = convertView.findViewById(R.id.card_ll);
            vh.thirdPartyIcon = (ImageView) convertView.findViewById(R.id.third_paymentmethod);
            convertView.setTag(vh);
        }else{
            vh =(VH) convertView.getTag();
        }
        AldanoCreditCardBean entity = getItem(position);
        String brand = entity.getBrand();
        // A recycled row may last have shown the third-party branch, so the card box and the
        // third-party icon are reset to their card defaults before every bind.
        vh.cardBox.setVisibility(View.VISIBLE);
        vh.thirdPartyIcon.setVisibility(View.GONE);
        vh.brandValue.setText(entity.getLast4());
        // Brand matching ignores case, so "VISA" and "visa" get the same icon. A non-empty brand
        // that matches no case shows its own text with the default card icon.
        if(!TextUtils.isEmpty(brand)) {
            vh.kind.setText(brand);
            if(brand.equalsIgnoreCase("visa")){
                vh.brandIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.cardbrand_visa));
            }else if(brand.equalsIgnoreCase("MasterCard")){
                vh.brandIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.cardbrand_master));
            }else if(brand.equalsIgnoreCase("American Express")){
                vh.brandIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.cardbranc_aexp));
            }else if(brand.equalsIgnoreCase("JCB")){
                vh.brandIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.cardbrand_jcb));
            }else if(brand.equalsIgnoreCase("PayLah!")){
                vh.kind.setText("PayLah!");
                vh.cardBox.setVisibility(View.GONE);
                vh.thirdPartyIcon.setVisibility(View.VISIBLE);
                vh.thirdPartyIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.cardbrand_paylah));
            }else{
                vh.brandIcon.setImageDrawable(ContextCompat.getDrawable(mContext,R.drawable.credit_card_default));
            }
        }else{
            // With no brand, the label falls back to the generic card string resource.
            vh.kind.setText(R.string.activity_checkout_card);
        }
        // INVISIBLE rather than GONE keeps the marker's space, so selected and unselected rows
        // share the same layout.
        vh.tag.setVisibility(entity.isSelected() ? View.VISIBLE : View.INVISIBLE) ;
        return convertView;
    }

    /**
     * Holds the child views looked up for one inflated row, so rebinding a recycled row skips
     * findViewById. An instance lives in that row's tag.
     */
    class VH{
        TextView kind, brandValue;
        ImageView brandIcon, thirdPartyIcon;
        View tag, cardBox;
    }
}
