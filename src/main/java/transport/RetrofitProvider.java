package transport;

import com.aldano.component.network.okbiz.AldanoBaseService;

import app.util.LogUtils;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The shared OkHttp client and the retrofit service over it. Every call names its full url, so
 * the base url is never used.
 */
public class RetrofitProvider {

    public static RetrofitProvider instance = new RetrofitProvider();

    public OkHttpClient client;
    public AldanoBaseService service;

    public static RetrofitProvider getInstance() {
        return instance;
    }

    public synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (LogUtils.shouldLog()) {
                builder.addNetworkInterceptor(new HttpLoggingInterceptor(msg -> LogUtils.logDebug("AldanoHttpClient", msg))
                        .setLevel(HttpLoggingInterceptor.Level.BODY));
            }
            client = builder.build();
        }
        return client;
    }

    public synchronized AldanoBaseService getService() {
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(getClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(AldanoBaseService.class);
        }
        return service;
    }
}
