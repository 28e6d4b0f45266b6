/*
 * Runs NETS card payments, card binding and card deregistration through the NofService SDK and the
 * app's backend. Each public entry point first makes sure the SDK is initialized through initSdk,
 * which is guarded by the static initializing flag. It then invokes an SDK request and posts the
 * SDK's response string to the backend with postJson. The backend reply comes back through
 * onSuccess or onFailure and is routed by request tag to the bind-card or payment handler. Results
 * reach callers only through callbacks stored in instance fields by pay, bindCard or deregister,
 * so one instance serves one flow at a time.
 */
package com.aldano.bradetia.payment_tools;

import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.aldano.bradetia.bean.AldanoNETSPayBindCardResponseBean;
import com.aldano.bradetia.bean.DealsPaymentResponseBean;
import com.aldano.component.basiclib.AldanoBaseActivity;
import com.aldano.component.network.AldanoHTTPRequestListener;
import com.aldano.component.network.AldanoNetworkError;
import com.quamera.nofsdk.exception.ServiceAlreadyInitializedException;
import com.quamera.nofsdk.exception.ServiceNotInitializedException;
import com.quamera.nofsdk.request.Debit;
import com.quamera.nofsdk.request.Deregistration;
import com.quamera.nofsdk.request.NofService;
import com.quamera.nofsdk.request.Registration;
import com.quamera.nofsdk.request.StatusCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import netsconfig.NetsAppConfig;
import netsconfig.NetsHostConfig;
import netsconfig.NetsConfig;
import netsconfig.NetsAppConfigs;

import app.cache.UserCache;

import app.util.DialogUtils;
import app.util.LoadingDialogs;
import app.util.LogUtils;

import app.json.JsonUtils;

import app.network.ApiRequestHelper;
import app.network.ErrorNotifier;

import resources.R;

public class AldanoNETSPaymentProvider implements AldanoPaymentProvider, AldanoHTTPRequestListener {

    /**
     * Static, so every provider instance shares it. It stops a second initSdk call from reaching
     * NofService.initialize while an earlier call is still inside it. It is reset once initialize
     * returns, or when the SDK reports that it is already initialized.
     */
    public static AtomicBoolean initializing = new AtomicBoolean(false);
    public static final String PAYMENT_METHOD_KEY = "payment_method";

    /**
     * Shared state for the running flow. pay and bindCard set activity, which is then used for
     * dialogs, string lookups and the bind-card request. The callbacks below are read by the
     * notify methods, and each of those does nothing while its callback is null.
     */
    public AldanoBaseActivity activity;
    public AldanoPaymentModel paymentModel;
    public AldanoPaymentResultCallback resultCallback;
    public AldanoNETSBindCardResultCallback bindCardCallback;
    /**
     * Card id that pay reads from UserCache; it is sent as card_uid with the payment request.
     */
    public String cardUid;
    public AldanoNETSDeregistrationResultCallback deregistrationCallback;


    /**
     * Looks up a raw resource in the activity's package, using the name that NetsHostConfig
     * supplies. getIdentifier returns 0 when no such resource exists. The id is passed to
     * NofService.initialize.
     */
    public static int getRawResourceId(AldanoBaseActivity activity) {
        NetsHostConfig netsHostConfig = NetsHostConfig.getInstance();
        return activity.getResources().getIdentifier(netsHostConfig.getRawResourceName(),
                                                     "raw",
                                                     activity.getPackageName());
    }

