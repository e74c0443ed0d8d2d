/*
 * Maps rows of the AppBannerLinkAppDetail SQLite table to a Gson-serializable data class and back.
 * The companion object holds the table and column names and the database helpers. Each helper that
 * takes a Context opens its own connection from DataBaseAdapter and closes it, and most wrap their
 * work in a transaction. Writes build ContentValues through getCvForInsertion, reads build objects
 * through parseCursorForAllFields, and dates pass through Setting's string conversion both ways.
 * insertOrUpdateObject chains a count check, an update or insert, and a fresh read by id.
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
 * An ID of 0 marks an object not yet stored: the object overload of getCvForInsertion leaves it
 * out, and the upsert helpers take the insert path unless a row with ID 0 exists. The other fields
 * are nullable and start null; parseCursorForAllFields sets each one after building an empty
 * object.
 */
data class tblAppBannerLinkAppDetail (
    @SerializedName("ID") var ID: Int = 0  , //P.K.
    @SerializedName("AppBannerID") var AppBannerID: Int? = null  ,
    @SerializedName("AppDetailID") var AppDetailID: Int? = null  ,
    @SerializedName("isActive") var isActive: Boolean? = null  ,
    @SerializedName("addDateTime") var addDateTime: Date? = null  ,
    @SerializedName("updateDateTime") var updateDateTime: Date? = null)
{


    /**
     * Holds the schema names and helpers, so they are called on the class itself without an
     * instance.
     */
    companion object {

        val tableName = "AppBannerLinkAppDetail"


        //region "KEYS"

        val key_ID_Int_PrimaryKey = "ID"
        /**
         * These names are shared by every query, ContentValues key and cursor lookup below, so
         * renaming one changes both the read and the write side.
         */
        val key_AppBannerID_Int = "AppBannerID"
        val key_AppDetailID_Int = "AppDetailID"
        val key_isActive_Boolean = "isActive"
        val key_addDateTime_Date = "addDateTime"
        val key_updateDateTime_Date = "updateDateTime"

        //endregion "KEYS"


        //////
        //region "Statements"


        // region "CVs" CONTENT VALUES

        fun getCvForInsertion(ID: Int, AppBannerID: Int, AppDetailID: Int, isActive: Boolean, addDateTime: Date, updateDateTime: Date): ContentValues {
            // Unlike the object overload, this one always writes ID, even when it is 0, and takes
            // a non-null value for every column.
            val cv = ContentValues()
            cv.put(key_ID_Int_PrimaryKey, ID)
            cv.put(key_AppBannerID_Int, AppBannerID)
            cv.put(key_AppDetailID_Int, AppDetailID)
            cv.put(key_isActive_Boolean, isActive)
            // Dates are stored as text from Setting.getDateTimeString and read back with
            // Setting.getDateTime, so the two formats must stay matched.
            cv.put(key_addDateTime_Date, Setting.getDateTimeString(addDateTime))
            cv.put(key_updateDateTime_Date, Setting.getDateTimeString(updateDateTime))
            return cv
        }

        // The primary key is only set when the object already has one
        fun getCvForInsertion(obj : tblAppBannerLinkAppDetail): ContentValues {
            val cv = ContentValues()
            if (obj.ID != 0)
                cv.put(key_ID_Int_PrimaryKey, obj.ID)
            cv.put(key_AppBannerID_Int, obj.AppBannerID)
            cv.put(key_AppDetailID_Int, obj.AppDetailID)
            cv.put(key_isActive_Boolean, obj.isActive)
            cv.put(key_addDateTime_Date, Setting.getDateTimeString(obj.addDateTime))
            cv.put(key_updateDateTime_Date, Setting.getDateTimeString(obj.updateDateTime))
            return cv
        }

        //endregion "CVs"


        //region "CountStatements"


        fun getCount(activity: Context,ID : Int) : Int
        {
            // Opens a readable connection only for this count and closes it in finally, even if
            // the query throws.
            var db= DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(db,ID)
            }
            finally {
                db.close()
            }
        }

        fun getCount(db:SQLiteDatabase,ID : Int) : Int
        {
            // The ID is an Int, so concatenating it puts only digits into the SQL. COUNT(*) always
            // returns exactly one row, so moveToFirst and getInt(0) are valid even when nothing
            // matches, giving 0.
            val query="SELECT COUNT (*) FROM "+ tableName +" WHERE "+ key_ID_Int_PrimaryKey +" = "+ID
            var cursor = db.rawQuery(query,null)
            cursor.moveToFirst()
            var count = cursor.getInt(0)
            cursor.close()
            return count
        }

        //endregion


        // region "Get Object Array from database by ID"

        fun insertOrUpdateArray(activity: Context, arr : List<tblAppBannerLinkAppDetail>)
        {
            var db= DataBaseAdapter.getDataBaseWritable(activity)
            // Each element gets its own transaction. If an insert throws partway through, the
            // earlier elements stay committed, only the failing one is rolled back, and the
            // exception leaves the loop.
            for(obj in arr)
            {
                var cv=getCvForInsertion(obj)
                db.beginTransaction()
                try {
                    // Example: an object with ID 7 that is already stored takes the update branch
                    // keyed on 7. An object with ID 0, whose ContentValues carry no ID, takes the
                    // insert branch when no row has ID 0.
                    if(getCount(db,obj.ID)>0)
                    {
                        db.update(
                                tableName,
                                cv,
                                key_ID_Int_PrimaryKey+" = "+obj.ID,
                                null
                        )
                    }
                    else
                    {
                        try {
                            db.insertOrThrow(
                                    tableName,
                                    null,
                                    cv
                            )
                        } catch (ex: SQLiteException) {
                            ex.printStackTrace()
                            // Rethrowing after logging skips setTransactionSuccessful, so
                            // endTransaction rolls this element back.
                            throw ex
                        }

                    }
                    db.setTransactionSuccessful()
                }
                finally {
                    db.endTransaction()
                }
            }
            db.close()
        }

        fun insertOrUpdateObject(activity: Context, obj : tblAppBannerLinkAppDetail): tblAppBannerLinkAppDetail {

            var db= DataBaseAdapter.getDataBaseWritable(activity)
            var cv=getCvForInsertion(obj)
            var id = 0L
            db.beginTransaction()
            try {
                if(getCount(db,obj.ID)>0)
                {
                    db.update(
                            tableName,
                            cv,
                            key_ID_Int_PrimaryKey+" = "+obj.ID,
                            null
                    )
                    // An update keeps the caller's ID. An insert gives back the new row id
                    // instead, and throws when the insert fails.
                    id = obj.ID.toLong()
                }
                else
                {
                    try {
                        // insertOrThrow returns the new row id, which is then used as the key for
                        // reading the row back.
                        id = db.insertOrThrow(
                                tableName,
                                null,
                                cv
                        )
                    } catch (ex: SQLiteException) {
                        ex.printStackTrace()
                        throw ex
                    }

                }
                db.setTransactionSuccessful()
            }
            finally {
                db.endTransaction()
                db.close()
            }
            // Reads the stored row back, so the caller gets the values as the database holds them.
            // The Long id is narrowed to Int, and the !! throws a NullPointerException when no row
            // with that ID is found.
            return getObjectById(activity, id.toInt())!!
        }

        fun getObjectById(activity: Context, Id : Int): tblAppBannerLinkAppDetail? {

            var db= DataBaseAdapter.getDataBaseReadable(activity)
            try {
                // The transaction is never marked successful, so endTransaction rolls it back.
                // That changes nothing here because the only work is a select.
                db.beginTransaction()
                try {
                    val selectQuery =
                            "select * from " + tableName + " where " + key_ID_Int_PrimaryKey + " = " + Id
                    val cursor = db.rawQuery(selectQuery, null)
                    // Returns null when no row matches, since the parsed list is then empty.
                    return parseCursorForAllFields(cursor).firstOrNull()
                } finally {
                    db.endTransaction()
                }
            }
            finally {
                db.close()
            }
        }

        fun deleteObjectById(activity: Context, Id: Int): Any {
            var db = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                db.beginTransaction()
                try {
                    // delete returns the number of rows removed, or 0 when the ID is absent. That
                    // Int is returned typed as Any, so callers must cast it.
                    val count = db.delete(
                            tableName,
                            key_ID_Int_PrimaryKey + " = " + Id,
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

        // endregion




        //region "Get ArrayLists from database"

        fun getListBySQL(activity: Context, query: String): ArrayList<tblAppBannerLinkAppDetail> {
            var listObjects = ArrayList<tblAppBannerLinkAppDetail>()
            var db= DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction()
                try {
                    // The caller's query runs exactly as given. It must select every column that
                    // parseCursorForAllFields looks up by name with getColumnIndex.
                    val cursor = db.rawQuery(query, null)
                    listObjects = parseCursorForAllFields(cursor)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
            finally {
                db.close()
            }
            return listObjects
        }

        fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblAppBannerLinkAppDetail> {
            var listObjects = ArrayList<tblAppBannerLinkAppDetail>()
            try {
                // A fresh cursor sits before the first row, so moveToNext lands on the first row,
                // or returns false for an empty result and leaves the list empty.
                if (cursor.moveToNext()) {
                    while (!cursor.isAfterLast) {
                        var objAppBannerLinkAppDetail = tblAppBannerLinkAppDetail()

                        objAppBannerLinkAppDetail.ID = cursor.getInt(cursor.getColumnIndex(key_ID_Int_PrimaryKey))
                        objAppBannerLinkAppDetail.AppBannerID = cursor.getInt(cursor.getColumnIndex(key_AppBannerID_Int))
                        objAppBannerLinkAppDetail.AppDetailID = cursor.getInt(cursor.getColumnIndex(key_AppDetailID_Int))
                        // isActive is written through ContentValues as a Boolean and read back as
                        // an integer. Any nonzero value, such as 1, gives true, and 0 gives false.
                        objAppBannerLinkAppDetail.isActive = (cursor.getInt(cursor.getColumnIndex(key_isActive_Boolean)) != 0)
                        objAppBannerLinkAppDetail.addDateTime = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_addDateTime_Date)))
                        objAppBannerLinkAppDetail.updateDateTime = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_updateDateTime_Date)))
                        listObjects.add(objAppBannerLinkAppDetail)
                        cursor.moveToNext()
                    }
                }
            } finally
            {
                // The cursor is closed here in every case, so callers hand it over and must not
                // use it afterwards.
                cursor.close()
            }
            return listObjects
        }



        //endregion


        //endregion "Statements"



    /////
    //region "Statments"

    fun getLatestEntry(activity: Context): tblAppBannerLinkAppDetail? {

        var db= DataBaseAdapter.getDataBaseReadable(activity)
        var latest: tblAppBannerLinkAppDetail? = null
        db.beginTransaction()
        try {
            val selectQuery =
                    "select * from " + tableName + " ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT 1"
            val cursor = db.rawQuery(selectQuery, null)
            latest = parseCursorForAllFields(cursor).firstOrNull()
            db.setTransactionSuccessful()

        } finally {
            db.endTransaction()
        }
        db.close()
        return latest

    }
    }

//endregion

}
