/*
 * Shows social notifications in a list view, each row with an avatar, HTML-rendered text and a
 * relative time. The adapter keeps the caller's list reference, so edits to that list appear once
 * the caller notifies the adapter. getView reuses rows through a ViewHolder stored as the view
 * tag. It maps each bean's read flag to a regular or semibold font.
 */
package com.aldano.gui.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.glide.ImageLoader;
import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.component.basiclib.bean.SocialNotificationBean;
import com.aldano.gui.utils.AldanoUtils;
import com.aldano.gui.utils.DateTimeUtils;
import com.aldano.gui.view.RoundedImageView;

import java.util.List;

public class SocialNotificationListAdapter extends BaseAdapter {
    private  AldanoBaseActivity context;
    private List<SocialNotificationBean> dataSource;
    private LayoutInflater inflater;

    /**
     * The list is stored as given, not copied. getCount calls size on it, so a null list would
     * fail as soon as the view asks for the count.
     */
    public SocialNotificationListAdapter(AldanoBaseActivity context,List<SocialNotificationBean> dataSource){
        this.context = context;
        this.dataSource = dataSource;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public SocialNotificationBean getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * There is one view type, so every recycled row has the same layout and the same holder.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
             convertView = inflater.inflate(R.layout.social_notification_list_layout,null);
             holder.iv = (RoundedImageView) convertView.findViewById(R.id.social_notification_list_logo_imageview);
            holder.tv = (TextView) convertView.findViewById(R.id.social_notification_content_textview);
            holder.ntv = (TextView) convertView.findViewById(R.id.social_notification_time_textview);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped when the position is past the end of the list.
        if(dataSource != null && dataSource.size() > position){
            SocialNotificationBean data = dataSource.get(position);
            //set avatar
            String url = data.getImg();
            // With a URL, the image loader fetches it and shows the logo as a placeholder until it
            // arrives. Without a URL, the logo is set directly.
            if(!TextUtils.isEmpty(url)){
                ImageLoader.with(context).load(url).placeholder(R.drawable.aldano_logo).into(holder.iv);
            }else{
                holder.iv.setImageDrawable(context.getResources().getDrawable(R.drawable.aldano_logo));
            }
            //set content
            String content = data.getContent();
            // Content is parsed as HTML, so markup in the text is rendered as styling rather than
            // shown literally.
            if(content != null){
                holder.tv.setText(Html.fromHtml(content));
            }
            //set read status
            String isRead = data.getRead();
            // "1" gets the regular font and "0" the semibold one. A null flag or any other value
            // leaves the font as it was.
            if(isRead!=null){
                if(isRead.equalsIgnoreCase("1")){
                    AldanoUtils.applyFont(context,holder.tv, R.font.opensans_regular);
                }else if(isRead.equalsIgnoreCase("0")){
                    AldanoUtils.applyFont(context,holder.tv, R.font.opensans_semibold);
                }
            }

            //set time
            String timestamp = data.getTime();
            if(timestamp != null){
                // The time string must hold a whole number, because Long.valueOf throws
                // NumberFormatException otherwise. The value is passed to calculateTimeInterval
                // with null as the second argument, and the returned text replaces the raw value
                // before display.
                timestamp = DateTimeUtils.calculateTimeInterval(Long.valueOf(timestamp),null,context);
                AldanoUtils.applyFont(context,holder.ntv, R.font.opensans_regular);
                holder.ntv.setText(timestamp);
            }
        }

        return convertView;
    }

    /**
     * Caches the avatar, content and time views of one row.
     */
    private final class ViewHolder{
        RoundedImageView iv;
        TextView tv;
        TextView ntv;
    }
}
