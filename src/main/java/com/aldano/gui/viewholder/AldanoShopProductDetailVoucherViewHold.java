/*
 * Binds one voucher entry of a product detail screen into a row view. The constructor looks up the
 * row's widgets once and applies fonts, and setData then fills them from the entry at a given
 * index. setData wires the quantity controls, shows the selected variant's name and price, and
 * sets the stock line and starting quantity from the variant's inventory. It also writes data,
 * dataItem, dataItemIndex, valueId, type and max so later clicks can find the chosen item and
 * variant.
 */
package com.aldano.gui.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoShopProductDetailActivity;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.model.AldanoProductShoppingModel;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.LogUtils;

import java.util.List;

public class AldanoShopProductDetailVoucherViewHold extends AldanoShopProductDetailActivity.DetailBaseHold {

    public AldanoShopProductDetailVoucherViewHold(AldanoShopProductDetailActivity activity, View itemView) {
        super(activity);
        this.activity = activity;

        this.itemView = itemView;
        tagTextView = itemView.findViewById(R.id.activity_productdetail_item_invoucher_tagimagevie);
        titleTextView = (TextView) itemView.findViewById(R.id.activity_productdetail_item_invoucher_titletextview);
        valueDespTextView = (TextView) itemView.findViewById(R.id.activity_productdetail_item_invoucher_valuedesptextview);
        valueContentTextView = (TextView) itemView.findViewById(R.id.activity_productdetail_item_invoucher_valuecontenttextview);
        minus = (ImageView) itemView.findViewById(R.id.activity_productdetail_item_invoucher_minuesview);
        quatityTextView = (TextView) itemView.findViewById(R.id.activity_productdetail_item_invoucher_quatitytextview);
        plus = (ImageView) itemView.findViewById(R.id.activity_productdetail_item_invoucher_plusview);
        priceTextView = (TextView) itemView.findViewById(R.id.activity_productdetail_item_invoucher_pricetextview);
        addToBagTv = (Button) itemView.findViewById(R.id.activity_productdetail_item_invoucher_addtobagtextview);
        // These two labels are looked up only to style their fonts and are not kept as fields.
        TextView quatityDesp = (TextView) itemView.findViewById(R.id.activity_productdetail_item_invoucher_quatityview);
        TextView priceDesp = (TextView) itemView.findViewById(R.id.activity_productdetail_item_invoucher_priceview);
        restStoreCount = (TextView) itemView.findViewById(R.id.activity_shoppingbag_item_storerest);
        AldanoUtils.applyFont(this.activity, R.font.opensans_bold,
                titleTextView, quatityTextView, priceTextView);
        AldanoUtils.applyFont(this.activity, R.font.opensans_regular,
                 restStoreCount);
        AldanoUtils.applyFont(this.activity, R.font.opensans_semibold,
                valueDespTextView, valueContentTextView,
                addToBagTv, quatityDesp, priceDesp);
    }

    /**
     * Neither index is bounds-checked here, so index must be valid for items. When the variant
     * list is non-empty, the selected index must be valid for it, with negatives treated as 0. The
     * same index is the tag of the variant selector and the add-to-bag button, so their click
     * handlers can tell which entry they belong to.
     */
    public void setData(AldanoShopProductDetailBean.ProductDetailBean data, List<AldanoShopProductDetailBean.Items> items, int index) {
        this.data = data;
        dataItem = items.get(index);
        dataItemIndex = index;
        type = 1;
        setAddAndMinusListener(minus, plus, quatityTextView);
        valueContentTextView.setOnClickListener(this);
        valueContentTextView.setTag(index);
        addToBagTv.setTag(index);
        titleTextView.setText(dataItem.getTitle());
        // Fires the listener just installed by setAddAndMinusListener once, before the variant and
        // its stock are read; setValue is called afterwards with 0 or 1.
        plus.performClick();

        List<AldanoShopProductDetailBean.Variant> variants = dataItem.getVariants();
        int defPosition = dataItem.getSelectedIndex();
        if (defPosition < 0) {
            defPosition = 0;
        }
        // Currency and amount are separated by a space only when the cached language starts with
        // "id"; otherwise they are joined directly.
        String space = "";
        String l = AldanoCache.getInstance(activity).getI18Language();
        if (l != null && l.startsWith("id")) {
            space = " ";
        }
        String taxSubFix = AldanoProductShoppingModel.getProductTaxSuffix(data.getTax_type());
        if (null != variants && variants.size() != 0) {
            AldanoShopProductDetailBean.Variant variant = variants.get(defPosition);
            valueContentTextView.setText(variant.getDisplay_name());
            valueId = variant.getVariant_id();
            // For example, price "12.5" parses to 12.5f and shows as currency, optional space,
            // activity.df's formatting and the tax suffix. A null or non-numeric price throws
            // inside parseFloat, and the catch logs it and shows currency, space and "0" with no
            // suffix.
            try {
                float price = Float.parseFloat(variant.getPrice());
                priceTextView.setText(dataItem.getCurrency() + space + activity.df.format(price) + taxSubFix);
            } catch (Exception e) {
                priceTextView.setText(dataItem.getCurrency() + space + "0");
                LogUtils.exception(e);
            }

            int maxCount = variant.getInventory_quantity();
            max = maxCount;
            // A stock of 0 or less shows the sold-out text with value 0. A stock of 1 to 20 shows
            // a count with value 1; for example, 7 fills the left-in-stock string with "7".
            if (maxCount <= 0) {
                setValue(0);
                restStoreCount.setText(activity.getString(R.string.productitem_soldout));
            } else if (maxCount <= 20) {
                setValue(1);
                restStoreCount.setText(activity.getString(R.string.productitem_soldleft_add, String.valueOf(maxCount)));
            } else {
                // Above 20 the stock line is hidden, so large stock counts are never shown.
                setValue(1);
                restStoreCount.setVisibility(View.INVISIBLE);
            }
        } else {
            // With no variants, valueId, max, the stock line and the quantity keep their earlier
            // values, and the price is the currency followed directly by "noPrice".
            valueContentTextView.setText("");
            priceTextView.setText(dataItem.getCurrency() + "noPrice");
        }
    }

    public View getView() {
        return itemView;
    }

    private AldanoShopProductDetailActivity activity;
    private View itemView;
    View tagTextView;
    TextView titleTextView;
    TextView valueDespTextView;
    TextView valueContentTextView;
    ImageView minus;
    TextView quatityTextView;
    ImageView plus;
    TextView priceTextView;
}
