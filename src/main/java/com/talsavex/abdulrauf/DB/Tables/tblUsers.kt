/*
 * Maps rows of the Users SQLite table to and from tblUsers objects and runs lookups, upserts and
 * deletes on them. Each companion function that takes a Context opens its own database through
 * DataBaseAdapter and closes it before returning. Writes are built by getCvForInsertion, which
 * turns dates into strings through Setting.getDateTimeString. Every read goes through
 * parseCursorForAllFields, which reverses that with Setting.getDateTime and turns integer flags
 * back into booleans. Upserts first call getCount on the same connection to choose between update
 * and insert by ID.
 */
package com.talsavex.abdulrauf.DB.Tables

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.talsavex.abdulrauf.DB.DataBaseAdapter
import com.talsavex.abdulrauf.utils.Setting
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Each field's Gson name is the same as its column name. An ID of 0 marks an object with no stored
 * row, because the object overload of getCvForInsertion then leaves the ID out.
 */
data class tblUsers(
        @SerializedName("ID")  var ID: Int=0,
        @SerializedName("Name")  var Name: String? = null,
        @SerializedName("isAdmin")  var isAdmin: Boolean? = null,
        @SerializedName("AddDate")  var AddDate: Date? = null,
        @SerializedName("LastUpdate")  var LastUpdate: Date? = null,
        @SerializedName("UserName")  var UserName: String? = null,
        @SerializedName("Password")  var Password: String? = null,
        @SerializedName("IsAppUser")  var IsAppUser: Boolean? = null,
        @SerializedName("IsAppDataUploader")  var IsAppDataUploader: Boolean? = null,
        @SerializedName("IsAppCategory")  var IsAppCategory: Boolean? = null,
        @SerializedName("IsAppProjectMaker")  var IsAppProjectMaker: Boolean? = null,
        @SerializedName("IsAppProectDownloader")  var IsAppProectDownloader: Boolean? = null,
        @SerializedName("IsActive")  var IsActive: Boolean? = null) {



    /**
     * These column names must match the table schema, because both the ContentValues writes and
     * the getColumnIndex lookups in parseCursorForAllFields use them.
     */
    companion object {
        val tableName = "Users"
        val key_ID_Int_PrimaryKey = "ID"
        val key_Name_String:String = "Name"
        val key_isAdmin_Boolean:String = "isAdmin"
        val key_AddDate_Date:String = "AddDate"
        val key_LastUpdate_Date:String = "LastUpdate"
        val key_UserName_String:String = "UserName"
        val key_Password_String:String = "Password"
        val key_IsAppUser_Boolean:String = "IsAppUser"
        val key_IsAppDataUploader_Boolean:String = "IsAppDataUploader"
        val key_IsAppCategory_Boolean:String = "IsAppCategory"
        val key_IsAppProjectMaker_Boolean:String = "IsAppProjectMaker"
        val key_IsAppProectDownloader_Boolean:String = "IsAppProectDownloader"
        val key_IsActive_Boolean:String = "IsActive"

        /**
         * Unlike the object overload, this one always puts the given id, even 0, so an insert
         * built from it writes that exact ID.
         */
        fun getCvForInsertion(id: Int,
                              Name: String,
                              isAdmin: Boolean,
                              AddDate: Date,
                              LastUpdate: Date,
                              UserName: String,
                              Password: String,
                              isAppUser: Boolean,
                              isAppDataUploader: Boolean,
                              isAppCategory: Boolean,
                              isAppProjectMaker: Boolean,
                              isAppProectDownloader: Boolean,
                              isActive: Boolean): ContentValues {
            val cv = ContentValues()
            cv.put(key_ID_Int_PrimaryKey, id)
            cv.put(key_Name_String, Name)
            cv.put(key_isAdmin_Boolean, isAdmin)
            cv.put(key_AddDate_Date, Setting.getDateTimeString(AddDate))
            cv.put(key_LastUpdate_Date, Setting.getDateTimeString(LastUpdate))
            cv.put(key_UserName_String, UserName)
            cv.put(key_Password_String, Password)
            cv.put(key_IsAppUser_Boolean, isAppUser)
            cv.put(key_IsAppDataUploader_Boolean, isAppDataUploader)
            cv.put(key_IsAppCategory_Boolean, isAppCategory)
            cv.put(key_IsAppProjectMaker_Boolean, isAppProjectMaker)
            cv.put(key_IsAppProectDownloader_Boolean, isAppProectDownloader)
            cv.put(key_IsActive_Boolean, isActive)
            return cv
        }

        /**
         * The ID is left out only when it is 0, so an insert does not write a row with ID 0. Null
         * fields are still put as null, so an update built from a partly filled object sets those
         * columns to NULL.
         */
        fun getCvForInsertion(obj: tblUsers): ContentValues {
            val cv = ContentValues()
            if (obj.ID != 0) {
                cv.put(key_ID_Int_PrimaryKey, obj.ID)
            }
            cv.put(key_Name_String, obj.Name)
            cv.put(key_isAdmin_Boolean, obj.isAdmin)
            cv.put(key_AddDate_Date, Setting.getDateTimeString(obj.AddDate))
            cv.put(key_LastUpdate_Date, Setting.getDateTimeString(obj.LastUpdate))
            cv.put(key_UserName_String, obj.UserName)
            cv.put(key_Password_String, obj.Password)
            cv.put(key_IsAppUser_Boolean, obj.IsAppUser)
            cv.put(key_IsAppDataUploader_Boolean, obj.IsAppDataUploader)
            cv.put(key_IsAppCategory_Boolean, obj.IsAppCategory)
            cv.put(key_IsAppProjectMaker_Boolean, obj.IsAppProjectMaker)
            cv.put(key_IsAppProectDownloader_Boolean, obj.IsAppProectDownloader)
            cv.put(key_IsActive_Boolean, obj.IsActive)
            return cv
        }

        /**
         * The database is closed in finally, so it is released even if the query throws.
         */
        fun getCount(activity: Context, id: Int): Int {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            var count: Int = 0
            try {
                count = getCount(db, id)
            } finally {
                db.close()
            }
            return count
        }

        fun getCount(db: SQLiteDatabase, id: Int): Int {
            // COUNT(*) always returns exactly one row, so moveToFirst succeeds and column 0 holds
            // the count. That count is 0 when no row has this id.
            val cursor = db.rawQuery("SELECT COUNT (*) FROM $tableName WHERE $key_ID_Int_PrimaryKey = $id", null)
            cursor.moveToFirst()
            val num = cursor.getInt(0)
            cursor.close()
            return num
        }

        /**
         * Each item gets its own transaction. If one item throws, only that item is rolled back,
         * items before it stay committed, and the exception leaves the loop.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblUsers>) {
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            for (item in arr) {
                val cv = getCvForInsertion(item)
                // The existence check and the write share one transaction, so they see the same
                // state of the table.
                db.beginTransaction()
                try {
                    // For example, an item with ID 7 that is already stored is updated in place.
                    // An item with ID 0 normally counts 0 and is inserted without an ID.
                    val count = getCount(db, item.ID)
                    if (count > 0) {
                        db.update(tableName, cv, "$key_ID_Int_PrimaryKey = ${item.ID}", null)
                    } else {
                        db.insertOrThrow(tableName, null, cv)
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            db.close()
        }

        /**
         * Returns the row as it is after the write, read back from the database. For an update,
         * the ID reused is obj.ID. For an insert, it is the row ID that insertOrThrow returns,
         * e.g. 12, so getObjectById(12) is the result. The !! makes the call throw if that re-read
         * finds no row.
         */
        fun insertOrUpdateObject(activity: Context, obj: tblUsers): tblUsers {
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            var lastCreatedId: Long? = null
            val cv = getCvForInsertion(obj)
            db.beginTransaction()
            try {
                val count = getCount(db, obj.ID)
                if (count > 0) {
                    db.update(tableName, cv, "$key_ID_Int_PrimaryKey = ${obj.ID}", null)
                    lastCreatedId = obj.ID.toLong()
                } else {
                    // insertOrThrow raises an exception on failure instead of returning -1, so
                    // lastCreatedId is only set from a real insert.
                    lastCreatedId = db.insertOrThrow(tableName, null, cv)
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            // The writable handle is closed before getObjectById opens its own readable one.
            db.close()
            return getObjectById(activity, lastCreatedId!!.toInt())!!
        }

        /**
         * Returns null when no row has this id, otherwise the first parsed row.
         */
        fun getObjectById(activity: Context, id: Int): tblUsers? {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            var obj: tblUsers? = null
            try {
                db.beginTransaction()
                try {
                    val cursor = db.rawQuery("select * from $tableName where $key_ID_Int_PrimaryKey = $id", null)
                    val arr = parseCursorForAllFields(cursor)
                    if (arr.size > 0) {
                        obj = arr[0]
                    }
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return obj
        }

        /**
         * The result is the Int count of removed rows, typed as Any?. It is 0 when no row had the
         * id. If delete throws, the exception propagates instead of a value being returned.
         */
        fun deleteObjectById(activity: Context, id: Int): Any? {
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            var noOfDeletedRows: Int? = null
            try {
                db.beginTransaction()
                try {
                    noOfDeletedRows = db.delete(tableName, "$key_ID_Int_PrimaryKey = $id", null)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return noOfDeletedRows
        }

        /**
         * Runs the caller's SQL exactly as given. The result must include every column that
         * parseCursorForAllFields reads, e.g. "select * from Users where IsActive = 1".
         */
        fun getListBySQL(activity: Context, sql: String): ArrayList<tblUsers> {
            var resultList = ArrayList<tblUsers>()
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val cursor = db.rawQuery(sql, null)
                    resultList = parseCursorForAllFields(cursor)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return resultList
        }

        /**
         * On a fresh cursor, moveToNext moves to the first row. It returns false for an empty
         * result, which gives an empty list. The cursor is closed in finally, so callers must not
         * use it after this call.
         */
        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblUsers> {
            var list: ArrayList<tblUsers> = ArrayList<tblUsers>() // value to return
            try {
                if (cursor.moveToNext()) {
                    //Loop through the cursor
                    while (!cursor.isAfterLast) {
                        val obj: tblUsers = tblUsers()
                        obj.ID = cursor.getInt(cursor.getColumnIndex(key_ID_Int_PrimaryKey))
                        obj.Name = cursor.getString(cursor.getColumnIndex(key_Name_String))
                        // Each flag column is read as an integer, and any non-zero value becomes
                        // true, e.g. 1 gives true and 0 gives false.
                        obj.isAdmin = cursor.getInt(cursor.getColumnIndex(key_isAdmin_Boolean)) != 0
                        // Dates are stored as the strings made by Setting.getDateTimeString and
                        // turned back into Date objects here.
                        obj.AddDate = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_AddDate_Date)))
                        obj.LastUpdate = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_LastUpdate_Date)))
                        obj.UserName = cursor.getString(cursor.getColumnIndex(key_UserName_String))
                        obj.Password = cursor.getString(cursor.getColumnIndex(key_Password_String))
                        obj.IsAppUser = cursor.getInt(cursor.getColumnIndex(key_IsAppUser_Boolean)) != 0
                        obj.IsAppDataUploader = cursor.getInt(cursor.getColumnIndex(key_IsAppDataUploader_Boolean)) != 0
                        obj.IsAppCategory = cursor.getInt(cursor.getColumnIndex(key_IsAppCategory_Boolean)) != 0
                        obj.IsAppProjectMaker = cursor.getInt(cursor.getColumnIndex(key_IsAppProjectMaker_Boolean)) != 0
                        obj.IsAppProectDownloader = cursor.getInt(cursor.getColumnIndex(key_IsAppProectDownloader_Boolean)) != 0
                        obj.IsActive = cursor.getInt(cursor.getColumnIndex(key_IsActive_Boolean)) != 0
                        list.add(obj)
                        cursor.moveToNext()
                    }
                }
            } finally {
                cursor.close()
            }
            return list
        }

        /**
         * Ordering by ID descending with LIMIT 1 gives the row with the highest ID. The result is
         * null when the table is empty.
         */
        fun getLatestEntry(activity: Context): tblUsers? {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            var obj: tblUsers? = null
            db.beginTransaction()
            try {
                val cursor = db.rawQuery("select * from $tableName ORDER BY $key_ID_Int_PrimaryKey DESC LIMIT 1", null)
                val arr = parseCursorForAllFields(cursor)
                if (arr.size > 0) {
                    obj = arr[0]
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
            return obj
        }


    }
}
