package com.bumptech.glide;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

import app.glide.GlideRequests;
import app.glide.SvgDecoder;
import app.glide.SvgDrawableTranscoder;

/**
 * The app's Glide module, in the form Glide's annotation processor would generate it (Glide looks it
 * up by this name): SVG streams decode to PictureDrawable, and request managers are
 * app.glide.GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

   GeneratedAppGlideModuleImpl(Context context) {
   }

   @Override
   public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
      registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder())
            .append(InputStream.class, SVG.class, new SvgDecoder());
   }

   @Override
   public boolean isManifestParsingEnabled() {
      return false;
   }

   @NonNull
   @Override
   public Set<Class<?>> getExcludedModuleClasses() {
      return Collections.emptySet();
   }

   @NonNull
   @Override
   com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
      return GlideRequests::new;
   }
}
