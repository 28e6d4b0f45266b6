package com.zalnovex.netspay.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quamera.nofsdk.core.RegistrationStatus;
import com.quamera.nofsdk.core.Logger2;

import java.util.Date;

/**
 * In order to properly configure the application, use this class to configure it.<br>
 * <br>
 * Available Configuration:<br>
 * 1. isUnregistered<br>
 * 2. isRegistered<br>
 * 3. isActivated<br>
 * 4. CDCVM screen timeout<br>
 * 5. failed PIN tries<br>
 * 6. incremental PIN tries<br>
 * 7. reset failed PIN tries<br>
 * 8. retry interval<br>
 * 9. retry duration<br>
 */
public class HCEConfiguration
{
    /**
     * Default CDCVM valid interval
     */
    public static final int DEFAULT_CDCVM_VALID_INTERVAL = 30;
    /**
     * Default CDCVM unlock effective interval
     */
    public static final int DEFAULT_CDCVM_UNLOCK_EFFECTIVE_INTERVAL = 60;

    public static final String LOGTAG = com.zalnovex.netspay.api.HCEConfiguration.class.getName();

    /**
     * Set by init. Every preference read and write below goes through this context, so init must
     * be called before any of them.
     */
    private static Context context;

    private static final String TAG_REGISTRATION_STATUS = "reg_state";
    private static final String TAG_USAGE_MODE = "usage_mode_list_preference";
    private static final String TAG_FAILED_PIN_TRY = "failedPinTry";
    private static final String TAG_PIN_TRY_LIMIT = "pinTryLimit";
    private static final String TAG_RETRY_INTERVAL = "retryInterval";
    private static final String TAG_RETRY_DURATION = "retryDuration";
    private static final String TAG_CDCVM_RETRY_LIMIT = "cdcvmRetryLimit";
    private static final String TAG_APPLICATION_LOGIN_HOUSEKEEPING_INTERVAL = "applicationLoginHouseKeepingInterval";
    private static final String TAG_LAST_APPLICATION_LOGIN_HOUSEKEEPING = "lastApplicationLoginHouseKeeping";
    private static final String TAG_HOUSEKEEPING_INTERVAL = "housekeepingInterval";
    private static final String TAG_DB_RE_ENCRYPT_INTERVAL = "DBReencryptInterval";
    private static final String TAG_MIN_TOKENS = "minTokens";
    private static final String TAG_MAX_TTL_BEFORE_INVALIDATE_KEYS = "maxTTLBeforeInvalidateKeys";
    private static final String TAG_MAX_TRANS_BEFORE_INVALIDATE_KEYS = "maxTransBeforeInvalidateKeys";
    private static final String TAG_CUMMULATIVE_AMT_BEFORE_INVALID_KEYS = "cummulativeAmtBeforeInvalidateKeys";
    private static final String TAG_CDCVM_REQUIRED = "cdcvm_required";

    /**
     * None
     */
    public void setManualMode()
    {
        // The usage mode is stored as the strings "0", "1" and "2", not as ints, so readers of
        // this key must use getString.
        store(TAG_USAGE_MODE, "0");
    }

    /**
     * Always on
     */
    public void setAlwaysOn()
    {
        store(TAG_USAGE_MODE, "1");
    }

    /**
     * Always on with On Device CVM
     */
    public void setAlwaysOnWithOnDeviceCVM()
    {
        store(TAG_USAGE_MODE, "2");
    }

    /**
     * Get cdcvm screen timeout
     *
     * @return cdcvm screen timeout
     */
    public static int getCdcvmScreenTimeout(final int defaultValue)
    {
        // A stored 0 and a missing key look the same, because getInt returns 0 for both. As a
        // result 0 can never be set as a real value and always yields the default. The same rule
        // applies to every getter below that compares with 0.
        if (getInt("cdcvmScreenTimeout") == 0)
        {
            return defaultValue;
        }

        return getInt("cdcvmScreenTimeout");
    }

    /**
     * Get cdcvm unlock effective interval
     *
     * @return cdcvm unlock effective interval
     */
    public static int getCdcvmUnlockEffectiveInterval()
    {
        if (getInt("cdcvmUnlockEffectiveInterval") == 0)
        {
            return DEFAULT_CDCVM_UNLOCK_EFFECTIVE_INTERVAL;
        }

        return getInt("cdcvmUnlockEffectiveInterval");
    }

