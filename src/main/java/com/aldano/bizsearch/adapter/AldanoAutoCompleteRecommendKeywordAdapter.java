/*
 * Binds autocomplete keyword suggestions into rows that are single TextViews, each showing the
 * suggestion name with a category icon on its left. One view holder is registered under view type
 * 0, the only type the adapter reports, so KeywordViewHolder builds every row. Each bind picks the
 * icon from the item's category string and then sets the text.
 */
package com.aldano.bizsearch.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.aldano.component.basiclib.bean.AldanoAutoCompleteRecommendKeywordItemBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

import app.config.R;

public class AldanoAutoCompleteRecommendKeywordAdapter extends BaseRecycleAdapter<AldanoAutoCompleteRecommendKeywordItemBean>  {

    public AldanoAutoCompleteRecommendKeywordAdapter(){
        // Type 0 is what getDataItemViewType returns for every position, so this one registration
        // covers all rows.
        registerViewHolder(0, this, KeywordViewHolder.class);
        setHasStableIds(true);
    }

    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's position, so with stable ids an item's id changes whenever it moves
        // to another index.
        return position;
    }

    public class KeywordViewHolder extends BaseViewHolder<AldanoAutoCompleteRecommendKeywordItemBean> {

        private TextView keywordNameTextView;

        private KeywordViewHolder() {
        }

        @Override
        public int createLayoutXml() {
            return R.layout.bizsearch_item_autocomplete_keyword;
        }

        @Override
        public void customInit(View itemView) {
            super.customInit(itemView);
            // The row layout's root view is used directly as the label, so that root must be a
            // TextView or this cast throws ClassCastException.
            keywordNameTextView = (TextView)itemView;
        }

        @Override
        public void showData(final int position, AldanoAutoCompleteRecommendKeywordItemBean data) {
            Context context =  keywordNameTextView.getContext();
            String cat_type = data.getCat_type();
            Drawable leftDrawable = null;
            // TextUtils.equals accepts null, so a null or unrecognised category just leaves
            // leftDrawable null.
            if(TextUtils.equals(cat_type,"reservations")){
                leftDrawable = ContextCompat.getDrawable(context, R.drawable.auto_complete_reservations_selector);
            }else if(TextUtils.equals(cat_type,"delivery")){
                leftDrawable = ContextCompat.getDrawable(context, R.drawable.auto_complete_delivery_selector);
            }else if(TextUtils.equals(cat_type,"deals")){
                leftDrawable = ContextCompat.getDrawable(context, R.drawable.auto_complete_deals_selector);
            }else if(TextUtils.equals(cat_type,"keyword")){
                leftDrawable = ContextCompat.getDrawable(context, R.drawable.auto_complete_keyword_selector);
            }else if(TextUtils.equals(cat_type,"location")){
                leftDrawable = ContextCompat.getDrawable(context, R.drawable.auto_complete_location_selector);
            }else if(TextUtils.equals(cat_type,"cuisine")){
                leftDrawable = ContextCompat.getDrawable(context, R.drawable.auto_complete_cuisine_selector);
            }else if(TextUtils.equals(cat_type,"serves")){
                leftDrawable = ContextCompat.getDrawable(context, R.drawable.auto_complete_cuisine_selector);
            }

            // The drawable is set even when null, which clears an icon left over from the item
            // this recycled row showed before.
            keywordNameTextView.setCompoundDrawablesWithIntrinsicBounds(leftDrawable,null,null,null);

            keywordNameTextView.setText(data.getName());
        }
    }
}
