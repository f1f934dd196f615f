/*
 * Maps BookMark objects to rows of the BOOKMARK table and back, keyed by VID. Each method fetches
 * a database from the DBOpenHelper that getInstance returned at construction, builds rows with
 * getContentValues and rebuilds objects with getFromCursor. Single-object inserts use REPLACE, so
 * an existing VID is overwritten whole, while the list insert checks each VID and chooses insert
 * or update inside one transaction.
 */
package com.lanvezo.ott.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.ott.data.db.impl.IBookMarkService;
import com.lanvezo.ott.data.model.BookMarksData;
import com.lanvezo.ott.framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * BookMark的Dao
 */
public class BookMarkDao extends BaseDao implements IBookMarkService {
    public final static String TAG = "BookMarkDao";

    public static final String TABLE_BOOKMARK = "BOOKMARK";

    public static final String FIELD_VID= "VID";
    public static final String FIELD_TITLE= "TITLE";
    public static final String FIELD_RATING= "RATING";
    public static final String FIELD_LENGTH= "LENGTH";
    public static final String FIELD_NUM= "NUM";
    public static final String FIELD_PROGRESS= "PROGRESS";
    public static final String FIELD_STATUS= "STATUS";
    public static final String FIELD_VIMAGE= "VIMAGE";
    public static final String FIELD_HIMAGE= "HIMAGE";

    /**
     * Taken once in the constructor; getInstance may later close this helper and build another
     * when the user id changes, and isNeedReSetup reports that change.
     */
    public final DBOpenHelper helper;

    public BookMarkDao(Context context) {
        super(context);
        helper = DBOpenHelper.getInstance(context);
        mContext = context;
    }

    /**
     * Each field passes through StringUtils.safeString before storage; the FIELD_ keys must match
     * the column names in DBTableConstants.SCHEMA_TABLE_BOOKMARK.
     */
    private ContentValues getContentValues(BookMarksData.BookMark data){
        ContentValues values = new ContentValues();
        values.put(FIELD_VID, StringUtils.safeString(data.vid));
        values.put(FIELD_TITLE, StringUtils.safeString(data.title));
        values.put(FIELD_RATING, StringUtils.safeString(data.rating));
        values.put(FIELD_LENGTH, StringUtils.safeString(data.length));
        values.put(FIELD_NUM, StringUtils.safeString(data.num));
        values.put(FIELD_PROGRESS, StringUtils.safeString(data.progress));
        values.put(FIELD_STATUS, StringUtils.safeString(data.status));
        values.put(FIELD_VIMAGE, StringUtils.safeString(data.vimage));
        values.put(FIELD_HIMAGE, StringUtils.safeString(data.himage));
        return values;
    }


    /**
     * Columns are found by name, so the cursor must include every FIELD_ column; getColumnIndex
     * returns -1 for one that is absent.
     */
    private BookMarksData.BookMark getFromCursor(Cursor cursor){
       BookMarksData.BookMark bookMark=new BookMarksData.BookMark();
                bookMark.vid=cursor.getString(cursor.getColumnIndex(FIELD_VID));
                bookMark.title=cursor.getString(cursor.getColumnIndex(FIELD_TITLE));
                bookMark.rating=cursor.getString(cursor.getColumnIndex(FIELD_RATING));
                bookMark.length=cursor.getString(cursor.getColumnIndex(FIELD_LENGTH));
                bookMark.num=cursor.getString(cursor.getColumnIndex(FIELD_NUM));
                bookMark.progress=cursor.getString(cursor.getColumnIndex(FIELD_PROGRESS));
                bookMark.status=cursor.getString(cursor.getColumnIndex(FIELD_STATUS));
                bookMark.vimage=cursor.getString(cursor.getColumnIndex(FIELD_VIMAGE));
                bookMark.himage=cursor.getString(cursor.getColumnIndex(FIELD_HIMAGE));
        return bookMark;
    }


    @Override
    public int clear() {
        // A null where clause deletes every row; the return value is the number removed.
        SQLiteDatabase db=helper.getWritableDatabase();
        return db.delete(TABLE_BOOKMARK, null, null);
    }

