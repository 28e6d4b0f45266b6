/*
 * Intercepts navigations in the H5NG web container and routes matching URLs into a payment
 * business processor. shouldNavigate delegates to handleUrl, which first upgrades http pages to
 * https when the processor's decode config forces it, then walks the remote hook URL configs. On
 * the first match it either starts an auth or order-decode step on the processor asynchronously,
 * redirects to a downgrade URL, or lets the page load. The processor is found through the
 * AcBizProcessorKey custom parameter of the container; onContainerClose uses the same key to
 * remove the processor and, if it is unfinished, report a user cancel. Returning Cancel stops the
 * original page, while Success lets it load.
 */
package com.iap.ac.android.mpm.interceptor.event;

import android.net.Uri;
import android.text.TextUtils;

import com.alipay.iapminiprogram.griverh5ng.api.jsapi.GriverH5NGJSAPIError;
import com.alipay.iapminiprogram.griverh5ng.api.log.GriverH5NGWebContainerEventListener;
import com.alipay.iapminiprogram.griverh5ng.api.navigation.GriverH5NGNavigationDecision;
import com.alipay.iapminiprogram.griverh5ng.api.navigation.GriverH5NGPageContext;
import com.alipay.iapminiprogram.griverh5ng.api.navigation.GriverH5NGWebContainerContext;
import com.iap.ac.android.biz.common.ACManager;
import com.iap.ac.android.biz.common.configcenter.ConfigCenter;
import com.iap.ac.android.biz.common.model.Result;
import com.iap.ac.android.biz.common.model.remoteconfig.mpm.HookUrlConfig;
import com.iap.ac.android.biz.common.utils.Utils;
import com.iap.ac.android.biz.common.utils.log.ACLogEvent;
import com.iap.ac.android.common.json.JsonUtils;
import com.iap.ac.android.common.log.ACLog;
import com.iap.ac.android.common.task.async.IAPAsyncTask;
import com.iap.ac.android.mpm.base.adaptor.H5NGContainerPresenter;
import com.iap.ac.android.mpm.base.model.interceptor.HookUrlMappingParams;
import com.iap.ac.android.mpm.biz.BizProcessResumeParams;
import com.iap.ac.android.mpm.biz.BizProcessorManager;
import com.iap.ac.android.mpm.biz.base.BaseBizProcessor;
import com.iap.ac.android.mpm.biz.base.EntranceType;
import com.iap.ac.android.mpm.interceptor.provider.UAProvider;
import com.iap.ac.android.mpm.node.decode.DecodeOrderNodeRequest;
import com.iap.ac.android.mpm.node.oauth.PrepareAuthNodeRequest;
import com.iap.ac.android.mpm.node.url.OpenUrlNodeResponse;

import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds no state of its own; every decision comes from the contexts passed in, the shared
 * BizProcessorManager registry and the remote hook configs.
 */
public class PaymentH5NGWebContainerListener implements GriverH5NGWebContainerEventListener {

    private static final String TAG = PaymentH5NGWebContainerListener.class.getSimpleName();

    /**
     *  match type
     */
    private static final String CONTAIN = "CONTAIN";
    /**
     * Values compared against HookUrlConfig.matchType: CONTAIN is a plain substring test, REGEX
     * must match the whole URL through Matcher.matches, and any other value never matches.
     */
    private static final String REGEX = "REGEX";


    /**
     * hook type
     */
    private static final String AUTH_URL = "AUTH_URL";
    /**
     * Values compared against HookUrlConfig.hookType; a matched config with any other hook type
     * lets the page load and ends the search.
     */
    private static final String DECODE_URL = "DECODE_URL";
    private static final String PRE_CREATE_ORDER_DECODE_URL = "PRE_CREATE_ORDER_DECODE_URL";
    private static final String DOWNGRADE_URL = "DOWNGRADE_URL";

    @Override
    public void onContainerOpen(GriverH5NGWebContainerContext griverH5NGWebContainerContext) {

    }

