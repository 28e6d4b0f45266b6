package com.quamera.nofsdk.request;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.netspay.host.OkhttpHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * Base of the card requests that go to the API gateway and may need the card PIN (check fund
 * availability, debit). The request is posted for the registered card; the gateway answers with
 * a response code: "00" is approved (the answer goes to the caller as the payload), "U9" asks for
 * the PIN (CFAPinActivity collects it and the request is sent again with the PIN block), any
 * other code is passed to the caller as the failure.
 */
public abstract class CFABase extends SyncBase {

    private static final String TAG = "com.quamera.nofsdk.request.CFABase";
    public static final String RESPONSE_APPROVED = "00";
    public static final String RESPONSE_PIN_REQUIRED = "U9";
    /** Failure code when no card is registered. */
    public static final String NO_CARD = "9994";
    /** Failure code when the gateway cannot be reached or answers nothing readable. */
    public static final String HOST_ERROR = "9999";

    public final String amount;
    public StatusCallback<String, String> callback;

    protected CFABase(String amount) {
        this.amount = amount;
    }

    /** The gateway operation, appended to the gateway URL ("/debit", "/cfa"). */
    protected abstract String getOperation();

    protected final void start(StatusCallback<String, String> cb, String pinBlock, String ks) throws ServiceNotInitializedException {
        if (!NofService.isInitialized()) {
            throw new ServiceNotInitializedException("The NOF Service has not been initialized");
        }
        this.callback = cb;
        NofService.setCFAInstance(this);
        new Thread(() -> send(pinBlock, ks)).start();
    }

    final void send(String pinBlock, String ks) {
        String code;
        String body = null;
        try {
            NOFCardData card = DB.getInstance().getFirstNOFCard();
            if (card == null) {
                finish(false, NO_CARD);
                return;
            }
            JsonObject request = new JsonObject();
            request.addProperty("message_type", getOperation().substring(1));
            request.addProperty("host_mid", NofService.getMid());
            request.addProperty("muid", NofService.getMuid());
            request.addProperty("uuid", NofService.getTroubleshootingId());
            request.addProperty("nof_card_id", card.getNofCardID());
            request.addProperty("amount", amount);
            if (pinBlock != null) {
                request.addProperty("pin_block", pinBlock);
                request.addProperty("ks", ks);
            }
            Map<String, String> headers = new HashMap<>();
            headers.put("keyId", NofService.getKeyId());
            OkhttpHelper http = new OkhttpHelper(new OkHttpClient.Builder()
                    .connectTimeout(NofService.TIMEOUT_CONNECT, TimeUnit.MILLISECONDS)
                    .readTimeout(NofService.TIMEOUT_READ, TimeUnit.MILLISECONDS)
                    .writeTimeout(NofService.TIMEOUT_WRITE, TimeUnit.MILLISECONDS).build());
            try (Response response = http.sendPostRequestSynchronous(NofService.getAxwayURL() + getOperation(),
                    null, headers, request.toString())) {
                body = response.body() != null ? response.body().string() : null;
            }
            JsonObject answer = body == null ? null : new Gson().fromJson(body, JsonObject.class);
            code = answer != null && answer.has("response_code") ? answer.get("response_code").getAsString() : HOST_ERROR;
        } catch (Exception e) {
            Logger2.logException(TAG, e);
            code = HOST_ERROR;
        }
        if (RESPONSE_APPROVED.equals(code)) {
            finish(true, body);
        } else if (RESPONSE_PIN_REQUIRED.equals(code) && pinBlock == null) {
            Intent intent = new Intent(NofService.getAppContext(), CFAPinActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            NofService.getAppContext().startActivity(intent);
        } else {
            finish(false, code);
        }
    }

    final void finish(boolean approved, String result) {
        NofService.setCFAInstance(null);
        Logger2.logDebug(TAG, getOperation() + " result " + approved);
        if (approved) {
            callback.success(result);
        } else {
            callback.failure(result);
        }
    }

    /** The PIN was entered: the request is sent again with the PIN block. */
    public void pinBlockSuccess(String pinBlock, int pinLength, String ks) {
        new Thread(() -> send(pinBlock, ks)).start();
    }

    public void pinBlockFailure(String status) {
        finish(false, status);
    }
}
