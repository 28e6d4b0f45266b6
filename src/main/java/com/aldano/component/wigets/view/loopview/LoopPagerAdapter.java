/*
 * Holds a list of items for the pager and, when loop is on with more than one item, adds two
 * padding pages: getCount reports two extra pages and getRealPosition maps page 0 to the last item
 * and the final page to the first. Subclasses build each page in createItemView; getView adds a
 * click handler guarded by ClickGuard and a long-click handler that consumes the event. setItems
 * notifies the adapter's observers, while replaceItems changes the data silently.
 */
package com.aldano.component.wigets.view.loopview;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.json.ClickGuard;

/**
 * 定义轮播图片或其他view的adapter,可以支持无限循环, 或者有限循环.
 * 1,如果item数量为0,则不会轮播,也不会显示.
 * 2,如果item数量为1,则不会轮播,但是会显示.
 * 3,如果是无限循环,且item数量大于1,则 pager的count = items.size+2 , position为0的展示items最后一个, position为items.size+1为第一个item,其余补齐;
 * 4,如果是有限循环,且item数量大于1,则 pager的count = items.size ,正常位置显示.
 */

public abstract class LoopPagerAdapter<T> extends RecyclingPagerAdapter {
    /**
     * The adapter's own list; incoming lists are copied into it, never kept.
     */
    public List<T> items = new ArrayList<>();
    public OnPageClickListener<T> clickListener;
    public boolean loop;

    public List<T> getItems() {
        return items;
    }

    /**
     * 是否展示无限循环，或单张有限展示，或空数据的状态
     *
     * @return
     */
    public final boolean isLoopEnabled() {
        // False for one item even with loop set, so a single page never auto-scrolls.
        return loop && getRealCount() > 1;
    }

    private void handleItemClick(View view, T data, int position, View v) {
        if (ClickGuard.isFastClick(view)) {
            return;
        }
        if (null != clickListener) {
            clickListener.onPageClick(data, position, view);
        }
    }

    public LoopPagerAdapter(List<T> items, OnPageClickListener<T> listener, boolean loop) {
        if (null != items && items.size() > 0) {
            this.items.addAll(items);
        }
        this.clickListener = listener;
        this.loop = loop;
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        // E.g. three looped items give five pages: the last item, the three items, then the first
        // item.
        return loop && realCount > 1 ? realCount + 2 : realCount;
    }

    public int getRealCount() {
        return items.size();
    }

    /**
     * With three looped items, page 0 maps to 2, page 4 maps to 0 and page 2 maps to 1; without
     * looping pages map to themselves.
     */
    public int getRealPosition(int position) {
        if (loop && getRealCount() > 1) {
            if (position == 0) {
                return items.size() - 1;
            } else if (position == 1 + items.size()) {
                return 0;
            } else {
                return position - 1;
            }
        } else {
            return position;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        final int realPosition = getRealPosition(position);
        final T data = items.get(realPosition);
        View itemView = createItemView(data, realPosition, convertView, container);
        //外抛出去点击
        itemView.setOnClickListener(v -> handleItemClick(itemView, data, realPosition, v));
        itemView.setOnLongClickListener(v -> consumeLongClick(v));
        return itemView;
    }

    public abstract View createItemView(final T data, int position, View convertView, ViewGroup container);

    public boolean isItemsEmpty() {
        return items.isEmpty();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on each data change.
        return POSITION_NONE;
    }

    public interface OnPageClickListener<T> {
        void onPageClick(T data, int position, View view);
    }

    /**
     * Returning true marks the long click as handled, so no further long-click handling follows.
     */
    public static boolean consumeLongClick(View v) {
        return true;
    }

    public void setItems(List<T> list) {
        items.clear();
        if (null != list && list.size() > 0) {
            items.addAll(list);
        }
        // Observers such as the banner's DataSetObserver run from here.
        super.notifyDataSetChanged();
    }

    /**
     * 替换数据源
     * 仅替换数据，不通知
     *
     * @param list
     */
    public void replaceItems(List<T> list) {
        // The pager is not told about the change; it shows the new items only after a later
        // notifyDataSetChanged.
        items.clear();
        if (null != list && list.size() > 0) {
            items.addAll(list);
        }
    }
}
