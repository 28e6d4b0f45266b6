/*
 * Builds the BaseViewHolder delegate for one registered view type.
 */
package com.aldano.component.wigets.adapter.baserecycleadapter;

import app.viewholder.BaseViewHolder;

/**
 * 可以创建viewHolder 的接口
 */
public interface ViewHolderCreator<T> {

    BaseViewHolder<T> createViewHolder(int position);
}
