/*
 * Sends SDK reports to a server and fetches OTA updates through SecureHttpUrlConnection, using
 * three paths. Asynchronous post methods wrap a private send or fetch method in a NamedRunnable on
 * the ThreadPoolManager and report back through VTrackResponseHandler or EventListener callbacks.
 * Synchronous methods block the caller and let VGException or IOException escape, while save
 * methods queue an HttpRequest in SdkSession.databaseHandler and enqueue
 * ProcessHttpRequestIntentService. Every endpoint path, preference key, log text and marker value
 * is rebuilt at run time by decode() from STRING_TABLE. SecurePreferences carries state between
 * calls: a last-call time key that postAppInfoSynchronous, postDeviceInfoSynchronous and
 * postThreatInfoSynchronous set to "-1" on success or to the current time on failure, and that
 * postDataSyncCheck reads to decide whether to call the server.
 */
package com.caldefen.android.internal.vguard.webservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.quamera.nofsdk.core.StringAppender;
import com.quamera.nofsdk.core.Strings3;
import com.caldefen.android.ErrorReport;
import com.caldefen.android.SdkSession;
import com.caldefen.android.JsonFormatter;
import com.caldefen.android.NamedRunnable;
import com.caldefen.android.EventListener;
import com.caldefen.android.ThreadPoolManager;
import com.caldefen.android.AppInfo;
import com.caldefen.android.DeviceReport;
import com.caldefen.android.KeyboardCallback;
import com.caldefen.android.ThreatReportModel;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.secure.preference.SecurePreferences;
import com.caldefen.android.internal.vguard.util.SHAMode;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.ThreatRecord;
import com.caldefen.android.VosLogger;
import com.caldefen.android.secure.net.DataSyncCheckRespond;
import com.caldefen.android.secure.net.Response;
import com.caldefen.android.secure.net.SecureHttpUrlConnection;
import com.caldefen.android.secure.net.SendThreatInfoRespondModel;
import com.caldefen.android.vguard.OTAUpdateCheck;
import com.caldefen.android.vguard.VGException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * The only per-instance state is the executor handle; the retry limit, the Gson instance and the
 * string table are static, so all instances and the static crash and stack-trace helpers share
 * them. Apart from postAppInfoSynchronous and postThreatInfoSynchronous, the public methods that
 * send or queue a request do so only when SdkSession.statusCode is 1.
 */
public class VTrackWebService {

