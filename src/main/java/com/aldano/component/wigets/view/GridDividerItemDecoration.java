package com.aldano.component.wigets.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid of spanCount columns: spacing between the columns and a divider of dividerHeight drawn
 * under each row but the last.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    public final int spanCount;
    public final Drawable divider;
    public final int spacing;
    public final int dividerHeight;

    public GridDividerItemDecoration(int spanCount, Drawable divider, int spacing, int dividerHeight) {
        this.spanCount = spanCount;
        this.divider = divider;
        this.spacing = spacing;
        this.dividerHeight = dividerHeight;
    }

    public boolean inLastRow(int position, int itemCount) {
        return position / spanCount == (itemCount - 1) / spanCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.bottom = inLastRow(position, state.getItemCount()) ? 0 : dividerHeight;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || inLastRow(position, state.getItemCount())) {
                continue;
            }
            divider.setBounds(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + dividerHeight);
            divider.draw(c);
        }
    }
}
