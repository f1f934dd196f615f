package com.lanvezo.blog.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.blog.BGlobal;

/**
 * The log SDK's database: one table bLogdata holding the events not yet uploaded, as pairs of
 * logkey (the event name) and data (the event's parameters as JSON).
 */
public class BLogDBOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "blog.db";
    public static final int DB_VERSION = 1;
    public static BLogDBOpenHelper mInstance;

    public BLogDBOpenHelper() {
        super(BGlobal.mCtx, DB_NAME, null, DB_VERSION);
    }

    /**
     * Uses the context BLogSdk.init stored in BGlobal.mCtx.
     */
    public static synchronized BLogDBOpenHelper getInstance() {
        if (mInstance == null) {
            mInstance = new BLogDBOpenHelper();
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS bLogdata (logkey TEXT, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
