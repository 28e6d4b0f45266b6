/*
 * A ViewPager for looping banners that turns raw pager positions into item positions through a
 * LoopPagerAdapter and sends page events to its own listener list. It also tracks whether the user
 * is touching it and whether a scroll is running. With looping on, settling on page 0 or the last
 * page makes the pager jump, without animation, to an inner page. The stock listener methods
 * throw, so listeners must be registered through the banner methods. setAdapter(LoopPagerAdapter)
 * must be used so the adapter field is set and the initial item is selected.
 */
package com.aldano.component.wigets.view.loopview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.util.LogUtils;

public class LoopViewPager extends ViewPager {

    /**
     * Set only by setAdapter(LoopPagerAdapter). Each callback returns early while it is null.
     */
    public LoopPagerAdapter adapter;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL, or until clearTouching is called.
     */
    public boolean touching;
    /**
     * True while the pager's scroll state is dragging or settling, and false once it is idle.
     */
    public boolean scrolling;
    /**
     * Called in insertion order by the dispatch methods. The same listener can be added more than
     * once and then gets each event once per entry.
     */
    public List<OnBannerPageChangeListener> pageChangeListeners = new ArrayList<>();

    public LoopViewPager(@NonNull Context context) {
        this(context, null);
    }

    public LoopViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        // The touch flag is updated before the event reaches super, so it is current for any
        // callback run during this dispatch.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                touching = false;
                break;
        }
        // An exception thrown by the pager's own handling is logged, and the event is reported as
        // not consumed instead of being thrown to the caller.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
            return false;
        }
    }

    /**
     * Called from the constructor. It uses super.addOnPageChangeListener because this class's
     * override throws.
     */
    public final void initListeners() {
        super.addOnPageChangeListener(new SimpleOnPageChangeListener() {
            // The last real position sent in loop mode. It starts at -1, so the first selection is
            // always sent.
            float lastSelectedPosition = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                // Forwarded before the adapter checks, so listeners get state changes even with no
                // adapter or no items.
                dispatchPageScrollStateChanged(state);

                scrolling = state != SCROLL_STATE_IDLE;
                if (adapter == null || adapter.isItemsEmpty() || !adapter.isLoopEnabled()) {
                    return;
                }
                // The jump happens only when the pager is idle or a drag starts, so a running
                // settle animation is not cut off. With a count of 5, resting on page 0 jumps to
                // page 3, and resting on page 4 jumps to page 1.
                if (state == SCROLL_STATE_IDLE
                        || state == SCROLL_STATE_DRAGGING) {
                    if (getCurrentItem() == 0) {
                        setCurrentItem(adapter.getCount() - 2, false);
                    } else if (getCurrentItem() == adapter.getCount() - 1) {
                        setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // On every scroll callback, the parent is asked not to take over the touch stream.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (adapter == null || adapter.isItemsEmpty()) {
                    return;
                }
                // Without looping, the raw position is used directly as the index into the items.
                if (!adapter.isLoopEnabled()) {
                    dispatchPageScrolled(adapter.getItems().get(position), position,
                            positionOffset, positionOffsetPixels);
                } else {
                    final int realPosition = adapter.getRealPosition(position);
                    dispatchPageScrolled(adapter.getItems().get(realPosition), realPosition,
                            positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (adapter == null || adapter.isItemsEmpty()) {
                    return;
                }
                if (!adapter.isLoopEnabled()) {
                    dispatchPageSelected(adapter.getItems().get(position), position);
                } else {
                    final int realPosition = adapter.getRealPosition(position);
                    // Selecting a different raw page that maps to the same real position sends
                    // nothing, so listeners do not see a repeat selection.
                    if (realPosition != lastSelectedPosition) {
                        lastSelectedPosition = realPosition;
                        dispatchPageSelected(adapter.getItems().get(realPosition), realPosition);
                    }
                }
            }
        });

        // Runs only if a parent is already attached when this is called. Touches on that parent
        // are then fed into this pager's dispatchTouchEvent.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return dispatchTouchEvent(event);
                }


            });
        }
    }

    public final void dispatchPageScrollStateChanged(int state) {
        for (OnBannerPageChangeListener listener : pageChangeListeners) {
            listener.onPageScrollStateChanged(state);
        }
    }

    /**
     * The item passed on is looked up in adapter.getItems() by the same position that is passed
     * with it.
     */
    public final void dispatchPageScrolled(Object item, int position, float positionOffset,
                                      @Px int positionOffsetPixels) {
        for (OnBannerPageChangeListener listener : pageChangeListeners) {
            listener.onPageScrolled(item, position, positionOffset, positionOffsetPixels);
        }
    }

    public final void dispatchPageSelected(Object item, int position) {
        for (OnBannerPageChangeListener listener : pageChangeListeners) {
            listener.onPageSelected(item, position);
        }
    }

    /**
     * Selects the initial item; if it is already the current item, a selection
     * event is dispatched to the listeners directly.
     */
    public void selectInitialItem() {
        if (adapter == null) {
            return;
        }
        // In loop mode the start is page 1, because page 0 is an edge page that the scroll-state
        // handler jumps away from.
        final int initialPosition = adapter.isLoopEnabled() ? 1 : 0;
        if (initialPosition == getCurrentItem()
                && !adapter.isItemsEmpty()) {
            final int position = adapter.getRealPosition(initialPosition);
            dispatchPageSelected(adapter.getItems().get(position), position);
        }
        setCurrentItem(initialPosition);
    }

    /**
     * This overload does not override ViewPager.setAdapter(PagerAdapter). An adapter passed
     * through that method leaves the field null, so the callbacks stop early.
     */
    public void setAdapter(LoopPagerAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(this.adapter);
        selectInitialItem();
    }

    /**
     * Throws so that all listeners go through pageChangeListeners and receive item-based events.
     */
    @Override
    public void addOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        throw new UnsupportedOperationException("please use addOnBannerPageChangeListener");
    }

    public void addOnBannerPageChangeListener(@NonNull OnBannerPageChangeListener listener) {
        pageChangeListeners.add(listener);
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public boolean isTouching() {
        return touching;
    }

    /**
     * Resets the touch flag without a touch event.
     */
    public void clearTouching() {
        touching = false;
    }

    public void removeOnBannerPageChangeListener(@NonNull OnBannerPageChangeListener listener) {
        pageChangeListeners.remove(listener);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        throw new UnsupportedOperationException("please use removeOnBannerPageChangeListener");
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        throw new UnsupportedOperationException("please use setOnBannerPageChangeListener");
    }

    /**
     * Replaces every registered listener with the given one.
     */
    public void setOnBannerPageChangeListener(@NonNull OnBannerPageChangeListener listener) {
        pageChangeListeners.clear();
        addOnBannerPageChangeListener(listener);
    }

    /**
     * A {@link ViewPager.OnPageChangeListener} adapter modified to handle positions
     * via represented items instead of real {@link LoopViewPager} children.
     */
    public interface OnBannerPageChangeListener<T> {

        /**
         * An object-equivalent of
         * {@link ViewPager.OnPageChangeListener#onPageScrolled(int, float,
         * int)}, where instead of its first {@code Int} parameter, this
         * method's first parameter {@code item} represents currently scrolled
         * item.
         * <p>
         * This is most useful in cases, when new item is to be added or removed
         * from {@link LoopViewPager}'s pager items (e.g. before or after
         * current item), i.e. when certain item's index change.
         */
        void onPageScrolled(T item, int position, float positionOffset,
                            @Px int positionOffsetPixels);

        /**
         * An object-equivalent of
         * {@link ViewPager.OnPageChangeListener#onPageSelected(int)}, where
         * instead of its {@code Int} parameter, this method's first parameter
         * {@code item} represents currently selected item.
         * <p>
         * This is most useful in cases, when new item is to be added or removed
         * from {@link LoopViewPager}'s pager items (e.g. before or after
         * current item), i.e. when certain item's index change.
         */
        void onPageSelected(T item, int position);


        /**
         * Same as
         * {@link ViewPager.OnPageChangeListener#onPageScrollStateChanged(int)}.
         */
        void onPageScrollStateChanged(int state);

    }
}
