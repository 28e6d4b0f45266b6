/*
 * Performs app startup work as a Boot task. execute resolves and applies the UI language, starts
 * analytics and push setup, installs crash handlers, fetches the advertising id, and then
 * configures the wallet and mini-program stack. The steps run one after another on the Boot
 * executor thread, so an exception in an early step skips every later one, and Boot.runTask then
 * calls rollBack, which does nothing here. setupLocale writes its choice into ConfigurationCache
 * and reads it back, so a language already stored there overrides the device locale.
 */
package com.aldano.gui.initializer;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.griver.api.common.GriverExtensionManifest;
import com.alibaba.griver.base.common.bridge.GriverAppLanguageExtension;
import com.alibaba.griver.core.Griver;
import com.alibaba.griver.init.IAPGriverConfig;
import com.alipay.iap.android.wallet.acl.WalletServiceManager;
import com.alipay.iap.android.wallet.acl.base.BaseService;
import com.aldano.component.basiclib.AldanoBaseApplication;
import com.aldano.framework.utils.Utils;
import com.iap.ac.android.biz.IAPConnect;
import com.iap.ac.android.biz.common.callback.InitCallback;
import com.iap.ac.android.biz.common.model.InitConfig;
import com.iap.ac.android.biz.common.model.InitErrorCode;
import com.iap.ac.android.biz.common.proxy.common.ProxyScene;

import app.cache.ConfigurationCache;
import app.crash.CrashHandler;
import crashlog.CrashRecorder;
import crashlog.CrashReporter;
import miniprogram.LanguageExtensionImpl;
import net.rallaro.HttpProxyImpl;
import net.rallaro.MemberServiceImpl;
import net.rallaro.MiniProgramAuth;
import net.rallaro.MiniProgramPayment;
import app.analytics2.AnalyticsTracker;
import app.util.AppUtils;
import app.util.FirebaseTokenManager;
import app.util.LogUtils;
import app.util.PushRegistry;

import java.util.Locale;

public class AppInitTask implements Boot.Task {

    /**
     * Boot.awaitTask blocks its caller for at most this many milliseconds (ten seconds) before
     * giving up and calling rollBack.
     */
    public static final long TIMEOUT_MS = 10000;

    @Override
    public void execute() {

        setupLocale();

        AnalyticsTracker.initializeAsync();

        PushRegistry.initMiPush();

        PushRegistry.updateHmsPushState();

        installExceptionHandlers();

        AppUtils.fetchAdvertisingId();
        initPaymentServices();
    }

    /**
     * Fills the cache only when no language code is stored, picking the code from prefixes of the
     * device locale string. Example: a default locale of zh_TW_#Hant starts with zh and contains
     * Hant, so zh_HK and zh are stored; fr_FR matches no prefix and falls to en_US.
     */
    public final void setupLocale() {
        ConfigurationCache configCache = ConfigurationCache.getInstance();
        if (TextUtils.isEmpty(configCache.getLanguageCode())) {
            String localeStr = Locale.getDefault().toString();
            if (!TextUtils.isEmpty(localeStr)) {
                if (localeStr.startsWith("zh")) {
                    if (localeStr.contains("Hant") || localeStr.contains("TW")) {
                        configCache.setLanguageCode("zh_HK");
                    } else {
                        configCache.setLanguageCode("zh_CN");
                    }
                    configCache.setLocaleLanguage("zh");
                } else if (localeStr.startsWith("id") || localeStr.startsWith("in")) {
                    configCache.setLanguageCode("id_ID");
                    configCache.setLocaleLanguage("id");
                } else if (localeStr.startsWith("th")) {
                    configCache.setLanguageCode("th_TH");
                    configCache.setLocaleLanguage("th");
                } else {
                    configCache.setLanguageCode("en_US");
                    configCache.setLocaleLanguage("en");
                }
            } else {
                // An empty locale string also defaults to English.
                configCache.setLanguageCode("en_US");
                configCache.setLocaleLanguage("en");
            }
        }

        Context context = Utils.getContext();
        Resources res = context.getResources();
        Configuration configuration = res.getConfiguration();
        String languageCode = configCache.getLanguageCode();
        // The Firebase language topic receives the stored code string, not the mapped Locale.
        FirebaseTokenManager.getInstance(context).updateLanguageTopic(languageCode);
        if (languageCode.startsWith("zh_CN")) {
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (languageCode.startsWith("zh_HK")) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        } else if (languageCode.startsWith("zh_TW")) {
            configuration.locale = Locale.TRADITIONAL_CHINESE;
        } else if (languageCode.startsWith("th_TH")) {
            configuration.locale = new Locale("th", "TH");
        } else if (languageCode.startsWith("id_ID")
                || languageCode.startsWith("in_ID")) {
            // Indonesian is applied with the legacy in code for both stored spellings.
            configuration.locale = new Locale("in", "ID");
        } else {
            // Any other code, such as en_US, ends on English.
            configuration.locale = Locale.ENGLISH;
        }
        // Applies the locale to the application resources; without this call the edited
        // Configuration object has no effect.
        res.updateConfiguration(configuration, res.getDisplayMetrics());
    }

