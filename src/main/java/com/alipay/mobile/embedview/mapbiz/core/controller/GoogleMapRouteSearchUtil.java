/*
 * Builds a Google Directions API URL from two points, an optional waypoint string, a travel mode
 * and a key, then performs a blocking GET and returns the response body as text. The stream,
 * reader and connection are released in a finally block. Any failure or non-200 status yields an
 * empty string instead of an exception.
 */
package com.alipay.mobile.embedview.mapbiz.core.controller;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.griver.base.common.logger.GriverLogger;
import com.alipay.mobile.map.model.LatLonPoint;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GoogleMapRouteSearchUtil {

    /**
     * Performs network I/O synchronously on the calling thread, which Android does not allow on
     * the main thread.
     */
    public static String requestRouteSearchGet(@NonNull String type,
                                          @NonNull LatLonPoint startPoint,
                                          @NonNull LatLonPoint endPoint,
                                          @Nullable String viaPoint,
                                               @NonNull String apiKey) {
        // Stays empty unless a 200 response is read to the end; it is assigned only after the read
        // loop, so a failure partway through the read also returns empty.
        String routeRespJson = "";
        InputStream inputStream = null;
        BufferedReader br = null;
        HttpURLConnection connection = null;
        //参数
        Uri uri =
                Uri.parse("https://maps.googleapis.com/maps/api/directions/json")
                        .buildUpon()
                        .appendQueryParameter("origin", startPoint.toString())
                        .appendQueryParameter("destination", endPoint.toString())
                        .appendQueryParameter("sensor", "false")
                        .appendQueryParameter("mode", type)
                        .appendQueryParameter("waypoints", viaPoint)
                        .appendQueryParameter("key", apiKey)
                        .build();
        try {
            // The URL comes from Uri.Builder, which URL-encodes each parameter; origin and
            // destination use LatLonPoint.toString() as their text.
            URL url = new URL(uri.toString());
            // the api key is masked in the log
            GriverLogger.d("GoogleMapRouteSearchUtil", "before requestRouteSearchGet, url = "
                    + uri.toString().replace("key=" + Uri.encode(apiKey), "key=***"));
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            // Only the connect phase is bounded here, at 10 000 ms.
            connection.setConnectTimeout(10 * 1000);
            connection.setRequestMethod("GET");
            connection.connect();
            // Any other status, redirects and error codes included, leaves the result empty
            // without reading the error stream.
            if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                inputStream = connection.getInputStream();
                br = new BufferedReader(new InputStreamReader(inputStream));
                StringBuffer sb = new StringBuffer();
                String line;
                // readLine strips line breaks, so lines are joined with no separator; the JSON
                // stays parseable because whitespace between tokens carries no meaning.
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                routeRespJson = sb.toString();
            }
        } catch (Throwable e) {
            RVLogger.e("GoogleMapRouteSearchUtil", e);
        } finally {
            // Each resource is closed in its own try, so a failure closing one still lets the next
            // be closed and the connection disconnected.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Throwable e) {
                RVLogger.d("GoogleMapRouteSearchUtil", e.toString());
            }
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable e) {
                RVLogger.d("GoogleMapRouteSearchUtil", e.toString());
            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Throwable e) {
                RVLogger.d("GoogleMapRouteSearchUtil", e.toString());
            }
        }
        // The full response body is logged at debug level before it is returned.
        RVLogger.d("GoogleMapRouteSearchUtil", "get routeRespJson = " + routeRespJson);
        return routeRespJson;
    }
}
