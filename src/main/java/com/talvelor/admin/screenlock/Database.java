/*
 * Stores password strings in a local SQLite file with two single-column tables, a main one and a
 * backup one, each with matching insert, read-all and delete-by-value methods. Every method gets
 * the writable database from the helper, so onCreate builds both tables on first use. Read methods
 * hand back raw cursors that callers close.
 */
package com.talvelor.admin.screenlock;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Database extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "Voice.db";
    public static final String TABLE_NAME = "voicepassword_table";
    public static final String TABLE_NAME2 = "BackUp_table";
    public static final String Col1 = "Password";

    public Database(Context context) {
        // Version 1 is passed here; raising it makes onUpgrade run on existing installs, which
        // drops both tables with their stored passwords.
        super(context, DATABASE_NAME, null, 1);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Password is the primary key, so inserting a value already present fails instead of
        // adding a duplicate row.
        db.execSQL("create table voicepassword_table ( Password TEXT PRIMARY KEY );");
        db.execSQL("create table BackUp_table ( Password TEXT PRIMARY KEY );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("Drop Table If Exists voicepassword_table");
        db.execSQL("Drop Table If Exists BackUp_table");
        onCreate(db);
    }

    public boolean insertion(String voicePassword) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Col1, voicePassword);
        // insert returns -1 on failure, such as a duplicate key, so the boolean tells whether a
        // new row was added.
        long result = db.insert(TABLE_NAME, null, contentValues);
        if (result == -1) {
            return false;
        } else {
            return true;
        }
    }

    public boolean backUpInsertion(String backPassword) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(Col1, backPassword);
        long result2= db.insert(TABLE_NAME2,null,contentValues);
        if (result2 == -1) {
            return false;
        } else {
            return true;
        }
    }

    public Cursor backUpGetData(){
        SQLiteDatabase db = this.getWritableDatabase();
        String query ="Select * from "+TABLE_NAME2;
        return db.rawQuery(query,null);
    }
    public Cursor getData() {
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "Select * from " + TABLE_NAME;
        return db.rawQuery(query, null);
    }

    public Integer deleteData(String voicePasswordDelete) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the count of rows removed; since Password is unique this is 1 when the value
        // exists and 0 otherwise.
        return db.delete(TABLE_NAME, "Password =? ", new String[]{voicePasswordDelete});

    }

    public Integer backUpDeleteData(String backPasswordDelete) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TABLE_NAME2, "Password =? ", new String[]{backPasswordDelete});

    }
}
