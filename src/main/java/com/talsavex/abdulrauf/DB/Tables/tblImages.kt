/*
 * Maps rows of the Images SQLite table to and from tblImages objects, whose Gson names let the
 * same objects be read from JSON. Writes go through getCvForInsertion, which turns an object into
 * ContentValues with dates formatted by Setting, and reads go through parseCursorForAllFields,
 * which rebuilds objects column by column. The insert-or-update methods call getCount to check
 * whether a row with the object's ID exists, then either update it or insert it, using one
 * transaction per object. Methods that take only a Context open their own database through
 * DataBaseAdapter and close it, while the overloads that take an SQLiteDatabase use the caller's
 * connection and leave it open.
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
 * One row of the Images table. The Gson names match the column names except Image, which is read
 * from the JSON key Image1 but stored in the column Image. Every field has a default so
 * parseCursorForAllFields can create an empty object and then fill it.
 */
data class tblImages(
    @SerializedName("ID")
    var ID: Int = 0,
    @SerializedName("Name")
    var Name: String? = null,
    @SerializedName("Image1")
    var Image: String? = null,
    @SerializedName("ThumbnailImage")
    var ThumbnailImage: String? = null,
    @SerializedName("WallPaperCategoryID")
    var WallPaperCategoryID: Int? = null,
    @SerializedName("SortOrder")
    var SortOrder: Int? = null,
    @SerializedName("AddDate")
    var AddDate: Date? = null,
    @SerializedName("LastModifiedDate")
    var LastModifiedDate: Date? = null,
    @SerializedName("IsActive")
    var IsActive: Boolean? = null
) {
    /**
     * Column and table names shared by the ContentValues builders, the hand-built SQL strings and
     * the cursor lookups, so a renamed column must be changed here to keep all three in step.
     */
    companion object {
        val tableName = "Images"

        val key_ID_Int_PrimaryKey = "ID"

        val key_Name_String = "Name"

        val key_Image_String = "Image"

        val key_ThumbnailImage_String = "ThumbnailImage"

        val key_WallPaperCategoryID_Int = "WallPaperCategoryID"

        val key_SortOrder_Int = "SortOrder"

        val key_AddDate_Date = "AddDate"

        val key_LastModifiedDate_Date = "LastModifiedDate"

        val key_IsActive_Boolean = "IsActive"

        /**
         * Unlike the object overload, this one always puts ID, even when it is 0, so an insert
         * stores exactly the given ID rather than letting the database assign one.
         */
        fun getCvForInsertion(
            ID: Int,
            Name: String,
            Image: String,
            ThumbnailImage: String,
            WallPaperCategoryID: Int,
            SortOrder: Int,
            AddDate: Date,
            LastModifiedDate: Date,
            IsActive: Boolean
        ): ContentValues {
            val cv = ContentValues()
            cv.put(key_ID_Int_PrimaryKey, ID)
            cv.put(key_Name_String, Name)
            cv.put(key_Image_String, Image)
            cv.put(key_ThumbnailImage_String, ThumbnailImage)
            cv.put(key_WallPaperCategoryID_Int, WallPaperCategoryID)
            cv.put(key_SortOrder_Int, SortOrder)
            cv.put(key_AddDate_Date, Setting.getDateTimeString(AddDate))
            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(LastModifiedDate))
            cv.put(key_IsActive_Boolean, IsActive)
            return cv
        }

        /**
         * Null fields on obj are written as nulls. Dates go through the same Setting formatter
         * that parseCursorForAllFields reverses with Setting.getDateTime.
         */
        fun getCvForInsertion(obj: tblImages): ContentValues {
            val cv = ContentValues()
            // An ID of 0 is left out so the database assigns one
            if (obj.ID != 0) {
                cv.put(key_ID_Int_PrimaryKey, obj.ID)
            }
            cv.put(key_Name_String, obj.Name)
            cv.put(key_Image_String, obj.Image)
            cv.put(key_ThumbnailImage_String, obj.ThumbnailImage)
            cv.put(key_WallPaperCategoryID_Int, obj.WallPaperCategoryID)
            cv.put(key_SortOrder_Int, obj.SortOrder)
            cv.put(key_AddDate_Date, Setting.getDateTimeString(obj.AddDate))
            cv.put(key_LastModifiedDate_Date, Setting.getDateTimeString(obj.LastModifiedDate))
            cv.put(key_IsActive_Boolean, obj.IsActive)
            return cv
        }

        /**
         * Opens a readable database only for this count and closes it in finally, so the
         * connection is released even if the query throws.
         */
        fun getCount(activity: Context, id: Int): Int {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(db, id)
            } finally {
                db.close()
            }
        }

        /**
         * The integer id is joined straight into the SQL text. COUNT(*) always yields exactly one
         * row, so moveToFirst and getInt(0) find a value, and the result is 0 when no row has this
         * ID.
         */
        fun getCount(db: SQLiteDatabase, id: Int): Int {
            val cursor = db.rawQuery(
                "SELECT COUNT (*) FROM "
                        + tableName + " WHERE " + key_ID_Int_PrimaryKey
                        + " = " + id, null
            )
            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()
            return count
        }

        /**
         * Each element gets its own transaction, so elements written before a failing one stay
         * committed while the failing one is rolled back. A null or empty list writes nothing, but
         * a database is still opened and closed.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblImages>?) {
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            arr?.forEach { ea ->
                val cv = getCvForInsertion(ea)
                db.beginTransaction()
                try {
                    // For example, an element with ID 5 that already exists is updated with WHERE
                    // ID = 5. An element with ID 0 usually finds no row, so it is inserted without
                    // an ID and the database assigns one.
                    if (getCount(db, ea.ID) > 0) {
                        db.update(
                            tableName, cv,
                            key_ID_Int_PrimaryKey + " = " + ea.ID, null
                        )
                    } else {
                        try {
                            db.insertOrThrow(tableName, null, cv)
                        } catch (se: SQLiteException) {
                            // Rethrowing skips setTransactionSuccessful, so endTransaction in the
                            // finally block rolls back this element's insert and stops the loop.
                            se.printStackTrace()
                            throw se
                        }
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            db.close()
        }

        /**
         * Same per-element update-or-insert as the other overload, but it runs on the caller's
         * open database and does not close it, so it can be called repeatedly on one connection.
         */
        fun insertOrUpdateArray(
            activity: Context, arr: List<tblImages>?,
            db: SQLiteDatabase
        ) {
            arr?.forEach { ea ->
                val cv = getCvForInsertion(ea)
                db.beginTransaction()
                try {
                    if (getCount(db, ea.ID) > 0) {
                        db.update(
                            tableName, cv,
                            key_ID_Int_PrimaryKey + " = " + ea.ID, null
                        )
                    } else {
                        try {
                            db.insertOrThrow(tableName, null, cv)
                        } catch (se: SQLiteException) {
                            se.printStackTrace()
                            throw se
                        }
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }

        fun insertOrUpdateObject(activity: Context, obj: tblImages): tblImages {
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            val cv = getCvForInsertion(obj)
            // Holds the ID of the row to read back. On update it is the object's own ID, and on
            // insert it is the row ID that insertOrThrow returns.
            var id = 0L
            db.beginTransaction()
            try {
                if (getCount(db, obj.ID) > 0) {
                    id = obj.ID.toLong()
                    db.update(
                        tableName, cv,
                        key_ID_Int_PrimaryKey + " = " + obj.ID, null
                    )
                } else {
                    try {
                        // insertOrThrow returns the new row ID, and throws if the insert fails.
                        id = db
                            .insertOrThrow(tableName, null, cv)
                    } catch (se: SQLiteException) {
                        se.printStackTrace()
                        throw se
                    }

                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                // Closed here before getObjectById opens its own connection for the read-back.
                db.close()
            }

            // The row is read back so the caller gets the stored values, including an assigned ID.
            return getObjectById(activity, id.toInt())!!
        }

        /**
         * Returns the first parsed row, or null when no row has this ID.
         */
        fun getObjectById(activity: Context, id: Int): tblImages? {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val cursor = db.rawQuery(
                        "select * from " + tableName + " where "
                                + key_ID_Int_PrimaryKey + " = " + id, null
                    )
                    return parseCursorForAllFields(cursor).firstOrNull()
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
        }

        /**
         * Returns the number of rows deleted, boxed as Any. It is 0 when no row matched.
         */
        fun deleteObjectById(activity: Context, id: Int): Any {
            val db = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                db.beginTransaction()
                try {
                    val count = db
                        .delete(
                            tableName, key_ID_Int_PrimaryKey + " = " + id,
                            null
                        )
                    db.setTransactionSuccessful()
                    return count
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
        }

        /**
         * Runs the caller's SQL as written. The result must contain every column that
         * parseCursorForAllFields reads by name, as in select * from Images.
         */
        fun getListBySQL(activity: Context, sql: String): ArrayList<tblImages> {
            val list = ArrayList<tblImages>()
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    val cursor = db.rawQuery(sql, null)
                    val listObjs = parseCursorForAllFields(cursor)
                    db.setTransactionSuccessful()
                    return listObjs
                } finally {
                    db.endTransaction()
                }
            } finally {
                db.close()
            }
        }

        /**
         * A fresh cursor starts before the first row, so the first moveToNext reaches row one. On
         * an empty cursor that step already leaves it after the last row, and an empty list is
         * returned. The cursor is always closed here, so callers must not use it afterwards.
         */
        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblImages> {
            val list = ArrayList<tblImages>()
            try {
                cursor.moveToNext()
                while (!cursor.isAfterLast) {
                    val obj = tblImages()
                    obj.ID = cursor.getInt(cursor.getColumnIndex(key_ID_Int_PrimaryKey))
                    obj.Name = cursor.getString(cursor.getColumnIndex(key_Name_String))
                    obj.Image = cursor.getString(cursor.getColumnIndex(key_Image_String))
                    obj.ThumbnailImage = cursor.getString(
                        cursor.getColumnIndex(key_ThumbnailImage_String)
                    )
                    obj.WallPaperCategoryID = cursor.getInt(
                        cursor.getColumnIndex(
                            key_WallPaperCategoryID_Int
                        )
                    )

                    obj.SortOrder = cursor.getInt(cursor.getColumnIndex(key_SortOrder_Int))
                    obj.AddDate = Setting.getDateTime(
                        cursor.getString(
                            cursor.getColumnIndex(
                                key_AddDate_Date
                            )
                        )
                    )
                    obj.LastModifiedDate = Setting.getDateTime(
                        cursor.getString(
                            cursor.getColumnIndex(
                                key_LastModifiedDate_Date
                            )
                        )
                    )
                    // The flag is stored as an integer, so any nonzero value becomes true. For
                    // example, 1 becomes true and 0 becomes false.
                    obj.IsActive = cursor.getInt(
                        cursor
                            .getColumnIndex(key_IsActive_Boolean)
                    ) != 0
                    list.add(obj)
                    cursor.moveToNext()
                }
            } finally {
                cursor.close()
            }
            return list
        }


        /**
         * The latest entry is the row with the highest ID, found with ORDER BY ID DESC LIMIT 1.
         * Returns null when the table is empty.
         */
        fun getLatestEntry(activity: Context): tblImages? {
            var obj: tblImages? = null
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            db.beginTransaction()
            try {
                val cursor = db
                    .rawQuery(
                        "select * from " + tableName
                                + " ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT 1", null
                    )
                obj = parseCursorForAllFields(cursor).firstOrNull()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
                db.close()
            }
            return obj
        }
    }
}
