/*
 * Switches an ImageView's layer type around SVG loads. The view gets a software layer when a
 * PictureDrawable arrives and goes back to no layer when the load fails. Both callbacks return
 * false, so Glide still delivers the resource or the error drawable to the target as usual.
 */
package app.glide;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgLayerListener implements RequestListener<PictureDrawable> {
   /**
    * The casts require a target created from an ImageView, as the into(imageView) call on
    * ImageViewLoader's SVG path provides.
    */
   @Override
   public boolean onLoadFailed(GlideException e, Object model, Target<PictureDrawable> target, boolean isFirstResource) {
      ((ImageView)((ImageViewTarget)target).getView()).setLayerType(View.LAYER_TYPE_NONE, null);
      return false;
   }

   @Override
   public boolean onResourceReady(PictureDrawable resource, Object model, Target<PictureDrawable> target, DataSource dataSource, boolean isFirstResource) {
      ((ImageView)((ImageViewTarget)target).getView()).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      return false;
   }
}
