/*
 * Shows image URLs as zoomable PhotoView pages in a ViewPager, creating one view per page and
 * loading its image with a cross-fade. Pages are added in instantiateItem and removed in
 * destroyItem. The view itself is the page key that isViewFromObject compares.
 */
package com.aldano.component.wigets.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

import app.glide.ImageLoader;
public class AldanoZoomViewPagerAdapter extends PagerAdapter {

    public Context context;
    public List<String> imageUrls;

    public AldanoZoomViewPagerAdapter(Context context, List<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never asked for a page in that
        // case.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Built with the container's context, while the image load below uses the adapter's
        // context.
        PhotoView photoView = new PhotoView(container.getContext());
        ImageLoader.with(context).load(imageUrls.get(position))
                .transition(DrawableTransitionOptions.withCrossFade()).into(photoView);
        // Added at full width and wrapped height; pinch and double-tap zoom come from PhotoView
        // itself.
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

}
