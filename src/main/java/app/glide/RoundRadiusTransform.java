/*
 * Rounds a bitmap's corners for Glide with either one shared radius or four separate corner radii,
 * in pixels. transform resolves each corner, falling back to the shared radius, and passes them to
 * TransformationUtils.roundedCorners. equals, hashCode and updateDiskCacheKey decide when Glide
 * treats two instances as the same transformation, and so which cached results they share.
 */
package app.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RoundRadiusTransform extends BitmapTransformation {
   /**
    * This id is hashed into the disk cache key, so changing it makes every result cached under the
    * old value miss.
    */
   public static final String transformId = "com.aldano.component.basiclib.image.RoundRadiusTransform";
   public static final byte[] transformIdBytes;
   /**
    * Lazily created by getInstance with radius 0 and unset corners.
    */
   public static RoundRadiusTransform instance;
   /**
    * Set only by the one-argument constructor; the four-corner constructor leaves it 0, which
    * makes updateDiskCacheKey also hash the corners.
    */
   public final int radius;
   public int topLeft;
   public int topRight;
   public int bottomRight;
   public int bottomLeft;

   public RoundRadiusTransform(int radius) {
      this.radius = radius;
   }

   /**
    * The parameter order differs from the field order: the third argument is bottomLeft and the
    * fourth is bottomRight.
    */
   public RoundRadiusTransform(int topLeft, int topRight, int bottomLeft, int bottomRight) {
      this.radius = 0;
      this.topLeft = topLeft;
      this.topRight = topRight;
      this.bottomRight = bottomRight;
      this.bottomLeft = bottomLeft;
   }

   /**
    * Checks for the instance again inside the lock, so two threads that both see null still create
    * it only once.
    */
   public static RoundRadiusTransform getInstance() {
      if (instance == null) {
         synchronized (RoundRadiusTransform.class) {
            if (instance == null) {
               instance = new RoundRadiusTransform(0);
            }
         }
      }

      return instance;
   }

   @Override
   public boolean equals(Object other) {
      // Any object that is not a RoundRadiusTransform, including null, is unequal. With radius 8
      // on this instance, another with radius 8 is equal whatever its corners. With radius 0, only
      // the four corners are compared.
      boolean isTransform = other instanceof RoundRadiusTransform;
      boolean result = false;
      if (isTransform) {
         RoundRadiusTransform that = (RoundRadiusTransform)other;
         // A positive shared radius is compared alone; otherwise the corners are compared
         if (this.radius > 0) {
            if (this.radius == that.radius) {
               result = true;
            }

            return result;
         } else {
            if (this.topLeft == that.topLeft && this.topRight == that.topRight && this.bottomRight == that.bottomRight && this.bottomLeft == that.bottomLeft) {
               result = true;
            }

            return result;
         }
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      // Mixes a fixed seed with the radius alone. Corner values do not change it, so instances
      // built with four corners all hash alike and are told apart by equals.
      return Util.hashCode(-764800215, Util.hashCode(this.radius));
   }

   /**
    * Example: new RoundRadiusTransform(16) has every corner at 0, so each resolves to 16. new
    * RoundRadiusTransform(8, 8, 0, 0) has a shared radius of 0, so its bottom corners stay 0,
    * which gives square bottom corners.
    */
   @Override
   public Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
      // A non-positive corner value falls back to the shared radius
      float topLeftRadius = (float)this.topLeft;
      if ((float)this.topLeft <= 0.0F) {
         topLeftRadius = (float)this.radius;
      }

      float topRightRadius = (float)this.topRight;
      if ((float)this.topRight <= 0.0F) {
         topRightRadius = (float)this.radius;
      }

      float bottomRightRadius = (float)this.bottomRight;
      if ((float)this.bottomRight <= 0.0F) {
         bottomRightRadius = (float)this.radius;
      }

      float bottomLeftRadius = (float)this.bottomLeft;
      if ((float)this.bottomLeft <= 0.0F) {
         bottomLeftRadius = (float)this.radius;
      }

      // roundedCorners takes the corners clockwise from top left, which is why bottom right comes
      // before bottom left here.
      return TransformationUtils.roundedCorners(pool, toTransform, topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
   }

   @Override
   public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
      messageDigest.update(transformIdBytes);
      // Key bytes are the id string followed by the radius as four big-endian bytes; for example,
      // radius 16 adds 00 00 00 10. A non-positive radius is followed by the four corners, likewise.
      messageDigest.update(ByteBuffer.allocate(4).putInt(this.radius).array());
      if (this.radius <= 0) {
         messageDigest.update(ByteBuffer.allocate(16).putInt(this.topLeft).putInt(this.topRight).putInt(this.bottomRight).putInt(this.bottomLeft).array());
      }
   }

   static {
      // Computed once in Glide's key charset so that each updateDiskCacheKey call reuses the same
      // bytes.
      transformIdBytes = "com.aldano.component.basiclib.image.RoundRadiusTransform".getBytes(Key.CHARSET);
   }
}
