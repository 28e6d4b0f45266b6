/*
 * Runs a one-time version-5 migration only while the stored database version is below 5. It clears
 * the session keys held by the service and moves a wrapped KEK from shared preferences into
 * SystemParam. It then removes any preference copy left over and deletes tokens that have no
 * encrypted TLVs. Version 5 is recorded last.
 */
package com.zalnovex.nets.hcesdk.orm.dbUpdate;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.SystemParam;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.netspay.api.NetspayService;
import com.quamera.nofsdk.core.KeyCache;
import com.quamera.nofsdk.core.Logger2;
import com.quamera.nofsdk.core.PreferenceUtil;

import java.sql.SQLException;
import java.util.List;

public final class UpdateDB_V5
{
    public final static String LOGTAG = "UDB-5-";
    private static final int DB_VERSION = 5;

    /**
     * Class to handle DB changes for this version.
     */
    private UpdateDB_V5()
    {
        // Empty
    }

    /**
     * Runs after updateKEK to cover the case where SystemParam already held a KEK, so updateKEK
     * copied nothing and left the preference entry. Here that stale preference copy is removed.
     * Nothing happens when the service is null or SystemParam has no KEK.
     */
    private static void checkKEKInPreference(NetspayService mNetspayService) throws DBNotInitialisedException,
            SQLException
    {
        if (mNetspayService != null && SystemParam.getKEK() != null)
        {
            final String kekKekWrappedKeyKek = PreferenceUtil.getString(mNetspayService.getContext(),
                    "CONFIG_SECURITY_MANAGER", "KEY_WRAPPED_KEK");
            if (kekKekWrappedKeyKek != null)
            {
                PreferenceUtil.removePreference(mNetspayService.getContext(),
                        "CONFIG_SECURITY_MANAGER", "KEY_WRAPPED_KEK");
            }
        }
    }

    /**
     * An exception from getAllTokenData propagates to the caller. Each token, however, is handled
     * inside its own try, so a failed delete is logged and the loop carries on with the rest.
     */
    private static void removeTokenDataWithEmptyTLV() throws DBNotInitialisedException, SQLException
    {
        // Delete every token whose encrypted TLVs are missing
        final List<TokenData> allTokens = DB.getInstance().getAllTokenData();
        if (allTokens != null && !allTokens.isEmpty())
        {
            for (int cnt = 0; cnt < allTokens.size(); cnt++)
            {
                try
                {
                    final TokenData tokenData = allTokens.get(cnt);
                    // Null entries are skipped. Only tokens whose encrypted TLVs are null are
                    // deleted.
                    if (tokenData != null && tokenData.getEncryptedTLVs() == null)
                    {
                        DB.getInstance().deleteToken(tokenData);
                    }
                }
                catch (Exception e)
                {
                    Logger2.logException(LOGTAG + "0004", e);
                }
            }
        }
    }

    /**
     * Update DB for version 5.
     */
    public static final synchronized void updateDB(NetspayService mNetspayService)
            throws DBNotInitialisedException, SQLException
    {
        // The steps run in a fixed order, and the version is stamped only at the end. If an
        // earlier step throws DBNotInitialisedException or SQLException, version 5 is not recorded
        // and the whole migration runs again on the next call.
        if (UpdateDB.isNeedUpdate(DB_VERSION))
        {
            updateSessionKeys(mNetspayService);
            updateKEK(mNetspayService);
            checkKEKInPreference(mNetspayService);
            removeTokenDataWithEmptyTLV();
            UpdateDB.syncDBSystemParam(DB_VERSION);
        }
    }

    private static void updateKEK(NetspayService mNetspayService) throws DBNotInitialisedException, SQLException
    {
        if (mNetspayService != null)
        {
            // Check if KEK is available on prefs
            final String kekKekWrappedKeyKek = PreferenceUtil.getString(mNetspayService.getContext(),
                    "CONFIG_SECURITY_MANAGER", "KEY_WRAPPED_KEK");
            // The preference value is copied only when SystemParam has no KEK, so a KEK already
            // stored there is never overwritten.
            if (kekKekWrappedKeyKek != null && SystemParam.getKEK() == null)
            {
                SystemParam.setKEK(kekKekWrappedKeyKek);
                // These cache entries are invalidated so that later lookups cannot return a KEK or
                // DEKs that were cached before the KEK was replaced.
                KeyCache.cache.invalidate("KEK");
                KeyCache.cache.invalidate("DEK1");
                KeyCache.cache.invalidate("DEK2");
                KeyCache.cache.invalidate("DEK1_BACKUP");
                KeyCache.cache.invalidate("DEK2_BACKUP");
                // The preference copy is removed only after it has been written to SystemParam, so
                // a failure in setKEK leaves the preference copy in place.
                PreferenceUtil.removePreference(mNetspayService.getContext(),
                        "CONFIG_SECURITY_MANAGER", "KEY_WRAPPED_KEK");
            }
        }
    }

    /**
     * Each session key that is present is overwritten with null through the service. A null
     * service is logged with a synthetic exception rather than thrown, so the rest of the
     * migration still runs.
     */
    private static void updateSessionKeys(NetspayService mNetspayService)
    {
        if (mNetspayService != null)
        {
            if (mNetspayService.get("SESSION_ENC_KEY") != null)
            {
                mNetspayService.store("SESSION_ENC_KEY", null);
            }
            if (mNetspayService.get("SESSION_MAC_KEY") != null)
            {
                mNetspayService.store("SESSION_MAC_KEY", null);
            }
        }
        else
        {
            Logger2.logException(LOGTAG + "0002A", new Exception(LOGTAG + "0002A"));
        }
    }
}
