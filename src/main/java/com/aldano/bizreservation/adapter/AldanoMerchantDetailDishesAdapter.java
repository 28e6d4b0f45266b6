/*
 * Binds a merchant's dish items into RecyclerView rows. Each row shows a dish image and a nested
 * vertical list built from the dish's name, description and category tags. The adapter keeps the
 * merchant detail it was built with. The row holder reads that detail back through getDetailData
 * when a tag is tapped, to attach the merchant uid, the is_mr flag and the review figures to a
 * tracking event. customInit must run before showData, because it creates the image view, the
 * nested RecyclerView and the nested adapter that showData fills on every bind.
 */
package com.aldano.bizreservation.adapter;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.json.DensityUtil;
import app.order.RestaurantTracking;
import app.share.FlutterRouter;

import com.aldano.bizreservation.bean.HighLightMenuTextBean;
import com.aldano.component.basiclib.bean.AldanoMerchantDetailBean;
import com.aldano.component.basiclib.bean.RestaurantDetailBean;
import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.component.wigets.view.ShadeImageView;

import resources.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌店-Dishes adapter
 */
public class AldanoMerchantDetailDishesAdapter extends BaseRecycleAdapter<AldanoMerchantDetailBean.DishItemBean> {

    /**
     * Merchant detail shared by all rows. It is read only when a tag is clicked, so the values
     * sent then come from whatever this field holds at click time, and it must be non-null by
     * then.
     */
    public AldanoMerchantDetailBean.DATABean detailData;

    public AldanoMerchantDetailDishesAdapter(AldanoMerchantDetailBean.DATABean detailData) {
        this.detailData = detailData;
        // The single row holder is registered under view type 0, which getDataItemViewType returns
        // for every position.
        registerViewHolder(0, this, DishesViewHolder.class);
    }

