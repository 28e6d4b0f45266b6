/*
 * Builds the common parameter maps sent with API requests and web URLs, and converts between query
 * strings and maps. getNecessaryParams reads the city code, app version, language and login token
 * from the app caches into a new HashMap, which callers such as AldanoUserModel extend before
 * posting. getWebUrlParams builds a similar map with different key names. appendParamsWithURL
 * writes such maps into a URL query string, and splitQuery reads one back.
 */
package com.aldano.gui.network;

import android.content.Context;
import android.text.TextUtils;

import com.aldano.gui.cache.AldanoCache;
import com.aldano.gui.cache.AldanoCityCache;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.utils.AldanoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParameterGenerator {
    /**
     * 获取必要的请求参数，但是不包含country_code
     * @param context
     * @return
     */
    public static HashMap<String,String> getNecessaryParamsWithoutCountryCode(Context context){
        // Removes the key from a freshly built map, so it affects only this call's result.
        HashMap<String,String>  params = getNecessaryParams(context);
        params.remove("country_code");
        return params;
    }
    /**
     * 获取通用的请求参数
     * @param context
     * @return
     */
    public static HashMap<String,String>  getNecessaryParams(Context context){
        // Returns a new map on each call. login_token is added only when the cached token is
        // non-empty. country_code, appVersionInfo and lang are put exactly as the caches return
        // them, even if null.
        HashMap<String,String>  params = new HashMap<>();
        String source = "android";
        params.put("source",source);
        String cityCode = AldanoCityCache.getInstance(context).getCityCode();
        params.put("country_code",cityCode);
        String appVersionInfo = AldanoUtils.getVersionName(context);
        params.put("appVersionInfo",appVersionInfo);
        String lang = AldanoCache.getInstance(context).getI18Language();
        params.put("lang",lang);
        String loginToken = AldanoUserLoginCache.getInstance(context).getLoginToken();
        if(!TextUtils.isEmpty(loginToken)){
            params.put("login_token",loginToken);
        }
        return params;
    }

    /**
     * 获取通用的web Url请求参数
     * @param context
     * @return
     */
    public static HashMap<String,String>  getWebUrlParams(Context context){
        // Differs from getNecessaryParams in the key names (version, token) and in always sending
        // a token, using the literal "empty_token" when none is cached.
        HashMap<String,String>  params = new HashMap<>();
        String source = "android";
        params.put("source",source);
        String cityCode = AldanoCityCache.getInstance(context).getCityCode();
        params.put("country_code",cityCode);
        String appVersionInfo = AldanoUtils.getVersionName(context);
        params.put("version",appVersionInfo);
        String lang = AldanoCache.getInstance(context).getI18Language();
        params.put("lang",lang);
        String loginToken = AldanoUserLoginCache.getInstance(context).getLoginToken();
        if(TextUtils.isEmpty(loginToken)){
            loginToken = "empty_token";
        }
        params.put("token",loginToken);
        return params;
    }

    public static Map<String, String> splitQuery(URL url) throws UnsupportedEncodingException {
        // Splits on & and on the first = of each pair, and decodes both sides as UTF-8 into an
        // insertion-ordered map. A pair with no = or with an empty value is dropped, and a
        // repeated key keeps its last value. For example, a=1&b=&c&a=2 gives {a=2}.
        Map<String, String> query_pairs = new LinkedHashMap<String, String>();
        String query = url.getQuery();
        if (TextUtils.isEmpty(query)){
            return query_pairs;
        }
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if(idx == -1){
                continue;
            }
            int length = pair.length();
            if(length > idx+1){
                query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
            }
        }
        return query_pairs;
    }

    /**
     * 拼接参数到URL上
     * @param url
     * @param params
     * @return
     */
    public static String appendParamsWithURL(String url,Map<String,String> params){
        // Appends each entry as key=value& after a ?, or after & when the URL already has a query.
        // Entries with an empty key or value are skipped, and values are written without URL
        // encoding. The final substring drops the trailing separator: "/path" with {a=1, b=""}
        // becomes "/path?a=1&" and then "/path?a=1". If every entry is skipped, "/path?" becomes
        // "/path".
        if(TextUtils.isEmpty(url)){
            return "";
        }
        if(params == null || params.size()==0){
            return url;
        }
        Iterator<Map.Entry<String,String>> iterator = params.entrySet().iterator();
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        if(url.contains("?")){
            builder.append("&");
        }else{
            builder.append("?");
        }
        while (iterator.hasNext()){
            Map.Entry<String,String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
                continue;
            }
            builder.append(key);
            builder.append("=");
            builder.append(value);
            builder.append("&");
        }

        return builder.length() > 0 ?builder.substring(0,builder.length() -1) : "";
    }
}
