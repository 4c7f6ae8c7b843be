/*
 * Opens the goodcarmall.db SQLite database and creates one car_info table whose car fields and
 * type column are all text. Any version change drops and recreates the table, and that discards
 * every stored row.
 */
package com.calnetia.goodcarmall.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地车源表（浏览/收藏，按 type 区分）
 */
public class MyHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "goodcarmall.db";
    private static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "car_info";

    public MyHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an autoincrement key kept apart from car_id, so the same car_id can appear in more
        // than one row.
        db.execSQL("create table if not exists " + TABLE_NAME + "(id integer primary key autoincrement," +
                "car_id text,price text,ios_new_car_price text,car_series text,car_image_url text," +
                "odo text,register_date text,type text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists " + TABLE_NAME);
        onCreate(db);
    }
}
