/*
 * Is the request manager the app uses to start image loads, changed so that every builder it hands
 * out is a GlideRequest. as() constructs GlideRequest directly. The asX, load and download
 * overrides then only cast what the superclass returns, because the superclass builds those
 * builders through as(). Default options stored through setRequestOptions are converted to
 * GlideOptions first.
 */
package app.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Methods that return the manager itself are cast back to GlideRequests so that configuration
 * calls can be chained.
 */
public class GlideRequests extends RequestManager {
   public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
      super(glide, lifecycle, treeNode, context);
   }

   @Override
   @NonNull
   public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
      return (GlideRequests)super.addDefaultRequestListener(listener);
   }

   /**
    * Synchronized on this manager, like setDefaultRequestOptions, so that options changed from
    * different threads do not interleave.
    */
   @Override
   @NonNull
   public synchronized GlideRequests applyDefaultRequestOptions(@NonNull RequestOptions options) {
      return (GlideRequests)super.applyDefaultRequestOptions(options);
   }

   /**
    * Every typed builder starts here. For example, asBitmap and load(String) end up in this call
    * with Bitmap.class or Drawable.class.
    */
   @Override
   @CheckResult
   @NonNull
   public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
      return new GlideRequest<>(this.glide, this, resourceClass, this.context);
   }

   /**
    * The cast holds only because the superclass builds this builder through the as() override
    * above.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Bitmap> asBitmap() {
      return (GlideRequest)super.asBitmap();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Drawable> asDrawable() {
      return (GlideRequest)super.asDrawable();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<File> asFile() {
      return (GlideRequest)super.asFile();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<GifDrawable> asGif() {
      return (GlideRequest)super.asGif();
   }

   /**
    * Returns a File-typed request with download-only options already applied, and the model set
    * when one is given.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<File> download(@Nullable Object model) {
      return (GlideRequest)super.download(model);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<File> downloadOnly() {
      return (GlideRequest)super.downloadOnly();
   }

   /**
    * The load overloads all produce Drawable requests, so load(url) on this manager yields
    * GlideRequest<Drawable>.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
      return (GlideRequest)super.load(bitmap);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
      return (GlideRequest)super.load(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Drawable> load(@Nullable Uri uri) {
      return (GlideRequest)super.load(uri);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Drawable> load(@Nullable File file) {
      return (GlideRequest)super.load(file);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Drawable> load(@RawRes @Nullable @DrawableRes Integer resourceId) {
      return (GlideRequest)super.load(resourceId);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Drawable> load(@Nullable Object model) {
      return (GlideRequest)super.load(model);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Drawable> load(@Nullable String string) {
      return (GlideRequest)super.load(string);
   }

   @Override
   @CheckResult
   @Deprecated
   public GlideRequest<Drawable> load(@Nullable URL url) {
      return (GlideRequest)super.load(url);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<Drawable> load(@Nullable byte[] model) {
      return (GlideRequest)super.load(model);
   }

   @Override
   @NonNull
   public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions options) {
      return (GlideRequests)super.setDefaultRequestOptions(options);
   }

   /**
    * Keeps the stored default options of type GlideOptions.
    */
   @Override
   public void setRequestOptions(@NonNull RequestOptions options) {
      // Options that are already GlideOptions are passed through unchanged; any other
      // RequestOptions is applied onto a new GlideOptions, and that result is stored.
      if (options instanceof GlideOptions) {
         super.setRequestOptions(options);
      } else {
         super.setRequestOptions((new GlideOptions()).apply(options));
      }

   }
}
