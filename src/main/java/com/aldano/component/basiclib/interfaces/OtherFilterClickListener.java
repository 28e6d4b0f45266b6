/*
 * Click callback for a SearchFiltersBean.FilterBean and its list position.
 */
package com.aldano.component.basiclib.interfaces;

import com.aldano.component.basiclib.bean.SearchFiltersBean;

public interface OtherFilterClickListener {
    void onChildElementClick(SearchFiltersBean.FilterBean filterBean, int position);
}
