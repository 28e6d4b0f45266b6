/*
 * Turns named API calls into Rx network requests and reports each outcome to an optional
 * AldanoHTTPRequestListener. Most entry points resolve the url, usually from CityCache by request
 * name, and report an empty url at once through onFailure without touching the network. They then
 * drop null parameter values, send the request through ApiManager, apply the RxTransformers
 * schedulers and optionally bind to a LifecycleProvider. ApiSubscriber's onError, onCancel and
 * onNext are forwarded to onFailure, onCancel and onSuccess. The tag set on a request is what
 * cancelRequest later matches in the dispatcher of the OkHttp client held by RetrofitProvider;
 * cancelByUrl and cancelAll act on that same client.
 */
package app.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.trello.rxlifecycle3.LifecycleProvider;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.Observable;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import transport.ApiSubscriber;
import transport.RetrofitProvider;
import transport.RxTransformers;

import upload.FileUploadParams;

import app.cache.CityCache;

public class ApiRequestHelper {

    /**
     * Filled by the constructor from the EntryApiConfig singleton and read by getEntryUrl on every
     * call, so reassigning this public field changes where the entry request goes.
     */
    public EntryApiConfig api;

    /**
     * Created eagerly when the class loads; the constructor is still public, so other instances
     * can exist, each reading the same EntryApiConfig.getInstance().
     */
    public static ApiRequestHelper instance = new ApiRequestHelper();

    public ApiRequestHelper() {
        // The field has no initializer, so in a new instance it is null here and this branch
        // always runs.
        if (api == null) {
            api = EntryApiConfig.getInstance();
        }
    }

    public static ApiRequestHelper getInstance() {
        return instance;
    }


    /**
     * @param requestName request name, also used as the request tag
     * @param apiUrl      can be null, then the url is looked up by "requestName"
     */
    public void request(LifecycleProvider provider, @Nullable String requestName, @Nullable String apiUrl, @Nullable Map<String, String> fieldParams,
                        @Nullable final AldanoHTTPRequestListener callback) {
        // Passing null extras makes requestWithExtras send through ApiManager.request rather than
        // requestWithParams.
        requestWithExtras(provider, requestName, apiUrl, fieldParams, null, callback);
    }

    /**
     * Looks up the url by request name and sends the request with user and device info.
     */
    public void postRequest(LifecycleProvider provider, String requestName, Map<String, String> fieldParams,
                              final AldanoHTTPRequestListener callback) {
        // An unknown name gives an empty url, which requestWithUserInfo reports through onFailure
        // instead of sending anything.
        String apiUrl = CityCache.getInstance().getApiUrl(requestName);
        requestWithUserInfo(provider, requestName, apiUrl, fieldParams, callback);
    }

    public void requestWithParams(LifecycleProvider provider, String requestName,
                              Map<String, String> fieldParams, final AldanoHTTPRequestListener callback) {
        // A null url makes requestWithExtras look the url up by name, unless the name is the entry
        // request name.
        request(provider, requestName, null, fieldParams, callback);
    }


