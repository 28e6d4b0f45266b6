/*
 * Reports a see-more tap for a HorizontalViewHolder section. It passes a null item and true, so
 * tracking is skipped and goToActivity follows the section's see-more action.
 */
package com.aldano.gui.adapter;

import android.view.View;

class HorizontalViewHolderClickListener implements View.OnClickListener {
    final AldanoHomeRecommendAdapter adapter;
    final AldanoHomeRecommendAdapter.HorizontalViewHolder holder;

    HorizontalViewHolderClickListener(AldanoHomeRecommendAdapter adapter, AldanoHomeRecommendAdapter.HorizontalViewHolder horizontalViewHolder) {
        this.adapter = adapter;
        this.holder = horizontalViewHolder;
    }

    @Override
    public void onClick(View v) {
        // Reads the holder's parentPosition when clicked, so a recycled holder reports the section
        // it currently shows.
        adapter.onRecyclerViewItemClickListener(holder.parentPosition, null, true);
    }
}
