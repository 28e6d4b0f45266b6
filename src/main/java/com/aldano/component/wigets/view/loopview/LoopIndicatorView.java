/*
 * Shows one ImageView per page in a horizontal LinearLayout inside a HorizontalScrollView; the
 * selected dot is marked selected and widened to selectedWidth, while the others use normalWidth.
 * The drawable and size setters only store values, which apply the next time setCount rebuilds the
 * dots. When more dots exist than fit the width, adjustScroll keeps a window from firstVisible to
 * lastVisible and scrolls by one dot width as the selection reaches an edge of it. The selected
 * position is saved and restored through SavedState.
 */
package com.aldano.component.wigets.view.loopview;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;

import com.aldano.component.basiclib.R;

/**
 * 针对{@link LoopBannerView}定制的指示器,其中指示器的数量可以通过{@link #setCount(int)}动态设置.
 */
public final class LoopIndicatorView extends HorizontalScrollView {


    // 定义指示器的显示图片
    public int indicatorResId;
    // 分隔符的宽度,单位为px
    public int innerMargin;
    // 指示器的正常展示宽度
    public int normalWidth;
    //选中展示宽度
    public int selectedWidth;
    // 定义指示器的高度,单位为px
    public int indicatorHeight;
    // 被选中
    public int position;
    // 总数
    public int count;

    //第一个和最后一个可见
    public int firstVisible = 0;
    /**
     * Edges of the visible window of dot indices, updated only by adjustScroll when the dots
     * overflow.
     */
    public int lastVisible = 0;

    /**
     * Values for setLayoutAlign; any other value centres the dots.
     */
    public static final int ALIGN_CENTER = 0;
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public LoopIndicatorView(Context context) {
        this(context, null);
    }

