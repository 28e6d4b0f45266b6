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
     * Backing MMKV store, one per name. Every read and write in this class goes through it.
     */
    public MMKV mmkv;
    /**
     * Appended to a key to form the companion key holding "<saveTimeMillis>-<validity>". For
     * "token" that is "token_save_time".
     */
    public String saveTimeSuffix;

    /**
     * Registry keyed by normalized name. Reads happen outside the lock, and only creation is
     * synchronized.
     */
    public static Map<String, KvCache> instances = new ConcurrentHashMap<>();

    /**
     * True for null, for "" and for strings made only of whitespace. getInstance uses it so that
     * blank names all map to DEFAULT_ID.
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

    /**
     * The constructor moves any existing SharedPreferences data of the same name into MMKV, then
     * empties the old file. Running it twice for one name imports nothing new the second time.
     */
    public KvCache(Context context, String name, int mode) {
        this.saveTimeSuffix = "_save_time";
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, mode);
        try {
            // MMKV throws IllegalStateException when it has not been initialized yet. In that case
            // it is initialized with this context and the lookup is retried once.
            mmkv = MMKV.mmkvWithID(name);
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            MMKV.initialize(context);
            mmkv = MMKV.mmkvWithID(name);
        }
        // The import must come before the clear below. Reversing the order would discard the old
        // values before they are copied.
        mmkv.importFromSharedPreferences(sharedPreferences);
        sharedPreferences.edit().clear().apply();
    }

    /**
     * @param name 缓存的名字，如果为null或者空白，默认为 user_login
     */
    public static KvCache getInstance(String name, int mode) {
        if (isBlank(name)) {
            name = DEFAULT_ID;
        }
        // Fast path without the lock. The second lookup inside the synchronized block keeps two
        // threads from both constructing and importing for the same name.
        KvCache instance = instances.get(name);
        if (instance == null) {
            synchronized (KvCache.class) {
                instance = instances.get(name);
                if (instance == null) {
                    // The mode only takes effect for the first call per name. Later calls with a
                    // different mode get the cached instance.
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
        return getInstance(DEFAULT_ID, 0);
    }

    public static KvCache getDefaultWithMode(int mode) {
        return getInstance(DEFAULT_ID, mode);
    }

    public static KvCache getNamed(String name) {
        return getInstance(name, 0);
    }

    public String getStringSafe(String str) {
        return getStringOrDefault(str, "");
    }

    /**
     * Raw getters skip isValidKey. They return the value even when its timestamp has expired, and
     * they remove nothing.
     */
    public String getStringRaw(String str) {
        return this.mmkv.getString(str, "");
    }

    /**
     * Expired keys are deleted by isValidKey before this read, so the caller gets str2 both for a
     * missing key and for a stale one.
     */
    public String getStringOrDefault(String str, String str2) {
        if (isValidKey(str)) {
            return this.mmkv.getString(str, str2);
        }
        return str2;
    }

    public int getIntOrDefault(String str, int i) {
        if (isValidKey(str)) {
            return this.mmkv.getInt(str, i);
        }
        return i;
    }

    public int getIntDefault(String str) {
        return getIntOrDefault(str, -1);
    }

    public int getIntRaw(String str) {
        return this.mmkv.getInt(str, -1);
    }

    public long getLongOrDefault(String str, long j) {
        if (isValidKey(str)) {
            return this.mmkv.getLong(str, j);
        }
        return j;
    }

    public long getLongDefault(String str) {
        return getLongOrDefault(str, -1);
    }

    public long getLongRaw(String str) {
        return this.mmkv.getLong(str, -1);
    }

    public float getFloatOrDefault(String str, float f) {
        if (isValidKey(str)) {
            return this.mmkv.getFloat(str, f);
        }
        return f;
    }

    public float getFloatDefault(String str) {
        return getFloatOrDefault(str, -1.0f);
    }

    public float getFloatRaw(String str) {
        return this.mmkv.getFloat(str, -1.0f);
    }

    public boolean getBooleanOrDefault(String key, boolean z) {
        if (isValidKey(key)) {
            return this.mmkv.getBoolean(key, z);
        }
        return z;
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
        if (contains(key + saveTimeSuffix) && isExpired(splitTimed(getStringSafe(key + saveTimeSuffix)))) {
            remove(key);
            remove(key + saveTimeSuffix);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Expired when the elapsed time exceeds the validity. The validity is in milliseconds because
     * it is compared to currentTimeMillis. Example: saved at 1000 with validity 500, it is still
     * valid at 1500 and expired at 1501.
     */
    public final boolean isExpired(String[] strArr) {
        boolean isExpired = true;
        if (strArr == null) {
            return true;
        }
        try {
            // Any parse failure leaves isExpired true. A malformed companion value therefore
            // clears the entry on its next read.
            if (System.currentTimeMillis() - Long.parseLong(strArr[0]) <= ((long) Integer.parseInt(strArr[1]))) {
                isExpired = false;
            }
        } catch (Exception e) {
        }
        return isExpired;
    }

    /**
     * The value is written before the timestamp. The timestamp comes from markSaveTime, so each
     * rewrite restarts the validity window.
     */
    public void putStringWithTime(String key, String str, int i) {
        putString(key, str);
        markSaveTime(key, i);
    }

    public void putIntWithTime(String key, int i, int i2) {
        putInt(key, i);
        markSaveTime(key, i2);
    }

    public void putLongWithTime(String key, long j, int i) {
        putLong(key, j);
        markSaveTime(key, i);
    }

    public void putFloatWithTime(String key, float f, int i) {
        putFloat(key, f);
        markSaveTime(key, i);
    }

    public void putBooleanWithTime(String key, boolean z, int i) {
        putBoolean(key, z);
        markSaveTime(key, i);
    }

    // Stored as "<saveTimeMillis>-<validity>"
    public final void markSaveTime(String key, int i) {
        // A negative validity adds a second "-" ("123--5"). splitTimed then sees three parts, and
        // the value is treated as expired on its next read.
        putString(key + saveTimeSuffix, String.valueOf(System.currentTimeMillis()) + "-" + i);
    }

    /**
     * Returns 0 when there is no timestamp or it cannot be parsed. Expiry is not checked here.
     */
    public long getSaveTimeMillis(String key) {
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

    /**
     * Assumes isValidKey has already been checked. It decodes whatever string is stored, and ""
     * decodes to null.
     */
    public final Bitmap decodeBitmapFromKey(String key) {
        return decodeBitmap(getStringSafe(key));
    }

    public Bitmap getBitmapRaw(String key) {
        return decodeBitmap(getStringRaw(key));
    }

    public void putBitmap(String key, Bitmap bitmap) {
        String encodeBitmap = encodeBitmap(bitmap);
        putString(key, encodeBitmap);
    }

    public void putBitmapWithTime(String key, Bitmap bitmap, int i) {
        putBitmap(key, bitmap);
        markSaveTime(key, i);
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

    /**
     * A serialization failure yields "", and in that case nothing is written. Any previous value
     * under the key is left in place.
     */
    public void putSerializable(String key, Serializable serializable) {
        String encodeSerializable = encodeSerializable(serializable);
        if (!TextUtils.isEmpty(encodeSerializable)) {
            putString(key, encodeSerializable);
        }
    }

    /**
     * The timestamp is only refreshed when encoding succeeds, so a failed put never extends an old
     * value's lifetime.
     */
    public void putSerializableWithTime(String key, Serializable serializable, int i) {
        String encodeSerializable = encodeSerializable(serializable);
        if (!TextUtils.isEmpty(encodeSerializable)) {
            putString(key, encodeSerializable);
            markSaveTime(key, i);
        }
    }

    public final String encodeSerializable(Serializable serializable) {
        String str = "";
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(serializable);
            // Flag 0 is Base64.DEFAULT, which inserts line breaks. decodeSerializable decodes with
            // the same flag.
            str = new String(Base64.encode(byteArrayOutputStream.toByteArray(), 0));
            byteArrayOutputStream.close();
            objectOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            str = "";
        }
        return str;
    }

    public final Serializable decodeSerializable(String serialKey) {
        if (TextUtils.isEmpty(serialKey)) {
            return null;
        }

        try {
            byte[] decodeBytes = Base64.decode(serialKey.getBytes(), 0);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(decodeBytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
            // Returns null on corrupt data or on a class that is missing or changed. It never
            // throws.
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
        if (tList != null) {
            // Null lists are ignored rather than stored, so the previous value survives. An empty
            // list is stored as "[]".
            putString(key, new Gson().toJson(tList));
        }
    }

    public <T> void putListWithTime(String key, List<T> tList, int i) {
        if (tList != null) {
            putString(key, new Gson().toJson(tList));
            markSaveTime(key, i);
        }
    }

    public <T> void putListCommit(String key, List<T> tList) {
        if (tList != null) {
            putStringCommit(key, new Gson().toJson(tList));
        }
    }

    /**
     * Unlike getListIfNotExpired, this only triggers expiry through getStringSafe. The result has
     * the type passed in, and callers choose the generic element type via the Type argument.
     */
    public <T> List<T> getList(String key, Type type) {
        String stringSafe = getStringSafe(key);
        if (!TextUtils.isEmpty(stringSafe)) {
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

    public <K, V> void putMapWithTime(String key, Map<K, V> map, int i) {
        if (map != null) {
            putString(key, new Gson().toJson(map));
            markSaveTime(key, i);
        }
    }

    public <K, V> void putMapCommit(String key, Map<K, V> map) {
        if (map != null) {
            putStringCommit(key, new Gson().toJson(map));
        }
    }

    public <K, V> Map<K, V> getMapDecoded(String key, Type type) {
        String stringSafe = getStringSafe(key);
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
        if (!TextUtils.isEmpty(stringRaw)) {
            return (Map) new Gson().fromJson(stringRaw, type);
        }
        return null;
    }

    public void putStringCommit(String str, String str2) {
        this.mmkv.edit().putString(str, str2).commit();
    }

    public void putFloat(String str, float f) {
        this.mmkv.edit().putFloat(str, f).apply();
    }

    public void putFloatCommit(String str, float f) {
        this.mmkv.edit().putFloat(str, f).commit();
    }

    public void putLong(String str, long j) {
        this.mmkv.edit().putLong(str, j).apply();
    }

    public void putLongCommit(String str, long j) {
        this.mmkv.edit().putLong(str, j).commit();
    }

    public void putInt(String str, int i) {
        this.mmkv.edit().putInt(str, i).apply();
    }

    public void putIntCommit(String str, int i) {
        this.mmkv.edit().putInt(str, i).commit();
    }

    public void putBoolean(String str, boolean z) {
        this.mmkv.edit().putBoolean(str, z).apply();
    }

    public void putBooleanCommit(String str, boolean z) {
        this.mmkv.edit().putBoolean(str, z).commit();
    }

    public void putString(String str, String str2) {
        this.mmkv.edit().putString(str, str2).apply();
    }

    public boolean contains(String key) {
        return this.mmkv.contains(key);
    }

    public void remove(String str) {
        this.mmkv.edit().remove(str).apply();
    }

    public void removeCommit(String str) {
        this.mmkv.edit().remove(str).commit();
    }

    public void clear() {
        this.mmkv.edit().clear().apply();
    }

    public void clearCommit() {
        this.mmkv.edit().clear().commit();
    }

    /**
     * Returns the array only when the text has exactly one "-", for example "1700-60000" gives
     * ["1700","60000"]. Otherwise it returns null.
     */
    public final String[] splitTimed(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] parts = str.split("-");
        if (parts.length == 2) {
            return parts;
        }
        return null;
    }

    /**
     * Returns null for undecodable Base64 or image data rather than throwing.
     */
    public final Bitmap decodeBitmap(String str) {
        Bitmap bitmap = null;
        try {
            byte[] decode = Base64.decode(str, 0);
            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public final String encodeBitmap(Bitmap bitmap) {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 50 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 50, byteArrayOutputStream);
            return Base64.encodeToString(byteArrayOutputStream.toByteArray(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public long getLong(String key) {
        return getLongOrDefault(key, 0L);
    }

    /** When the key was last saved with a validity (0 if never). */
    public long getTimestamp(String key) {
        return getSaveTimeMillis(key);
    }

    /** A JSON-stored value decoded to the type, or null when absent or unreadable. */
    public <T> T getObject(String key, Type type) {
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
