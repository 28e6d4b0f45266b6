/*
 * Click callback for a child element, passing its AldanoSearchResultFilterBean and list position.
 */
package com.aldano.component.basiclib.interfaces;

import com.aldano.component.basiclib.bean.AldanoSearchResultFilterBean;

public interface ChildElementsClickListener {
    void onChildElementClick(AldanoSearchResultFilterBean filterBean, int position);
}