    /**
     * Feeds the offset argument of several decode calls through expressions such as decodeBase |
     * 0x781. It is a mutable static, so any change to it shifts where those calls start reading
     * STRING_TABLE and therefore which strings they produce.
     */
    private static int decodeBase = 120;
    // Encoded string table read by decode()
    private static final byte[] STRING_TABLE = {13, -17, -17, -124, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47, 30, 3, 0, -85,
            85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -33, 19, 9, -14, -5, 18, -44, 36, -9, 8, -29, 37, -12, -12, 4, 9,
            -4, -2, 0, 5, -3, -84, 81, -14, 13, -4, -2, -2, -11, -33, 28, 18, -20, -40, -2, 3, 0, -52, 46, -1, -5, -4,
            -7, -3, 18, -12, 5, -2, -2, 3, 0, -53, 64, 14, -1, -5, -4, -7, -3, 18, -12, 5, -2, -79, 68, 12, -1, -4, 2,
            -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 52, 10, 7, -10, -3, 2, -15, 2, -56, 53, 2, 12, -58, -13, 9,
            -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 52, 10, 7, -10, -3, 2, -15, 2, -56, 53, 2, 12, -84, 81, -14, 13,
            -4, -2, -2, 4, -15, -70, 72, 9, -84, 77, 6, -10, -1, 79, -2, 3, 0, -49, 28, 18, -20, -15, 37, -12, -12, -33,
            36, -4, -3, 7, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 52, 10, 7, -10, -3, 2, -15, 2, -56, 55, 18,
            -22, 1, 10, 3, -12, 5, -2, -66, 62, -4, 9, 0, -59, 11, -3, -64, 71, -74, 61, -7, 19, -76, 71, -74, 57, 13,
            -21, 16, -15, -55, 68, -15, 8, -11, -6, 4, 0, 16, -14, -7, 1, -7, 9, 4, -9, 8, -17, 19, 1, -19, -1, 1, 13,
            -1, -21, 16, 1, -14, 0, -8, 20, -20, 5, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47, 30, 3, 0, -85, 85,
            -74, 65, 3, -58, -27, 79, -2, 3, 0, -33, 19, 9, -14, -5, 18, -44, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4,
            -2, 0, 5, -3, -84, 86, -15, 10, -13, -73, 81, -14, 13, -4, -2, -2, -11, -69, 81, -14, 13, -15, 8, 5, -35,
            18, 13, -4, -46, 43, -12, 0, -44, -2, 3, 0, -45, 28, -5, 16, 1, -51, 34, -5, 18, -34, 37, -12, -12, 4, 9,
            -4, -2, 0, 5, -3, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 79, -2, 3, 0, -33, 19, 9, -14, -5, 18, -44,
            36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -2, 3, 0, -49, 28, 18, -20, -15, 37, -12, -12, -33,
            36, -4, -3, 7, -76, 75, -12, 17, 0, -85, 69, -6, 7, 2, -8, -2, -69, 67, 4, 9, 0, -20, 12, -12, 1, -44, -13,
            9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 52, -4, 18, -20, -53, 69, 5, -12, -12, -55, 53, 4, -4, -3, 7,
            22, 14, 2, -9, 2, -8, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 52, 10, 7, -10, -3, 2, -15, 2, -56,
            53, 2, 12, 14, -1, -5, -4, -7, -3, 18, -12, 5, -2, -64, 58, 8, -5, -2, 79, -2, 3, 0, -40, 27, -7, 15, -43,
            36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47, 30, 3,
            0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -33, 19, 9, -14, -5, 18, -44, 36, -9, 8, -29, 37, -12, -12,
            4, 9, -4, -2, 0, 5, -3, -84, 82, 1, -19, -1, 1, 13, -1, -84, 86, -15, 10, -13, -73, 82, 5, -23, 4, -73, 82,
            0, -20, 18, 0, -3, -84, 66, 11, -12, 0, -44, -27, 37, -2, 3, 0, -49, 28, 18, -20, -15, 37, -12, -12, -33,
            36, -4, -3, 7, -76, 70, -3, 14, -85, 83, -12, 3, -9, 12, -57, 1, -4, -10, 2, 2, -8, -13, 9, -14, -5, 18,
            -72, 59, 4, 5, -16, 6, -62, 67, -15, 8, -11, -56, 63, -5, 9, -17, -55, 59, 4, -9, 8, 2, -6, -13, 18, -12, 5,
            -2, -2, 3, 0, -49, 28, 18, -20, -15, 37, -12, -12, -33, 36, -4, -3, 7, -76, 67, -4, 18, -20, -15, 37, -12,
            -12, -27, 36, 5, -16, 12, 3, -22, 10, -77, 69, 11, -4, -3, -78, 79, 1, -4, -10, 2, 2, -8, -44, -2, 3, 0,
            -49, 28, 18, -20, -15, 37, -12, -12, -33, 36, -4, -3, 7, -76, 66, -3, 18, -18, 4, -73, 67, -4, 18, -20, -15,
            37, -12, -12, -27, 36, 5, -16, 12, 3, -22, 10, -77, 71, -8, 17, -84, 68, 18, -22, 1, 10, 3, -12, 5, -2, -79,
            84, -3, -15, -70, 67, 0, 0, -6, 19, -10, 7, -85, 85, -22, 10, 8, -17, -44, -13, 9, -14, -5, 18, -72, 59, 4,
            5, -16, 6, -62, 52, 10, 7, -10, -3, 2, -15, 2, -56, 55, 18, -22, 1, 10, 3, -12, 5, -2, -66, 62, -4, 9, 0,
            -85, 83, -13, 9, -14, -5, 2, 0, -4, 18, -15, -1, 1, 4, -8, -72, 79, -2, 3, 0, -52, 46, -1, -5, -4, -7, -3,
            18, -12, 5, -2, -28, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62,
            69, -6, -13, -4, 18, -16, -3, 4, -4, -3, 7, -63, 53, 2, 12, -71, 55, 18, -22, 1, 10, 3, -12, 5, -2, -3, -4,
            9, 0, -85, 50, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 69, -6, -13, -4, 18, -16, -3, 4, -4, -3, 7,
            -63, 53, 2, 12, -71, 55, 18, -22, 1, 10, 3, -12, 5, -2, -3, -4, 9, 0, -85, 83, -13, 9, -14, -5, 2, 0, -20,
            1, 7, 8, -3, -18, 1, 1, -2, -15, -58, 10, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 69, -6, -13, -4,
            18, -16, -3, 4, -4, -3, 7, -63, 53, 2, 12, -71, 55, 18, -22, 1, 10, 3, -12, 5, -2, -3, -4, 9, 0, -85, 81,
            -14, 13, -4, -2, -2, 4, -15, -35, 43, -12, 0, -44, -27, 79, -2, 3, 0, -40, 27, -7, 15, -43, 36, -9, 8, -29,
            37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 64, 4, 13, -16, 12, -83, 82, -15, 8, -11, -13, 9, -14, -5, 18,
            -72, 59, 4, 5, -16, 6, -62, 52, 10, 7, -10, -3, 2, -15, 2, -56, 53, 2, 12, -84, 81, -14, 13, -4, -2, -2, 4,
            -15, -35, 43, -12, 0, -44, -27, -2, 3, 0, -49, 42, 7, -10, -3, 2, -15, 2, -34, 49, -3, 0, -6, -3, -9, 12,
            -46, 50, -22, 1, 10, 3, -12, 5, -2, -35, 28, 9, 0, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0,
            -45, 28, -5, 16, 1, -51, 34, -5, 18, -30, -5, -52, 34, 43, -2, -9, 2, -3, -58, 62, -13, 12, -14, 5, -3, -2,
            -43, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -52, 46, -1, -40, 36, -9, 8, -29, 37, -12,
            -12, 4, 9, -4, -2, 0, 5, -3, -84, -1, 82, 1, -19, -1, 1, 13, -1, -84, 82, -19, 20, -18, -70, 71, -8, 17,
            -12, -4, -2, -69, 83, -6, -80, 50, -12, -8, 16, -14, 25, -16, 1, -14, 0, -13, 5, -12, -12, 4, 9, -4, -2, -6,
            9, -15, -70, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 82, -15, 12, 3, -18, 12, -83, 69, -6, 7, 2, -8,
            -2, -69, 79, -2, 3, 0, -49, 28, 18, -20, -15, 37, -12, -12, -33, 36, -4, -3, 7, -76, 82, -15, 14, -85, 83,
            -13, -4, -70, 83, -12, 3, -9, 12, -57, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47, 30, 3, 0, -85, 85,
            -74, 65, 3, -58, -27, 79, -2, 3, 0, -33, 19, 9, -14, -5, 18, -44, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4,
            -2, 0, 5, -3, -84, 86, -15, 10, -13, -73, 81, -14, 13, -4, -2, -2, -11, -69, 66, 11, -12, 0, -44, -11, -3,
            6, -14, 18, 0, -4, -14, -55, 60, -12, 18, -16, 13, 0, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 69,
            -6, -13, -4, 18, -16, -3, 4, -4, -3, 7, -63, 53, 2, 12, -71, 55, 18, -22, 1, 10, 3, -12, 5, -2, -3, -4, 9,
            0, 67, 10, 7, -10, -3, 2, -15, 2, 0, -2, -69, 66, 11, -2, 5, -16, 8, 5, -85, 72, 9, -84, 77, 0, 4, -85, 65,
            -2, 17, -15, -48, -3, -21, 69, 8, 2, -6, -13, 18, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47, 30, 3, 0,
            -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -49, 32, 16, -14, -7, 1, -29, 36, -9, 8, -80, 81, -14, 13, -15,
            8, 5, -51, 44, -12, 20, -54, 28, 18, -20, -40, 0, -4, 18, -15, -1, 1, 4, -8, -72, 0, -4, 18, -15, -1, 1, 4,
            -8, -72, 79, -2, 3, 0, -34, 32, -20, 1, 7, 8, -3, -18, 1, 1, -70, 83, -13, 9, -14, -5, 2, 5, -12, -12, 4, 9,
            -4, -2, -6, 9, -15, -70, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -33, 19, 9, -14, -5, 18,
            -44, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 84, -6, -13, -4, 18, -16, -70, 72, 10, -16,
            7, 5, -84, 72, 4, -79, 67, -4, 18, -20, 0, -2, 17, -15, -70, 86, -15, 10, -13, -73, 67, -4, 18, -20, -40,
            11, -3, -64, 71, -74, 61, -7, 19, -76, 71, -74, 57, 13, -21, 16, -15, -55, 68, -15, 8, -11, -6, 1, 14, -1,
            -18, 9, 4, -9, 8, -17, 8, -8, 17, -12, -10, 16, 1, -14, 0, -8, 11, -7, 19, 47, 30, 3, 0, -85, 85, -74, 65,
            3, -58, -27, 79, -2, 3, 0, -52, 46, -1, -40, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, -1,
            82, 1, -19, -1, 1, 13, -1, -84, 86, -15, 10, -13, -73, 81, -14, 13, -4, -2, -2, -11, -69, 66, 11, -12, 0,
            -44, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -49, 28, 18, -20, -15, 37, -12, -12, -33,
            36, -4, -3, 7, -76, 82, 1, -19, -1, 1, 13, -1, -84, 81, -18, 21, -38, 18, 13, -58, -3, 14, 47, 30, 3, 0,
            -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -40, 27, -7, 15, -43, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4,
            -2, 0, 5, -3, -84, 82, 1, -19, -1, 1, 13, -1, -84, 86, -15, 10, -13, -73, 81, -14, 13, -4, -2, -2, -11, -69,
            66, 11, -12, 0, -44, 11, -3, -64, 71, -74, 61, -7, 19, -76, 71, -74, 57, 13, -21, 16, -15, -55, 53, -4, 18,
            -20, -3, 19, 5, -12, -12, -5, 3, 4, -4, -3, 7, -13, 19, 1, -19, -1, 1, 13, -1, -21, 16, 1, -14, 0, -8, 20,
            -20, 5, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -49, 32, 16, -14, -7, 1, -29, 36, -9, 8,
            -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 82, 1, -19, -1, 1, 13, -1, -84, 86, -15, 10, -13, -73, 81,
            -14, 13, -4, -2, -2, -11, -69, 66, 11, -12, 0, -44, -2, 3, 0, -45, 28, -5, 16, 1, -51, 34, -5, 18, -34, 37,
            -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 64, 4, 13, -16, 12, -83, 82, -15, 8, -11, -13, 9, -14, -5, 18, -72,
            59, 4, 5, -16, 6, -62, 69, -6, -13, -4, 18, -16, -3, 4, -4, -3, 7, -63, 53, 2, 12, -71, 55, 18, -22, 1, 10,
            3, -12, 5, -2, -3, -4, 9, 0, -59, -3, 29, -18, 1, 7, -21, 13, -4, -16, 17, 12, 3, -14, -7, 1, -2, 3, 0, -49,
            28, 18, -20, -15, 37, -12, -12, -33, 36, -4, -3, 7, -76, 77, 0, 7, -62, 79, -2, 3, 0, -52, 46, -1, -40, 36,
            -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 64, 4, 13, -16, 12, -83, 82, -15, 8, -11, -2, 3, 0,
            -49, 42, 7, -10, -3, 2, -15, 2, -34, 49, -19, 7, 3, -1, -42, 34, 2, 7, -16, 12, -32, 21, -3, 6, -14, 18, 0,
            -4, -14, 1, -19, -1, 1, 13, -1, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -52, 46, -1, -40,
            36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, -1, 67, 0, 16, -14, -7, 1, -29, 36, -9, 8, -17,
            16, -18, 8, -8, 17, -12, -47, 79, -2, 3, 0, -49, 32, 16, -14, -7, 1, -29, 36, -9, 8, -29, 37, -12, -12, 4,
            9, -4, -2, 0, 5, -3, 79, -2, 3, 0, -49, 32, 16, -14, -7, 1, -29, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2,
            0, 5, -3, -84, 64, 4, 13, -16, 12, -83, 82, -15, 8, -11, 32, -80, 77, -10, 14, 2, -9, 2, -8, -76, 64, 20,
            -22, 7, 2, -12, 0, 9, -8, -69, -2, 3, 0, -49, 32, 16, -14, -7, 1, -29, 36, -9, 8, -29, 37, -12, -12, 4, 9,
            -4, -2, 0, 5, -3, -58, -27, 82, -15, 12, 3, -18, 12, -83, 69, -6, 7, 2, -8, -2, -69, 79, -2, 3, 0, -49, 28,
            18, -20, -15, 37, -12, -12, -33, 36, -4, -3, 7, -76, 82, -15, 14, -85, 83, -13, -4, -70, 83, -12, 3, -9, 12,
            -57, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 67, -17, -3, 12, -66, 58, -4, -5, 16, 1, -19, 2, -5,
            18, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0,
            -49, 32, 16, -14, -7, 1, -29, 36, -9, 8, -80, 67, 0, 16, -14, -7, 1, -29, 36, -9, 8, -46, 44, -12, 20, -54,
            28, 18, -20, -40, 14, -1, -5, -4, -7, -3, 18, -12, 5, -2, -48, 31, 20, 4, -10, -12, -41, 44, 8, -5, -2, 5,
            -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 79, -2, 3, 0, -33, 19, 9, -14, -5, 18, -44, 36, -9, 8, -29, 37,
            -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 64, 4, 13, -16, 12, -83, 82, -15, 8, -11, 5, -12, -12, 4, 9, -4, -2,
            -6, 9, -15, -70, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 81, -14, 13, -15, 8, 5, -85, 82, -4, -2, 3, 0,
            -33, 19, 9, -14, -5, 18, -44, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 82, 1, -19, -1, 1,
            13, -1, -84, 86, -15, 10, -13, -73, 67, -4, 18, -20, -40, 83, -13, 9, -14, -5, 2, -13, 9, -14, -5, 18, -72,
            59, 4, 5, -16, 6, -62, 67, -15, 8, -11, -56, 70, -13, 9, -14, -5, 18, -2, -71, 59, 4, -9, 8, -2, 3, 0, -32,
            26, -13, -4, 18, -16, -35, 36, -4, -3, 7, -41, 2, 12, -15, 50, -22, 1, 10, 3, -12, 5, -2, -35, 28, 9, 0, -3,
            14, -38, 4, -20, 19, 26, -13, -4, 18, -16, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -52,
            46, -1, -40, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, -1, 67, 0, 16, -14, -7, 1, -29, 36,
            -9, 8, -17, 3, -5, 8, -8, 17, -12, -47, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47, 30, 3, 0, -85, 85,
            -74, 65, 3, -58, -27, 81, -14, 13, -15, 8, 5, -85, 82, -4, -2, 3, 0, -33, 19, 9, -14, -5, 18, -44, 36, -9,
            8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 81, -14, 13, -4, -2, -2, -11, -24, 33, -12, 0, 6, -77,
            66, 11, -12, 0, -44, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -49, 32, 16, -14, -7, 1,
            -29, 36, -9, 8, -80, 79, -2, 3, 0, -52, 33, 16, -12, 12, -22, 18, -12, 5, -2, -27, 19, 9, -14, -5, 18, -35,
            18, 10, -2, 2, 1, -34, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 71, 11, -1, -5, -46, 43, -12, 0, -44, -14,
            14, -12, 8, -14, -2, -69, 0, -4, 18, -15, -1, 1, 4, -8, -72, 79, -2, 3, 0, -52, 33, 16, -12, 12, -22, 18,
            -12, 5, -2, -27, 19, 9, -14, -5, 18, -35, 18, 10, -2, 2, 1, -34, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, 47,
            30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -49, 28, 18, -20, -15, 37, -12, -12, -33, 36, -4, -3,
            7, -76, 82, 1, -19, -1, 1, 13, -1, -84, 86, -15, 10, -13, -73, 81, -14, 13, -4, -2, -2, -11, -69, 66, 11,
            -12, 0, -44, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 78, -2, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6,
            -62, 52, 10, 7, -10, -3, 2, -15, 2, -56, 53, 2, 12, -84, 83, -13, 9, -14, -5, 2, 72, 9, -38, 22, 14, 2, -9,
            2, -8, -43, 52, -22, 7, 2, -12, 0, 9, -8, -70, 2, 8, -6, 9, -23, 16, -14, -55, 60, -12, 18, -16, 13, 0, 1,
            16, -12, 12, -22, 18, -12, 5, -2, -14, 12, -11, 15, -13, 9, -14, -5, 18, -2, -53, 31, 20, 4, -10, -12, -41,
            44, 8, -5, -2, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 67, -15, 8, -11, -56, 54, 0, 16, -14, -7, 1,
            -57, 59, 4, -9, 8, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 69, -6, -13, -4, 18, -16, -3, 4, -4, -3,
            7, -63, 53, 2, 12, -71, 55, 18, -22, 1, 10, 3, -12, 5, -2, -3, -4, 9, 0, -85, 81, -14, 13, -4, -2, -2, 4,
            -15, -70, 72, 9, -84, 77, 6, -10, -1, -3, 14, -85, 11, -3, -64, 71, -74, 61, -7, 19, -76, 71, -74, 57, 13,
            -21, 16, -15, -55, 68, -15, 8, -11, -6, 13, -5, -7, 15, -21, 9, 4, -9, 8, -17, 19, 1, -19, -1, 1, 13, -1,
            -21, 16, 1, -14, 0, -8, 20, -20, 5, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -49, 32, 16,
            -14, -7, 1, -29, 36, -9, 8, -80, 79, -2, 3, 0, -45, 28, -5, 16, 1, -51, 34, -5, 18, -34, 37, -12, -12, 4, 9,
            -4, -2, 0, 5, -3, -84, 71, 11, -1, -5, -46, 43, -12, 0, -44, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47,
            30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -33, 19, 9, -14, -5, 18, -44, 36, -9, 8, -29, 37,
            -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 81, -14, 13, -4, -2, -2, -11, -24, 33, -12, 0, 6, -77, 66, 11, -12,
            0, -44, 79, -2, 3, 0, -49, 28, 18, -20, -15, 37, -12, -12, -33, 36, -4, -3, 7, -76, 64, 4, 13, -16, 12, -83,
            82, -15, 8, -11, -15, 14, -40, 19, 22, -16, 3, 7, -9, -32, 22, 14, 2, -9, 2, -8, -26, 18, 14, -3, 6, -38,
            20, 3, -9, -70, 69, 8, 2, -83, 53, -3, 29, -18, 1, 7, -21, 13, -4, -16, 17, 12, 3, -14, -7, 1, -44, -27, -2,
            3, 0, -40, 27, -7, 15, -43, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 66, -3, 1, 4, -4, -2,
            -18, 32, -20, 18, 0, -3, -58, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 52, 10, 7, -10, -3, 2, -15,
            2, -56, 55, 18, -22, 1, 10, 3, -12, 5, -2, -66, 62, -4, 9, 0, -85, 81, -14, 13, -4, -2, -2, 4, -15, -35, 43,
            -12, 0, -44, -27, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 67, -15, 8, -11, -56, 51, 14, -1, -68,
            59, 4, -9, 8, 2, -6, -13, 18, -12, 5, -2, 79, -2, 3, 0, -52, 46, -1, -40, 36, -9, 8, -29, 37, -12, -12, 4,
            9, -4, -2, 0, 5, -3, 5, -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, 55,
            -14, 13, -15, 8, 5, -85, 79, -2, 3, 0, -33, 19, 9, -14, -5, 18, -44, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4,
            -2, 0, 5, -3, -84, 84, -6, -13, -4, 18, -16, -70, 72, 10, -16, 7, 5, -84, 72, 4, -79, 67, -4, 18, -20, 0,
            -2, 17, -15, -70, 86, -15, 10, -13, -73, 67, -4, 18, -20, -40, -2, 3, 0, -34, 32, -20, 1, 7, 8, -3, -18, 1,
            1, -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 52, 10, 7, -10, -3, 2, -15, 2, -56, 55, 18, -22, 1, 10,
            3, -12, 5, -2, -66, 62, -4, 9, 0, -85, 81, -14, 13, -4, -2, -2, 4, -15, -70, 72, 9, -84, 77, 6, -10, -1, 5,
            -12, -12, 4, 9, -4, -2, -6, 9, -15, -70, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -49, 32,
            16, -14, -7, 1, -29, 36, -9, 8, -80, 83, -13, 9, -14, -5, 18, -44, 36, -9, 8, -46, 44, -12, 20, -54, 28, 18,
            -20, -40, 0, -4, 18, -15, -1, 1, 4, -8, -72, 79, -2, 3, 0, -34, 32, -20, 1, 7, 8, -3, -18, 1, 1, -19, 37,
            -12, -12, 4, 9, -4, -2, 0, 5, -3, 47, 30, 3, 0, -85, 85, -74, 65, 3, -58, -27, 79, -2, 3, 0, -40, 27, -7,
            15, -43, 36, -9, 8, -29, 37, -12, -12, 4, 9, -4, -2, 0, 5, -3, -84, 82, 1, -19, -1, 1, 13, -1, -84, 65, 12,
            -12, 20, -54, 28, 18, -20, -40, -2, 3, 0, -53, 82, 0, -20, 1, 7, 8, -3, -18, 1, 1, -70, 68, 12, -1, -4, 2,
            -13, 9, -14, -5, 18, -72, 59, 4, 5, -16, 6, -62, 52, 10, 7, -10, -3, 2, -15, 2, -56, 55, 18, -22, 1, 10, 3,
            -12, 5, -2, -66, 62, -4, 9, 0, 18, 13, -4, -2, -2, 4, -15, -70, 68, 12, -1, -4, 2, -83, 0, -4, 18, -15, -1,
            1, 4, -8, -72, 79, -2, 3, 0, -52, 46, -1, -5, -4, -7, -3, 18, -12, 5, -2, -79, 83, -13, 9, -14, -5, 2, 10,
            -80, 81, -14, 14, -3, -10, -5, -2, -69};
    /**
     * One Gson instance is reused for serialising ThreatReportModel and ThreatRecord objects and
     * for parsing SendThreatInfoRespondModel and DataSyncCheckRespond replies, including on
     * executor threads.
     */
    private static final Gson GSON = new Gson();
    /**
     * Sets how many extra attempts fetchOtaUpdate makes after the first. Its loop runs while the
     * counter is at most this value, so 2 allows three requests and 0 allows one. Because the
     * field is public and static, it applies to every instance and can be changed without going
     * through setMaximumNetworkRetryTime.
     */
    public static int maxRetriesTime = 2;

