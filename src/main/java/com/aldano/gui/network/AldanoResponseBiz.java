/*
 * Handles a failed request inside an activity. It reads the error's response body as lenient JSON
 * and reacts to its CODE and MESSAGE fields, and falls back to timeout or generic network-error UI
 * when there is no body. A CODE of A112 logs the user out through AldanoUserLoginCache, broadcasts
 * a "logout" intent and opens AldanoLoginActivity. Other codes show the server MESSAGE as a toast.
 */
package com.aldano.gui.network;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.aldano.gui.R;
import com.aldano.bizlogin.activity.AldanoLoginActivity;
import com.aldano.gui.cache.AldanoUserLoginCache;
import com.aldano.gui.utils.DialogUtils;
import com.aldano.gui.utils.JsonUtils;
import com.aldano.gui.utils.LogUtils;
import com.aldano.gui.utils.ToastUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.stream.JsonReader;

import java.io.StringReader;
import java.util.List;

/**
 * 处理 网络请求响应时的异常请求，如：CODE为A112的处理，CODE为A111的处理等
 */

public class AldanoResponseBiz {

    /**
     * 处理单个接口请求异常的情况
     * @param activity
     * @param error
     */
    public static void handleRequestFailure(AppCompatActivity activity,VolleyError error){
        // Null errors are ignored and not logged. Every other path ends at LogUtils.exception,
        // except the two returns in the A112 branch.
        if(error == null){
            return;
        }
        NetworkResponse data = error.networkResponse;
        // When the wrapped error has no response, this falls back to the cause's, provided the
        // cause is a VolleyError.
        if(data == null && error instanceof AldanoNetworkError && error.getCause() instanceof VolleyError){
            data = ((VolleyError)error.getCause()).networkResponse;
        }
        if(data != null){
            // The body is decoded with the platform default charset, and lenient parsing accepts
            // text that is not strict JSON. A result that is not a JsonObject, such as an array or
            // a bare string, shows nothing but is still logged.
            String jsonResponse = new String(data.data);
            JsonReader jsonReader = new JsonReader(new StringReader(jsonResponse));
            jsonReader.setLenient(true);
            JsonElement result = JsonUtils.fromJson(jsonReader,JsonElement.class);
            if(result instanceof JsonObject){
                JsonObject jsonObject = (JsonObject) result;
                if(jsonObject.has("CODE")){
                    JsonElement element = jsonObject.get("CODE");
                    if(!element.isJsonNull() ){
                        String code = element.getAsString();
                        if(code.equalsIgnoreCase("A112")){
                            //清空已有的登录数据，跳转到登录界面
                            if(!AldanoUserLoginCache.getInstance(activity).isLogin()){
                                return;
                            }
                            AldanoUserLoginCache.getInstance(activity).logout();
                            activity.sendBroadcast(new Intent("logout"));
                            //Activity队列处理
                            ActivityManager   activityManager  = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
                            if(activityManager != null){
                               // Checks only the top activity of the front task, and starts
                               // AldanoLoginActivity unless it is already on top, so a second
                               // login screen is not stacked on the first.
                               List< ActivityManager.RunningTaskInfo> runningTaskInfos =  activityManager.getRunningTasks(1);
                                if(runningTaskInfos != null && runningTaskInfos.size()>0 ){
                                    if(!runningTaskInfos.get(0).topActivity.getClassName().equalsIgnoreCase(AldanoLoginActivity.class.getName())){
                                        activity.startActivity(new Intent(activity,AldanoLoginActivity.class));
                                    }
                                }
                            }
                            return;
                        }else if(code.equalsIgnoreCase("A111")){
                        }
                    }
                }
                //通用错误处理
                JsonElement elementMsg = jsonObject.get("MESSAGE");
                if(elementMsg != null && !elementMsg.isJsonNull()){
                    String msg = elementMsg.getAsString();
                    if(!TextUtils.isEmpty(msg)){
                        ToastUtils.showToast(msg, Toast.LENGTH_LONG);
                    }
                }
            }
        }else if(error instanceof TimeoutError || error.getCause() instanceof TimeoutError){
            ToastUtils.showToast(activity.getString(R.string.network_timeout), Toast.LENGTH_LONG);
        }else{
            DialogUtils.showNetworkError(activity);
        }
        LogUtils.exception("AldanoResponseBiz",error);
    }

}
