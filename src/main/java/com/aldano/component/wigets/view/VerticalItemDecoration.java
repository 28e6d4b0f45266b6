/*
 * Adds vertical spacing around RecyclerView items. Each item gets half the spacing above and
 * below, so neighbours add up to one full gap, while the first and last items can get a full
 * spacing at the list's outer edges.
 */
package com.aldano.component.wigets.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing ;
    public boolean topSpaceEnabled = true;
    /** Whether the last item keeps its spacing below. */
    public boolean drawLastDivider = true;

    public VerticalItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // 获取当前项的位置
        int itemCount = parent.getAdapter().getItemCount(); // 获取总项数

        // 设置第一项上方和下方的间距
        if (position == 0) {
            // A single-item list takes this first-item branch, so drawLastDivider has no effect
            // there.
            if (topSpaceEnabled) {
                outRect.top = spacing; // 第一项上方的间距
            }
            // Halves use integer division: spacing 15 gives 7 below one item and 7 above the next,
            // so adjacent items end up 14 apart.
            outRect.bottom = spacing / 2; // 第一项和第二项之间的间距
        } else if (position == itemCount - 1) {
            // 设置最后一项上方和下方的间距
            outRect.top = spacing / 2; // 最后一项和倒数第二项之间的间距
            outRect.bottom = drawLastDivider ? spacing : 0; // 最后一项和底部之间的间距
        } else {
            // 设置中间项上下间距的一半
            outRect.top = spacing / 2;
            outRect.bottom = spacing / 2;
        }
    }

    public boolean getTopSpaceEnabled() {
        return this.topSpaceEnabled;
    }

    public void setTopSpaceEnabled(boolean topSpaceEnabled) {
        this.topSpaceEnabled = topSpaceEnabled;
    }

    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }
}
