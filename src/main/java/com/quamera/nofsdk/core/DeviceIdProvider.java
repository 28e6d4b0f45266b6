/*
 * Supplies a per-install device identifier that is generated once and then cached in shared
 * preferences. The first call that finds no stored value builds a string from the telephony
 * identifiers, the Android ID, a timestamp and a random UUID, hashes it to hex and stores it.
 * Later calls return that stored string unchanged. One static instance is kept, built from
 * whichever context first reaches getInstance.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public final class DeviceIdProvider {
  public static DeviceIdProvider instance;
  public Context context;

  public String tag = DeviceIdProvider.class.getName();

  public DeviceIdProvider(Context pContext) {
    context = pContext;
  }

  /**
   * Lazy singleton without synchronization; later calls ignore their context argument and return
   * the first instance.
   */
  public static DeviceIdProvider getInstance(Context pContext) {
    if (instance == null) {
      instance = new DeviceIdProvider(pContext);
    }
    return instance;
  }

  public final String getDeviceId() {
    String deviceIdFromDb = PreferenceUtil.getString(context, "PREF_DEVICE_DATA", "DEVICE_ID");
    String returnDeviceIdFromDB;
    // A stored value short-circuits generation, so the ID stays stable until the PREF_DEVICE_DATA
    // entry is cleared.
    if (deviceIdFromDb != null) {
      LogHelper.log("Found existing device ID : ", deviceIdFromDb, tag);
      returnDeviceIdFromDB = deviceIdFromDb;
    } else {
      Logger2.logDebug(tag, "No Existing Device ID, going to generate");
      TelephonyManager telephonyManager;
      String imsi;
      String imei;
      MessageDigest messageDigest;
      byte[] tmpBytes;

      telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      imsi = "";

      // Any failure here, such as a missing telephony service or a permission error, leaves imei
      // empty; imsi keeps whatever was read before the throw.
      try {
        imsi = telephonyManager.getSubscriberId();
        imei = telephonyManager.getDeviceId();
      } catch (Exception exception) {
        imei = "";
        Logger2.logDebug(tag, "Exception in getting subscriber id");
      }
      final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
      final String timestampStr = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
      String deviceId = UUID.randomUUID().toString();

      messageDigest = null;

      // Tries SHA-256, then SHA-1, then MD5; messageDigest stays null only if all three are
      // unavailable.
      try {
        messageDigest = MessageDigest.getInstance("SHA-256");
      } catch (NoSuchAlgorithmException exception) {
        Logger2.logDebug(tag, exception.getMessage());
      }
      if (messageDigest == null) {
        try {
          messageDigest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException exception) {
          Logger2.logDebug(tag, exception.getMessage());
        }
      }
      if (messageDigest == null) {
        try {
          messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException exception) {
          Logger2.logDebug(tag, exception.getMessage());
        }
      }

      // Null identifiers are formatted as the text "null"; the random UUID makes every generated
      // input distinct even on identical devices.
      String data = String.format("imsi:%s, imei:%s, androidId:%s, uuid:%s, timestamp:%s", imsi, imei, androidId, timestampStr, deviceId);
      try {
        tmpBytes = data.getBytes("UTF-8");
      } catch (UnsupportedEncodingException exception1) {
        tmpBytes = data.getBytes();
      }
      String hashedId = (messageDigest == null) ? timestampStr.replaceAll("-", "").toUpperCase(Locale.US) : HexUtil.bytesToHex(messageDigest.digest(tmpBytes));
      String id = (hashedId != null) ? hashedId : deviceId;
      // Storing here makes this the value every later getDeviceId call returns.
      PreferenceUtil.putString(context, "PREF_DEVICE_DATA", "DEVICE_ID", id);
      LogHelper.log("Generated Device ID : ", id, tag);
      returnDeviceIdFromDB = id;
    }
    return returnDeviceIdFromDB;
  }
}
