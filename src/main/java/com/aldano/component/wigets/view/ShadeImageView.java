package com.aldano.component.wigets.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.glide.ImageViewLoader;
import app.json.DensityUtil;

/**
 * An image view with rounded corners (all four, or each given in dp) that loads its image by URL.
 */
public class ShadeImageView extends AppCompatImageView {
    private float[] cornerRadii = new float[8];
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public ShadeImageView(Context context) {
        super(context);
    }

    public ShadeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The same radius, in dp, on all four corners. */
    public void setShadeRadius(int radiusDp) {
        setCorners(new int[]{radiusDp, radiusDp, radiusDp, radiusDp});
    }

    /** Corners in dp: top-left, top-right, bottom-left, bottom-right; null means square. */
    public void setCorners(int[] radiiDp) {
        float[] radii = new float[8];
        if (radiiDp != null && radiiDp.length >= 4) {
            float tl = DensityUtil.dp2px(radiiDp[0]);
            float tr = DensityUtil.dp2px(radiiDp[1]);
            float bl = DensityUtil.dp2px(radiiDp[2]);
            float br = DensityUtil.dp2px(radiiDp[3]);
            radii = new float[]{tl, tl, tr, tr, br, br, bl, bl};
        }
        cornerRadii = radii;
        invalidate();
    }

    public void loadImage(String url, int[] radiiDp, Integer errorRes, int placeholderRes) {
        setCorners(radiiDp);
        ImageViewLoader.loadImageFull(getContext(), url, this, null, placeholderRes == 0 ? null : placeholderRes, errorRes, null);
    }

    public void loadImage(String url, int radiusDp, Integer errorRes, int placeholderRes) {
        setShadeRadius(radiusDp);
        ImageViewLoader.loadImageFull(getContext(), url, this, null, placeholderRes == 0 ? null : placeholderRes, errorRes, null);
    }

    public void loadImage(String url, int[] radiiDp) {
        loadImage(url, radiiDp, null, 0);
    }

    public void bindImageUrl(String url, int[] radiiDp) {
        loadImage(url, radiiDp, null, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean rounded = false;
        for (float r : cornerRadii) {
            rounded |= r > 0;
        }
        if (rounded) {
            bounds.set(0, 0, getWidth(), getHeight());
            clipPath.reset();
            clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
