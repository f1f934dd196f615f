/*
 * Stores history records in the HISTORY table keyed by VID and rebuilds History objects from its
 * rows. getContentValues turns the numeric length, num and progress into text and getFromCursor
 * parses them back. Whole-object writes REPLACE a row, insert(vid, progress, num) first updates
 * only the position of a stored entry, and the list insert picks insert or update per item within
 * one transaction.
 */
package com.lanvezo.ott.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.ott.data.db.impl.IHistoryService;
import com.lanvezo.ott.data.model.HistoryData;
import com.lanvezo.ott.framework.utils.LogUtils;
import com.lanvezo.ott.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * History的Dao
 */
public class HistoryDao extends BaseDao implements IHistoryService {
    public final static String TAG = "HistoryDao";

    public static final String TABLE_HISTORY = "HISTORY";

    public static final String FIELD_VID= "VID";
    public static final String FIELD_TITLE= "TITLE";
    public static final String FIELD_RATING= "RATING";
    public static final String FIELD_LENGTH= "LENGTH";
    public static final String FIELD_NUM= "NUM";
    public static final String FIELD_PROGRESS= "PROGRESS";
    public static final String FIELD_VIMAGE= "VIMAGE";
    public static final String FIELD_HIMAGE= "HIMAGE";

    /**
     * Taken once in the constructor from getInstance; isNeedReSetup reports when the user id has
     * changed since then.
     */
    public final DBOpenHelper helper;

