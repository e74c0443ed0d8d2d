/*
 * Maps rows of the AppAds SQLite table to and from tblAppAds objects, which Gson can also fill
 * from JSON through the SerializedName keys. The companion object holds the column names and
 * builds ContentValues from them. Its read and write helpers each open a database through
 * DataBaseAdapter, run their work inside a transaction and close the database again. Reads all go
 * through parseCursorForAllFields, so every query must return the full set of columns. Writes
 * decide between update and insert by first counting rows with the same ID.
 */
package com.talsavex.abdulrauf.DB.Tables

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.util.Log

import com.talsavex.abdulrauf.DB.DataBaseAdapter
import com.talsavex.abdulrauf.utils.Setting
import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * Every property has a default, so the no-argument constructor that parseCursorForAllFields uses
 * yields ID 0 and nulls elsewhere until each column is copied in.
 */
data class tblAppAds(

        @field:SerializedName("ID")
        var ID: Int = 0,

        @field:SerializedName("AppDetailID")
        var AppDetailID: Int? = null,

        @field:SerializedName("AppCategoryID")
        var AppCategoryID: Int? = null,

        @field:SerializedName("AccountID")
        var AccountID: Int? = null,

        @field:SerializedName("AppID")
        var AppID: String? = null,

        @field:SerializedName("InterstitialID")
        var InterstitialID: String? = null,

        @field:SerializedName("Bannered")
        var Bannered: String? = null,

        @field:SerializedName("IsGoole")
        var IsGoole: Boolean? = null,

        @field:SerializedName("Count")
        var Count: Int? = null,

        @field:SerializedName("AddDateTime")
        var AddDateTime: Date? = null,

        @field:SerializedName("LastModifiedDate")
        var LastModifiedDate: Date? = null,

        @field:SerializedName("IsActive")
        var IsActive: Boolean? = null) {
    companion object {
        /**
         * Each key string below is used both as a ContentValues key and inside raw SQL, so
         * renaming one changes the column name in both places at once.
         */
        val tableName = "AppAds"

        val key_ID_Int_PrimaryKey = "ID"
        val key_AppDetailID_Int = "AppDetailID"
        val key_AppCategoryID_Int = "AppCategoryID"
        val key_AccountID_Int = "AccountID"
        val key_AppID_String = "AppID"
        val key_InterstitialID_String = "InterstitialID"
        val key_Bannered_String = "Bannered"
        val key_IsGoole_Boolean = "IsGoole"
        val key_Count_Int = "Count"
        val key_AddDateTime_Date = "AddDateTime"
        val key_LastModifiedDate_Date = "LastModifiedDate"
        val key_IsActive_Boolean = "IsActive"

        /**
         * Takes every column explicitly, including ID, so the row is always written with the given
         * key; both dates are turned into strings by Setting.getDateTimeString before storage.
         */
        fun getCvForInsertion(ID: Int,
                              AppDetailID: Int,
                              AppCategoryID: Int,
                              AccountID: Int,
                              AppID: String,
                              InterstitialID: String,
                              Bannered: String,
                              IsGoole: Boolean,
                              Count: Int,
                              AddDateTime: Date,
                              LastModifiedDate: Date,
                              IsActive: Boolean): ContentValues {
            val cv = ContentValues()

            cv.put(key_ID_Int_PrimaryKey, ID)
            cv.put(key_AppDetailID_Int, AppDetailID)
            cv.put(key_AppCategoryID_Int, AppCategoryID)
            cv.put(key_AccountID_Int, AccountID)

            cv.put(key_AppID_String, AppID)
            cv.put(key_InterstitialID_String, InterstitialID)
            cv.put(key_Bannered_String, Bannered)
            cv.put(key_IsGoole_Boolean, IsGoole)

            cv.put(key_Count_Int, Count)
            cv.put(key_AddDateTime_Date, Setting.getDateTimeString(AddDateTime))
            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(LastModifiedDate))
            cv.put(key_IsActive_Boolean, IsActive)

            return cv
        }

        /**
         * An ID of 0 counts as unset here: the ID column is left out of the values, so an insert
         * gives no ID and the table's own key default applies; any other ID is written as given.
         */
        fun getCvForInsertion(obj: tblAppAds): ContentValues {
            val cv = ContentValues()

            if (obj.ID != 0) {
                cv.put(key_ID_Int_PrimaryKey, obj.ID)
            }
            cv.put(key_AppDetailID_Int, obj.AppDetailID)
            cv.put(key_AppCategoryID_Int, obj.AppCategoryID)
            cv.put(key_AccountID_Int, obj.AccountID)

            cv.put(key_AppID_String, obj.AppID)
            cv.put(key_InterstitialID_String, obj.InterstitialID)
            cv.put(key_Bannered_String, obj.Bannered)
            cv.put(key_IsGoole_Boolean, obj.IsGoole)

            cv.put(key_Count_Int, obj.Count)
            cv.put(key_AddDateTime_Date, Setting.getDateTimeString(obj.AddDateTime))
            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(obj.LastModifiedDate))
            cv.put(key_IsActive_Boolean, obj.IsActive)

            return cv
        }

        /**
         * Opens its own readable database and closes it in finally, even when the query throws.
         */
        fun getCount(activity: Context, id: Int): Int {
            val sqLiteDatabase = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(sqLiteDatabase, id)
            } finally {
                sqLiteDatabase.close()
            }
        }

        /**
         * The caller owns db and must close it. COUNT(*) always yields exactly one row, so
         * moveToFirst and getInt(0) are valid even when no row matches, giving 0.
         */
        fun getCount(db: SQLiteDatabase, id: Int): Int {
            val c = db.rawQuery("SELECT COUNT (*) FROM " + tableName + " WHERE " + tblAppAds.key_ID_Int_PrimaryKey + " = " + id, null)
            c.moveToFirst()
            val count = c.getInt(0)
            c.close()
            return count
        }

        /**
         * Each object gets its own transaction, so a failed insert stops the loop while the
         * objects before it stay committed.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblAppAds>) {

            val sqLiteDatabase = DataBaseAdapter.getDataBaseWritable(activity)

            for (obj in arr) {
                val cv = getCvForInsertion(obj)

                sqLiteDatabase.beginTransaction()
                try {
                    // A count above 0 means a row with this ID exists and is overwritten;
                    // otherwise a new row is inserted, which for ID 0 leaves the ID out of the
                    // values.
                    if (getCount(sqLiteDatabase, obj.ID) > 0) {
                        sqLiteDatabase.update(tblAppAds.tableName, cv, tblAppAds.key_ID_Int_PrimaryKey + " = " + obj.ID, null)
                    } else {
                        try {
                            sqLiteDatabase.insertOrThrow(tblAppAds.tableName, null, cv)
                        } catch (ex: SQLiteException) {
                            ex.printStackTrace()
                            // Rethrown after logging, so setTransactionSuccessful is skipped and
                            // endTransaction rolls back this object's change.
                            throw ex
                        }
                    }
                    sqLiteDatabase.setTransactionSuccessful()
                } finally {
                    sqLiteDatabase.endTransaction()
                }
            }
            sqLiteDatabase.close()
        }

        /**
         * Writes obj like insertOrUpdateArray does for one item, then reads the stored row back,
         * so the caller gets values as the database holds them, including a newly assigned ID.
         */
        fun insertOrUpdateObject(activity: Context, obj: tblAppAds): tblAppAds {
            var lastinsertedID: Long = 0
            val sqLiteDatabase = DataBaseAdapter.getDataBaseWritable(activity)

            val cv = getCvForInsertion(obj)
            sqLiteDatabase.beginTransaction()
            try {
                if (getCount(sqLiteDatabase, obj.ID) > 0) {
                    sqLiteDatabase.update(tblAppAds.tableName, cv, tblAppAds.key_ID_Int_PrimaryKey + " = " + obj.ID, null)
                    // For an update the key is already known, so obj.ID itself is used for the
                    // read-back.
                    lastinsertedID = obj.ID.toLong()
                } else {
                    try {
                        // insertOrThrow returns the new rowid, and throws when the insert fails.
                        lastinsertedID = sqLiteDatabase.insertOrThrow(tblAppAds.tableName, null, cv)
                    } catch (ex: SQLiteException) {
                        ex.printStackTrace()
                        throw ex
                    }
                }
                sqLiteDatabase.setTransactionSuccessful()
            } finally {
                sqLiteDatabase.endTransaction()
            }
            sqLiteDatabase.close()
            // The read-back uses a second connection after this one is closed; the !! throws
            // NullPointerException if no row has that ID.
            return getObjectById(activity, lastinsertedID.toInt())!!
        }

        /**
         * Returns the first parsed row with this ID, or null when none matches.
         */
        fun getObjectById(activity: Context, id: Int): tblAppAds? {
            val sqLiteDatabase = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                sqLiteDatabase.beginTransaction()
                try {
                    val sql = "select * from " + tblAppAds.tableName + " where " + tblAppAds.key_ID_Int_PrimaryKey + " = " + id
                    val cursor = sqLiteDatabase.rawQuery(sql, null)
                    return parseCursorForAllFields(cursor).firstOrNull()
                } finally {
                    sqLiteDatabase.endTransaction()
                }
            } finally {
                sqLiteDatabase.close()
            }
        }

        /**
         * The result is the Int count of deleted rows, 0 when no row has that ID, though the
         * declared type is Any.
         */
        fun deleteObjectById(activity: Context, id: Int): Any {
            val sqLiteDatabase = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                sqLiteDatabase.beginTransaction()
                try {
                    val whereClause = tblAppAds.key_ID_Int_PrimaryKey + " = " + id
                    val deletedRows = sqLiteDatabase.delete(tblAppAds.tableName, whereClause, null)
                    sqLiteDatabase.setTransactionSuccessful()
                    return deletedRows
                } finally {
                    sqLiteDatabase.endTransaction()
                }
            } finally {
                sqLiteDatabase.close()
            }
        }

        /**
         * Runs the caller's SQL as given. The result set must contain every column that
         * parseCursorForAllFields reads, because getColumnIndex returns -1 for a missing name.
         */
        fun getListBySQL(activity: Context, sql: String): ArrayList<tblAppAds> {
            var ItemList: ArrayList<tblAppAds> = ArrayList<tblAppAds>()

            val sqLiteDatabase = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                sqLiteDatabase.beginTransaction()
                try {
                    val cursor = sqLiteDatabase.rawQuery(sql, null)
                    ItemList = parseCursorForAllFields(cursor)
                    sqLiteDatabase.setTransactionSuccessful()
                } finally {
                    sqLiteDatabase.endTransaction()
                }
            } finally {
                sqLiteDatabase.close()
            }

            return ItemList
        }

        /**
         * Reads rows from the cursor's current position to the end and always closes the cursor,
         * even if a read throws. An empty result gives an empty list.
         */
        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblAppAds> {
            val itmList: ArrayList<tblAppAds> = ArrayList<tblAppAds>()
            try {
                // A fresh cursor sits before the first row, so this first moveToNext lands on row
                // one and returns false for an empty result.
                if (cursor.moveToNext()) {
                    while (!cursor.isAfterLast) {
                        val obj = tblAppAds()
                        obj.ID = cursor.getInt(cursor.getColumnIndex(tblAppAds.key_ID_Int_PrimaryKey))
                        obj.AppDetailID = cursor.getInt(cursor.getColumnIndex(tblAppAds.key_AppDetailID_Int))
                        obj.AppCategoryID = cursor.getInt(cursor.getColumnIndex(tblAppAds.key_AppCategoryID_Int))
                        obj.AccountID = cursor.getInt(cursor.getColumnIndex(tblAppAds.key_AccountID_Int))

                        obj.AppID = cursor.getString(cursor.getColumnIndex(tblAppAds.key_AppID_String))
                        obj.InterstitialID = cursor.getString(cursor.getColumnIndex(tblAppAds.key_InterstitialID_String))
                        obj.Bannered = cursor.getString(cursor.getColumnIndex(tblAppAds.key_Bannered_String))
                        // Booleans are stored as integers: 0 reads as false and any other value as
                        // true.
                        obj.IsGoole = if (cursor.getInt(cursor.getColumnIndex(tblAppAds.key_IsGoole_Boolean)) == 0) false else true

                        obj.Count = cursor.getInt(cursor.getColumnIndex(tblAppAds.key_Count_Int))
                        // Date columns hold the strings that getCvForInsertion wrote through
                        // Setting.getDateTimeString, and Setting.getDateTime parses them back.
                        obj.AddDateTime = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(tblAppAds.key_AddDateTime_Date)))
                        obj.LastModifiedDate = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(tblAppAds.key_LastModifiedDate_Date)))
                        obj.IsActive = if (cursor.getInt(cursor.getColumnIndex(tblAppAds.key_IsActive_Boolean)) == 0) false else true

                        itmList.add(obj)
                        cursor.moveToNext()
                    }
                }
            } finally {
                cursor.close()
            }
            return itmList
        }

        /**
         * Returns the active row (IsActive = 1) with the highest ID, or null when there are no
         * active rows.
         */
        fun getLatestEntry(activity: Context): tblAppAds? {
            val sqLiteDatabase = DataBaseAdapter.getDataBaseReadable(activity)
            var `object`: tblAppAds?

            sqLiteDatabase.beginTransaction()
            try {
                val sql = "select * from " + tableName + " where " + key_IsActive_Boolean + " = 1  ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT 1"
                val cursor = sqLiteDatabase.rawQuery(sql, null)
                `object` = parseCursorForAllFields(cursor).firstOrNull()
                sqLiteDatabase.setTransactionSuccessful()
            } finally {
                sqLiteDatabase.endTransaction()
            }
            sqLiteDatabase.close()

            return `object`
        }

        /**
         * Picks an active row by its position counted from the newest: activityIndex 0 is the
         * highest ID, 1 the next one, and so on.
         */
        fun getLatestEntryWRTActivity(activity: Context, activityIndex: Int): tblAppAds? {
            val sqLiteDatabase = DataBaseAdapter.getDataBaseReadable(activity)
            var `object`: tblAppAds? = null

            sqLiteDatabase.beginTransaction()
            try {
                // Counts the active rows first, to decide whether an offset query is worth
                // running; the ORDER BY has no effect on the count.
                val sqlCount = "select count() from " + tableName + " where " + key_IsActive_Boolean + " = 1  ORDER BY " + key_ID_Int_PrimaryKey
                val sqlcount_cursor = sqLiteDatabase.rawQuery(sqlCount, null)
                sqlcount_cursor.moveToFirst()
                val count = sqlcount_cursor.getInt(0)
                sqlcount_cursor.close()
                // With active IDs 5, 7 and 9, index 1 gives count 3 >= 1 and the offset query
                // returns 7. Index 3 also passes the check, but offset 3 is past the last row, so
                // the object stays null.
                if(count >= activityIndex  )
                {
                    // In SQLite, LIMIT -1 means no limit, so this returns every row from the
                    // offset onward and only the first is kept.
                    val sql = "select * from " + tableName + " where " + key_IsActive_Boolean + " = 1  ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT -1 OFFSET " + activityIndex
                    val cursor = sqLiteDatabase.rawQuery(sql, null)
                    `object` = parseCursorForAllFields(cursor).firstOrNull()
                }
                Log.e("count", count.toString())
                sqLiteDatabase.setTransactionSuccessful()
            } finally {
                sqLiteDatabase.endTransaction()
            }

//            get the latest entry
            // The newest active row stands in only when no entry lies at activityIndex.
            if (`object` == null) {
                // Same query as getLatestEntry, run on the still-open connection instead of
                // opening a new one.
                sqLiteDatabase.beginTransaction()
                try {
                    val sql = "select * from " + tableName + " where " + key_IsActive_Boolean + " = 1  ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT 1"
                    val cursor = sqLiteDatabase.rawQuery(sql, null)
                    `object` = parseCursorForAllFields(cursor).firstOrNull()
                    sqLiteDatabase.setTransactionSuccessful()
                } finally {
                    sqLiteDatabase.endTransaction()
                }
            }
            // Only closed here, after both queries, because the fallback query reuses this
            // connection.
            sqLiteDatabase.close()


            return `object`
        }
    }
}
