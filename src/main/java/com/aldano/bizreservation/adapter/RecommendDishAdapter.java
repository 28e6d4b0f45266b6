/*
 * Binds recommended dishes into a recycler list with one view type, showing each dish's rank, name
 * and vote count. The rank is the 1-based list position, and the vote line is picked between
 * singular and plural format strings from the dish's times value.
 */
package com.aldano.bizreservation.adapter;

import com.aldano.bizreservation.R;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldano.component.basiclib.bean.ReviewsBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;


import app.util.AppUtils;

public class RecommendDishAdapter extends BaseRecycleAdapter<ReviewsBean.DishesBean> {


    private Context context;

    public RecommendDishAdapter(Context context) {
        this.context = context;
        // Type 0 is the only registered type, matching getDataItemViewType.
        registerViewHolder(0, this, RecommendDishViewHolder.class);

    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class RecommendDishViewHolder extends BaseRecycleAdapter.BaseViewHolder<ReviewsBean.DishesBean> {

        public TextView recommendNum, recommendDishName, voteNum;

        private RecommendDishViewHolder() {}

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            recommendNum = itemView.findViewById(com.aldano.bizreservation.R.id.recommend_dish_priority_num);
            recommendDishName = itemView.findViewById(com.aldano.bizreservation.R.id.recommend_dish_name);
            voteNum = itemView.findViewById(com.aldano.bizreservation.R.id.recommend_dish_vote_num);

        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizreservation_view_mdp_recommend_dish_item;
        }

        @Override
        public void showData(int position, ReviewsBean.DishesBean dishesBean) {

            // Rank follows list order: position 0 shows "1".
            recommendNum.setText(String.valueOf(position + 1));
            recommendDishName.setText(dishesBean.getDish());
            String times = dishesBean.getTimes();
            // Non-numeric times is skipped, leaving voteNum untouched for this bind. A count of 0
            // or 1 picks the singular string and "5" picks the plural; the original string, not
            // the parsed int, is passed to String.format.
            if (AppUtils.isNumeric(times)) {
                String voteFormat;
                int votes = Integer.parseInt(times);
                if (votes <= 1) {
                    voteFormat = context.getString(R.string.bizreservation_mdp_dishes_vote);
                } else {
                    voteFormat = context.getString(R.string.bizreservation_mdp_dishes_votes);
                }

                String voteInfo = String.format(voteFormat, times);
                voteNum.setText(voteInfo);
            }
        }
    }
}
