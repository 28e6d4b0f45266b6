/*
 * Runs the payment screen's server calls and publishes their results as LiveData. Each request
 * method builds a parameter map with populateCommonParams and reads the payment provider from the
 * biz content string. It then subscribes to a poster's Observable. Results are routed to
 * onPaymentMethodsResponse, onPaymentResponse or onPaymentDetailsResponse. These parse the JSON
 * and push a bean or an error message with postValue, which accepts calls from background threads.
 * Failures from payment methods and payments go to errorData, and failures from payment details go
 * to detailsErrorData. The submit and handle methods only hand their arguments to analytics
 * trackers and send no request.
 */
package com.aldano.biztools.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.aldano.biztools.bean.AldanoMiniProgramPaymentBizContentBean;
import com.aldano.biztools.bean.AldanoMiniProgramPaymentMethodsResponseBean;
import com.aldano.biztools.bean.AldanoMiniProgramPaymentPayResponseBean;
import com.aldano.biztools.bean.webentity.StoredPaymentMethod;
import com.aldano.biztools.repository.ContextWrapper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import app.payment3.CardPaymentPoster;
import app.payment3.GooglePayPoster;
import app.payment3.PaymentDetailsReporter;
import app.payment3.PaymentErrorReporter;
import app.payment3.PaymentMethodsRequest;
import app.payment3.PaymentParser;
import app.payment3.PaymentPoster;
import app.payment3.SimplePaymentPoster;
import app.payment3.StoredIntReader;

import app.payment.analytics.ApiResponseTracker;
import app.payment.analytics.BankVerifyTracker;
import app.payment.analytics.NewPaymentMethodClickTracker;
import app.payment.analytics.PayClickTracker;
import app.payment.analytics.PayWithNewCardTracker;
import app.payment.analytics.PaymentDoneTracker;
import app.payment.analytics.SavedCardSummaryFormatter;
import app.payment.analytics.SelectCardTracker;
import app.payment.analytics.ViewPaymentMethodTracker;

import app.util.LogUtils;

import app.json.JsonUtils;

import app.cache.ConfigurationCache;

import app.network.EntryApiConfig;

/**
 * Screens observe the public LiveData fields; the request methods fill them.
 */
public class PaymentMethodsViewModel extends ViewModel {

    // each pair of fields refers to the same live data instance
    public MutableLiveData<AldanoMiniProgramPaymentMethodsResponseBean> methodsResponseData;
    public final MutableLiveData<AldanoMiniProgramPaymentMethodsResponseBean> methodsResponse = methodsResponseData = new MutableLiveData<>();
    public MutableLiveData<List<StoredPaymentMethod>> storedMethodsData;
    public final MutableLiveData<List<StoredPaymentMethod>> storedMethods = storedMethodsData = new MutableLiveData<>();
    public MutableLiveData<AldanoMiniProgramPaymentBizContentBean> bizContentData;
    public final MutableLiveData<AldanoMiniProgramPaymentBizContentBean> bizContent = bizContentData = new MutableLiveData<>();
    public MutableLiveData<StoredPaymentMethod> selectedMethodData;
    public final MutableLiveData<StoredPaymentMethod> selectedMethod = selectedMethodData = new MutableLiveData<>();
    public MutableLiveData<AldanoMiniProgramPaymentPayResponseBean.PayDetailsBean> payResultData;
    public final MutableLiveData<AldanoMiniProgramPaymentPayResponseBean.PayDetailsBean> payResult = payResultData = new MutableLiveData<>();
    public MutableLiveData<AldanoMiniProgramPaymentPayResponseBean.PayDetailsBean> paymentDetailsData;
    public final MutableLiveData<AldanoMiniProgramPaymentPayResponseBean.PayDetailsBean> paymentDetails = paymentDetailsData = new MutableLiveData<>();
    /**
     * These three error fields are not final. Assigning one again would leave the Data twin
     * pointing at the old instance, and errors would stop reaching observers of the new one.
     */
    public MutableLiveData<String> errorData;
    public MutableLiveData<String> error = errorData = new MutableLiveData<String>();
    public MutableLiveData<String> paymentErrorData;
    public MutableLiveData<String> paymentError = paymentErrorData = new MutableLiveData<String>();
    public MutableLiveData<String> detailsErrorData;
    public MutableLiveData<String> detailsError = detailsErrorData = new MutableLiveData<String>();
    /**
     * Replaced by a new parser on every parse call, so it always holds the parser from the most
     * recent call.
     */
    public PaymentParser bizContentParser;
    /**
     * Prefix for debug log lines from this flow.
     */
    public String logTag = "PAYMENTFLOW = ";