    @Override
    public void onContainerClose(GriverH5NGWebContainerContext griverH5NGWebContainerContext) {
        // Reads the processor key stored in the container's custom parameters; a missing map
        // yields an empty key, and a non-String value makes the cast throw, which is logged and
        // leaves the key null.
        Map customParameters = griverH5NGWebContainerContext.getCustomParameters();
        String bizKey = null;
        try {
            bizKey = customParameters == null ? "" :
                    (String) customParameters.get("AcBizProcessorKey");
        } catch (Throwable e) {
            String e_msg = "get biz key error :" + e;
            ACLog.e(TAG, e_msg);
        }

        final BaseBizProcessor processor = BizProcessorManager.getProcessor(bizKey);
        // An unknown key and an empty or null key both end here without touching any processor.
        if (processor != null && !TextUtils.isEmpty(bizKey)) {
            // The processor is unregistered before the finished check, so its entry is dropped
            // whether or not the flow completed.
            BizProcessorManager.removeProcessor(bizKey);
            // just release processor's resource
            boolean hasFinished = processor.hasProcessFinished;
            // A processor that already reported its result must not be finished a second time.
            if (hasFinished) {
                return;
            }

            // Closing the container before completion counts as a user cancel: the custom user
            // agent is switched off and the processor receives a container-destroyed response
            // carrying USER_CANCEL.
            UAProvider.enableUserAgent(false);

            Result result = new Result();
            result.resultCode = "USER_CANCEL";
            result.resultMessage = "The user has cancelled this business.";
            OpenUrlNodeResponse response = OpenUrlNodeResponse.buildContainerDestroyedResp(result);

            processor.onProcessFinish(response);

        }

    }

    @Override
    public void onNavigationStart(GriverH5NGPageContext griverH5NGPageContext) {
        // Only logs the URL; navigation decisions are made in shouldNavigate.
        String current = griverH5NGPageContext.getCurrentUrl().toString();
        ACLog.e(TAG, "current:" + current);
    }

    @Override
    public void onNavigationEnd(GriverH5NGPageContext griverH5NGPageContext, String s) {

    }

    @Override
    public GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionState shouldNavigate(URL url, GriverH5NGWebContainerContext griverH5NGWebContainerContext, GriverH5NGPageContext griverH5NGPageContext) {
        // The passed URL is ignored; handleUrl reads the page context's current URL instead.
        return handleUrl(griverH5NGWebContainerContext, griverH5NGPageContext);
    }

    @Override
    public void onJSAPIInvokeEnd(String s, long l, GriverH5NGJSAPIError griverH5NGJSAPIError) {
        ACLog.e(TAG, "jsapi:" + s);
    }

