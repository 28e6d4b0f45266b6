/*
 * Shows a swipeable strip of images with a row of page dots underneath, and can advance the pages
 * by itself. init inflates the layout and wires one adapter and page listener to the pager.
 * setPicUrlList either shows a fixed-height default background (empty input) or fills the pager
 * and rebuilds the dots. loop and pause start and stop an AdHandler that moves one page per tick
 * on the main looper. The status flag lets touch release and reattachment resume a loop that was
 * started but not paused, and onPageSelected keeps the shared position and the dot colours in step
 * with manual swipes.
 */
package com.aldano.gui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldano.gui.R;
import com.aldano.gui.adapter.AldanoRestaurantDetailPagerAdapter;
import com.aldano.gui.utils.ViewUtils;
import com.aldano.component.wigets.view.zoomimageview.HackyViewPager;
import java.util.ArrayList;
import java.util.List;

public class AldanoAdWidgetLayout extends FrameLayout implements ViewPager.OnPageChangeListener {


    /**
     * Delay in milliseconds between automatic page advances, passed to sendEmptyMessageDelayed.
     */
    private static final long duration = 1000;
    /**
     * While false, a single page gets no dot row at all.
     */
    private final boolean isDotShowWhenOnlyOnly = false;

    private Handler handler;
    private ImageView bgIv;
    private HackyViewPager vp;
    private LinearLayout dotContainer;
    private AldanoRestaurantDetailPagerAdapter pagerAdapter;
    private View viewLayout;
    private Context context;
    private List<String> picUrlList = new ArrayList();
    /**
     * Index of the current page, shared by onPageSelected and AdHandler, so the next tick
     * continues from a page the user swiped to.
     */
    private int position = 0;
    /**
     * 1 after loop found pages to show, 0 after pause; touch release and onAttachedToWindow
     * restart the loop only when it is 1.
     */
    private int status=0;

    /**
     * 设置广告位的初始背景 图片
     *
     * @param resId
     */
    public void setAdBg(@DrawableRes int resId) {
        bgIv.setImageResource(resId);
    }

    public AldanoAdWidgetLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AldanoAdWidgetLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AldanoAdWidgetLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a parent and added explicitly below with match-parent params, so the
        // inflated root fills this frame.
        viewLayout = inflate(context, R.layout.view_ad_widget, null);
        bgIv = viewLayout.findViewById(R.id.ad_bg);
        vp = viewLayout.findViewById(R.id.ad_viewpager);
        dotContainer = viewLayout.findViewById(R.id.ad_reddot_layout);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        viewLayout.setLayoutParams(lp);
        this.addView(viewLayout, lp);

