/*
 * Stores events in a local SQLite table, and reads or removes them by row id, through one shared
 * instance. init must run first to build the helper. Until then every operation throws on the null
 * helper, and the exception is caught and reported. Each insert, query and delete opens the
 * database, runs one statement and closes it. Failures are reported through Logger with a separate
 * code per operation: 40015 for insert, 40018 for query and 40016 for delete.
 */
package com.bririvan.unionsdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.q.Logger;

import java.util.ArrayList;
import java.util.List;

public final class EventDbManager {

    /**
     * 数据库帮助类
     */
    public EventDbHelper dbHelper;


    /**
     * 单例模式
     */
    public static EventDbManager instance;

    /**
     * 单例模式懒汉式定义
     */

    public static EventDbManager getInstance() {

        synchronized (EventDbManager.class) {
            synchronized (EventDbManager.class) {
                // The instance is created on the first call and later calls return the same
                // object. Calling init on it again replaces the helper.
                if (instance == null) {
                    instance = new EventDbManager();
                }
            }
            return instance;
        }
    }

    public void init(Context context) {
        if (context != null) {
            dbHelper = new EventDbHelper(context);
            // Opening the database here runs onCreate at once, so the table exists before the
            // first insert.
            dbHelper.getWritableDatabase();
        }
    }

    /**
     * 插入数据
     */
    public void insertEvent(EventBean event) {

        try {
            // Event fields are read inside the try, so a null event is also caught and reported
            // with code 40015.
            Object[] params = new Object[]{event.version, event.message};
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "insert into event(sv, msg)values(?,?)";
            db.execSQL(sql, params);
            db.close();
        } catch (Exception e) {
            Logger.reportError(String.format("Sqlite insert failed,info:%s ", e.toString()), 40015, SdkSettings.getInstance().getStartTime(), 4);
        }

    }

    /**
     * 查找数据
     *
     */
    public List<EventBean> queryEvents() {
        List<EventBean> allFailedEvents = new ArrayList<EventBean>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            String sql = "select * from " + "event";
            Cursor cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                EventBean bean = new EventBean();
                // Column 0 is _id, since select * returns columns in the order the table declares
                // them.
                bean.rowId = cursor.getInt(0);
                bean.message = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
                bean.version = cursor.getInt(cursor.getColumnIndexOrThrow("sv"));
                allFailedEvents.add(bean);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            Logger.reportError(String.format("Sqlite update failed,info:%s ", e.toString()), 40018, SdkSettings.getInstance().getStartTime(), 4);

        }

        // After a failure the list holds whatever rows were read before the error, possibly none.
        // It is never null.
        return allFailedEvents;
    }

    /**
     * 删除数据
     */
    public void deleteEvent(int rowId) {

        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "delete from event where _id = ?";
            db.execSQL(sql, new Object[]{rowId});
            db.close();
        } catch (Exception e) {
            Logger.reportError(String.format("Sqlite remove failed,info:%s ", e.toString()), 40016, SdkSettings.getInstance().getStartTime(), 4);
        }

    }
}