    /**
     * Get cdcvm valid interval
     *
     * @return cdcvm valid interval
     */
    public static int getCdcvmValidInterval()
    {
        if (getInt("cdcvmValidInterval") == 0)
        {
            return DEFAULT_CDCVM_VALID_INTERVAL;
        }

        return getInt("cdcvmValidInterval");
    }

    /**
     * Get cumulative amount before invalidate keys
     */
    public static int getCummulativeAmtBeforeInvalidateKeys(final int defaultValue)
    {
        if (getInt("cummulativeAmtBeforeInvalidateKeys") == 0)
        {
            return defaultValue;
        }

        return getInt("cummulativeAmtBeforeInvalidateKeys");
    }

    /**
     * Get db reencrypt interval
     */
    public static int getDBReencryptInterval()
    {
        if (getInt(TAG_DB_RE_ENCRYPT_INTERVAL) == 0)
        {
            // The default is 3600, that is one hour if the unit is seconds.
            return 60 * 60;
        }

        return getInt(TAG_DB_RE_ENCRYPT_INTERVAL);
    }

    /**
     * Get Housekeeping Intervals
     */
    public static int getHousekeepingInterval(final int defaultValue)
    {
        if (getInt(TAG_HOUSEKEEPING_INTERVAL) == 0)
        {
            return defaultValue;
        }

        return getInt(TAG_HOUSEKEEPING_INTERVAL);
    }

    /**
     * get maximum TTL before invalidate keys
     *
     * @return maximum TTL before invalidate keys
     */
    public static int getMaxTTLBeforeInvalidateKeys(final int defaultValue)
    {
        if (getInt(TAG_MAX_TTL_BEFORE_INVALIDATE_KEYS) == 0)
        {
            return defaultValue;
        }

        return getInt(TAG_MAX_TTL_BEFORE_INVALIDATE_KEYS);
    }

    public static int getMaxTransBeforeInvalidateKeys(final int defaultValue)
    {
        if (getInt(TAG_MAX_TRANS_BEFORE_INVALIDATE_KEYS) == 0)
        {
            return defaultValue;
        }

        return getInt(TAG_MAX_TRANS_BEFORE_INVALIDATE_KEYS);
    }

    /**
     * Get Min Token
     */
    public static int getMinTokens(final int defaultValue)
    {
        if (getInt(TAG_MIN_TOKENS) == 0)
        {
            return defaultValue;
        }

        return getInt(TAG_MIN_TOKENS);
    }

    /**
     * Always returns true. The stored cdcvm_required flag is read only by cdcvmRequired.
     */
    public static boolean isCDCVMRequired()
    {
        return true;
    }

    /**
     * Method to check whether there's cdcvm verification
     */
    public static boolean isCDCVMVerified()
    {
        Logger2.logDebug(LOGTAG, "is CDCVM verified");
        if (lastCDCVMVerification != null)
        {
            Date currentTime = new Date();
            int checkInterval = HCEConfiguration.getCdcvmValidInterval();
            // Verification counts as valid for the interval in seconds, with the end point
            // included. For example, 30 gives 30,000 ms. The int product overflows only for
            // intervals above about 2.1 million seconds.
            return (currentTime.getTime() - lastCDCVMVerification.getTime()) <= checkInterval * 1000;
        }
        Logger2.logDebug(LOGTAG, "last cdcvm verified date is null");
        return false;
    }