    /**
     * Holds the dots and is the scroll view's single child.
     */
    public final LinearLayout container;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public LoopIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Common_LoopIndicatorView);
        indicatorResId = array.getResourceId(R.styleable.Common_LoopIndicatorView_common_fw_indicator, R.drawable.common_fw_ic_indicator);
        innerMargin = array.getDimensionPixelSize(R.styleable.Common_LoopIndicatorView_common_fw_indicator_inner_margin, context.getResources().getDimensionPixelSize(R.dimen.common_fw_margin_indicator));
        normalWidth = array.getDimensionPixelSize(R.styleable.Common_LoopIndicatorView_common_fw_indicator_normal_width, context.getResources().getDimensionPixelSize(R.dimen.common_fw_width_indicator));
        selectedWidth = array.getDimensionPixelSize(R.styleable.Common_LoopIndicatorView_common_fw_indicator_selected_width, context.getResources().getDimensionPixelSize(R.dimen.common_fw_width_indicator));
        indicatorHeight = array.getDimensionPixelSize(R.styleable.Common_LoopIndicatorView_common_fw_indicator_height, context.getResources().getDimensionPixelSize(R.dimen.common_fw_height_indicator));
        int leftMargin = array.getDimensionPixelSize(R.styleable.Common_LoopIndicatorView_common_fw_indicator_outer_margin_left, context.getResources().getDimensionPixelSize(R.dimen.common_fw_margin_indicator));
        int rightMargin = array.getDimensionPixelSize(R.styleable.Common_LoopIndicatorView_common_fw_indicator_outer_margin_right, context.getResources().getDimensionPixelSize(R.dimen.common_fw_margin_indicator));
        int layoutAlign = array.getInt(R.styleable.Common_LoopIndicatorView_common_fw_indicator_layout_align, ALIGN_CENTER);
        array.recycle();

        // setLayoutAlign is called before addView, so the container's params are created here and
        // kept when it is added.
        container = new LinearLayout(context);
        setLayoutAlign(layoutAlign, leftMargin, rightMargin);
        addView(container);
    }

    /**
     * Rebuilds every dot and resets the selection to 0; a count of 0 or 1 leaves no dots.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void setCount(int count) {
        this.count = count;
        position = 0;

        container.removeAllViews();
        // A single page shows no indicator.
        if (this.count == 1) {
            return;
        }
        for (int i = 0; i < this.count; i++) {
            ImageView view = new ImageView(getContext());
            // A resource id of 0 falls back to the default drawable.
            view.setImageResource(indicatorResId == 0 ? R.drawable.common_fw_ic_indicator : indicatorResId);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(normalWidth, indicatorHeight);
            // A gap follows each dot except the last, e.g. three dots get margins m, m and 0.
            layoutParams.setMarginEnd((i != this.count - 1) ? innerMargin : 0);
            view.setSelected(i == position);
            container.addView(view, layoutParams);
        }
        // position is already 0, so no dot is narrowed and dot 0 is widened.
        setPosition(position);
    }

    /**
     * Margins are reset first, so switching alignment drops the old ones: left alignment uses only
     * the left margin, right only the right, and centre neither.
     */
    public void setLayoutAlign(int align, int leftMargin, int rightMargin) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
        if (null == params) {
            params = new FrameLayout.LayoutParams(-2, -2);
        }
        int gravity = Gravity.CENTER;
        params.leftMargin = 0;
        params.rightMargin = 0;
        if (align == ALIGN_LEFT) {
            gravity = Gravity.LEFT;
            params.leftMargin = leftMargin;
        } else if (align == ALIGN_RIGHT) {
            gravity = Gravity.RIGHT;
            params.rightMargin = rightMargin;
        }
        params.gravity = gravity;
        container.setLayoutParams(params);
    }

    public void setPosition(int position) {
        // A position equal to count still passes; getChildAt then returns null and no dot is
        // widened.
        if (position > count) {
            return;
        }
        // With no dots there is nothing to select, so the position resets to 0.
        if (container.getChildCount() == 0) {
            this.position = 0;
            return;
        }
        // The previous dot is narrowed back to the normal width before the new one is widened.
        if (this.position != position) {//当位置切换时，切换selected属性
            ImageView oldSelected = (ImageView) container.getChildAt(this.position);
            if (oldSelected != null) {
                oldSelected.setSelected(false);
                ViewGroup.LayoutParams params = oldSelected.getLayoutParams();
                params.width = normalWidth;
                oldSelected.setLayoutParams(params);
            }
        }
        // Called before this.position is updated because adjustScroll compares the new position
        // with the old one to pick a direction.
        adjustScroll(position);
        this.position = position;
        ImageView oldSelected = (ImageView) container.getChildAt(position);
        if (oldSelected != null) {//当位置切换时，切换selected属性
            oldSelected.setSelected(true);
            ViewGroup.LayoutParams params = oldSelected.getLayoutParams();
            params.width = selectedWidth;
            oldSelected.setLayoutParams(params);
        }
    }

    public void setIndicator(int resId) {
        indicatorResId = resId;
    }

    public void setIndicatorHeight(int height) {
        indicatorHeight = height;
    }

    public void setIndicatorInnerMargin(int margin) {
        innerMargin = margin;
    }

    public void setIndicatorNormalWidth(int width) {
        normalWidth = width;
    }

    public void setIndicatorSelectedWidth(int width) {
        selectedWidth = width;
    }

    /**
     * Does nothing before layout, when the width is 0, or when all dots fit. E.g. width 120 px
     * with 8 px dots and 4 px gaps gives 10 slots; with 15 dots, selecting 0 scrolls fully left
     * with window 0..8, reaching 8 moves it to 1..9 and scrolls 12 px, and selecting 14 scrolls
     * fully right with window 6..14. The extra width of the selected dot is not counted.
     */
    public final void adjustScroll(int position) {
        int groupWidth = getWidth();
        if (groupWidth == 0) {
            return;
        }

        int itemWdth = normalWidth + innerMargin;
        int maxItems = groupWidth / itemWdth;
        if (count <= maxItems) {
            return;
        }

        if (position == 0) {
            fullScroll(View.FOCUS_LEFT);
            firstVisible = 0;
            lastVisible = maxItems - 2;
        } else if (position == count - 1) {
            fullScroll(View.FOCUS_RIGHT);
            firstVisible = position - maxItems + 2;
            lastVisible = count - 1;
        } else if (position > this.position) {//向右滑动时刻,右侧指示器的位置
            if (position < maxItems - 2) {
                firstVisible = 0;
                lastVisible = maxItems - 2;
            } else if (position == lastVisible) {
                firstVisible++;
                lastVisible++;
                smoothScrollBy(itemWdth, 0);
            }
        } else if (position < this.position) {//向左滑动时刻,左侧指示器的位置
            if (position == firstVisible) {
                firstVisible--;
                lastVisible--;
                smoothScrollBy(-itemWdth, 0);
            }
        }

    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, position);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Restores the superclass state first, then reselects the saved dot.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setPosition(savedState.position);
    }

    /**
     * The position is written after the superclass state and read back in the same order.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        public int position;

        public SavedState(Parcelable superState, int position) {
            super(superState);
            this.position = position;
        }

        public SavedState(Parcel in) {
            super(in);
            this.position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.position);
        }
    }

}