    /**
     * Despite the name, it only records a new-payment-method click event, along with the stored
     * methods summarised as formatted text.
     */
    public void submitStoredMethodPayment(final AldanoMiniProgramPaymentBizContentBean bizContentBean, final List<StoredPaymentMethod> storedPaymentMethods) {
        NewPaymentMethodClickTracker tracker = new NewPaymentMethodClickTracker();
        String formatted = buildStoredMethodsJson(storedPaymentMethods);
        tracker.trackNewPaymentMethodClick(bizContentBean, storedPaymentMethods, formatted);
    }

    /**
     * Only records a pay-with-new-card event for the given data map. No payment is posted.
     */
    public void submitMapPayment(final AldanoMiniProgramPaymentBizContentBean bizContentBean, final Map<String, Object> dataMap) {
        PayWithNewCardTracker tracker = new PayWithNewCardTracker();
        tracker.trackPayWithNewCard(bizContentBean, dataMap);
    }

    /**
     * Only records a view-payment-methods event. It passes both the stored-method summary built
     * here and the caller's formatted string.
     */
    public void submitTokenPayment(AldanoMiniProgramPaymentBizContentBean bizContentBean, List<StoredPaymentMethod> storedPaymentMethods, String formatted) {
        ViewPaymentMethodTracker vpTracker = new ViewPaymentMethodTracker();
        vpTracker.trackViewPaymentMethods(bizContentBean, storedPaymentMethods, buildStoredMethodsJson(storedPaymentMethods), formatted);
    }

    /**
     * Only records a bank-verification event for the given provider and method.
     */
    public void submitPaymentDetailsWithProvider(AldanoMiniProgramPaymentBizContentBean bizContentBean, String provider, String method) {
        BankVerifyTracker bankVerifyTracker = new BankVerifyTracker();
        bankVerifyTracker.trackBankVerify(bizContentBean, provider, method);
    }

    /**
     * Only records a card-selection event.
     */
    public void submitSelectedStoredMethod(AldanoMiniProgramPaymentBizContentBean bizContentBean, StoredPaymentMethod selected) {
        SelectCardTracker selectCardTracker = new SelectCardTracker();
        selectCardTracker.trackSelectCard(bizContentBean, selected);
    }

    /**
     * Only records a payment-done event with the new-payment flag and the result status.
     */
    public void submitPaymentWithFlag(AldanoMiniProgramPaymentBizContentBean bizContentBean, boolean isNewPayment, String resultStatus) {
        PaymentDoneTracker doneTracker = new PaymentDoneTracker();
        doneTracker.trackPaymentDone(bizContentBean, isNewPayment, resultStatus);
    }

    /**
     * Only records a pay-click event for the stored method.
     */
    public void submitRecurringPayment(AldanoMiniProgramPaymentBizContentBean bizContentBean, StoredPaymentMethod storedBean) {
        PayClickTracker tracker = new PayClickTracker();
        tracker.trackPayClick(bizContentBean, storedBean);
    }

    /**
     * Error path for fetchPaymentMethods: logs the throwable and posts its message, which may be
     * null, to errorData.
     */
    private void logMethodsError(Throwable throwable) throws Throwable {
        LogUtils.logDebugMessage(this.logTag + throwable);
        this.errorData.postValue(throwable.getMessage());
    }

