/*
 * Pairs a table name with its field list and inserts one row of ContentValues into that table.
 */
package com.talsavex.abdulrauf.DB;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;
import java.util.ArrayList;

public class Table implements Serializable {
    String TableName;
    ArrayList<Field> arr = new ArrayList<>();

    public Boolean InsertRecord(SQLiteDatabase db, ContentValues cv) {
        // SQLiteDatabase.insert returns -1 on failure, so a new row ID maps to true and -1 maps to
        // false.
        long res = db.insert(this.TableName, null, cv);
        if (res == -1) {
            return false;
        } else {
            return true;
        }
    }
}
