/*
 * Stores and loads category records in a local SQLite table named "Category". The data class
 * doubles as the Gson model, and its companion acts as the data access layer for the table. Writes
 * turn an object into ContentValues through getCvForInsertion. The upsert methods then call
 * getCount to choose between update and insert, and write any nested images through tblImages
 * inside the same transaction. Reads run a query and turn each cursor row back into an object with
 * parseCursorForAllFields. Methods taking a Context open their own database through
 * DataBaseAdapter and close it when they finish.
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
import java.util.ArrayList
import java.util.Date

/**
 * One category row plus its nested image list, filled either by Gson from JSON or from the
 * database. Every serialized name matches its property name. The images list has no column of its
 * own: it is written through tblImages and is never filled when rows are read back here.
 */
data class tblCategory(

    @SerializedName("ID")
    var ID: Int = 0,
    @SerializedName("Name")
    var Name: String? = null,
    @SerializedName("youTubeVideoID")
    var youTubeVideoID: String? = null,
    @SerializedName("youTubeDirectPlay")
    var youTubeDirectPlay: Boolean? = null,
    @SerializedName("Keyword")
    var Keyword: String? = null,
    @SerializedName("PackageID")
    var PackageID: Int? = null,
    @SerializedName("Image")
    var Image: String? = null,
    @SerializedName("IsActive")
    var IsActive: Boolean? = null,
    @SerializedName("PlayListCode")
    var PlayListCode: String? = null,
    @SerializedName("IsPlaylist")
    var IsPlaylist: Boolean? = null,
    @SerializedName("SortOrder")
    var SortOrder: Int? = null,
    @SerializedName("IsRedirect")
    var IsRedirect: Boolean? = null,
    @SerializedName("RedirectPackageID")
    var RedirectPackageID: String? = null,
    @SerializedName("HitCount")
    var HitCount: Int? = null,
    @SerializedName("LimitActivate")
    var LimitActivate: Boolean? = null,
    @SerializedName("LimitCount")
    var LimitCount: Boolean? = null,
    @SerializedName("YoutubeAPI")
    var YoutubeAPI: Boolean? = null,
    @SerializedName("IsYoutube")
    var IsYoutube: Boolean? = null,
    @SerializedName("ShortDescription")
    var ShortDescription: String? = null,
    @SerializedName("CategoryTypeID")
    var CategoryTypeID: Int? = null,
    @SerializedName("AddDateTime")
    var AddDateTime: Date? = null,
    @SerializedName("LastModifiedDate")
    var LastModifiedDate: Date? = null,
    @SerializedName("AppPackageDetail")
    var AppPackageDetail: String? = null,
    @SerializedName("images")
    var images: List<tblImages>? = null
) {

    // Holds the table and column names together with the static read and write methods, so callers
    // never need an instance to reach the database.
    companion object {

        /**
         * Table name inserted into every SQL string built in this companion.
         */
        val tableName = "Category"

        /**
         * Column names. The suffix of each key records the Kotlin type stored in that column, and
         * the same keys are used for writing ContentValues and for reading cursor columns.
         */
        val key_ID_Int_PrimaryKey = "ID"

        val key_Name_String = "Name"

        val key_youTubeVideoID_String = "youTubeVideoID"

        val key_youTubeDirectPlay_Boolean = "youTubeDirectPlay"

        val key_Keyword_String = "Keyword"

        val key_PackageID_Int = "PackageID"

        val key_Image_String = "Image"

        val key_IsActive_Boolean = "IsActive"

        val key_PlayListCode_String = "PlayListCode"

        val key_IsPlaylist_Boolean = "IsPlaylist"

        val key_SortOrder_Int = "SortOrder"

        val key_IsRedirect_Boolean = "IsRedirect"

        val key_RedirectPackageID_String = "RedirectPackageID"

        val key_HitCount_Int = "HitCount"

        val key_LimitActivate_Boolean = "LimitActivate"

        val key_LimitCount_Boolean = "LimitCount"

        val key_YoutubeAPI_Boolean = "YoutubeAPI"

        val key_IsYoutube_Boolean = "IsYoutube"

        val key_ShortDescription_String = "ShortDescription"

        val key_CategoryTypeID_Int = "CategoryTypeID"

        val key_AddDateTime_Date = "AddDateTime"

        val key_LastModifiedDate_Date = "LastModifiedDate"

        val key_AppPackageDetail_String = "AppPackageDetail"

        /**
         * Builds the column-to-value map for one object. Nullable fields are put as they are, so a
         * null property becomes a NULL column. Booleans go in as Boolean values, which SQLite
         * keeps as integers, and parseCursorForAllFields reads them back with getInt != 0.
         */
        fun getCvForInsertion(obj: tblCategory): ContentValues {
            val cv = ContentValues()
            // An ID of 0 counts as unset, so the ID column is left out and the table's own default
            // for it applies. Any other ID is written as given.
            if (obj.ID != 0) {
                cv.put(key_ID_Int_PrimaryKey, obj.ID)
            }
            cv.put(key_Name_String, obj.Name)
            cv.put(key_youTubeVideoID_String, obj.youTubeVideoID)
            cv.put(key_youTubeDirectPlay_Boolean, obj.youTubeDirectPlay)
            cv.put(key_Keyword_String, obj.Keyword)
            cv.put(key_PackageID_Int, obj.PackageID)
            cv.put(key_Image_String, obj.Image)
            cv.put(key_IsActive_Boolean, obj.IsActive)
            cv.put(key_PlayListCode_String, obj.PlayListCode)
            cv.put(key_IsPlaylist_Boolean, obj.IsPlaylist)
            cv.put(key_SortOrder_Int, obj.SortOrder)
            cv.put(key_IsRedirect_Boolean, obj.IsRedirect)
            cv.put(key_RedirectPackageID_String, obj.RedirectPackageID)
            cv.put(key_HitCount_Int, obj.HitCount)
            cv.put(key_LimitActivate_Boolean, obj.LimitActivate)
            cv.put(key_LimitCount_Boolean, obj.LimitCount)
            cv.put(key_YoutubeAPI_Boolean, obj.YoutubeAPI)
            cv.put(key_IsYoutube_Boolean, obj.IsYoutube)
            cv.put(key_ShortDescription_String, obj.ShortDescription)
            cv.put(key_CategoryTypeID_Int, obj.CategoryTypeID)
            // Dates are stored as text produced by Setting.getDateTimeString.
            // parseCursorForAllFields reads them back with Setting.getDateTime, so the two formats
            // must stay in step.
            cv.put(key_AddDateTime_Date, Setting.getDateTimeString(obj.AddDateTime))
            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(obj.LastModifiedDate))
            cv.put(key_AppPackageDetail_String, obj.AppPackageDetail)
            return cv
        }

        /**
         * Same mapping as the object overload, but every value is passed separately. Here the ID
         * is always written, even when it is 0, and youTubeDirectPlay defaults to false when it is
         * left out.
         */
        fun getCvForInsertion(
            ID: Int, Name: String, youTubeVideoID: String, youTubeDirectPlay: Boolean? = false, Keyword: String,
            PackageID: Int, Image: String, IsActive: Boolean, PlayListCode: String, IsPlaylist: Boolean,
            SortOrder: Int, IsRedirect: Boolean, RedirectPackageID: String, HitCount: Int, LimitActivate: Boolean, LimitCount: Boolean,
            YoutubeAPI: Boolean, IsYoutube: Boolean, ShortDescription: String,
            CategoryTypeID: Int, AddDateTime: Date, LastModifiedDate: Date, AppPackageDetail: String
        ): ContentValues {

            val cv = ContentValues()
            cv.put(key_ID_Int_PrimaryKey, ID)
            cv.put(key_Name_String, Name)
            cv.put(key_youTubeVideoID_String, youTubeVideoID)
            cv.put(key_youTubeDirectPlay_Boolean, youTubeDirectPlay)
            cv.put(key_Keyword_String, Keyword)
            cv.put(key_PackageID_Int, PackageID)
            cv.put(key_Image_String, Image)
            cv.put(key_IsActive_Boolean, IsActive)
            cv.put(key_PlayListCode_String, PlayListCode)
            cv.put(key_IsPlaylist_Boolean, IsPlaylist)
            cv.put(key_SortOrder_Int, SortOrder)
            cv.put(key_IsRedirect_Boolean, IsRedirect)
            cv.put(key_RedirectPackageID_String, RedirectPackageID)
            cv.put(key_HitCount_Int, HitCount)
            cv.put(key_LimitActivate_Boolean, LimitActivate)
            cv.put(key_LimitCount_Boolean, LimitCount)
            cv.put(key_YoutubeAPI_Boolean, YoutubeAPI)
            cv.put(key_IsYoutube_Boolean, IsYoutube)
            cv.put(key_ShortDescription_String, ShortDescription)
            cv.put(key_CategoryTypeID_Int, CategoryTypeID)
            cv.put(key_AddDateTime_Date, Setting.getDateTimeString(AddDateTime))
            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(LastModifiedDate))
            cv.put(key_AppPackageDetail_String, AppPackageDetail)
            return cv
        }

        /**
         * Opens a readable database only for this count. It is closed in the finally block, even
         * when the query throws.
         */
        fun getCount(activity: Context, id: Int): Int {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(db, id) // Call an overloaded function.
            } finally {
                db.close()
            }
        }


        /**
         * Returns how many rows have the given ID, and the upsert methods treat any value above 0
         * as "already stored". COUNT(*) always yields exactly one row, so moveToFirst always lands
         * on a value, including 0 for a missing ID. The id is an Int, so it is pasted into the SQL
         * without quoting.
         */
        fun getCount(db: SQLiteDatabase, id: Int): Int {
            val query = "SELECT COUNT (*)" +
                    " FROM $tableName" +
                    " WHERE " +
                    key_ID_Int_PrimaryKey + " = " + id

            val cursor = db.rawQuery(query, null)
            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()
            return count
        }


        /**
         * Each element gets its own transaction. If one element throws, only that element and its
         * images roll back, and elements written before it stay committed.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblCategory>) {
            val db = DataBaseAdapter.getDataBaseWritable(activity)

            for (obj in arr) {
                val cvForInsertion = getCvForInsertion(obj)
                db.beginTransaction()
                try {
                    // Example: an object with ID 5 that is already stored is updated in place. An
                    // object with ID 0 usually has no matching row, so it is inserted without an
                    // ID column.
                    val count = getCount(db, obj.ID)
                    if (count > 0) {
                        db.update(tableName, cvForInsertion, "$key_ID_Int_PrimaryKey = ${obj.ID}", null)
                    } else {
                        try {
                            // insertOrThrow throws instead of returning -1. Rethrowing skips
                            // setTransactionSuccessful, so endTransaction rolls back this element.
                            db.insertOrThrow(tableName, null, cvForInsertion)

                        } catch (e: SQLiteException) {
                            e.printStackTrace()
                            throw e
                        }

                    }

                    val list = obj.images
                    if (list != null && list.size > 0) {
                        // The images are written on the same database handle inside the open
                        // transaction, so they commit or roll back together with their category.
                        tblImages.insertOrUpdateArray(activity, list, db)
                    }

                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }

            }
            db.close()
        }

        /**
         * Upserts one category with its images and returns the row as it is now stored, read back
         * from the database.
         */
        fun insertOrUpdateObject(activity: Context, obj: tblCategory): tblCategory {
            val db = DataBaseAdapter.getDataBaseWritable(activity)

            val cvForInsertion = getCvForInsertion(obj)
            db.beginTransaction()
            var rowId: Long = 0
            try {


                val count = getCount(db, obj.ID)
                if (count > 0) {
                    db.update(tableName, cvForInsertion, "$key_ID_Int_PrimaryKey = ${obj.ID}", null)
                    // On update the row ID is already known from the object, so it is used for the
                    // read-back.
                    rowId = obj.ID.toLong()
                } else {
                    try {
                        // On insert the row ID comes from SQLite's return value instead.
                        rowId = db.insertOrThrow(tableName, null, cvForInsertion)

                    } catch (e: SQLiteException) {
                        e.printStackTrace()
                        throw e
                    }

                }

                val list = obj.images
                if (list != null && list.size > 0) {
                    tblImages.insertOrUpdateArray(activity, list, db)
                }

                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                // The writable handle is closed before getObjectById opens its own readable one
                // for the read-back.
                db.close()
            }
            // If no row exists with rowId as its id, getObjectById returns null and the !!
            // throws.
            return getObjectById(activity, rowId.toInt())!!
        }

        /**
         * Returns the first row with the given ID, or null when there is none. The transaction is
         * never marked successful, but it only reads, so ending it changes no data.
         */
        fun getObjectById(activity: Context, id: Int): tblCategory? {
            var obj: tblCategory? = null
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val query = "select * from $tableName where $key_ID_Int_PrimaryKey = $id"
                    val c = db.rawQuery(query, null)
                    val list = parseCursorForAllFields(c)
                    if (list.size > 0) {
                        obj = list[0]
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
         * Deletes the rows with the given ID and returns how many were removed, as an Int typed
         * Any?, which is 0 when nothing matched. The null start value is never returned: if delete
         * throws, the exception leaves the method.
         */
        fun deleteObjectById(activity: Context, id: Int): Any? {
            var deleteCount: Any? = null
            val whereClause = key_ID_Int_PrimaryKey + " = " + id
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                db.beginTransaction()
                try {
                    deleteCount = db.delete(tableName, whereClause, null)
                    db.setTransactionSuccessful()

                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }

            return deleteCount
        }

        /**
         * Runs the caller's SQL exactly as given and parses every row. The query must select every
         * column named in this companion: getColumnIndex returns -1 for a missing column, and
         * reading index -1 fails.
         */
        fun getListBySQL(activity: Context, sql: String): ArrayList<tblCategory> {
            var list = ArrayList<tblCategory>()
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val cursor = db.rawQuery(sql, null)
                    list = parseCursorForAllFields(cursor)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
            return list
        }

        /**
         * Turns every remaining row of the cursor into a tblCategory and always closes the cursor,
         * so callers must not use it afterwards. A fresh cursor starts before the first row, so
         * the first moveToNext lands on row one. If it returns false, the cursor is empty and an
         * empty list comes back.
         */
        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblCategory> {
            val list = ArrayList<tblCategory>()
            try {
                if (cursor.moveToNext()) {
                    while (!cursor.isAfterLast) {
                        val obj = tblCategory()
                        obj.ID = cursor.getInt(cursor.getColumnIndex(key_ID_Int_PrimaryKey))

                        obj.Name = cursor.getString(cursor.getColumnIndex(key_Name_String))

                        obj.youTubeVideoID = cursor.getString(cursor.getColumnIndex(key_youTubeVideoID_String))

                        // Boolean columns are stored as integers: 1 gives true and 0 gives false.
                        obj.youTubeDirectPlay = cursor.getInt(cursor.getColumnIndex(key_youTubeDirectPlay_Boolean)) != 0

                        obj.Keyword = cursor.getString(cursor.getColumnIndex(key_Keyword_String))

                        obj.PackageID = cursor.getInt(cursor.getColumnIndex(key_PackageID_Int))

                        obj.Image = cursor.getString(cursor.getColumnIndex(key_Image_String))

                        obj.IsActive = cursor.getInt(cursor.getColumnIndex(key_IsActive_Boolean)) != 0

                        obj.PlayListCode = cursor.getString(cursor.getColumnIndex(key_PlayListCode_String))

                        obj.IsPlaylist = cursor.getInt(cursor.getColumnIndex(key_IsPlaylist_Boolean)) != 0

                        obj.SortOrder = cursor.getInt(cursor.getColumnIndex(key_SortOrder_Int))

                        obj.IsRedirect = cursor.getInt(cursor.getColumnIndex(key_IsRedirect_Boolean)) != 0

                        obj.RedirectPackageID = cursor.getString(cursor.getColumnIndex(key_RedirectPackageID_String))

                        obj.HitCount = cursor.getInt(cursor.getColumnIndex(key_HitCount_Int))

                        obj.LimitActivate = cursor.getInt(cursor.getColumnIndex(key_LimitActivate_Boolean)) != 0

                        obj.LimitCount = cursor.getInt(cursor.getColumnIndex(key_LimitCount_Boolean)) != 0

                        obj.YoutubeAPI = cursor.getInt(cursor.getColumnIndex(key_YoutubeAPI_Boolean)) != 0

                        obj.IsYoutube = cursor.getInt(cursor.getColumnIndex(key_IsYoutube_Boolean)) != 0

                        obj.ShortDescription = cursor.getString(cursor.getColumnIndex(key_ShortDescription_String))

                        obj.CategoryTypeID = cursor.getInt(cursor.getColumnIndex(key_CategoryTypeID_Int))

                        // Parses the stored text back into a Date with Setting.getDateTime.
                        obj.AddDateTime = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_AddDateTime_Date)))

                        obj.LastModifiedDate = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_LastModifiedDate_Date)))

                        obj.AppPackageDetail = cursor.getString(cursor.getColumnIndex(key_AppPackageDetail_String))

                        list.add(obj)
                        // Advances one row. After the last row, isAfterLast becomes true and the
                        // loop stops.
                        cursor.moveToNext()
                    }
                }
            } finally {
                cursor.close()
            }
            return list
        }

        /**
         * Returns the row with the highest ID by sorting on ID in descending order and keeping one
         * row. Example: with IDs 3, 7 and 12 stored, it returns the row with ID 12. It returns
         * null when the table is empty.
         */
        fun getLatestEntry(activity: Context): tblCategory? {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            var obj: tblCategory? = null
            db.beginTransaction()
            try {
                var query = "select * from $tableName"
                query += " ORDER BY $key_ID_Int_PrimaryKey DESC"
                query += " LIMIT 1"
                val c = db.rawQuery(query, null)
                val list = parseCursorForAllFields(c)
                if (list.size > 0) {
                    obj = list[0]
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            // The handle is closed here only after the transaction has ended.
            db.close()
            return obj
        }
    }
}
