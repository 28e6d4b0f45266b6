/*
 * Decides whether the database's recorded schema version is behind a target and stamps the target
 * once the work is done. isNeedUpdate compares the version string stored through SystemParam with
 * the target, and syncDBSystemParam writes the target only when that check says the stored version
 * is behind. updateDB runs the version-5 steps first and then records version 6.
 */
package com.zalnovex.nets.hcesdk.orm.dbUpdate;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.SystemParam;
import com.zalnovex.netspay.api.NetspayService;
import com.quamera.nofsdk.core.Logger2;

import java.sql.SQLException;

public final class UpdateDB
{
    public static final String LOGTAG = "UDB";

    /**
     * Checks required to determine whether to update database or not.
     */
    public static final boolean isNeedUpdate(int dbVersion)
    {
        boolean flag = true;

        try
        {
            final String dbVersionParam = SystemParam.getDBVersion();
            // A missing stored version, or one below the target, leaves the flag true: stored "4"
            // against target 5 needs an update, while stored "6" against target 5 does not.
            if (dbVersionParam != null && Integer.parseInt(dbVersionParam) >= dbVersion)
            {
                flag = false;
            }

        }
        catch (Exception e)
        {
            // Any failure here, including a stored value that is not a number, counts as needing
            // an update, so the migration runs again rather than being skipped.
            Logger2.logException("UDB0001", e);
            flag = true;
        }

        return flag;
    }

    /**
     * Sync latest database version.
     */
    public static final void syncDBSystemParam(int dbVersion) throws DBNotInitialisedException, SQLException
    {
        // Writing only when behind means the version never moves backward: with "6" stored,
        // syncDBSystemParam(5) leaves it at 6.
        if (isNeedUpdate(dbVersion))
            SystemParam.setDBVersion("" + dbVersion);
    }

    /**
     * Update all database
     */
    public static final synchronized void updateDB(NetspayService mNetspayService)
            throws DBNotInitialisedException, SQLException
    {
        // This must run before version 6 is stamped, because UpdateDB_V5 checks the stored version
        // against 5 and would skip itself otherwise.
        UpdateDB_V5.updateDB(mNetspayService);
        syncDBSystemParam(6);
    }

    private UpdateDB()
    {
        // Empty
    }
}
