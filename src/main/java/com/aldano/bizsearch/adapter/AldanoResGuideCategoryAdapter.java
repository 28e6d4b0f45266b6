/*
 * Shows restaurant guide categories as rows holding the category name and an arrow icon that
 * appears only for items whose type is "2". The checked item gets a light yellow background and
 * the rest get pale grey, with both backgrounds loaded through the activity given to the
 * constructor.
 */
package com.aldano.bizsearch.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.R;

import com.aldano.bizsearch.bean.AldanoRestaurantGuideSortBean;
import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoResGuideCategoryAdapter extends BaseRecycleAdapter<AldanoRestaurantGuideSortBean> {


    /**
     * Used at bind time for its resources, so it must be non-null before any row is shown.
     */
    public BaseActivity activity;

    public AldanoResGuideCategoryAdapter(BaseActivity activity) {
        this.activity = activity;
        registerViewHolder(0, this, CategoryViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class CategoryViewHolder extends BaseViewHolder<AldanoRestaurantGuideSortBean> {
        private LinearLayout categoryLayout;
        private TextView categoryName;
        private ImageView categoryArrow;

        private CategoryViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_guides_category_layout;
        }

        @Override
        public void customInit(View view) {
            super.customInit(view);
            categoryName = view.findViewById(R.id.restaurant_guides_category_name);
            categoryArrow = view.findViewById(R.id.restaurant_guides_category_arrow_icon);
            categoryLayout = view.findViewById(R.id.restaurant_guides_category_layout);
        }

        @Override
        public void showData(int position, AldanoRestaurantGuideSortBean data) {
            categoryName.setText(data.getName());
            // Comparing from the literal's side keeps a null type from throwing. A null type, or
            // any value other than "2", hides the arrow.
            if ("2".equals(data.getType())) {
                categoryArrow.setVisibility(View.VISIBLE);
            } else {
                categoryArrow.setVisibility(View.GONE);
            }

            // The checked flag is read on each bind, so a selection change appears once the rows
            // are bound again.
            if (data.isChecked()) {
                categoryLayout.setBackground(activity
                        .getResources().getDrawable(R.drawable.around_bg_light_yellow_with_edge_16r));
            } else {
                categoryLayout.setBackground(activity
                        .getResources().getDrawable(R.drawable.around_bg_palegrey_with_edge_16r));
            }
        }
    }
}
