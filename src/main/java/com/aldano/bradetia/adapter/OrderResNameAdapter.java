/*
 * Shows order venues as a row of selectable name chips. Each chip gets a bordered background whose
 * stroke colour follows the item's is_selected flag. Its outer margins depend on its position, so
 * the first and last chips sit further from the list edges. Every position uses the single view
 * type 0 registered in the constructor.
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
import com.aldano.component.basiclib.bean.OrderListResponseBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

import app.util.DisplayUtils;

public class OrderResNameAdapter extends BaseRecycleAdapter<OrderListResponseBean.VendorListBean> {

    public Context context;

    public OrderResNameAdapter(Context context) {
        this.context = context;
        registerViewHolder(0, this, ResNameViewHolder.class);
    }

    /**
     * Must return 0 to match the only holder registered in the constructor.
     */
    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class ResNameViewHolder extends BaseViewHolder<OrderListResponseBean.VendorListBean> {
        private TextView resName;
        private View layout;

        private ResNameViewHolder() {}

        @Override
        public void customInit(View v) {
            resName = v.findViewById(R.id.restaurant_name_textview);
            layout = v.findViewById(R.id.restaurant_item_layout);
            super.customInit(v);
        }

        @Override
        public void showData(int position, OrderListResponseBean.VendorListBean data) {
            resName.setText(data.getRestaurant_name());
            layout.setBackgroundDrawable(getDealBgCover(data.isIs_selected()));

            setMarginValue(position);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bradetia_order_restaurant_item;
        }

        /**
         * The first item gets 16dp left and 8dp right, the last gets 8dp left and 16dp right, and
         * the others get 8dp on both sides. With a single item, position 0 is also the last and
         * the first branch wins, giving 16dp left and 8dp right. The copy built from the current
         * params keeps only width and height, so any top or bottom margin becomes zero.
         */
        private void setMarginValue(int position) {
            ViewGroup.LayoutParams layoutParams = mCurrentView.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);

            if (position == 0) {
                marginLayoutParams.leftMargin = DisplayUtils.dpToPx(context, 16);
                marginLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 8);
            } else if (position == OrderResNameAdapter.this.getItemCount() - 1) {
                marginLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 16);
                marginLayoutParams.leftMargin = DisplayUtils.dpToPx(context, 8);
            } else {
                marginLayoutParams.leftMargin = DisplayUtils.dpToPx(context, 8);
                marginLayoutParams.rightMargin = DisplayUtils.dpToPx(context, 8);
            }
            mCurrentView.setLayoutParams(marginLayoutParams);
        }

        /**
         * Rounded 4dp rectangle; the stroke width 3 is in pixels, not dp, so it looks thinner on
         * denser screens.
         */
        private Drawable getCover(int lineColor, int backGroundColor) {
            GradientDrawable cover = new GradientDrawable();
            cover.setColor(backGroundColor);
            cover.setCornerRadius(DisplayUtils.dpToPx(AldanoBaseApplication.instance, 4));
            cover.setStroke(3, lineColor);
            return cover;
        }

        /**
         * While pressed, the chip is all white with no visible border; otherwise it is white with
         * a night-blue stroke when selected or a pale grey one when not. The pressed state is
         * added first because a StateListDrawable uses the first matching entry, and the wildcard
         * matches every state.
         */
        private Drawable getDealBgCover(boolean select) {
            StateListDrawable mDrawable = new StateListDrawable();
            int selectedColor = select ? ContextCompat.getColor(context, R.color.aldanoNightBlue) : ContextCompat.getColor(context, R.color.aldanoPaleGreyTwo);
            int normalColor = Color.parseColor("#ffffff");
            Drawable pressedDrawable = getCover(normalColor, normalColor);
            mDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
            Drawable selectedDrawable = getCover(selectedColor, Color.WHITE);
            mDrawable.addState(StateSet.WILD_CARD, selectedDrawable);
            return mDrawable;
        }
    }
}
