/*
 * Opens the SQLite database at schema version 1 and creates its single event table, which has an
 * autoincrement _id, an sv column and a msg column.
 */
package com.bririvan.unionsdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bririvan.unionsdk.p.SdkSettings;
import com.bririvan.unionsdk.q.Logger;

/**
 * 数据库创建帮助类
 *
 */

public final class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context) {
        super(context, "domob_ads_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS event(_id integer primary key autoincrement , sv text ,msg text)");
        } else {
            // A null database cannot take the create statement, so the failure is reported through
            // Logger with code 40014.
            Logger.reportError(String.format("Sqlite create failed "), 40014, SdkSettings.getInstance().getStartTime(), 4);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any version change drops the table first, so stored events are lost rather than carried
        // over.
        db.execSQL("drop table if exists event");
        db.execSQL("CREATE TABLE IF NOT EXISTS event(_id integer primary key autoincrement , sv text ,msg text)");
    }

}
