/*
 * Lays out a product's variants as swipeable deal cards, one card per Variant, all of view type 0.
 * The adapter owns the variants list and hands that same list to the base adapter, so setVariants
 * refills it in place and rebinds. Each bind fills in the option texts and the discount badge,
 * chooses among sold-out, low-stock and plain stock displays, and builds the card background. That
 * background depends on stock and on the selected index of the activity's current Items, so the
 * activity's state decides which card is highlighted.
 */
package com.aldano.bradetia.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.bradetia.activity.AldanoNewProductDetailActivity;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoShopProductDetailBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import resources.R;

import app.util.DisplayUtils;
import app.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailVariantCardAdapter extends BaseRecycleAdapter<AldanoShopProductDetailBean.Variant> {

    public final AldanoNewProductDetailActivity activity;
    /**
     * This list is also the base adapter's item list, set in the constructor, so changing it
     * changes what the adapter shows.
     */
    public ArrayList<AldanoShopProductDetailBean.Variant> variants = new ArrayList<>();
    /**
     * A 4dp corner radius in pixels, used by every background that createCoverDrawable builds.
     */
    public int cornerRadius = DisplayUtils.dpToPx(AldanoBaseApplication.instance, 4);


    public ProductDetailVariantCardAdapter(AldanoNewProductDetailActivity activity) {
        this.activity = activity;
        registerViewHolder(0, this, CardViewHolder.class);
        setItems(variants);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class CardViewHolder extends BaseRecycleAdapter.BaseViewHolder<AldanoShopProductDetailBean.Variant> {

        public TextView dayTextView;
        public TextView hoursTextView;
        public TextView percent;
        public View content;
        public TextView rest;
        public View soldOut;

        @Override
        public void customInit(View view) {
            super.customInit(view);
            dayTextView = view.findViewById(R.id.activity_restaurant_detail_dealslide_day);
            hoursTextView = view.findViewById(R.id.activity_restaurant_detail_dealslide_hours);
            percent = view.findViewById(R.id.activity_restaurdpant_detail_dealslide_title);
            content = view.findViewById(R.id.shopcard_content);
            rest = view.findViewById(R.id.activity_pdp_inventory);
            soldOut = view.findViewById(R.id.saving_card_sold_out);
            percent.setVisibility(View.VISIBLE);
            // Tags each card's row view with "1" once, when the holder is set up.
            mCurrentView.setTag("1");
        }

        @Override
        public int createLayoutXml() {
            return R.layout.reservation_activity_savingcard;
        }

        @Override
        public void showData(int position, AldanoShopProductDetailBean.Variant itemData) {
            // A null variant returns before any view is touched, so the card keeps whatever the
            // last bind left on it.
            if (itemData == null) return;

            dayTextView.setText(itemData.getOption2());
            hoursTextView.setText(itemData.getOption3());
            float apply_percent = NumberUtils.parseFloat(itemData.getDiscount());
            // parseFloat is assumed to give 0 for an unparseable discount, so the badge is hidden.
            // A discounted variant shows the badge again on every bind.
            if (apply_percent == 0) {
                percent.setVisibility(View.GONE);
            } else {
                percent.setVisibility(View.VISIBLE);
                // Math.round gives a whole percent, so a discount of "12.6" shows as "-13%".
                percent.setText("-" + Math.round(apply_percent) + "%");
            }

            AldanoShopProductDetailBean.Items items = getActivity().getCurrentItems();
            // A card counts as selected only when the activity has current Items and their
            // selected index equals this card's position. With no Items, no card is selected.
            boolean isSelected = items != null && items.getSelectedIndex() == position;

            boolean isUnable = false;
            int inventory_quantity = itemData.getInventory_quantity();
            // Stock of 0 or less clears the remaining-count text and shows the sold-out overlay.
            // This branch does not change rest's visibility.
            if (inventory_quantity <= 0) {
                rest.setText(null);
                soldOut.setVisibility(View.VISIBLE);
                isUnable = true;
            } else if (inventory_quantity <= 20) {
                soldOut.setVisibility(View.GONE);
                rest.setVisibility(View.VISIBLE);
                rest.setText(getActivity().getString(R.string.productitem_soldleft, NumberUtils.valueToString(inventory_quantity)));
            } else {
                soldOut.setVisibility(View.GONE);
                // rest is made INVISIBLE here; the low-stock branch makes it visible again.
                rest.setVisibility(View.INVISIBLE);
            }
            content.setBackgroundDrawable(createStateDrawable(isSelected, isUnable));
            // Taps on the inner content view are passed on to the row view, so a click listener on
            // the row also runs for them.
            content.setOnClickListener((V) -> this.mCurrentView.performClick());

            {
                ViewGroup.LayoutParams lp = this.mCurrentView.getLayoutParams();
                // Updates the row's own margins on every bind. With a single item, position 0 wins,
                // so only the left margin is set.
                ViewGroup.MarginLayoutParams mlp = lp instanceof ViewGroup.MarginLayoutParams
                        ? (ViewGroup.MarginLayoutParams) lp : new ViewGroup.MarginLayoutParams(lp);
                if (position == 0) {
                    // The first card gets a 16dp leading inset and the last a 16dp trailing inset.
                    // Middle cards have no horizontal margin, so spacing between cards comes from
                    // the layout itself.
                    mlp.leftMargin = DisplayUtils.dpToPx(getActivity(), 16);
                    mlp.rightMargin = 0;
                } else if (position == getItemCount() - 1) {
                    mlp.rightMargin = DisplayUtils.dpToPx(getActivity(), 16);
                    mlp.leftMargin = 0;
                } else {
                    mlp.rightMargin = 0;
                    mlp.leftMargin = 0;
                }
                this.mCurrentView.setLayoutParams(mlp);
            }
        }

        private CardViewHolder() {}
    }

    /**
     * options must not be null, because ArrayList.addAll throws NullPointerException on null. The
     * list is cleared before refilling, so an empty argument empties the carousel.
     */
    public void setVariants(List<AldanoShopProductDetailBean.Variant> options) {
        variants.clear();
        variants.addAll(options);
        setItems(variants);
        notifyDataSetChanged();
    }

    private AldanoNewProductDetailActivity getActivity() {
        return activity;
    }

    /**
     * Same shape as the chip background: a solid fill, a 3px stroke and the shared cornerRadius.
     */
    public final Drawable createCoverDrawable(int stroke_color, int fill_color) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill_color);
        drawable.setCornerRadius(cornerRadius);
        drawable.setStroke(3, stroke_color);
        return drawable;
    }

    /**
     * Without stock the card is pale grey for both stroke and fill, and this check comes before
     * the selection one, so a selected sold-out card stays grey. A selected card with stock gets a
     * blurple stroke on white; any other card is all white.
     */
    public final Drawable createStateDrawable(boolean isSelected, boolean isUnable) {
        final StateListDrawable stateListDrawable = new StateListDrawable();

        int stroke_color = Color.WHITE;
        int fill_color = Color.WHITE;

        if (isUnable) {
            stroke_color = ContextCompat.getColor(getActivity(), R.color.aldanoPaleGreyTwo);
            fill_color = ContextCompat.getColor(getActivity(), R.color.aldanoPaleGreyTwo);
        } else if (isSelected) {
            stroke_color = ContextCompat.getColor(getActivity(), R.color.aldanoBlurPle);
        }

        int press_color = Color.parseColor("#cbcdda");

        // The pressed entry has to be added before WILD_CARD, because StateListDrawable takes the
        // first state that matches.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, createCoverDrawable(press_color, press_color));
        stateListDrawable.addState(StateSet.WILD_CARD, createCoverDrawable(stroke_color, fill_color));
        return stateListDrawable;
    }
}
