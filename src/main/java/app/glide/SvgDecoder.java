/*
 * Turns an image InputStream into an AndroidSVG SVG object for Glide's decode step, sizing the
 * document to the requested width and height. A parse failure is rethrown as an IOException, the
 * exception type the decode signature allows, so it ends the load as a failure.
 */
package app.glide;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;
import java.io.InputStream;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
   @Override
   public boolean handles(@NonNull InputStream source, @NonNull Options options) {
      // Claims every stream, without looking at the data, so a stream that is not SVG is only
      // found out when parsing fails in decode.
      return true;
   }

   @Override
   public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) throws IOException {
      try {
         SVG svg = SVG.getFromInputStream(source);
         // Integer.MIN_VALUE means the original size was requested
         if (width != Integer.MIN_VALUE) {
            // Sets the document's root width to the requested pixel size, which fixes the size
            // later used by renderToPicture.
            svg.setDocumentWidth(width);
         }

         if (height != Integer.MIN_VALUE) {
            svg.setDocumentHeight(height);
         }

         return new SimpleResource<>(svg);
      } catch (SVGParseException e) {
         throw new IOException("Cannot load SVG from stream", e);
      }
   }
}
