/*
 * Writes Retrofit log messages to the Android debug log in chunks of at most 4000 characters. A
 * 9000-character message prints as characters 0 to 4000, 4000 to 8000 and 8000 to 9000, and an
 * empty message prints nothing. The tag comes from getTag.
 */
package retrofit.android;

import android.util.Log;

import retrofit.RestAdapter;

/** A {@link RestAdapter.Log} implementation which uses Android's built-in log. */
public class RetrofitAndroidLog implements RestAdapter.Log {

  public static final int MAX_LOG_LENGTH = 4000;
  public final String tag;

  public RetrofitAndroidLog(String tag) {
    this.tag = tag;
  }

  @Override public final void log(String message) {
    final int length = message.length();
    int i = 0;
    while (i < length) {
      // substring's start argument is evaluated before i advances inside Math.min, so each chunk
      // begins where the previous one ended.
      printChunk(message.substring(i, Math.min(length, i+= MAX_LOG_LENGTH)));
    }
  }

  public String getTag() {
    return tag;
  }

  public void printChunk(String message) {
    Log.d(getTag(), message);
  }
}