    public void postJson(LifecycleProvider provider, String requestName, final Map<String, Object> fieldParams,
                         final AldanoHTTPRequestListener callback) {
        String apiUrl = CityCache.getInstance().getApiUrl(requestName);

        // This check runs before null filtering, so the error built here carries the caller's map
        // unfiltered.
        if (TextUtils.isEmpty(apiUrl)) {
            if (callback != null) {
                callback.onFailure(requestName, new AldanoNetworkError(requestName, apiUrl, fieldParams));
            }
            return;
        }
        // Filtering changes the caller's map in place.
        removeNullObjectValues(fieldParams);

        // Headers are built from the resolved url, which is why this waits until the empty check
        // has passed.
        Map<String, String> headers = ApiCredentialProvider.getInstance().buildAuthHeaders(apiUrl);
        // With no map the body is the empty JSON object "{}".
        final Map<String, Object> finalFieldParams = fieldParams == null ? new HashMap<String, Object>() : fieldParams;
        // The tag is what cancelRequest matches on; when requestName is empty the url becomes the
        // tag, so cancelling by name would not find it.
        final String tag = TextUtils.isEmpty(requestName) ? apiUrl : requestName;
        final String finalApiUrl = apiUrl;
        Observable apiObservable = ApiManager.getInstance()
                .postJson(apiUrl, new JSONObject(finalFieldParams).toString(), headers, tag)
                .compose(RxTransformers.<String>applySchedulers());
        if (provider != null) {
            // Without a provider the subscription is bound to no lifecycle and runs until the
            // request itself finishes.
            apiObservable = apiObservable.compose(provider.<String>bindToLifecycle());
        }
        // Every callback is keyed by requestName, even when the url was used as the tag.
        apiObservable.subscribe(new ApiSubscriber<String>() {
            @Override
            public void onError(Throwable t) {
                if (callback != null)
                    callback.onFailure(requestName, new AldanoNetworkError(requestName, finalApiUrl, finalFieldParams, t));
            }

            @Override
            public void onCancel(Throwable t) {
                if (callback != null)
                    callback.onCancel(requestName, new AldanoNetworkError(requestName, finalApiUrl, finalFieldParams, t));
            }

            @Override
            public void onNext(String returnParams) {
                if (callback != null)
                    callback.onSuccess(requestName, returnParams);
            }
        });
    }

    public void requestForm(LifecycleProvider provider, String requestName, final String apiUrl, final Map<String, String> fieldParams,
                            final AldanoHTTPRequestListener callback) {
        // Unlike the other entry points there is no empty-url check, null filtering or tag here,
        // so this call cannot be cancelled with cancelRequest.
        Observable apiObservable = ApiManager.getInstance().getFromSecondary(apiUrl, fieldParams)
                .compose(RxTransformers.<String>applySchedulers());
        if (provider != null) {
            apiObservable = apiObservable.compose(provider.<String>bindToLifecycle());
        }
        apiObservable.subscribe(new ApiSubscriber<String>() {
            @Override
            public void onError(Throwable t) {
                if (callback != null)
                    callback.onFailure(requestName, new AldanoNetworkError(requestName, apiUrl, fieldParams, t));
            }

            @Override
            public void onCancel(Throwable t) {
                if (callback != null)
                    callback.onCancel(requestName, new AldanoNetworkError(requestName, apiUrl, fieldParams, t));
            }

            @Override
            public void onNext(String returnParams) {
                if (callback != null)
                    callback.onSuccess(requestName, returnParams);
            }
        });
    }

    public void uploadFile(LifecycleProvider provider, String requestName, final Map<String, String> fieldParams,
                           String filePath, final AldanoHTTPRequestListener callback) {
        // Nulls are removed before the url check, so the failure error below already holds the
        // filtered map.
        removeNullValues(fieldParams);

        String apiUrl = CityCache.getInstance().getApiUrl(requestName);


        if (TextUtils.isEmpty(apiUrl)) {
            if (callback != null) {
                callback.onFailure(requestName, new AldanoNetworkError(requestName, apiUrl, fieldParams));
            }
            return;
        }

        // The file is sent as one part named "photo" with a generic binary media type. new File
        // throws NullPointerException when filePath is null, and that happens before any callback.
        FileUploadParams files = new FileUploadParams();
        files.fieldName = "photo";
        files.mediaType = "application/octet-stream";
        files.file = new File(filePath);
        final Map<String, String> finalFieldParams = fieldParams == null ? new HashMap<String, String>() : fieldParams;
        final String finalApiUrl = apiUrl;
        // No tag is passed here, so cancelRequest has nothing to match this upload by; cancelByUrl
        // or cancelAll still reach it.
        Observable apiObservable = ApiManager.getInstance()
                .uploadFile(apiUrl, finalFieldParams, files)
                .compose(RxTransformers.<String>applySchedulers());
        if (provider != null) {
            apiObservable = apiObservable.compose(provider.<String>bindToLifecycle());
        }
        apiObservable.subscribe(new ApiSubscriber<String>() {
            @Override
            public void onError(Throwable t) {
                if (callback != null)
                    callback.onFailure(requestName, new AldanoNetworkError(requestName, finalApiUrl, finalFieldParams, t));
            }

            @Override
            public void onCancel(Throwable t) {
                if (callback != null) {
                    callback.onCancel(requestName, new AldanoNetworkError(requestName, finalApiUrl, finalFieldParams, t));
                }

            }

            @Override
            public void onNext(String returnParams) {
                if (callback != null)
                    callback.onSuccess(requestName, returnParams);
            }
        });
    }

