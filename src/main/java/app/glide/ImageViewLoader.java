/*
 * Loads images into ImageViews through static helpers, and all but loadResourceImage pass through
 * loadImageFull. loadImageFull skips Activities that are no longer usable and builds a center
 * crop, with per-corner rounding when four radii are given. It then picks between two request
 * paths. URLs containing ".svg" are decoded as PictureDrawable, with SvgLayerListener managing the
 * view's layer type. Other URLs load as Drawables into a target that waits for layout. The other
 * overloads only fill in null for the arguments they leave out.
 */
package app.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ViewTarget;

import app.json.DensityUtil;
import com.aldano.framework.utils.ActivityUtils;

public final class ImageViewLoader {
   /**
    * No rounding, placeholder, error image or listener, so only the center crop is applied.
    */
   public static void loadImage(Context context, String url, ImageView imageView) {
      loadImageFull(context, url, imageView, null, null, null, null);
   }

   /**
    * Null placeholderRes, errorRes and listener each skip their step. cornerRadii is read as top
    * left, top right, bottom left, bottom right, following the RoundRadiusTransform constructor
    * order, and elements past the fourth are ignored.
    */
   public static void loadImageFull(Context context, String url, ImageView imageView, int[] cornerRadii, Integer placeholderRes, Integer errorRes, RequestListener<? extends Drawable> listener) {
      // Loading into a destroyed or finishing Activity is skipped. Any non-Activity context, and a
      // null one, passes this check.
      if (!isUnusableActivity(context)) {
         RequestOptions options;
         // Four corner values in dp switch to per-corner rounding on top of the center crop
         if (cornerRadii != null && cornerRadii.length >= 4) {
            // CenterCrop runs before the rounding so the corners are cut on the already cropped
            // bitmap and land on its visible edges; in the reverse order the crop would cut the
            // rounded corners away.
            options = (new RequestOptions()).transform(new Transformation[]{new CenterCrop(), new RoundRadiusTransform(DensityUtil.dp2px(cornerRadii[0]), DensityUtil.dp2px(cornerRadii[1]), DensityUtil.dp2px(cornerRadii[2]), DensityUtil.dp2px(cornerRadii[3]))});
         } else {
            options = (new RequestOptions()).transform(new CenterCrop());
         }

         if (isSvgUrl(url)) {
            // listener replaces all earlier listeners, so it comes before the optional addListener
            // below; in the reverse order it would drop the caller's listener.
            GlideRequest request = ImageLoader.with(context).as(PictureDrawable.class).listener(new SvgLayerListener()).load(url).apply(options);
            if (placeholderRes != null) {
               // The SVG path shows the placeholder as a plain drawable, while the bitmap path
               // below loads it as a thumbnail request.
               request = request.placeholder(placeholderRes);
            }

            if (errorRes != null) {
               request = request.error(errorRes);
            }

            if (listener != null) {
               request = request.addListener(listener);
            }

            request.into(imageView);
         } else {
            GlideRequest request = ImageLoader.with(context).load(url).apply(options);
            if (placeholderRes != null) {
               // The placeholder resource is loaded with the same crop and rounding options, so it
               // matches the final image's shape until the real image replaces it.
               request = request.thumbnail(Glide.with(context).load(placeholderRes).apply(options));
            }

            if (errorRes != null) {
               request = request.error(errorRes);
            }

            if (listener != null) {
               request = request.addListener(listener);
            }

            // In Glide, waitForLayout makes the target take its size from the view after layout,
            // even when its layout params already give one.
            ViewTarget target = new DrawableImageViewTarget(imageView);
            target.waitForLayout();
            request.into(target);
         }

      }
   }

   public static void loadImageWithListener(Context context, String url, ImageView imageView, int[] cornerRadii, Integer placeholderRes, RequestListener<? extends Drawable> listener) {
      loadImageFull(context, url, imageView, cornerRadii, placeholderRes, null, listener);
   }

   public static void loadImageWithPlaceholder(Context context, String url, ImageView imageView, int[] cornerRadii, Integer placeholderRes) {
      loadImageFull(context, url, imageView, cornerRadii, placeholderRes, null, null);
   }

   /**
    * Same crop and rounding rules as loadImageFull, but only for a resource id: there is no SVG
    * check, placeholder or error image, and the load goes straight into the view.
    */
   public static void loadResourceImage(Context context, Integer resourceId, ImageView imageView, int[] cornerRadii, RequestListener<? extends Drawable> listener) {
      if (!isUnusableActivity(context)) {
         RequestOptions options;
         if (cornerRadii != null && cornerRadii.length >= 4) {
            options = (new RequestOptions()).transform(new Transformation[]{new CenterCrop(), new RoundRadiusTransform(DensityUtil.dp2px(cornerRadii[0]), DensityUtil.dp2px(cornerRadii[1]), DensityUtil.dp2px(cornerRadii[2]), DensityUtil.dp2px(cornerRadii[3]))});
         } else {
            options = (new RequestOptions()).transform(new CenterCrop());
         }

         GlideRequest request = ImageLoader.with(context).load(resourceId).apply(options);
         if (listener != null) {
            request = request.addListener(listener);
         }

         request.into(imageView);
      }
   }

   public static void loadImage(Context context, String url, ImageView imageView, int[] cornerRadii, Integer placeholderRes) {
      loadImageFull(context, url, imageView, cornerRadii, placeholderRes, null, null);
   }

   public static void loadImage(Context context, int resourceId, ImageView imageView, int[] cornerRadii, Integer placeholderRes) {
      loadResourceImage(context, resourceId, imageView, cornerRadii, null);
   }

   public static void loadImage(Context context, String url, ImageView imageView, int[] cornerRadii, Integer errorRes, Integer placeholderRes, RequestListener<? extends Drawable> listener) {
      loadImageFull(context, url, imageView, cornerRadii, placeholderRes, errorRes, listener);
   }

   public static void load(Context context, String url, ImageView imageView) {
      loadImage(context, url, imageView);
   }

   public static void loadRoundedImage(Context context, String url, ImageView imageView, int[] cornerRadii, Integer placeholderRes) {
      loadImageFull(context, url, imageView, cornerRadii, placeholderRes, null, null);
   }

   public static void loadRoundedImage(Context context, String url, ImageView imageView, int[] cornerRadii, Integer placeholderRes, Integer errorRes) {
      loadImageFull(context, url, imageView, cornerRadii, placeholderRes, errorRes, null);
   }

   public static void loadWithCorners(Context context, String url, ImageView imageView, int[] cornerRadii, Integer placeholderRes, Integer errorRes) {
      loadImageFull(context, url, imageView, cornerRadii, placeholderRes, errorRes, null);
   }

   /**
    * Matches ".svg" anywhere in the string, so "a.svg?x=1" counts as SVG, while null, "" and
    * "a.png" do not.
    */
   public static boolean isSvgUrl(String url) {
      boolean isSvg;
      if (!TextUtils.isEmpty(url) && url.contains(".svg")) {
         isSvg = true;
      } else {
         isSvg = false;
      }

      return isSvg;
   }

   /**
    * Only Activity contexts can be reported unusable; whether one is usable is decided by
    * ActivityUtils.isActivityUsable.
    */
   public static boolean isUnusableActivity(Context context) {
      boolean unusable;
      if (context instanceof Activity && !ActivityUtils.isActivityUsable((Activity)context)) {
         unusable = true;
      } else {
         unusable = false;
      }

      return unusable;
   }
}
