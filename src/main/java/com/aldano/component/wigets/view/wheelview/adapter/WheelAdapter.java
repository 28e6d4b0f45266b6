package com.aldano.component.wigets.view.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

/** A wheel adapter whose rows come from {@link #getView}. */
public abstract class WheelAdapter<T> extends BaseWheelAdapter<T> {

    protected abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
