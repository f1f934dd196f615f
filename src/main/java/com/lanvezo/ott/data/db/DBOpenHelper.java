/*
 * Opens a per-user SQLite database whose file name embeds the MD5 hex of the KEY_USER_ID
 * preference, creating the BOOKMARK and HISTORY tables on first open. getInstance keeps one shared
 * helper and swaps it for a new one, closing the old, when the stored id differs from the id the
 * helper was built with.
 */
package com.lanvezo.ott.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvezo.ott.framework.utils.GlobalContext;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.uiutils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * Field initializer that runs after the superclass constructor, using the same format as the
     * name given to super; here it is only logged.
     */
    public final String DB_NAME = String.format(DBTableConstants.DB_NAME_FORMATTER, getId());

    public static final String TAG = "DBOpenHelper";

    public static DBOpenHelper dbHelper;

    public final Context mContext;

    public String lastClientId;

    public DBOpenHelper( Context context) {
        super(context, String.format(DBTableConstants.DB_NAME_FORMATTER, getId()), null, DBTableConstants.VERSION);
        mContext = context;
        lastClientId = getId();
        LogUtils.warn(TAG,DB_NAME);
    }

    public static String getId(){
        return md5(uiutils.getPreferenceKeyValue(GlobalContext.getInstance().getContext(), "KEY_USER_ID", ""));
    }

    /**
     * Synchronized so concurrent callers cannot build two helpers; when the id has changed, the
     * old helper is closed and the new one opens a different file.
     */
    public static synchronized DBOpenHelper getInstance(Context context){
        if(dbHelper==null || dbHelper.isNeedReSetup()){
            if(dbHelper!=null){
                dbHelper.close();
            }
            dbHelper = new DBOpenHelper(context);
        }
        return dbHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DBTableConstants.SCHEMA_TABLE_BOOKMARK);
        db.execSQL(DBTableConstants.SCHEMA_TABLE_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public boolean isNeedReSetup() {
       return !lastClientId.equals(getId());
    }

    /**
     * Returns "" for null or empty input or when MD5 is unavailable, otherwise 32 lowercase hex
     * digits. b & 0xff turns byte -1 into 255, giving "ff", and a single digit such as "a" is
     * padded to "0a".
     */
    public static String md5(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
