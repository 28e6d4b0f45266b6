/*
 * Callback that receives the long-clicked view and its position in the list.
 */
package com.aldano.component.wigets.view.swipelist;

import android.view.View;

public interface OnItemLongClickListener {
    void onItemLongClick(View view, int position);
}
