/*
 * Sends HTTP GET, form POST and multipart photo-upload requests through Volley and reports each
 * result to a listener callback, keyed by the API name. One shared instance lazily builds two
 * request queues. The first carries get, post and uploadPhoto, and each of those requests gets an
 * Authorization header that is built once and cached. The second serves only requestUrl and adds
 * no custom headers. Most URLs are looked up by API name in the city cache, while the entry API's
 * address depends on the isDebug and isSimulation flags. Requests carry tags so the cancel methods
 * can drop them as a group.
 */
package com.aldano.gui.network;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AldanoHTTPRequestHelper {

    private static final String TEST_ENTRY_API_URL = "https://api.test-backend.example/restaurants/api_entry?environment_name=test_environment";
    private static final String SIMULATION_ENTRY_API_URL = "https://geo-entry.sim-backend.example/restaurants/api_entry?environment_name=simulation_environment";
    private static final String PRODUCT_ENTRY_API_URL = "https://geo-entry.prod-backend.example/restaurants/api_entry?environment_name=production_environment";
    /**
     * Picks the test entry URL and the test credentials property. It is read only when the header
     * map is first built, so changing it after the first request leaves the cached credentials as
     * they were.
     */
    public static boolean isDebug = false;
    /**
     * Only consulted by getEntryAPIURL when isDebug is false.
     */
    public static boolean isSimulation = false;
    /**
     * Filled once by configAPIHTTPRequestHeaders, then handed to every request on the main queue.
     */
    private Map heads;
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static AldanoHTTPRequestHelper requestHelper = new AldanoHTTPRequestHelper();
    private RequestQueue queue;
    /**
     * Separate queue for requestUrl, kept apart so it can be stopped and released without touching
     * the main queue.
     */
    private RequestQueue unencryptedQueue;

    public static AldanoHTTPRequestHelper getInstance() {
        return requestHelper;
    }

    private AldanoHTTPRequestHelper() {
    }

    public void get(Context context, String apiName, Map<String, String> paramsMap, AldanoHTTPRequestListener listener) {
        get(context, apiName, null, paramsMap, listener);
    }

    public void get(Context context, String apiName, String url, AldanoHTTPRequestListener listener) {
        get(context, apiName, url, null, listener);
    }

    public void get(Context context, @Nullable final String APIName, @Nullable String url, @Nullable final Map<String, String> paramsMap, @Nullable final AldanoHTTPRequestListener listener) {
        // The listener is held weakly so a pending request does not keep it reachable. If it has
        // been collected, every callback is skipped silently.
        final WeakReference listenerRef = new WeakReference(listener);
        // Runs before the parameters are appended, so null values never reach the query string. It
        // mutates the caller's map, which therefore must be modifiable.
        removeNullParameter(paramsMap);
        if (APIName != null && APIName.equalsIgnoreCase("api_Restaurants_Api_entry")) {
            url = getEntryAPIURL();
        } else if (url == null) {
            url = AldanoCityCache.getInstance(context).getAPIURLWithAPIName(APIName);
        }
        if (TextUtils.isEmpty(url)) {
            if (listenerRef != null && listenerRef.get() != null) {
                ((AldanoHTTPRequestListener) listenerRef.get()).onFailure(APIName, new AldanoNetworkError(APIName, url, paramsMap));
            }
            return;
        }

        url = (paramsMap != null) ? HttpParameterGenerator.appendParamsWithURL(url, paramsMap) : url;

        // The anonymous error listener needs an effectively final copy because url is reassigned
        // above.
        final String finalApiurl = url;
        StringRequest req = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (listenerRef != null && listenerRef.get() != null) {
                            ((AldanoHTTPRequestListener) listenerRef.get()).onSuccess(APIName, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listenerRef != null && listenerRef.get() != null) {
                            ((AldanoHTTPRequestListener) listenerRef.get()).onFailure(APIName, new AldanoNetworkError(APIName, finalApiurl, paramsMap, error));
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return configAPIHTTPRequestHeaders();
            }
        };

        req.setTag("volleyget");
        // A 200000 ms timeout with one retry. A backoff multiplier of 1 doubles the timeout to
        // 400000 ms for that retry.
        req.setRetryPolicy(new DefaultRetryPolicy(200000, 1, 1f));
        getInstanceRequestQueue(context).add(req);
    }

    /**
     * Unlike get, this looks the URL up only in the city cache, with no entry-API special case.
     */
    public void post(Context context, final String apiName, Map<String, String> paramsMap,
                     final AldanoHTTPRequestListener listener) {
        String url = AldanoCityCache.getInstance(context).getAPIURLWithAPIName(apiName);

        post(context, apiName, url, paramsMap, listener);
    }

    public void post(Context context, final String APIName, String url, final Map<String, String> paramsMap,
                     final AldanoHTTPRequestListener listener) {
        final WeakReference listenerRef = new WeakReference(listener);
        removeNullParameter(paramsMap);
        if (TextUtils.isEmpty(url)) {

            if (listenerRef != null && listenerRef.get() != null) {
                ((AldanoHTTPRequestListener) listenerRef.get()).onFailure(APIName, new AldanoNetworkError(APIName, url, paramsMap));
            }
            return;
        }

        StringRequest req = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (listenerRef != null && listenerRef.get() != null) {
                            ((AldanoHTTPRequestListener) listenerRef.get()).onSuccess(APIName, response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (listenerRef != null && listenerRef.get() != null) {
                            ((AldanoHTTPRequestListener) listenerRef.get()).onFailure(APIName, new AldanoNetworkError(APIName, url, paramsMap, error));
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Volley form-encodes this map as the POST body. Null values have already been
                // stripped.
                return paramsMap;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return configAPIHTTPRequestHeaders();
            }
        };
        req.setTag("volleypost");
        // Only the key's presence matters, not its value: {"sensitive": "x"} gives zero retries
        // and zero backoff.
        if (paramsMap != null && paramsMap.containsKey("sensitive")) { // do not retry
            req.setRetryPolicy(new DefaultRetryPolicy(200000, 0, 0));
        } else {
            req.setRetryPolicy(new DefaultRetryPolicy(200000, 1, 1f));
        }
        getInstanceRequestQueue(context).add(req);
    }

    /**
     * The queue is created from the first context passed in. Later contexts are not used to build
     * a queue.
     */
    private RequestQueue getInstanceRequestQueue(Context context) {
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        return queue;
    }

    /**
     * Built on the first call only. The credentials string is taken from a system property and
     * Base64-encoded from its platform-default bytes. NO_WRAP keeps the encoded value on one line,
     * since a line break would split the header.
     */
    private Map<String, String> configAPIHTTPRequestHeaders() {
        if (heads == null) {
            String credentials;
            heads = new HashMap<>();
            if (isDebug) {
                credentials = System.getProperty("aldano.api.test.credentials", "");
                credentials = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            } else {
                credentials = System.getProperty("aldano.api.credentials", "");
                credentials = "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP);
            }
            heads.put("Authorization", credentials);
        }
        return heads;
    }


    private void removeNullParameter(Map<String, String> paramsMap) {
        if (paramsMap != null){
            // Removing through the iterator avoids a ConcurrentModificationException that a plain
            // for-each removal would throw.
            for (Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = it.next();
                String value = (String) entry.getValue();
                if (value == null) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Cancels only main-queue GETs. Requests from requestUrl sit on the other queue, and uploads
     * carry the "upload" tag.
     */
    public void cancelGet() {
        if (queue != null) {
            queue.cancelAll("volleyget");
        }
    }

    public void cancelPost() {
        if (queue != null) {
            queue.cancelAll("volleypost");
        }
    }

    /**
     * isDebug takes precedence: when both flags are true, the test URL is returned.
     */
    private String getEntryAPIURL() {
        if (isDebug) {
            return TEST_ENTRY_API_URL;
        } else if (isSimulation) {
            return SIMULATION_ENTRY_API_URL;
        } else {
            return PRODUCT_ENTRY_API_URL;
        }
    }

    /**
     * Resolves the URL only through the city cache. The listener is held directly rather than
     * weakly, so it stays reachable until the request finishes. The multipart body is built lazily
     * when Volley asks for it.
     */
    public void uploadPhoto(Context context, final String APIName, final Map<String, String> paramsMap, final String filename, final AldanoHTTPRequestListener listener) {
        removeNullParameter(paramsMap);
        final String url = AldanoCityCache.getInstance(context).getAPIURLWithAPIName(APIName);

        if (TextUtils.isEmpty(url)) {
            listener.onFailure(APIName, new AldanoNetworkError(APIName, url, paramsMap));
            return;
        }

        // The null request body is replaced by the multipart getBody override. The JSON reply is
        // turned back into a string for onSuccess.
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                listener.onSuccess(APIName, response.toString());
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                listener.onFailure(APIName, new AldanoNetworkError(APIName, url, paramsMap, error));
            }
        }) {

            private FileEntity mFileEntity;
            private final String MULTIPART_FORM_DATA = "multipart/form-data";// 上传数据格式
            // Generated once per request object, so the boundary in the Content-Type header
            // matches the one written into the body.
            private final String BOUNDARY = "---------" + UUID.randomUUID().toString();// 分隔符
            private final String NEW_LINE = "\r\n"; // 换行
            private Charset mCharSet = Charset.defaultCharset();// 编码格式

            /**
             * 数据类型是 multipart/form-data
             */
            @Override
            public String getBodyContentType() {
                return MULTIPART_FORM_DATA + ";boundary=" + BOUNDARY;
            }

            /**
             * 请求的数据
             */
            @Override
            public byte[] getBody() {
                // Each call rebuilds the file part and reads the file again. Any exception is
                // logged and a null body is returned.
                try {
                    //单文件上传
                    mFileEntity = new FileEntity("photo", "photo", new File(filename), "application/octet-stream");
                    return singleFileUp();
                } catch (Exception e) {
                    LogUtils.exception(e);
                }
                return null;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return configAPIHTTPRequestHeaders();
            }

            /**
             * 单文件上传
             */
            private byte[] singleFileUp() throws AuthFailureError {

                // Parts are written in a fixed order: text parameters, then the file, then the
                // closing line. With paramsMap {"id":"7"} and boundary B, the body is: "--B", the
                // id disposition line, a blank line, "7", then "--B", the photo disposition and
                // Content-Type lines, a blank line, the file bytes, and finally "--B--", with each
                // line ended by CRLF.
                if ((null == paramsMap || paramsMap.size() <= 0) && null == mFileEntity) {
                    return super.getBody();
                } else {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    if (null != paramsMap && paramsMap.size() > 0) {
                        // 数据不为空的处理
                        paramsFormat(bos);
                    }
                    if (null != mFileEntity) {
                        //文件的处理
                        fileFormat(bos, mFileEntity);
                    }
                    // 最后添加结束线
                    endLine(bos);
                    return bos.toByteArray();
                }
            }

            /**
             * 最后的结束线：例如 --------11234--
             */
            private void endLine(ByteArrayOutputStream bos) {
                StringBuilder sb = new StringBuilder();
                // The closing delimiter adds "--" after the boundary as well as before it, which
                // marks the end of the multipart body.
                sb.append("--").append(BOUNDARY).append("--").append(NEW_LINE);
                try {
                    bos.write(sb.toString().getBytes(mCharSet));
                } catch (IOException e) {
                    LogUtils.exception(e);
                }
            }

            /**
             * 文件处理
             */
            private void fileFormat(ByteArrayOutputStream bos, FileEntity fileEntity) {
                StringBuilder fileSb = new StringBuilder();
                // Every part opens with "--" plus the boundary. Since BOUNDARY already starts with
                // dashes, the body line has two more dashes than the header value.
                fileSb.append("--").append(BOUNDARY).append(NEW_LINE);
                /**
                 * 这里重点注意： name里面的值为服务端需要key 只有这个key 才可以得到对应的文件
                 * filename是文件的名字，包含后缀名的 比如:abc.png
                 */
                fileSb.append("Content-Disposition: form-data; name=\"").append(fileEntity.mName).append("\"")
                        .append(";filename=\"")
                        .append(fileEntity.mFileName).append("\"").append(NEW_LINE);
                fileSb.append("Content-Type: ").append(fileEntity.mMime).append(";charset=")
                        .append(mCharSet).append(NEW_LINE);
                // The blank line separates the part headers from the raw file bytes.
                fileSb.append(NEW_LINE);
                try {
                    bos.write(fileSb.toString().getBytes(mCharSet));
                    bos.write(fileEntity.getFileBytes());
                    bos.write(NEW_LINE.getBytes(mCharSet));
                } catch (IOException e) {
                    LogUtils.exception(e);
                }
            }

            /**
             * 数据不为空的处理 格式如:<br>
             * --------1234<br>
             * content:***********<br>
             */
            private void paramsFormat(ByteArrayOutputStream bos) {
                // All text parts are collected in one builder and written to the stream in a
                // single call. Each value is appended with its toString form.
                StringBuilder sb = new StringBuilder();
                for (String key : paramsMap.keySet()) {
                    Object object = paramsMap.get(key);
                    sb.append("--");
                    sb.append(BOUNDARY);
                    sb.append(NEW_LINE);
                    sb.append("Content-Disposition: form-data; name=").append("\"").append(key).append("\"");
                    sb.append(NEW_LINE);
                    sb.append(NEW_LINE);// 换行
                    // 数据内容
                    sb.append(object);
                    sb.append(NEW_LINE);// 换行
                }
                // 写入到流中
                try {
                    bos.write(sb.toString().getBytes(mCharSet));
                } catch (IOException e) {
                    LogUtils.exception(e);
                }
            }


            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {
                // Passes the error through unchanged, so onErrorResponse receives exactly what the
                // network layer produced.
                return volleyError;
            }
        };
        // No retries, so a timed-out upload is reported as a failure instead of sending the whole
        // file again.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000,0,0f)); //set the time out to be 5000 ms
        jsObjRequest.setTag("upload");
        getInstanceRequestQueue(context).add(jsObjRequest);

    }

    public void requestUrl(Context context, final String APIName, final String baseUrl, final Map<String, String> map, final AldanoHTTPRequestListener responseListener) {
        String requestUrl = HttpParameterGenerator.appendParamsWithURL(baseUrl + APIName, map);
        StringRequest req = new StringRequest(Request.Method.GET, requestUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (responseListener != null)
                            responseListener.onSuccess(APIName, response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (responseListener != null)
                            responseListener.onFailure(APIName, error);
                    }
                }) {

        };
        // Tagging with the API name lets cancelUnencryptedRequest(APIName) drop every pending call
        // to that API.
        req.setTag(APIName);
        // A 2500 ms timeout with one retry, which gets 5000 ms because the multiplier is 1.
        req.setRetryPolicy(new DefaultRetryPolicy(2500, 1, 1f));
        if (unencryptedQueue == null)
            unencryptedQueue = Volley.newRequestQueue(context);
        unencryptedQueue.add(req);
    }

    public void cancelUnencryptedRequest(@NonNull String requestTag) {
        if (unencryptedQueue == null)
            return;
        unencryptedQueue.cancelAll(requestTag);

    }

    /**
     * Stops the queue and clears the field, so the next requestUrl call builds a new queue.
     */
    public void releaseUnencryptedQueue() {
        if (unencryptedQueue == null)
            return;
        unencryptedQueue.stop();
        unencryptedQueue = null;
    }

    /**
     * An inner class: each instance keeps a reference to the enclosing helper.
     */
    public class FileEntity {
        // 文件的MIME类型
        public String mMime = "application/octet-stream";
        public File mFile;

        // 要上传的参数名字 与服务器得到对应
        public String mName;

        // 文件名
        public String mFileName;

        public FileEntity() {

        }

        public FileEntity(String name, String fileName, File file, String mime) {
            this.mName = name;
            this.mFileName = fileName;
            this.mFile = file;
            this.mMime = mime;
        }

        /**
         * 获取传入文件对应的byte数组
         */
        public byte[] getFileBytes() {
            // Reads the whole file into memory in 1024-byte chunks. A 2500-byte file is read as
            // 1024, 1024 and 452 bytes, then -1 ends the loop.
            InputStream is = null;
            ByteArrayOutputStream os = null;
            try {
                is = new FileInputStream(mFile);
                os = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len;
                while ((len = is.read(b)) != -1) {
                    os.write(b, 0, len);
                }
                return os.toByteArray();
            } catch (IOException e) {
                LogUtils.exception(e);
            } finally {
                // Both streams are closed in finally, whether the read succeeded or failed. A
                // close failure is logged, not thrown.
                if(is != null){
                    try {
                        is.close();
                    } catch (IOException e) {
                        LogUtils.exception(e);
                    }
                }
                if(os != null)
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtils.exception(e);
                }
            }
            // Reached only after an IOException while opening or reading the file.
            return null;
        }

    }
}