    /**
     * Taken from ThreadPoolManager.getInstance() when the object is built. Every asynchronous post
     * method submits its NamedRunnable here, so callbacks from those methods arrive on the
     * executor's threads, not on the caller's.
     */
    private ThreadPoolManager executor = ThreadPoolManager.getInstance();

    /**
     * Records an uncaught exception by queuing its stack trace through saveStacktrace, then
     * writing the thread name and exception message to the event log and as a VosLogger warning.
     * Both catch blocks swallow everything, so no Throwable raised while recording leaves this
     * method.
     */
    public static void handleCrash(Thread thread, Throwable ex, Context context) {

        try {
            // An OutOfMemoryError is not recorded at all. One raised while another exception is
            // being recorded is caught by the first catch and ignored.
            if (!(ex instanceof OutOfMemoryError)) {
                saveStacktrace(ex, context);

                byte[] table = STRING_TABLE;
                // The same decoded separator joins the check type or thread name to the message
                // here and in the getOTAUpdate and fetchOtaUpdate logs.
                logEvent(thread.getName() + decode(table[2632], table[206], 3344) + ex.getMessage(), true);
                VosLogger.logWarning(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                        thread.getName() + decode(table[2632], table[206], 3344) + ex.getMessage(), true);
            }
        }catch (OutOfMemoryError e){
        }catch(Throwable e){
            e.getMessage();
        }
    }

