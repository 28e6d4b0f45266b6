/*
 * Bridges Xiaomi push SDK callbacks to the MoEngage SDK. A successful registration token is
 * forwarded together with the app region. Message payloads are converted from JSON into a Bundle
 * before MoEngage gets them for payload, click and source handling. jsonToBundle is the shared
 * conversion step, and each public callback catches its own errors and logs them, so malformed
 * JSON is logged rather than thrown to the caller.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.moengage.mi.MoEMiPushHelper;
import com.moengage.pushbase.MoEPushHelper;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MiPushHandler {

    public String tag = "MiPushHelper";

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static MiPushHandler getInstance() {
        if (instance == null) {
            instance = new MiPushHandler();
        }
        return instance;
    }

    public static MiPushHandler instance = null;

    /**
     * Acts only on a register command with result code 0 whose first argument is a non-empty
     * token. Anything else is logged and ignored.
     */
    public void passPushToken(Context context, MiPushCommandMessage message) {
        try {
            LogUtils.logInfo(tag, "passPushToken() : Message:" + message.toString());
            String command = message.getCommand();
            if (!TextUtils.equals("register", command)) {
                LogUtils.logInfo(tag, "passPushToken() : Received command is not register command.");
                return;
            }
            if (message.getResultCode() != 0L) {
                LogUtils.logInfo(tag, "passPushToken() : Registration failed.");
                return;
            }
            List<String> commandArguments = message.getCommandArguments();
            if (commandArguments == null)
                return;
            // An empty argument list gives a null token, which the emptiness check below then
            // rejects.
            String token =
                    commandArguments.size() > 0 ? commandArguments.get(0) : null;
            if (TextUtils.isEmpty(token)) {
                LogUtils.logInfo(tag, "passPushToken() : Token is null or empty.");
                return;
            }
            String appRegion = MiPushClient.getAppRegion(context);
            LogUtils.logInfo(tag, "passPushToken() : App Region " + appRegion);
            setDataRegion(context, appRegion);
            MoEMiPushHelper.getInstance().passPushToken(context, token);
        } catch (Throwable e) {
            LogUtils.logError(tag, "passPushToken() : " + e);
        }
    }

    /**
     * Lower-cases the region reported by MiPushClient before handing it to MoEngage.
     */
    public void setDataRegion(Context context, String appRegion) {
        try {
            // A null region throws here; the error is caught and logged, and passPushToken still
            // passes the token.
            MoEMiPushHelper.getInstance().setDataRegion(context, appRegion.toLowerCase());
        } catch (Throwable e) {
            LogUtils.logError(tag, "setDataRegion() : " + e);
        }
    }

    /**
     * Ignores an empty payload or a JSON object with no keys; otherwise the flattened bundle is
     * reported as a click.
     */
    public void onNotificationClicked(Context context, MiPushMessage message) {
        try {
            LogUtils.logInfo(tag,"onNotificationClicked() : Notification clicked: $message");
            String payload = message.getContent();
            if (TextUtils.isEmpty(payload)) {
                return;
            }

            JSONObject jsonObject = new JSONObject(payload);
            Bundle bundle = jsonToBundle(jsonObject);
            // An empty bundle means the payload was "{}", so there is nothing to hand on.
            if (bundle.isEmpty()) {
                return;
            }
            MoEMiPushHelper.getInstance().onNotificationClicked(context, bundle);
        } catch (Throwable e) {
            LogUtils.logError(tag,"onNotificationClicked() : " + e);
        }
    }

    /**
     * Same parsing steps as onNotificationClicked, but the bundle is handed over as an incoming
     * payload.
     */
    public void passPushPayload(Context context,MiPushMessage message) {
        try {
            LogUtils.logInfo(tag,"passPushPayload() :"+message.toString());
            String payload = message.getContent();
            if(TextUtils.isEmpty(payload))
                return;
            JSONObject jsonObject = new JSONObject(payload);
            Bundle bundle = jsonToBundle(jsonObject);
            if(bundle.isEmpty())
                return;
            MoEMiPushHelper.getInstance().passPushPayload(context, bundle);
        } catch (Exception ex) {
            LogUtils.logError(tag, "passPushPayload() : " + ex);
        }
    }

    /**
     * Unlike the two methods above, this passes an empty bundle on as well.
     */
    public void logNotificationClick(Context context, MiPushMessage message) {
        try {
            LogUtils.logError(tag, "logNotificationClick() : ");

            String payload = message.getContent();
            if (TextUtils.isEmpty(payload)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(payload);
            Bundle bundle = jsonToBundle(jsonObject);
            MoEMiPushHelper.getInstance().logNotificationClick(context, bundle);
        } catch (Throwable e) {
            LogUtils.logError(tag, "logNotificationClick() : " + e);
        }
    }

    /**
     * Flattens only the top level. getString turns each value into text, so a nested object or
     * array arrives as its JSON string and a number as its digits; for example, {"id":5} gives the
     * string "5" under key id.
     */
    public static Bundle jsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String value = jsonObject.getString(key);
            bundle.putString(key, value);
        }
        return bundle;
    }

    /**
     * Returns false for an empty payload or any parsing failure; otherwise it returns MoEngage's
     * verdict on the flattened bundle.
     */
    public boolean isFromMoEngage(MiPushMessage message) {
        try {
            String payload = message.getContent();
            if (TextUtils.isEmpty(payload)) {
                return false;
            }
            JSONObject jsonObject = new JSONObject(payload);

            Bundle bundle = jsonToBundle(jsonObject);
            return MoEPushHelper.getInstance().isFromMoEngagePlatform(bundle);
        } catch (Throwable e) {
            LogUtils.logError(tag, "isFromMoEngagePlatform() : " + e);
            return false;
        }
    }
}
