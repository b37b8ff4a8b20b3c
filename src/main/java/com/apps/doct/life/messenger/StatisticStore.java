/*
 * SQLite store for WatchedAppStat rows, held in lifemessenger_table of lifemessenger.db and keyed
 * by packge_name. Each method opens the database, runs one statement and closes it again, so
 * callers such as LmStatisticService simply create a new instance for each write. Callers use
 * getRecord to choose between insertRecord for a new package and updateRecord for a known one.
 */
package com.apps.doct.life.messenger;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计数据存储
 */
public class StatisticStore extends SQLiteOpenHelper {

    public StatisticStore(Context context) {
        // Schema version 1; the table itself is created in onCreate on the first open.
        super(context, "lifemessenger.db", null, 1);
    }

    public void insertRecord(WatchedAppStat record) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("packge_name", record.getPackageName());
            cv.put("launch_time", record.getLaunchTime());
            cv.put("launch_count", record.getLaunchCount());
            // packge_name is the primary key, so inserting a package that is already stored makes
            // insert return -1 instead of adding a row; callers check getRecord first.
            db.insert("lifemessenger_table", null, cv);
            db.close();
        }
    }

    public void updateRecord(WatchedAppStat record) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            ContentValues cv = new ContentValues();
            cv.put("packge_name", record.getPackageName());
            cv.put("launch_time", record.getLaunchTime());
            cv.put("launch_count", record.getLaunchCount());
            // Matched by packge_name, so this rewrites exactly one row or none; an unknown package
            // changes nothing.
            db.update("lifemessenger_table", cv, "packge_name=?", new String[]{record.getPackageName()});
            db.close();
        }
    }

    public List<WatchedAppStat> getAllRecords() {
        SQLiteDatabase db = getReadableDatabase();
        List<WatchedAppStat> allStat = new ArrayList<>();
        if (db.isOpen()) {
            // Highest launch_count first, e.g. counts 2, 9, 5 come back as 9, 5, 2.
            Cursor cursor = db.rawQuery("SELECT * FROM lifemessenger_table order by launch_count desc", null);
            while (cursor.moveToNext()) {
                allStat.add(readRecord(cursor));
            }
            cursor.close();
            db.close();
        }
        // Empty rather than null when the table has no rows or the database is not open.
        return allStat;
    }

    public WatchedAppStat getRecord(String packageName) {
        WatchedAppStat record = null;
        SQLiteDatabase db = getReadableDatabase();
        if (db.isOpen()) {
            Cursor cursor = db.query("lifemessenger_table", null, "packge_name=?", new String[]{packageName}, null, null, null);
            // At most one row can match because packge_name is the primary key; the result stays
            // null when the package is unknown.
            if (cursor.moveToNext()) {
                record = readRecord(cursor);
            }
            cursor.close();
            db.close();
        }
        return record;
    }

    /**
     * Columns are looked up by name, so the result does not depend on the column order returned by
     * SELECT *.
     */
    private WatchedAppStat readRecord(Cursor cursor) {
        WatchedAppStat record = new WatchedAppStat();
        String packageName = cursor.getString(cursor.getColumnIndex("packge_name"));
        int launchCount = cursor.getInt(cursor.getColumnIndex("launch_count"));
        long launchTime = cursor.getLong(cursor.getColumnIndex("launch_time"));
        record.setPackageName(packageName);
        record.setLaunchCount(launchCount);
        record.setLaunchTime(launchTime);
        return record;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "if not exists" makes the statement harmless when the table is already present.
        db.execSQL("create table if not exists lifemessenger_table( packge_name text primary key, launch_time integer, launch_count integer )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
