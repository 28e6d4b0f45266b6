/*
 * ListView-style adapter that shows a list of option strings in a bottom sheet, one bold text row
 * per entry. The entry "Remove Photo" is coloured error red, and every other entry is black.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.utils.AldanoUtils;

import java.util.List;

public class AldanoEditProfileBottomSheetDialogAdapter extends BaseAdapter {

    private Context context;
    private List<String> dataList;

    public AldanoEditProfileBottomSheetDialogAdapter(Context context, List<String> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public String getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        // A holder is created and stored in the view's tag only when no row is offered for reuse;
        // reused rows fetch it from the tag, so the font is applied once per row view.
        if(view == null){
            viewHolder = new ViewHolder();
            // With a null root the inflater ignores the layout's root layout_* attributes, and the
            // ListView supplies its own params.
            view = LayoutInflater.from(context).inflate(R.layout.activity_edit_profile_salutation_select_item, null);
            viewHolder.itemTextView =  view.findViewById(R.id.edit_profile_salutation_item_textview);

            AldanoUtils.applyFont(context, viewHolder.itemTextView, R.font.opensans_bold);

            view.setTag(viewHolder);
        } else{
            viewHolder =(ViewHolder) view.getTag();
        }

        String text = dataList.get(i);
        // A null or empty entry skips both branches and leaves a reused row's previous text and
        // colour in place.
        if(!TextUtils.isEmpty(text)) {
            // Only an exact, case-sensitive match gets the red colour; the colour is set in both
            // branches because rows are reused.
            if(("Remove Photo").equals(text)){
                viewHolder.itemTextView.setText(text);
                viewHolder.itemTextView.setTextColor(context.getResources().getColor(R.color.aldanoErrorRed));
            } else{
                viewHolder.itemTextView.setText(text);
                viewHolder.itemTextView.setTextColor(context.getResources().getColor(R.color.aldanoBlack));
            }
        }

        return view;
    }

    private final class ViewHolder{
        TextView itemTextView;
    }
}
