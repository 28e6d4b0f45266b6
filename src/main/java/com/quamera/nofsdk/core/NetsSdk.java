/*
 * Entry point that ties the SDK's managers to one Android context and schedules background
 * maintenance. getOrCreate builds a process-wide instance whose constructor initializes the
 * session, context, card, device-ID, transaction-log and notification singletons. performHousekeep
 * fills HousekeepManager's table with cleanup steps, then starts a run that ends in the caller's
 * listener.
 */
package com.quamera.nofsdk.core;

import android.content.Context;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyRequest;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyResponse;
import com.zalnovex.nets.hcesdk.model.SessionContext;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;

import java.util.ArrayList;

public final class NetsSdk {
  public static NetsSdk instance;

  public SdkSingleton notificationManager;
  public CardManager keyManager;
  public TransactionLogManager transactionManager;
  public DeviceIdProvider deviceIdProvider;
  public MessageProcessor<NotificationRequest, NotificationResponse, String> replenishCallback;

  public Context context;
  public ConfigService configService;
  public HousekeepListener listener;

  public NetsSdk(Context pContext) {
    SessionContext.initialize(pContext);
    ContextSingleton.getInstance(pContext);

    keyManager = CardManager.initialize(pContext);
    deviceIdProvider = DeviceIdProvider.getInstance(pContext);
    transactionManager = TransactionLogManager.getInstance(pContext);
    notificationManager = SdkSingleton.getInstance(pContext);

    context = pContext;
    configService = new ConfigService(pContext);
  }

  public final void setListener(HousekeepListener pListener) {
    listener = pListener;
  }

  /**
   * Initialises the database on every call, even when the instance already exists; only the first
   * caller's context is used to build the instance.
   */
  public static NetsSdk getOrCreate(Context pContext, ArrayList<String> pHexList, MessageProcessor<ReplenishKeyRequest, ReplenishKeyResponse, String> pReplenishCallback) {
    DB.initialise(pContext);

    if (instance == null) {
      instance = new NetsSdk(pContext);
    }
    return instance;
  }

  public final SdkSingleton getNotificationManager() {
    return notificationManager;
  }

  /**
   * Stores the modulus and exponent under the issuer ID prefixed with "ISS", so issuer "123" is
   * saved as key "ISS123".
   */
  public final boolean saveIssuerKey(String pCardIssuerId, String pModulus, String pExponent) {
    try {
      if (!DB.getInstance().savePublicKey("ISS" + pCardIssuerId, pModulus, pExponent))
        Logger2.logError("com.quamera.nofsdk.o.h1", "Failed to save issuer public key");
      return true;
    } catch (DBNotInitialisedException e) {
      Logger2.logError("com.quamera.nofsdk.o.h1", "DB not initialisd when saving issuer public key");
      return false;
    }
  }

  /**
   * When NetspayService cannot be obtained nothing is queued, no run starts and the listener is
   * never called.
   */
  public final void performHousekeep(HousekeepListener pListener) {
    NetspayService netspayService = null;
    try {
      netspayService = NetspayService.getInstance();
    } catch (Exception exception) {
      // Service not available, nothing is scheduled
    }
    if (netspayService != null) {
      String replenisherName = CardKeyReplenisher.class.getName();
      CardKeyReplenisher cardKeyReplenisher = new CardKeyReplenisher();
      // Each put locks HousekeepManager.class, the same monitor its synchronized static methods
      // use, so these writes cannot interleave with the worker's removals.
      synchronized (HousekeepManager.class) {
        HousekeepManager.callbacks.put(replenisherName, cardKeyReplenisher);
      }

      String refresherName = SecureServiceRefresher.class.getName();
      SecureServiceRefresher secureServiceRefresher = new SecureServiceRefresher();
      synchronized (HousekeepManager.class) {
        HousekeepManager.callbacks.put(refresherName, secureServiceRefresher);
      }

      String trimmerName = TransactionLogTrimmer.class.getName();
      TransactionLogTrimmer transactionLogTrimmer = new TransactionLogTrimmer();
      synchronized (HousekeepManager.class) {
        HousekeepManager.callbacks.put(trimmerName, transactionLogTrimmer);
      }

      // Any exception while checking leaves the flag false, skipping the login step.
      boolean needAppLoginHousekeep = false;
      try {
        // Example: last login housekeep at 1,000 ms, interval 3,600,000 ms, now 3,601,500 ms gives
        // 3,600,500 elapsed, which exceeds the interval, so the step is queued if an update is
        // needed.
        needAppLoginHousekeep = NetspayService.getInstance().isNeedUpdate()
                && System.currentTimeMillis() - HCEConfiguration.getLastApplicationLoginHouseKeeping()
                > HCEConfiguration.getApplicationLoginHouseKeepingInterval();
      } catch (Exception exception) {
        // Empty catch block
      }
      if (needAppLoginHousekeep) {
        // The login step is added only once the KEY_WBK_INITIALIZED preference under
        // CONFIG_SKB_SERVICE exists.
        String instanceId = PreferenceUtil.getString(context, "CONFIG_SKB_SERVICE", "KEY_WBK_INITIALIZED");
        if (instanceId != null) {
          String appLoginName = ApplicationLoginStarter.class.getName();
          ApplicationLoginStarter applicationLoginStarter = new ApplicationLoginStarter();
          synchronized (HousekeepManager.class) {
            HousekeepManager.callbacks.put(appLoginName, applicationLoginStarter);
          }
        }

      }
      // If a run is already in progress, these entries join it and pListener is not notified.
      HousekeepDone housekeepDone = new HousekeepDone(pListener);
      HousekeepManager.performHousekeep(housekeepDone);
    }
  }

  public static NetsSdk getInstance() {
    return instance;
  }

  public final CardManager getKeyManager() {
    return keyManager;
  }

  public interface HousekeepListener {
    void onComplete();
  }
}
