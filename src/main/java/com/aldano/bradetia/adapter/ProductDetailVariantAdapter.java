/*
 * Shows a product's option groups as selectable chips, one per AldanoShopProductDetailBean.Items
 * entry, all with the single view type 0. Each bind sets the chip title, then gives it a
 * background built from two checks: whether its position equals the adapter-wide selectedPosition,
 * and whether every variant in the group is out of stock. It also sets outer margins that depend
 * on the chip's place in the list.
 */
package com.aldano.bradetia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import app.util.DisplayUtils;

import java.util.List;

public class ProductDetailVariantAdapter extends BaseRecycleAdapter<AldanoShopProductDetailBean.Items> {

    public Context context;

    public ProductDetailVariantAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, VariantViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Index of the highlighted chip; it starts at 0, so the first chip is selected before any
     * call.
     */
    public int selectedPosition = 0;

    /**
     * Only stores the index. Chips already on screen keep their old background until the list
     * rebinds them.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class VariantViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoShopProductDetailBean.Items> {

        private View variantContent;
        private TextView variantName;
        /**
         * A 4dp corner radius, turned into pixels through the application context when each holder
         * is created.
         */
        private int corner = DisplayUtils.dpToPx(AldanoBaseApplication.instance, 4);

        private VariantViewHolder() {}

        @Override
        public void customInit(View view) {
            super.customInit(view);
            variantContent = view.findViewById(R.id.variant_item_content);
            variantName = view.findViewById(R.id.variant_item_variant_name);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_pdp_variant_item;
        }

        @Override
        public void showData(int position, AldanoShopProductDetailBean.Items itemData) {
            variantName.setText(itemData.getTitle());
            boolean variantIsSelected = getVariantIsSelected(position, itemData);
            boolean isSoldOut = getIsSoldOut(itemData);
            // getIsSoldOut's result goes into the parameter named isUseable. When it is true, the
            // grey sold-out look overrides the selection stroke.
            variantContent.setBackgroundDrawable(getDealBgCover(variantIsSelected, isSoldOut));
            setMarginValue(position);
        }

        private void setMarginValue(int position) {
            ViewGroup.LayoutParams lp = this.mCurrentView.getLayoutParams();
            // A new MarginLayoutParams built from the current params keeps width and height but
            // starts with fresh margins, so every branch sets all the margins it needs.
            ViewGroup.MarginLayoutParams mlp = new ViewGroup.MarginLayoutParams(lp);
            // Gives the outer ends 20dp and the gaps between chips 8dp. A list with one chip takes
            // the position-0 branch (left 20, right 8).
            if (position == 0) {
                mlp.leftMargin = DisplayUtils.dpToPx(context, 20);
                mlp.rightMargin = DisplayUtils.dpToPx(context, 8);
            } else if (position == getItemCount() - 1) {
                mlp.rightMargin = DisplayUtils.dpToPx(context, 20);
                mlp.leftMargin = DisplayUtils.dpToPx(context, 8);
            } else {
                mlp.leftMargin =mlp.rightMargin = DisplayUtils.dpToPx(context, 8);
            }
            mlp.bottomMargin = DisplayUtils.dpToPx(context, 8);
            this.mCurrentView.setLayoutParams(mlp);
        }

        /**
         * Builds a rounded rectangle with a 3px stroke in path and a solid fill.
         */
        private Drawable getCover(int path, int fill) {
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(fill);
            drawable.setCornerRadius(corner);
            drawable.setStroke(3, path);
            return drawable;
        }

        /**
         * When the second flag is true, both stroke and fill are pale grey whatever the selection.
         * Otherwise the fill is white and the stroke is night blue if selected, pale grey if not.
         */
        private Drawable getDealBgCover(boolean selected, boolean isUseable) {
            final StateListDrawable stateListDrawable = new StateListDrawable();

            int path;
            int fill;

            if (isUseable) {
                path = ContextCompat.getColor(context, R.color.aldanoPaleGreyTwo);
                fill = path;

            } else {
                if (selected) {
                    path = ContextCompat.getColor(context, R.color.aldanoNightBlue);
                } else {
                    path = ContextCompat.getColor(context, R.color.aldanoPaleGreyTwo);
                }
                fill = Color.WHITE;
            }

            int press = Color.parseColor("#ffffff");
            // StateListDrawable uses the first state that matches, so the pressed entry has to
            // come before WILD_CARD. WILD_CARD matches every state and would hide the pressed look
            // if it came first.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, getCover(press, press));
            stateListDrawable.addState(StateSet.WILD_CARD, getCover(path, fill));

            return stateListDrawable;
        }

        /**
         * Returns true for a null item or a null or empty variant list. The loop returns false at
         * the first variant with stock above 0, so a group with inventories {0, 0, 3} is not sold
         * out.
         */
        private boolean getIsSoldOut(AldanoShopProductDetailBean.Items items) {
            if (items == null) return true;

            List<AldanoShopProductDetailBean.Variant> variants = items.getVariants();
            if (variants == null || variants.isEmpty()) return true;

            for (AldanoShopProductDetailBean.Variant option1 : variants) {
                if (option1.getInventory_quantity() > 0) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Compares only the position; the item argument is not read.
         */
        private boolean getVariantIsSelected(int position, AldanoShopProductDetailBean.Items items) {
            return selectedPosition == position;
        }
    }

}
