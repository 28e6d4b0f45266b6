/*
 * Converts a decoded SVG into a PictureDrawable by recording it into an android.graphics.Picture
 * at the document size set during decoding, then wraps the drawable as a Glide resource.
 */
package app.glide;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;
import com.caverock.androidsvg.SVG;

public class SvgDrawableTranscoder implements ResourceTranscoder<SVG, PictureDrawable> {
   @Override
   @Nullable
   public Resource<PictureDrawable> transcode(@NonNull Resource<SVG> toTranscode, @NonNull Options options) {
      // The drawing commands are recorded once here; showing the drawable later replays the
      // Picture without parsing the SVG again.
      Picture picture = toTranscode.get().renderToPicture();
      PictureDrawable drawable = new PictureDrawable(picture);
      return new SimpleResource<>(drawable);
   }
}
