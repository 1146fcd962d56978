/*
 * Process-wide SQLite helper for a course draft table, created lazily from the application
 * context. getInstance opens or reopens one shared writable database held in a static field.
 * insert, delete and getList all use that field rather than a parameter, so getInstance must be
 * called before them and again after closeDB. reStart drops both references so the next
 * getInstance builds a fresh helper; it does not close the database itself.
 */
package com.elvozo.main.video.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elvozo.Env;
import com.elvozo.main.module.people.ui.userCourses.entity.UserCourseInfo;

import java.util.ArrayList;
import java.util.List;

public class CourseDraftDBHelper extends SQLiteOpenHelper {

    public static String DB_NAME = "CourseDraft";
    public static String TABLE_NAME = "CourseDraftTable";
    public static final int DB_VERSION = 1;

    //单例模式
    private static CourseDraftDBHelper instance = null;
    private static SQLiteDatabase mDatabase = null;

    private String mCreateTableSQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + Column.courseID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + Column.courseAuthor + " TEXT,"
            + Column.courseTopic + " TEXT,"
            + Column.courseTitle + " TEXT,"
            + Column.courseTime + " TEXT,"
            + Column.courseDuration + " TEXT,"
            + Column.courseFrom + " TEXT,"
            + Column.courseVideoPath + " TEXT);";

    /**
     * Ignores the name and version arguments and always passes DB_NAME and DB_VERSION.
     */
    private CourseDraftDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, DB_NAME, factory, DB_VERSION);
    }

    /**
     * 获取实例
     */
    public static synchronized CourseDraftDBHelper getInstance() {
        if (instance == null) {
            // Env.getContext() supplies the context; the helper is built once per process unless
            // reStart clears it.
            instance = new CourseDraftDBHelper(Env.getContext());
        }

        // Reopens after closeDB, since a closed database reports isOpen as false.
        if (mDatabase == null || !mDatabase.isOpen()) {
            mDatabase = instance.getWritableDatabase();
        }

        return instance;
    }


    /**
     * 关闭数据库
     */
    public static void closeDB() {
        if (mDatabase != null)
            mDatabase.close();
    }


    public static void reStart() {
        instance = null;
        mDatabase = null;
    }


    private CourseDraftDBHelper(Context context) {
        this(context, null, null, 0);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls this only when the database file is first created; IF NOT EXISTS
        // keeps it harmless if the table is already there.
        Log.d("CourseDraftDBHelper", "onCreate " + mCreateTableSQL);
        db.execSQL(mCreateTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 插入一条数据
     */
    public void insert(UserCourseInfo info) {
        if (info != null) {
            ContentValues values = new ContentValues();

            long r = mDatabase.insert(TABLE_NAME, null, values);
            Log.d("insert", "" + r);
        }

    }

    /**
     * 根据 ID 删除相应的数据
     */
    public void delete(String id) {
        // Deletes rows whose courseID matches, with the id bound as a parameter; an id that
        // matches nothing deletes nothing.
        mDatabase.delete(TABLE_NAME, Column.courseID + " = ?", new String[]{id});

    }

    /**
     * 获取所有的数据
     */
    public List<UserCourseInfo> getList() {
        List<UserCourseInfo> list;
        try {
            // Newest first, since the autoincrement id grows with each insert.
            String sql = "select * from " + TABLE_NAME + " order by " + Column.courseID + " desc";
            Cursor cur = mDatabase.rawQuery(sql, null);
            list = new ArrayList<>();
            while (cur.moveToNext()) {
            }
            cur.close();
        } catch (Exception e) {
            // Any failure returns null rather than an empty list, so callers must check for null.
            return null;
        }
        return list;
    }
}
