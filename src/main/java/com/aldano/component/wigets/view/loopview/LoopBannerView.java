/*
 * Builds a banner by stacking a LoopViewPager that fills the frame and a LoopIndicatorView above
 * it, reading the indicator's drawable, sizes, margins, gravity and alignment from XML attributes
 * with library defaults. A LoopPagerAdapter given to setAdapter drives both parts: the pager shows
 * its pages and each page selection moves the indicator. Auto-advance is a LoopScrollTask posted
 * on a Handler every loopInterval milliseconds that reposts itself, so startBanner and stopBanner
 * must pair up; attaching to and detaching from the window call them. A DataSetObserver on the
 * adapter rebuilds the task, the indicator count and the placeholder background whenever the
 * adapter's data changes.
 */
package com.aldano.component.wigets.view.loopview;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldano.component.basiclib.R;

import java.lang.ref.WeakReference;

import app.util.LogUtils;

/**
 * 循环滚动的banner, 包含{@link LoopViewPager}和{@link LoopIndicatorView}.
 * <br>
 * 开放了循环间隔,指示器属性
 */
public class LoopBannerView extends FrameLayout {
    public LoopPagerAdapter adapter;//the adapter, support images and other custom views.
    public LoopViewPager viewPager;//the pager for adapter
    public LoopIndicatorView indicatorView;//the indicator
    /**
     * at least 2 items to support scroll.
     */
    public Runnable scrollTask;
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * the view.
     */
    public Handler handler;
    /**
     * Milliseconds between automatic page changes; setLoopInterval ignores values of zero or less.
     */
    public int loopInterval = 5 * 1000;//default interval is 5 seconds.
    /**
     * Kept in a field so a later setAdapter call can unregister it.
     */
    public DataSetObserver dataSetObserver;
    /**
     * Zero means showPlaceholder leaves the background unchanged.
     */
    public int placeholderResId;
    /**
     * Remembered so setAdapter can switch between left and centre alignment without losing the
     * margins.
     */
    private int indicatorLeftMargin;
    private int indicatorRightMargin;

    public LoopBannerView(@NonNull Context context) {
        this(context, null);
    }

    public LoopBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Every attribute falls back to a library resource; the outer margins default to the
        // indicator width dimension.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Common_LoopBannerView);
        int indicatorResId = array.getResourceId(R.styleable.Common_LoopBannerView_common_fw_banner_indicator, R.drawable.common_fw_ic_indicator);
        placeholderResId = array.getResourceId(R.styleable.Common_LoopBannerView_common_fw_banner_placeholder, 0);

        int normalWidth = array.getDimensionPixelSize(R.styleable.Common_LoopBannerView_common_fw_banner_indicator_normal_width, context.getResources().getDimensionPixelSize(R.dimen.common_fw_width_indicator));
        int selectedWidth = array.getDimensionPixelSize(R.styleable.Common_LoopBannerView_common_fw_banner_indicator_selected_width, context.getResources().getDimensionPixelSize(R.dimen.common_fw_width_indicator));
        int indicatorHeight = array.getDimensionPixelSize(R.styleable.Common_LoopBannerView_common_fw_banner_indicator_height, context.getResources().getDimensionPixelSize(R.dimen.common_fw_height_indicator));
        int innerMargin = array.getDimensionPixelSize(R.styleable.Common_LoopBannerView_common_fw_banner_indicator_inner_margin, context.getResources().getDimensionPixelSize(R.dimen.common_fw_margin_indicator));

        int layoutLeftMargin = array.getDimensionPixelSize(R.styleable.Common_LoopBannerView_common_fw_banner_indicator_outer_margin_left, context.getResources().getDimensionPixelSize(R.dimen.common_fw_width_indicator));
        int layoutRightMargin = array.getDimensionPixelSize(R.styleable.Common_LoopBannerView_common_fw_banner_indicator_outer_margin_right, context.getResources().getDimensionPixelSize(R.dimen.common_fw_width_indicator));

