package app.network;

import android.text.TextUtils;

import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.network.okbiz.AldanoBaseService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.cache.CityCache;
import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import transport.RetrofitProvider;
import upload.FileUploadParams;

/**
 * Builds the retrofit calls of ApiRequestHelper. Method 0 is GET with the params in the query,
 * any other method a form POST. A call cancelled by tag ends without an answer.
 */
public class ApiManager {

    public static ApiManager instance = new ApiManager();

    public static ApiManager getInstance() {
        return instance;
    }

    public final AldanoBaseService service() {
        return RetrofitProvider.getInstance().getService();
    }

    public Observable<String> request(int method, String url, Map<String, String> params, String tag) {
        return quiet(method == 0 ? service().get(url, params, tag) : service().post(url, params, tag));
    }

    /**
     * extras are sent as request headers.
     */
    public Observable<String> requestWithParams(int method, String url, Map<String, String> params, Map<String, String> extras, String tag) {
        return quiet(method == 0 ? service().get(url, params, extras, tag) : service().post(url, params, extras, tag));
    }

    public Observable<String> postJson(String url, String json, Map<String, String> headers, String tag) {
        Map<String, String> allHeaders = new HashMap<>(headers);
        allHeaders.put("Content-Type", "application/json; charset=utf-8");
        return quiet(service().postForMiniProgram(url, json, allHeaders, tag));
    }

    public Observable<String> getFromSecondary(String url, Map<String, String> params) {
        return quiet(service().get(url, params));
    }

    public Observable<String> uploadFile(String url, Map<String, String> params, FileUploadParams file) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            body.addFormDataPart(entry.getKey(), entry.getValue());
        }
        body.addFormDataPart(file.fieldName, file.file.getName(), RequestBody.create(file.file, MediaType.parse(file.mediaType)));
        return quiet(service().post(url, body.build()));
    }

    /**
     * GET of the api named apiName in the current city's api list, tagged with that name.
     */
    public Observable<String> getRequest(String apiName, Map<String, String> params) {
        String url = CityCache.getInstance().getApiUrl(apiName);
        if (TextUtils.isEmpty(url)) {
            return Observable.error(new AldanoNetworkError(apiName, url, params));
        }
        return request(0, url, params, apiName);
    }

    public Observable<String> request(String apiName, Map<String, String> params) {
        return getRequest(apiName, params);
    }

    public final Observable<String> quiet(Observable<String> call) {
        return call.onErrorResumeNext((Throwable t) -> isCanceled(t) ? Observable.<String>empty() : Observable.<String>error(t));
    }

    /**
     * OkHttp fails a cancelled call with an IOException whose message is "Canceled".
     */
    public static boolean isCanceled(Throwable t) {
        return t instanceof IOException && "Canceled".equals(t.getMessage());
    }
}
