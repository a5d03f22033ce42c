/*
 * Creates the SQLite file holding the event table that EventStore reads and writes. onCreate
 * builds the table, and any version change discards all stored events by dropping and recreating
 * it.
 */
package com.dm.sdk.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dm.sdk.ad2.AdConfig;
import com.dm.sdk.messages.Messages;
import com.dm.sdk.util.SdkLog;

/**
 *
 * description：数据库创建
 */
public final class EventDbHelper extends SQLiteOpenHelper {

    public EventDbHelper(Context context) {
        // Database file name and schema version 1; raising the version makes the framework call
        // onUpgrade on existing installs.
        super(context, "domob_ads_db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE IF NOT EXISTS event(_id integer primary key autoincrement , sv test ,msg test)");
        } else {
            SdkLog.reportError(String.format(Messages.sqliteCreateErrorMsg), 40014, AdConfig.getInstance().getStartTime(), 4);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping before recreating means every event not yet sent is lost on upgrade.
        db.execSQL("drop table if exists event");
        db.execSQL("CREATE TABLE IF NOT EXISTS event(_id integer primary key autoincrement , sv test ,msg test)");
    }
}
