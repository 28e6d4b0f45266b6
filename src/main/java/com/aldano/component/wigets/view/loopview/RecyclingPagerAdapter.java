package com.aldano.component.wigets.view.loopview;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import recycling.ViewRecycler;

/**
 * Recycling-capable view-pager adapter. Works with {@link LoopViewPager},
 * to create endless pager views. It does not assign unique identifiers to
 * each page, and uses {@link #getItemViewType(int)} in deciding which views
 * may be recycled.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    public static final int NO_VIEW_TYPE = -1;

    public final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    public RecyclingPagerAdapter(ViewRecycler recycler) {
        this.recycler = recycler;
        // getViewTypeCount() runs during construction, before subclass fields are set, so its
        // result must not depend on instance state.
        this.recycler.setViewTypeCount(getViewTypeCount());
    }

    /**
     * Get a {@link View} that displays the data at the specified position in
     * the data set.
     * @param position Position of the item within the adapter's data set of the
     * item whose view we want.
     * @param recycled A view that was previously used for this position, or
     * {@code null} if one cannot be recycled.
     * @return A view that corresponds to the data at the specified position.
     */
    public abstract View getView(int position, View recycled, ViewGroup container);

    /**
     * Get the number of view types that will be returned by
     * {@link #getItemViewType(int)} for the position arguments.
     * @return Max number of different view types.
     * @see #getItemViewType(int)
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Get type of the view that would be returned from {@link #getView(int, View,
     * ViewGroup)} for the specified position.
     * @return An integer representing the type of view.
     * Has to be less than {@link #getViewTypeCount()}
     * @see #getViewTypeCount()
     */
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // A view type of NO_VIEW_TYPE opts the page out of recycling, and getView then receives
        // null.
        final int viewType = getItemViewType(position);
        final View recycledWrapper = viewType != NO_VIEW_TYPE
                ? recycler.getScrapView(position, viewType)
                : null;
        View wrapper = getView(position, recycledWrapper, container);
        container.addView(wrapper);
        return wrapper;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        final View wrapper = (View) object;
        container.removeView(wrapper);
        // The type is recomputed from the position at removal, so getItemViewType must return the
        // same value it gave when the page was created.
        final int viewType = getItemViewType(position);
        if (viewType != NO_VIEW_TYPE) {
            recycler.addScrapView(wrapper, position, viewType);
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page object is the view itself, as returned by instantiateItem.
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        // Scrap views are dropped before the pager rebuilds pages, so views built for the old data
        // are not handed back to getView.
        recycler.clear();
        super.notifyDataSetChanged();
    }
}
