/*
 * Maps the Account SQLite table to a Gson-annotated data class and reads and writes its rows. Each
 * function that takes a Context opens its own readable or writable database through
 * DataBaseAdapter and closes it before returning. The getCount overload that takes an
 * SQLiteDatabase instead works on an already open connection inside the caller's transaction.
 * Writes turn objects into ContentValues through getCvForInsertion. Every read that returns
 * accounts passes its cursor to parseCursorForAllFields, which builds objects by column name and
 * closes the cursor. Dates are stored as the strings Setting produces and parsed back with
 * Setting.
 */
package com.talsavex.abdulrauf.DB.Tables

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import com.talsavex.abdulrauf.DB.DataBaseAdapter
import com.talsavex.abdulrauf.utils.Setting
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Gson maps JSON fields to these properties by the SerializedName values. An AccountID of 0 is
 * treated by getCvForInsertion as having no key.
 */
data class tblAccount(
        @SerializedName("AccountID")
        var AccountID : Int = 0,

        @SerializedName("email")
        var email : String? = null,

        @SerializedName("isActive")
        var isActive : Boolean? = null,

        @SerializedName("AddDate")
        var AddDate : Date? = null,

        @SerializedName("LastModified")
        var LastModified : Date? = null,

        @SerializedName("Detail")
        var Detail : String? = null

) {

    /**
     * Column names whose suffix records each column's Kotlin type; the table and column names are
     * concatenated directly into the SQL strings below.
     */
    companion object {
        val tableName = "Account"
        val key_AccountID_Int_PrimaryKey = "AccountID"
        val key_email_String = "email"
        val key_isActive_Boolean = "isActive"
        val key_AddDate_Date = "AddDate"
        val key_LastModified_Date = "LastModified"
        val key_Detail_String = "Detail"

        /**
         * Builds a complete row including AccountID, for callers that already know the key; none
         * of the arguments may be null.
         */
        fun getCvForInsertion(AccountID : Int,
        email : String,
        isActive : Boolean,
        AddDate : Date,
        LastModified : Date,
        Detail : String) : ContentValues {
            val cv = ContentValues()
            cv.put(key_AccountID_Int_PrimaryKey,AccountID)
            cv.put(key_email_String,email)
            cv.put(key_isActive_Boolean,isActive)
            cv.put(key_AddDate_Date,Setting.getDateTimeString(AddDate))
            cv.put(key_LastModified_Date,Setting.getDateTimeString(LastModified))
            cv.put(key_Detail_String,Detail)
            return cv
        }

        fun getCvForInsertion(obj : tblAccount) : ContentValues {
            val cv = ContentValues()
            // An AccountID of 0 is left out of the values, so an insert does not write 0 as the
            // key and an update does not touch the key column.
            if (obj.AccountID != 0) {
                cv.put(key_AccountID_Int_PrimaryKey,obj.AccountID)
            }
            cv.put(key_email_String,obj.email)
            cv.put(key_isActive_Boolean,obj.isActive)
            cv.put(key_AddDate_Date,Setting.getDateTimeString(obj.AddDate))
            cv.put(key_LastModified_Date,Setting.getDateTimeString(obj.LastModified))
            cv.put(key_Detail_String,obj.Detail)
            return cv
        }

        fun getCount(activity : Context,
                     AccountID : Int) :Int {
            val dbr = DataBaseAdapter.getDataBaseReadable(activity)
            val count: Int
            try {
                count = getCount(dbr, AccountID)
            } finally {
                dbr.close()
            }
            return count
        }

        /**
         * Counts rows whose AccountID equals the argument; the upsert functions call it on their
         * own open database so the check runs inside their transaction.
         */
        fun getCount(dbr: SQLiteDatabase,
                     AccountID : Int) :Int {
            val count_sql = "SELECT COUNT (*) FROM " + tableName + " WHERE " + key_AccountID_Int_PrimaryKey + " = " + AccountID;
            val cursor_count = dbr.rawQuery(count_sql, null)
            // COUNT always yields exactly one row, so moveToFirst needs no check before reading
            // column 0.
            cursor_count.moveToFirst()
            val coutFromDB = cursor_count.getInt(0);
            cursor_count.close()
            return coutFromDB;
        }

        fun insertOrUpdateObject(activity: Context,obj : tblAccount) : tblAccount {
            val dbw = DataBaseAdapter.getDataBaseWritable(activity)
            val cv = getCvForInsertion(obj)
            var returnId : Int = obj.AccountID
            dbw.beginTransaction()
            try {
                // An existing row is updated in place; otherwise a new row is inserted.
                // insertOrThrow raises on a failed insert instead of returning -1, and rethrowing
                // skips setTransactionSuccessful, so the transaction is rolled back.
                if (getCount(dbw,obj.AccountID) > 0) {
                    dbw.update(tableName,cv, key_AccountID_Int_PrimaryKey + " = " + obj.AccountID,null);
                    returnId = obj.AccountID;
                } else {
                    try {
                        // The row id returned by the insert becomes returnId and is used as the
                        // AccountID for the read-back. For example, an object with AccountID 0
                        // whose insert returns 7 is then looked up with key 7.
                        returnId = dbw.insertOrThrow(tableName,null,cv).toInt()
                    } catch (e : SQLiteException) {
                        e.printStackTrace()
                        throw (e)
                    }
                }
                dbw.setTransactionSuccessful()
            } finally {
                dbw.endTransaction()
                dbw.close()
            }
            // The row is read back so the result holds the stored values.
            return getObjectById(activity,returnId) ?: throw NullPointerException()
        }

        /**
         * Each element gets its own transaction, so elements written before a failing one stay
         * committed, and the exception from a failed insert ends the loop.
         */
        fun insertOrUpdateArray(activity: Context,arr : List<tblAccount>) {
            val dbw = DataBaseAdapter.getDataBaseWritable(activity)
            for (obj in arr) {
                val cv = getCvForInsertion(obj)
                dbw.beginTransaction()
                try {
                    if (getCount(dbw,obj.AccountID) > 0) {
                        dbw.update(tableName,cv, key_AccountID_Int_PrimaryKey + " = " + obj.AccountID,null);
                    } else {
                        try {
                            dbw.insertOrThrow(tableName,null,cv)
                        } catch (e : SQLiteException) {
                            e.printStackTrace()
                            throw (e)
                        }
                    }
                    dbw.setTransactionSuccessful()
                } finally {
                    dbw.endTransaction()
                }
            }
            dbw.close()
        }

        /**
         * Returns the first parsed row, or null when no row has this AccountID;
         * parseCursorForAllFields closes the cursor.
         */
        fun getObjectById(activity: Context,AccountID:Int) : tblAccount? {
            val dbr = DataBaseAdapter.getDataBaseReadable(activity)
            var returnObj: tblAccount? = null
            try {
                dbr.beginTransaction()
                try {
                    val cst = dbr.rawQuery("select * from " + tableName + " where " + key_AccountID_Int_PrimaryKey + " = " + AccountID, null)
                    val arr = parseCursorForAllFields(cst)
                    returnObj = arr.firstOrNull()
                } finally {
                    dbr.endTransaction()
                }
            } finally {
                dbr.close()
            }
            return returnObj
        }

        /**
         * Returns the number of deleted rows, 0 when nothing matched, typed as Any.
         */
        fun deleteObjectById(activity: Context,AccountID : Int) : Any {
            val dbw = DataBaseAdapter.getDataBaseWritable(activity)
            var returnInt: Int = 0
            try {
                dbw.beginTransaction()
                try {
                    returnInt = dbw.delete(tableName,key_AccountID_Int_PrimaryKey + " = " + AccountID, null)
                    dbw.setTransactionSuccessful()
                } finally {
                    dbw.endTransaction()
                }
            } finally {
                dbw.close()
            }
            return returnInt
        }

        /**
         * The SQL runs exactly as given, so its result must contain every column that
         * parseCursorForAllFields reads by name.
         */
        fun getListBySQL(activity: Context,sql : String) : ArrayList<tblAccount>{
            var returnList: ArrayList<tblAccount> = arrayListOf()
            val dbr = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                dbr.beginTransaction()
                try {
                    val cst = dbr.rawQuery(sql, null)
                    returnList = parseCursorForAllFields(cst)
                    dbr.setTransactionSuccessful()
                } finally {
                    dbr.endTransaction()
                }
            } finally {
                dbr.close()
            }
            return returnList
        }

        /**
         * The latest entry is the one with the highest AccountID, not the newest AddDate; the
         * result is null when the table is empty.
         */
        fun getLatestEntry(activity: Context): tblAccount? {
            val dbr = DataBaseAdapter.getDataBaseReadable(activity)
            var returnObj: tblAccount? = null
            dbr.beginTransaction()
            try {
                val cst = dbr.rawQuery("select * from " + tableName
                        + " ORDER BY " + tblAccount.key_AccountID_Int_PrimaryKey + " DESC LIMIT 1", null)
                returnObj = parseCursorForAllFields(cst).firstOrNull()
                dbr.setTransactionSuccessful()
            } finally {
                dbr.endTransaction()
                dbr.close()
            }
            return returnObj
        }

        fun parseCursorForAllFields(cst : Cursor) : ArrayList<tblAccount> {
            val returnList : ArrayList<tblAccount> = arrayListOf()
            try {
                // A fresh cursor sits before the first row, so this moveToNext lands on row one,
                // and it returns false for an empty result, which leaves the list empty.
                if (cst.moveToNext()) {
                    while (!cst.isAfterLast()) {
                        val obj = tblAccount()

                        obj.AccountID = cst.getInt(cst.getColumnIndex(key_AccountID_Int_PrimaryKey))

                        obj.email = cst.getString(cst.getColumnIndex(key_email_String))

                        // The boolean is read back from an integer column, so any non-zero value
                        // becomes true and 0 becomes false.
                        obj.isActive = cst.getInt(cst.getColumnIndex(key_isActive_Boolean)) != 0

                        obj.AddDate = Setting.getDateTime(cst.getString(cst.getColumnIndex(key_AddDate_Date)))

                        obj.LastModified = Setting.getDateTime(cst.getString(cst.getColumnIndex(key_LastModified_Date)))

                        obj.Detail = cst.getString(cst.getColumnIndex(key_Detail_String))

                        returnList.add(obj)
                        cst.moveToNext()
                    }
                }
            } finally {
                // The cursor is closed here even when parsing throws, so callers must not use it
                // after this call.
                cst.close()
            }
            return returnList
        }
    }
}
