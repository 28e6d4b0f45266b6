/*
 * Binds a special product row that has an editable extra field besides its quantity controls. When
 * logged out, the row is dimmed, the tag switches to its grey background, and plus, minus and the
 * extra field are disabled. setData records the item with type 3, wires quantity listeners through
 * the base hold and clicks plus once. It then shows the first variant's price in the activity's
 * number format, followed by the currency.
 */
package com.aldano.gui.viewholder;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoShopProductDetailActivity;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;

import java.util.List;

public class AldanoShopProductDetailSpecialViewHold extends AldanoShopProductDetailActivity.DetailBaseHold {
    View tagView;
    ImageView minus;
    TextView priceTextView;
    TextView quatityTextView;
    TextView titleTextView;
    ImageView plus;

    private View itemView;
    private AldanoShopProductDetailActivity activity;

    public AldanoShopProductDetailSpecialViewHold(AldanoShopProductDetailActivity activity, View itemView) {
        super(activity);
        this.activity = activity;
        this.itemView = itemView;

        tagView = itemView.findViewById(R.id.activity_productdetail_item_inspecial_tagimagevie);
        titleTextView = itemView.findViewById(R.id.activity_productdetail_item_inspecial_titletextview);
        minus = itemView.findViewById(R.id.activity_productdetail_item_inspecial_minuesview);
        quatityTextView = itemView.findViewById(R.id.activity_productdetail_item_inspecial_quatitytextview);
        // extraTv is a base-hold field; it is assigned here so the base hold can read the entered
        // value.
        extraTv = itemView.findViewById(R.id.activity_productdetail_specailitem_inspecial_edittext);
        plus = itemView.findViewById(R.id.activity_productdetail_item_inspecial_plusview);
        priceTextView = itemView.findViewById(R.id.activity_productdetail_item_inspecial_pricetextview);
        addToBagTv = itemView.findViewById(R.id.activity_productdetail_item_inspecial_addtobagtextview);

        TextView quatityview = itemView.findViewById(R.id.activity_productdetail_item_inspecial_quatityview);
        TextView priceView = itemView.findViewById(R.id.activity_productdetail_item_inspecial_priceview);
        AldanoUtils.applyFont(this.activity, R.font.opensans_bold, titleTextView, quatityTextView, priceTextView);
        AldanoUtils.applyFont(this.activity, R.font.opensans_semibold, addToBagTv, quatityview, priceView);

        quatityTextView.setTextColor(ContextCompat.getColor(this.activity, R.color.aldanoBlackTextColor));

        // A null or empty login token counts as logged out. The result is fixed at construction,
        // and setData follows it through plus.isEnabled.
        if (TextUtils.isEmpty(this.activity.getUserLoginCache().getLoginToken())) {
            itemView.setAlpha(0.5f);
            plus.setImageResource(R.drawable.plusinactive_grey);
            tagView.setBackgroundResource(R.drawable.product_special_cd_gray);
            minus.setEnabled(false);
            plus.setEnabled(false);
            extraTv.setEnabled(false);
        } else {
            itemView.setAlpha(1f);
            plus.setImageResource(R.drawable.plusinactive_black);
            tagView.setBackgroundResource(R.drawable.product_special_cd);
            minus.setEnabled(true);
            plus.setEnabled(true);
            extraTv.setEnabled(true);
        }
    }

    /**
     * adapterPosition must be a valid index into dataItems.
     */
    public void setData(AldanoShopProductDetailBean.ProductDetailBean data,
                 List<AldanoShopProductDetailBean.Items> dataItems, int adapterPosition) {
        this.data = data;
        this.dataItem = dataItems.get(adapterPosition);
        this.dataItemIndex = adapterPosition;
        this.type = 3;
        setAddAndMinusListener(minus, plus, quatityTextView);
        // The tag carries the item index for whichever handler reads add-to-bag's tag.
        addToBagTv.setTag(dataItemIndex);

        // Same bind-time plus click as the Aldano Dollar row, setting the starting quantity; when
        // logged out add-to-bag is disabled.
        if (plus.isEnabled()) {
            plus.performClick();
        } else {
            addToBagTv.setEnabled(false);
        }

        // Always the first variant, whatever the item's selected index is.
        AldanoShopProductDetailBean.Variant variant = (AldanoShopProductDetailBean.Variant) dataItem.getVariants().get(0);
        try {
            // With a null variant the exception is only logged, and valueId keeps whatever value
            // it already had.
            valueId = variant.getVariant_id();
        } catch (NullPointerException e) {
            LogUtils.exception(e);
        }

        titleTextView.setText(dataItem.getTitle());
        try {
            // A null variant, a null price or a non-numeric price all fall to the catch, which
            // shows "0" followed by the currency.
            float price = Float.parseFloat(variant.getPrice());
            String pr = activity.cddf.format(price) + " " + dataItem.getCurrency();
            priceTextView.setText(pr);
        } catch (NumberFormatException | NullPointerException e) {
            priceTextView.setText("0" + " " + dataItem.getCurrency());
            LogUtils.exception(e);
        }
    }

    /**
     * Returns the root row view passed to the constructor.
     */
    public View getView() {
        return itemView;
    }
}
