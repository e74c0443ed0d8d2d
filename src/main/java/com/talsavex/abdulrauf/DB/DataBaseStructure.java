/*
 * Holds a list of Table descriptions and lets callers find one by exact, case-sensitive name, or
 * write every table and its fields to the log.
 */
package com.talsavex.abdulrauf.DB;

import android.util.Log;

import com.talsavex.abdulrauf.utils.Setting;

import java.io.Serializable;
import java.util.ArrayList;

public class DataBaseStructure implements Serializable {

    ArrayList<Table> arrTables = new ArrayList<>();

    /**
     * A linear scan that returns the first table whose name matches, or null when none does.
     */
    public Table GetTableFromName(String TableName) {
        for (Table t : arrTables) {
            if (t.TableName.equals(TableName)) {
                return t;
            }
        }
        return null;
    }

    public void LogDB() {
        for (Table t : this.arrTables) {
            Log.wtf("Name", t.TableName);
            for (Field f : t.arr) {
                Setting.LogD(f.FieldName);
                Setting.LogD(f.FieldsType + "");
            }
        }
    }
}
