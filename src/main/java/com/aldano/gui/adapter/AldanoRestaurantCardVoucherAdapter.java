/*
 * Shows a restaurant's booking deals as cards through the BaseRecycleAdapter base class, using a
 * single view type. The constructor registers SlideViewHolder under type key 1, and setData swaps
 * in a new list and refreshes every card. Each holder finds its views and applies fonts once in
 * customInit, inflating the layout named by createLayoutXml. showData then styles each card by
 * deal type and sets edge margins from its position.
 */
package com.aldano.gui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoRestaurantDetailActivity;
import com.aldano.gui.adapter.baseRecycleAdapter.BaseRecycleAdapter;
import com.aldano.gui.bean.BookingDealsBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.gui.view.AutoResizeTextView;

import java.util.List;

public class AldanoRestaurantCardVoucherAdapter extends  BaseRecycleAdapter<BookingDealsBean.BookingDealsResult>{
    private AldanoRestaurantDetailActivity activity;

    public AldanoRestaurantCardVoucherAdapter(AldanoRestaurantDetailActivity activity) {
        super();
        this.activity=activity;
        // Type key 1 must match the value getDataItemViewType returns for every position.
        setViewHolderClass(1, this, SlideViewHolder.class, this.activity);
    }


    public void setData(List<BookingDealsBean.BookingDealsResult> restaurantTimeslotList) {
        setList(restaurantTimeslotList);
        // A full refresh: every visible card is rebound after the list is replaced.
        notifyDataSetChanged();
    }

    @Override
    protected int getDataItemViewType(int position) {
        return 1;
    }

    /**
     * Keeps the activity for sp/dp conversion, color lookup and font loading.
     */
    public class SlideViewHolder extends BaseViewHolder<BookingDealsBean.BookingDealsResult>{
        Activity activity;

        public SlideViewHolder(AldanoRestaurantDetailActivity activity) {
            this.activity=activity;
        }

        AutoResizeTextView titleTextView;
        AutoResizeTextView subTitleTextView;
        TextView dayTextView;
        TextView hoursTextView;
        TextView termsTextView;
        View browView;


        @Override
        protected void customInit(View itemView) {
            titleTextView = (AutoResizeTextView)itemView.findViewById(R.id.activity_restaurant_detail_dealslide_title);
            subTitleTextView = (AutoResizeTextView)itemView.findViewById(R.id.activity_restaurant_detail_dealslide_subtitle);
            dayTextView = (TextView)itemView.findViewById(R.id.activity_restaurant_detail_dealslide_day);
            hoursTextView = (TextView)itemView.findViewById(R.id.activity_restaurant_detail_dealslide_hours);
            termsTextView = (TextView) itemView.findViewById(R.id.activity_restaurant_detail_dealslide_terms);
            browView = itemView.findViewById(R.id.activity_restaurant_detail_dealslide_brow);
            // sp values are converted to pixels. The auto-resizing title stops shrinking at 20sp
            // and the subtitle at 6sp.
            titleTextView.setMinTextSize(ViewUtils.sp2px(activity, 20));
            subTitleTextView.setMinTextSize(ViewUtils.sp2px(activity,6));
            AldanoUtils.applyFont(this.activity, R.font.opensans_bold, titleTextView);
            AldanoUtils.applyFont(this.activity, R.font.opensans_semibold, subTitleTextView, dayTextView, hoursTextView);
            AldanoUtils.applyFont(this.activity, R.font.opensans_regular, termsTextView);
            itemView.setTag("saving");
        }

        @Override
        public void showData(int pos, BookingDealsBean.BookingDealsResult dataBean) {
            if (dataBean == null) return;
            // "promo_code" and "voucher" each get their own brow drawable and title color. Any
            // other type, including null, gets the yellow brow and the aldanoBlack title color.
            if(TextUtils.equals("promo_code",dataBean.getType())){
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_red);
                titleTextView.setTextColor(Color.parseColor("#DD0074"));
            }else if(TextUtils.equals("voucher",dataBean.getType())){
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_blue);
                titleTextView.setTextColor(Color.parseColor("#36C3D9"));
            }else {
                browView.setBackgroundResource(R.drawable.resdetail_card_brow_yellow);
                int color = ContextCompat.getColor(activity,R.color.aldanoBlack);
                titleTextView.setTextColor(color);
            }

            titleTextView.setText(dataBean.getTitle());
            subTitleTextView.setText(dataBean.getSub_title());
            dayTextView.setText(dataBean.getDay());
            hoursTextView.setText(dataBean.getTiming());

            final ViewGroup.LayoutParams layoutParams = mCurrentView.getLayoutParams();
            // A MarginLayoutParams built from plain LayoutParams copies only width and height, so
            // margins start at zero on each bind.
            final ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);

            // Example with three cards: position 0 gets a 16dp left margin, position 2 a 16dp
            // right margin, and position 1 none. A lone card only gets the left margin, because
            // the first branch wins.
            if (pos == 0){
                marginLayoutParams.leftMargin = ViewUtils.dp2Px(activity,16f);
            } else if (pos == AldanoRestaurantCardVoucherAdapter.this.getItemCount() -1 ){
                marginLayoutParams.rightMargin = ViewUtils.dp2Px(activity,16f);
            } else {
                marginLayoutParams.rightMargin = 0;
                marginLayoutParams.leftMargin = 0;
            }

            mCurrentView.setLayoutParams(marginLayoutParams);
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_restaurant_detail_slidevoucher;
        }
    }
}