    /**
     * Forwards the details and biz content to the API-response tracker.
     */
    public void handleApiResponse(AldanoMiniProgramPaymentPayResponseBean.PayDetailsBean detailsBean, AldanoMiniProgramPaymentBizContentBean bizContentBean) {
        ApiResponseTracker.trackApiResponse(detailsBean, bizContentBean);
    }

    /**
     * Despite the name, it records an API-error event for the cached order id.
     */
    public void handleCachedPayment(String cachedOrderId, AldanoMiniProgramPaymentBizContentBean bizContentBean) {
        ApiResponseTracker.trackApiError(cachedOrderId, bizContentBean);
    }

    /**
     * Selects the app id from the production flag: production gives "AlipayAldanoSG", any other
     * mode gives "AldanoTest".
     */
    public String getPaymentAppId() {
        boolean isProd = EntryApiConfig.getInstance().isProductionMode();
        return isProd ? "AlipayAldanoSG" : "AldanoTest";
    }

    /**
     * Error path for requestPaymentWithToken. It logs the throwable and posts its message to
     * errorData.
     */
    private void onPayWithTokenError(Throwable throwable) throws Throwable {
        LogUtils.logDebugMessage(this.logTag + throwable);
        this.errorData.postValue(throwable.getMessage());
    }

    /**
     * Error path for requestSimplePayment. It logs the throwable and posts its message to
     * errorData.
     */
    private void onPayWithStoredError(Throwable throwable) throws Throwable {
        LogUtils.logDebugMessage(this.logTag + throwable);
        this.errorData.postValue(throwable.getMessage());
    }

    /**
     * Error path for requestPaymentWithStoredMethod. It logs the throwable and posts its message
     * to errorData.
     */
    private void onPayWithMethodError(Throwable throwable) throws Throwable {
        LogUtils.logDebugMessage(this.logTag + throwable);
        this.errorData.postValue(throwable.getMessage());
    }

    private void onPaymentMethodsResponse(String response) throws Throwable {
        LogUtils.logDebugMessage(this.logTag + " reponse = " + response);
        // An empty or null response posts null, so observers still get a value and must handle a
        // missing bean.
        if (!TextUtils.isEmpty(response)) {
            AldanoMiniProgramPaymentMethodsResponseBean baseResponse = JsonUtils.fromJson(response, AldanoMiniProgramPaymentMethodsResponseBean.class);
            this.methodsResponseData.postValue(baseResponse);
        } else {
            this.methodsResponseData.postValue(null);
        }
    }

    /**
     * Error path for requestPayment. It sends failures to errorData, not to paymentErrorData.
     */
    private void onPaymentMethodsFailed(Throwable throwable) throws Throwable {
        LogUtils.logDebugMessage(this.logTag + "failed = " + throwable);
        this.errorData.postValue(throwable.getMessage());
    }

    /**
     * Error path for requestPaymentDetails. It posts the message to detailsErrorData, which keeps
     * payment-details failures apart from payment failures.
     */
    private void onPaymentDetailsFailed(Throwable throwable) throws Throwable {
        LogUtils.logDebugMessage(this.logTag + throwable);
        this.detailsErrorData.postValue(throwable.getMessage());
    }

    /**
     * Error path for requestPaymentDetailsWithJson, posting to detailsErrorData.
     */
    private void onPaymentDetailsFailedWithJson(Throwable throwable) throws Throwable {
        LogUtils.logDebugMessage(this.logTag + throwable);
        this.detailsErrorData.postValue(throwable.getMessage());
    }

    /**
     * Fills the caller's map in place, so keys it already holds, such as userId or language, are
     * overwritten. Success goes to onPaymentResponse and failure to onPaymentMethodsFailed.
     */
    public void requestPayment(String bizContentStr, ContextWrapper mContextWrapper, Map<String, Object> data, String language) {
        PaymentPoster paymentPoster = new PaymentPoster(mContextWrapper);
        this.populateCommonParams(data, bizContentStr, language);
        String provider = this.getPaymentProvider(bizContentStr);
        // getPaymentProvider never returns an empty value. Biz content with no provider resolves
        // to "Adyen", so it also gets the ReturnUrl.
        if (!TextUtils.isEmpty(provider) && provider.equals("Adyen")) {
            data.put("ReturnUrl", "adyencheckout://com.aldano.gui");
        }

        paymentPoster.postPayment(data).subscribe(
                this::onPaymentResponse,
                this::onPaymentMethodsFailed
        );
    }

