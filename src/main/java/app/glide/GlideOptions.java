package app.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type (what Glide's generated API names GlideOptions). It adds no
 * options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