        int layoutVerticalMargin = array.getDimensionPixelSize(R.styleable.Common_LoopBannerView_common_fw_banner_indicator_outer_margin_vertical, context.getResources().getDimensionPixelSize(R.dimen.common_fw_width_indicator));
        int layoutGravity = array.getInt(R.styleable.Common_LoopBannerView_common_fw_banner_indicator_outer_gravity, IndicatorOuterGravity.GRAVITY_BOTTOM);

        int layoutAlign = array.getInt(R.styleable.Common_LoopBannerView_common_fw_banner_indicator_layout_align, LoopIndicatorView.ALIGN_CENTER);

        array.recycle();


        viewPager = new LoopViewPager(context);
        // -1 is MATCH_PARENT in both directions.
        addView(viewPager, new FrameLayout.LayoutParams(-1, -1));

        indicatorView = new LoopIndicatorView(context);
        indicatorView.setHorizontalScrollBarEnabled(false);
        // The indicator's size setters only store values; they take effect when setCount later
        // builds the dots.
        setIndicator(indicatorResId);
        setIndicatorHeight(indicatorHeight);
        setIndicatorInnerMargin(innerMargin);
        setIndicatorLayoutAlign(layoutAlign, layoutLeftMargin, layoutRightMargin);
        setIndicatorNormalWidth(normalWidth);
        setIndicatorSelectedWidth(selectedWidth);
        // The indicator is given room for ten dots, e.g. normal width 8 px plus inner margin 4 px
        // gives 120 px; setAdapter left-aligns it when there are more than ten pages.
        int width = normalWidth + innerMargin;
        int maxWidthSize = width * 10;
        // -2 is WRAP_CONTENT for the indicator's height.
        setIndicatorOuterGravity(layoutGravity, layoutVerticalMargin, maxWidthSize, -2);
        // Added after the pager, so it is drawn on top of it.
        addView(indicatorView);