    /**
     * apply writes asynchronously; reads through the same SharedPreferences still see the new
     * value immediately.
     */
    public static void store(String key, int value)
    {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void store(String key, long value)
    {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void store(String key, boolean value)
    {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void store(String key, String value)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static boolean cdcvmRequired()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(TAG_CDCVM_REQUIRED, true);
    }

    /**
     * Get Application Login HouseKeeping Interval
     *
     * @return interval
     */
    public static long getApplicationLoginHouseKeepingInterval()
    {
        final long appLoginHousekeepingIntv = HCEConfiguration.getLong(TAG_APPLICATION_LOGIN_HOUSEKEEPING_INTERVAL);
        // Defaults to 1,800,000 ms (30 minutes) when the value is unset or set to 0.
        return appLoginHousekeepingIntv == 0 ? 30 * 60 * 1000 : appLoginHousekeepingIntv;
    }

    public static boolean getBoolean(String key, boolean value)
    {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getBoolean(key, value);

    }

    /**
     * Get CDCVM try limit
     *
     * @return CDCVM try limit
     */
    public static int getCDCVMRetryLimit()
    {
        final int cdcvmLimit = getInt(TAG_CDCVM_RETRY_LIMIT);
        // Defaults to 3 tries when the value is unset or set to 0.
        return cdcvmLimit == 0 ? 3 : cdcvmLimit;
    }

    public static Context getContext()
    {
        return context;
    }

    public static int getFailedPinTries()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(TAG_FAILED_PIN_TRY, 0);
    }

    public static int getInt(String key)
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(key, 0);
    }

    /**
     * Get the last application login housekeeping.
     */
    public static long getLastApplicationLoginHouseKeeping()
    {
        return HCEConfiguration.getLong(TAG_LAST_APPLICATION_LOGIN_HOUSEKEEPING);
    }

    public static long getLong(String key)
    {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getLong(key, 0);
    }