    /**
     * Sets the static retry limit used by fetchOtaUpdate. A negative argument falls back to the
     * default of 2, zero is accepted and means a single attempt, and any positive value is stored
     * as given.
     */
    public static void setMaximumNetworkRetryTime(int numberOfTrials) {
        if(numberOfTrials<0){
            maxRetriesTime = 2;
        }else {
            maxRetriesTime = numberOfTrials;
        }
        byte[] table = STRING_TABLE;
        // The value is logged after the negative check, so a call with -5 records 2, not -5.
        logEvent(decode(table[637], -table[1473], 584) + maxRetriesTime, false);
    }

    /**
     * this function will fetch OTA Update from server new thread will be created
     * for the request
     * @param updateCheck specify type OTA update is being fetch
     * @param params parameter required for network request
     * @param responseHandler response handler for every network request
     * @param context module's context
     */

    public void getOTAUpdate(final OTAUpdateCheck updateCheck, final List<NameValuePair> params, final VTrackResponseHandler responseHandler, final Context context) {
        // When Utility.isNetworkAvailable reports no network, the handler is answered at once on
        // the caller's thread with null data; no request is made and statusCode is not checked.
        if (!Utility.isNetworkAvailable(context)) {
            byte[] table = STRING_TABLE;
            logEvent(updateCheck + decode(table[2632], table[206], 3344) + decode(table[68], table[265], 1681), false);
            // dispatchOtaResponse routes the null to the callback that matches updateCheck, so the
            // caller gets the same result shape as a failed fetch.
            dispatchOtaResponse(updateCheck, responseHandler, null);
            return;
        }
        // If a network is present but statusCode is not 1, the method returns without calling the
        // handler at all, so no callback arrives in that case.
        if (SdkSession.statusCode == 1) {
            byte[] table = STRING_TABLE;
            // fetchOtaUpdate runs on an executor thread and ends by calling dispatchOtaResponse
            // with validated data or null, including when an Exception escapes its retry loop.
            executor.execute(new NamedRunnable(decode(table[221], table[218], 1300), () -> fetchOtaUpdate(updateCheck, params, context, responseHandler)));
        }
    }

    /**
     * this method will post stacktrace to server
     * network request will be executed on a background task
     *
     * @param message the stacktrace
     * @param responseHandler response handler for every network request
     * @param context module's context
     */
    public void postStacktrace(final String message, final VTrackResponseHandler responseHandler, final Context context) {
        // Requires both statusCode 1 and SdkSession.debugEnabled, the same gate used by both
        // saveStacktrace overloads and by postStacktraceSynchronous. Otherwise the message is
        // dropped and the handler never hears of it.
        if (SdkSession.statusCode == 1 && SdkSession.debugEnabled) {
            byte[] table = STRING_TABLE;
            executor.execute(new NamedRunnable(decode(-table[1241], table[0], 307), () -> sendStacktrace(message, context, responseHandler)));
        }
    }

    /**
     * this method will post application to server
     * network request will be executed on a background task
     *
     * @param params parameter required for network request
     * @param responseHandler response handler for every network request
     * @param context module's context
     */
    public void postApplication(final String params, final VTrackResponseHandler responseHandler, final Context context) {
        // Queues sendApplicationRequest on the executor. The handler is called later from that
        // thread, either with the response body when the status code matches or with a fixed
        // decoded message when a VGException occurs.
        if (SdkSession.statusCode == 1) {
            byte[] table = STRING_TABLE;
            executor.execute(new NamedRunnable(decode(-table[1241], table[83], 3894), () -> sendApplicationRequest(params, context, responseHandler)));
        }
    }

    /**
     * this method will post Download CuckooFilterSignature to server
     * network request will be executed on a background task
     *
     * @param params parameter required for network request
     * @param eventListener event listener to received specify event
     * @param context module's context
     */
    public void postDownloadCucKooFilterSignature(String params, EventListener eventListener, final Context context) {
        // Returns silently when statusCode is not 1, so eventListener receives no callback in that
        // case.
        if (SdkSession.statusCode != 1) return;

        byte[] table = STRING_TABLE;
        String methodName = decode(-table[1241], table[1509], table[1509] | 0x709);
        // sendCucKooFilterSignature reports a 200 reply through onSuccess, while the customer list
        // uses onComplete and the CFS list uses onProgress. A listener shared by the three
        // downloads can therefore tell them apart by the event type; all three use onCancel for
        // failures.
        this.executor.execute(new NamedRunnable(methodName , () -> sendCucKooFilterSignature(params, context, eventListener)));
    }

    /**
     * this method will post Download CustomerExceptionList to server
     * network request will be executed on a background task
     *
     * @param params parameter required for network request
     * @param eventListener event listener to received specify event
     * @param context module's context
     */
    public void postDownloadCustomerExceptionList(String params, EventListener eventListener, final Context context) {
        // Runs sendCustomerExceptionList on the executor. A 200 reply reaches
        // eventListener.onComplete and a failure reaches onCancel, both on the executor thread.
        if (SdkSession.statusCode != 1) return;

        byte[] table = STRING_TABLE;
        String methodName = decode(-table[1241], table[1509], 2847);
        this.executor.execute(new NamedRunnable(methodName, ()-> sendCustomerExceptionList(params, context, eventListener)));

    }

    /**
     * this method will post UpdateCheckCFS Exception List to server
     * network request will be executed on a background task
     *
     * @param params parameter required for network request
     * @param eventListener event listener to received specify event
     * @param context module's context
     */
    public void postUpdateCheckCFSExceptionList(String params, EventListener eventListener, final Context context) {
        // Runs sendCfsExceptionList on the executor. Unlike the other two downloads, a 200 reply
        // is delivered through eventListener.onProgress.
        if (SdkSession.statusCode != 1) return;

        byte[] table = STRING_TABLE;
        String methodName = decode(-table[1241], table[16], 1330);
        this.executor.execute(new NamedRunnable(methodName, ()-> sendCfsExceptionList(params, context, eventListener)));

    }

    /**
     * Static form used by handleCrash. It turns the throwable into text with
     * ErrorReport.reportToString and stores it as a POST request for the stack-trace path, the
     * same decoded path that postStacktraceSynchronous and sendStacktrace call directly.
     */
    public static void saveStacktrace(@NonNull Throwable throwable, @Nullable Context context) {
        if (SdkSession.statusCode == 1 && SdkSession.debugEnabled) {
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            String stackTrace = ErrorReport.reportToString(throwable);
            // A null report or a missing SdkSession.databaseHandler skips the insert, but
            // ProcessHttpRequestIntentService.enqueueWork runs either way.
            if (stackTrace != null && databaseHandler != null) {
                byte[] table = STRING_TABLE;
                databaseHandler.addHttpRequest(new HttpRequest(decode(table[637], table[8], table[8] | 0xba4), stackTrace,
                        HttpRequest.HttpMethod.POST.getIndex()));
                // The handler is closed right after the insert and before the service is enqueued;
                // saveActivationThreatReport and saveApplication close it after enqueueing
                // instead.
                databaseHandler.close();
            }
            ProcessHttpRequestIntentService.enqueueWork(context);
        }

    }

    /**
     * Posts the activation threat report on the caller's thread using SdkSession.nonce. Only 200
     * and 204 pass the UTF-8 body to onThreatReportResponse. Any other code, or a statusCode other
     * than 1, ends without a callback, and VGException or IOException from the connection
     * propagate to the caller.
     */
    public void postActivationThreatReportSynchronous(String params, VTrackResponseHandler
            responseHandler, Context context)
            throws VGException, IOException, IllegalStateException {
        if (SdkSession.statusCode == 1) {
            byte[] table = STRING_TABLE;
            logEvent(decode(table[94], table[68], 1082), true);
            // The path is the same decoded one that saveActivationThreatReport queues, so the
            // queued and direct routes reach one endpoint. Every post call here passes the same
            // decoded third argument.
            Response result = SecureHttpUrlConnection
                    .post_urlconnection(SdkSession.nonce, decode(table[22], table[16], 905),
                            decode(table[22], table[520], 3460), params, context, null);
            int responseCode = result.responseCode;
            logEvent(Strings3.concat(new StringBuilder(), decode(table[18], -table[320], 1162), responseCode), true);
            if (responseCode == 200 || responseCode == 204) {
                responseHandler.onThreatReportResponse(new String(result.response,
                        StandardCharsets.UTF_8));
            }
        }

    }

