/*
 * Opens the SQLite database hce.db through ORMLite's Android open helper and hands out one lazily
 * created DAO per entity table. On a first install, onCreate builds all ten tables from their
 * mapped classes. When an existing file has a lower stored version, onUpgrade adds the missing
 * columns with raw ALTER TABLE statements, grouped by the version that needs them. Each DAO getter
 * calls getDao only on first use and then returns the same instance, and onUpgrade runs its SQL
 * through these getters.
 */
package com.zalnovex.nets.hcesdk.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalnovex.nets.hcesdk.orm.database.CacheCardData;
import com.zalnovex.nets.hcesdk.orm.database.CardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCacheCardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.NOFTokenData;
import com.zalnovex.nets.hcesdk.orm.database.NofTransactionData;
import com.zalnovex.nets.hcesdk.orm.database.PublicKeyData;
import com.zalnovex.nets.hcesdk.orm.database.SystemParamData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.nets.hcesdk.orm.database.TransactionData;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.quamera.nofsdk.core.Logger2;

import java.sql.SQLException;

import com.j256.ormlite.table.TableUtils;

public class DBHelper extends OrmLiteSqliteOpenHelper
{
    /**
     * Passed to the open helper; an existing database with a lower version triggers onUpgrade with
     * that old version, so raising this number needs a matching oldVersion block there.
     */
    public static final int DATABASE_VERSION = 6;
    private static final String LOGTAG = DBHelper.class.getName();
    private static final String DATABASE_NAME = "hce.db";

    /**
     * Each DAO field starts null, is filled by its getter on first use, and is then reused for the
     * life of this helper.
     */
    private Dao<CardData, Long> cardDao = null;
    private Dao<TokenData, Long> tokenDao = null;
    private Dao<SystemParamData, Long> systemParamDao = null;
    private Dao<TransactionData, Long> transactionDao = null;
    private Dao<PublicKeyData, Long> publicKeyDao = null;

    private Dao<CacheCardData, Long> cacheCardDataDao = null;
    private Dao<NOFCacheCardData, Long> nofCacheCardDataDao = null;
    private Dao<NOFCardData, Long> nofCardDataDao = null;
    private Dao<NOFTokenData, Long> nofTokenDataDao = null;
    private Dao<NofTransactionData, Long> nofTransactionDao = null;

