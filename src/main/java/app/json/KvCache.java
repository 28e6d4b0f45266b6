/*
 * A per-name key-value store backed by MMKV, with optional expiry per key. getInstance keeps one
 * instance per name in a concurrent map, and the constructor moves any entries from the same-named
 * SharedPreferences file into MMKV, then empties that file. Timed writes store the value under its
 * key plus a companion key, key + "_save_time", that holds "<saveMillis>-<validity>". Readers that
 * call isValidKey first delete both keys once they expire, while the "Raw" readers skip that
 * check. Serializable objects are stored as Java serialization plus Base64, bitmaps as PNG plus
 * Base64, and lists, maps and objects as Gson JSON.
 */
package app.json;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.aldano.framework.utils.Utils;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SharedPreferences 封装缓存（基于 MMKV）
 *
 * 这个类的功能为以下三点：
 * 1.支持序列化存储Object
 * 2.支持Hash表
 * 3.支持缓存有效期
 *
 */

public class KvCache {

    /**
     * 默认的name
     */
    public static final String DEFAULT_ID = "user_login";

    /**
     * The MMKV store opened for this instance's name. Every read and write goes through it.
     */
    public MMKV mmkv;
    /**
     * Appended to a key to form its companion timestamp key. The constructor sets it, so every
     * instance uses "_save_time".
     */
    public String saveTimeSuffix;

    /**
     * Holds one instance per normalized name and is shared across threads.
     */
    public static Map<String, KvCache> instances = new ConcurrentHashMap<>();

    /**
     * Null, "" and whitespace-only strings all count as blank. For example, " \t" returns true.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        int len = str.length();
        for (int i = 0; i < len; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public KvCache(Context context, String name, int mode) {
        this.saveTimeSuffix = "_save_time";
        // This is opened before MMKV so that its entries can be imported below.
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, mode);
        // If MMKV has not been initialized, mmkvWithID throws IllegalStateException. The catch
        // initializes MMKV with this context and retries once, and a second failure propagates.
        try {
            mmkv = MMKV.mmkvWithID(name);
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            MMKV.initialize(context);
            mmkv = MMKV.mmkvWithID(name);
        }
        // After the import, the SharedPreferences file is emptied. A later construction under the
        // same name then finds nothing to copy over the MMKV data.
        mmkv.importFromSharedPreferences(sharedPreferences);
        sharedPreferences.edit().clear().apply();
    }

    /**
     * @param name 缓存的名字，如果为null或者空白，默认为 user_login
     */
    public static KvCache getInstance(String name, int mode) {
        // Blank names fall back to DEFAULT_ID, so getNamed(null) and getDefault() return the same
        // instance.
        if (isBlank(name)) {
            name = DEFAULT_ID;
        }
        KvCache instance = instances.get(name);
        // The first lookup takes no lock. The second lookup inside the lock stops two threads from
        // both constructing the same name. mode only matters on the first creation of a name, and
        // later calls get the existing instance whatever mode they pass.
        if (instance == null) {
            synchronized (KvCache.class) {
                instance = instances.get(name);
                if (instance == null) {
                    instance = new KvCache(Utils.getContext(), name, mode);
                    instances.put(name, instance);
                }
            }
        }
        return instance;
    }

    /**
     * @see #getDefaultWithMode(int)
     */
    public static KvCache getDefault() {
        return getInstance(DEFAULT_ID, Context.MODE_PRIVATE);
    }

    public static KvCache getDefaultWithMode(int mode) {
        return getInstance(DEFAULT_ID, mode);
    }

    public static KvCache getNamed(String name) {
        return getInstance(name, Context.MODE_PRIVATE);
    }

    public String getStringSafe(String key) {
        return getStringOrDefault(key, "");
    }

    public String getStringRaw(String key) {
        // Reads MMKV directly with no expiry check, so a stale value still comes back.
        return this.mmkv.getString(key, "");
    }

