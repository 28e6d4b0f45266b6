/*
 * Listener that returns, for each item, the directions it may be dragged or swiped in.
 */
package com.aldano.component.wigets.view.swipelist.touch;

import androidx.recyclerview.widget.RecyclerView;

// Triggered on specifying allowing movement flags
public interface OnItemMovementListener {

    int NONE = 0; // for use with disabling item view dragging or swiping

    int UP = 1; // UP
    int DOWN = 2; // DOWN
    /**
     * These are bit flags that combine with OR, e.g. LEFT | RIGHT = 12 allows horizontal moves
     * only; NONE blocks the gesture.
     */
    int LEFT = 1 << 2; // 4
    int RIGHT = 1 << 3; // 8

    int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder source);

    int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder source);

}