    /**
     * Get the number of PIN tries
     *
     * @return number of PIN tries
     */
    public static final int getPinTryLimit()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike the 0-check getters, this uses the preference default directly, so an explicit 0
        // is kept as 0 and only a missing key gives 3.
        return sp.getInt(TAG_PIN_TRY_LIMIT, 3);
    }

    /**
     * Get the duration to do retries for renewal when fail (in seconds)
     *
     * @return retry duration
     */
    public static int getRetryDuration()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 300 seconds only when the key is missing; a stored 0 is returned as 0.
        return sp.getInt(TAG_RETRY_DURATION, 300);
    }

    /**
     * Get the retry interval when fail (in seconds)
     *
     * @return retry interval
     */
    public static int getRetryInterval()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 60 seconds only when the key is missing; a stored 0 is returned as 0.
        return sp.getInt(TAG_RETRY_INTERVAL, 60);
    }

    public static void incrementFailedPinTries()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // This read and the write below are not atomic, so two concurrent callers can both write
        // the same count and lose one increment.
        int failedPinTry = sp.getInt(TAG_FAILED_PIN_TRY, 0);
        store(TAG_FAILED_PIN_TRY, failedPinTry + 1);
    }

    public static void init(Context mContext)
    {
        context = mContext;
    }

    /**
     * Method to check whether app is fully configured.
     *
     * @return True if registration is done. False otherwise.
     */
    public static boolean isActivated()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // The registration state is stored as a RegistrationStatus ordinal: 0 means unregistered, 1
        // registered, 2 activated. Reordering the enum changes the meaning of values already
        // stored.
        return sp.getInt(TAG_REGISTRATION_STATUS, 0) == 2;
    }

    /**
     * Method to check whether app is already registered.
     *
     * @return True if registered. False otherwise.
     */
    public static boolean isRegistered()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(TAG_REGISTRATION_STATUS, 0) == 1;
    }

    /**
     * Method to check whether app is still not registered.
     *
     * @return True if it's still not registered. False otherwise.
     */
    public static boolean isUnregistered()
    {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getInt(TAG_REGISTRATION_STATUS, 0) == 0;
    }

    /**
     * Method to save the configured cdcvm screen timeout value.
     *
     * @param cdcvmScreenTimeout Value of cdcvm screen timeout.
     */
    public static void putCdcvmScreenTimeout(final int cdcvmScreenTimeout)
    {
        store("cdcvmScreenTimeout", cdcvmScreenTimeout);
    }

    /**
     * Method to save to configure cdcvm unlock check interval value.
     *
     * @param cdcvmUnlockInterval Value of cdcvm unlock check interval.
     */
    public static void putCdcvmUnlockEffectiveInterval(int cdcvmUnlockInterval)
    {
        store("cdcvmUnlockEffectiveInterval", cdcvmUnlockInterval);
    }

    /**
     * Method to save the configured cdcvm valid value.
     *
     * @param cdcvmValidInterval Value of cdcvm valid interval.
     */
    public static void putCdcvmValidInterval(final int cdcvmValidInterval)
    {
        store("cdcvmValidInterval", cdcvmValidInterval);
    }

    /**
     * Method to save the configured cummulativeAmtBeforeInvalidateKeys to use
     * by housekeeping.
     */
    public static void putCummulativeAmtBeforeInvalidateKeys(final int cummulativeAmtBeforeInvalidateKeys)
    {
        store(TAG_CUMMULATIVE_AMT_BEFORE_INVALID_KEYS, cummulativeAmtBeforeInvalidateKeys);
    }

    /**
     * Method to save the db reencrypt interval to be used by housekeeping.
     */
    public static void putDBReencryptInterval(final int dbReEncryptInterval)
    {
        store(TAG_DB_RE_ENCRYPT_INTERVAL, dbReEncryptInterval);
    }

    /**
     * Method to save the configured housekeeping interval to be used by
     * housekeeping.
     */
    public static void putHousekeepingInterval(final int houseKeepingIntervals)
    {
        store(TAG_HOUSEKEEPING_INTERVAL, houseKeepingIntervals);
    }

    /**
     * Method to save the configured maxTTLBeforeInvalidateKeys to be used by
     * housekeeping.
     */
    @Deprecated
    public static void putMaxTTLBeforeInvalidateKeys(final int maxTTLBeforeInvalidateKeys)
    {
        // Storing 0 here is read back as the caller's default, because
        // getMaxTTLBeforeInvalidateKeys treats 0 as unset.
        store(TAG_MAX_TTL_BEFORE_INVALIDATE_KEYS, maxTTLBeforeInvalidateKeys);
    }

    /**
     * Method to save the configured maximum transaction before invalidating
     * ALL remaining tokens' DEK and UDK to be used by housekeeping.
     */
    public static void putMaxTransBeforeInvalidateKeys(final int maxTransBeforeInvalidateKeys)
    {
        store(TAG_MAX_TRANS_BEFORE_INVALIDATE_KEYS, maxTransBeforeInvalidateKeys);
    }

    /**
     * Method to save the configured minimum token existing to be used by
     * housekeeping.
     */
    public static void putMinTokens(final int minTokens)
    {
        store(TAG_MIN_TOKENS, minTokens);
    }

    /**
     * Method to save the number of PIN tries
     *
     * @param pinTryLimit Number of PIN tries
     */
    public static final void putPinTryLimit(final int pinTryLimit)
    {
        store(TAG_PIN_TRY_LIMIT, pinTryLimit);
    }

    /**
     * Method to save the duration to do retries for renewal when fail (in
     * seconds)
     *
     * @param retryDuration duration to do the retries (in seconds)
     */
    public static void putRetryDuration(final int retryDuration)
    {
        store(TAG_RETRY_DURATION, retryDuration);
    }

    /**
     * Method to save the retry interval when fail (in seconds)
     *
     * @param retryInterval retry interval (in seconds)
     */
    public static void putRetryInterval(final int retryInterval)
    {
        store(TAG_RETRY_INTERVAL, retryInterval);
    }

    public static void resetFailedPinTries()
    {
        store(TAG_FAILED_PIN_TRY, 0);
    }

    /**
     * Set periodic interval for appplication login housekeeping
     */
    public static void setApplicationLoginHouseKeepingInterval(long interval)
    {
        HCEConfiguration.store(TAG_APPLICATION_LOGIN_HOUSEKEEPING_INTERVAL, interval);
    }

    private static Date lastCDCVMVerification;

    public static void setCDCVMVerified(Date time)
    {
        // Passing null clears the verification, and isCDCVMVerified then returns false.
        lastCDCVMVerification = time;
    }

    /**
     * Set the timestamp for when the application login housekeeping was done.
     */
    public static void setLastApplicationLoginHouseKeeping(long timeStamp)
    {
        store(TAG_LAST_APPLICATION_LOGIN_HOUSEKEEPING, timeStamp);
    }

    public static void setRegistrationStatus(RegistrationStatus newState)
    {
        // Stores the ordinal of newState; a null newState throws NullPointerException.
        store(TAG_REGISTRATION_STATUS, newState.ordinal());
    }
}
