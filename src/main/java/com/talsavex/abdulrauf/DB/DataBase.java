/*
 * Opens the app's SQLite database and builds its tables and seed rows from SQL statements that
 * ReadingSQLfromFile parses out of an asset file. On a version bump it drops each table listed in
 * DataBaseAdapter's structure and then recreates all of them.
 */
package com.talsavex.abdulrauf.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talsavex.abdulrauf.R;

public class DataBase extends SQLiteOpenHelper {


    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops and rebuilds the
     * tables, so existing rows are lost.
     */
    public static int DataBaseVersion = 3;
    Context context;

    public DataBase(Context con) {
        super(con, con.getString(R.string.dataBaseName), null, DataBaseVersion);
        this.context = con;
        // The parsed statements live in static lists, so the file is read only when they are still
        // empty; onCreate needs them filled before SQLite calls it.
        if(ReadingSQLfromFile.arrCreateTablesQueries==null || ReadingSQLfromFile.arrCreateTablesQueries.isEmpty()){
            ReadingSQLfromFile.getSqlStatments(con);
        }

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
            for (String query : ReadingSQLfromFile.arrCreateTablesQueries) {
                db.execSQL(query);
            }
            for (String query : ReadingSQLfromFile.arrInsertIntoQueries) {
                db.execSQL(query);
            }
            DataBaseAdapter.BuildDBStructure(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        ReadingSQLfromFile.getSqlStatments(context);
        // BuildDBStructure runs before the loop below reads DataBaseAdapter.DBS.arrTables for the
        // table names to drop.
        DataBaseAdapter.BuildDBStructure(db);
        for (Table t : DataBaseAdapter.DBS.arrTables) {
            db.execSQL("DROP TABLE IF EXISTS " + t.TableName);
        }
        onCreate(db);
    }
}
