/*
 * Thin static wrappers over the platform MediaMetadata and MediaMetadata.Builder, available from
 * API 21. Builders and metadata objects are passed around as plain Object, so callers hold no
 * direct reference to the platform types. Each method casts its argument back to the platform type
 * before delegating. The usual order of calls is newBuilder, then the put calls, then build;
 * writeToParcel and parcelToMetadata move a built object through a Parcel.
 */
package media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.Rating;
import android.os.Parcel;

import androidx.annotation.RequiresApi;

import java.util.Set;

/**
 * Helper to call method of MediaMetadata in platform
 * */
@RequiresApi(21)
public class MediaMetadataCompatApi21 {

    /**
     * Every method here casts its Object argument to MediaMetadata.Builder, so passing any other
     * object throws ClassCastException.
     */
    public static class MediaMetadataBuilderApi21 {

        public static Object newBuilder() {
            return new MediaMetadata.Builder();
        }

        public static void putLong(Object builderObj, String key, long value) {
            ((MediaMetadata.Builder) builderObj).putLong(key, value);
        }

        public static void putBitmap(Object builderObj, String key, Bitmap value) {
            ((MediaMetadata.Builder) builderObj).putBitmap(key, value);
        }

        /**
         * ratingObj must be a platform Rating, for example one returned by getRating below.
         */
        public static void putRating(Object builderObj, String key, Object ratingObj) {
            ((MediaMetadata.Builder) builderObj).putRating(key, (Rating) ratingObj);
        }

        public static void putText(Object builderObj, String key, CharSequence text) {
            ((MediaMetadata.Builder) builderObj).putText(key, text);
        }

        public static void putString(Object builderObj, String key, String value) {
            ((MediaMetadata.Builder) builderObj).putString(key, value);
        }

        /**
         * Returns the platform MediaMetadata as an Object, ready for the getters below or for
         * writeToParcel.
         */
        public static Object build(Object builderObj) {
            return ((MediaMetadata.Builder) builderObj).build();
        }
    }

    /**
     * Reads a platform MediaMetadata written by writeToParcel; the parcel position must sit at
     * its start.
     */
    public static Object parcelToMetadata(Parcel in) {
        return MediaMetadata.CREATOR.createFromParcel(in);
    }

    /**
     * Returns the keys that have values set in this metadata.
     */
    public static Set<String> getKeys(Object metadataObj) {
        return ((MediaMetadata) metadataObj).keySet();
    }

    public static void writeToParcel(Object metadataObj, Parcel dest, int flags) {
        ((MediaMetadata) metadataObj).writeToParcel(dest, flags);
    }

    /**
     * The platform getter returns 0 when the key has no long value, so a missing key cannot be
     * told apart from a stored zero.
     */
    public static long getLong(Object metadataObj, String key) {
        return ((MediaMetadata) metadataObj).getLong(key);
    }

    public static Bitmap getBitmap(Object metadataObj, String key) {
        return ((MediaMetadata) metadataObj).getBitmap(key);
    }

    public static Object getRating(Object metadataObj, String key) {
        return ((MediaMetadata) metadataObj).getRating(key);
    }

    public static CharSequence getText(Object metadataObj, String key) {
        return ((MediaMetadata) metadataObj).getText(key);
    }
}