        // The adapter gets the picUrlList field at construction; initDots later sizes its dot row
        // from this same field.
        pagerAdapter = new AldanoRestaurantDetailPagerAdapter(context, picUrlList);
        vp.setAdapter(pagerAdapter);
        vp.addOnPageChangeListener(this);

    }

    //外部控制请求成功的图片缩放模式
    public void setScaleType(ImageView.ScaleType scaleType){
        pagerAdapter.setScaleType(scaleType);
    }

    /**
     * 刷新
     *
     * @param picUrlList
     */
    public void setPicUrlList(List<String> picUrlList) {
        // Null or empty input shows the default background at a fixed 202dp height, hides the
        // pager but keeps its space (INVISIBLE), and clears the dots.
        if (picUrlList == null || picUrlList.size() == 0) {
            //显示 默认 xml的的背景
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    ViewUtils.dp2Px(context, 202));
            viewLayout.setLayoutParams(lp);
            vp.setVisibility(View.INVISIBLE);
            bgIv.setVisibility(View.VISIBLE);
            dotContainer.removeAllViews();
            return;
        }else {
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            viewLayout.setLayoutParams(lp);
        }
        vp.setVisibility(View.VISIBLE);
        bgIv.setVisibility(View.GONE);
        // Setting the adapter again after setData makes the pager rebuild its pages from the new
        // data.
        pagerAdapter.setData(picUrlList);
        vp.setAdapter(pagerAdapter);
        initDots();
    }

    /**
     * Returns the adapter's current data, or null only if the pager or adapter was never created.
     */
    public List<String> getPicUrlList() {
        if (vp!=null && pagerAdapter!=null){
            return pagerAdapter.getData();
        }
        return null;
    }

    private View[] redDotViews;

    /**
     * Dot count comes from the picUrlList field. With one entry no dots are shown. With zero
     * entries one black dot with no margin is added. Otherwise each page gets a 6dp dot, black for
     * the first and gray for the rest.
     */
    private void initDots() {
        dotContainer.removeAllViews();

        if (picUrlList.size() == 1 && !isDotShowWhenOnlyOnly) {
            return;
        }

        if (picUrlList.size() == 0){
            redDotViews = new View[1];
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dp2Px(context, 6),
                    ViewUtils.dp2Px(context, 6));
            View redDotView = new View(context);
            redDotView.setLayoutParams(lp);
            redDotViews[0] = redDotView;
            redDotViews[0].setBackgroundResource(R.drawable.dot_black_radius_3);
            dotContainer.addView(redDotViews[0]);
            return;
        }

        redDotViews = new View[picUrlList.size()];

        for (int i = 0; i < redDotViews.length; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewUtils.dp2Px(context, 6),
                    ViewUtils.dp2Px(context, 6));
            // The 20 px left margin is in raw pixels, not dp, so the gap between dots varies with
            // screen density.
            lp.setMargins(20, 0, 0, 0);
            View redDotView = new View(context);
            redDotView.setLayoutParams(lp);
            redDotViews[i] = redDotView;
            if (i == 0) {
                redDotViews[i].setBackgroundResource(R.drawable.dot_black_radius_3);
            } else {
                redDotViews[i].setBackgroundResource(R.drawable.dot_gray_radius_3);
            }
            dotContainer.addView(redDotViews[i]);
        }
    }

    private AdapterView.OnItemClickListener listener;


    /**
     * item 点击事件回调~
     *
     * @param listener
     */
    public void setOnItemClick(final AdapterView.OnItemClickListener listener) {
        // Both the pager itself and each adapter item report clicks to clickListener, so taps land
        // in the same callback whether or not images are loaded.
        this.listener = listener;
        /*点击无图时 回调点击事件*/
        vp.setOnClickListener(clickListener);
        /*设置有图的时候点击图片跳转*/
        pagerAdapter.setOnItemClickListener(clickListener);
    }

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored while the adapter has no pages or no listener is set.
            if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
                if (listener != null) {
                    // There is no AdapterView here, so the parent is null, this layout is passed
                    // as the view, and the current page index serves as both position and id.
                    listener.onItemClick(null, AldanoAdWidgetLayout.this, vp.getCurrentItem(), vp.getCurrentItem());
                }
            }
        }
    };


    /**
     * Inner class, so it reads and writes the outer position field directly; message 666 advances
     * one page and reschedules itself, message 777 cancels the pending advance.
     */
    private class AdHandler extends Handler {

        ViewPager mVp;
        /**
         * The page count is read when the handler is built and again on every tick.
         */
        int size = 0;
        AldanoAdWidgetLayout aldanoAdWidgetLayout  ;

        public AdHandler(Looper looper, AldanoAdWidgetLayout aldanoAdWidgetLayout, @NonNull ViewPager vp) {
            super(looper);
            this.aldanoAdWidgetLayout = aldanoAdWidgetLayout;
            this.mVp = vp;
            PagerAdapter pa = vp.getAdapter();
            if (pa != null) {
                size = pa.getCount();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what){
                case 666://切换到下一页
                    // The page count is re-read on every tick, so data replaced since the handler
                    // was built is respected.
                    PagerAdapter current = mVp.getAdapter();
                    size = current != null ? current.getCount() : 0;
                    position = position + 1;
                    // Wraps to the first page after the last: with 3 pages and position 2, the
                    // next value 3 is not below 3, so position becomes 0.
                    if (position >= size) {
                        position = 0;
                    } else if (position < 0) {
                        return;
                    }
                    mVp.setCurrentItem(position);
                    // Each tick schedules the next one, forming a single chain that runs until its
                    // pending 666 is removed.
                    sendEmptyMessageDelayed(666, duration);
                    break;
                case 777:
                    removeMessages(666);
                    break;
            }
        }
    }


    public void loop() {
        // The handler is created once on the main looper. Later calls clear its queue first, so
        // repeated loop calls never leave two tick chains running at double speed.
        if (handler == null) {
            handler = new AdHandler(Looper.getMainLooper(), this, vp);
        } else {
            handler.removeCallbacksAndMessages(null);
        }
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            // The first tick runs immediately, so the pager advances one page as soon as loop
            // starts.
            handler.sendEmptyMessage(666);
            status = 1;//刚开始的时候 就可以切换了
        }
    }

    public void pause() {
        if (handler != null) {
            // 777 is queued rather than handled directly, so the pending 666 is removed when the
            // queue reaches it; status 0 stops touch release and reattachment from restarting the
            // loop.
            handler.sendEmptyMessage(777);
            status = 0;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The position bound check keeps a page index beyond the dot array from being used; the
        // selected dot turns black and every other dot gray.
        if (redDotViews != null && redDotViews.length > position) {

            for (int i = 0; i < picUrlList.size(); i++) {
                //当前选中的点移动
                redDotViews[position].setBackgroundResource(R.drawable.dot_black_radius_3);
                if (position != i) {
                    redDotViews[i].setBackgroundResource(R.drawable.dot_gray_radius_3);
                }
            }

        }
        // Saving the selected page lets the next automatic tick continue from where a swipe left
        // off.
        this.position = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://按下时停止轮播

                if (handler != null) {
                    // Pressing clears every queued message, stopping auto-advance while a finger
                    // is down.
                    handler.removeCallbacksAndMessages(null);
                }

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing or cancelling a touch resumes the loop only if it was running (status
                // 1) and not paused.
                if(status==1){
                    loop();
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Restarts the loop on reattachment if it was running when the view was detached.
        if (status==1){
            loop();
        }

    }

    @Override
    protected void onDetachedFromWindow() {

        // Clears queued ticks so the main-looper handler stops advancing a detached pager; status
        // is left unchanged so reattachment can resume.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    public int getCurrentItem(){
        return vp.getCurrentItem();
    }

}
