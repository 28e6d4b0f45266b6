package com.aldano.gui.adapter.baseRecycleAdapter;

/**
 * ===================================
 * Description: 一个viewholder 的创建接口. getItemViewType的位置返回 这个 viewholder.
 * =====================================
 */
public interface ViewHolderCreator<ItemDataType> {

    /**
     * 创建一个 viewHolder
     *
     * @param viewType viewType
     * @return viewHolder 的实例
     */
    ViewHolderBase<ItemDataType> createViewHolder(int viewType);

}
