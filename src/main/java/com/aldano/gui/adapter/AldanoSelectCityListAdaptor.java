/*
 * Supplies rows for a list of cities, each showing a city name and a selection marker. City codes
 * and names are parallel lists matched by index. They are copied on construction and refilled in
 * place by updateCityList. The code list sets the row count, so the name list needs at least as
 * many entries. setCacheChosenCityCode stores the code that getView compares against to bold that
 * row and show its marker.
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

public class AldanoSelectCityListAdaptor extends BaseAdapter {

    private Context context;
    private List<String> cityCodeList;
    private List<String> cityNameList;

    private String cacheChosenCityCode;

    public AldanoSelectCityListAdaptor(Context context, List<String> cityCodeList, List<String> cityNameList) {
        // Both lists are copied, so later changes to the caller's lists do not reach the adapter;
        // updateCityList is the way to change them.
        this.cityCodeList = new ArrayList<>(cityCodeList);
        this.cityNameList = new ArrayList<>(cityNameList);

        this.context = context;
    }

    @Override
    public int getCount() {
        return cityCodeList.size();
    }

    @Override
    public String getItem(int position) {
        // The item is the city code, not the display name.
        return cityCodeList.get(position);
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
                    R.layout.activity_select_city_item, null);
            holder.selectCityItemNameTextView = (TextView) convertView.findViewById(R.id.activity_select_city_item_name);
            AldanoUtils.applyFont(context, holder.selectCityItemNameTextView, R.font.opensans_semibold);
            holder.selectCityItemMarkerImageView = (ImageView) convertView.findViewById(R.id.activity_select_city_item_selected_marker);
            holder.selectCityItemMarkerImageView.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String cityName = cityNameList.get(position);
        // An empty name is not written, so a recycled row keeps the text it showed before.
        if (!TextUtils.isEmpty(cityName)) {
            holder.selectCityItemNameTextView.setText(cityName);
        }

        // Codes match case-insensitively. Both branches set the font and the marker, so a recycled
        // view never carries the chosen styling over to another city.
        if (!TextUtils.isEmpty(cacheChosenCityCode) && cityCodeList.get(position).equalsIgnoreCase(cacheChosenCityCode)) {
            AldanoUtils.applyFont(context, holder.selectCityItemNameTextView, R.font.opensans_extrabold);
            holder.selectCityItemMarkerImageView.setVisibility(View.VISIBLE);
        } else {
            AldanoUtils.applyFont(context, holder.selectCityItemNameTextView, R.font.opensans_semibold);
            holder.selectCityItemMarkerImageView.setVisibility(View.GONE);
        }

        return convertView;
    }

    private final class ViewHolder {
        TextView selectCityItemNameTextView;
        ImageView selectCityItemMarkerImageView;
    }

    public void setCacheChosenCityCode(final String cacheChosenCityCode) {
        this.cacheChosenCityCode = cacheChosenCityCode;
        // Redraws the visible rows so the highlight moves to the newly chosen code.
        notifyDataSetChanged();
    }

    public void updateCityList(List<String> cityCodeList, List<String> cityNameList) {
        // Clears and refills the copies made in the constructor, keeping the same list objects.
        this.cityCodeList.clear();
        this.cityCodeList.addAll(cityCodeList);
        this.cityNameList.clear();
        this.cityNameList.addAll(cityNameList);
        notifyDataSetChanged();
    }
}