    public DBHelper(Context context)
    {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Every DAO getter below follows this shape. getDao builds the DAO on the first call and
     * throws SQLException if the class cannot be mapped; later calls return the cached instance
     * without touching the database.
     */
    public Dao<CacheCardData, Long> getCacheCardDao() throws SQLException
    {
        if (cacheCardDataDao == null)
        {
            cacheCardDataDao = getDao(CacheCardData.class);
        }
        return cacheCardDataDao;
    }

    public Dao<CardData, Long> getCardDao() throws SQLException
    {
        if (cardDao == null)
        {
            cardDao = getDao(CardData.class);
        }
        return cardDao;
    }

    public Dao<NOFCacheCardData, Long> getNOFCacheCardDao() throws SQLException
    {
        if (nofCacheCardDataDao == null)
        {
            nofCacheCardDataDao = getDao(NOFCacheCardData.class);
        }
        return nofCacheCardDataDao;
    }

    public Dao<NOFCardData, Long> getNOFCardDao() throws SQLException
    {
        if (nofCardDataDao == null)
        {
            nofCardDataDao = getDao(NOFCardData.class);
        }
        return nofCardDataDao;
    }

    public Dao<NOFTokenData, Long> getNOFTokenDao() throws SQLException
    {
        if (nofTokenDataDao == null)
        {
            nofTokenDataDao = getDao(NOFTokenData.class);
        }
        return nofTokenDataDao;
    }

    public Dao<NofTransactionData, Long> getNOFTransactionDao() throws SQLException
    {
        if (nofTransactionDao == null)
        {
            nofTransactionDao = getDao(NofTransactionData.class);
        }
        return nofTransactionDao;
    }

    public Dao<PublicKeyData, Long> getPublicKeyDao() throws SQLException
    {
        if (publicKeyDao == null)
        {
            publicKeyDao = getDao(PublicKeyData.class);
        }
        return publicKeyDao;
    }

    public Dao<SystemParamData, Long> getSystemParamDao() throws SQLException
    {
        if (systemParamDao == null)
        {
            systemParamDao = getDao(SystemParamData.class);
        }
        return systemParamDao;

    }

    public Dao<TokenData, Long> getTokenDao() throws SQLException
    {
        if (tokenDao == null)
        {
            tokenDao = getDao(TokenData.class);
        }
        return tokenDao;
    }

    public Dao<TransactionData, Long> getTransactionDao() throws SQLException
    {
        if (transactionDao == null)
        {
            transactionDao = getDao(TransactionData.class);
        }
        return transactionDao;
    }

    /**
     * Runs only when the database file does not exist yet, so a fresh install gets every table at
     * once and never goes through onUpgrade. If any table creation fails, the error is logged and
     * rethrown unchecked, so opening the database fails rather than going on with missing tables.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource)
    {
        Logger2.logDebug(LOGTAG, "onCreate");

        try
        {
            Logger2.logDebug(LOGTAG, "onCreate");
            Logger2.logDebug(LOGTAG, "Create table CardData");
            TableUtils.createTable(connectionSource, CardData.class);
            Logger2.logDebug(LOGTAG, "Create table TokenData");
            TableUtils.createTable(connectionSource, TokenData.class);
            Logger2.logDebug(LOGTAG, "Create table TransactionData");
            TableUtils.createTable(connectionSource, TransactionData.class);
            Logger2.logDebug(LOGTAG, "Create table SystemParamData");
            TableUtils.createTable(connectionSource, SystemParamData.class);
            Logger2.logDebug(LOGTAG, "Create table PublicKeyData");
            TableUtils.createTable(connectionSource, PublicKeyData.class);
            Logger2.logDebug(LOGTAG, "Create table CacheCardData");
            TableUtils.createTable(connectionSource, CacheCardData.class);

            Logger2.logDebug(LOGTAG, "Create table NOFCacheCardData");
            TableUtils.createTable(connectionSource, NOFCacheCardData.class);
            Logger2.logDebug(LOGTAG, "Create table NOFCardData");
            TableUtils.createTable(connectionSource, NOFCardData.class);
            Logger2.logDebug(LOGTAG, "Create table NOFTokenData");
            TableUtils.createTable(connectionSource, NOFTokenData.class);
            Logger2.logDebug(LOGTAG, "Create table NofTransactionData");
            TableUtils.createTable(connectionSource, NofTransactionData.class);
        }
        catch (SQLException e)
        {
            Logger2.logError(LOGTAG, "Can't create database");
            throw new RuntimeException(e);
        }
    }

    /**
     * Migration blocks are cumulative and checked on their own: from version 1 all three run, from
     * version 2 the last two, and from versions 3, 4 or 5 only the last. Each block catches and
     * logs its own exception. A failing ALTER, for example on a column that already exists, skips
     * the rest of that block but lets later blocks run, and the new version is still recorded.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion)
    {
        Logger2.logDebug(getClass().getName(), "onUpgrade");
        Dao<TransactionData, Long> mDao;
        if (oldVersion < 2)
        {
            try {
                mDao = getTransactionDao();
                // Backticks quote the table name because transaction is an SQL keyword.
                mDao.executeRaw("ALTER TABLE `transaction` ADD COLUMN stan clob;");
                mDao.executeRaw("ALTER TABLE `transaction` ADD COLUMN terminalId clob;");
            } catch (SQLException e) {
                Logger2.logException(LOGTAG, e);
            }
        }
        if (oldVersion < 3)
        {
            try {
                Dao<CardData, Long> mCardDao = getCardDao();
                mCardDao.executeRaw("ALTER TABLE `card` ADD COLUMN salt clob;");
                mCardDao.executeRaw("ALTER TABLE `card` ADD COLUMN hash clob;");

                getTokenDao();
                // executeRaw runs the statement as written, so the card DAO can alter the token
                // table; the table comes from the SQL, not from the DAO.
                mCardDao.executeRaw("ALTER TABLE `token` ADD COLUMN salt clob;");
                mCardDao.executeRaw("ALTER TABLE `token` ADD COLUMN hash clob;");
            } catch (Exception e) {
                Logger2.logException(LOGTAG, e);
            }
        }

        // There are no blocks for versions 4 and 5, so databases at those versions receive only
        // these two columns.
        if (oldVersion < 6)
        {
            try {
                Dao<TransactionData, Long> mTransactionDao = getTransactionDao();
                // Added columns have no default, so rows written before the upgrade hold NULL in
                // redemptionAmt and loyaltyProvider.
                mTransactionDao.executeRaw("ALTER TABLE `transaction` ADD COLUMN redemptionAmt int;");
                mTransactionDao.executeRaw("ALTER TABLE `transaction` ADD COLUMN loyaltyProvider clob;");
            } catch (SQLException e) {
                Logger2.logException(LOGTAG, e);
            }
        }
    }
}
