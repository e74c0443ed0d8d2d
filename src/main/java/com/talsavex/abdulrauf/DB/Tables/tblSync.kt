/*
 * Maps rows of the SQLite table "Sync" to tblSync objects and back, using the column-name
 * constants in the companion object. Writes turn an object into ContentValues, then either update
 * or insert depending on whether getCount finds its SyncID. Reads run a query and convert the
 * cursor with parseCursorForAllFields. Each method that takes a Context opens its own database
 * through DataBaseAdapter and closes it before returning, so calls can be made in any order.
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
 * The SerializedName keys match the property names; the defaults allow the empty construction that
 * parseCursorForAllFields relies on.
 */
data class tblSync(
    @SerializedName("SyncID")
    var SyncID :Int=0,
    @SerializedName("SyncDate")
    var SyncDate :Date?=null,
    @SerializedName("IsFirstSync")
    var IsFirstSync:Boolean?=null)
{

    companion object{
        val tableName ="Sync"
        val key_SyncID_Int_PrimaryKey = "SyncID"
        val key_SyncDate_Date="SyncDate"
        val key_IsFirstSync_Boolean="IsFirstSync"


        /**
         * Always writes all three columns, including a SyncID of 0, with the date stored as the
         * string Setting.getDateTimeString gives.
         */
        fun getCvForInsertion(
            SyncID: Int,
            SyncDate: Date,
            IsFirstSync: Boolean
        ): ContentValues {
            val cv = ContentValues()

            cv.put(key_SyncID_Int_PrimaryKey, SyncID)
            cv.put(key_SyncDate_Date, Setting.getDateTimeString(SyncDate))
            cv.put(key_IsFirstSync_Boolean, IsFirstSync)


            return cv
        }
        /**
         * A SyncID of 0 counts as unset and is left out of the values. For example, tblSync(0, d,
         * true) yields two keys and tblSync(5, d, true) yields three.
         */
        fun getCvForInsertion(
            obj: tblSync
        ): ContentValues {
            val cv = ContentValues()

            if (obj.SyncID != 0){
                cv.put(key_SyncID_Int_PrimaryKey, obj.SyncID)
            }

            cv.put(key_SyncDate_Date, Setting.getDateTimeString(obj.SyncDate))
            cv.put(key_IsFirstSync_Boolean, obj.IsFirstSync)


            return cv
        }

        /**
         * The finally block closes the database even when the count query throws.
         */
        fun getCount(
            context: Context,
            id: Int): Int {

            val db = DataBaseAdapter.getDataBaseReadable(context)
            try {
                return getCount(db, id)
            } finally {
                db.close()
            }
        }

        /**
         * COUNT(*) always returns exactly one row, so moveToFirst followed by getInt(0) reads the
         * number of rows whose SyncID equals id.
         */
        fun getCount(db: SQLiteDatabase, id: Int): Int {
            var count = 0

            val selectQuery = ("SELECT COUNT (*) FROM " + tableName
                    + " WHERE " + key_SyncID_Int_PrimaryKey + " = " + id)

            val cursor = db.rawQuery(selectQuery, null)
            cursor.moveToFirst()
            count = cursor.getInt(0)
            cursor.close()

            return count
        }

        /**
         * Each element gets its own transaction, so if one element throws, the elements before it
         * stay committed and the exception leaves the loop.
         */
        fun insertOrUpdateArray(context: Context,
                                arr: List<tblSync>)
        {
            val db = DataBaseAdapter.getDataBaseWritable(context)
            for(tempObj in arr)
            {
                val cv = getCvForInsertion(tempObj)

                db.beginTransaction()

                try {
                    // This is the upsert rule: an existing SyncID updates that row, and otherwise
                    // a new row is inserted. An object with SyncID 0 is therefore inserted unless
                    // a row with ID 0 exists.
                    if (getCount(db, tempObj.SyncID) > 0) {
                        db.update(tableName, cv, key_SyncID_Int_PrimaryKey + " = " + tempObj.SyncID, null)
                    } else {
                        db.insertOrThrow(tableName, null, cv)
                    }
                    db.setTransactionSuccessful()

                }
                finally {
                    db.endTransaction()
                }
            }
            db.close()


        }

        /**
         * Returns the row as it is re-read from the database, not the object passed in.
         */
        fun insertOrUpdateObject(context: Context, obj: tblSync):tblSync {
            var result:Long=0
            val db = DataBaseAdapter.getDataBaseWritable(context)
            val cv = getCvForInsertion(obj)
            db.beginTransaction()
            try {

                if (getCount(db, obj.SyncID) > 0) {
                    db.update(tableName, cv, key_SyncID_Int_PrimaryKey + " = " + obj.SyncID, null)
                    // On update the key is already known, so it becomes the ID used for the
                    // re-read below.
                    result = obj.SyncID.toLong()
                } else {
                    // insertOrThrow returns the new row ID, and throws when the insert fails.
                    result = db.insertOrThrow(tableName, null, cv)
                }
                db.setTransactionSuccessful()

            } finally {
                db.endTransaction()
            }
            // The database is closed first because getObjectById opens its own connection. The !!
            // throws if no row with that SyncID is found.
            db.close()

            return getObjectById(context, result.toInt())!!


        }
        /**
         * Returns the first parsed row, or null when the query matches nothing.
         */
        fun getObjectById(context: Context, id: Int):tblSync? {

            val db = DataBaseAdapter.getDataBaseReadable(context)
            try {
                db.beginTransaction()
                try {
                    val selectQuery = ("select * from " + tableName
                            + " where " + key_SyncID_Int_PrimaryKey + " = " + id)

                    val cursor = db.rawQuery(selectQuery, null)
                    val array =parseCursorForAllFields(cursor)
                    return if(array.size > 0) array.firstOrNull() else null
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
        }


        /**
         * Returns the count of deleted rows from SQLiteDatabase.delete, typed as Any?, where 0
         * means nothing matched.
         */
        fun deleteObjectById(context: Context, id: Int):Any? {

            val db = DataBaseAdapter.getDataBaseWritable(context)
            try {
                db.beginTransaction()
                try {
                    val cnt = db.delete(tableName, key_SyncID_Int_PrimaryKey + " = " + id, null)
                    db.setTransactionSuccessful()
                    return cnt
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
        }


        /**
         * Runs the caller's SQL unchanged. Its result must contain the SyncID, SyncDate and
         * IsFirstSync columns, because the parser looks each one up by name.
         */
        fun getListBySQL(context: Context, sql: String): ArrayList<tblSync> {
            var array = ArrayList<tblSync>()
            val db = DataBaseAdapter.getDataBaseReadable(context)
            try {
                db.beginTransaction()
                try {
                    val cursor = db.rawQuery(sql, null)
                    array = parseCursorForAllFields(cursor)

                    db.setTransactionSuccessful()

                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }


            return array
        }

        /**
         * A fresh cursor sits before the first row, so the first moveToNext lands on row one and
         * is false for an empty result, which gives an empty list. The cursor is closed in the
         * finally block even when parsing throws.
         */
        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblSync> {
            val array = ArrayList<tblSync>()

            try {

                if (cursor.moveToNext()) {

                    while (!cursor.isAfterLast) {

                        val obj = tblSync()
                        // Parsing all Columns..

                        obj.SyncID = cursor.getInt(cursor.getColumnIndex(key_SyncID_Int_PrimaryKey))
                        obj.SyncDate = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_SyncDate_Date)))
                        // A stored 0 becomes false and any other integer becomes true. For
                        // example, 1 and 2 both parse as true.
                        obj.IsFirstSync = if(cursor.getInt(cursor.getColumnIndex(key_IsFirstSync_Boolean)) == 0 ) false else true

                        array.add(obj)
                        cursor.moveToNext()
                    }
                }
            } finally {
                cursor.close()
            }

            return array
        }

        //get latest entry if any exist
        fun getLatestEntry(context: Context):tblSync? {
            // "Latest" means the highest SyncID, not the newest SyncDate. With LIMIT 1, the list
            // holds at most one row, so the method returns null when the table is empty.
            val db = DataBaseAdapter.getDataBaseReadable(context)
            var obj: tblSync?
            db.beginTransaction()
            try {
                val cursor = db.rawQuery("select * from $tableName ORDER BY $key_SyncID_Int_PrimaryKey DESC LIMIT 1", null)
                val array = parseCursorForAllFields(cursor)
                obj = array.firstOrNull()
                db.setTransactionSuccessful()

            } finally {
                db.endTransaction()
            }
            db.close()

            return obj

        }

    }


}