    public void requestWithUserInfo(LifecycleProvider provider, final String requestName, final String apiUrl, final Map<String, String> fieldParams,
                                    final AldanoHTTPRequestListener callback) {
        // The url must be passed in. postRequest supplies it from CityCache, and an empty one
        // fails at once.
        if (TextUtils.isEmpty(apiUrl)) {
            if (callback != null) {
                callback.onFailure(requestName, new AldanoNetworkError(requestName, apiUrl, fieldParams));
            }
            return;
        }

        // Device and user fields are added before null removal because some of the cached values
        // may be null; they are written into the caller's map, or into a new map when none is given.
        final Map<String, String> finalFieldParams = fieldParams == null ? new HashMap<String, String>() : fieldParams;
        RequestParams.addDeviceParams(finalFieldParams);
        removeNullValues(finalFieldParams);
        final String tag = TextUtils.isEmpty(requestName) ? apiUrl : requestName;
        // The first argument is 1 here, where requestWithExtras passes 0.
        Observable apiObservable = ApiManager.getInstance()
                .request(1, apiUrl, finalFieldParams, tag)
                .compose(RxTransformers.<String>applySchedulers());

        if (provider != null) {
            apiObservable = apiObservable.compose(provider.<String>bindToLifecycle());
        }


        apiObservable.subscribe(new ApiSubscriber<String>() {
            @Override
            public void onError(Throwable t) {
                if (callback != null)
                    callback.onFailure(requestName, new AldanoNetworkError(requestName, apiUrl, finalFieldParams, t));
            }

            @Override
            public void onNext(String returnParams) {
                if (callback != null)
                    callback.onSuccess(requestName, returnParams);
            }

            @Override
            public void onCancel(Throwable throwable) {
                if (callback != null)
                    callback.onCancel(requestName, new AldanoNetworkError(requestName, apiUrl, finalFieldParams, throwable));
            }
        });
    }

