/*
 * Shows a list of section headers and checkable refine items, and tracks the chosen items as code
 * strings made of the item id plus a trailing dash. The constructor fills these codes from a
 * comma-separated string in the activity's cache, so items saved before come back ticked. getView
 * syncs each row's checkbox and the item's own checked flag with that code list. A tap flips the
 * item's flag and adds or removes both its code and the bean, and callers read the result through
 * getSelectedItems and getSelectedItemsList. getCount reports zero until setItems supplies a list,
 * and getItem and getView read that list directly.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldano.gui.R;
import com.aldano.gui.activity.AldanoBaseActivity;
import com.aldano.gui.bean.AldanoRefineItemBean;
import com.aldano.gui.bean.AldanoSectionItemBean;
import com.aldano.gui.interfaces.AldanoCheckItem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AldanoAZRefineAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private LinkedList<String> selectedItems;	// 偏好的分類
    /**
     * Holds the beans ticked by taps in this adapter. It starts empty and is not filled from the
     * cache, so it can differ from selectedItems, which is.
     */
    private LinkedList<AldanoRefineItemBean> selectedItemsList;
    private List<AldanoCheckItem> items;

    public AldanoAZRefineAdapter(AldanoBaseActivity context) {
        this.context= context;
        this.layoutInflater = LayoutInflater.from(context);
        selectedItemsList = new LinkedList<AldanoRefineItemBean>();

        // A cached value such as "12-,7-" splits into the codes "12-" and "7-". These match the
        // form getView builds from item ids, and a null value gives an empty list.
        String strFromCache = context.getAldanoCache().getAZRefineItemsString();
        if (strFromCache == null) {
            selectedItems = new LinkedList<String>();
        } else {
            String[] arr = strFromCache.split(",");

            if (arr.length > 0) {
                selectedItems = new LinkedList<String>();
                Collections.addAll(selectedItems, arr);
            } else {
                selectedItems = new LinkedList<String>();
            }
        }
}

    public void setItems(List<AldanoCheckItem> items) {
        this.items= items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AldanoCheckItem s= items.get(position);

        final ViewHolder holder;
        View v;

        // The holder is stored in the row view's tag, so a recycled row skips findViewById, and
        // the click listener below reads the holder back from that same tag.
        if (convertView == null) {
            holder= new ViewHolder();
            v= layoutInflater.inflate(R.layout.activity_azrefine_item_layout, null);
            holder.relativeLayout= v.findViewById(R.id.contenbr);
            holder.layout= v.findViewById(R.id.lllshow);
            holder.textTitle= v.findViewById(R.id.list_item_section_title);
            holder.textContent= v.findViewById(R.id.tvContent);
            holder.checkBox= v.findViewById(R.id.refine_ckBox);
            v.setTag(holder);

        } else {
            v= convertView;
            holder= (ViewHolder) v.getTag();
        }

        // The recycled checkbox is reset first so that a row reused from a checked item does not
        // carry its tick over before this item's state is applied.
        holder.checkBox.setChecked(false);
        holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_box_unchecked));

        if (s instanceof  AldanoRefineItemBean) {
            AldanoRefineItemBean itm= (AldanoRefineItemBean) s;
            // For id 12 the code is "12-". Membership in selectedItems, not the bean's earlier
            // flag, decides the tick, and it overwrites the bean's checked state each time the row
            // is drawn.
            String code= itm.getId()+"-";

            // 改變分類 checkbox
            if (selectedItems.contains(code)) {
                itm.setChecked(true);
                holder.checkBox.setChecked(true);
                holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_box_checked));
            } else {
                itm.setChecked(false);
                holder.checkBox.setChecked(false);
                holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_box_unchecked));
            }
        }

        // consume all touches on the section header layout
        holder.layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        if (s.isSection()) {
            // Assumes every item whose isSection is true is a AldanoSectionItemBean; any other type
            // throws on cast.
            AldanoSectionItemBean sectionItem = (AldanoSectionItemBean) s;
            holder.textTitle.setText(sectionItem.getTitle());
            // A section row shows only the header layout; the item row with its checkbox is
            // hidden.
            holder.layout.setVisibility(View.VISIBLE);
            holder.relativeLayout.setVisibility(View.GONE);

        } else {
            holder.relativeLayout.setVisibility(View.VISIBLE);
            holder.layout.setVisibility(View.GONE);
            holder.checkBox.setTag(s);
            // This runs after the code check above, so for a refine item it repeats the state just
            // set from selectedItems.
            if (s.isChecked()) {
                holder.checkBox.setChecked(s.isChecked());
                holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_box_checked));
            } else {
                holder.checkBox.setChecked(s.isChecked());
                holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_box_unchecked));
            }
            // Assumes every non-section item is a AldanoRefineItemBean.
            holder.textContent.setText(((AldanoRefineItemBean) s).getName());
        }

        // A new listener is bound on every getView so that it captures the current item s. Section
        // rows get it too: their checked flag flips, but the instanceof check keeps them out of
        // both selection lists.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked= s.isChecked();
                s.setChecked(!checked);
                ViewHolder h= (ViewHolder) view.getTag();
                checked= s.isChecked();
                h.checkBox.setChecked(checked);

                if (checked) h.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_box_checked));
                else h.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.check_box_unchecked));

                if (s instanceof AldanoRefineItemBean) {  // 過濾分類標題
                    AldanoRefineItemBean itm = (AldanoRefineItemBean) s;
                    String code = itm.getId() + "-";

                    if (checked) {
                        selectedItems.add(code);
                        selectedItemsList.add(itm);
                    } else {
                        // Removal is guarded by a contains check on the code list, and
                        // LinkedList.remove drops the first equal entry from each list.
                        if (selectedItems.contains(code)) {
                            selectedItems.remove(code);
                            selectedItemsList.remove(itm);
                        }
                    }
                }
            }
        });

        return v;
    }

    /**
     * Returns the live list, not a copy, so later taps show through to any caller holding it.
     */
    public LinkedList<String> getSelectedItems() {
        return selectedItems;
    }

    public LinkedList<AldanoRefineItemBean> getSelectedItemsList() {
        return selectedItemsList;
    }

    /**
     * Holds the views of one inflated row; both section and item layouts live in the same row and
     * are toggled by visibility.
     */
    private final class ViewHolder {
        TextView textTitle;
        TextView textContent;
        CheckBox checkBox;
        RelativeLayout relativeLayout;
        LinearLayout layout;
    }
}