    public HistoryDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
        mContext = context;
    }

    /**
     * Numeric fields become text via +"", e.g. progress 1500 is stored as "1500"; RATING and
     * STATUS are not among the written columns.
     */
    private ContentValues getContentValues(HistoryData.History history){
        ContentValues values = new ContentValues();
        values.put(FIELD_VID, StringUtils.safeString(history.vid));
        values.put(FIELD_TITLE, StringUtils.safeString(history.title));
        values.put(FIELD_LENGTH, StringUtils.safeString(history.length+""));
        values.put(FIELD_NUM, StringUtils.safeString(history.num+""));
        values.put(FIELD_PROGRESS, StringUtils.safeString(history.progress+""));
        values.put(FIELD_VIMAGE, StringUtils.safeString(history.vimage));
        values.put(FIELD_HIMAGE, StringUtils.safeString(history.himage));
        return values;
    }


    /**
     * LENGTH, NUM and PROGRESS are parsed with Long.decode and Integer.decode, so each must hold a
     * number, e.g. "1500" back to 1500. The decoded num is copied into a new EpData, which as an
     * inner class needs a HistoryData instance.
     */
    private HistoryData.History getFromCursor(Cursor cursor){
        HistoryData.History history=new HistoryData.History();
        history.vid=cursor.getString(cursor.getColumnIndex(FIELD_VID));
        history.title=cursor.getString(cursor.getColumnIndex(FIELD_TITLE));
        history.rating=cursor.getString(cursor.getColumnIndex(FIELD_RATING));
        history.length=Long.decode(cursor.getString(cursor.getColumnIndex(FIELD_LENGTH)));
        history.num=Integer.decode(cursor.getString(cursor.getColumnIndex(FIELD_NUM)));
        history.ep=new HistoryData().new EpData();
        history.ep.num=history.num;
        history.progress=Long.decode(cursor.getString(cursor.getColumnIndex(FIELD_PROGRESS)));
        history.vimage=cursor.getString(cursor.getColumnIndex(FIELD_VIMAGE));
        history.himage=cursor.getString(cursor.getColumnIndex(FIELD_HIMAGE));
        return history;

    }

    @Override
    public int clear() {
        SQLiteDatabase db=helper.getWritableDatabase();
        // A null where clause deletes every row; the count removed is returned.
        return db.delete(TABLE_HISTORY, null, null);
    }

    @Override
    public int delete(String vid) {
        SQLiteDatabase db=helper.getWritableDatabase();
        String  where="VID=?";
        // vid is bound as a parameter; a null vid becomes the text "null" via String.valueOf.
        return db.delete(TABLE_HISTORY, where, new String[]{String.valueOf(vid)});
    }

    @Override
    public List<HistoryData.History> getAllHistories() {
        List<HistoryData.History> histories=new ArrayList<HistoryData.History>();
        SQLiteDatabase db=helper.getReadableDatabase();
        // select * is needed because getFromCursor finds each column by name.
        Cursor cursor=db.rawQuery("select * from "+TABLE_HISTORY,null);
        while(cursor.moveToNext()) {
                HistoryData.History history=getFromCursor(cursor);
                histories.add(history);
        }
        cursor.close();
        return histories;
    }

    @Override
    public int getCount() {
        SQLiteDatabase db=helper.getReadableDatabase();
        // count(*) yields one row whose first column is the total.
        Cursor cursor=db.rawQuery("select count(*) from "+TABLE_HISTORY,null);
        int count=0;
        if(cursor.moveToNext()){
            count=cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    public HistoryData.History getHistory(String vid) {
        SQLiteDatabase db=helper.getReadableDatabase();
        String sql="select * from "+TABLE_HISTORY+" where  VID=?";
        Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(vid)});

        // At most one row can match the primary key; null means no entry for that VID, and the
        // cursor is closed on both paths.
        if(cursor.moveToFirst()){
            HistoryData.History history=getFromCursor(cursor);
            cursor.close();
            return history;
        }
        cursor.close();
        return null;
    }



    @Override
    public long insert(HistoryData.History history) {
        LogUtils.debug(TAG,"sss insert helper="+helper);
        SQLiteDatabase db=helper.getWritableDatabase();
        // replace removes any row with the same VID and inserts the written columns, returning the
        // new row id or -1 on error.
        return db.replace(TABLE_HISTORY, null, getContentValues(history));
    }

    @Override
    public int update(HistoryData.History history) {
        SQLiteDatabase db=helper.getWritableDatabase();
        String  where="VID=?";
        // Changes only a row that already exists; returns 0 and inserts nothing when the VID is
        // absent.
        return db.update(TABLE_HISTORY,getContentValues(history),where,new String[]{String.valueOf(history.vid)});
    }

    /**
     * An existing VID gets only NUM and PROGRESS updated, keeping title and images, and the rows
     * changed are returned; otherwise a row with just vid, progress and num is replaced in and its
     * row id returned. E.g. VID "42" stored with progress 100, called with 900 and num 2: one row
     * is updated and 1 is returned.
     */
    @Override
    public long insert(String vid, long progress, int num) {
        LogUtils.debug(TAG,"sss insert helper="+helper);
        SQLiteDatabase db=helper.getWritableDatabase();
        // Built before the update but used only by the fallback replace.
        HistoryData.History history=new HistoryData.History();
        history.vid=vid;
        history.progress=progress;
        history.num=num;

        ContentValues values = new ContentValues();
        values.put(FIELD_NUM, StringUtils.safeString(num+""));
        values.put(FIELD_PROGRESS, StringUtils.safeString(progress+""));
        int rows=db.update(TABLE_HISTORY, values, "VID=?", new String[]{String.valueOf(vid)});
        if(rows>0){
            return rows;
        }
        return db.replace(TABLE_HISTORY, null, getContentValues(history));
    }

    @Override
    public void insert(List<HistoryData.History> list) {
        SQLiteDatabase db =helper.getWritableDatabase();
        // If any item throws, the exception is printed, setTransactionSuccessful is skipped and
        // endTransaction rolls back every write in the batch.
        db.beginTransaction();
        try {
            for (final HistoryData.History data : list) {
                // Each VID is checked first, e.g. [A stored, B new] gives update(A) then a plain
                // insert of B.
                String sql="select count(*) from "+TABLE_HISTORY+" where  VID=?";
                Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(data.vid)});
                boolean exists=false;
                if(cursor.moveToNext()){
                    exists=cursor.getInt(0)>0?true:false;
                }
                cursor.close();

                if(!exists){
                    db.insert(TABLE_HISTORY, null, getContentValues(data));
                }else{
                    // update takes the writable database from the helper again and applies the
                    // same VID filter.
                    update(data);
                }
            }
            db.setTransactionSuccessful();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

}
