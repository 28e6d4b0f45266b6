/*
 * Binds one Aldano Dollar product row in product detail. The constructor looks up the row's views,
 * applies fonts, and dims the row and disables its quantity controls when no login token is
 * cached. setData stores the product, the item at the adapter position and its index in base-hold
 * fields, wires plus and minus through the base hold, and clicks plus once. It then shows the
 * selected variant's price, with a tag image chosen by the compare-at price.
 */
package com.aldano.gui.viewholder;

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

/**
 * Product detail row for a Aldano Dollar item; type 2 tells the shared base hold which kind of row
 * this is.
 */
public class AldanoShopProductDetailAldanoDollarViewHold extends AldanoShopProductDetailActivity.DetailBaseHold {
    TextView titleTextView;
    ImageView minus;
    TextView quatityTextView;
    ImageView plus;
    TextView priceTextView;
    View tagView;

    private View itemView;
    private AldanoShopProductDetailActivity activity;

    public AldanoShopProductDetailAldanoDollarViewHold(AldanoShopProductDetailActivity activity, View itemView) {
        super(activity);
        this.activity = activity;
        this.itemView = itemView;

        tagView = itemView.findViewById(R.id.activity_productdetail_item_inchopedollar_tagimagevie);
        titleTextView = itemView.findViewById(R.id.activity_productdetail_item_inchopedollar_titletextview);
        minus = itemView.findViewById(R.id.activity_productdetail_item_inchopedollar_minuesview);
        quatityTextView = itemView.findViewById(R.id.activity_productdetail_item_inchopedollar_quatitytextview);
        plus = itemView.findViewById(R.id.activity_productdetail_item_inchopedollar_plusview);
        priceTextView = itemView.findViewById(R.id.activity_productdetail_item_inchopedollar_pricetextview);
        // addToBagTv is a base-hold field; it is assigned here so the base hold can use it.
        addToBagTv = itemView.findViewById(R.id.activity_productdetail_item_inchopedollar_addtobagtextview);

        TextView quatityView = itemView.findViewById(R.id.activity_productdetail_item_inchopedollar_quatityview);
        TextView priceView = itemView.findViewById(R.id.activity_productdetail_item_inchopedollar_priceview);
        AldanoUtils.applyFont(this.activity, R.font.opensans_bold, titleTextView, quatityTextView, priceTextView);
        AldanoUtils.applyFont(this.activity, R.font.opensans_semibold, addToBagTv, quatityView, priceView);

        // Logged-out state is decided once, at construction. A null or empty token counts as
        // logged out, and setData later reads plus.isEnabled to follow that state.
        if (TextUtils.isEmpty(this.activity.getUserLoginCache().getLoginToken())) {
            itemView.setAlpha(0.5f);
            plus.setImageResource(R.drawable.plusinactive_grey);
            minus.setEnabled(false);
            plus.setEnabled(false);
        } else {
            itemView.setAlpha(1f);
            plus.setImageResource(R.drawable.plusinactive_black);
            minus.setEnabled(true);
            plus.setEnabled(true);
        }
    }

    public View getView() {
        return itemView;
    }

    public void setData(AldanoShopProductDetailBean.ProductDetailBean data,
                 List<AldanoShopProductDetailBean.Items> dataItems, int adapterPosition) {
        // adapterPosition must be a valid index into dataItems, or get throws.
        this.data = data;
        this.dataItem = dataItems.get(adapterPosition);
        this.dataItemIndex = adapterPosition;
        this.type = 2;
        setAddAndMinusListener(minus, plus, quatityTextView);
        // The tag carries the item index, so a click handler on add-to-bag can tell which item it
        // belongs to.
        addToBagTv.setTag(dataItemIndex);
        titleTextView.setText(dataItem.getTitle());
        // The programmatic click runs the base hold's plus listener once on each bind. When logged
        // out, add-to-bag is disabled instead.
        if (plus.isEnabled()) {
            plus.performClick();
        } else {
            addToBagTv.setEnabled(false);
        }

        // Uses the item's selected variant, unlike the special row, which always takes the first.
        AldanoShopProductDetailBean.Variant variant = (AldanoShopProductDetailBean.Variant) dataItem.getVariants()
                .get(dataItem.getSelectedIndex());
        // A null variant leaves valueId as "0000".
        try {
            valueId = variant.getVariant_id();
        } catch (NullPointerException e) {
            valueId = "0000";
        }

        try {
            float price = 0;
            float cd = 0;

            // Both values are parsed in one try. If the price parses but the compare-at price does
            // not, the price is kept and cd stays 0, so no tag is set. If the price fails, both
            // stay 0 and the formatted zero is shown.
            try {
                price = Float.parseFloat(variant.getPrice());
                cd = Float.parseFloat(variant.getCompare_at_price());
            } catch (Exception e) {
                LogUtils.exception(e);
            }

            String pr = activity.cddf.format(price) + " " + dataItem.getCurrency();
            priceTextView.setText(pr);
            // Only compare-at values of exactly 10, 20 or 30 pick a tag drawable. Any other value,
            // such as 15, leaves the tag background unchanged.
            if (cd == 10) {
                tagView.setBackgroundResource(R.drawable.chopedollar10v);
            } else if (cd == 20) {
                tagView.setBackgroundResource(R.drawable.chopedollar20v);
            } else if (cd == 30) {
                tagView.setBackgroundResource(R.drawable.chopedollar30v);
            }
        } catch (NumberFormatException e) {
            priceTextView.setText("0" + " " + dataItem.getCurrency());
            LogUtils.exception(e);
        }
    }
}
