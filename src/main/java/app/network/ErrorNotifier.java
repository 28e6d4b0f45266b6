package app.network;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.aldano.component.basiclib.bean.AldanoBaseCodeBean;
import com.aldano.component.network.AldanoNetworkError;
import com.aldano.gui.R;

import org.json.JSONObject;

import java.net.SocketTimeoutException;

import app.cache.UserCache;
import app.util.LogUtils;

/**
 * What the screens do with a failed or cancelled request. An error body comes in either envelope,
 * {"CODE":..,"MESSAGE":..} or {"status":{"code":..,"msg":..}}. Code A112 means the login is no
 * longer valid: the user is logged out and sent to the login screen. Any other message is shown;
 * without one, a timeout or network error text is.
 */
public class ErrorNotifier {

    public static final String TAG = "ErrorNotifier";
    public static final String LOGIN_ACTIVITY = "com.aldano.bizlogin.activity.AldanoLoginActivity";

    /**
     * A cancelled request is only logged; its screen gets no answer.
     */
    public static void notifyError(Object listener, String apiName, Throwable error) {
        LogUtils.logDebug(TAG, "cancelled " + apiName + " " + (error == null ? "" : error.getMessage()));
    }

    public static void handleThrowable(Context context, Throwable error) {
        if (context == null || error == null) {
            return;
        }
        LogUtils.logThrowable(error);
        AldanoBaseCodeBean codeBean = parseCodeBean(error);
        if (codeBean != null && "A112".equalsIgnoreCase(codeBean.getCODE())) {
            if (UserCache.getInstance().isLoggedIn()) {
                UserCache.getInstance().logout();
                context.sendBroadcast(new Intent("logout"));
                Intent login = new Intent().setClassName(context, LOGIN_ACTIVITY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(login);
            }
            return;
        }
        String message = codeBean == null ? null : codeBean.getMESSAGE();
        if (TextUtils.isEmpty(message)) {
            boolean timeout = error instanceof SocketTimeoutException || error.getCause() instanceof SocketTimeoutException;
            message = context.getString(timeout ? R.string.network_timeout : R.string.network_error);
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The code and message of the error body, or null when the error carries no JSON body.
     */
    public static AldanoBaseCodeBean parseCodeBean(Throwable error) {
        String body = error instanceof AldanoNetworkError ? ((AldanoNetworkError) error).getResponseData() : null;
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            AldanoBaseCodeBean bean = new AldanoBaseCodeBean();
            JSONObject status = json.optJSONObject("status");
            if (json.has("CODE") || status == null) {
                bean.setCODE(json.optString("CODE", null));
                bean.setMESSAGE(json.optString("MESSAGE", null));
            } else {
                bean.setCODE(status.optString("code", null));
                bean.setMESSAGE(status.optString("msg", null));
            }
            return bean;
        } catch (Exception e) {
            LogUtils.logThrowable(e);
            return null;
        }
    }
}
