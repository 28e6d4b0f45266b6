/*
 * Shows network entry options in a recycler as section headers and selectable rows, taking each
 * row's view type from the AldanoEntryApiBean's own type value. Type 0 rows show the entry text
 * and a check icon when the entry is selected; type 1 rows show the entry text as a section title.
 * The constructor registers holders for only these two types.
 */
package com.aldano.zenrira.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zenrira.R;

import com.aldano.component.basiclib.bean.AldanoEntryApiBean;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;

public class AldanoNetworkEnvAdapter extends BaseRecycleAdapter<AldanoEntryApiBean> {

    public AldanoNetworkEnvAdapter() {
        registerViewHolder(0, this, ItemViewHolder.class);
        registerViewHolder(1, this, SectionViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // The value getType returns must be 0 or 1, the only ids registered in the constructor.
        return getItem(position).getType();
    }

    public class SectionViewHolder extends BaseViewHolder<AldanoEntryApiBean> {
        private TextView sectionTitle;

        private SectionViewHolder() {}

        @Override
        public int createLayoutXml() {
            return R.layout.zenrira_section_item_layout;
        }

        @Override
        public void customInit(View contentView) {
            super.customInit(contentView);
            sectionTitle = contentView.findViewById(R.id.profile_section_item_text);
        }

        @Override
        public void showData(int position, AldanoEntryApiBean entry) {
            // Section rows use the same entry text field as item rows, only in a header layout.
            sectionTitle.setText(entry.getEntryApi());
        }
    }

    public class ItemViewHolder extends BaseViewHolder<AldanoEntryApiBean> {
        private TextView itemTitle;
        private ImageView checkIcon;

        private ItemViewHolder() {}

        @Override
        public int createLayoutXml() {
            // Reuses the tweak debug row layout, so ids match AldanoMixpanelDebugAdapter.
            return R.layout.zenrira_item_mixpanel_debug_layout;
        }

        @Override
        public void customInit(View contentView) {
            super.customInit(contentView);
            itemTitle = contentView.findViewById(R.id.mixpanel_ab_textview);
            checkIcon = contentView.findViewById(R.id.mixpanel_ab_icon);

        }

        @Override
        public void showData(int position, AldanoEntryApiBean entry) {
            itemTitle.setText(entry.getEntryApi());
            // Both branches set visibility so a recycled row drops an earlier check mark.
            if (entry.isSelect()) {
                checkIcon.setVisibility(View.VISIBLE);
            } else {
                checkIcon.setVisibility(View.GONE);
            }
        }
    }
}