    /**
     * Returns the live field, not a snapshot, so reassigning detailData changes what later tag
     * clicks report.
     */
    public static AldanoMerchantDetailBean.DATABean getDetailData(AldanoMerchantDetailDishesAdapter adapter) {
        return adapter.detailData;
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    /**
     * Inner, not static, so click handlers and the review helpers can reach the enclosing adapter
     * through AldanoMerchantDetailDishesAdapter.this.
     */
    public class DishesViewHolder extends BaseViewHolder<AldanoMerchantDetailBean.DishItemBean> {

        private ShadeImageView ivDishes;
        private RecyclerView recyclerView;
        private HighLightMenuDesAdapter adapter;

        private DishesViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_item_dishes_sub_item;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);

            ivDishes = view.findViewById(R.id.iv_dishes);
            recyclerView = view.findViewById(R.id.recycler_view_dish_desc);
            // ivDishes is looked up first because its context creates the layout manager here and
            // the tag TextViews later.
            recyclerView.setLayoutManager(new LinearLayoutManager(ivDishes.getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new HighLightMenuDesAdapter();
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void showData(int position, AldanoMerchantDetailBean.DishItemBean dishItemBean) {
            ivDishes.loadImage(dishItemBean.getImage_url(), 4, null, R.drawable.grid_placeholder_greybg);
            List<HighLightMenuTextBean> textBeans = dataIntegration(dishItemBean);
            // The nested list is rebuilt from scratch on each bind, so a full data-set refresh
            // replaces whatever a recycled holder showed before.
            adapter.setItems(textBeans);
            adapter.notifyDataSetChanged();
        }

        /**
         * Returns an empty list for a null item. Otherwise it returns exactly two entries: a type
         * 0 entry carrying the dish name, then a type 1 entry carrying prebuilt TextViews.
         * Example: categories [Noodles, null, ""] yield the description view plus one underlined
         * "#Noodles" link.
         */
        private List<HighLightMenuTextBean> dataIntegration(AldanoMerchantDetailBean.DishItemBean dishItemBean) {
            List<HighLightMenuTextBean> datas = new ArrayList<>();
            if (dishItemBean == null) {
                return datas;
            }
            HighLightMenuTextBean highLightMenuTextBean = new HighLightMenuTextBean();
            highLightMenuTextBean.setMenuName(dishItemBean.getName());
            highLightMenuTextBean.setType(0);
            datas.add(highLightMenuTextBean);

            HighLightMenuTextBean descBean = new HighLightMenuTextBean();
            descBean.setType(1);
            List<TextView> descTvs = new ArrayList<>();
            // The description view is always first and is added even when the description is null
            // or empty.
            descTvs.add(genDesTextView(dishItemBean.getDescription()));
            if (dishItemBean.getCat_list() != null) {
                for (RestaurantDetailBean.Category category : dishItemBean.getCat_list()) {
                    if (category != null && !TextUtils.isEmpty(category.getName())) {
                        TextView textView = genHyperlinkTextView("#" + category.getName());
                        // Underlining is OR-ed into the existing paint flags so the flags the
                        // TextView already had are kept.
                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                        descTvs.add(textView);
                        // On tap, opens DishesCollectionPage with the category id and name, then
                        // reports a "Dish Tags" click with the merchant data and the review
                        // figures read at that moment.
                        textView.setOnClickListener(view -> {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("aldano_selected_category_object_of", category);
                            Map<String, Object> params = new HashMap<>();
                            params.put("category_id", category.getId());
                            params.put("name", category.getName());
                            FlutterRouter.openPageWithParams(ivDishes.getContext(), "DishesCollectionPage", params);
                            //埋点
                            RestaurantTracking.sendRestaurantDetailClick("Dish Tags", category.getName(),
                                    AldanoMerchantDetailDishesAdapter.getDetailData(AldanoMerchantDetailDishesAdapter.this).getMerchant_uid(),
                                    AldanoMerchantDetailDishesAdapter.getDetailData(AldanoMerchantDetailDishesAdapter.this).getIs_mr(),
                                    getReviewCount(),
                                    getReviewScore(),
                                    null);
                        });
                    }
                }
            }
            descBean.setDescTvs(descTvs);
            datas.add(descBean);
            return datas;
        }

        private TextView genDesTextView(String desc) {
            TextView textView = new TextView(ivDishes.getContext());
            // A 3dp right padding separates the description from the first tag. Tags get 6dp
            // between each other.
            textView.setPadding(0, 0, DensityUtil.dpToPx(3f), 0);
            textView.setTextAppearance(textView.getContext(), R.style.textStyleGrey4_Body1);
            textView.setText(desc);
            // Text size is set after the text appearance, so 16sp overrides whatever size the
            // style defines. The same order applies to the link views.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            return textView;
        }

        private TextView genHyperlinkTextView(String desc) {
            TextView textView = new TextView(ivDishes.getContext());
            textView.setPadding(0, 0, DensityUtil.dpToPx(6f), 0);
            textView.setTextAppearance(textView.getContext(), R.style.textStyleIndigo_H3);
            // The color is applied after the style, so aldanoDark2 replaces the style's own text
            // color.
            textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.aldanoDark2));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            textView.setText(desc);
            return textView;
        }

        private void adjustImageHeight() {
            // Fixed 4:7 ratio on a 300dp base: about 171dp high at full width.
            float baseRate = 4f / 7f;
            int imageHeight = (int) (DensityUtil.dpToPx(300f) * baseRate);
            // These are LinearLayout params with match-parent width, so they fit only while
            // ivDishes sits directly inside a LinearLayout. Example: 300dp × 4/7 ≈ 171.4dp, which
            // the int cast truncates in pixels.
            ivDishes.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imageHeight));
        }

        /**
         * Returns null when the detail has no reviews block. The value is passed to tracking
         * unchanged as a string.
         */
        private String getReviewCount() {
            ReviewsBean reviewsBean = getDetailData(AldanoMerchantDetailDishesAdapter.this).getReviews();
            if (reviewsBean == null) {
                return null;
            }
            return reviewsBean.getReview_count();
        }

        /**
         * Same null rule as getReviewCount, returning the primary rating string.
         */
        private String getReviewScore() {
            ReviewsBean reviewsBean = getDetailData(AldanoMerchantDetailDishesAdapter.this).getReviews();
            if (reviewsBean == null) {
                return null;
            }
            return reviewsBean.getPrimary_rating();
        }
    }


}
