package com.caldefen.android.internal.vguard.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's local store: the trail of log lines and scan markers, each under its key (app key or
 * host name), flagged when it is to be sent with the next troubleshooting upload.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "vguard_cache.db";
    private static final String TABLE_LOG = "log";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_LOG + " (id INTEGER PRIMARY KEY AUTOINCREMENT, log_key TEXT, message TEXT,"
                + " upload INTEGER, created INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG);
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
}
