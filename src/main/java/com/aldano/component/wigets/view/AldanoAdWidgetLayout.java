/*
 * Shows a horizontally paged image carousel with a row of indicator dots, a background image for
 * the empty case and optional timed advancing. setPicUrlList hands URLs to the pager adapter and
 * decides which of the pager, dots and background are visible; onPageSelected moves the
 * highlighted dot and records currentPosition. startAutoScroll and stopAutoScroll drive an inner
 * Handler on the main looper that moves currentPosition forward once per AUTO_SCROLL_DELAY and
 * wraps to the first page. The autoScrollActive flag lets window attach and touch release resume
 * scrolling after a detach or a touch has paused it. Clicks on the pager or its images go to one
 * AdapterView listener, which receives the current page index.
 */
package com.aldano.component.wigets.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.util.DisplayUtils;

import com.aldano.component.basiclib.R;
import com.aldano.component.wigets.adapter.AldanoRestaurantDetailPagerAdapter;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

public class AldanoAdWidgetLayout extends FrameLayout implements ViewPager.OnPageChangeListener {
    public HackyViewPager viewPager;
    public AldanoRestaurantDetailPagerAdapter adapter;
    public List<String> picUrls = new ArrayList<>();
    public View[] dots;
    public LinearLayout dotLayout;
    public ViewGroup contentLayout;
    public AdapterView.OnItemClickListener itemClickListener;
    public static final long AUTO_SCROLL_DELAY = 1000L;
    public Handler handler;

    public ImageView bgImage;
    public ViewGroup rootView;
    public boolean singlePicture = false;
    /**
     * Shared with AutoScrollHandler, which increments it on each tick. onPageSelected overwrites
     * it, so after a manual swipe auto-scrolling continues from the swiped-to page.
     */
    public int currentPosition = 0;
    public Context context;
    /**
     * Only startAutoScroll sets it to 1, and only when the adapter has pages; stopAutoScroll sets
     * it to 0. onAttachedToWindow and touch release read it to decide whether to restart.
     */
    public int autoScrollActive = 0;// 0 为false 1为true

