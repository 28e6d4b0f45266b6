/*
 * Converts between dp, sp and pixels using the system display metrics, and measures a view with no
 * parent to get its natural size. Each conversion multiplies or divides by density (dp) or
 * scaledDensity (sp) and rounds to the nearest int. The class holds only static methods, and its
 * constructor throws.
 */
package app.json;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

public class DensityUtil {

  public DensityUtil() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  /**
   * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
   */
  public static int dp2px(float dpValue) {
    float density = Resources.getSystem().getDisplayMetrics().density;
    // Adding 0.5 before the int cast rounds halves up for positive values, e.g. 10 dp at density
    // 2.75 is 27.5 + 0.5 = 28 px.
    return (int) (dpValue * density + 0.5F);
  }

  public static int dpToPx(float dpValue) {
    return dp2px(dpValue);
  }

  public static int dip2px(float dpValue) {
    return dp2px(dpValue);
  }

  /**
   * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
   */
  public static int px2dp(float pxValue) {
    float density = Resources.getSystem().getDisplayMetrics().density;
    return (int) (pxValue / density + 0.5F);
  }

  /**
   * 根据手机的分辨率从 sp 的单位 转成为 px
   */
  public static int sp2px(float spValue) {
    float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    return (int) (spValue * scaledDensity + 0.5F);
  }

  /**
   * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
   */
  public static int px2sp(float pxValue) {
    float scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
    return (int) (pxValue / scaledDensity + 0.5F);
  }

  /**
   * 测量 View，获取 View 的宽和高
   */
  public static int[] measureView(View v) {
    ViewGroup.LayoutParams p = v.getLayoutParams();
    if (p == null) {
      p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // Parent spec 0 is an UNSPECIFIED spec, so a fixed width is measured EXACTLY, while
    // MATCH_PARENT or WRAP_CONTENT lets the view choose its own width.
    int width = ViewGroup.getChildMeasureSpec(0, 0, p.width);
    int height;
    int tempHeight = p.height;
    // Only a positive fixed height is exact; zero, MATCH_PARENT and WRAP_CONTENT all measure with
    // no bound.
    if (tempHeight > 0) {
      height = View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY);
    } else {
      height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    v.measure(width, height);
    return new int[]{ v.getMeasuredWidth(), v.getMeasuredHeight() };
  }

  /**
   * 根据测量的 view 获取 view 的高度
   */
  public static int getViewHeight(View view) {
    return measureView(view)[1];
  }

  /**
   * 根据测量的 view 获取 view 的宽度
   */
  public static int getViewWidth(View view) {
    return measureView(view)[0];
  }
}