    /**
     * Copies the chosen app config into the NETS singletons and preferences, then initializes the
     * SDK once. resultCallback is not called when the SDK is already initialized, when activity is
     * null, or when another call holds the initializing flag. Otherwise resultCallback gets the
     * SDK's own result, or success with an empty string on ServiceAlreadyInitializedException.
     */
    public static void initSdk(final AldanoBaseActivity activity, StatusCallback<String, String> resultCallback) {
        if (NofService.isInitialized() || activity == null) {
            return;
        }

        List<String> listAppConfigs = new ArrayList<>();
        NetsAppConfig[] arrayAppConfigs = NetsAppConfigs.loadConfigs(activity.getResources());
        for (NetsAppConfig appConfigs : arrayAppConfigs) {
            listAppConfigs.add(appConfigs.getTitle());
        }

        // The entry at index 3 is always used, so loadConfigs must return at least four configs or
        // this line throws ArrayIndexOutOfBoundsException.
        int INDEX = 3;
        NetsAppConfig appConfigs = arrayAppConfigs[INDEX];
        String mid = appConfigs.getMid();
        // Only the text before the first '|' is kept as the MID. For example, a mid of "111|222"
        // gives "111", and a mid without '|' is kept whole.
        String[] parts = mid.split("\\|");
        String indexMID = parts[0];
        NetsConfig.getInstance().setMid(indexMID);
        final String appTypeTitle = appConfigs.getAppTypeTitle();
        NetsConfig.getInstance().setAppTypeTitle(appTypeTitle);

        // The same config goes into both singletons. The host config later supplies the Axway
        // host, the API key and the raw resource name.
        NetsHostConfig.getInstance().setAppConfig(appConfigs);
        NetsConfig.getInstance().setAppConfig(appConfigs);

        // Stores the app type, title, MID, user id (muid) and host base type in default shared
        // preferences. Each write is an asynchronous apply.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("key_app_type", appConfigs.getAppType()).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("key_app_title", appConfigs.getTitle()).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("key_mid_data", NetsConfig.getInstance().getMid()).apply();
        // The muid is the cached user id. It must be set before the key_muid_data write below,
        // which reads it back from NetsConfig.
        NetsConfig.getInstance().setMuid(UserCache.getInstance().getUid());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("key_muid_data", NetsConfig.getInstance().getMuid()).apply();

        NetsConfig.getInstance().setHostBaseType(appConfigs.getHostBaseType());
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("key_host_base_type", NetsConfig.getInstance().getHostBaseType()).apply();
        LogUtils.logInfo("NETS_LOG", "################################");
        LogUtils.logInfo("NETS_LOG", "Environment details:\n" + NetsHostConfig.getInstance().getEnvironmentDetails());
        LogUtils.logInfo("NETS_LOG", "################################");
        LogUtils.logInfo("NETS_LOG", "################################");
        LogUtils.logInfo("NETS_LOG", "MID: " + NetsConfig.getInstance().getMid());
        LogUtils.logInfo("NETS_LOG", "MUUID: " + NetsConfig.getInstance().getMuuid());
        LogUtils.logInfo("NETS_LOG", "appConfig: " + appConfigs);
        LogUtils.logInfo("NETS_LOG", "################################");

        // Everything above runs on every call that passes the first check. Config and preferences
        // are therefore rewritten even when another call is already initializing.
        LogUtils.logInfo("NETS_LOG", "====================doInitialization====================");

        // Only one instance of initialization should be done
        if (initializing.get()) {
            LogUtils.logInfo("NETS_LOG", "Is already initializing");
            return;
        }
        // Set before any SDK call, so an initSdk call made while this one is running returns at
        // the check above.
        initializing.set(true);

        try {
            NetsHostConfig netsHostConfig = NetsHostConfig.getInstance();
            LogUtils.logInfo("NETS_LOG", "################################");
            LogUtils.logInfo("NETS_LOG", "Environment details:\n" + netsHostConfig.getEnvironmentDetails());
            LogUtils.logInfo("NETS_LOG", "################################");
            LogUtils.logInfo("NETS_LOG", "################################");
            LogUtils.logInfo("NETS_LOG", "MID: " + NetsConfig.getInstance().getMid());
            LogUtils.logInfo("NETS_LOG", "MUUID: " + NetsConfig.getInstance().getMuuid());
            LogUtils.logInfo("NETS_LOG", "################################");
            // When the SDK is already initialized at this point, the flag is cleared and
            // resultCallback is not called.
            if (NofService.isInitialized()) {
                LogUtils.logInfo("NETS_LOG", "isInitialized: true");
                initializing.set(false);
            } else {
                // The SDK debuggable mode follows the app's debuggable flag.
                NofService.setSdkDebuggable((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                // Client id and secret come from the NetsConfig credentials, and the Axway host
                // and API key come from the host config. All four are passed to
                // NofService.initialize, together with the key data and the raw resource id.
                String testClientID = NetsConfig.getInstance().getCredentials().getClientId();
                String testClientSecret = NetsConfig.getInstance().getCredentials().getClientSecret();
                String testAxwayHost = netsHostConfig.getAxwayHost();
                String testAxwayAPIKey = netsHostConfig.getAxwayApiKey();
                // Falls back to a logging-only callback when none is given
                NofService.initialize(activity, testAxwayHost, testAxwayAPIKey, testClientID, testClientSecret,
                                      NetsConfig.getInstance().getKeyData(), getRawResourceId(activity),
                                      Objects.requireNonNullElseGet(resultCallback, () -> createInitCallback()));

                // The flag covers only the synchronous initialize call; the outcome is reported
                // through the StatusCallback.
                initializing.set(false);
            }
        } catch (ServiceAlreadyInitializedException e) {
            initializing.set(false);
            if (resultCallback != null) {
                resultCallback.success("");
            }
        }
    }

    // MARK AldanoPaymentProvider
    @Override
    public void pay(AldanoBaseActivity aldanoBaseActivity, AldanoPaymentModel aldanoPaymentModel, AldanoPaymentResultCallback resultCallback) {
        // If any argument is null, the method returns without calling resultCallback, so the
        // caller gets no result at all.
        if (aldanoBaseActivity == null || aldanoPaymentModel == null || resultCallback == null) {
            return;
        }

        // These must be set before the debit starts, because the SDK and network callbacks read
        // paymentModel, activity and resultCallback later.
        this.paymentModel = aldanoPaymentModel;
        this.activity = aldanoBaseActivity;
        this.resultCallback = resultCallback;

        // A debit needs the card id that handleBindCardResponse stores after a successful bind. A
        // null or empty id fails at once, without touching the SDK.
        String cardUid = UserCache.getInstance().getNetsCardId();
        if (!TextUtils.isEmpty(cardUid)) {
            this.cardUid = cardUid;

            // The price string is passed as is; doDebit converts it to a twelve-digit cent amount.
            initSdkThenDebit(paymentModel.getPrice());
        } else {
            LogUtils.logInfo("NETS_LOG", "Pay failed,card ID is empty");
            notifyPaymentFailure("Card ID can't be Null");
        }
    }

    @Override
    public void onSuccess(String tag, String json) {
        LogUtils.logInfo("NETS_LOG", "onSuccess " + tag);
        if ("api_Pay_Payment_Pay_Bind_Card".equals(tag)) {
            handleBindCardResponse(json);
        } else if ("api_Pay_Payment_Pay".equals(tag)) {
            LoadingDialogs.dismissLoading(activity);
            handlePaymentResponse(json);
        }
    }

    @Override
    public void onFailure(String tag, AldanoNetworkError error) {
        LogUtils.logInfo("NETS_LOG", "onFailure " + tag + " " + error.toString());

        if ("api_Pay_Payment_Pay_Bind_Card".equals(tag)) {
            notifyBindCardFailure(error.toString());
        } else if ("api_Pay_Payment_Pay".equals(tag)) {
            LoadingDialogs.dismissLoading(activity);
            notifyPaymentFailure(error.toString());
        }
    }

    @Override
    public void onCancel(String tag, AldanoNetworkError error) {
        ErrorNotifier.notifyError(this, tag, error);
    }

    // MARK Public Methods
    public void deregister(final AldanoBaseActivity activity, AldanoNETSDeregistrationResultCallback callback) {
        deregistrationCallback = callback;
        if (!NofService.isInitialized()) {
            LogUtils.logInfo("NETS_LOG", "!NofService.isInitialized()");
            final AlertDialog alertDialog = DialogUtils.createAlertDialog(activity, "",
                                                                          "Please wait...NETS SDK Initialization..",
                                                                          "", "", false, true,
                                                                          null, null, null);
            alertDialog.show();

            initSdk(activity, new StatusCallback<String, String>() {
                @Override
                public void success(String data) {
                    alertDialog.dismiss();
                    LogUtils.logInfo("NETS_LOG", "Init Success");
                    runDeregistration(AldanoNETSPaymentProvider.this, activity, callback);
                }

                @Override
                public void failure(String error) {
                    alertDialog.dismiss();
                    failDeregistration(AldanoNETSPaymentProvider.this, error);
                    LogUtils.logInfo("NETS_LOG", "Init Failure: " + error);
                }
            });
        } else {
            doDeregistration(activity, callback);
        }
    }

    /**
     * Starts the card-binding chain: SDK init if needed, then Registration, then a backend post of
     * the SDK response, then handleBindCardResponse. activity is stored because the bind request
     * and the response handler both use it.
     */
    public void bindCard(AldanoBaseActivity activity, AldanoNETSBindCardResultCallback callback) {
        bindCardCallback = callback;
        this.activity = activity;

        if (!NofService.isInitialized()) {
            LogUtils.logInfo("NETS_LOG", "!NofService.isInitialized()");
            final AlertDialog alertDialog = DialogUtils.createAlertDialog(activity, "",
                                                                          "Please wait...NETS SDK Initialization..",
                                                                          "", "", false, true,
                                                                          null, null, null);
            alertDialog.show();

            initSdk(activity, new StatusCallback<String, String>() {
                @Override
                public void success(String data) {
                    alertDialog.dismiss();
                    LogUtils.logInfo("NETS_LOG", "Init Success");
                    runRegistration(AldanoNETSPaymentProvider.this);
                }

                @Override
                public void failure(String error) {
                    // The error "9000" also dismisses the wait dialog and reports the failure.
                    if ("9000".equalsIgnoreCase(error)) {
                        alertDialog.dismiss();
                        failBindCard(AldanoNETSPaymentProvider.this, error);
                        return;
                    }
                    alertDialog.dismiss();
                    failBindCard(AldanoNETSPaymentProvider.this, error);
                    LogUtils.logInfo("NETS_LOG", "Init Failure: " + error);
                }
            });
        } else {
            doRegistration();
        }
    }

    /**
     * Invokes the SDK Deregistration while a progress dialog is shown. The outcome is recorded in
     * shared preferences as key_deregistration_ok "1" or "0". Any exception while building or
     * invoking the request goes to notifyDeregistrationFailure instead.
     */
    public final void doDeregistration(AldanoBaseActivity activity, AldanoNETSDeregistrationResultCallback callback) {
        deregistrationCallback = callback;
        try {
            Deregistration deregistration = new Deregistration();
            final AlertDialog alertDialog = DialogUtils.createAlertDialog(activity, "",
                                                                          activity.getString(R.string.my_reservations_animation_text),
                                                                          "", "", false, true,
                                                                          null, null, null);
            alertDialog.show();

            // This is a raw StatusCallback, so data and error arrive as Object; the error's
            // toString() becomes the failure message.
            deregistration.invoke(new StatusCallback(){
                @Override
                public void success(Object data) {
                    LogUtils.logInfo("NETS_LOG", "doDeregistration success");
                    alertDialog.dismiss();
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("key_deregistration_ok", "1").apply();
                    if (deregistrationCallback != null) {
                        deregistrationCallback.onDeregistrationResultCallback(true, "");
                    }
                }

                @Override
                public void failure(Object error) {
                    LogUtils.logInfo("NETS_LOG", "doDeregistration failure");
                    alertDialog.dismiss();
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("key_deregistration_ok", "0").apply();
                    failDeregistration(AldanoNETSPaymentProvider.this, error.toString());
                }
            });
        } catch (Exception e) {
            LogUtils.logErrorMessage(e);
            notifyDeregistrationFailure(e.toString());
        }
    }

    /**
     * Registers the MID set by initSdk together with the cached user id, without showing a dialog.
     * The SDK response message becomes the payload of the bind-card request unchanged. If the SDK
     * is not initialized, this is reported as a bind-card failure.
     */
    public final void doRegistration() {
        try {
            String MID = NetsConfig.getInstance().getMid();
            String MUID = UserCache.getInstance().getUid();

            Registration registration = new Registration(MID, MUID);
            registration.invoke(new StatusCallback<String, String>() {
                @Override
                public void success(String responseMessage) {
                    LogUtils.logInfo("NETS_LOG", "Registration Was Success");
                    runBindCard(AldanoNETSPaymentProvider.this, responseMessage);
                }

                @Override
                public void failure(String errorMessage) {
                    failBindCard(AldanoNETSPaymentProvider.this, errorMessage);
                    LogUtils.logInfo("NETS_LOG", "Registration Was Failure: " + errorMessage);
                }
            });
        } catch (ServiceNotInitializedException e) {
            notifyBindCardFailure(e.toString());
        }
    }

    /**
     * Debits the given amount, initializing the SDK first when it is not ready. An init error of
     * "9000" is reported as a failure, just as in bindCard.
     */
    public final void initSdkThenDebit(final String amount) {
        if (!NofService.isInitialized()) {
            LogUtils.logInfo("NETS_LOG", "!NofService.isInitialized()");
            final AlertDialog alertDialog = DialogUtils.createAlertDialog(activity, "",
                                                "Please wait...NETS SDK Initialization..",
                                                "", "", false, true,
                                                null, null, null);
            alertDialog.show();

            initSdk(activity, new StatusCallback<String, String>() {
                @Override
                public void success(String data) {
                    alertDialog.dismiss();
                    LogUtils.logInfo("NETS_LOG", "Init Success");
                    // amount is still the raw price string here; doDebit does the formatting.
                    runDebit(AldanoNETSPaymentProvider.this, amount);
                }

                @Override
                public void failure(String error) {
                    if ("9000".equalsIgnoreCase(error)) {
                        alertDialog.dismiss();
                        failPayment(AldanoNETSPaymentProvider.this, error);
                        return;
                    }
                    alertDialog.dismiss();
                    failPayment(AldanoNETSPaymentProvider.this, error);
                    LogUtils.logInfo("NETS_LOG", "Init Failure: " + error);
                }
            });
        } else {
            doDebit(amount);
        }
    }

    /**
     * Converts the price to cents, shows a progress dialog and invokes the SDK Debit. On success
     * the SDK response becomes the payload of the payment request; on failure the SDK message goes
     * to resultCallback. activity must be non-null, because the dialog and the string lookup use
     * it.
     */
    public final void doDebit(final String amount) {
        LogUtils.logInfo("NETS_LOG", "doDebit");
        final String amountInCents = formatAmountInCents(amount);
        LogUtils.logInfo("NETS_LOG", "doDebit amountInCents " + amountInCents);

        final String message = activity.getString(R.string.my_reservations_animation_text);
        final AlertDialog alertDialog = DialogUtils.createAlertDialog(activity, "", message, "",
                                                                      "", false, true, null, null, null);
        alertDialog.show();


        // The Debit is built before the try block; only invoke is caught for
        // ServiceNotInitializedException.
        Debit debit = new Debit(amountInCents);
        try {
            debit.invoke(new StatusCallback<String, String>() {
                @Override
                public void success(String responseMessage) {
                    LogUtils.logInfo("NETS_LOG", "doDebit success");
                    alertDialog.dismiss();
                    runPayment(AldanoNETSPaymentProvider.this, responseMessage);
                }

                @Override
                public void failure(String errorMessage) {
                    LogUtils.logInfo("NETS_LOG", "doDebit failure " + errorMessage);
                    alertDialog.dismiss();
                    failPayment(AldanoNETSPaymentProvider.this, errorMessage);
                }
            });
        } catch (ServiceNotInitializedException e) {
            notifyPaymentFailure(e.toString());
        }
    }

    /**
     * Returns the amount as a zero-padded, twelve-digit count of cents, or "-1" for a null or
     * empty amount. DecimalFormat rounds any extra decimals half-even by default. Double.valueOf
     * throws NumberFormatException on non-numeric text. More than twelve digits make the substring
     * end index negative, so substring throws.
     */
    public final String formatAmountInCents(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT));
            String formatted = df.format(Double.valueOf(amount));
            // Removing the dot only yields cents when the formatter's decimal separator is '.'.
            // The DecimalFormat uses root locale symbols, whose decimal separator is '.'.
            formatted = formatted.replaceAll("\\.", "");

            // Prepends (12 minus the digit count) zeros taken from this prefix. For example,
            // "12.5" becomes "12.50", then "1250", which has four digits, so eight zeros are
            // added: "000000001250".
            String prefix = "000000000000";
            return prefix.substring(0, (12 - formatted.length())) + formatted;
        } else {
            return "-1";
        }
    }

    /**
     * Runs the debit again, passing two extra values to the SDK Debit and showing no progress
     * dialog. The cent amount is stored in NetsConfig first. As in doDebit, success posts a new
     * payment request, so that reply also goes through handlePaymentResponse.
     */
    public final void debitWithPin(final String amount, String pin, String c52) {
        final String amountInCents = formatAmountInCents(amount);
        NetsConfig.getInstance().setAmountInCents(amountInCents);

        LogUtils.logInfo("NETS_LOG", "Debit amountInCents: " + amountInCents);

        Debit debit = new Debit(amountInCents, pin, c52);
        try {
            debit.invoke(new StatusCallback<String, String>() {
                @Override
                public void success(String responseMessage) {
                    LogUtils.logInfo("NETS_LOG", "Debit WIth PIN Cryptogram Success");
                    runPayment(AldanoNETSPaymentProvider.this, responseMessage);
                }

                @Override
                public void failure(String errorMessage) {
                    LogUtils.logInfo("NETS_LOG", "Was Failure: " + errorMessage);
                    failPayment(AldanoNETSPaymentProvider.this, errorMessage);
                }
            });
        } catch (ServiceNotInitializedException e) {
            notifyPaymentFailure(e.toString());
        }
    }

    /**
     * Posts the SDK registration payload with payment method "nets", adding the user id as uid
     * only when it is non-empty. The reply is routed back to handleBindCardResponse by the tag
     * api_Pay_Payment_Pay_Bind_Card.
     */
    public final void sendBindCardRequest(String responseMessage) {
        Map<String, Object> params = new HashMap<>();
        params.put("payment_method", "nets");
        params.put("payload", responseMessage);

        String muid = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(muid)) {
            params.put("uid", muid);
        }

        ApiRequestHelper.getInstance().postJson(activity, "api_Pay_Payment_Pay_Bind_Card", params, this);
    }

    /**
     * Shows the loading dialog that onSuccess or onFailure dismisses, then posts the payment id,
     * the SDK payload and the card id. The user id is added here under the key muid, whereas the
     * bind-card request uses uid. paymentModel must already be set by pay.
     */
    public final void sendPaymentRequest(String responseMessage) {
        LoadingDialogs.showDefaultLoading(activity);
        Map<String, Object> params = new HashMap<>();
        params.put("payment_id", paymentModel.getPaymentId());
        params.put("payload", responseMessage);
        params.put("card_uid", cardUid);

        String muid = UserCache.getInstance().getUid();
        if (!TextUtils.isEmpty(muid)) {
            params.put("muid", muid);
        }

        // Only the parameter names are logged, not the payload or the ids.
        LogUtils.logInfo("NETS_LOG", "API_PAY_PAYMENT_PAY request " + params.keySet());
        ApiRequestHelper.getInstance().postJson(null, "api_Pay_Payment_Pay", params, this);
    }

    /**
     * The callback is only told of success when status 200 comes with a result that has a
     * non-empty first-8 hash. Every other outcome, including exceptions, produces a failure.
     */
    public final void handleBindCardResponse(String json) {
        LogUtils.logInfo("NETS_LOG", "API_PAY_PAYMENT_PAY_BIND_CARD request onSuccess");
        try {
            AldanoNETSPayBindCardResponseBean baseBean = JsonUtils.fromJson(json,
                                                                     AldanoNETSPayBindCardResponseBean.class);
            if (baseBean != null) {
                if (baseBean.getStatus() != null) {
                    // Success
                    if ("200".equals(baseBean.getStatus().getCode())) {
                        AldanoNETSPayBindCardResponseBean.BindCardResultBean resultBody = baseBean.getResult();
                        if (resultBody != null) {
                            UserCache userCache = UserCache.getInstance();
                            if (!TextUtils.isEmpty(resultBody.getFirst_8_muid_hash())) {
                                // The first-8 hash is stored as the NETS card id, which pay later
                                // reads to decide whether a debit can start.
                                userCache.setNetsCardId(resultBody.getFirst_8_muid_hash());
                                userCache.setNetsCardLast4Digits(resultBody.getLast_4_digits());
                                userCache.setNetsCardBank(resultBody.getBrand());

                                String expiryDate = resultBody.getExpiry_date();
                                // The stored expiry is display text: the string resource, a space,
                                // then the server value. A null expiry is therefore stored as
                                // "null".
                                String msgExpiry = activity.getString(R.string.mini_list_expires_on)
                                        + " " + expiryDate;
                                userCache.setNetsCardExpireDate(msgExpiry);
                                userCache.setUserRegisteredNetsCard(true);

                                if (bindCardCallback != null) {
                                    bindCardCallback.onBindCardResultCallback(true, null);
                                }
                                // Returning here skips the generic failure below. Every path that
                                // does not reach this line ends in "Bind card failed" or in the
                                // exception text.
                                return;
                            }
                        }
                    }
                }
            }
            notifyBindCardFailure("Bind card failed");
        } catch (Exception e) {
            notifyBindCardFailure(e.toString());
        }
    }

    /**
     * A null bean or status returns silently. Only result code "00" reports success. For code U9,
     * the debit is retried with a PIN cryptogram; any other code or status reports a failure.
     */
    public final void handlePaymentResponse(String json) {
        try {
            DealsPaymentResponseBean baseBean = JsonUtils.fromJson(json, DealsPaymentResponseBean.class);
            if (baseBean == null || baseBean.getStatus() == null) {
                return;
            }

            // Success
            if ("200".equals(baseBean.getStatus().getCode())) {
                // getResult() is not null-checked. A null result throws NullPointerException,
                // which the catch reports as a failure.
                if ("00".equalsIgnoreCase(baseBean.getResult().getCode())) {
                    if (resultCallback != null) {
                        AldanoPaymentResult result = new AldanoPaymentResult();
                        result.setCode(AldanoPaymentResult.PaymentResult.SUCCESS);
                        resultCallback.onPaymentResult(result);
                    }
                } else if ("U9".equalsIgnoreCase(baseBean.getResult().getCode())) {
                    String extras = baseBean.getResult().getExtra();
                    // The result code (U9 at this point) and the extra are passed to debitWithPin
                    // in its pin and c52 positions, together with the original price.
                    String rc = baseBean.getResult().getCode();

                    debitWithPin(paymentModel.getPrice(), rc, extras);
                } else {
                    notifyPaymentFailure("Payment failed: " + baseBean.getResult().getCode());
                }
            } else {
                notifyPaymentFailure("Payment failed: " + baseBean.getStatus().getCode());
            }
        } catch (Exception e) {
            notifyPaymentFailure(e.toString());
        }
    }

    /**
     * Each notify method does nothing while its callback is null, so a failure that occurs before
     * its callback is stored is dropped.
     */
    public final void notifyBindCardFailure(String msg) {
        if (bindCardCallback != null) {
            bindCardCallback.onBindCardResultCallback(false, msg);
        }
    }

    public final void notifyDeregistrationFailure(String msg) {
        if (deregistrationCallback != null) {
            deregistrationCallback.onDeregistrationResultCallback(false, msg);
        }
    }

    public final void notifyPaymentFailure(String msg) {
        if (resultCallback != null) {
            // A failure result carries a message, but the success result built in
            // handlePaymentResponse does not.
            AldanoPaymentResult result = new AldanoPaymentResult();
            result.setCode(AldanoPaymentResult.PaymentResult.FAIL);
            result.setMsg(msg);

            resultCallback.onPaymentResult(result);
        }
    }

    /**
     * Logging-only callback that initSdk uses when the caller passes none; it reports to no flow.
     */
    public static StatusCallback createInitCallback() {
        return new StatusCallback<String, String>() {
            @Override
            public void success(String s) {
                LogUtils.logInfo("NETS_LOG", "doInitialization: success");
            }

            @Override
            public void failure(String s) {
                LogUtils.logInfo("NETS_LOG", "doInitialization: failure " + s);
            }
        };
    }

    /**
     * These static forwarders are what the anonymous SDK callbacks call. Each one only delegates
     * to the matching instance method on nets, which must be non-null.
     */
    public static void runDebit(final AldanoNETSPaymentProvider nets, final String amount) {
        nets.doDebit(amount);
    }

    public static void runDeregistration(final AldanoNETSPaymentProvider nets,
                                          final AldanoBaseActivity activity,
                                          final AldanoNETSDeregistrationResultCallback callback) {
        nets.doDeregistration(activity, callback);
    }

    public static void failBindCard(final AldanoNETSPaymentProvider nets, final String msg) {
        nets.notifyBindCardFailure(msg);
    }

    public static void failDeregistration(final AldanoNETSPaymentProvider nets, final String msg) {
        nets.notifyDeregistrationFailure(msg);
    }

    public static void runRegistration(final AldanoNETSPaymentProvider nets) {
        nets.doRegistration();
    }

    public static void failPayment(final AldanoNETSPaymentProvider nets, String msg) {
        nets.notifyPaymentFailure(msg);
    }

    public static void runPayment(final AldanoNETSPaymentProvider nets, String responseMessage) {
        nets.sendPaymentRequest(responseMessage);
    }

    public static void runBindCard(final AldanoNETSPaymentProvider nets, String responseMessage) {
        nets.sendBindCardRequest(responseMessage);
    }

    /**
     * Bind result: succeed is true with a null msg, or false with the failure text.
     */
    public interface AldanoNETSBindCardResultCallback {
        void onBindCardResultCallback(boolean succeed, String msg);
    }

    /**
     * Deregistration result: succeed is true with an empty msg, or false with the SDK error or
     * exception text.
     */
    public interface AldanoNETSDeregistrationResultCallback {
        void onDeregistrationResultCallback(boolean succeed, String msg);
    }
}
