/*
 * Callback that receives the clicked view and its position in the list.
 */
package com.aldano.component.wigets.view.swipelist;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
