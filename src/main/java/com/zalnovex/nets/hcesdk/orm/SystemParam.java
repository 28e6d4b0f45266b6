/*
 * Stores system settings as key-value rows in the SystemParamData table; the parameter column is
 * the key and the value is a string. Each read takes the first row with a matching key and returns
 * its value, or null. Each write finds that row, changes it or creates a new one, and saves it
 * with createOrUpdate, so repeated writes to one key update one row. Dates are kept as
 * 14-character yyyyMMddHHmmss strings, and the default card as issuer, card and token ids joined
 * by commas. setDefaultCard also reloads the decrypted card held in CardDataManager's static cache
 * when the chosen card changes.
 */
package com.zalnovex.nets.hcesdk.orm;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.SystemParamData;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.quamera.nofsdk.core.CardDataManager;
import com.quamera.nofsdk.core.KeyCache;
import com.quamera.nofsdk.core.DekSecurityManager;
import com.quamera.nofsdk.core.Logger2;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SystemParam
{
    public static final String LOGTAG = SystemParam.class.getName();

    /**
     * setDefaultCard writes its value as issuerID,cardID,tokenID; it is read back either whole or
     * split on commas.
     */
    public static final String DEFAULT_CARD = "DEFAULT_CARD";
    public static final String DB_VERSION = "DB_VERSION";
    public static final String DEK1_ENCRYPT_BY_KEK = "DEK1_ENCRYPT_BY_KEK";
    public static final String DEK1_BACKUP_ENCRYPT_BY_KEK = "DEK1_BACKUP_ENCRYPT_BY_KEK";
    public static final String DEK2_ENCRYPT_BY_KEK = "DEK2_ENCRYPT_BY_KEK";
    public static final String DEK2_BACKUP_ENCRYPT_BY_KEK = "DEK2_BACKUP_ENCRYPT_BY_KEK";
    public static final String KEK = "KEK";
    public static final String SALT_FOR_KEK = "SALT_FOR_KEK";
    /**
     * The stored key strings here differ from the constant names, so callers must use the
     * constants rather than spelling keys by hand.
     */
    public static final String LAST_DB_ENCRYPT_DATE = "LAST_DB_ENCRYPT";

    public static final String KEY_LAST_DB_ENCRYPT_DATA = "LAST_DB_ENCRYPT_DATA";

    /**
     * Deletes every row whose parameter equals the key; a null or empty key does nothing. Any
     * exception, including one from an uninitialised database, is caught and dropped, so the call
     * returns normally whether or not anything was removed.
     */
    public static void removeParameter(String parameter)
    {
        if (parameter != null && !parameter.isEmpty())
        {
            try
            {
                DeleteBuilder<SystemParamData, Long> deleteBuilder = DB.getInstance().getDbHelper().getSystemParamDao().deleteBuilder();
                deleteBuilder.where().eq("parameter", parameter);
                deleteBuilder.delete();
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * Returns null in two cases: no row exists for the key, or the stored value does not match
     * yyyyMMddHHmmss. In the second case an error is logged instead of throwing.
     */
    public static Date getDateParameter(String parameter) throws SQLException, DBNotInitialisedException
    {
        // queryForFirst reads only the first matching row, so if a key has several rows the others
        // are ignored.
        SystemParamData systemParamData = DB.getInstance()
                .getDbHelper()
                .getSystemParamDao()
                .queryForFirst(DB.getInstance()
                        .getDbHelper()
                        .getSystemParamDao()
                        .queryBuilder()
                        .where()
                        .eq("parameter", parameter)
                        .prepare());
        Date result = null;
        if (systemParamData == null)
        {
            return result;
        }
        DateFormat dateFormat = getDateFormatter();
        try
        {
            result = dateFormat.parse(systemParamData.getValue());
        }
        catch (ParseException ex)
        {
            Logger2.logError(LOGTAG, "failed to parse last record date");
        }
        return result;
    }

    /**
     * Splits the stored string on commas, so "I1,C2,T3" becomes {"I1", "C2", "T3"}. An id saved as
     * null reads back as the text "null", and an id that itself contains a comma shifts the later
     * fields.
     */
    public static String[] getDefaultCard() throws SQLException, DBNotInitialisedException
    {
        String data = getStringParameter(DEFAULT_CARD);
        if (data == null)
        {
            return null;
        }
        return data.split(",");
    }

    /**
     * Shared lookup for every string getter: returns the value of the first row with this key, or
     * null when no row exists. An existing row whose value is null also gives null.
     */
    private static String getStringParameter(String parameter) throws SQLException, DBNotInitialisedException
    {
        SystemParamData systemParamData = DB.getInstance()
                .getDbHelper()
                .getSystemParamDao()
                .queryForFirst(DB.getInstance()
                        .getDbHelper()
                        .getSystemParamDao()
                        .queryBuilder()
                        .where()
                        .eq("parameter", parameter)
                        .prepare());
        String result = null;
        if (systemParamData == null)
        {
            return result;
        }
        else
        {
            result = systemParamData.getValue();
        }
        return result;
    }

    /**
     * Formats the date in the device's default time zone and upserts it under the key; unlike
     * removeParameter, database errors propagate to the caller.
     */
    public static void setDateParameter(String parameter, Date date) throws SQLException, DBNotInitialisedException
    {
        SystemParamData systemParamData = DB.getInstance()
                .getDbHelper()
                .getSystemParamDao()
                .queryForFirst(DB.getInstance()
                        .getDbHelper()
                        .getSystemParamDao()
                        .queryBuilder()
                        .where()
                        .eq("parameter", parameter)
                        .prepare());

        DateFormat dateFormat = getDateFormatter();

        if (systemParamData == null)
        {
            systemParamData = new SystemParamData(parameter, dateFormat.format(date));
        }
        else
        {
            systemParamData.setValue(dateFormat.format(date));
        }
        // createOrUpdate inserts when the row is new and otherwise updates it by its id.
        DB.getInstance()
                .getDbHelper()
                .getSystemParamDao()
                .createOrUpdate(systemParamData);
    }

    /**
     * Saves the new default first. It then refreshes the card cache only when one of the three ids
     * differs from the cached ones, so picking the card already cached skips the database read and
     * decryption. A null id can make compareTo throw NullPointerException after the parameter has
     * already been saved.
     */
    public static void setDefaultCard(String issuerID, String cardID, String tokenID) throws SQLException, DBNotInitialisedException
    {
        setStringParameter(DEFAULT_CARD, issuerID + "," + cardID + "," + tokenID);

        // The comparison and the whole refresh run under the CardDataManager class lock, with
        // KeyCache.lock taken inside it. Another thread holding the class lock therefore cannot
        // see the cached ids and the cached data out of step.
        synchronized (CardDataManager.class)
        {
            //cache it
            if ((CardDataManager.cachedCardId.compareTo(cardID) != 0 ||
                    CardDataManager.cachedIssuerId.compareTo(issuerID) != 0 ||
                    CardDataManager.cachedTokenId.compareTo(tokenID) != 0))
            {
                String lock = KeyCache.lock;
                Logger2.logDebug("com.quamera.nofsdk.o.p1", "before going to read card data from DB, going to get lock " + lock);
                synchronized (lock)
                {
                    Logger2.logDebug("com.quamera.nofsdk.o.p1", "going to read card data. Have gotten lock " + lock);
                    try
                    {
                        NOFCardData nofCardData = DB.getInstance().getNOFCard(issuerID, cardID, tokenID);
                        if (nofCardData != null)
                        {
                            // Decryption runs before the cached ids are changed, so if it throws,
                            // the ids and the cached TLVs stay as they were for the previous card.
                            String cardData = DekSecurityManager.decryptCardData(nofCardData);

                            //Cache the card
                            CardDataManager.cachedCardId = cardID;
                            CardDataManager.cachedTokenId = tokenID;
                            CardDataManager.cachedIssuerId = issuerID;
                            // Cleared before parsing so that no TLV entries from the previously
                            // cached card remain.
                            CardDataManager.cardDataCache.clear();
                            CardDataManager.parseTlvs(CardDataManager.cardDataCache, cardData);
                        }
                        else
                        {
                            // With no stored card, the cache is left unchanged and an error is
                            // logged.
                            Logger2.logError("com.quamera.nofsdk.o.p1", "Null card data in trying to set cache");
                        }
                    }
                    catch (Exception e)
                    {
                        Logger2.logError("com.quamera.nofsdk.o.p1", "Failed to cache the card data");
                    }
                    Logger2.logDebug("com.quamera.nofsdk.o.p1", "done decrypting card data... going to exit " + KeyCache.lock);
                }
            }
        }
    }

    /**
     * Upsert used by every string setter: it updates the value of the first row with this key, or
     * creates a new row, then saves it with createOrUpdate.
     */
    private static void setStringParameter(String parameter, String data) throws SQLException, DBNotInitialisedException
    {
        SystemParamData systemParamData = DB.getInstance()
                .getDbHelper()
                .getSystemParamDao()
                .queryForFirst(DB.getInstance()
                        .getDbHelper()
                        .getSystemParamDao()
                        .queryBuilder()
                        .where()
                        .eq("parameter", parameter)
                        .prepare());

        if (systemParamData == null)
        {
            systemParamData = new SystemParamData(parameter, data);
        }
        else
        {
            systemParamData.setValue(data);
        }
        DB.getInstance()
                .getDbHelper()
                .getSystemParamDao()
                .createOrUpdate(systemParamData);
    }

    public static String getDBVersion() throws SQLException, DBNotInitialisedException
    {
        return getStringParameter(DB_VERSION);
    }

    /**
     * Builds a new formatter on each call because SimpleDateFormat is not thread-safe. The fixed
     * US locale keeps the digits the same on every device, and the pattern gives 14 characters
     * running from year down to seconds.
     */
    private static SimpleDateFormat getDateFormatter()
    {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
    }

    /**
     * Unlike getDefaultCard, this returns the stored comma-joined string unsplit, or null when no
     * default is saved.
     */
    public static String getDefaultNOFCard() throws SQLException, DBNotInitialisedException
    {
        String defaultCard = getStringParameter(DEFAULT_CARD);
        if (defaultCard == null)
        {
            return null;
        }
        return defaultCard;
    }

    /**
     * The DEK, KEK and salt getters return the stored strings exactly as saved; nothing in this
     * class encrypts or decrypts them.
     */
    public static String getEncryptedDEK1() throws SQLException, DBNotInitialisedException
    {
        return getStringParameter(DEK1_ENCRYPT_BY_KEK);
    }

    public static String getEncryptedDEK1Backup() throws SQLException, DBNotInitialisedException
    {
        return getStringParameter(DEK1_BACKUP_ENCRYPT_BY_KEK);
    }

    public static String getEncryptedDEK2() throws SQLException, DBNotInitialisedException
    {
        return getStringParameter(DEK2_ENCRYPT_BY_KEK);
    }

    public static String getEncryptedDEK2Backup() throws SQLException, DBNotInitialisedException
    {
        return getStringParameter(DEK2_BACKUP_ENCRYPT_BY_KEK);
    }

    public static String getKEK() throws SQLException, DBNotInitialisedException
    {
        return getStringParameter(KEK);
    }

    public static String getSalt() throws SQLException, DBNotInitialisedException
    {
        return getStringParameter(SALT_FOR_KEK);
    }

    /**
     * Each setter below replaces the value stored under its key, or creates the row if none
     * exists.
     */
    public static void setDBVersion(String dbVersion) throws SQLException, DBNotInitialisedException
    {
        setStringParameter(DB_VERSION, dbVersion);
    }

    public static void setEncryptedDEK1(String dek) throws SQLException, DBNotInitialisedException
    {
        setStringParameter(DEK1_ENCRYPT_BY_KEK, dek);
    }

    public static void setEncryptedDEK1Backup(String dek) throws SQLException, DBNotInitialisedException
    {
        setStringParameter(DEK1_BACKUP_ENCRYPT_BY_KEK, dek);
    }

    public static void setEncryptedDEK2(String dek) throws SQLException, DBNotInitialisedException
    {
        setStringParameter(DEK2_ENCRYPT_BY_KEK, dek);
    }

    public static void setEncryptedDEK2Backup(String dek) throws SQLException, DBNotInitialisedException
    {
        setStringParameter(DEK2_BACKUP_ENCRYPT_BY_KEK, dek);
    }

    public static void setKEK(String kek) throws SQLException, DBNotInitialisedException
    {
        setStringParameter(KEK, kek);
    }

    public static void setSalt(String salt) throws SQLException, DBNotInitialisedException
    {
        setStringParameter(SALT_FOR_KEK, salt);
    }
}
