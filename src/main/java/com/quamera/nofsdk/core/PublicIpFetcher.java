package com.quamera.nofsdk.core;

import com.zalnovex.netspay.api.NetspayService;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public final class PublicIpFetcher implements Callable {
    /**
     * Each of four octets must be 0–255 with up to three digits, leading zeros allowed; the whole
     * string must match, so a body with a trailing newline or spaces is rejected.
     */
    public final boolean isValidIpv4(final String input) {
        return input != null && Pattern.compile("^(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$").matcher(input).matches();
    }

    @Override
    public final Object call() throws Exception {
        final String primaryUrl = NetspayService.getInstance().get("KEY_SDK_PRIMARY_PUBLIC_IP");
        final String secondaryUrl = NetspayService.getInstance().get("KEY_SDK_SECONDARY_PUBLIC_IP");
        Logger2.logDebug("com.quamera.nofsdk.o.q", "sdkPrimaryPublicIpUrl:" + primaryUrl);
        Logger2.logDebug("com.quamera.nofsdk.o.q", "sdkSecondaryPublicIpUrl:" + secondaryUrl);

        Request primaryRequest = null;
        OkHttpClient primaryClient = null;
        // A null or empty URL skips that source; 30-second connect and read timeouts apply.
        if (primaryUrl != null && !"".equalsIgnoreCase(primaryUrl)) {
            primaryClient = new OkHttpClient.Builder().readTimeout(30000L, TimeUnit.MILLISECONDS).connectTimeout(30000L, TimeUnit.MILLISECONDS).readTimeout(30000L, TimeUnit.MILLISECONDS).build();
            primaryRequest = new Request.Builder().url(primaryUrl).get().build();
        }

        Request secondaryRequest = null;
        OkHttpClient secondaryClient = null;
        if (secondaryUrl != null && !"".equalsIgnoreCase(secondaryUrl)) {
            secondaryClient = new OkHttpClient.Builder().readTimeout(30000L, TimeUnit.MILLISECONDS).connectTimeout(30000L, TimeUnit.MILLISECONDS).readTimeout(30000L, TimeUnit.MILLISECONDS).build();
            secondaryRequest = new Request.Builder().url(secondaryUrl).get().build();
        }

        String publicIp = "";
        if (primaryClient != null) {
            Logger2.logDebug("com.quamera.nofsdk.o.q", "Attempt to get public ip using Primary URL");
            final Call primaryCall = primaryClient.newCall(primaryRequest);
            try {
                // The body is checked whatever the HTTP status; an IOException is swallowed and
                // leaves publicIp empty.
                final String primaryResult = primaryCall.execute().body().string();
                if (this.isValidIpv4(primaryResult)) {
                    publicIp = primaryResult;
                }
            } catch (IOException e) {
            }
        }

        // Tried only when the primary was absent or gave no valid address.
        if (secondaryClient != null && "".equalsIgnoreCase(publicIp)) {
            Logger2.logDebug("com.quamera.nofsdk.o.q", "Attempt to get public ip using Secondary URL");
            final Call secondaryCall = secondaryClient.newCall(secondaryRequest);
            try {
                final String secondaryResult = secondaryCall.execute().body().string();
                if (this.isValidIpv4(secondaryResult)) {
                    publicIp = secondaryResult;
                }
            } catch (IOException e) {
            }
        }

        if (!this.isValidIpv4(publicIp)) {
            publicIp = "0.0.0.0";
        }
        LogHelper.log("publicIP: ", publicIp, "com.quamera.nofsdk.o.q");
        return publicIp;
    }
}
