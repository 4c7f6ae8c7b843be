/*
 * Stores car listings in one table under a numeric type, so the same table holds both browsing
 * rows (TYPE_BROW) and collected rows (TYPE_COLLECT), and reads them back as CarInfoModel objects.
 * Each method opens its own database from the shared helper, runs one statement filtered by type,
 * and closes the database before returning, so callers make no open or close calls of their own.
 * Every method binds the type as its decimal string; for example, TYPE_COLLECT becomes "2".
 */
package com.calnetia.goodcarmall.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calnetia.goodcarmall.model.CarInfoModel;

import java.util.ArrayList;
import java.util.List;

public class DatabaseUtil {

    /**
     * Every method matches its type argument against the type column; these two values name the
     * two lists kept in the table.
     */
    public static final int TYPE_BROW = 1;
    public static final int TYPE_COLLECT = 2;

    private MyHelper helper;

    public DatabaseUtil(Context context) {
        super();
        helper = new MyHelper(context);
    }

    /**
     * The eight values are bound by position in the column order of the SQL, so adding a column
     * means changing both the column list and the args array. Returns true when execSQL succeeds
     * and false after logging an SQLException, and the finally block closes the database either
     * way. No duplicate check is made here; queryById can tell whether the car is already stored
     * for that type.
     */
    public boolean insert(CarInfoModel carInfo, int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "insert into " + MyHelper.TABLE_NAME + "(car_id,price,ios_new_car_price," +
                "car_series,car_image_url,odo,register_date,type) values (?,?,?,?,?,?,?,?)";
        Object[] args = new Object[]{carInfo.getCar_id(), carInfo.getPrice(), carInfo.getIos_new_car_price(),
                carInfo.getCar_series(), carInfo.getCar_image_url(), carInfo.getOdo(), carInfo.getRegister_date(),
                type + ""};
        try {
            db.execSQL(sql, args);
            return true;
        } catch (SQLException e) {
            Log.e("err", "insert failed");
        } finally {
            db.close();
        }
        return false;
    }

    /**
     * Removes every row of the given type: Delete(TYPE_BROW) clears all browsing rows and leaves
     * collected rows in place.
     */
    public void Delete(int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(MyHelper.TABLE_NAME, "type=?", new String[]{type + ""});
        db.close();
    }

    /**
     * Matches on both car_id and type, so removing a car from one list keeps its row in the other.
     */
    public void DeleteById(String car_id, int type) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(MyHelper.TABLE_NAME, "car_id=? and type=?", new String[]{car_id, type + ""});
        db.close();
    }

    /**
     * Walks the cursor row by row and copies seven columns into a new CarInfoModel; the type
     * column is not copied back. Returns an empty list, not null, when nothing matches. No
     * ordering is passed to query.
     */
    public List<CarInfoModel> queryAll(int type) {
        SQLiteDatabase db = helper.getReadableDatabase();

        List<CarInfoModel> list = new ArrayList<>();
        Cursor cursor = db.query(MyHelper.TABLE_NAME, null, "type=?", new String[]{type + ""}, null, null, null);
        while (cursor.moveToNext()) {
            CarInfoModel carInfo = new CarInfoModel();
            carInfo.setCar_id(cursor.getString(cursor.getColumnIndex("car_id")));
            carInfo.setPrice(cursor.getString(cursor.getColumnIndex("price")));
            carInfo.setIos_new_car_price(cursor.getString(cursor.getColumnIndex("ios_new_car_price")));
            carInfo.setCar_series(cursor.getString(cursor.getColumnIndex("car_series")));
            carInfo.setCar_image_url(cursor.getString(cursor.getColumnIndex("car_image_url")));
            carInfo.setOdo(cursor.getString(cursor.getColumnIndex("odo")));
            carInfo.setRegister_date(cursor.getString(cursor.getColumnIndex("register_date")));

            list.add(carInfo);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns false as soon as one matching row exists and true when none does: after insert(car,
     * TYPE_COLLECT), a call with that car_id and TYPE_COLLECT returns false. Both paths close the
     * cursor and the database first.
     */
    public Boolean queryById(String car_id, int type) {
        //false 有记录,true 无记录
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from " + MyHelper.TABLE_NAME + " where car_id = ? and type = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{car_id, type + ""});
        if (cursor.moveToNext()) {
            cursor.close();
            db.close();
            return false;
        }
        cursor.close();
        db.close();
        return true;
    }
}
