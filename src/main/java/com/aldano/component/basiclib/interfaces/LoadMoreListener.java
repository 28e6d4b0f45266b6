/*
 * Deprecated no-argument callback asking for more data to be loaded.
 */
package com.aldano.component.basiclib.interfaces;

@Deprecated
public interface LoadMoreListener {
    void onLoadMore();
}
