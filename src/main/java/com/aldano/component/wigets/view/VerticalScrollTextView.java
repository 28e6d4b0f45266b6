/*
 * Cycles a list of strings through a TextSwitcher one at a time, advancing every stillTime
 * milliseconds. A Handler drives the loop: startScroll posts MSG_START, which queues an immediate
 * MSG_NEXT. Each MSG_NEXT shows the next string and reschedules itself, and stopScroll's MSG_STOP
 * removes the pending MSG_NEXT. currentIndex is shared by the loop and the click handler, so a
 * click reports the position of the string last shown.
 */
package com.aldano.component.wigets.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.aldano.component.basiclib.constant.AldanoConstant;

import java.util.ArrayList;
import java.util.List;

import app.util.AppUtils;

/**
 * verticalScrollTextView
 */
@SuppressWarnings("unused")
public class VerticalScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    /**
     * text size
     */
    public float textSize = 14;
    /**
     * text color
     */
    public int textColor = Color.parseColor("#a7a9bf");
    /**
     * maxLines
     */
    public int maxLines = 1;

    /**
     * current index
     */
    public int currentIndex = -1;
    /**
     * interval
     */
    public long stillTime = 3000;
    /**
     * isRunning
     */
    public boolean isRunning = false;
    /**
     * textList
     */
    public ArrayList<String> textList = new ArrayList<>();
    /**
     * Created without a Looper argument, so it runs on the thread that constructed the view.
     */
    public Handler handler;
    /**
     * Listener
     */
    public OnItemClickListener itemClickListener;
    public static final int MSG_NEXT = 0;
    public static final int MSG_STOP = 1;
    public static final int MSG_START = 2;

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        // The switcher's TextViews already exist, so the new value is also pushed to each of them
        // directly.
        for (int offset = 0; offset < getChildCount(); offset++) {
            View child = getChildAt(offset);
            if (child instanceof TextView) {
                ((TextView) child).setMaxLines(maxLines);
            }
        }
    }

    public VerticalScrollTextView(Context context) {
        this(context, null);
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // just Once
        this.setFactory(this);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_START:
                        handler.sendEmptyMessageDelayed(MSG_NEXT, 0);
                        break;
                    case MSG_STOP:
                        handler.removeMessages(MSG_NEXT);
                        break;
                    case MSG_NEXT:
                        // An empty list shows nothing, but the loop keeps rescheduling, so strings
                        // set later start appearing without a restart.
                        if (textList.size() > 0) {
                            currentIndex += 1;
                            // The modulo wraps the growing index round the list. After setTextList
                            // sets currentIndex to 0, the first step shows item 1; with three
                            // items the order is 1, 2, 0, 1 and so on.
                            VerticalScrollTextView.this.setText(textList.get(currentIndex % textList.size()));
                        }
                        handler.sendEmptyMessageDelayed(MSG_NEXT, stillTime);
                        break;
                }
            }
        };
    }

    /**
     * start scroll
     */
    public void startScroll() {
        isRunning = true;
        handler.sendEmptyMessage(MSG_START);
    }

    /**
     * stop
     */
    public void stopScroll() {
        isRunning = false;
        // Only removes a queued MSG_NEXT; the string currently shown stays on screen.
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    public View makeView() {
        // The switcher calls this when the factory is set, to build the views it alternates
        // between; it uses the field values current at that moment.
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.START);
        textView.setMaxLines(maxLines);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        AppUtils.setTypeface(getContext(), textView, AldanoConstant.notosansRegularFont);
        // Replaces the START gravity set above, so the text is centred vertically.
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        textView.setTextColor(textColor);
        // setTextSize(float) takes scaled pixels, so the default 14 means 14sp.
        textView.setTextSize(textSize);
        textView.setClickable(true);
        textView.setOnClickListener(this::onItemClicked);
        return textView;
    }

    /**
     * set data
     */
    public void setTextList(List<String> list) {
        textList.clear();
        textList.addAll(list);
        // Resets the position without touching the running loop; the string shown now stays until
        // the next MSG_NEXT.
        currentIndex = 0;
    }

    /**
     * style
     */
    public void setTextStyle(float textSize, int textColor) {
        this.textSize = textSize;
        this.textColor = textColor;
        // As in setMaxLines, the existing children are updated directly.
        for (int offset = 0; offset < getChildCount(); offset++) {
            View child = getChildAt(offset);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                textView.setTextSize(textSize);
                textView.setTextColor(textColor);
            }
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTextStillTime(long stillTime) {
        this.stillTime = stillTime;
    }

    private void onItemClicked(View view) {
        // The -1 check covers clicks before any position has been set; the modulo maps the growing
        // index back into the list.
        if (itemClickListener != null && textList.size() > 0 && currentIndex != -1) {
            itemClickListener.onItemClick(currentIndex % textList.size());
        }
    }
}
