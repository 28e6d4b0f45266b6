/*
 * Provides static entry points that move product data into ProductCache and report back through
 * callbacks. storeProducts and evictProducts apply a local change. downloadProducts fetches the
 * full catalogue from the current city's product URL and replaces the cache contents with it. On
 * each path, an exception during the update is logged and followed by ProductCache.clear, so a
 * failed update leaves the cache cleared. The clear is guarded itself, so a failure there is only
 * logged.
 */
package app.cache;

import android.text.TextUtils;

import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.component.basiclib.bean.AldanoSearchProductBean;
import com.aldano.component.basiclib.interfaces.AldanoCacheOnError;
import com.aldano.component.basiclib.interfaces.AldanoCacheOnSuccess;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.component.tools.eventbus.EventBusMessageEvent;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;
import app.network.RequestParams;
import app.util.DateUtils;
import app.util.LogUtils;

public final class ProductCacheHelper {

    public static void storeProducts(List<AldanoSearchProductBean> products, AldanoCacheOnSuccess onSuccess, AldanoCacheOnError onError) {
        try {
            // An exception thrown from onSuccess is caught here too. It triggers onError and a
            // cache clear even though the products were already stored.
            ProductCache.getInstance().addProducts(products);
            if (null != onSuccess) {
                onSuccess.onSuccess();
            }
        } catch (Exception ex) {
            if (onError != null) {
                // onError runs before logging and before the clear.
                onError.onError(ex);
            }

            LogUtils.logThrowable(ex);

            try{
                ProductCache.getInstance().clear();
            }catch(Exception clearEx){
                LogUtils.logThrowable(clearEx);
            }
        }
    }

    public static void downloadProducts(final AldanoCacheOnSuccess onSuccess) {

        // Without "date" in the product URL, it is fetched as it is.
        final String BASE_PLACEHOLDER = "date";

        String url = CityCache.getInstance().getCommerceProductInfoS3Url();
        // Without a URL, nothing is requested and onSuccess is never called.
        if(TextUtils.isEmpty(url)){
            return;
        }
        // Replace everything from "date" on with the current hour
        String date = DateUtils.getDateStringByMode("yyyyMMddHH");
        // The value changes only once per hour, so all downloads within one hour request the same
        // URL.
        if (url.contains(BASE_PLACEHOLDER)) {
            String suffix = url.substring(0,url.indexOf(BASE_PLACEHOLDER));
            url = suffix+ BASE_PLACEHOLDER+"="+date;
        }

        HashMap<String, String> params = RequestParams.getCommonParams(AldanoBaseApplication.instance);
        ApiRequestHelper.getInstance().requestForm(null, "products", url, params, new AldanoHTTPRequestListener() {
            @Override
            public void onSuccess(String tag, String response) {

                // A null body is dropped without calling onSuccess or posting the event.
                if (null == response) return;

                try {
                    // This replaces the whole cached catalogue, runs the ProductCache listeners
                    // and saves the raw response.
                    ProductCache.getInstance().updateFromJson(response);

                    if (onSuccess != null) {
                        onSuccess.onSuccess();
                    }

                    // Posted only after both the cache update and onSuccess complete without
                    // throwing.
                    EventBus.getDefault().post(new EventBusMessageEvent("s3_download_success"));

                } catch (Exception ex) {
                    LogUtils.logThrowable(ex);
                    try{
                        ProductCache.getInstance().clear();
                    }catch(Exception e){
                        LogUtils.logThrowable(e);
                    }
                }
            }

            @Override
            public void onCancel(String tag, AldanoNetworkError error) {
                // The cancellation is passed to ErrorNotifier, and onSuccess is not called.
                ErrorNotifier.notifyError(this, tag, error);
            }

            @Override
            public void onFailure(String tag, AldanoNetworkError error) {
                // The failure is only logged: the cache keeps its previous contents and no
                // callback runs.
                LogUtils.logThrowable(error);
            }
        });
    }

    public static void evictProducts(List<AldanoSearchProductBean> products, AldanoCacheOnSuccess onSuccess) {
        try {
            // Unlike storeProducts there is no error callback, so callers only ever hear of
            // success.
            ProductCache.getInstance().removeProducts(products);
            if (null != onSuccess) {
                onSuccess.onSuccess();
            }
        } catch (Exception ex) {
            LogUtils.logThrowable(ex);
            try {
                ProductCache.getInstance().clear();
            } catch (Exception exception) {
                LogUtils.logThrowable(exception);
            }
        }
    }
}