    public GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionState handleUrl(final GriverH5NGWebContainerContext griverH5NGWebContainerContext, final GriverH5NGPageContext griverH5NGPageContext) {

        // Without both contexts and a current URL there is nothing to inspect, so navigation
        // proceeds unchanged.
        if (griverH5NGWebContainerContext == null || griverH5NGPageContext == null || griverH5NGPageContext.getCurrentUrl() == null) {
            // can not intercept url
            return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateSuccess();
        }

        Map customParameters = griverH5NGWebContainerContext.getCustomParameters();
        String bizKey = null;
        try {
            bizKey = customParameters == null ? "" :
                    (String) customParameters.get("AcBizProcessorKey");
        } catch (Throwable e) {
            String e_msg = "get biz key error :" + e;
            ACLog.e(TAG, e_msg);
        }

        final String currentUrl = griverH5NGPageContext.getCurrentUrl().toString();

        // 如果当前页面url是http开头，且业务强制https的业务需强制转https
        if (currentUrl.startsWith("http://")) {
            ACLog.e(TAG, "before replacement:" + currentUrl);
            // The upgrade applies only when a registered processor for this key has forceHttps set
            // in its decode config; otherwise the http URL falls through to hook matching.
            if (!TextUtils.isEmpty(bizKey)) {
                BaseBizProcessor processor = BizProcessorManager.getProcessor(bizKey);
                if (processor != null && processor.acDecodeConfig != null && processor.acDecodeConfig.forceHttps) {
                    griverH5NGPageContext.load(currentUrl.replaceFirst("http://", "https://"), false);
                    return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateCancel();
                }
            }
        }

        List<HookUrlConfig> hookUrlConfigs = ACManager.getInstance().getHookUrlConfig();

        ACLog.d(TAG, "handleUrl url:" + currentUrl);

        // With no remote hook configs there is nothing to intercept.
        if (null == hookUrlConfigs || hookUrlConfigs.isEmpty()) {
            return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateSuccess();
        }

        // Configs are checked in list order and the first matching one decides the result, except
        // a DECODE_URL match without a code, which moves on to the next config.
        for (HookUrlConfig config : hookUrlConfigs) {

            // The pattern is compiled again on every call for each REGEX config; for other match
            // types no matcher exists.
            Pattern pattern = REGEX.equals(config.matchType) ? Pattern.compile(config.matchRule) : null;
            Matcher matcher = null;
            if (pattern != null) {
                matcher = pattern.matcher(currentUrl);
            }

            ACLog.d(TAG, String.format("handleUrl config.matchType = %s, config.matchRule = %s", config.matchType, config.matchRule));

            if ((CONTAIN.equals(config.matchType) && currentUrl.contains(config.matchRule)) ||
                    (REGEX.equals(config.matchType) && matcher != null && matcher.matches())) {
                // match url to hook
                ACLogEvent.newLogger("iapconnect_center", "ac_interceptor_url")
                        .addParams("url", currentUrl)
                        .addParams("hookType", config.hookType)
                        .addParams("matchType", config.matchType)
                        .addParams("matchRule", config.matchRule)
                        .addParams("container", "H5NG")
                        .event();

                // A match is logged even when there is no processor key, but without a key the
                // page simply loads.
                if (TextUtils.isEmpty(bizKey)) {
                    return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateSuccess();
                }

                final BaseBizProcessor processor = BizProcessorManager.getProcessor(bizKey);
                // A key with no registered processor is reported as a crucial event, and the page
                // loads normally.
                if (processor == null) {
                    String message = bizKey + "  biz processor is not exist";
                    ACLog.e(TAG, bizKey + message);
                    ACLogEvent.crucialEvent("iapconnect_center", "ac_mpm_biz_not_found_error", message);
                    return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateSuccess();
                }

                // Any exception from parsing mappingParams or handling a hook is logged, then the
                // loop breaks and the page is allowed to load.
                try {

                    HookUrlMappingParams hookUrlMappingParams = JsonUtils.fromJson(config.mappingParams, HookUrlMappingParams.class);

                    if (AUTH_URL.equals(config.hookType)) {
                        // The presenter wraps both contexts so the processor can later drive this
                        // same page; the loading page is shown at once while the auth step runs.
                        H5NGContainerPresenter presenter = new H5NGContainerPresenter(griverH5NGWebContainerContext, griverH5NGPageContext);
                        // load new loading page
                        presenter.loadUrl("https://render.pay-host.example/p/w/ac-loading-page/");

                        // The full intercepted URL is handed to the auth request, and the resume
                        // is passed to IAPAsyncTask so the decision returns without waiting for
                        // it; the original URL is then cancelled.
                        final PrepareAuthNodeRequest request = new PrepareAuthNodeRequest(currentUrl);
                        final BizProcessResumeParams resumeParams = new BizProcessResumeParams(EntranceType.PageEventPlugin, presenter);
                        IAPAsyncTask.asyncTask(new Runnable() {
                            @Override
                            public void run() {
                                processor.onProcessResume(request, resumeParams);
                            }
                        });
                        return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateCancel();
                    } else if (DECODE_URL.equals(config.hookType)) {
                        Uri curUri = Uri.parse(currentUrl);
                        // codeParamKey names the query parameter holding the order code;
                        // Uri.getQueryParameter returns it decoded, or null when absent.
                        String code = curUri.getQueryParameter(hookUrlMappingParams.codeParamKey);

                        H5NGContainerPresenter presenter = new H5NGContainerPresenter(griverH5NGWebContainerContext, griverH5NGPageContext);
                        // Here loadingUrl is the name of a query parameter whose value is the
                        // loading page URL; that page is loaded only when the current page is
                        // under the adaptor path and the parameter is present.
                        if (!TextUtils.isEmpty(hookUrlMappingParams.loadingUrl)) {
                            String loadingUrl = curUri.getQueryParameter(hookUrlMappingParams.loadingUrl);
                            if (currentUrl.startsWith("https://render.pay-host.example/p/w/ac-fe-adaptor") && !TextUtils.isEmpty(loadingUrl)) {
                                presenter.loadUrl(loadingUrl);
                            }
                        }

                        if (!TextUtils.isEmpty(code)) {
                            final DecodeOrderNodeRequest request = new DecodeOrderNodeRequest(code, false);
                            final BizProcessResumeParams resumeParams = new BizProcessResumeParams(EntranceType.PageEventPlugin, presenter);
                            IAPAsyncTask.asyncTask(new Runnable() {
                                @Override
                                public void run() {
                                    processor.onProcessResume(request, resumeParams);
                                }
                            });
                            return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateCancel();
                        }
                        // no code in url, try the next config
                        continue;
                    } else if (DOWNGRADE_URL.equals(config.hookType)) {
                        // Downgrading happens only when the client hook switch is on: the page is
                        // replaced by redirectUrl and the original is cancelled; with the switch
                        // off the original page loads.
                        if (ConfigCenter.INSTANCE.isMPMClientHookEnable()) {
                            griverH5NGPageContext.load(hookUrlMappingParams.redirectUrl, false);
                        } else {
                            return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateSuccess();
                        }
                        return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateCancel();
                    } else if (PRE_CREATE_ORDER_DECODE_URL.equals(config.hookType)) {
                        if (ConfigCenter.INSTANCE.isMPMClientHookEnable()) {
                            // The code sits two levels deep: queryParamKey names a parameter whose
                            // value is itself a URL, and codeParamKey names the code parameter
                            // inside it. For example, with queryParamKey order, codeParamKey c and
                            // codeParamRule [A-Z0-9]+, a page with
                            // ?order=https%3A%2F%2Fy%2F%3Fc%3DAB12 yields code AB12, which matches
                            // and starts the decode.
                            Uri curUri = Uri.parse(currentUrl);

                            boolean decodeResult = false;
                            if (!TextUtils.isEmpty(hookUrlMappingParams.queryParamKey)) {
                                String orderInfoParam = curUri.getQueryParameter(hookUrlMappingParams.queryParamKey);
                                if (!TextUtils.isEmpty(orderInfoParam)) {
                                    Uri orderInfoUri = Uri.parse(orderInfoParam);
                                    if (!TextUtils.isEmpty(hookUrlMappingParams.codeParamKey)) {
                                        String code = orderInfoUri.getQueryParameter(hookUrlMappingParams.codeParamKey);
                                        String codeRegex = hookUrlMappingParams.codeParamRule;
                                        if (!TextUtils.isEmpty(code) && !TextUtils.isEmpty(codeRegex)) {
                                            // matches requires the whole code to fit
                                            // codeParamRule, so a rule of [0-9]+ rejects 12a.
                                            Matcher codeMatcher = Pattern.compile(codeRegex).matcher(code);
                                            if (codeMatcher.matches()) {
                                                decodeResult = true;
                                                final DecodeOrderNodeRequest decodeOrderNodeRequest = new DecodeOrderNodeRequest(code, false);
                                                H5NGContainerPresenter h5NGContainerPresenter = new H5NGContainerPresenter(griverH5NGWebContainerContext, griverH5NGPageContext);
                                                final BizProcessResumeParams bizProcessResumeParams = new BizProcessResumeParams(EntranceType.PageEventPlugin, h5NGContainerPresenter);
                                                IAPAsyncTask.asyncTask(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        processor.onProcessResume(decodeOrderNodeRequest, bizProcessResumeParams);
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                            // Any missing key, missing value, empty rule or non-matching code
                            // leaves decodeResult false, so the page is sent to redirectUrl
                            // instead; either way the original navigation is cancelled.
                            if (!decodeResult) {
                                // decode failed, downgrade
                                griverH5NGPageContext.load(hookUrlMappingParams.redirectUrl, false);
                            }
                        } else {
                            return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateSuccess();
                        }
                        return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateCancel();
                    } else {
                        // A matched config with an unrecognised hook type lets the page load
                        // without trying later configs.
                        return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateSuccess();
                    }
                } catch (Exception e) {
                    ACLog.e(TAG, "handleUrl error:" + e);
                    ACLogEvent.crucialEvent("iapconnect_center", "ac_interceptor_url_error", Utils.e(e));
                }
                // Reached only after an exception, since every other branch of a match returns or
                // continues.
                break;
            }
        }

        // No config matched, or handling a match failed, so the page loads as requested.
        return new GriverH5NGNavigationDecision.GriverH5NGNavigationDecisionStateSuccess();
    }
}
