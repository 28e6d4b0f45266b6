/*
 * Deprecated argument-free callback asking the implementer to load more items.
 */
package com.aldano.gui.interfaces;

@Deprecated
public interface LoadMoreListener {
    void onLoadMore();
}
