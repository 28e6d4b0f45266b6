/*
 * Listener exposing a single argument-free method, linkFaceBook.
 */
package com.aldano.gui.interfaces;

public interface HomeRecommendRecyclerViewClickListener {
    void linkFaceBook();
}
