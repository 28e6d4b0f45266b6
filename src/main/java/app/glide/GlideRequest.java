/*
 * Wraps Glide's request builder so that every chained call returns a GlideRequest instead of the
 * plain RequestBuilder, which lets a chain such as load(url).apply(options).placeholder(res) keep
 * this type to its end. Each override passes its arguments unchanged to the superclass and casts
 * the result back. The casts rely on the superclass handing back this builder or a clone of it,
 * since either keeps the runtime class GlideRequest. getDownloadOnlyRequest is the one member that
 * builds a new object itself: a File-typed copy of this builder with Glide's download-only options
 * applied.
 */
package app.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * TranscodeType is the type delivered to the target, such as Drawable, Bitmap, File or
 * PictureDrawable. Cloneable lets the clone override below return a typed copy.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
   /**
    * Copies the model, options and listeners of another builder while switching the delivered
    * type; getDownloadOnlyRequest uses this to turn this builder into a File request.
    */
   public GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
      super(transcodeClass, other);
   }

   /**
    * Starts an empty builder bound to one request manager; GlideRequests.as creates every request
    * this way.
    */
   public GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
      super(glide, requestManager, transcodeClass, context);
   }

   /**
    * Each load overload only records the model to fetch and returns the builder; nothing starts
    * until into is called on the result.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
      return (GlideRequest)super.load(uri);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> load(@Nullable File file) {
      return (GlideRequest)super.load(file);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> load(@RawRes @Nullable @DrawableRes Integer resourceId) {
      return (GlideRequest)super.load(resourceId);
   }

   /**
    * Accepts any model type. Which loader handles it is settled at load time by the model's
    * runtime class, so an unsupported type fails the load rather than failing this call.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> load(@Nullable Object model) {
      return (GlideRequest)super.load(model);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> load(@Nullable String string) {
      return (GlideRequest)super.load(string);
   }

   @Override
   @CheckResult
   @Deprecated
   public GlideRequest<TranscodeType> load(@Nullable URL url) {
      return (GlideRequest)super.load(url);
   }

   /**
    * The byte array is used as the image data itself rather than as a location.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
      return (GlideRequest)super.load(model);
   }

   /**
    * With true, a result that is in neither the memory cache nor the disk cache makes the load
    * fail instead of fetching the source.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
      return (GlideRequest)super.onlyRetrieveFromCache(flag);
   }

   /**
    * The optional variants skip resource types that have no matching transformation instead of
    * failing the load, unlike centerCrop and the other plain forms further down.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> optionalCenterCrop() {
      return (GlideRequest)super.optionalCenterCrop();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> optionalCenterInside() {
      return (GlideRequest)super.optionalCenterInside();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> optionalCircleCrop() {
      return (GlideRequest)super.optionalCircleCrop();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> optionalFitCenter() {
      return (GlideRequest)super.optionalFitCenter();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
      return (GlideRequest)super.optionalTransform(transformation);
   }

   @Override
   @CheckResult
   @NonNull
   public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
      return (GlideRequest)super.optionalTransform(resourceClass, transformation);
   }

   /**
    * One size is used for both sides, so 200 asks for a 200 by 200 result.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> override(int size) {
      return (GlideRequest)super.override(size);
   }

   /**
    * Pixel size used for decoding in place of the target view's measured size.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> override(int width, int height) {
      return (GlideRequest)super.override(width, height);
   }

   /**
    * Shown in the target while the load runs. ImageViewLoader uses this form only on its SVG path.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
      return (GlideRequest)super.placeholder(resourceId);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
      return (GlideRequest)super.placeholder(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
      return (GlideRequest)super.priority(priority);
   }

   /**
    * Stores a typed value under an Option key; decoders read it back from the Options they
    * receive, such as the Options passed to SvgDecoder.decode.
    */
   @Override
   @CheckResult
   @NonNull
   public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
      return (GlideRequest)super.set(option, value);
   }

   /**
    * The key is mixed into the cache keys, so a new key makes earlier cached results for the same
    * model miss.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> signature(@NonNull Key key) {
      return (GlideRequest)super.signature(key);
   }

   /**
    * Scales the target size before decoding, so 0.5 on a 400 by 300 target decodes at 200 by 150.
    * The annotation only marks the 0 to 1 range for lint and checks nothing at run time here.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> sizeMultiplier(@FloatRange(
      from = 0.0D,
      to = 1.0D
   ) float sizeMultiplier) {
      return (GlideRequest)super.sizeMultiplier(sizeMultiplier);
   }

   /**
    * With true, the memory cache is neither read nor written for this load; the disk cache is not
    * affected.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
      return (GlideRequest)super.skipMemoryCache(skip);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
      return (GlideRequest)super.theme(theme);
   }

   /**
    * Loads the same model a second time at a fraction of the size alongside the full request; 0.25
    * on a 400 by 400 target gives a 100 by 100 thumbnail.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
      return (GlideRequest)super.thumbnail(sizeMultiplier);
   }

   /**
    * Runs the given builder in parallel and shows its result until the main request finishes;
    * ImageViewLoader passes a placeholder resource request here.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
      return (GlideRequest)super.thumbnail(thumbnailRequest);
   }

   /**
    * Adds to any listeners already set, whereas listener replaces them all.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
      return (GlideRequest)super.addListener(listener);
   }

   /**
    * Java allows SafeVarargs only on methods that cannot be overridden, which is why this overload
    * is final.
    */
   @Override
   @SafeVarargs
   @CheckResult
   @NonNull
   public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
      return (GlideRequest)super.thumbnail(thumbnails);
   }

   /**
    * Merges the given options into this builder; a setting present in both ends up with the value
    * from options.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
      return (GlideRequest)super.apply(options);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> timeout(@IntRange(
      from = 0L
   ) int timeoutMs) {
      return (GlideRequest)super.timeout(timeoutMs);
   }

   /**
    * The plain transformation methods below differ from their optional forms above in that a
    * resource type with no matching transformation fails the load.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> centerCrop() {
      return (GlideRequest)super.centerCrop();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
      return (GlideRequest)super.transform(transformation);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> centerInside() {
      return (GlideRequest)super.centerInside();
   }

   @Override
   @CheckResult
   @NonNull
   public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
      return (GlideRequest)super.transform(resourceClass, transformation);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> circleCrop() {
      return (GlideRequest)super.circleCrop();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
      return (GlideRequest)super.transform(transformations);
   }

   /**
    * Gives a separate builder that can be changed without affecting this one; the cast keeps the
    * GlideRequest type.
    */
   @Override
   @CheckResult
   public GlideRequest<TranscodeType> clone() {
      return (GlideRequest)super.clone();
   }

   @Override
   @CheckResult
   @Deprecated
   @NonNull
   public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
      return (GlideRequest)super.transforms(transformations);
   }

   /**
    * Picks the resource class to decode before transcoding to TranscodeType.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> decode(@NonNull Class<?> resourceClass) {
      return (GlideRequest)super.decode(resourceClass);
   }

   /**
    * Sets the animation used when the resource is shown; dontAnimate below removes it.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
      return (GlideRequest)super.transition(options);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> disallowHardwareConfig() {
      return (GlideRequest)super.disallowHardwareConfig();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
      return (GlideRequest)super.useAnimationPool(flag);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
      return (GlideRequest)super.diskCacheStrategy(strategy);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
      return (GlideRequest)super.useUnlimitedSourceGeneratorsPool(flag);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> dontAnimate() {
      return (GlideRequest)super.dontAnimate();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> dontTransform() {
      return (GlideRequest)super.dontTransform();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
      return (GlideRequest)super.downsample(strategy);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
      return (GlideRequest)super.encodeFormat(format);
   }

   /**
    * Quality used with encodeFormat when a transformed bitmap is written to the disk cache; the 0
    * to 100 range is again a lint hint only.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> encodeQuality(@IntRange(
      from = 0L,
      to = 100L
   ) int quality) {
      return (GlideRequest)super.encodeQuality(quality);
   }

   /**
    * An error drawable is shown when the load fails. The resource, drawable and model forms set
    * what is displayed, and the builder form below starts a whole second request when the main one
    * fails.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
      return (GlideRequest)super.error(resourceId);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
      return (GlideRequest)super.error(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> error(@Nullable Object model) {
      return (GlideRequest)super.error(model);
   }

   @Override
   @NonNull
   public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
      return (GlideRequest)super.error(errorBuilder);
   }

   /**
    * Shown when the model is null, which is different from error, which is used when a non-null
    * model fails to load.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
      return (GlideRequest)super.fallback(resourceId);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
      return (GlideRequest)super.fallback(drawable);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> fitCenter() {
      return (GlideRequest)super.fitCenter();
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
      return (GlideRequest)super.format(format);
   }

   /**
    * Time in microseconds of the video frame to decode, so two seconds is 2000000.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> frame(@IntRange(
      from = 0L
   ) long frameTimeMicros) {
      return (GlideRequest)super.frame(frameTimeMicros);
   }

   /**
    * Builds through the copy constructor instead of the superclass, so the download-only request
    * also stays a GlideRequest. Its result type becomes File whatever TranscodeType is.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<File> getDownloadOnlyRequest() {
      return (new GlideRequest<>(File.class, this)).apply(DOWNLOAD_ONLY_OPTIONS);
   }

   /**
    * Replaces every earlier listener. ImageViewLoader therefore calls listener before addListener
    * on its SVG path, so the caller's listener is kept.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
      return (GlideRequest)super.listener(listener);
   }

   /**
    * A Bitmap or Drawable model is used as the image directly and is not fetched.
    */
   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
      return (GlideRequest)super.load(bitmap);
   }

   @Override
   @CheckResult
   @NonNull
   public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
      return (GlideRequest)super.load(drawable);
   }
}