    /**
     * Sends the application inventory only when it has changed, as tracked by a SHA-256 hash kept
     * in SecurePreferences, or when forceUpdate is set. VGException and IOException from the post
     * reach the caller. A NoSuchAlgorithmException from hashing is printed and the method returns
     * without sending.
     */
    public void postAppInfoSynchronous(AppInfo appInfo, Context context, boolean forceUpdate) throws VGException, IOException {
        try {
            // The hash covers only the pretty JSON of appInfo, not the whole DeviceReport. A
            // change to the customer or device id alone therefore does not trigger a new upload.
            String computedHash = Utility.hash(JsonFormatter.toPrettyJson(appInfo), SHAMode.SHA256);
            DeviceReport deviceReport = new DeviceReport();
            deviceReport.adHash = computedHash;
            deviceReport.appInfo = appInfo;
            // customerId is the decimal text of SdkSession.sequence, and deviceId is
            // SdkSession.hostName, the same host name that logEvent needs before it writes
            // anything.
            deviceReport.customerId = String.valueOf(SdkSession.sequence);
            deviceReport.deviceId = SdkSession.hostName;
            String jsonBody = JsonFormatter.toPrettyJson(deviceReport);
            SecurePreferences securePreferences = SecurePreferences.getInstance(context);
            byte[] table = STRING_TABLE;
            // Reads the hash from the last accepted upload under the key that the 200 branch below
            // writes; it is null when none has been stored.
            String cachedDeviceInfo = securePreferences.get(decode(table[432], table[1526], table[1526] | 0x8d2));
            logEvent(decode(table[18], table[120], 1795) + cachedDeviceInfo, true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    decode(table[18], table[120], 1795) + cachedDeviceInfo, true);
            logEvent(decode(table[18], table[120], 1289) + computedHash, true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    decode(table[18], table[120], 1289) + computedHash, true);

            // Example: a stored hash equal to computedHash with forceUpdate false skips the
            // request entirely and leaves both preference keys untouched. A different or missing
            // hash, or forceUpdate true, sends jsonBody.
            if (cachedDeviceInfo == null || !cachedDeviceInfo.equals(computedHash) || forceUpdate) {

                Response response = SecureHttpUrlConnection
                        .post_urlconnection(SdkSession.pendingId, decode(table[783], table[1509], 450),
                                decode(table[22], table[520], 3460), jsonBody, context, null);
                int responseCode = response.responseCode;
                logEvent(decode(table[18], table[223], 2258) + responseCode, true);
                VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                        decode(table[18], table[223], 2258) + responseCode, true);
                // Only status 200 counts as success here, whereas postDeviceInfoSynchronous
                // accepts any code from 200 to 299.
                if (response.responseCode == 200) {
                    logEvent(decode(table[18], table[425], 2774) + computedHash, true);
                    VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                            decode(table[18], table[425], 2774) + computedHash, true);
                    // Stores the new hash so that an identical appInfo is skipped next time, then
                    // sets the last-call time key to "-1", which postDataSyncCheck treats as
                    // nothing to check.
                    securePreferences.put(
                            decode(table[432], table[1526], table[1526] | 0x8d2), computedHash);
                    securePreferences.put(decode(table[432], table[1123], 2090),
                            "-1");
                } else {
                    // Any non-200 code stores the current epoch time in milliseconds under the
                    // last-call time key, and postDataSyncCheck later measures its interval from
                    // that value. The stored hash is left unchanged, so the next call still
                    // compares against the previous accepted hash and sends again.
                    long retryInterval = System.currentTimeMillis();
                    logEvent(decode(-table[1241], table[158], table[158] | 0x635) + retryInterval, true);
                    VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                            decode(-table[1241], table[158], table[158] | 0x635) + retryInterval, true);
                    securePreferences.put(
                            decode(table[432], table[1123], 2090),
                            String.valueOf(retryInterval));
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends appName once. After a 200 reply, a decoded marker is stored under a preference key,
     * and every later call that finds it skips the post. The current stored value is logged before
     * the statusCode check, so logging happens even when nothing is sent.
     */
    public void postMicsInfoSynchronous(String appName, Context context) throws VGException {
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        byte[] table = STRING_TABLE;
        String deviceInfo = securePreferences.get(decode(table[432], -table[1473], 786));
        logEvent(StringAppender.concat(new StringBuilder(), decode(-table[1241], table[37], 536), deviceInfo), true);

        VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                StringAppender.concat(new StringBuilder(), decode(-table[1241], table[37], 536), deviceInfo), true);
        // Posts when statusCode is 1 and the stored value is missing or differs from the marker
        // under equals, so any other stored text still triggers a send.
        if (SdkSession.statusCode == 1 && (deviceInfo == null || !deviceInfo.equals(decode(table[3525], table[109], 1801)))) {

            logEvent(StringAppender.concat(new StringBuilder(), decode(table[18], table[111], 152), appName), true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    StringAppender.concat(new StringBuilder(), decode(table[18], table[111], 152), appName), true);
            Response result = SecureHttpUrlConnection
                    .post_urlconnection(SdkSession.pendingId, decode(table[783], table[2786], table[2786] | 0xccc),
                            decode(table[22], table[520], 3460), appName, context, null);
            logEvent(decode(table[18], table[353], 2920), true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    decode(table[18], table[353], 2920), true);
            logEvent(Strings3.concat(new StringBuilder(), decode(table[18], table[223], 2151), result.responseCode), true);
            // Only 200 writes the marker. Other codes leave the preference as it was, so the next
            // call posts again, and a VGException from the connection propagates.
            if (result.responseCode == 200) {

                securePreferences.put(decode(table[432], -table[1473], 786),
                        decode(table[3525], table[109], 1801));
            }

        }

    }

