/*
 * Listener given the item and its new action state, one of the three constants, when an item is
 * picked up or released.
 */
package com.aldano.component.wigets.view.swipelist.touch;

import androidx.recyclerview.widget.RecyclerView;

// Triggered on changing the state of an item view
public interface OnItemStateChangedListener {
    int STATE_IDLE = 0;
    int STATE_SWIPE = 1;
    int STATE_DRAG = 2;

    void onSelectedChanged(RecyclerView.ViewHolder source, int actionState);
}
