/*
 * Item click callback that gives the clicked View and its position.
 */
package com.aldano.component.basiclib.interfaces;

import android.view.View;

public interface RecyclerViewItemClickListener {

   void onRecyclerViewItemClickListener(View v, int position);

}
