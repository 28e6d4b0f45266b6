/*
 * Listener notified when a dragged item passes over another item and when a swiped item is
 * dismissed.
 */
package com.aldano.component.wigets.view.swipelist.touch;

import androidx.recyclerview.widget.RecyclerView;

// Triggered on dragging and dismissing of views
public interface OnItemMoveListener {

    boolean onItemMove(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target);

    void onItemDismiss(RecyclerView.ViewHolder source);

}
