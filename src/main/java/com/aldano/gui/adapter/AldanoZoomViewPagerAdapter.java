/*
 * Pages through a list of image URLs, each shown in a zoomable PhotoView that loads with a
 * cross-fade. instantiateItem builds a new PhotoView per page, adds it to the container and
 * returns it as the page key. isViewFromObject matches on that same view, and destroyItem removes
 * it, so page views are created fresh rather than reused. A null URL list gives zero pages.
 */
package com.aldano.gui.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import app.glide.ImageLoader;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;

public class AldanoZoomViewPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageUrlList;

    /**
     * The list is kept by reference, not copied.
     */
    public AldanoZoomViewPagerAdapter(Context context, ArrayList<String> imageUrlList) {
        this.context = context;
        this.imageUrlList = imageUrlList;
    }


    @Override
    public int getCount() {
        return imageUrlList == null ? 0 : imageUrlList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        ImageLoader.with(context)
                .load(imageUrlList.get(position))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(photoView);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return photoView;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