        initHandler();
    }

    /**
     * the scroll task for loop scroll.
     */
    public static class LoopScrollTask implements Runnable {
        /**
         * Held weakly so a pending post does not keep a discarded banner alive.
         */
        public final WeakReference<LoopBannerView> viewRef;

        public LoopScrollTask(LoopBannerView view) {
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            LoopBannerView loopBannerView = viewRef.get();
            // Returning without reposting ends the chain; startBanner must be called to begin a
            // new one.
            if (loopBannerView == null ||
                    loopBannerView.adapter == null ||
                    loopBannerView.adapter.isItemsEmpty()
                    || !loopBannerView.adapter.isLoopEnabled()) {
                return;
            }
            if (!loopBannerView.viewPager.isTouching() && !loopBannerView.viewPager.isScrolling()) {
                //自动切换到下一页
                int currentItem = (loopBannerView.viewPager.getCurrentItem() + 1) % loopBannerView.adapter.getCount();
                loopBannerView.viewPager.setCurrentItem(currentItem, true);
            }
            // Reposts even when a touch or scroll skipped this tick, so the timer keeps running
            // while the user drags.
            loopBannerView.handler.postDelayed(loopBannerView.scrollTask, loopBannerView.loopInterval);
        }
    }

    public LoopPagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(LoopPagerAdapter adapter) {
        // A null adapter clears the task; a task already posted finds no adapter on its next run
        // and stops.
        if (null == adapter) {
            showPlaceholder();
            this.adapter = null;
            scrollTask = null;
            return;
        }
        this.adapter = adapter;
        //先停止轮询
        stopBanner();
        //刷新轮询任务
        refreshScrollTask();

        //在viewpager滚动时，通知indicator
        viewPager.addOnBannerPageChangeListener(new LoopViewPager.OnBannerPageChangeListener() {
            @Override
            public void onPageScrolled(Object view, int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(Object view, int position) {
                indicatorView.setPosition(position);
            }
        });

        // The selection listener is registered before the adapter is set, so the first selection
        // also reaches the indicator.
        viewPager.setAdapter(adapter);
        // The indicator gets the item count, not the padded page count used for looping.
        indicatorView.setCount(adapter.getRealCount());
        // Update indicator layout when page count is more than 10:
        if (adapter.getRealCount() > 10) {
            // More than ten dots overflow the width set in the constructor, so they start from the
            // left edge and the indicator scrolls to follow.
            setIndicatorLayoutAlign(LoopIndicatorView.ALIGN_LEFT, indicatorLeftMargin, indicatorRightMargin);
        } else {
            setIndicatorLayoutAlign(LoopIndicatorView.ALIGN_CENTER, indicatorLeftMargin, indicatorRightMargin);
        }
        unregisterAdapterObserver();
        // Runs when the adapter notifies a change, for example through setItems.
        dataSetObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Refreshed first so startBanner below sees the current loop state of the adapter.
                refreshScrollTask();
                if (viewPager.getAdapter() == null || viewPager.getAdapter().getCount() == 0) {
                    showPlaceholder();
                } else {
                    // Removes the placeholder background set by showPlaceholder.
                    setBackground(null);
                    indicatorView.setCount(LoopBannerView.this.adapter.getRealCount());
                    viewPager.selectInitialItem();
                    startBanner();
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();

            }

        };

        adapter.registerDataSetObserver(dataSetObserver);
        // The banner is not started here; onAttachedToWindow or a later data change starts it.
        if (adapter.isItemsEmpty()) {
            showPlaceholder();
        }
    }


    /**
     * Exceptions while unregistering are logged and swallowed.
     */
    public final void unregisterAdapterObserver() {
        if (viewPager != null && viewPager.getAdapter() != null && dataSetObserver != null) {
            try {
                viewPager.getAdapter().unregisterDataSetObserver(dataSetObserver);
            } catch (Exception exception) {
                LogUtils.logErrorMessage(exception);
            }
        }
    }

    public void addPageChangeListener(LoopViewPager.OnBannerPageChangeListener listaner) {
        viewPager.addOnBannerPageChangeListener(listaner);
    }

    @IntDef({IndicatorOuterGravity.GRAVITY_BOTTOM, IndicatorOuterGravity.GRAVITY_TOP})
    public @interface IndicatorOuterGravity {
        int GRAVITY_BOTTOM = 0;//底部
        int GRAVITY_TOP = 1;//顶部
    }

    public final void initHandler() {
        handler = new Handler();
    }

    /**
     * Returns whether the pager reports that a touch is in progress.
     */
    public boolean canScroll() {
        return viewPager.isTouching();
    }

    /**
     * 设置图片轮询间隔
     *
     * @param loopInterval
     */
    public void setLoopInterval(int loopInterval) {
        // The new interval applies from the next post; a task already posted keeps its old delay.
        if (loopInterval > 0) {
            this.loopInterval = loopInterval;
        }
    }

    /**
     * 设置banner的高度,单位为px
     *
     * @param height
     */
    public void setBannerHeight(float height) {
        // Relies on the layout params set when the pager was added in the constructor.
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = (int) height;
        viewPager.setLayoutParams(params);
    }

    /**
     * 设置循环指示器的向右向左移动边距
     *
     * @param leftMargin
     * @param rightMargin
     */
    public void setIndicatorLayoutAlign(int align, int leftMargin, int rightMargin) {
        // Stored before applying so setAdapter can reapply them with a different alignment.
        indicatorLeftMargin = leftMargin;
        indicatorRightMargin = rightMargin;
        indicatorView.setLayoutAlign(align, leftMargin, rightMargin);
    }

    /**
     * 为指示器设置一个图片
     * <br><pre>
     * mCircleIndicatorId:的图片如下代码定义:
     *    	< selector xmlns:android="http://schemas.android.com/apk/res/android" >
     *	     < !-- 渐变的背景色 --> >
     *		 < item android:drawable="@drawable/shape_indicator_separator_active"
     *          android:state_selected="true"/>
     *		 < item android:drawable="@drawable/shape_indicator_separator_inactive" />
     *	< /selector >
     * </pre>>
     *
     * @param resId
     */
    public void setIndicator(int resId) {
        indicatorView.setIndicator(resId);
    }

    /**
     * 设置指示器的高度,单位为px
     *
     * @param indicatorHeight
     */
    public void setIndicatorHeight(int indicatorHeight) {
        indicatorView.setIndicatorHeight(indicatorHeight);
    }

    public void setIndicatorInnerMargin(int margin) {
        indicatorView.setIndicatorInnerMargin(margin);
    }

    /**
     * 设置指示器的正常宽度,单位为px
     *
     * @param width
     */
    public void setIndicatorNormalWidth(int width) {
        indicatorView.setIndicatorNormalWidth(width);
    }

    /**
     * 设置指示器选中时的宽度,单位为px
     *
     * @param width
     */
    public void setIndicatorSelectedWidth(int width) {
        indicatorView.setIndicatorSelectedWidth(width);
    }

    /**
     * 设置指示器布局位置
     *
     * @param layoutGravity
     * @param margin
     * @param width
     * @param height
     */
    public void setIndicatorOuterGravity(int layoutGravity, int margin, int width, int height) {
        // On the first call from the constructor the indicator is not yet added, so its params are
        // null and new ones are created.
        LayoutParams params = (LayoutParams) indicatorView.getLayoutParams();
        if (null == params) {
            params = new LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        switch (layoutGravity) {
            case IndicatorOuterGravity.GRAVITY_BOTTOM:
                //底部居中
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.bottomMargin = margin;
                break;
            // Any value other than GRAVITY_BOTTOM places it at the top; the margin on the other
            // edge is left as it was.
            default:
                //顶部居中
                params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                params.topMargin = margin;
                break;
        }
        indicatorView.setLayoutParams(params);
    }

    public void setPlaceHolderResId(int placeHolderResId) {
        placeholderResId = placeHolderResId;
    }

    public final void showPlaceholder() {
        // The indicator is emptied even when there is no placeholder image.
        if (placeholderResId != 0) {
            setBackgroundResource(placeholderResId);
        }
        indicatorView.setCount(0);
    }

    /**
     * 开始轮播
     * <br>
     */
    public void startBanner() {
        // Also fails before any adapter has been set, because scrollTask is still null then.
        if (adapter == null || adapter.isItemsEmpty() || !adapter.isLoopEnabled() || scrollTask == null) {
            LogUtils.logDebugMessage("Banner-startBanner-Failed");
            return;
        }
        //确保没有在执行任务
        stopBanner();
        // Stopping first removes any pending post, so repeated starts never run two chains; the
        // touching state is cleared because the task skips advancing while it is set.
        viewPager.clearTouching();
        // The first automatic change happens after one full interval, not immediately.
        handler.postDelayed(scrollTask, loopInterval);
        LogUtils.logDebugMessage("Banner-startBanner");
    }

    public void stopBanner() {
        if (null != scrollTask) {
            handler.removeCallbacks(scrollTask);
            // Removes every callback and message on this handler, not only the scroll task.
            handler.removeCallbacksAndMessages(null);
            LogUtils.logDebugMessage("Banner-stopBanner");
        }
    }

    /**
     * 刷新轮询任务,在规则的adapter变化时
     */
    public final void refreshScrollTask() {
        // The existing instance is kept so stopBanner can still remove a pending post of the same
        // object.
        if (adapter != null && adapter.isLoopEnabled()) {
            if (null == scrollTask) {
                scrollTask = new LoopScrollTask(this);
            }
        } else {
            scrollTask = null;
        }
    }

    /**
     * Starting can happen several times here; the stopBanner inside startBanner prevents duplicate
     * posts.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        //view显示出来时,自动启动轮播,这里可能多次启动,但没关系,因为内部做了防止重复启动的逻辑
        startBanner();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //界面销毁时,暂停轮询
        stopBanner();
    }

}