    /**
     * Posts payment details through the error reporter, with a fresh parameter map, the raw
     * request data, the parsed biz content and the provider. The result reaches paymentDetailsData
     * or detailsErrorData through onPaymentDetailsResponse.
     */
    public void requestPaymentDetails(String bizContentStr, ContextWrapper mContextWrapper, String requestData, String language) {
        PaymentErrorReporter errorReporter = new PaymentErrorReporter(mContextWrapper);
        Map<String, Object> data = new HashMap<String, Object>();
        this.populateCommonParams(data, bizContentStr, language);
        AldanoMiniProgramPaymentBizContentBean bizContentBean = this.parseBizContent(bizContentStr);
        String provider = this.getPaymentProvider(bizContentStr);
        LogUtils.logDebugMessage("PAYMENTFLOW making Payment Details call. Payment provider = " + provider);

        errorReporter.postPaymentError(data, requestData, bizContentBean, provider).subscribe(
                this::onPaymentDetailsResponse,
                this::onPaymentDetailsFailed
        );
    }

    /**
     * Same flow as requestPaymentDetails, but it also sends a JSON body and uses the details
     * reporter. Failures go to onPaymentDetailsFailedWithJson.
     */
    public void requestPaymentDetailsWithJson(String bizContentStr, ContextWrapper mContextWrapper, String requestData, JSONObject body, String language) {
        PaymentDetailsReporter detailsReporter = new PaymentDetailsReporter(mContextWrapper);
        Map<String, Object> data = new HashMap<String, Object>();
        this.populateCommonParams(data, bizContentStr, language);
        AldanoMiniProgramPaymentBizContentBean bizContentBean = this.parseBizContent(bizContentStr);
        String provider = this.getPaymentProvider(bizContentStr);
        detailsReporter.postPaymentDetails(data, requestData, body, bizContentBean, provider).subscribe(
                this::onPaymentDetailsResponse,
                this::onPaymentDetailsFailedWithJson
        );
    }

    /**
     * Posts a token payment through the Google Pay poster. The payToken argument is sent as
     * tokenType, mediaType as paymentType, and displayMethod is fixed to "app".
     */
    public void requestPaymentWithToken(String bizContentStr, ContextWrapper mContextWrapper, String tokenData, String payToken, String language, String mediaType) {
        GooglePayPoster googlePayPoster = new GooglePayPoster(mContextWrapper);
        Map<String, Object> data = new HashMap<String, Object>();
        this.populateCommonParams(data, bizContentStr, language);
        data.put("displayMethod", "app");
        data.put("tokenType", payToken);
        data.put("paymentType", mediaType);
        AldanoMiniProgramPaymentBizContentBean bizContentBean = this.parseBizContent(bizContentStr);
        // Unlike getPaymentProvider, this lookup falls back to an empty string rather than "Adyen"
        // when the biz content has no provider.
        String provider = "";
        if (bizContentBean != null && bizContentBean.getPayment_provider() != null) {
            provider = bizContentBean.getPayment_provider();
        }
        googlePayPoster.postGooglePayPayment(data, provider, tokenData).subscribe(
                this::onPaymentResponse,
                this::onPayWithTokenError
        );
    }

    /**
     * Posts a card payment with a fresh parameter map and the raw request data. Success goes to
     * onPaymentResponse and failure to onPayWithStoredError.
     */
    public void requestSimplePayment(String bizContentStr, ContextWrapper mContextWrapper, String requestData, String language) {
        CardPaymentPoster poster = new CardPaymentPoster(mContextWrapper);
        Map<String, Object> data = new HashMap<String, Object>();
        this.populateCommonParams(data, bizContentStr, language);
        poster.postCardPayment(data, requestData).subscribe(
                this::onPaymentResponse,
                this::onPayWithStoredError
        );
    }

