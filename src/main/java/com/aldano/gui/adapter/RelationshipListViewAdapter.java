/*
 * Lists relationship names and marks the row whose index matches selectedPosition with an
 * extra-bold font and a visible check marker. Rows are recycled through a ViewHolder, and
 * updateCityList swaps in a new list and selection.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.utils.AldanoUtils;

import java.util.ArrayList;
import java.util.List;

public class RelationshipListViewAdapter extends BaseAdapter
{
    private List<String> relationshipList;
    private Context      context;
    /**
     * Index of the selected row as a string; empty or null means no row is marked.
     */
    private String       selectedPosition;

    public RelationshipListViewAdapter(Context context, List<String> relationshipName, String position)
    {
        // The names are copied, so later changes to the caller's list don't show until
        // updateCityList is called.
        relationshipList = new ArrayList<String>(relationshipName);
        this.context = context;
        this.selectedPosition = position;
    }

    public int getCount()
    {
        return relationshipList.size();
    }

    public String getItem(int location)
    {
        return relationshipList.get(location);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int i, View convertView, ViewGroup viewgroup)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = (LayoutInflater.from(context)).inflate(R.layout.relationship_item_layout,
                    null);
            holder.relationshipNameTextView = (TextView) convertView
                    .findViewById(R.id.activity_relationship_item_name);
            AldanoUtils.applyFont(context, holder.relationshipNameTextView, R.font.opensans_semibold);
            holder.relationshipSelectMarkImageView = (ImageView) convertView
                    .findViewById(R.id.activity_relationship_item_selected_marker);
            holder.relationshipSelectMarkImageView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        String relationName = relationshipList.get(i);
        if (!TextUtils.isEmpty(relationName))
        {
            holder.relationshipNameTextView.setText(relationName);
        }
        // Compares the row index as text, e.g. selectedPosition "2" marks the third row.
        if (!TextUtils.isEmpty(selectedPosition) && String.valueOf(i).equalsIgnoreCase(selectedPosition))
        {
            AldanoUtils.applyFont(context, holder.relationshipNameTextView, R.font.opensans_extrabold);
            holder.relationshipSelectMarkImageView.setVisibility(View.VISIBLE);
        } else
        {
            // The font and marker are reset on every bind, because a recycled row may still carry
            // the selected styling.
            AldanoUtils.applyFont(context, holder.relationshipNameTextView, R.font.opensans_semibold);
            holder.relationshipSelectMarkImageView.setVisibility(View.GONE);
        }
        return convertView;
    }

    public void updateCityList(List<String> list, String position)
    {
        // Clears and refills the copied list, then redraws with the new selection.
        relationshipList.clear();
        relationshipList.addAll(list);
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    private final class ViewHolder
    {
        TextView  relationshipNameTextView;
        ImageView relationshipSelectMarkImageView;
    }
}
