/*
 * Shows debug tweak entries in a recycler, one row per TweakDebugBean, with its title and a check
 * icon that is visible only when the tweak's value is true. The constructor registers a single
 * view type, and getDataItemViewType always returns it.
 */
package com.aldano.zenrira.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zenrira.R;

import com.aldano.component.basiclib.BaseActivity;
import com.aldano.component.basiclib.bean.TweakDebugBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoMixpanelDebugAdapter extends BaseRecycleAdapter<TweakDebugBean> {

    public BaseActivity activity;

    public AldanoMixpanelDebugAdapter(BaseActivity activity){
        this.activity = activity;
        registerViewHolder(0,this, TweakViewHolder.class);
    }
    @Override
    public int getDataItemViewType(int position) {
        return 0;
    }

    public class TweakViewHolder extends BaseViewHolder<TweakDebugBean> {
        private TextView itemTitle;
        private ImageView checkIcon;

        private TweakViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.zenrira_item_mixpanel_debug_layout;
        }

        @Override
        public void customInit(View contentView) {
            super.customInit(contentView);
            itemTitle = contentView.findViewById(R.id.mixpanel_ab_textview);
            checkIcon = contentView.findViewById(R.id.mixpanel_ab_icon);

        }

        @Override
        public void showData(int position, TweakDebugBean ab) {
            itemTitle.setText(ab.getTitle());
            // Both branches set visibility because holders are recycled; without the else branch a
            // row could keep an earlier check mark.
            if (ab.isValue()){
                checkIcon.setVisibility(View.VISIBLE);
            }else {
                checkIcon.setVisibility(View.GONE);
            }
        }
    }
}
