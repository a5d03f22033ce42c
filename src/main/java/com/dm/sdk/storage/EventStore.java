/*
 * Singleton wrapper around EventDbHelper that inserts, lists and deletes rows of the event table,
 * each call opening the database and closing it when done. init must run with a non-null Context
 * before the other methods; until then dbHelper is null and each call fails inside its try block,
 * is reported through SdkLog and returns nothing or an empty list. Exceptions from the database
 * work are caught and reported rather than passed to callers.
 */
package com.dm.sdk.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * description：事件数据库操作
 */
public final class EventStore {
    public static EventStore instance;
    public EventDbHelper dbHelper;

    /**
     * Lazily creates the shared instance under the class lock so concurrent first calls get the
     * same object; the inner lock re-acquires the same monitor.
     */
    public static EventStore getInstance() {
        synchronized (EventStore.class) {
            synchronized (EventStore.class) {
                if (null == instance) {
                    instance = new EventStore();
                }
            }
            return instance;
        }
    }

    /**
     * 删除事件数据
     * */
    public void deleteEvent(int id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The id is bound as a parameter; an id with no matching row deletes nothing.
            db.execSQL("delete from event where _id = ?", new Object[]{id});
            // Closing here means the next call reopens the database through the helper.
            db.close();
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.sqliteRemoveErrorMsg, e.toString()), 40016, AdConfig.getInstance().getStartTime(), 4);
        }
    }

    /**
     * 查询事件数据
     * */
    public List<EventBean> queryEvents() {
        List<EventBean> beanList = new ArrayList<EventBean>();
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Reads every row with no ordering clause or limit, so the whole backlog is loaded at
            // once.
            Cursor cursor = db.rawQuery("select * from event", null);
            while (cursor.moveToNext()) {
                EventBean bean = new EventBean();
                // Column 0 is _id, the first column of the table.
                bean.id = cursor.getInt(0);
                bean.msg = cursor.getString(cursor.getColumnIndexOrThrow("msg"));
                bean.sv = cursor.getInt(cursor.getColumnIndexOrThrow("sv"));
                beanList.add(bean);
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.sqliteFindErrorMsg, e.toString()), 40018, AdConfig.getInstance().getStartTime(), 4);
        }
        return beanList;
    }

    /**
     * 新增数据
     * */
    public void insertEvent(EventBean bean) {
        try {
            // The id is not bound; autoincrement on _id assigns it.
            Object[] bindArgs = new Object[]{bean.sv,  bean.msg};
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.execSQL("insert into event(sv, msg)values(?,?)", bindArgs);
            db.close();
        } catch (Exception e) {
            SdkLog.reportError(String.format(Messages.sqliteInsertErrorMsg, e.toString()), 40015, AdConfig.getInstance().getStartTime(), 4);
        }
    }

    /**
     * 初始化数据库
     */
    public void init(Context context) {
        if (context != null) {
            dbHelper = new EventDbHelper(context);
            // Opening once here runs onCreate on first use so the table exists before any insert;
            // a null context leaves dbHelper unset.
            dbHelper.getWritableDatabase();
        }
    }
}
