package com.aldano.component.wigets.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal twin of {@link VerticalItemDecoration}: half the spacing on each side of every gap
 * between items, and the full spacing at the outer edges unless edges are turned off.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public boolean edgeSpaceEnabled;

    public HorizontalItemDecoration(int spacing) {
        this(spacing, true);
    }

    public HorizontalItemDecoration(int spacing, boolean edgeSpaceEnabled) {
        this.spacing = spacing;
        this.edgeSpaceEnabled = edgeSpaceEnabled;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int edge = edgeSpaceEnabled ? spacing : 0;
        outRect.left = position == 0 ? edge : spacing / 2;
        outRect.right = position == itemCount - 1 ? edge : spacing / 2;
    }
}
