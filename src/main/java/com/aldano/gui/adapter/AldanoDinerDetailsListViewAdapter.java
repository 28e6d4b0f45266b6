/*
 * Shows saved diners in a ListView and reuses row views through a ViewHolder kept in each row's
 * tag. Each row shows a name, phone and email, and a status of "1" marks the default diner, whose
 * default toggle and delete action are disabled. One click listener from the caller serves the
 * delete, edit and default views, and each of those views is tagged with the row's DinerDetails so
 * the listener can tell which diner was tapped. When isSelectDiner is true, the default, edit and
 * delete area is hidden and a selection marker that follows DinerDetails.isSelect() is shown
 * instead.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.component.basiclib.bean.AldanoDinerDetailsResponseBean;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;

public class AldanoDinerDetailsListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference from the caller; a null list gives zero rows.
     */
    private List<AldanoDinerDetailsResponseBean.DinerDetails> result;
    private LayoutInflater layoutInflater;
    private View.OnClickListener onClickListener;
    /**
     * Fixed for the adapter's lifetime, and chooses for every row between the selection marker and
     * the default, edit and delete area.
     */
    private boolean isSelectDiner;//选择食客

    public AldanoDinerDetailsListViewAdapter(Context context, List<AldanoDinerDetailsResponseBean.DinerDetails> result,
                                            View.OnClickListener onClickListener, boolean isSelectDiner) {
        this.context = context;
        this.result = result;
        this.onClickListener = onClickListener;
        this.layoutInflater = LayoutInflater.from(context);
        this.isSelectDiner = isSelectDiner;
    }

    @Override
    public int getCount() {
        return result == null ? 0 : result.size();
    }

    @Override
    public Object getItem(int position) {
        return result.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever the list order changes.
        return position;
    }

    /**
     * Views are found and fonts applied only when a new row is inflated. Recycled rows reuse the
     * holder from the tag, so each value below has to be written on every call, or the row would
     * show a previous diner's data.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            //viewHolder
            viewHolder = new ViewHolder();
            //convertView
            convertView = layoutInflater.inflate(R.layout.activity_diner_details_item, null);
            //name
            viewHolder.dinerDetailsNameTextView = convertView.findViewById(R.id.activity_diner_details_item_name_edittext);
            AldanoUtils.applyFont(context, viewHolder.dinerDetailsNameTextView, R.font.opensans_semibold);
            //checkimageview
            viewHolder.dinerDetailsCheckImageView = convertView.findViewById(R.id.activity_diner_details_item_check_imageview);
            //email
            viewHolder.dinerDetailsEmailTextView = convertView.findViewById(R.id.activity_diner_details_item_email_edittext);
            AldanoUtils.applyFont(context, viewHolder.dinerDetailsEmailTextView, R.font.opensans_semibold);
            //dinerDetailsPhoneTextView
            viewHolder.dinerDetailsPhoneTextView = convertView.findViewById(R.id.activity_diner_details_item_phone_number_edittext);
            AldanoUtils.applyFont(context, viewHolder.dinerDetailsPhoneTextView, R.font.opensans_semibold);

            viewHolder.defaultRelativeLayout = convertView.findViewById(R.id.activity_diner_details_item_default_relativelayout);
            viewHolder.dinerDetailsDefaultTextView = convertView.findViewById(R.id.activity_diner_details_item_default_textview);
            AldanoUtils.applyFont(context, viewHolder.dinerDetailsDefaultTextView, R.font.opensans_semibold);
            viewHolder.dinerDetailsCheckRadioImageView = convertView.findViewById(R.id.activity_diner_details_item_default_imageview);

            viewHolder.deleteTextView = convertView.findViewById(R.id.activity_diner_details_item_delete_textview);
            AldanoUtils.applyFont(context, viewHolder.deleteTextView, R.font.opensans_semibold);
            viewHolder.editTextView = convertView.findViewById(R.id.activity_diner_details_item_edit_textview);
            AldanoUtils.applyFont(context, viewHolder.editTextView, R.font.opensans_semibold);

            viewHolder.dinerDetailsSelectRadioImageView = convertView.findViewById(R.id.activity_diner_details_item_select_imageview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A position beyond the list leaves the row's contents untouched.
        if (result.size() > position) {
            AldanoDinerDetailsResponseBean.DinerDetails dinerDetails = result.get(position);
            // Forename and surname are joined by one space, so "Ana" and "Lee" give "Ana Lee".
            viewHolder.dinerDetailsNameTextView.setText(dinerDetails.getForename() + " " + dinerDetails.getSurname());
            viewHolder.dinerDetailsPhoneTextView.setText(dinerDetails.getFullPhoneNumber());
            String email = dinerDetails.getEmail();
            // An empty email clears the recycled row's previous email text.
            if(!TextUtils.isEmpty(email)){
                viewHolder.dinerDetailsEmailTextView.setText(email);
            }else {
                viewHolder.dinerDetailsEmailTextView.setText("");
            }
            String diner_status = dinerDetails.getStatus();
            if(!TextUtils.isEmpty(diner_status)){
                // Status is compared to "1" ignoring case; any other non-empty value, such as "0",
                // makes the diner an ordinary one.
                if(diner_status.equalsIgnoreCase("1")){
                    //状态1为默认食客，不能修改
                    viewHolder.dinerDetailsDefaultTextView.setText(context.getString(R.string.activity_diner_details_default));
                    // A disabled layout does not fire its click listener, so the default diner
                    // cannot be set as default again.
                    viewHolder.defaultRelativeLayout.setEnabled(false);
                    //设置为选中
                    viewHolder.dinerDetailsCheckRadioImageView.setSelected(true);
                    AldanoUtils.applyFont(context, viewHolder.dinerDetailsDefaultTextView, R.font.opensans_bold);
                    //默认食客不能删除
                    viewHolder.deleteTextView.setEnabled(false);
                    // Grey text marks delete as unavailable alongside the disabled state.
                    viewHolder.deleteTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoLightGrey));

                }else {
                    //非默认食客，可以修改
                    viewHolder.dinerDetailsDefaultTextView.setText(context.getString(R.string.activity_diner_details_set_default));
                    // Re-enabled here because a recycled row may have come from the default diner,
                    // which left these views disabled.
                    viewHolder.defaultRelativeLayout.setEnabled(true);
                    viewHolder.dinerDetailsCheckRadioImageView.setSelected(false);
                    AldanoUtils.applyFont(context, viewHolder.dinerDetailsDefaultTextView, R.font.opensans_regular);
                    //“所有非默认"的食客都可以删除
                    viewHolder.deleteTextView.setEnabled(true);
                    viewHolder.deleteTextView.setTextColor(ContextCompat.getColor(context, R.color.aldanoErrorRed));
                }
            }


            // The DinerDetails tag links a click on the shared listener to one diner, and the
            // clicked view tells which action was taken. Without a listener, no tags or click
            // handlers are set on the row.
            if (onClickListener != null) {
                //设置相应的事件
                viewHolder.deleteTextView.setTag(dinerDetails);
                viewHolder.editTextView.setTag(dinerDetails);
                viewHolder.defaultRelativeLayout.setTag(dinerDetails);
                viewHolder.deleteTextView.setOnClickListener(onClickListener);
                viewHolder.editTextView.setOnClickListener(onClickListener);
                viewHolder.defaultRelativeLayout.setOnClickListener(onClickListener);
            }

            //用于选择食客
            if(isSelectDiner){
                //隐藏default，编辑，删除，
                viewHolder.defaultRelativeLayout.setVisibility(View.GONE);
                //显示选择按钮
                viewHolder.dinerDetailsSelectRadioImageView.setVisibility(View.VISIBLE);
                //设置是否选中状态
                viewHolder.dinerDetailsSelectRadioImageView.setSelected(dinerDetails.isSelect());

            }else {
                //显示default，编辑，删除，
                viewHolder.defaultRelativeLayout.setVisibility(View.VISIBLE);
                //隐藏选择按钮
                viewHolder.dinerDetailsSelectRadioImageView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's views so that getView can skip findViewById on recycled rows; its fields
     * are filled once, when the row is inflated.
     */
    private final class ViewHolder {
        /**
         * 名字
         */
        TextView dinerDetailsNameTextView;
        /**
         * check
         */
        ImageView dinerDetailsCheckImageView;
        /**
         * email
         */
        TextView dinerDetailsEmailTextView;
        /**
         * phone
         */
        TextView dinerDetailsPhoneTextView;
        /**
         * default/set default
         */
        TextView dinerDetailsDefaultTextView;
        /**
         * delete
         */
        TextView deleteTextView;
        /**
         * edit
         */
        TextView editTextView;
        /**
         * default/set default布局
         */
        RelativeLayout defaultRelativeLayout;
        /**
         * Default 的checkbox
         */
        ImageView dinerDetailsCheckRadioImageView;
        /**
         * 选择按钮
         */
        ImageView dinerDetailsSelectRadioImageView;
    }
}
