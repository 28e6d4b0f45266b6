package com.aldano.component.wigets.view.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a {@link com.aldano.component.wigets.view.wheelview.widget.WheelView}: the wheel hands
 * the data in with {@link #setData} and asks each row's view from {@link #getItemView}.
 */
public abstract class BaseWheelAdapter<T> {

    protected List<T> items = new ArrayList<>();

    public void setData(List<T> list) {
        items = list != null ? list : new ArrayList<>();
    }

    public List<T> getData() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** The row view the wheel shows for position. */
    public final View getRowView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