    public void requestWithExtras(LifecycleProvider provider, @Nullable String requestName, @Nullable String apiUrl,
                                  @Nullable Map<String, String> fieldParams, @Nullable Map<String, String> extras,
                                  @Nullable final AldanoHTTPRequestListener callback) {
        // Nulls are removed first, so the failure error for an empty url carries the filtered map.
        removeNullValues(fieldParams);
        final String finalApiUrl;
        // The name is compared ignoring case, so "API_RESTAURANTS_API_ENTRY" also takes the entry
        // url, and any apiUrl passed in is ignored.
        if (requestName != null && requestName.equalsIgnoreCase("api_Restaurants_Api_entry")) {
            finalApiUrl = getEntryUrl();
        } else if (apiUrl == null) {
            finalApiUrl = CityCache.getInstance().getApiUrl(requestName);
        } else {
            finalApiUrl = apiUrl;
        }
        if (TextUtils.isEmpty(finalApiUrl)) {
            if (callback != null) {
                callback.onFailure(requestName, new AldanoNetworkError(requestName, finalApiUrl, fieldParams));
            }
            return;
        }

        final Map<String, String> finalFieldParams = fieldParams == null ? new HashMap<String, String>() : fieldParams;
        final String tag = TextUtils.isEmpty(requestName) ? apiUrl : requestName;
        Observable apiObservable;
        // When extras are present they go to ApiManager as a separate map next to the field
        // parameters, not merged into them.
        if (extras == null)
            apiObservable = ApiManager.getInstance()
                    .request(0, finalApiUrl, finalFieldParams, tag)
                    .compose(RxTransformers.<String>applySchedulers());
        else
            apiObservable = ApiManager.getInstance()
                    .requestWithParams(0, finalApiUrl, finalFieldParams, extras, tag)
                    .compose(RxTransformers.<String>applySchedulers());
        if (provider != null) {
            apiObservable = apiObservable.compose(provider.<String>bindToLifecycle());
        }
        apiObservable.subscribe(new ApiSubscriber<String>() {
            @Override
            public void onError(Throwable t) {
                if (callback != null) {
                    callback.onFailure(requestName, new AldanoNetworkError(requestName, finalApiUrl,
                            finalFieldParams, t));
                }
            }

            @Override
            public void onCancel(Throwable t) {
                if (callback != null) {
                    callback.onCancel(requestName, new AldanoNetworkError(requestName, apiUrl,
                            finalFieldParams, t));
                }
            }

            @Override
            public void onNext(String returnParams) {
                if (callback != null)
                    callback.onSuccess(requestName, returnParams);
            }
        });
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException. The caller's map is
     * changed in place, so {"a":"1","b":null} becomes {"a":"1"}, while empty strings stay. An
     * unmodifiable map throws UnsupportedOperationException.
     */
    public final void removeNullValues(Map<String, String> fieldParams) {
        if (fieldParams != null) {
            Iterator<Map.Entry<String, String>> it = fieldParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry = it.next();
                String value = entry.getValue();
                if (value == null)
                    it.remove();
            }
        }
    }

    /**
     * Same filtering for the JSON body map used by postJson; nested values are not inspected.
     */
    public final void removeNullObjectValues(Map<String, Object> fieldParams) {
        if (fieldParams != null) {
            Iterator<Map.Entry<String, Object>> it = fieldParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                Object value = entry.getValue();
                if (value == null)
                    it.remove();
            }
        }
    }

    /**
     * cancel the requests whose String tag equals the given tag
     */
    public void cancelRequest(@NonNull String tag) {
        // Queued calls are scanned before running ones, so a call that leaves the queue between
        // the two loops can still be caught in the second. A call is matched only when its String
        // tag equals the given one; calls with no String tag never match.
        OkHttpClient okHttpClient = RetrofitProvider.getInstance().getClient();
        if (okHttpClient != null) {
            for (Call call : okHttpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag(String.class))) call.cancel();
            }
            for (Call call : okHttpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag(String.class))) call.cancel();
            }
        }
    }

    /**
     * cancel the request by keywork in UrL
     *
     * @param apiUrlPart
     */
    public void cancelByUrl(@NonNull String apiUrlPart) {
        OkHttpClient okHttpClient = RetrofitProvider.getInstance().getClient();
        if (okHttpClient != null) {
            for (Call call : okHttpClient.dispatcher().queuedCalls()) {
                // Matching is a plain substring test on the whole url, query included, so "menu"
                // cancels both ".../menu?id=1" and ".../menus".
                if (call.request().url().url().toString().contains(apiUrlPart)) call.cancel();
            }
            for (Call call : okHttpClient.dispatcher().runningCalls()) {
                if (call.request().url().url().toString().contains(apiUrlPart)) call.cancel();
            }
        }
    }

    /**
     * cancel every queued and running request
     */
    public void cancelAll() {
        OkHttpClient okHttpClient = RetrofitProvider.getInstance().getClient();
        if (okHttpClient != null) {
            // Cancels every call on the shared client, including calls made through it outside
            // this class.
            okHttpClient.dispatcher().cancelAll();
        }
    }

    public final String getEntryUrl() {
        return api.getSelectedEntryApi();
    }


}
