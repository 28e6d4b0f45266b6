package com.aldano.component.wigets.adapter.baserecycleadapter;

import app.holder.SecureServiceProvider;

/**
 * 可以创建viewHolder 的接口
 */
public interface ViewHolderCreator<T> {

    /**
     * Position given here may be -1, as onCreateViewHolder passes it before any position is known.
     */
    SecureServiceProvider<T> createViewHolder(int position);
}
