/*
 * Loads images through Glide from a single shared instance. The public displayImage overloads
 * first check the URL with checkUrl and fall back to a default resource when the overload has one.
 * They then pass the request to the private six-argument displayImage, which builds the request
 * options and binds the result to the ImageView. loadDrawable and loadGif instead preload into
 * Glide's caches with no view, using the same URL check and base options.
 */
package com.aldano.gui.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.aldano.gui.AldanoApplication;
import com.aldano.gui.utils.LogUtils;

import java.lang.ref.WeakReference;

public class ImageLoader {
    private static final String TAG = "ImageLoader";

    /**
     * Volatile, so the double-checked locking in getInstance gives other threads a fully built
     * instance.
     */
    private static volatile ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(AldanoApplication.mApplication);
                }
            }
        }
        return instance;
    }

    private ImageLoader(Context context) {
        // Glide.get builds Glide's process-wide instance if it does not exist yet; the returned
        // object is not kept here.
        Glide.get(context);
    }

    /**
     * A rejected URL returns without touching the view, unlike the overloads taking defResId,
     * which reset the view to that resource. An accepted URL is loaded with defResId 0, so no
     * placeholder or error image is set.
     */
    public void displayImage(Context context, String url, ImageView imageView) {
        if (!checkUrl(context, url)) {
            return;
        }
        displayImage(context, url, imageView, 0);
    }

    public void displayImage(Context context, String url, ImageView imageView, int defResId) {
        if (checkUrl(context, url)) {
            displayImage(context, url, imageView, defResId, null);
        } else {
            imageView.setImageResource(defResId);
        }
    }

    public void displayImage(Context context, String url, ImageView imageView, int defResId, @Nullable RequestListener<Drawable> listener) {
        if (checkUrl(context, url)) {
            displayImage(context, url, imageView, defResId, null, listener);
        } else {
            imageView.setImageResource(defResId);
        }
    }

    /**
     * The caller's options replace the default set entirely, so the 5000 ms timeout, no-animation
     * and disallowHardwareConfig defaults apply only when options is null further down.
     */
    public void displayImage(Context context, String url, ImageView imageView, RequestOptions options) {
        if (!checkUrl(context, url)) {
            return;
        }
        displayImage(context, url, imageView, 0, options, null);
    }

    /**
     * Accepts a URL only if it contains one of three scheme prefixes; null and empty strings both
     * fail. Every result is logged at error level, including accepted ones.
     */
    private boolean checkUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "Url为空" + url);
            return false;
        }

        if (url.contains("http://") || url.contains("https://") || url.contains("file://")) {
            LogUtils.e(TAG, "Url ok:" + url);
            return true;
        }
        LogUtils.e(TAG, "Url不完整:" + url);
        return false;
    }

    /**
     * Preloads into Glide's cache without a target view; requestListener may be null.
     */
    public void loadDrawable(Context context, String url, @Nullable RequestOptions requestOptions, @Nullable RequestListener<Drawable> requestListener) {
        if (!checkUrl(context, url)) {
            return;
        }

        RequestOptions options = RequestOptions.noAnimation()
                .dontTransform()
                .timeout(5000);

        // Fields set in requestOptions are merged over the defaults, so a caller's timeout, for
        // example, replaces the 5000 ms one.
        if (requestOptions != null) {
            options.apply(requestOptions);
        }

        Glide.with(context)
                .load(url)
                .apply(options)
                .listener(requestListener)
                .preload();
    }

    /**
     * Works like loadDrawable, but decodes as an animated GIF at HIGH priority, so the listener
     * receives a GifDrawable.
     */
    public void loadGif(Context context, String url, @Nullable RequestOptions requestOptions, @Nullable RequestListener<GifDrawable> requestListener) {
        if (!checkUrl(context, url)) {
            return;
        }

        RequestOptions options = RequestOptions.noAnimation()
                .dontTransform()
                .timeout(5000)
                .priority(Priority.HIGH);


        if (requestOptions != null) {
            options.apply(requestOptions);
        }

        Glide.with(context)
                .asGif()
                .apply(options)
                .load(url)
                .listener(requestListener)
                .preload();
    }

    /**
     * The public overloads reach this only after checkUrl has passed. With requestOptions null it
     * builds a default set, and a non-zero defResId is then added on top of whichever options are
     * in use.
     */
    private void displayImage(Context context, String url, @NonNull ImageView imageView, int defResId, @Nullable RequestOptions requestOptions, @Nullable RequestListener<Drawable> requestListener) {
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        if (TextUtils.isEmpty(url) && defResId != 0) {
            imageView.setImageResource(defResId);
            return;
        }
        if (requestOptions == null) {
            requestOptions = RequestOptions.noAnimation()
                    .dontTransform()
                    .timeout(5000)
                    .disallowHardwareConfig();
        }


        // Zero means no default image, so the same resource serves as both placeholder and error
        // drawable only when one is given.
        if (defResId != 0) {
            requestOptions = requestOptions.error(defResId).placeholder(defResId);
        }

        // Strips the surrounding spaces that the contains check in checkUrl lets through, before
        // Glide sees the URL.
        url = url.trim();
        Glide.with(contextRef.get())
                .load(url)
                .apply(requestOptions)
                .listener(requestListener)
                .into(imageView);
    }
}