    /**
     * Fills the caller's map in place, then posts it through the simple poster.
     */
    public void requestPaymentWithStoredMethod(String bizContentStr, ContextWrapper mContextWrapper, Map<String, Object> data, String language, String tokenData, String provider) {
        SimplePaymentPoster paymentPoster = new SimplePaymentPoster(mContextWrapper);
        // The third argument of populateCommonParams is stored under appVersionInfo, so here that
        // key gets the provider argument.
        this.populateCommonParams(data, bizContentStr, provider);
        String paymentProvider = this.getPaymentProvider(bizContentStr);
        // Calling equals on the provider cannot throw, because getPaymentProvider always returns a
        // non-null value.
        if (paymentProvider.equals("Adyen")) {
            data.put("ReturnUrl", "adyencheckout://com.aldano.gui");
        }
        // The stored method id is added only when tokenData is non-empty. Otherwise the request
        // carries no storedPaymentMethodId.
        if (!TextUtils.isEmpty(tokenData)) {
            data.put("storedPaymentMethodId", tokenData);
        }

        if (paymentProvider.equals("Razer")) {
            data.put("paymentType", language);
        }

        paymentPoster.postSimplePayment(data).subscribe(
                this::onPaymentResponse,
                this::onPayWithMethodError
        );
    }

    /**
     * Adds shared request keys only when they have a value. orderStr is the raw biz content
     * string, and userId is added unless the stored id is -1. The language argument is stored as
     * appVersionInfo. browserInfo is always present because buildBrowserInfo returns a new map.
     * language comes from the cached configuration, not from the argument. For example, biz
     * content "X", stored id -1 and an empty third argument give only orderStr, browserInfo and,
     * when cached, language.
     */
    public final void populateCommonParams(Map<String, Object> data, String bizContentStr, String language) {
        int mUserId = this.getUserId();
        Map<String, Object> mBrowserInfo = this.buildBrowserInfo();
        String mLanguage = this.getLanguage();
        if (!TextUtils.isEmpty(bizContentStr)) {
            data.put("orderStr", bizContentStr);
        }

        if (mUserId != -1) {
            data.put("userId", mUserId);
        }

        if (!TextUtils.isEmpty(language)) {
            data.put("appVersionInfo", language);
        }

        if (mBrowserInfo != null) {
            data.put("browserInfo", mBrowserInfo);
        }

        if (mLanguage != null) {
            data.put("language", mLanguage);
        }
    }

    /**
     * Parses the biz content and posts the bean, which may be null depending on the parser, to
     * bizContentData for observers.
     */
    public void loadBizContent(String bizContentStr) {
        this.bizContentParser = new PaymentParser();
        AldanoMiniProgramPaymentBizContentBean bizContentBean = this.bizContentParser.parseBizContent(bizContentStr);
        this.bizContentData.postValue(bizContentBean);
    }

    /**
     * Parses without posting; it is used by the request methods that need the bean directly.
     */
    public AldanoMiniProgramPaymentBizContentBean parseBizContent(String bizContentStr) {
        this.bizContentParser = new PaymentParser();
        return this.bizContentParser.parseBizContent(bizContentStr);
    }

    public Map<String, Object> buildBrowserInfo() {
        // Reads the runtime's http.agent property, which can be null, in which case userAgent is
        // stored as null.
        String agent = System.getProperty("http.agent");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userAgent", agent);
        return map;
    }

    /**
     * Turns the stored methods into the summary string passed to the analytics trackers.
     */
    public final String buildStoredMethodsJson(List<StoredPaymentMethod> storedPaymentMethods) {
        SavedCardSummaryFormatter formatter = new SavedCardSummaryFormatter();
        return formatter.formatCardList(storedPaymentMethods);
    }