    @Override
    public int delete(String vid) {
        SQLiteDatabase db=helper.getWritableDatabase();
        // vid is bound as a parameter, and String.valueOf turns a null vid into the text "null".
        String  where="VID=?";
        return db.delete(TABLE_BOOKMARK, where, new String[]{String.valueOf(vid)});
    }

    @Override
    public ArrayList<BookMarksData.BookMark> getAllBookMarks() {
        ArrayList<BookMarksData.BookMark> bookMarks=new ArrayList<BookMarksData.BookMark>();
        SQLiteDatabase db=helper.getReadableDatabase();
        // select * is needed because getFromCursor looks up each column by name.
        Cursor cursor=db.rawQuery("select * from "+TABLE_BOOKMARK,null);
        while(cursor.moveToNext()) {
                BookMarksData.BookMark bookMark=getFromCursor(cursor);
                bookMarks.add(bookMark);
        }
        cursor.close();
        return bookMarks;
    }

    @Override
    public BookMarksData.BookMark getBookMark(String vid) {
        SQLiteDatabase db=helper.getReadableDatabase();
        String sql="select * from "+TABLE_BOOKMARK+" where  VID=?";
        Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(vid)});

        // VID is the primary key, so at most one row matches; null is returned when none does, and
        // the cursor is closed on both paths.
        if(cursor.moveToFirst()){
            BookMarksData.BookMark bookMark=getFromCursor(cursor);
            cursor.close();
            return bookMark;
        }
        cursor.close();
        return null;
    }

    @Override
    public int getCount() {
        SQLiteDatabase db=helper.getReadableDatabase();
        // count(*) yields a single row whose first column is the total.
        Cursor cursor=db.rawQuery("select count(*) from "+TABLE_BOOKMARK,null);
        int count=0;
        if(cursor.moveToNext()){
            count=cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    @Override
    public long insert(BookMarksData.BookMark data) {
        SQLiteDatabase db=helper.getWritableDatabase();
        // replace deletes any row with the same VID and inserts this one, rewriting all nine
        // columns and returning the new row id or -1 on error.
        return db.replace(TABLE_BOOKMARK, null, getContentValues(data));
    }

    @Override
    public int update(BookMarksData.BookMark data) {
        SQLiteDatabase db=helper.getWritableDatabase();
        String  where="VID=?";
        // Rewrites the row matching data.vid and returns the rows changed; when the VID is absent
        // it returns 0 and inserts nothing.
        return db.update(TABLE_BOOKMARK,getContentValues(data),where,new String[]{String.valueOf(data.vid)});
    }
    /**
     * Only vid is set, so replace writes a row whose other columns come from the object's unset
     * fields through safeString, replacing any bookmark already stored under that VID.
     */
    @Override
    public long insert(String vid ) {
        SQLiteDatabase db=helper.getWritableDatabase();
        BookMarksData.BookMark bookMark=new BookMarksData.BookMark();
        bookMark.vid=vid;

        return db.replace(TABLE_BOOKMARK, null, getContentValues(bookMark));
    }

    @Override
    public void insert(List<BookMarksData.BookMark> list) {
        SQLiteDatabase db =helper.getWritableDatabase();
        // If any step throws, the exception is printed, setTransactionSuccessful is skipped and
        // endTransaction rolls back every write in the batch.
        db.beginTransaction();
        try {
            for (final BookMarksData.BookMark data : list) {
                // Existence is tested per item, e.g. list [A stored, B new] gives update(A) then a
                // plain insert of B.
                String sql="select count(*) from "+TABLE_BOOKMARK+" where  VID=?";
                Cursor cursor=db.rawQuery(sql,new String[]{String.valueOf(data.vid)});
                boolean exists=false;
                if(cursor.moveToNext()){
                    exists=cursor.getInt(0)>0?true:false;
                }
                cursor.close();
                if(!exists){
                db.insert(TABLE_BOOKMARK, null, getContentValues(data));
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
