package retrofit.android;

import android.net.http.AndroidHttpClient;

import retrofit.client.ApacheClient;

/** A client backed by Android's {@link AndroidHttpClient}. */
public final class RetrofitHttpClient extends ApacheClient {
  public RetrofitHttpClient() {
    // "Retrofit" is the user-agent string passed to AndroidHttpClient.
    super(AndroidHttpClient.newInstance("Retrofit"));
  }
}
