/*
 * Stores and reads app detail records in the local SQLite table AppDetail, and maps them to and
 * from JSON through Gson annotations. Writes go through getCvForInsertion, which turns a record
 * into ContentValues keyed by the companion's column-name constants. insertOrUpdateObject and
 * insertOrUpdateArray use getCount to choose between update and insert by ID. Every read runs a
 * query and hands the cursor to parseCursorForAllFields, which builds the objects and closes the
 * cursor. Each public Context-based method opens its own database through DataBaseAdapter and
 * closes it before returning.
 */
package com.talsavex.abdulrauf.DB.Tables

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.talsavex.abdulrauf.DB.DataBaseAdapter
import com.talsavex.abdulrauf.utils.Setting
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every property has a default, so tblAppDetail() with no arguments is valid;
 * parseCursorForAllFields relies on this to create an empty object and then fill it column by
 * column. Each SerializedName equals the matching column-name constant below, so a JSON key, a
 * property and a table column share one spelling.
 */
data class tblAppDetail(
        @Expose @SerializedName("ID") var ID: Int = 0,
        @Expose @SerializedName("Name") var Name: String? = null,
        @Expose @SerializedName("PakcageName") var PakcageName: String? = null,
        @Expose @SerializedName("DeveloperName") var DeveloperName: String? = null,
        @Expose @SerializedName("Image") var Image: String? = null,
        @Expose @SerializedName("AdMobActive") var AdMobActive: String? = null,
        @Expose @SerializedName("IsActive") var IsActive: Boolean? = null,
        @Expose @SerializedName("ValidDate") var ValidDate: Date? = null,
        @Expose @SerializedName("VideoID") var VideoID: String? = null,
        @Expose @SerializedName("AddDateTime") var AddDateTime: Date? = null,
        @Expose @SerializedName("AppCategoryID") var AppCategoryID: Int? = null,
        @Expose @SerializedName("LastModifiedDate") var LastModifiedDate: Date? = null,
        @Expose @SerializedName("RedirectPackageName") var RedirectPackageName: String? = null,
        @Expose @SerializedName("AlertMessage") var AlertMessage: String? = null,
        @Expose @SerializedName("forceToDownlod") var forceToDownlod: Boolean? = null,
        @Expose @SerializedName("designTitleBarColor") var designTitleBarColor: String? = null,
        @Expose @SerializedName("designNotificationBar") var designNotificationBar: String? = null,
        @Expose @SerializedName("designNaviGradientType") var designNaviGradientType: String? = null,
        @Expose @SerializedName("designNaviGradientAngel") var designNaviGradientAngel: String? = null,
        @Expose @SerializedName("designNaviGradientStartColor") var designNaviGradientStartColor: String? = null,
        @Expose @SerializedName("designNaviGradientCenterColor") var designNaviGradientCenterColor: String? = null,
        @Expose @SerializedName("designNaviGradientEndColor") var designNaviGradientEndColor: String? = null,
        @Expose @SerializedName("designCategoryTextColor") var designCategoryTextColor: String? = null,
        @Expose @SerializedName("designCategoryStokeColor") var designCategoryStokeColor: String? = null,
        @Expose @SerializedName("designCategoryOuterTextColor") var designCategoryOuterTextColor: String? = null
        ) {

    companion object {
        /**
         * The table name is put straight into the SQL strings of getCount, getObjectById,
         * deleteObjectById and getLatestEntry.
         */
        val tableName = "AppDetail"
        /**
         * The key constants are the column names used by both the ContentValues writers and the
         * cursor reader, so renaming one changes both sides together.
         */
        val key_ID_Int_PrimaryKey = "ID"
        val key_Name_String = "Name"
        val key_PakcageName_String = "PakcageName"
        val key_DeveloperName_String = "DeveloperName"
        val key_Image_String = "Image"
        val key_AdMobActive_String = "AdMobActive"
        val key_IsActive_Boolean = "IsActive"
        val key_ValidDate_Date = "ValidDate"
        val key_VideoID_String = "VideoID"
        val key_AddDateTime_Date = "AddDateTime"
        val key_LastModifiedDate_Date = "LastModifiedDate"
        val key_AppCategoryID_Int = "AppCategoryID"
        val key_RedirectPackageName_String = "RedirectPackageName"
        val key_AlertMessage_String = "AlertMessage"
        val key_forceToDownlod_Boolean = "forceToDownlod"
        val key_designTitleBarColor_String = "designTitleBarColor"
        val key_designNotificationBar_String = "designNotificationBar"
        val key_designNaviGradientType_String = "designNaviGradientType"
        val key_designNaviGradientAngel_String = "designNaviGradientAngel"
        val key_designNaviGradientStartColor_String = "designNaviGradientStartColor"
        val key_designNaviGradientCenterColor_String = "designNaviGradientCenterColor"
        val key_designNaviGradientEndColor_String = "designNaviGradientEndColor"
        val key_designCategoryTextColor_String = "designCategoryTextColor"
        val key_designCategoryStokeColor_String = "designCategoryStokeColor"
        val key_designCategoryOuterTextColor_String = "designCategoryOuterTextColor"

        /**
         * This overload takes non-null values and always puts ID, so an ID of 0 is written as 0
         * instead of being left for the database to assign. It differs in this from the overload
         * that takes an object.
         */
        fun getCvForInsertion(ID: Int,
                              Name: String,
                              PakcageName: String,
                              DeveloperName: String,
                              Image: String,
                              AdMobActive: String,
                              IsActive: Boolean,
                              ValidDate: Date,
                              VideoID: String,
                              AddDateTime: Date,
                              LastModifiedDate: Date,
                              AppCategoryID: Int,
                              RedirectPackageName: String,
                              AlertMessage: String,
                              forceToDownlod: Boolean,
                              designTitleBarColor: String,
                              designNotificationBar: String,
                              designNaviGradientType: String,
                              designNaviGradientAngel: String,
                              designNaviGradientStartColor: String,
                              designNaviGradientCenterColor: String,
                              designNaviGradientEndColor: String,
                              designCategoryTextColor: String,
                              designCategoryStokeColor: String,
                              designCategoryOuterTextColor: String): ContentValues {

            val cvForInsertion = ContentValues()
            cvForInsertion.put(key_ID_Int_PrimaryKey, ID)
            cvForInsertion.put(key_Name_String, Name)
            cvForInsertion.put(key_PakcageName_String, PakcageName)
            cvForInsertion.put(key_DeveloperName_String, DeveloperName)
            cvForInsertion.put(key_Image_String, Image)
            cvForInsertion.put(key_AdMobActive_String, AdMobActive)
            // The Boolean is stored as given, and parseCursorForAllFields reads it back with
            // getInt and treats 0 as false and any other value as true.
            cvForInsertion.put(key_IsActive_Boolean, IsActive)
            // All three Date columns are written as the string that Setting.getDateTimeString
            // returns, and they are read back through Setting.getDateTime, so the two must stay
            // paired.
            cvForInsertion.put(key_ValidDate_Date, Setting.getDateTimeString(ValidDate))
            cvForInsertion.put(key_VideoID_String, VideoID)
            cvForInsertion.put(key_AddDateTime_Date, Setting.getDateTimeString(AddDateTime))
            cvForInsertion.put(key_LastModifiedDate_Date, Setting.getDateTimeString(LastModifiedDate))
            cvForInsertion.put(key_AppCategoryID_Int, AppCategoryID)
            cvForInsertion.put(key_RedirectPackageName_String, RedirectPackageName)
            cvForInsertion.put(key_AlertMessage_String, AlertMessage)
            cvForInsertion.put(key_forceToDownlod_Boolean, forceToDownlod)
            cvForInsertion.put(key_designTitleBarColor_String, designTitleBarColor)
            cvForInsertion.put(key_designNotificationBar_String, designNotificationBar)
            cvForInsertion.put(key_designNaviGradientType_String, designNaviGradientType)
            cvForInsertion.put(key_designNaviGradientAngel_String, designNaviGradientAngel)
            cvForInsertion.put(key_designNaviGradientStartColor_String, designNaviGradientStartColor)
            cvForInsertion.put(key_designNaviGradientCenterColor_String, designNaviGradientCenterColor)
            cvForInsertion.put(key_designNaviGradientEndColor_String, designNaviGradientEndColor)
            cvForInsertion.put(key_designCategoryTextColor_String, designCategoryTextColor)
            cvForInsertion.put(key_designCategoryStokeColor_String, designCategoryStokeColor)
            cvForInsertion.put(key_designCategoryOuterTextColor_String, designCategoryOuterTextColor)

            return cvForInsertion
        }

        /**
         * Builds the values from an object's properties. The nullable properties are passed to put
         * as they are, and the three dates go through Setting.getDateTimeString.
         */
        fun getCvForInsertion(obj: tblAppDetail): ContentValues {
            val cvForInsertion = ContentValues()
            val id = obj.ID
            // ID 0 means a new row; let the database assign the key
            if (id != 0)
                cvForInsertion.put(key_ID_Int_PrimaryKey, id)

            cvForInsertion.put(key_Name_String, obj.Name)
            cvForInsertion.put(key_PakcageName_String, obj.PakcageName)
            cvForInsertion.put(key_DeveloperName_String, obj.DeveloperName)
            cvForInsertion.put(key_Image_String, obj.Image)
            cvForInsertion.put(key_AdMobActive_String, obj.AdMobActive)
            cvForInsertion.put(key_IsActive_Boolean, obj.IsActive)
            cvForInsertion.put(key_ValidDate_Date, Setting.getDateTimeString(obj.ValidDate))
            cvForInsertion.put(key_VideoID_String, obj.VideoID)
            cvForInsertion.put(key_AddDateTime_Date, Setting.getDateTimeString(obj.AddDateTime))
            cvForInsertion.put(key_LastModifiedDate_Date, Setting.getDateTimeString(obj.LastModifiedDate))
            cvForInsertion.put(key_AppCategoryID_Int, obj.AppCategoryID)
            cvForInsertion.put(key_RedirectPackageName_String, obj.RedirectPackageName)
            cvForInsertion.put(key_AlertMessage_String, obj.AlertMessage)
            cvForInsertion.put(key_forceToDownlod_Boolean, obj.forceToDownlod)
            cvForInsertion.put(key_designTitleBarColor_String, obj.designTitleBarColor)
            cvForInsertion.put(key_designNotificationBar_String, obj.designNotificationBar)
            cvForInsertion.put(key_designNaviGradientType_String, obj.designNaviGradientType)
            cvForInsertion.put(key_designNaviGradientAngel_String, obj.designNaviGradientAngel)
            cvForInsertion.put(key_designNaviGradientStartColor_String, obj.designNaviGradientStartColor)
            cvForInsertion.put(key_designNaviGradientCenterColor_String, obj.designNaviGradientCenterColor)
            cvForInsertion.put(key_designNaviGradientEndColor_String, obj.designNaviGradientEndColor)
            cvForInsertion.put(key_designCategoryTextColor_String, obj.designCategoryTextColor)
            cvForInsertion.put(key_designCategoryStokeColor_String, obj.designCategoryStokeColor)
            cvForInsertion.put(key_designCategoryOuterTextColor_String, obj.designCategoryOuterTextColor)

            return cvForInsertion
        }

        /**
         * Opens a readable database just for this count and closes it in finally, so the database
         * is closed even if the query throws.
         */
        fun getCount(activity: Context, id: Int): Int {
            val sqld = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(sqld, id)
            } finally {
                sqld.close()
            }
        }

        /**
         * Returns the number of rows whose ID column equals id. It runs on a caller-supplied
         * database and leaves that database open, so it can be used inside the insert-or-update
         * transactions.
         */
        fun getCount(db: SQLiteDatabase, id: Int): Int {
            var icount: Int
            // id is an Int, so the interpolated text is only digits and an optional minus sign.
            val c = db.rawQuery("SELECT COUNT (*) FROM $tableName WHERE $key_ID_Int_PrimaryKey = $id", null)
            // A COUNT query always returns exactly one row, even when the table is empty, so
            // moveToFirst lands on a row and getInt(0) reads the count.
            c.moveToFirst()
            icount = c.getInt(0)
            c.close()
            return icount
        }

        /**
         * Each element gets its own transaction. If one insert throws, the exception leaves the
         * loop, that element is rolled back, and the elements before it stay committed.
         */
        fun insertOrUpdateArray(activity: Context, arr: List<tblAppDetail>) {

            val sqld = DataBaseAdapter.getDataBaseWritable(activity)

            for (ob in arr) {
                val cvForInsertion = getCvForInsertion(ob)

                sqld.beginTransaction()
                try {

                    // Example: an element with ID 7 that is already stored gets an UPDATE with
                    // WHERE ID = 7. An element with ID 0 has no ID in its ContentValues, so if no
                    // row has ID 0 it is inserted and the database picks the key.
                    if (getCount(sqld, ob.ID) > 0) {
                        // The ContentValues carry the same ID as the WHERE clause, so the update
                        // rewrites the other columns and leaves the key unchanged.
                        sqld.update(tableName, cvForInsertion, "$key_ID_Int_PrimaryKey = ${ob.ID}", null)
                    } else {
                        try {
                            sqld.insertOrThrow(tableName, null, cvForInsertion)
                        } catch (e: SQLiteException) {
                            // The exception is rethrown after printing, so
                            // setTransactionSuccessful is skipped and endTransaction in finally
                            // rolls the insert back.
                            e.printStackTrace()
                            throw e
                        }
                    }
                    sqld.setTransactionSuccessful()

                } finally {
                    sqld.endTransaction()
                }
            }

            sqld.close()
        }

        /**
         * Saves one object and returns a fresh copy read back from the table, not the object
         * passed in.
         */
        fun insertOrUpdateObject(activity: Context, obj: tblAppDetail): tblAppDetail {
            val sqld = DataBaseAdapter.getDataBaseWritable(activity)
            val cvForInsertion = getCvForInsertion(obj)
            // id starts as the object's own ID for the update case, and the insert branch replaces
            // it with the row ID that insertOrThrow returns.
            var id = obj.ID.toLong()

            sqld.beginTransaction()
            try {

                if (getCount(sqld, obj.ID) > 0) {
                    sqld.update(tableName, cvForInsertion, "$key_ID_Int_PrimaryKey = ${obj.ID}", null)
                } else {
                    try {
                        // Example: obj.ID is 0 and insertOrThrow returns 12, so the read-back
                        // below looks up ID 12. This relies on the returned row ID matching the ID
                        // column.
                        id = sqld.insertOrThrow(tableName, null, cvForInsertion)
                    } catch (e: SQLiteException) {
                        e.printStackTrace()
                        throw e
                    }
                }
                sqld.setTransactionSuccessful()
            } finally {
                sqld.endTransaction()
                // The database is closed here, before getObjectById opens its own connection for
                // the read-back.
                sqld.close()
            }

            // If no row with that ID can be read back, a NullPointerException is thrown, so
            // callers always get a non-null object or an exception.
            return getObjectById(activity, id.toInt()) ?: throw NullPointerException()
        }

        /**
         * Returns the first row whose ID column equals id, or null when none matches.
         */
        fun getObjectById(activity: Context, id: Int): tblAppDetail? {
            val sqld = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                // No setTransactionSuccessful is called in this method, so the transaction ends
                // without a commit. Only a select runs inside it.
                sqld.beginTransaction()
                try {
                    val cursor = sqld.rawQuery("select * from $tableName where $key_ID_Int_PrimaryKey = $id", null)
                    // parseCursorForAllFields closes the cursor, so it is not closed here.
                    return parseCursorForAllFields(cursor).firstOrNull()
                } finally {
                    sqld.endTransaction()
                }
            } finally {
                sqld.close()
            }
        }

        /**
         * Returns the number of rows deleted, boxed as Any. The result is 0 when no row has that
         * ID.
         */
        fun deleteObjectById(activity: Context, id: Int): Any {
            val sqld = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                sqld.beginTransaction()
                try {
                    // The delete is committed only when setTransactionSuccessful runs on the next
                    // line. The return inside the inner try still passes through both finally
                    // blocks.
                    val deleted = sqld.delete(tableName, "$key_ID_Int_PrimaryKey = $id", null)
                    sqld.setTransactionSuccessful()
                    return deleted
                } finally {
                    sqld.endTransaction()
                }
            } finally {
                sqld.close()
            }
        }

        /**
         * Runs the caller's SQL text unchanged with no bind arguments. The result must contain
         * every column that parseCursorForAllFields reads, because a missing column gives index -1
         * and only DeveloperName is guarded against that.
         */
        fun getListBySQL(activity: Context, sql: String): ArrayList<tblAppDetail> {
            var arr = ArrayList<tblAppDetail>()
            val sqld = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                sqld.beginTransaction()
                try {
                    val cursor = sqld.rawQuery(sql, null)
                    arr = parseCursorForAllFields(cursor)
                    sqld.setTransactionSuccessful()
                } finally {
                    sqld.endTransaction()
                }
            } finally {
                sqld.close()
            }
            return arr
        }

        /**
         * Turns every row of the cursor into a tblAppDetail and always closes the cursor, even
         * when a read throws. An empty cursor gives an empty list.
         */
        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblAppDetail> {
            val arr = ArrayList<tblAppDetail>()
            try {
                // A new cursor sits before its first row, so this first moveToNext moves it onto
                // row one. If the cursor has no rows, the loop is skipped.
                if (cursor.moveToNext()) {
                    while (!cursor.isAfterLast) {
                        val ob = tblAppDetail()

                        var id = cursor.getColumnIndex(key_ID_Int_PrimaryKey)
                        ob.ID = cursor.getInt(id)

                        id = cursor.getColumnIndex(key_Name_String)
                        ob.Name = cursor.getString(id)

                        id = cursor.getColumnIndex(key_PakcageName_String)
                        ob.PakcageName = cursor.getString(id)

                        // Only DeveloperName is read inside a try. If that column is absent or the
                        // read fails, the property stays null and parsing goes on; a failure in
                        // any other column aborts the whole parse.
                        try {
                            id = cursor.getColumnIndex(key_DeveloperName_String)
                            ob.DeveloperName = cursor.getString(id)
                        } catch (e: Exception) { }

                        id = cursor.getColumnIndex(key_Image_String)
                        ob.Image = cursor.getString(id)

                        id = cursor.getColumnIndex(key_AdMobActive_String)
                        ob.AdMobActive = cursor.getString(id)

                        id = cursor.getColumnIndex(key_IsActive_Boolean)
                        // Example: a stored 1 gives true, 0 gives false, and any other non-zero
                        // value also gives true.
                        ob.IsActive = if (cursor.getInt(id) == 0) false else true

                        id = cursor.getColumnIndex(key_ValidDate_Date)
                        // The text is turned back into a Date by Setting.getDateTime, the reverse
                        // of the getDateTimeString call used on write.
                        ob.ValidDate = Setting.getDateTime(cursor.getString(id))

                        id = cursor.getColumnIndex(key_VideoID_String)
                        ob.VideoID = cursor.getString(id)

                        id = cursor.getColumnIndex(key_AddDateTime_Date)
                        ob.AddDateTime = Setting.getDateTime(cursor.getString(id))

                        id = cursor.getColumnIndex(key_LastModifiedDate_Date)
                        ob.LastModifiedDate = Setting.getDateTime(cursor.getString(id))

                        id = cursor.getColumnIndex(key_AppCategoryID_Int)
                        // getInt always returns an Int, so after parsing AppCategoryID holds a
                        // number even though the property is nullable.
                        ob.AppCategoryID = cursor.getInt(id)

                        id = cursor.getColumnIndex(key_RedirectPackageName_String)
                        ob.RedirectPackageName = cursor.getString(id)

                        id = cursor.getColumnIndex(key_AlertMessage_String)
                        ob.AlertMessage = cursor.getString(id)

                        id = cursor.getColumnIndex(key_forceToDownlod_Boolean)
                        // This column uses the same 0-is-false rule as IsActive.
                        ob.forceToDownlod = if (cursor.getInt(id) == 0) false else true

                        id = cursor.getColumnIndex(key_designTitleBarColor_String)
                        ob.designTitleBarColor = cursor.getString(id)

                        id = cursor.getColumnIndex(key_designNotificationBar_String)
                        ob.designNotificationBar = cursor.getString(id)

                        id = cursor.getColumnIndex(key_designNaviGradientType_String)
                        ob.designNaviGradientType = cursor.getString(id)

                        id = cursor.getColumnIndex(key_designNaviGradientAngel_String)
                        ob.designNaviGradientAngel = cursor.getString(id)

                        id = cursor.getColumnIndex(key_designNaviGradientStartColor_String)
                        ob.designNaviGradientStartColor = cursor.getString(id)

                        id = cursor.getColumnIndex(key_designNaviGradientCenterColor_String)
                        ob.designNaviGradientCenterColor = cursor.getString(id)

                        id = cursor.getColumnIndex(key_designNaviGradientEndColor_String)
                        ob.designNaviGradientEndColor = cursor.getString(id)

                        id = cursor.getColumnIndex(key_designCategoryTextColor_String)
                        ob.designCategoryTextColor = cursor.getString(id)

                        id = cursor.getColumnIndex(key_designCategoryStokeColor_String)
                        ob.designCategoryStokeColor = cursor.getString(id)

                        id = cursor.getColumnIndex(key_designCategoryOuterTextColor_String)
                        ob.designCategoryOuterTextColor = cursor.getString(id)

                        arr.add(ob)
                        // Advancing past the last row leaves the cursor after the last row, which
                        // ends the while loop.
                        cursor.moveToNext()
                    }
                }
            } finally {
                cursor.close()
            }
            return arr
        }

        /**
         * Returns the row with the highest ID, or null when the table is empty. Rows that were not
         * given an ID are still ordered by the key the database assigned them.
         */
        fun getLatestEntry(activity: Context): tblAppDetail? {
            val sqld = DataBaseAdapter.getDataBaseReadable(activity)
            sqld.beginTransaction()
            val ob: tblAppDetail?
            try {
                // ORDER BY ID DESC with LIMIT 1 keeps at most one row, so the parsed list holds
                // zero or one element.
                val cursor = sqld.rawQuery("select * from $tableName ORDER BY $key_ID_Int_PrimaryKey DESC LIMIT 1", null)
                val arr = parseCursorForAllFields(cursor)
                ob = arr.firstOrNull()
                sqld.setTransactionSuccessful()
            } finally {
                sqld.endTransaction()
                sqld.close()
            }
            return ob
        }
    }
}
