/*
 * Pages through image URLs in a ViewPager, inflating one image layout per page and loading its URL
 * with a placeholder. Each page reads the adapter's scale type and click listener when it is
 * built. getItemPosition forces every page to be rebuilt on notifyDataSetChanged. That rebuild is
 * how setImageUrls and setScaleType reach pages already on screen.
 */
package com.aldano.component.wigets.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.aldano.component.basiclib.R;

import java.util.List;

import app.glide.ImageViewLoader;
public class AldanoRestaurantDetailPagerAdapter extends PagerAdapter {

    public Context context;
    public List<String> imageUrls;
    public ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    public View.OnClickListener imageClickListener;

    public AldanoRestaurantDetailPagerAdapter(Context context, List<String> imageUrls){
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent, so the layout root's own layout parameters are dropped, and
        // addView below attaches it with the container's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.images_layout, null);
        ImageView imageView = view.findViewById(R.id.images);
        imageView.setScaleType(scaleType);
        // The listener is read when the page is built, so setOnImageClickListener only affects
        // pages built after it is called.
        imageView.setOnClickListener(imageClickListener);
        String imageUrl = imageUrls.get(position);
        ImageViewLoader.loadImage(context,imageUrl,imageView,null, R.drawable.collection_placeholder);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Every notifyDataSetChanged, including the one in setImageUrls, destroys and
        // re-instantiates all live pages.
        return POSITION_NONE;
    }

    public void setImageUrls(List<String> urls) {
        // Clears and refills the same list received in the constructor, so the caller's list
        // changes too; a null argument leaves zero pages.
        imageUrls.clear();
        if (urls != null) {
            imageUrls.addAll(urls);
        }
        notifyDataSetChanged();
    }

    /**
     * Pages are recreated by notifyDataSetChanged, because getItemPosition returns POSITION_NONE;
     * the recreated pages pick up the new scale type.
     */
    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, the one setImageUrls refills.
     */
    public List<String> getImageUrls(){
        return imageUrls;
    }

    public void setOnImageClickListener(View.OnClickListener listener) {
        imageClickListener = listener;
    }

}
