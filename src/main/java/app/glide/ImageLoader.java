package app.glide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry point of the app's Glide API (what Glide's generated API names GlideApp): the request
 * managers it hands out are {@link GlideRequests}, made by
 * com.bumptech.glide.GeneratedAppGlideModuleImpl, so chains stay typed as {@link GlideRequest}.
 */
public final class ImageLoader {

   private ImageLoader() {
   }

   @NonNull
   public static Glide get(@NonNull Context context) {
      return Glide.get(context);
   }

   @NonNull
   public static GlideRequests with(@NonNull Context context) {
      return (GlideRequests) Glide.with(context);
   }

   @NonNull
   public static GlideRequests with(@NonNull Activity activity) {
      return (GlideRequests) Glide.with(activity);
   }

   @NonNull
   public static GlideRequests with(@NonNull FragmentActivity activity) {
      return (GlideRequests) Glide.with(activity);
   }

   @NonNull
   public static GlideRequests with(@NonNull Fragment fragment) {
      return (GlideRequests) Glide.with(fragment);
   }

   @NonNull
   public static GlideRequests with(@NonNull View view) {
      return (GlideRequests) Glide.with(view);
   }

   @NonNull
   public static GlideRequests withContext(@NonNull Context context) {
      return with(context);
   }

   @NonNull
   public static GlideRequests forContext(@NonNull Context context) {
      return with(context);
   }

   @NonNull
   public static GlideRequests withFragment(@NonNull Fragment fragment) {
      return with(fragment);
   }

   @NonNull
   public static GlideRequests withView(@NonNull View view) {
      return with(view);
   }
}
