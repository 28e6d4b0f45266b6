/*
 * Spaces the rows of a vertical RecyclerView. The first row gets its own configurable top and
 * bottom offsets, and the other rows split itemSpacing between them. Callers set the first-row
 * offsets, and choose whether that row's bottom uses a fixed 12 dp default instead. These values
 * are read on each getItemOffsets call, so changes apply on the next layout.
 */
package com.aldano.bizreservation.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.DisplayUtils;

import com.aldano.framework.utils.Utils;

public class HomeBirthdayCampaignVerticalItemDecoration extends RecyclerView.ItemDecoration {

    public int itemSpacing;

    public int firstItemTop ;
    public int firstItemBottom;

    public int defaultBottomSpacing;

    public boolean useDefaultBottom = false;

    public HomeBirthdayCampaignVerticalItemDecoration(int spacing) {
        this.itemSpacing = spacing;
        defaultBottomSpacing = DisplayUtils.dpToPx(Utils.getContext(), 12);
    }

    // 设置第一个元素的top和bottom
    public void setFirstItemOffsets(int top, int bottom) {
        this.firstItemTop = top;
        this.firstItemBottom = bottom;
    }

    public void setUseDefaultBottom(boolean useDefaultBottom) {
        this.useDefaultBottom = useDefaultBottom;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // Branches are checked in order, so in a two-row list position 1 takes the second-row case
        // rather than the last-row case. With itemSpacing 20, row 1 gets bottom 10, middle rows
        // get 10 top and bottom (20 between neighbours), and the last row gets top 10 and bottom
        // 20. An odd spacing such as 15 is halved to 7 on each side.
        if (position == 0) {
            // 如果是第 1 个 item
            outRect.top = firstItemTop;
            if (useDefaultBottom) {
                outRect.bottom = defaultBottomSpacing;
            } else {
                outRect.bottom = firstItemBottom;
            }
            return;
        } else if (position == 1) {
            outRect.top = 0;
            // 如果是第 2 个 item，设置与第 3 个元素之间的间隔
            outRect.bottom = itemSpacing / 2;
            return;
        } else if (position == itemCount - 1) {
            // 如果是最后一个 item，设置与倒数第二个 item 之间的间距
            outRect.top = itemSpacing / 2;
            outRect.bottom = itemSpacing;
            return;
        }

        // 中间的 item，上下间距均设置为 itemSpacing / 2
        outRect.top = itemSpacing / 2;
        outRect.bottom = itemSpacing / 2;
    }

}
