/*
 * Reports a see-more tap for a HorizontalSimilarViewHolder section. It passes a null item and
 * true, so tracking is skipped and goToActivity follows the section's see-more action.
 */
package com.aldano.gui.adapter;

import android.view.View;

class HorizontalSimilarViewHolderClickListener implements View.OnClickListener {
    final AldanoHomeRecommendAdapter adapter;
    final AldanoHomeRecommendAdapter.HorizontalSimilarViewHolder holder;

    HorizontalSimilarViewHolderClickListener(AldanoHomeRecommendAdapter adapter, AldanoHomeRecommendAdapter.HorizontalSimilarViewHolder horizontalViewHolder) {
        this.adapter = adapter;
        this.holder = horizontalViewHolder;
    }

    @Override
    public void onClick(View v) {
        // parentPosition is read at click time, so the tap follows the section the holder was last
        // bound to.
        adapter.onRecyclerViewItemClickListener(holder.parentPosition, null, true);
    }
}
