/*
 * Keeps pending log records in one SQLite table, each a pair of a logkey column and a data column,
 * behind static methods. A static initializer opens the writable database once when the class
 * loads, and every method reuses that single handle. Rows move in and out as maps keyed by the
 * column names, so maps returned by the queries can be passed straight back to the save and delete
 * methods. Lookups and deletes match on the data column only.
 */
package com.lanvezo.blog.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvezo.blog.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DBUtil {

    /**
     * Opened once in the static block and shared by every method; no method here closes it.
     */
    public static final SQLiteDatabase db;
    /**
     * Table and column names; they are mutable statics that queries and inserts read at call time,
     * while the single-map delete reads its map with the literal keys "logkey" and "data".
     */
    public static String TB_NAME = "bLogdata";
    public static String actionName = "logkey";
    public static String actionValue = "data";

    static{
        // The database handle is obtained before any static method can run, because the
        // initializer finishes before first use of the class.
        BLogDBOpenHelper logDBOpenHelper = BLogDBOpenHelper.getInstance();
        db = logDBOpenHelper.getWritableDatabase();
    }

    /**
     * 按data字段查询
     * @param value data字段的值
     * @return 匹配的记录
     */
    public static List<Map<String, String>> queryByActionValue(String value) {
        // Each matching row becomes a TreeMap with the two column names as keys; any exception is
        // logged and the rows gathered so far are returned, so the result is never null and an
        // empty list means no match or a failed query.
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, String> row;
        Cursor cursor=null;
        try{
            // Exact equality on the data column with a bound argument, so the value is passed as a
            // parameter rather than spliced into the SQL.
            cursor=db.query(TB_NAME,new String[]{actionName ,actionValue},actionValue+"=?",new String[]{value},null,null,null);
            if (cursor != null) {
                while( cursor.moveToNext()){
                    row= new TreeMap<>();

                    String ac = cursor.getString(cursor.getColumnIndex(actionName));
                    String av = cursor.getString(cursor.getColumnIndex(actionValue));

                    row.put(actionName, ac);
                    row.put(actionValue, av);
                    rows.add(row);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.e(e.toString());
        }finally {
            try {
                // Close errors are swallowed so the method still returns its list.
                if(cursor!=null){
                    cursor.close();
                }
            }catch (Exception e){
            }
        }
        return  rows;
    }

    /**
     * 插入DB
     */
    public static void save2DB(Map<String, String> item)
    {
        // A single insert in its own transaction; a missing key in the map puts a null into
        // ContentValues, stored as SQL NULL.
        db.beginTransaction();
        try
        {
            ContentValues data = new ContentValues();
            data.put(actionName, item.get(actionName));
            data.put(actionValue, item.get(actionValue));
            db.insert(TB_NAME, null, data);
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            try {
                db.setTransactionSuccessful();
                db.endTransaction();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * 批量插入DB
     */
    public static void save2DBs(List<Map<String, String>> mapList)
    {
        db.beginTransaction();
        try
        {
            // The caller's list is copied and then cleared before any insert, so after the call
            // the argument is empty whatever the inserts did.
            List<Map<String, String>> items= new ArrayList<>();
            for(Map<String, String> m: mapList){
                items.add( m );
            }
            mapList.clear();

            // All inserts share one transaction, so a batch of N rows is committed once instead of
            // N times.
            for(Map<String, String> item:items) {
                ContentValues data = new ContentValues();
                data.put(actionName, item.get(actionName));
                data.put(actionValue, item.get(actionValue));
                db.insert(TB_NAME, null, data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            try {
                db.setTransactionSuccessful();
                db.endTransaction();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * 查询所有
     * @return 所有日志记录
     */
    public static List<Map<String, String>> getAllData()
    {
        List<Map<String, String>> list= new ArrayList<>();
        Cursor c = null;
        try {
            // A null column list selects every column, but only logkey and data are copied into
            // each map.
            c = db.query(TB_NAME, null, null, null, null, null, null);
            if (c != null)
            {
                while ( c.moveToNext())
                {
                    Map<String, String> map = new TreeMap<>();

                    String keyName = c.getString(c.getColumnIndex(actionName));
                    String keyValue = c.getString(c.getColumnIndex(actionValue));

                    map.put(actionName, keyName);
                    map.put(actionValue, keyValue);
                    list.add(map);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
            LogUtil.e(e.toString());
        }finally {
            try {
                if(c!=null){
                    c.close();
                }
            }catch (Exception e){
            }
        }
        return list;
    }

    /**
     * 批量删除
     */
    public static void deleteByActionValue(List<Map<String, String>> maps){
        try {
            // Each map is deleted on its own; an error on one item is caught inside the single-map
            // delete and does not stop the rest.
            for(Map<String, String> item:maps){
                deleteByActionValue(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除
     */
    public static void deleteByActionValue(Map<String, String> map){
        try {
            String keyName=map.get("logkey");
            String keyValue=map.get("data");
            // Deletes every row whose data equals this map's data, so duplicates go together and
            // logkey is only logged; two rows with data "x" and keys "a" and "b" give a count of
            // 2.
            int count = db.delete(TB_NAME, actionValue +"=?", new String[]{keyValue});
            LogUtil.e("deleteByActionValue-->delete count:" + count + "," + keyName+"=" +keyValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearDbData(){
        try {
            // A null where clause removes every row; the logged count is the number deleted.
            int count = db.delete(TB_NAME,null, null);
            LogUtil.e("clearDbData-->count:"+ count);
        } catch (Exception e) {
            LogUtil.e(e.toString());
        }
    }
}
