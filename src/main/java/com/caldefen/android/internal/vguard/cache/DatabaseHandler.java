package com.caldefen.android.internal.vguard.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caldefen.android.ThreatRecord;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The SDK's local store: the trail of log lines and scan markers, each under its key (app key or
 * host name), flagged when it is to be sent with the next troubleshooting upload; the uploads
 * waiting for ProcessHttpRequestIntentService; and the threat records reported to V-Track.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "vguard_cache.db";
    private static final String TABLE_LOG = "log";
    private static final String TABLE_REQUEST = "http_request";
    private static final String TABLE_THREAT = "threat";
    private static final Gson GSON = new Gson();

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOG + " (id INTEGER PRIMARY KEY AUTOINCREMENT, log_key TEXT, message TEXT,"
                + " upload INTEGER, created INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_REQUEST + " (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, params TEXT,"
                + " method INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_THREAT + " (id INTEGER PRIMARY KEY AUTOINCREMENT, record TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REQUEST);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_THREAT);
        onCreate(db);
    }

    public synchronized void addLog(String key, String message, boolean upload) {
        ContentValues values = new ContentValues();
        values.put("log_key", key);
        values.put("message", message);
        values.put("upload", upload ? 1 : 0);
        values.put("created", System.currentTimeMillis());
        getWritableDatabase().insert(TABLE_LOG, null, values);
    }

    public synchronized void addHttpRequest(HttpRequest request) {
        ContentValues values = new ContentValues();
        values.put("type", request.requestTypeName);
        values.put("params", request.params);
        values.put("method", request.method);
        request.id = getWritableDatabase().insert(TABLE_REQUEST, null, values);
    }

    public synchronized void deleteRequest(HttpRequest request) {
        getWritableDatabase().delete(TABLE_REQUEST, "id = ?", new String[]{String.valueOf(request.id)});
    }

    /**
     * Two elements: the oldest stored request (null when none is left) and, when the store could
     * not be read, a second non-null element.
     */
    public synchronized List<HttpRequest> getUnprocessedRequests() {
        try (Cursor c = getReadableDatabase().query(TABLE_REQUEST, new String[]{"id", "type", "params", "method"},
                null, null, null, null, "id", "1")) {
            HttpRequest first = null;
            if (c.moveToFirst()) {
                first = new HttpRequest(c.getString(1), c.getString(2), c.getInt(3));
                first.id = c.getLong(0);
            }
            return Arrays.asList(first, null);
        } catch (RuntimeException e) {
            return Arrays.asList(null, new HttpRequest(null, e.getMessage(), HttpRequest.HttpMethod.GET.getIndex()));
        }
    }

    public synchronized List<ThreatRecord> getThreatRecords() {
        ArrayList<ThreatRecord> records = new ArrayList<>();
        try (Cursor c = getReadableDatabase().query(TABLE_THREAT, new String[]{"id", "record"}, null, null, null, null, "id")) {
            while (c.moveToNext()) {
                ThreatRecord record = GSON.fromJson(c.getString(1), ThreatRecord.class);
                record.index = c.getInt(0);
                records.add(record);
            }
        }
        return records;
    }

    public List<ThreatRecord> getThreats() {
        return getThreatRecords();
    }

    /** Stores the record under its index, adding it when no row has that index yet. */
    public synchronized void updateThreatRecord(ThreatRecord record) {
        ContentValues values = new ContentValues();
        values.put("record", GSON.toJson(record));
        if (getWritableDatabase().update(TABLE_THREAT, values, "id = ?", new String[]{String.valueOf(record.index)}) == 0) {
            record.index = (int) getWritableDatabase().insert(TABLE_THREAT, null, values);
        }
    }
}
