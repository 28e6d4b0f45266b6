/*
 * Lists booking deals as selectable rows in two looks: deals whose type is "promo_code" get a
 * title, subtitle and time line, and all others show just the code text. getDataItemViewType picks
 * the look per row, and the constructor maps 0 and 1 to the two holder classes. Selection is one
 * row index shared by both holders; setSelectedIndex stores it and rebinds every row, so the old
 * highlight clears and the new one appears.
 */
package com.aldano.bizlogin.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.BookingDealsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import res.R;

public class AldanoRecommendPromoCodeAdapter extends BaseRecycleAdapter<BookingDealsBean.BookingDealsResult> {

    /**
     * -1 means no row is selected, since positions start at 0; any index past the end likewise
     * matches no row.
     */
    private int selectedIndex = -1;

    public AldanoRecommendPromoCodeAdapter() {
        registerViewHolder(0, this, RecommendPromoCodeViewHolder.class);
        registerViewHolder(1, this, DeeplinkPromoCodeViewHolder.class);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getDataItemViewType(int position) {
        BookingDealsBean.BookingDealsResult result = getItem(position);
        // A null or any other type falls through to type 1, so anything not exactly "promo_code"
        // renders as a deeplink row.
        if("promo_code".equals(result.getType())){
            return 0;
        } else {
            return 1;
        }
    }

    public class RecommendPromoCodeViewHolder extends BaseViewHolder<BookingDealsBean.BookingDealsResult> {

        private RelativeLayout timeLayout;
        private ImageView selectorImageView;
        private TextView promoCodeTitleTextView;
        private TextView promoCodeTimeTextView;
        private TextView promocodeSubTitleTextView;

        @Override
        public void customInit(View view) {
            super.customInit(view);

            timeLayout = view.findViewById(R.id.recommend_promo_code_layout);
            selectorImageView = view.findViewById(R.id.recommend_promo_code_selector_imageview);
            promoCodeTitleTextView = view.findViewById(R.id.recommend_promo_code_title_textview);
            promoCodeTimeTextView = view.findViewById(R.id.recommend_promo_code_time_textview);
            promocodeSubTitleTextView = view.findViewById(R.id.recommend_promo_code_sub_title_textview);

        }

        @Override
        public void showData(final int position, final BookingDealsBean.BookingDealsResult data) {
            // Both the radio image and the surrounding frame are flagged, so either drawable can
            // show the choice; both are reset on every bind because holders are recycled.
            selectorImageView.setSelected(position == selectedIndex);
            timeLayout.setActivated(position == selectedIndex);
            promoCodeTitleTextView.setText(data.getTitle());

            promocodeSubTitleTextView.setText(data.getSub_title());

            String days = data.getDay();
            String times = data.getTiming();

            // Joins day and timing, so "Mon-Fri" and "6-9pm" give "Mon-Fri, 6-9pm". A day alone
            // keeps the trailing ", ", a timing alone shows by itself, and both empty leave the
            // line blank.
            StringBuilder showTimeBuild = new StringBuilder();

            if(!TextUtils.isEmpty(days)){
                showTimeBuild.append(days).append(", ");
            }

            if(!TextUtils.isEmpty(times)){
                showTimeBuild.append(times);
            }

            promoCodeTimeTextView.setText(showTimeBuild);
        }

        private RecommendPromoCodeViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_partysize_datetime_time_recommend_promocode_item;
        }
    }

    /**
     * Uses the same layout and selector ids as the other holder, so selection looks the same, but
     * only getPromo_code is shown.
     */
    public class DeeplinkPromoCodeViewHolder extends BaseViewHolder<BookingDealsBean.BookingDealsResult> {

        private RelativeLayout timeLayout;
        private ImageView selectorImageView;

        private TextView deeplinkPromoCodeTextView;

        @Override
        public void customInit(View view) {
            super.customInit(view);

            timeLayout = view.findViewById(R.id.recommend_promo_code_layout);
            selectorImageView = view.findViewById(R.id.recommend_promo_code_selector_imageview);
            deeplinkPromoCodeTextView = view.findViewById(R.id.recommend_promo_code_textview);

        }

        @Override
        public void showData(final int position, final BookingDealsBean.BookingDealsResult data) {
            selectorImageView.setSelected(position == selectedIndex);
            timeLayout.setActivated(position == selectedIndex);

            deeplinkPromoCodeTextView.setText(data.getPromo_code());
        }

        private DeeplinkPromoCodeViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.businesstools_fragment_partysize_datetime_time_deeplink_promocode_item;
        }
    }
}