    /**
     * Expired keys are deleted by isValidKey before this read, so the caller gets defaultValue both for a
     * missing key and for a stale one.
     */
    public String getStringOrDefault(String key, String defaultValue) {
        if (isValidKey(key)) {
            return this.mmkv.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public int getIntOrDefault(String key, int defaultValue) {
        if (isValidKey(key)) {
            return this.mmkv.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public int getIntDefault(String key) {
        // Missing or expired keys read as -1.
        return getIntOrDefault(key, -1);
    }

    public int getIntRaw(String key) {
        return this.mmkv.getInt(key, -1);
    }

    public long getLongOrDefault(String key, long defaultValue) {
        if (isValidKey(key)) {
            return this.mmkv.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    public long getLongDefault(String key) {
        return getLongOrDefault(key, -1);
    }

    public long getLongRaw(String key) {
        return this.mmkv.getLong(key, -1);
    }

    public float getFloatOrDefault(String key, float defaultValue) {
        if (isValidKey(key)) {
            return this.mmkv.getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    public float getFloatDefault(String key) {
        return getFloatOrDefault(key, -1.0f);
    }

    public float getFloatRaw(String key) {
        return this.mmkv.getFloat(key, -1.0f);
    }

    public boolean getBooleanOrDefault(String key, boolean defaultValue) {
        if (isValidKey(key)) {
            return this.mmkv.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public boolean getBooleanDefault(String key) {
        return getBooleanOrDefault(key, false);
    }

    public boolean getBooleanRaw(String key) {
        return this.mmkv.getBoolean(key, false);
    }

    // Removes the value and its timestamp once it has expired
    public final boolean isValidKey(String key) {
        boolean isValid = true;
        // A key with no companion timestamp is always valid. A malformed timestamp makes
        // splitTimed return null, which isExpired treats as expired, so the key is removed.
        // getStringSafe on the timestamp key checks key + "_save_time_save_time", which timed
        // writes never create, so the check goes only one level deep.
        if (contains(key + saveTimeSuffix) && isExpired(splitTimed(getStringSafe(key + saveTimeSuffix)))) {
            remove(key);
            remove(key + saveTimeSuffix);
            isValid = false;
        }
        return isValid;
    }

    public final boolean isExpired(String[] parts) {
        boolean isExpired = true;
        if (parts == null) {
            return true;
        }
        try {
            // Times are in milliseconds. For a record "1000-500", the key is still valid at 1500
            // because 500 <= 500, and it expires at 1501. A parse failure or too few parts leaves
            // isExpired true.
            if (System.currentTimeMillis() - Long.parseLong(parts[0]) <= ((long) Integer.parseInt(parts[1]))) {
                isExpired = false;
            }
        } catch (Exception e) {
        }
        return isExpired;
    }

    public void putStringWithTime(String key, String value, int validity) {
        // The value is written first and its timestamp second. Each timed put follows this order.
        putString(key, value);
        markSaveTime(key, validity);
    }

    public void putIntWithTime(String key, int value, int validity) {
        putInt(key, value);
        markSaveTime(key, validity);
    }

    public void putLongWithTime(String key, long value, int validity) {
        putLong(key, value);
        markSaveTime(key, validity);
    }

    public void putFloatWithTime(String key, float value, int validity) {
        putFloat(key, value);
        markSaveTime(key, validity);
    }

    public void putBooleanWithTime(String key, boolean value, int validity) {
        putBoolean(key, value);
        markSaveTime(key, validity);
    }

    // Stored as "<saveTimeMillis>-<validity>"
    public final void markSaveTime(String key, int validity) {
        // A validity of 500 saved at time 1000 gives "1000-500". A negative validity gives
        // "1000--5", which splits into three parts, so the key reads as expired on the next check.
        putString(key + saveTimeSuffix, String.valueOf(System.currentTimeMillis()) + "-" + validity);
    }

    public long getSaveTimeMillis(String key) {
        // The method returns 0 when the key has no timestamp, when the record is malformed, or
        // when the first part does not parse as a long.
        if (contains(key + saveTimeSuffix)) {
            String[] parts = splitTimed(getStringSafe(key + saveTimeSuffix));
            if (parts == null) {
                return 0;
            }
            try {
                return Long.parseLong(parts[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public Bitmap getBitmap(String key) {
        if (isValidKey(key)) {
            return decodeBitmapFromKey(key);
        }
        return null;
    }

    public final Bitmap decodeBitmapFromKey(String key) {
        // getStringSafe runs the expiry check again and gives "" for a missing key. decodeBitmap
        // returns null for anything it cannot decode.
        return decodeBitmap(getStringSafe(key));
    }

    public Bitmap getBitmapRaw(String key) {
        return decodeBitmap(getStringRaw(key));
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // encodeBitmap returns "" on failure, and that empty string is stored and later reads back
        // as no bitmap.
        String encodeBitmap = encodeBitmap(bitmap);
        putString(key, encodeBitmap);
    }

    public void putBitmapWithTime(String key, Bitmap bitmap, int validity) {
        putBitmap(key, bitmap);
        markSaveTime(key, validity);
    }

    public Serializable getSerializable(String key) {
        if (isValidKey(key)) {
            return readSerializableValue(key);
        }
        return null;
    }

    public final Serializable readSerializableValue(String key) {
        return decodeSerializable(getStringSafe(key));
    }

    public Serializable getSerializableRaw(String key) {
        return decodeSerializable(getStringRaw(key));
    }

    public void putSerializable(String key, Serializable serializable) {
        String encodeSerializable = encodeSerializable(serializable);
        // An empty encoding means serialization failed. Nothing is written, so any earlier value
        // under the key stays.
        if (!TextUtils.isEmpty(encodeSerializable)) {
            putString(key, encodeSerializable);
        }
    }

    public void putSerializableWithTime(String key, Serializable serializable, int validity) {
        String encodeSerializable = encodeSerializable(serializable);
        // The timestamp is written only when the value is, so a failed encoding leaves the old
        // value and its old timestamp in place.
        if (!TextUtils.isEmpty(encodeSerializable)) {
            putString(key, encodeSerializable);
            markSaveTime(key, validity);
        }
    }

    public final String encodeSerializable(Serializable serializable) {
        String encoded = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(serializable);
            // Base64.DEFAULT inserts line breaks. decodeSerializable decodes with
            // the same flag.
            encoded = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            byteArrayOutputStream.close();
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            encoded = "";
        }
        return encoded;
    }

    public final Serializable decodeSerializable(String serialKey) {
        // Null or empty input returns null without trying to decode.
        if (TextUtils.isEmpty(serialKey)) {
            return null;
        }

        try {
            byte[] decodeBytes = Base64.decode(serialKey.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeBytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // A bad Base64 string, an unknown class or a failed cast is caught below and gives
            // null.
            Serializable serializable = (Serializable) objectInputStream.readObject();
            byteArrayInputStream.close();
            objectInputStream.close();
            return serializable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public <T> void putList(String key, List<T> tList) {
        // A null list is ignored and leaves the key unchanged.
        if (tList != null) {
            putString(key, new Gson().toJson(tList));
        }
    }

    public <T> void putListWithTime(String key, List<T> tList, int validity) {
        if (tList != null) {
            putString(key, new Gson().toJson(tList));
            markSaveTime(key, validity);
        }
    }

    public <T> void putListCommit(String key, List<T> tList) {
        if (tList != null) {
            // putStringCommit writes synchronously, unlike putList, which uses apply().
            putStringCommit(key, new Gson().toJson(tList));
        }
    }

    public <T> List<T> getList(String key, Type type) {
        // getStringSafe already runs the expiry check, so an expired list comes back as null here
        // too.
        String stringSafe = getStringSafe(key);
        if (!TextUtils.isEmpty(stringSafe)) {
            // The element type comes only from the type argument, and the cast to List is
            // unchecked.
            return (List) new Gson().fromJson(stringSafe, type);
        }
        return null;
    }

    public <T> List<T> getListIfNotExpired(String key, Type type) {
        if (isValidKey(key)) {
            return getList(key, type);
        }
        return null;
    }

    public <T> List<T> getListRaw(String key, Type type) {
        String stringRaw = getStringRaw(key);
        if (!TextUtils.isEmpty(stringRaw)) {
            return (List) new Gson().fromJson(stringRaw, type);
        }
        return null;
    }

    public <K, V> void putMap(String key, Map<K, V> map) {
        if (map != null) {
            putString(key, new Gson().toJson(map));
        }
    }

    public <K, V> void putMapWithTime(String key, Map<K, V> map, int validity) {
        if (map != null) {
            putString(key, new Gson().toJson(map));
            markSaveTime(key, validity);
        }
    }

    public <K, V> void putMapCommit(String key, Map<K, V> map) {
        if (map != null) {
            putStringCommit(key, new Gson().toJson(map));
        }
    }

    public <K, V> Map<K, V> getMapDecoded(String key, Type type) {
        String stringSafe = getStringSafe(key);
        // Like getList, this returns null for a missing, expired or empty value. The cast to Map
        // is unchecked.
        if (!TextUtils.isEmpty(stringSafe)) {
            return (Map) new Gson().fromJson(stringSafe, type);
        }
        return null;
    }

    public <K, V> Map<K, V> getMapIfNotExpired(String key, Type type) {
        if (isValidKey(key)) {
            return getMapDecoded(key, type);
        }
        return null;
    }

    public <K, V> Map<K, V> getMapRaw(String key, Type type) {
        String stringRaw = getStringRaw(key);
        // No expiry check is made, so an expired map is still decoded.
        if (!TextUtils.isEmpty(stringRaw)) {
            return (Map) new Gson().fromJson(stringRaw, type);
        }
        return null;
    }

    public void putStringCommit(String key, String value) {
        this.mmkv.edit().putString(key, value).commit();
    }

    public void putFloat(String key, float value) {
        this.mmkv.edit().putFloat(key, value).apply();
    }

    public void putFloatCommit(String key, float value) {
        this.mmkv.edit().putFloat(key, value).commit();
    }

    public void putLong(String key, long value) {
        this.mmkv.edit().putLong(key, value).apply();
    }

    public void putLongCommit(String key, long value) {
        this.mmkv.edit().putLong(key, value).commit();
    }

    public void putInt(String key, int value) {
        this.mmkv.edit().putInt(key, value).apply();
    }

    public void putIntCommit(String key, int value) {
        this.mmkv.edit().putInt(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        this.mmkv.edit().putBoolean(key, value).apply();
    }

    public void putBooleanCommit(String key, boolean value) {
        this.mmkv.edit().putBoolean(key, value).commit();
    }

    public void putString(String key, String value) {
        this.mmkv.edit().putString(key, value).apply();
    }

    public boolean contains(String key) {
        return this.mmkv.contains(key);
    }

    public void remove(String key) {
        // Only this key is removed. Its "_save_time" companion stays until isValidKey or an
        // explicit remove deletes it.
        this.mmkv.edit().remove(key).apply();
    }

    public void removeCommit(String key) {
        this.mmkv.edit().remove(key).commit();
    }

    public void clear() {
        // This drops every key in the store, timestamp companions included.
        this.mmkv.edit().clear().apply();
    }

    public void clearCommit() {
        this.mmkv.edit().clear().commit();
    }

    public final String[] splitTimed(String timed) {
        if (TextUtils.isEmpty(timed)) {
            return null;
        }
        // The record must hold exactly one hyphen, so "1000-500" gives ["1000","500"] and any
        // other count gives null.
        String[] parts = timed.split("-");
        if (parts.length == 2) {
            return parts;
        }
        return null;
    }

    public final Bitmap decodeBitmap(String encoded) {
        Bitmap bitmap = null;
        try {
            // The encoded string is decoded with the same Base64.DEFAULT flag that encodeBitmap
            // uses. Any failure is caught and the method returns null.
            byte[] decode = Base64.decode(encoded, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public final String encodeBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so Android ignores the quality value of 50.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public long getLong(String key) {
        // A missing or expired key reads as 0, whereas getLongDefault reads it as -1.
        return getLongOrDefault(key, 0L);
    }

    /** When the key was last saved with a validity (0 if never). */
    public long getTimestamp(String key) {
        return getSaveTimeMillis(key);
    }

    /** A JSON-stored value decoded to the type, or null when absent or unreadable. */
    public <T> T getObject(String key, Type type) {
        // This reads raw, so an expired value is still returned. A Gson parse failure is caught
        // and gives null.
        String json = getStringRaw(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
