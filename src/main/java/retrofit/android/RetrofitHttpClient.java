package retrofit.android;

import android.net.http.AndroidHttpClient;

import retrofitclient.HttpClientBase;

/** A client backed by Android's {@link AndroidHttpClient}. */
public final class RetrofitHttpClient extends HttpClientBase {
  public RetrofitHttpClient() {
    // "Retrofit" is the user-agent string passed to AndroidHttpClient.
    super(AndroidHttpClient.newInstance("Retrofit"));
  }
}
