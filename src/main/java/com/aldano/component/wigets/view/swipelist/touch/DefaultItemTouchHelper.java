/*
 * Exposes an ItemTouchHelper whose swipe and long-press-drag switches and three listeners all live
 * in a DefaultItemTouchCallback. The helper passes that callback to ItemTouchHelper and keeps the
 * same instance in a field. Every getter and setter here only forwards to it, so the helper holds
 * no state of its own. Changes made through these setters therefore act on the gestures
 * ItemTouchHelper handles with that callback.
 */
package com.aldano.component.wigets.view.swipelist.touch;

import androidx.recyclerview.widget.ItemTouchHelper;

import itemtouch.DefaultItemTouchCallback;

// Custom ItemTouchHelper that wraps around ItemTouchHelper to dismiss or reorder items
public class DefaultItemTouchHelper extends ItemTouchHelper {

    /**
     * Same instance handed to ItemTouchHelper in the constructor; assigning another callback later
     * redirects these getters and setters but not ItemTouchHelper, which keeps the one it was
     * built with.
     */
    public DefaultItemTouchCallback callback;

    public DefaultItemTouchHelper() {
        // Builds a fresh callback, so each helper made this way has its own switches and
        // listeners.
        this(new DefaultItemTouchCallback());
    }

    public DefaultItemTouchHelper(DefaultItemTouchCallback callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * Returns whatever listener was last given to setOnItemMoveListener, read from the callback.
     */
    public OnItemMoveListener getOnItemMoveListener() {
        return callback.getOnItemMoveListener();
    }

    public OnItemMovementListener getOnItemMovementListener() {
        return callback.getOnItemMovementListener();
    }

    public OnItemStateChangedListener getOnItemStateChangedListener() {
        return callback.getOnItemStateChangedListener();
    }

    /**
     * @return {@code true} if item view swipe is enabled, {@code false} otherwise
     */
    public boolean isSwipeEnabled() {
        return callback.isItemViewSwipeEnabled();
    }

    /**
     * @return {@code true} if long press drag is enabled, {@code false} otherwise
     */
    public boolean isLongPressDragEnabled() {
        return callback.isLongPressDragEnabled();
    }

    /**
     * @param enabled Set to {@code true} if you want to be able to swipe item views
     *                and trigger dismiss event, {@code false} otherwise
     */
    public void setItemViewSwipeEnabled(boolean enabled) {
        callback.setItemViewSwipeEnabled(enabled);
    }

    /**
     * @param enabled Set to {@code true} if you want to be able to trigger a drag & drop operation
     *                on item views via a long press gesture, {@code false} otherwise
     */
    public void setLongPressDragEnabled(boolean enabled) {
        callback.setLongPressDragEnabled(enabled);
    }

    /**
     * @param onItemMoveListener callback triggered on dragging and dismissing of views
     */
    public void setOnItemMoveListener(OnItemMoveListener onItemMoveListener) {
        callback.setOnItemMoveListener(onItemMoveListener);
    }

    /**
     * @param onItemMovementListener callback triggered on specifying allowed movement flags
     */
    public void setOnItemMovementListener(OnItemMovementListener onItemMovementListener) {
        callback.setOnItemMovementListener(onItemMovementListener);
    }

    /**
     * @param onItemStateChangedListener callback triggered on changing the state of an item view
     */
    public void setOnItemStateChangedListener(OnItemStateChangedListener onItemStateChangedListener) {
        callback.setOnItemStateChangedListener(onItemStateChangedListener);
    }
}