    public void fetchPaymentMethods(String bizContentStr, ContextWrapper mContextWrapper, String language) {
        PaymentMethodsRequest paymentMethodsRequest = new PaymentMethodsRequest(mContextWrapper);
        // The parsed bean is passed alongside the map, so the methods request gets both the raw
        // string, as orderStr, and the parsed fields.
        AldanoMiniProgramPaymentBizContentBean bizContentBean = this.parseBizContent(bizContentStr);
        Map<String, Object> data = new HashMap<String, Object>();
        this.populateCommonParams(data, bizContentStr, language);
        // The methods response and errors come back through methodsResponse and logMethodsError;
        // errors are logged and also posted to the error LiveData.
        paymentMethodsRequest.requestPaymentMethods(data, bizContentBean).subscribe(
                this::onPaymentMethodsResponse,
                this::logMethodsError
        );
    }

    /**
     * Parses the biz content again on each call and returns its payment_provider. When the bean or
     * its provider is null, it returns "Adyen".
     */
    public String getPaymentProvider(String bizContentStr) {
        this.bizContentParser = new PaymentParser();
        AldanoMiniProgramPaymentBizContentBean bizContentBean = this.bizContentParser.parseBizContent(bizContentStr);
        if (bizContentBean != null && bizContentBean.getPayment_provider() != null) {
            return bizContentBean.getPayment_provider();
        }
        return "Adyen";
    }

    /**
     * Reads the saved user id. The value -1 is treated by populateCommonParams as no user, and the
     * key is then left out.
     */
    public int getUserId() {
        StoredIntReader intReader = new StoredIntReader();
        return intReader.readSavedInt();
    }

    /**
     * Reads the language code from the cached configuration.
     */
    public String getLanguage() {
        return ConfigurationCache.getInstance().getLanguageCode();
    }

    /**
     * Parses a payment response. Status "S", in any case, posts the details to payResultData. Any
     * other non-empty status posts a fixed failure message to errorData. An empty status posts the
     * raw response text to errorData. For example, status "F" gives "request Pay_Payment API
     * failed".
     */
    public final void onPaymentResponse(String channelResponse) {
        LogUtils.logDebugMessage(this.logTag + " response = " + channelResponse);
        try {
            AldanoMiniProgramPaymentPayResponseBean response = JsonUtils.fromJson(channelResponse, AldanoMiniProgramPaymentPayResponseBean.class);
            AldanoMiniProgramPaymentPayResponseBean.PayResultBean result = response.getResult();
            AldanoMiniProgramPaymentPayResponseBean.PayDetailsBean details = response.getDetails();
            String status = result.getResultStatus();
            if (!TextUtils.isEmpty(status)) {
                if (status.equalsIgnoreCase("S")) {
                    this.payResultData.postValue(details);
                } else {
                    this.errorData.postValue("request Pay_Payment API failed");
                }
            } else {
                this.errorData.postValue(channelResponse);
            }
        } catch (Exception exception) {
            LogUtils.logThrowable(exception);
            this.errorData.postValue(exception.toString());
        }

    }

    /**
     * Parses a payment-details response. Only a status of "S", in any case, posts the details to
     * paymentDetailsData. An empty status and any other status both post the same fixed message to
     * detailsErrorData.
     */
    public final void onPaymentDetailsResponse(String s) {
        LogUtils.logDebugMessage("PAYMENTFLOW payment details response received.");
        try {
            AldanoMiniProgramPaymentPayResponseBean response = JsonUtils.fromJson(s, AldanoMiniProgramPaymentPayResponseBean.class);
            AldanoMiniProgramPaymentPayResponseBean.PayResultBean result = response.getResult();
            AldanoMiniProgramPaymentPayResponseBean.PayDetailsBean details = response.getDetails();
            String status = result.getResultStatus();
            LogUtils.logDebugMessage("PAYMENTFLOW resultStatus " + status);
            if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("S")) {
                this.paymentDetailsData.postValue(details);
            } else {
                this.detailsErrorData.postValue("request Payment_Details API failed");
            }
        } catch (Exception exception) {
            LogUtils.logThrowable(exception);
            this.detailsErrorData.postValue(exception.toString());
            LogUtils.logDebugMessage("PAYMENTFLOW EXCEPTION " + exception.getLocalizedMessage());
        }

    }
}
