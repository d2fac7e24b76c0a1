/*
 * Keeps a local SQLite store with three tables: one saved login row (remember), announcement
 * messages (announ) and articles (article), each with its own insert, update, delete and query
 * methods. Every write method opens a writable database, runs one statement, closes the database
 * and reports success as whether the returned row id or affected-row count is above zero. Every
 * query method returns a live Cursor over a readable database and also stores it in the shared
 * cursor field, so the caller is the one who must close it. Upgrading from an older schema version
 * rebuilds the message and article tables empty while the login table is kept.
 */
package com.obletro.user.magazineapp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * File name handed to SQLiteOpenHelper; changing it makes the app open a new, empty database
     * rather than migrate this one.
     */
    private static final String DATABASE_NAME = "remember.db";
    private static final String TABLE_1 = "remember";
    private static final String TABLE_2 = "announ";
    private static final String TABLE_3 = "article";

    /**
     * Holds whichever cursor a get method returned last; each query overwrites it, so it only ever
     * reflects the most recent query.
     */
    private Cursor cursor;

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored old number on the
     * next open; a fresh install calls onCreate instead.
     */
    private static final int DATABASE_VERSION = 3;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column except id has TEXT affinity, including counter and read; id INTEGER PRIMARY
        // KEY aliases the rowid, so inserting an id that already exists fails.
        sqLiteDatabase.execSQL("create table " + TABLE_1 + "(id INTEGER PRIMARY KEY, username text null, password text null);");
        sqLiteDatabase.execSQL("create table " + TABLE_2 + "(id INTEGER PRIMARY KEY, title text null, message text null, date text null, read text null);");
        sqLiteDatabase.execSQL("create table " + TABLE_3 + "(id INTEGER PRIMARY KEY, title text null, content text null, rubric_id text null, edition_id text null, image text null, rubric_title text null, counter text null, read text null);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVesion) {
        Log.e("OLD", String.valueOf(oldVersion));
        Log.e("NEW", String.valueOf(newVesion));
        // Each branch does the same rebuild: article and announ are dropped and recreated empty,
        // to be refilled through addArticle and addMessage, while remember is not touched, so a
        // saved login survives. Example: a device on version 2 opening with version 3 enters case
        // 2.
        switch (oldVersion) {
            case 1:
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_3);
                sqLiteDatabase.execSQL("create table " + TABLE_3 + "(id INTEGER PRIMARY KEY, title text null, content text null, rubric_id text null, edition_id text null, image text null, rubric_title text null, counter text null, read text null);");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_2);
                sqLiteDatabase.execSQL("create table " + TABLE_2 + "(id INTEGER PRIMARY KEY, title text null, message text null, date text null, read text null);");
                break;
            case 2:
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_3);
                sqLiteDatabase.execSQL("create table " + TABLE_3 + "(id INTEGER PRIMARY KEY, title text null, content text null, rubric_id text null, edition_id text null, image text null, rubric_title text null, counter text null, read text null);");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_2);
                sqLiteDatabase.execSQL("create table " + TABLE_2 + "(id INTEGER PRIMARY KEY, title text null, message text null, date text null, read text null);");
                break;
            case 3:
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_3);
                sqLiteDatabase.execSQL("create table " + TABLE_3 + "(id INTEGER PRIMARY KEY, title text null, content text null, rubric_id text null, edition_id text null, image text null, rubric_title text null, counter text null, read text null);");
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_2);
                sqLiteDatabase.execSQL("create table " + TABLE_2 + "(id INTEGER PRIMARY KEY, title text null, message text null, date text null, read text null);");
                break;
            default:
                break;
        }
    }

    /*TABLE REMEMBER*/
    public Cursor getData() {
        // Returns every row of the login table; the only insert shown, createData, always uses id
        // 1, so the table holds at most one row.
        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM " + TABLE_1, null);
        return cursor;
    }

    public boolean createData(String username, String password) {
        ContentValues values = new ContentValues();
        // Fixed id 1: a second createData without a prior deleteData hits the primary key, insert
        // returns -1 and the method returns false.
        values.put("id", "1");
        values.put("username", username);
        values.put("password", password);
        SQLiteDatabase db = this.getWritableDatabase();
        // insert returns the new row id or -1 on error; with id 1 a success yields 1, so the
        // comparison gives true.
        boolean result = db.insert(TABLE_1, null, values) > 0;
        db.close();
        return result;
    }

    public boolean updateData(String username, String password, String id) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        SQLiteDatabase db = this.getWritableDatabase();
        // update returns the number of rows changed; an id with no matching row gives 0 and
        // therefore false.
        boolean result = db.update(TABLE_1, values, " id = ? ", new String[] {id}) > 0;
        db.close();
        return result;
    }

    public boolean deleteData(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // delete returns the number of rows removed; a missing id gives 0 and false.
        boolean result = db.delete(TABLE_1," id = ? ", new String[]{id}) > 0;
        db.close();
        return result;
    }

    /*TABLE MESSAGE*/
    public boolean addMessage(String id, String title, String message, String date) {
        // The caller supplies the id, so a message delivered twice with the same id fails the
        // insert and returns false instead of duplicating.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("message", message);
        values.put("date", date);
        // New messages start unread as the text "0".
        values.put("read", "0");
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = db.insert(TABLE_2, null, values) > 0;
        db.close();
        return result;
    }

    public boolean updateMessage(String id, String read) {
        ContentValues values = new ContentValues();
        // Stored exactly as given, so callers decide the values used for read and unread.
        values.put("read", read);
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = db.update(TABLE_2, values, " id = ?", new String[] {id}) > 0;
        db.close();
        return result;
    }

    public boolean deleteMessage(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = db.delete(TABLE_2," id = ? ", new String[]{id}) > 0;
        db.close();
        return result;
    }

    public Cursor getMessage() {
        // No filter or ORDER BY, so rows come back in whatever order SQLite scans them.
        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM " + TABLE_2, null);
        return cursor;
    }

    /*TABLE ARTICLE*/
    public boolean addArticle(String id, String title, String content, String rubric_id, String edition_id, String image, String rubric_title, String counter) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("title", title);
        values.put("content", content);
        values.put("rubric_id", rubric_id);
        values.put("edition_id", edition_id);
        values.put("image", image);
        values.put("rubric_title", rubric_title);
        values.put("counter", counter);
        // New articles start unread with "0", which is what getArticleUnread selects.
        values.put("read", "0");
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = db.insert(TABLE_3, null, values) > 0;
        db.close();
        return result;
    }

    public boolean updateArticle(String id, String title, String content, String rubric_id, String edition_id, String image, String rubric_title, String counter) {
        // read is left out, so refreshing an article's content keeps its read state.
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("content", content);
        values.put("rubric_id", rubric_id);
        values.put("edition_id", edition_id);
        values.put("image", image);
        values.put("rubric_title", rubric_title);
        values.put("counter", counter);
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = db.update(TABLE_3, values, " id = ?", new String[] {id}) > 0;
        db.close();
        return result;
    }

    public boolean updateArticleRead(String id) {
        ContentValues values = new ContentValues();
        // Setting "1" removes the article from getArticleUnread results.
        values.put("read", "1");
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = db.update(TABLE_3, values, " id = ?", new String[] {id}) > 0;
        db.close();
        return result;
    }

    public boolean deleteArticle(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean result = db.delete(TABLE_3, " id = ? ", new String[]{id}) > 0;
        db.close();
        return result;
    }

    public Cursor getArticle() {
        SQLiteDatabase db = this.getReadableDatabase();
        cursor = db.rawQuery("SELECT * FROM " + TABLE_3, null);
        return cursor;
    }

    public Cursor getArticleEdition(String edition) {
        SQLiteDatabase db = this.getReadableDatabase();
        // Bind the edition as a parameter; a null edition matches nothing
        String[] args = edition == null ? null : new String[]{edition};
        cursor = db.rawQuery("SELECT * FROM " + TABLE_3 + " WHERE edition_id = " + (edition == null ? "NULL" : "?"), args);
        return cursor;
    }

    public Cursor getArticleUnread() {
        SQLiteDatabase db = this.getReadableDatabase();
        // read holds text such as "0"; because the column has TEXT affinity, SQLite converts the
        // literal 0 to '0' before comparing, so unread rows match.
        cursor = db.rawQuery("SELECT * FROM " + TABLE_3 + " WHERE read = 0", null);
        return cursor;
    }
}
