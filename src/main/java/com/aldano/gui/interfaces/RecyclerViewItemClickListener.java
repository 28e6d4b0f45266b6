/*
 * Item click callback passing the clicked View and its position.
 */
package com.aldano.gui.interfaces;

import android.view.View;

public interface RecyclerViewItemClickListener {
    void onRecyclerViewItemClickListener(View v, int position);

}