    public final void installExceptionHandlers() {
        // Captured before either crash library is initialized, so onWarning forwards to whatever
        // handler was installed before them.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        CrashRecorder.init(Utils.getContext());
        // The anonymous handler only logs, except in onWarning, which also records the crash time
        // and ends in the captured handler.
        cockroach.CrashHandler.init(Utils.getContext(), new CrashHandler() {

            @Override
            public void onStart() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtils.logThrowable(new Exception("onBandageExceptionHappened", e));
            }

            @Override
            public void onUncaught(Thread thread, Throwable throwable) {
                LogUtils.logThrowable(new Exception("onUncaughtExceptionHappened", throwable));
            }

            @Override
            public void onWarning(Throwable throwable) {
                // The forwarded exception is attributed to the main thread, because the warning
                // callback carries no thread of its own.
                Thread thread = Looper.getMainLooper().getThread();
                LogUtils.logThrowable(new Exception("onMayBeBlackScreen", throwable));

                // Stored before forwarding because the default handler may end the process.
                ConfigurationCache.getInstance().setCrashTime(System.currentTimeMillis());

                defaultHandler.uncaughtException(thread,
                        new RuntimeException("onMayBeBlackScreen", throwable));
            }
        });
    }

    public final void initPaymentServices() {
        // Registration failures are caught and only printed, so the Griver configuration and
        // IAPConnect initialization still run.
        try {
            WalletServiceManager walletServiceManager = WalletServiceManager.getInstance();
            if (walletServiceManager != null) {
                walletServiceManager.registerServices(
                        MiniProgramAuth.class,
                        MemberServiceImpl.class,
                        MiniProgramPayment.class
                );
            }
        } catch (BaseService.NoServiceMetaInfoException | BaseService.ServiceRegisterException e) {
            e.printStackTrace();
        }
        // Griver app id, workspace id and package-verification key are all set before
        // IAPConnect.init is called.
        IAPGriverConfig.getInstance().setAppId("YOUR_GRIVER_APP_ID");
        IAPGriverConfig.getInstance().setWorkSpaceId("YOUR_GRIVER_WORKSPACE_ID");
        IAPGriverConfig.getInstance().setVerifyPackagePublicKey("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAq+31hg+uGbjSD78TgOUzsEhS4V10f4ZNfjldzqXv7odHN6DNUJHJ1YXzSeSjhDDiai7wWhjgja55k5PDgt3ZzRXZZyAJFo0xtQX3se9172Ho+DfBYl39WcAfr9afQ54hAqvQAy/LB2glEvriiEX7+/0JBcAzxqzXJL7R5KkSfD5RzoViBYKkVWfRBdwjh0FtDEC+i2Seg/koz+PexSDRic67uSVPm32U4Q5+6swbzZyZ4u0bB9ZR/FRS353pT3KBLVEBRFKgMNeeuniwrQVBtcbyC5/QrGf8O65Ae2rMGwZ9yXhkg77RlYawmKrOkeNs58ibJuMt9pdbSyHdCXtFnQIDAQAB");

        InitConfig ac_config = new InitConfig();
        // Mini-program network traffic is routed through HttpProxyImpl.
        ac_config.registerNetworkProxy(ProxyScene.PROXY_SCENE_MINI_PROGRAM, new HttpProxyImpl());

        IAPConnect.init(AldanoBaseApplication.instance, ac_config, new InitCallback() {
            @Override
            public void onSuccess() {
                // The language extension is registered only after IAPConnect reports success; a
                // registration error goes to onRegisterError, which logs the message.
                Griver.registerExtension(new GriverExtensionManifest(GriverAppLanguageExtension.class, new LanguageExtensionImpl()),
                        (errorCode, msg) -> onRegisterError(errorCode, msg));

            }

            @Override
            public void onFailure(InitErrorCode errorCode, String errorMsg) {
            }

            public static void onRegisterError(int errorCode, String msg) {
                LogUtils.logErrorMessage("REGISTEREXTENSION error - " + msg);
            }
        });
    }

    @Override
    public void rollBack() {

    }

    @Override
    public long getTimeout() {
        return TIMEOUT_MS;
    }

    @Override
    public String getName() {
        return "AppInitTask";
    }

    /**
     * Reports the throwable through CrashReporter first, then hands it to the given handler, so
     * the previous handler still runs afterwards.
     */
    public static void reportUncaughtException(
            Thread.UncaughtExceptionHandler defaultHandler,
            Thread thread,
            Throwable throwable) {
        CrashReporter.report(Utils.getContext(), throwable);
        defaultHandler.uncaughtException(thread, throwable);
    }
}