    public AldanoAdWidgetLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public AldanoAdWidgetLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AldanoAdWidgetLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * Every constructor calls this. The layout is inflated without a parent and added as this
     * frame's child. The adapter is built with this view's own picUrls list, which updateDots
     * reads for the dot count.
     */
    public final void initViews(Context context) {
        this.context = context;
        rootView = (ViewGroup) View.inflate(context, R.layout.view_ad_widget, null);
        // The first child of the inflated root is exposed through getContentLayout.
        contentLayout = (ViewGroup) rootView.getChildAt(0);
        bgImage = rootView.findViewById(R.id.ad_bg);
        viewPager = rootView.findViewById(R.id.ad_viewpager);
        dotLayout = rootView.findViewById(R.id.ad_reddot_layout);
        ViewGroup.LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(relativeLayoutParams);
        addView(rootView, relativeLayoutParams);
        adapter = new AldanoRestaurantDetailPagerAdapter(context, picUrls);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 设置图片列表，会触发图片变化
     */
    public void setPicUrlList(List<String> picUrls) {
        ViewGroup.LayoutParams relativeLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(relativeLayoutParams);
        adapter.setImageUrls(picUrls);

        if (picUrls != null && picUrls.size() > 1) {
            singlePicture = false;
        }

        // Visibility follows list size. With a null or empty list only bgImage shows, and the
        // pager is INVISIBLE, so it keeps its layout space. With one URL the pager shows without
        // dots, and with two or more the dots show too.
        dotLayout.setVisibility((picUrls != null && picUrls.size() > 1) ? View.VISIBLE : View.GONE);
        bgImage.setVisibility((picUrls == null || picUrls.isEmpty()) ? View.VISIBLE : View.GONE);
        viewPager.setVisibility((picUrls == null || picUrls.isEmpty()) ? View.INVISIBLE : View.VISIBLE);
        // Re-attaching the adapter makes the pager rebuild its pages from the new URLs.
        viewPager.setAdapter(adapter);
        // updateDots counts the picUrls field, not this method's parameter.
        updateDots();
    }

    /**
     * Builds one dot per entry in picUrls, and only when there are at least two; otherwise the dot
     * row stays empty. Each dot is a 6dp square with a 20-pixel left margin given in raw pixels,
     * not dp. Dot 0 starts highlighted to match the pager's first page.
     */
    public final void updateDots() {
        dotLayout.removeAllViews();
        if (picUrls.size() > 1) {
            dots = new View[picUrls.size()];
            for (int i = 0; i < dots.length; i++) {
                View v = new View(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 6.0f), DisplayUtils.dpToPx(context, 6.0f));
                params.setMargins(20, 0, 0, 0);
                v.setLayoutParams(params);
                dots[i] = v;
                if (i == 0) {
                    dots[i].setBackgroundResource(R.drawable.dot_blurple_radius_3);
                } else {
                    dots[i].setBackgroundResource(R.drawable.dot_steel_radius_3);
                }
                dotLayout.addView(dots[i]);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // The guard skips page indexes with no dot, such as when no dots were built for a single
        // image. The loop paints dot i highlighted and the others plain.
        if (null != dots && dots.length > i) {
            for (int j = 0; j < picUrls.size(); j++) {
                dots[i].setBackgroundResource(R.drawable.dot_blurple_radius_3);
                if (i != j) {
                    dots[j].setBackgroundResource(R.drawable.dot_steel_radius_3);
                }
            }
        }
        this.currentPosition = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Creates the handler on the main looper on first use; on later calls it clears the queued
     * messages, so repeated calls leave one chain of ticks. The first tick is sent with no delay,
     * and only when the adapter has pages; otherwise autoScrollActive is left as it was.
     */
    public void startAutoScroll() {
        if (handler == null) {
            handler = new AutoScrollHandler(Looper.getMainLooper(), this, viewPager);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        if (adapter != null && adapter.getCount() > 0) {
            handler.sendEmptyMessage(666);
            autoScrollActive = 1;
        }
    }

    /**
     * Posts message 777, which removes pending 666 ticks when handled. Clearing autoScrollActive
     * stops attach and touch release from restarting the scroll.
     */
    public void stopAutoScroll() {
        if (handler != null) {
            handler.sendEmptyMessage(777);
            autoScrollActive = 0;
        }
    }

    /**
     * This is a non-static inner class, so currentPosition below is the enclosing layout's field,
     * the same one onPageSelected writes. Message 666 advances one page and schedules the next
     * tick; 777 cancels pending ticks.
     */
    public class AutoScrollHandler extends Handler {

        public AldanoAdWidgetLayout layout;
        public ViewPager viewPager;
        /**
         * The page count is read from whichever adapter the pager holds, when this handler is
         * built and again on every tick.
         */
        public int pageCount = 0;

        public AutoScrollHandler(Looper looper, AldanoAdWidgetLayout layout, @NonNull ViewPager viewPager) {
            super(looper);
            this.layout = layout;
            this.viewPager = viewPager;

            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null) {
                this.pageCount = adapter.getCount();
            }
        }


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 666:
                    PagerAdapter pagerAdapter = viewPager.getAdapter();
                    pageCount = pagerAdapter != null ? pagerAdapter.getCount() : 0;
                    // Example with three pages: currentPosition 2 becomes 3, which is >= 3, so it
                    // wraps to 0. With zero pages the check wraps any non-negative position to 0.
                    currentPosition++;

                    if (currentPosition >= pageCount) {
                        currentPosition = 0;
                    } else if (currentPosition < 0) {
                        return;
                    }

                    viewPager.setCurrentItem(currentPosition);
                    // Each tick re-posts itself, so scrolling continues until message 777 or
                    // removeCallbacksAndMessages empties the queue.
                    sendEmptyMessageDelayed(666, AUTO_SCROLL_DELAY);
                    break;
                case 777:
                    removeMessages(666);
                    break;
            }
        }
    }

    /**
     * Reports the pager's current item as both position and id, with a null parent and this layout
     * as the view. It does nothing while the adapter is empty or no listener is set.
     */
    public View.OnClickListener viewPagerClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (adapter != null && adapter.getCount() > 0) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, AldanoAdWidgetLayout.this, viewPager.getCurrentItem(), viewPager.getCurrentItem());
                }
            }
        }
    };

    /**
     * The same forwarding listener is installed on the pager and on the adapter's images, so a tap
     * on either reaches itemClickListener.
     */
    public void setOnItemClick(AdapterView.OnItemClickListener onItemClick) {
        this.itemClickListener = onItemClick;
        viewPager.setOnClickListener(viewPagerClickListener);
        adapter.setOnImageClickListener(viewPagerClickListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollActive == 1) {
            startAutoScroll();
        }
    }

    /**
     * Drops queued ticks so no page change is posted while detached. autoScrollActive is kept, so
     * attaching again restarts scrolling.
     */
    @Override
    public void onDetachedFromWindow() {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();

    }

    /**
     * Pauses on ACTION_DOWN and restarts on release or cancel, so the carousel does not move under
     * a finger. The event still goes on to FrameLayout's own handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (autoScrollActive == 1) {
                    startAutoScroll();
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    /**
     * Returns the adapter's list, or null if the pager or adapter is missing.
     */
    public List<String> getPicUrlList() {
        if (viewPager != null && adapter != null) {
            return adapter.getImageUrls();
        }
        return null;
    }

    public int getCurrentItem(){
        return viewPager.getCurrentItem();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        adapter.setScaleType(scaleType);
    }

}