    /**
     * Posts on the caller's thread with SdkSession.nonce to the path that saveApplication also
     * queues. The status code is turned into text and tested with startsWith against a decoded
     * prefix, the same test used by the stack-trace and OTA methods. Only a match passes the UTF-8
     * body to onApplicationResponse.
     */
    public void postApplicationSynchronous(String params, VTrackResponseHandler responseHandler, Context context)
            throws VGException, IOException, IllegalStateException {
        if (SdkSession.statusCode == 1) {
            byte[] table = STRING_TABLE;
            Response result = SecureHttpUrlConnection.post_urlconnection(SdkSession.nonce,
                    decode(table[22], table[1800], 1507), decode(table[22], table[520], 3460),
                    params, context, null);
            String responseCode = String.valueOf(result.responseCode);
            if (responseCode.startsWith(decode(table[35], table[18], table[18] | 0xbde))) {
                responseHandler.onApplicationResponse(new String(result.response,
                        StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Returns true only when statusCode is 1 and the server answers with a code from 200 to 299.
     * In every other case, including a skipped send, it returns false, while a VGException from
     * the connection propagates instead.
     */
    public boolean postDeviceInfoSynchronous(String params, Context context) throws VGException {
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        if (SdkSession.statusCode == 1) {
            byte[] table = STRING_TABLE;
            logEvent(StringAppender.concat(new StringBuilder(), decode(table[637], -table[119], 1563), params), true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    StringAppender.concat(new StringBuilder(), decode(table[637], -table[119], 1563), params), true);
            Response result = SecureHttpUrlConnection
                    .post_urlconnection(SdkSession.pendingId, decode(table[783], table[60], 875),
                            decode(table[22], table[520], 3460), params, context, null);
            logEvent(Strings3.concat(new StringBuilder(), decode(table[18], table[666], decodeBase | 0x781),
                    result.responseCode), true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    Strings3.concat(new StringBuilder(), decode(table[18], table[666], decodeBase | 0x781),
                            result.responseCode), true);
            // Example: 204 counts as success here, so the marker and "-1" are stored and true is
            // returned. A 304 stores a timestamp and falls through to false.
            if (result.responseCode >= 200 && result.responseCode < 300) {
                // Writes the same decoded marker value that postMicsInfoSynchronous uses, but
                // under a different key, and resets the last-call time key to "-1".
                securePreferences.put(
                        decode(table[432], table[920], 3740), decode(table[3525], table[109], 1801));
                securePreferences.put(decode(table[432], table[1123], 2090),
                        "-1");
                return true;
            } else {
                // Stores the failure time in milliseconds under the key that postDataSyncCheck
                // reads, which arms its interval check.
                long retryInterval = System.currentTimeMillis();
                logEvent(decode(-table[1241], table[158], table[158] | 0x635) + retryInterval, true);
                VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                        decode(-table[1241], table[158], table[158] | 0x635) + retryInterval, true);
                securePreferences.put(
                        decode(table[432], table[1123], 2090),
                        String.valueOf(retryInterval));
            }

        }

        return false;
    }

    /**
     * Posts a heartbeat through postUrlConnectionForTI with SdkSession.pendingId, to the path that
     * saveHeartBeat queues. This is the same connection method used for threat info and the
     * cuckoo-filter download. Codes 200 and 204 hand the UTF-8 body to onThreatReportResponse;
     * other codes produce only a log entry.
     */
    public void postHeartBeatSynchronous(String params, final VTrackResponseHandler responseHandler, final Context context)
            throws VGException {
        if (SdkSession.statusCode == 1) {
            byte[] table = STRING_TABLE;
            Response result = SecureHttpUrlConnection
                    .postUrlConnectionForTI(SdkSession.pendingId,
                            decode(table[783], table[2632], 1589),
                            decode(table[22], table[520], 3460), params, context, null);
            int responseCode = result.responseCode;
            logEvent(Strings3.concat(new StringBuilder(), decode(table[18], table[1396], 738), responseCode), true);
            if (responseCode == 200 || responseCode == 204) {
                responseHandler.onThreatReportResponse(new String(result.response,
                        StandardCharsets.UTF_8));
            }
        }

    }

    /**
     * Uploads threat information in up to two attempts on the caller's thread, with no statusCode
     * check. The reply's resultCode decides whether locally stored threat records are marked
     * synchronised, and a failed first post records a retry time for postDataSyncCheck. A null or
     * non-numeric resultCode makes Integer.parseInt throw NumberFormatException, which escapes
     * like the declared VGException and IOException.
     */
    public void postThreatInfoSynchronous(final ThreatReportModel threatInfo,
                                          ThreatReportModel threatInfoOnline,
                                          Context context)
            throws VGException, IOException {
        // threatInfo is serialised first. threatInfoOnline is serialised only if the first reply
        // arrives with 200 but a resultCode other than 7011.
        String params = GSON.toJson(threatInfo);
        byte[] table = STRING_TABLE;
        logEvent(StringAppender.concat(new StringBuilder(), decode(table[637], -table[119], 242), params), true);
        VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                StringAppender.concat(new StringBuilder(), decode(table[637], -table[119], 242), params), true);
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);

        Response result = SecureHttpUrlConnection
                .postUrlConnectionForTI(SdkSession.pendingId,
                        decode(table[783], table[2057], 1359),
                        decode(table[22], table[520], 3460), params, context, null);
        logEvent(Strings3.concat(new StringBuilder(), decode(table[637], table[609], 2637), result.responseCode), true);
        VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                Strings3.concat(new StringBuilder(), decode(table[637], table[609], 2637), result.responseCode), true);

        if (result.responseCode == 200) {

            // Set as soon as the first post returns 200, before the reply is parsed, so the key
            // already holds "-1" whatever happens to the parsing or to the second attempt.
            securePreferences.put(decode(table[432], table[1123], 2090), "-1");
            // The body is decoded with the platform default charset here, unlike the UTF-8
            // decoding in the handler-based methods.
            String responseString = new String(result.response);
            logEvent(StringAppender.concat(new StringBuilder(), decode(table[637], table[1396], 3954), responseString), true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    StringAppender.concat(new StringBuilder(), decode(table[637], table[1396], 3954), responseString), true);
            SendThreatInfoRespondModel mrespond = GSON.fromJson(responseString, SendThreatInfoRespondModel.class);
            logEvent(decode(table[637], table[609], 678) + mrespond.resultCode, true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    decode(table[637], table[609], 678) + mrespond.resultCode, true);
            int ver = Integer.parseInt(mrespond.resultCode);
            logEvent(Strings3.concat(new StringBuilder(), decode(table[637], table[2987], table[2987] | 0xd10), ver), true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    Strings3.concat(new StringBuilder(), decode(table[637], table[2987], table[2987] | 0xd10), ver), true);
            // Only resultCode 7011 marks records here. Any other number, for example 7000, leads
            // to the second post with threatInfoOnline.
            if (ver == 7011) {
                DatabaseHandler databaseHandler = SdkSession.databaseHandler;
                // Every record returned by getThreatRecords is flagged and written back one at a
                // time, not only those described in threatInfo. The result is cast to
                // ArrayList<ThreatRecord> without a check, and each record's JSON is logged before
                // its update.
                for (ThreatRecord record : (ArrayList<ThreatRecord>) databaseHandler.getThreatRecords()) {
                    record.isSynchronised = true;
                    logEvent(decode(table[637], table[637], 2385) + GSON.toJson(record), true);
                    VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                            decode(table[637], table[637], 2385) + GSON.toJson(record), true);
                    databaseHandler.updateThreatRecord(record);
                }
                securePreferences.put(decode(table[432], table[1123], 2090), "-1");
            } else {
                // In the second attempt, the same endpoint receives threatInfoOnline, and the same
                // 200-plus-7011 rule decides whether records are flagged. A non-200 or a different
                // resultCode here ends the method without storing a timestamp, so the "-1" set
                // earlier stays.
                String param1 = GSON.toJson(threatInfoOnline);
                logEvent(StringAppender.concat(new StringBuilder(), decode(table[637], table[111], 2476), param1), true);
                VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                        StringAppender.concat(new StringBuilder(), decode(table[637], table[111], 2476), param1), true);
                Response result1 = SecureHttpUrlConnection
                        .postUrlConnectionForTI(SdkSession.pendingId,
                                decode(table[783], table[2057], 1359),
                                decode(table[22], table[520], 3460), param1, context, null);
                logEvent(Strings3.concat(new StringBuilder(), decode(table[637], -table[226], 3690),
                        result1.responseCode), true);
                VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                        Strings3.concat(new StringBuilder(), decode(table[637], -table[226], 3690),
                                result1.responseCode), true);
                if (result1.responseCode == 200) {
                    String responseString1 = new String(result1.response);
                    mrespond = GSON.fromJson(responseString1, SendThreatInfoRespondModel.class);
                    logEvent(StringAppender.concat(new StringBuilder(), decode(table[637], -table[21], 1439),
                            responseString1), true);
                    VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                            StringAppender.concat(new StringBuilder(), decode(table[637], -table[21], 1439),
                                    responseString1), true);
                    logEvent(decode(table[637], -table[21], 1236) + mrespond.resultCode, true);
                    VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                            decode(table[637], -table[21], 1236) + mrespond.resultCode, true);
                    int ver1 = Integer.parseInt(mrespond.resultCode);
                    if (ver1 == 7011) {
                        DatabaseHandler databaseHandler = SdkSession.databaseHandler;
                        for (ThreatRecord record : (ArrayList<ThreatRecord>) databaseHandler.getThreatRecords()) {
                            record.isSynchronised = true;
                            logEvent(decode(table[637], 89, 396) + GSON.toJson(record), true);
                            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                                    decode(table[637], 89, 396) + GSON.toJson(record), true);
                            databaseHandler.updateThreatRecord(record);
                        }
                        securePreferences.put(decode(table[432], table[1123], 2090), "-1");
                    }
                }
            }
        } else {
            // Reached only when the first post is not 200. The current time in milliseconds is
            // stored so that postDataSyncCheck runs once its interval has passed, and no records
            // are flagged.
            long retryInterval = System.currentTimeMillis();
            logEvent(decode(table[637], table[94], 2705) + retryInterval, true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    decode(table[637], table[94], 2705) + retryInterval, true);
            securePreferences.put(decode(table[432], table[1123], 2090), String.valueOf(retryInterval));
        }
    }

    /**
     * Decides from the stored last-call time whether to ask the server for sync instructions. If
     * it asks and gets 200, it turns the reply's three status fields into KeyboardCallback calls.
     * Sending needs statusCode 1, a stored time greater than -1 and at least syncCheckCallingRate
     * seconds elapsed since that time.
     */
    public void postDataSyncCheck(String params, Context context, KeyboardCallback keyboardCallback) throws VGException {
        SecurePreferences securePreferences = SecurePreferences.getInstance(context);
        byte[] table = STRING_TABLE;
        // This is the same key written by postAppInfoSynchronous, postDeviceInfoSynchronous and
        // postThreatInfoSynchronous: "-1" after a success, a millisecond timestamp after a
        // failure.
        String syncCheckLastServerCallTime = securePreferences.get(decode(table[432], table[1123], 2090));
        logEvent(StringAppender.concat(new StringBuilder(), decode(-table[1241], table[518], 3342),
                syncCheckLastServerCallTime), true);
        VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                StringAppender.concat(new StringBuilder(), decode(-table[1241], table[518], 3342),
                        syncCheckLastServerCallTime), true);

        // A missing or empty value leaves -1, which fails the > -1 test below, so no call is made
        // until some failure has stored a time. Stored text that is not a number makes
        // Long.parseLong throw NumberFormatException out of this method.
        long lastServerCallTime = -1;
        if (!TextUtils.isEmpty(syncCheckLastServerCallTime)) {
            lastServerCallTime = Long.parseLong(syncCheckLastServerCallTime);
        }
        long nowTime = System.currentTimeMillis();
        // The default interval is in seconds and equals one day.
        int syncCheckCallingRate = 86400;
        if (SdkSession.cacheDirName != null && SdkSession.cacheDirName.length() > 0) {
            try {
                // SdkSession.cacheDirName is read as a whole number of minutes and converted to
                // seconds: "30" gives 1800 and "1440" gives 86400. Text that is not an integer is
                // caught below, and the one-day default stays.
                syncCheckCallingRate = (Integer.parseInt(SdkSession.cacheDirName) * 60);
                logEvent(decode(-table[1241], table[15], 3276) + syncCheckCallingRate, true);
                VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                        decode(-table[1241], table[15], 3276) + syncCheckCallingRate, true);
            } catch (Exception e) {
                logEvent(Strings3.concat(new StringBuilder(), decode(-table[1241], table[158], 3229),
                        syncCheckCallingRate), true);
                VosLogger.logWarning(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                        Strings3.concat(new StringBuilder(), decode(-table[1241], table[158], 3229),
                                syncCheckCallingRate), true);
            }
        }
        // Worked example: a stored time of 1,000,000 ms and a current time of 87,400,000 ms give
        // 86,400 seconds, which meets the default interval, so the post is sent. At 87,399,000 ms
        // the duration is 86,399 and nothing is sent.
        long duration = (nowTime - lastServerCallTime) / 1000;
        // The > -1 test also lets a stored "-1" suppress the call, so after a success recorded by
        // the other post methods this method stays idle until a failure stores a new time. The
        // time is not updated here, so while a failure timestamp remains, each call made after the
        // interval posts again.
        if (SdkSession.statusCode == 1 && (lastServerCallTime > -1 && duration >= syncCheckCallingRate)) {
            Response result = SecureHttpUrlConnection
                    .post_urlconnection(SdkSession.pendingId, decode(table[783], table[518], 3517),
                            decode(table[22], table[520], 3460), params, context, null);
            logEvent(Strings3.concat(new StringBuilder(), decode(table[18], table[203], 1036), result.responseCode), true);
            VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                    Strings3.concat(new StringBuilder(), decode(table[18], table[203], 1036), result.responseCode), true);
            // Codes other than 200 produce only the log entries and no callbacks.
            if (result.responseCode == 200) {
                String responseString = new String(result.response);

                logEvent(StringAppender.concat(new StringBuilder(), decode(table[18], table[1526], 2197),
                        responseString), true);
                VosLogger.logDebug(decode(table[68], table[109], 3490), decode(table[3100], table[520], 1902),
                        StringAppender.concat(new StringBuilder(), decode(table[18], table[1526], 2197),
                                responseString), true);
                // A status of 0 triggers the action for each of the three fields. clearStatus and
                // actionStatus fire independently, and syncStatus always leads to exactly one
                // onActionWithValue call: 1 when it is 0, and 0 for any other value.
                DataSyncCheckRespond respond = GSON.fromJson(responseString, DataSyncCheckRespond.class);
                if (respond.clearStatus == 0)
                    keyboardCallback.onClear();
                if (respond.actionStatus == 0)
                    keyboardCallback.onAction();
                if (respond.syncStatus == 0) {
                    keyboardCallback.onActionWithValue(1);
                } else
                    keyboardCallback.onActionWithValue(0);
            }
        }
    }

    /**
     * Queues the activation threat report for background delivery to the path that
     * postActivationThreatReportSynchronous posts to. The service is enqueued before the database
     * handler is closed.
     */
    public void saveActivationThreatReport(String params, Context context) {
        if (SdkSession.statusCode == 1) {
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            byte[] table = STRING_TABLE;
            databaseHandler.addHttpRequest(new HttpRequest(decode(table[22], table[16], 905),
                    params, HttpRequest.HttpMethod.POST.getIndex()));
            ProcessHttpRequestIntentService.enqueueWork(context);
            databaseHandler.close();
        }

    }

    /**
     * Queued counterpart of postApplicationSynchronous: stores a POST for the same decoded path,
     * enqueues ProcessHttpRequestIntentService and then closes the database handler.
     */
    public void saveApplication(String params, Context context) {
        if (SdkSession.statusCode == 1) {
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            byte[] table = STRING_TABLE;
            databaseHandler.addHttpRequest(new HttpRequest(decode(table[22], table[1800], 1507),
                    params, HttpRequest.HttpMethod.POST.getIndex()));
            ProcessHttpRequestIntentService.enqueueWork(context);
            databaseHandler.close();
        }
    }

    public void saveHeartBeat(String params, Context context) {
        byte[] table = STRING_TABLE;
        // The current statusCode is logged before the gate, so a skipped heartbeat still leaves a
        // log entry when logging is possible.
        logEvent(decode(-table[1473], -table[2467], -table[2467] | 0xad6) + SdkSession.statusCode, true);

        // Queues the heartbeat for the path that postHeartBeatSynchronous posts to directly.
        if (SdkSession.statusCode == 1) {
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            databaseHandler.addHttpRequest(new HttpRequest(decode(table[783], table[2632], 1589),
                    params, HttpRequest.HttpMethod.POST.getIndex()));
            // Enqueues the intent service so the queued request is processed, as the other save
            // paths do.
            ProcessHttpRequestIntentService.enqueueWork(context);
            databaseHandler.close();
        }
    }

    /**
     * Instance counterpart of the static saveStacktrace that takes an already formatted stack
     * trace. A missing database handler skips the insert, but the service is still enqueued.
     */
    public void saveStacktrace(String params, Context context) {
        if (SdkSession.statusCode == 1 && SdkSession.debugEnabled) {
            DatabaseHandler databaseHandler = SdkSession.databaseHandler;
            if (databaseHandler != null) {
                byte[] table = STRING_TABLE;
                databaseHandler.addHttpRequest(new HttpRequest(decode(table[637], table[8], table[8] | 0xba4), params,
                        HttpRequest.HttpMethod.POST.getIndex()));
                databaseHandler.close();
            }
            ProcessHttpRequestIntentService.enqueueWork(context);
        }

    }

    /**
     * Direct form of the stack-trace upload, gated on debugEnabled like the other stack-trace
     * methods. The body goes to onStacktraceResponse only when the status code text starts with
     * the shared decoded prefix. A VGException propagates to the caller instead of becoming a
     * callback as in sendStacktrace.
     */
    public void postStacktraceSynchronous(String params, VTrackResponseHandler responseHandler, Context context)
            throws VGException, IllegalStateException {
        if (SdkSession.statusCode == 1 && SdkSession.debugEnabled) {
            byte[] table = STRING_TABLE;
            Response result = SecureHttpUrlConnection.post_urlconnection(SdkSession.nonce,
                    decode(table[637], table[8], table[8] | 0xba4), decode(table[22], table[520], 3460),
                    params, context, null);
            String responseCode = String.valueOf(result.responseCode);
            if (responseCode.startsWith(decode(table[35], table[18], table[18] | 0xbde))) {
                responseHandler.onStacktraceResponse(new String(result.response,
                        StandardCharsets.UTF_8));
            }
        }

    }

    /**
     * Background body of postStacktrace. A matching status code passes the UTF-8 body to
     * onStacktraceResponse and other codes end silently. A VGException becomes a handler call with
     * a fixed decoded message plus a log entry of the exception text, so no VGException reaches
     * the executor thread.
     */
    private static void sendStacktrace(String params, Context context, VTrackResponseHandler responseHandler) {
        try {
            byte[] table = STRING_TABLE;
            Response result = SecureHttpUrlConnection.post_urlconnection(SdkSession.nonce,
                    decode(table[637], table[8], table[8] | 0xba4), decode(table[22], table[520], 3460),
                    params, context, null);
            String responseCode = String.valueOf(result.responseCode);
            if (responseCode.startsWith(decode(table[35], table[18], table[18] | 0xbde))) {
                responseHandler.onStacktraceResponse(new String(result.response,
                        StandardCharsets.UTF_8));
            }
        } catch (VGException e) {
            byte[] table = STRING_TABLE;
            responseHandler.onApplicationResponse(decode(-table[1473], table[265], 100));
            logEvent(e.getMessage(), true);
        }

    }

    /**
     * Background body of postApplication, using the same status-prefix test as
     * postApplicationSynchronous. A VGException becomes an onApplicationResponse call with a fixed
     * decoded message instead of propagating.
     */
    private static void sendApplicationRequest(String params, Context context, VTrackResponseHandler responseHandler) {
        try {
            byte[] table = STRING_TABLE;
            Response result = SecureHttpUrlConnection.post_urlconnection(SdkSession.nonce,
                    decode(table[22], table[1800], 1507), decode(table[22], table[520], 3460),
                    params, context, null);
            String responseCode = String.valueOf(result.responseCode);
            if (responseCode.startsWith(decode(table[35], table[18], table[18] | 0xbde))) {
                responseHandler.onApplicationResponse(new String(result.response,
                        StandardCharsets.UTF_8));
            }
        } catch (VGException e) {
            byte[] table = STRING_TABLE;
            responseHandler.onApplicationResponse(decode(-table[1473], table[1800], 3880));
            logEvent(e.getMessage(), true);
        }

    }

    /**
     * Background body of postDownloadCucKooFilterSignature, and empty or null params skip the
     * request without any callback. A non-200 code reaches onCancel as a decoded prefix plus the
     * code, and a 200 passes the body to onSuccess. A VGException reaches onCancel with the same
     * prefix plus the exception message.
     */
    private static void sendCucKooFilterSignature(String params, Context context, EventListener eventListener) {
        try {
            if (!TextUtils.isEmpty(params)) {
                byte[] table = STRING_TABLE;
                Response result = SecureHttpUrlConnection.postUrlConnectionForTI(SdkSession.pendingId,
                        decode(table[783], -table[2785], -table[2785] | 0xd84), decode(table[22], table[520], 3460),
                        params, context, null);
                // A null Response is only logged, so the listener gets no callback in that case.
                if (result != null) {
                    int response_code = result.responseCode;
                    logEvent(decode(table[783], 39, 2886) + response_code, true);
                    if (response_code != 200) {
                        eventListener.onCancel(decode(table[783], table[1247], 3859) + response_code);
                    } else {
                        // The body is decoded with the platform default charset.
                        eventListener.onSuccess(new String(result.response));
                    }
                } else {
                    logEvent(decode(table[783], -table[2467], decodeBase | 0xe82), true);
                }
            }
        } catch (VGException e) {
            byte[] table = STRING_TABLE;
            eventListener.onCancel(decode(table[783], table[1247], 3859) + e.getMessage());
            logEvent(e.getMessage(), true);
        }

    }

    /**
     * Follows the same steps as sendCucKooFilterSignature, but posts with post_urlconnection and
     * reports a 200 body through onComplete. Empty params and a null Response likewise end without
     * any listener callback.
     */
    private static void sendCustomerExceptionList(String params, Context context, EventListener eventListener) {
        try {
            if (!TextUtils.isEmpty(params)) {
                byte[] table = STRING_TABLE;
                Response result = SecureHttpUrlConnection.post_urlconnection(SdkSession.pendingId,
                        decode(table[783], -table[335], -table[1241]), decode(table[22], table[520], 3460),
                        params, context, null);
                if (result != null) {
                    int response_code = result.responseCode;
                    logEvent(decode(table[783], table[920], 500) + response_code, true);
                    if (response_code != 200) {
                        eventListener.onCancel(decode(table[783], table[37], 3776) + response_code);
                    } else {
                        eventListener.onComplete(new String(result.response));
                    }
                } else {
                    logEvent(decode(table[783], table[111], 294), true);
                }
            }
        } catch (VGException e) {
            byte[] table = STRING_TABLE;
            eventListener.onCancel(decode(table[783], table[37], 3776) + e.getMessage());
            logEvent(e.getMessage(), true);
        }

    }

    /**
     * Follows the same steps again for the CFS exception list, reporting a 200 body through
     * onProgress. On a VGException, the listener and the event log receive decoded prefixes built
     * from different offsets, each followed by the exception message.
     */
    private static void sendCfsExceptionList(String params, Context context, EventListener eventListener) {
        try {
            if (!TextUtils.isEmpty(params)) {
                byte[] table = STRING_TABLE;
                Response result = SecureHttpUrlConnection.post_urlconnection(SdkSession.pendingId,
                        decode(table[783], -table[2467], decodeBase | 0x984), decode(table[22], table[520], 3460),
                        params, context, null);
                if (result != null) {
                    int response_code = result.responseCode;
                    logEvent(decode(table[783], -table[119], 2976) + response_code, true);
                    if (response_code != 200) {
                        eventListener.onCancel(decode(table[783], table[1115], 1944) + response_code);
                    } else {
                        eventListener.onProgress(new String(result.response));
                    }
                } else {
                    logEvent(decode(table[783], table[509], 847), true);
                }
            }
        } catch (VGException e) {
            byte[] table = STRING_TABLE;
            eventListener.onCancel(decode(table[783], table[1115], 1944) + e.getMessage());
            logEvent(decode(table[783], table[1115], 3080) + e.getMessage(), true);
        }

    }

    /**
     * Maps updateCheck to a decoded URL path, appends the encoded query and issues GET requests on
     * the executor thread. It stops when a body passes isValidResponse, when a matching status
     * code arrives, when a particular VGException message is seen, or after maxRetriesTime + 1
     * attempts. The body, or null, then goes to dispatchOtaResponse.
     */
    private void fetchOtaUpdate(OTAUpdateCheck updateCheck, List<NameValuePair> params, Context context, VTrackResponseHandler responseHandler) {
        byte[] table = STRING_TABLE;
        try {
            boolean proceed = true;
            String searchUrl = "";
            switch (updateCheck) {
                case FIRMWARE:
                    searchUrl = decode(table[633], table[83], 919);
                    break;
                case PROFILE:
                    searchUrl = decode(-table[1241], table[109], 3315);
                    break;
                case SIGNATURE:
                    searchUrl = decode(table[637], table[520], 2571);
                    break;
                // An OTAUpdateCheck value outside the three cases leaves searchUrl empty, so the
                // GET uses only the query string, and dispatchOtaResponse later calls no handler
                // method for it.
                default:
                    break;
            }
            String query = "";
            if (params != null) {
                // URLEncodedUtils form-encodes the pairs using a charset name from the table. A
                // non-empty result gets a decoded prefix, while a null list, or one that encodes
                // to nothing, leaves the URL without a query.
                query = URLEncodedUtils.format(params, decode(table[20], table[7], table[7] | 0xba0));
                if (!TextUtils.isEmpty(query)) {
                    query = decode(table[2462], table[18], table[18] | 0xa91) + query;
                }
            }
            int i = 0;
            String data = null;
            // a 2xx response ends the retries even when its content fails validation
            boolean received = false;
            // Example with maxRetriesTime 2 and a server that keeps answering with a non-matching
            // code: attempts run at i = 0, 1 and 2, i reaches 3, the loop ends and null is
            // dispatched. A valid body leaves through break before i++.
            while (i <= maxRetriesTime && !received && proceed) {
                try {
                    Response response = SecureHttpUrlConnection.get_urlconnection(SdkSession.nonce, searchUrl + query, context, null);
                    String responseCode = String.valueOf(response.responseCode);
                    // received uses the same decoded status prefix as the post methods. When it is
                    // false, data is still null from the previous round, so the validity check
                    // below fails and the loop continues.
                    received = responseCode.startsWith(decode(table[35], table[18], table[18] | 0xbde));
                    if (received) {
                        data = new String(response.response, StandardCharsets.UTF_8);
                    }
                    // Failing validation clears data, so an unverified body is never dispatched.
                    // Both a non-matching code and a rejected body produce this log entry.
                    if (!isValidResponse(data)) {
                        logEvent(updateCheck + decode(table[18], table[18] | 0x27, 2515), true);
                        data = null;
                    } else break;
                } catch (VGException e) {
                    // When the exception message equals the text that getOTAUpdate logs for an
                    // unavailable network, proceed becomes false and the loop stops after this
                    // round. Any other VGException is logged and retried.
                    if (decode(table[68], table[265], 1681).equals(e.getMessage()))
                        proceed = false;
                    logEvent(decode(table[221], table[17], 789) + updateCheck + decode(table[2632], table[206], 3344)
                            + e.getMessage(), true);
                }
                i++;
            }

            // data is dispatched unchanged, so the two-character ending that isValidResponse
            // strips for verification is still present in what the handler receives.
            dispatchOtaResponse(updateCheck, responseHandler, data);
        } catch (Exception exception) {
            // Any other Exception thrown in the setup or the loop is logged with the check type
            // and answered with null, so the handler still hears back.
            logEvent(decode(table[221], table[98], 2153) + updateCheck + decode(table[2632], table[206], 3344)
                    + exception.getMessage(), true);
            dispatchOtaResponse(updateCheck, responseHandler, null);
        }

    }

    /**
     * Calls the handler method that matches updateCheck; values outside the three cases reach
     * none. Exceptions thrown by the handler are caught and logged here, so they do not propagate
     * into fetchOtaUpdate or getOTAUpdate.
     */
    private static void dispatchOtaResponse(OTAUpdateCheck updateCheck, VTrackResponseHandler responseHandler, String data) {
        try {
            switch (updateCheck) {
                case FIRMWARE:
                    responseHandler.onFirmwareResponse(data);
                    break;
                case PROFILE:
                    responseHandler.onProfileResponse(data);
                    break;
                case SIGNATURE:
                    responseHandler.onSignatureResponse(data);
                    break;
                default:
                    break;
            }

        } catch (Exception exception) {
            byte[] table = STRING_TABLE;
            logEvent(decode(-table[1473], table[95], 981) + updateCheck + decode(table[920], table[83], -table[347])
                    + exception.getMessage(), true);
        }

    }

    /**
     * Accepts a body only if it is non-blank and Utility.verifySignature accepts it after removing
     * one of two decoded two-character endings, when present. Example: a 10-character body ending
     * in either sequence is verified as its first 8 characters, and any other ending is verified
     * whole.
     */
    private static boolean isValidResponse(String data) {
        if (data == null || data.trim().length() <= 0) {
            return false;
        } else {
            String cipherTextWithNewLine = "";
            try {
                // For a single-character body, length - 2 is -1 and substring throws, leaving the
                // empty string so the ending check is skipped.
                cipherTextWithNewLine = data.substring(data.length() - 2);
            } catch (IndexOutOfBoundsException exception) {
                // shorter than two characters
            }
            if (cipherTextWithNewLine.length() == 2) {
                byte[] table = STRING_TABLE;
                if (cipherTextWithNewLine.equals(decode(table[1509], table[206], 3038))
                        || cipherTextWithNewLine.equals(decode(table[1509], table[206], table[206] | 0xd0e))) {

                    try {
                        // Reassigns only the local parameter, so the caller's string keeps its
                        // ending.
                        data = data.substring(0, data.length() - 2);
                    } catch (IndexOutOfBoundsException e) {
                        // keep the whole string
                    }
                }
            }
            return Utility.verifySignature(data);
        }
    }

    // Writes a message to the local event log when a database and host name are available.
    private static void logEvent(String message, boolean flag) {
        String hostName = SdkSession.hostName;
        DatabaseHandler databaseHandler = SdkSession.databaseHandler;
        // All three of database handler, host name and message must be non-null; otherwise the
        // message is dropped without error, so a call made before the session fields are set
        // writes nothing. The flag is passed through to addLog unchanged.
        if (databaseHandler != null && hostName != null && message != null) {
            databaseHandler.addLog(hostName, message, flag);
        }
    }

    // Rebuilds a string from the encoded table: each byte is the previous one plus a stored delta plus one.
    private static String decode(int first, int length, int offset) {
        // offset counts back from 3958: offset 3958 starts at table index 0 and offset 3950 at
        // index 8, so larger offsets read earlier bytes.
        int index = 3958 - offset;
        // Produces length + 1 output bytes while consuming only length table entries, because the
        // first byte comes from first rather than from the table.
        int size = length + 1;
        // first is shifted by 32 to give the first byte, so a first of 65 yields 97.
        int value = first + 32;
        byte[] table = STRING_TABLE;
        byte[] bytes = new byte[size];
        int last = size - 1;
        int position = 0;
        while (true) {
            // The cast keeps only the low 8 bits of the running int, so a sum beyond the byte
            // range wraps around; for example, 300 is stored as 44.
            bytes[position] = (byte) value;
            if (position == last) {
                // String(byte[], int) with a high byte of 0 maps each byte to the char with the
                // same unsigned value, 0 to 255, without any charset. intern() returns the pooled
                // instance, so repeated calls yield identical strings.
                return new String(bytes, 0).intern();
            }
            position++;
            // Each step adds the stored delta plus one: a previous value of 100 and a delta of 3
            // give 104, and a delta of -1 repeats 100.
            value = value + table[index] + 1;
            index++;
        }
    }
}
