/*
 * Shows email notification settings as a single list that mixes section headers with checkbox
 * entries. Each item's own getItemType picks the holder: 0 gives ContentTypeViewHolder and 1 gives
 * SectionTypeViewHolder, as registered in the constructor. Content rows decide whether to show
 * their divider by looking ahead at the type of the next item, so the order of the data shapes the
 * dividers.
 */
package com.aldano.gui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.wigets.adapter.baserecycleadapter.BaseRecycleAdapter;
import com.aldano.gui.bean.response.AldanoEmailNotificationBean;

public class AldanoEmailNotificationAdapter extends BaseRecycleAdapter<AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean> {

    public AldanoEmailNotificationAdapter() {
        registerViewHolder(0, this, ContentTypeViewHolder.class);
        registerViewHolder(1, this, SectionTypeViewHolder.class);
    }

    @Override
    public int getDataItemViewType(int position) {
        // Item types must be 0 or 1, the only types registered here.
        return getItem(position).getItemType();
    }

    private class SectionTypeViewHolder extends BaseViewHolder<AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean> {

        private TextView sectionTitleTextView;
        private View bottomLineView;

        @Override
        public void customInit(View view) {
            super.customInit(view);

            sectionTitleTextView = view.findViewById(R.id.activity_email_notification_section_item_title_textview);
            bottomLineView = view.findViewById(R.id.activity_email_notification_section_item_bottom_line);
        }

        @Override
        public void showData(int position, AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean data) {
            sectionTitleTextView.setText(data.getMc_name());

            // Only a header at position 0 shows its bottom line; every later header hides it.
            if(position == 0){
                bottomLineView.setVisibility(View.VISIBLE);
            }else{
                bottomLineView.setVisibility(View.GONE);
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_email_notification_section_item;
        }
    }

    public class ContentTypeViewHolder extends BaseViewHolder<AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean>{

        private TextView itemNameTextView;
        private ImageView itemCheckStatusImageView;
        private View bottomLineView;

        @Override
        public void customInit(View view) {
            super.customInit(view);

            itemNameTextView = view.findViewById(R.id.activity_email_notification_item_name_textview);
            itemCheckStatusImageView = view.findViewById(R.id.activity_email_notification_item_checkbox_imageview);
            bottomLineView = view.findViewById(R.id.activity_email_notification_content_item_bottom_line);
        }

        @Override
        public void showData(int position, AldanoEmailNotificationBean.DATABean.ResultBean.EmailNotificationItemBean data) {

            itemNameTextView.setText(data.getMc_name());

            // check_status 0 shows an unchecked box, and any other value shows a checked one.
            if(data.getCheck_status() == 0){
                itemCheckStatusImageView.setImageResource(R.drawable.check_box_unchecked);
            }else{
                itemCheckStatusImageView.setImageResource(R.drawable.check_box_checked);
            }

            // The divider shows only when the next item is another content row. For example, with
            // types [1,0,0,1,0], position 1 shows it, position 2 hides it before the header, and
            // the last position skips this block and keeps whatever visibility the layout or an
            // earlier bind left.
            if(getDataCount() > 0 && position < getDataCount() - 1) {
                int nextItemType = getItem(position + 1).getItemType();

                if(nextItemType == 0){
                    bottomLineView.setVisibility(View.VISIBLE);
                } else{
                    bottomLineView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int createLayoutXml() {
            return R.layout.activity_email_notification_content_item;
        }
    }

}
