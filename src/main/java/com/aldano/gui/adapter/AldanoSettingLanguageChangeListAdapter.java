/*
 * Lists the choices for a language setting. Keys and display values are parallel lists matched by
 * index, and the adapter keeps the caller's lists rather than copies. getItem returns the key at a
 * position while the row shows the value, so a click handler can map the shown label back to its
 * key.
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

public class AldanoSettingLanguageChangeListAdapter extends BaseAdapter {

    private Context context;
    private List<String> dataKeys;
    private List<String> dataValues;

    public AldanoSettingLanguageChangeListAdapter(Context context, List<String> dataKeys, List<String> dataValues) {
        this.context = context;
        this.dataKeys = dataKeys;
        this.dataValues = dataValues;
    }

    @Override
    public int getCount() {
        // The row count comes from the keys, so the values list needs at least as many entries.
        return dataKeys.size();
    }

    @Override
    public String getItem(int position) {
        return dataKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_setting_language_change_item, null);
            holder.settingLanguageTextView = (TextView) convertView.findViewById(R.id.fragment_select_change_language_item_title_textview);
            // The font is set once, when a row is inflated; recycled rows keep it.
            AldanoUtils.applyFont(context, holder.settingLanguageTextView, R.font.opensans_bold);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String cityName = dataValues.get(position);
        // An empty value is not written, which leaves whatever text the view held before.
        if (!TextUtils.isEmpty(cityName)) {
            holder.settingLanguageTextView.setText(cityName);
        }

        return convertView;
    }

    private final class ViewHolder {
        TextView settingLanguageTextView;
    }
}
