/*
 * Keeps a local record of read comics in the ReadComic table, one row per comicId with chapter,
 * user and isBook values. The helper creates the table on first open and drops and recreates it on
 * a version change. Several methods close the database when done, while select and rawQuery return
 * open cursors.
 */
package com.cyvoto.manmi.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ComicSQLiteHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ManmiDB"; // 数据库名称
    /**
     * Raising this runs onUpgrade, which deletes all stored rows.
     */
    private static final int DATABASE_VERSION = 1; // 数据库版本
    private static final String TABLE_NAME = "ReadComic";

    public ComicSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // comicId is the primary key, so there is at most one row per comic; comicName is the only
        // other required column.
        String sql = "CREATE TABLE IF NOT EXISTS ReadComic(comicId VARCHAR(30) PRIMARY KEY, comicName VARCHAR(30)  NOT NULL, chapterName VARCHAR(30), chapterId VARCHAR(30), userId VARCHAR(30), isBook VARCHAR(20))";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS ReadComic";
        db.execSQL(sql);
        onCreate(db);
    }

    /**
     * Returns every row with all columns; the caller must close the cursor, and the database is
     * left open for it.
     */
    public Cursor select() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null,
                null, null);
        return cursor;
    }

    public void insert(String ComicId, String ComicName, String ChapterId, String ChapterName, String userId, String IsBook) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("comicId", ComicId);
        cv.put("comicName", ComicName);
        cv.put("chapterId", ChapterId);
        cv.put("chapterName", ChapterName);
        cv.put("userId", userId);
        cv.put("isBook", IsBook);
        // SQLiteDatabase.insert returns -1 instead of throwing on a constraint failure, so
        // inserting an existing comicId or a null comicName leaves the table unchanged; update
        // changes an existing row.
        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * Counts all rows by running a full query and reading the cursor size.
     */
    public int getCount(){
        SQLiteDatabase db = this.getReadableDatabase();
        String[] columns = {"comicId", "comicName", "chapterId", "chapterName", "userId", "isBook"};
        String selection = null;
        String[] selectionArgs = null;
        String groupBy = null;
        String having = null;
        String orderBy = null;
        Cursor cursor = db.query(TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * args fills the single ? in the LIKE pattern, so it must hold exactly one value, and % in it
     * acts as a wildcard: "12%" matches comicId "123".
     */
    public Cursor rawQuery(String[] args) {
        Cursor cursor = this.getReadableDatabase().rawQuery("SELECT * FROM ReadComic WHERE comicId LIKE ?", args);
        return cursor;
    }

    /**
     * Returns the six columns of the matching row in table order, or an empty list when no row
     * matches or the database is not open.
     */
    public List<String> queryItem(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        List<String> res = new ArrayList<String>();
        if(db.isOpen()){
            String[] columns = {"comicId", "comicName", "chapterId", "chapterName", "userId", "isBook"};
            String selection = "comicId = ?";
            String[] selectionArgs = {id + ""};
            String groupBy = null;
            String having = null;
            String orderBy = null;
            // 执行查询
            Cursor cursor = db.query(TABLE_NAME,
                    columns, selection, selectionArgs, groupBy, having, orderBy);
            if (cursor != null && cursor.moveToFirst()) {
                String comicId = cursor.getString(0);
                String comicName = cursor.getString(1);
                String chapterId = cursor.getString(2);
                String chapterName = cursor.getString(3);
                String userId = cursor.getString(4);
                String isBook = cursor.getString(5);

                res.add(0, comicId);
                res.add(1, comicName);
                res.add(2, chapterId);
                res.add(3, chapterName);
                res.add(4, userId);
                res.add(5, isBook);
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }

            db.close();

        }

        return res;
    }

    public void delete(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "comicId = ?";
        // The int is turned into its decimal string, so 42 deletes the row whose comicId is
        // exactly "42".
        String[] whereValue = { Integer.toString(id) };
        db.delete(TABLE_NAME, where, whereValue);
        db.close();
    }


    /**
     * Rewrites every column except comicId on the row matching ComicId; nothing changes if no such
     * row exists.
     */
    public void update(String ComicId, String ComicName, String ChapterId, String ChapterName, String userId, String IsBook) {
        SQLiteDatabase db = this.getWritableDatabase();

        String where = "comicId = ?";
        String[] whereValue = { ComicId };

        ContentValues cv = new ContentValues();
        cv.put("comicName", ComicName);
        cv.put("chapterId", ChapterId);
        cv.put("chapterName", ChapterName);
        cv.put("userId", userId);
        cv.put("isBook", IsBook);
        db.update(TABLE_NAME, cv, where, whereValue);
        db.close();
    }

}
