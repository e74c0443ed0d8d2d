/*
 * Maps the AppCategory SQLite table to a Gson-serializable data class and gives it its read and
 * write helpers. getCvForInsertion turns a row into ContentValues. The insertOrUpdate methods call
 * getCount to choose between an update and an insert. Every read passes its cursor through
 * parseCursorForAllFields. Each method that takes a Context opens and closes its own connection
 * through DataBaseAdapter. The SQLiteDatabase overload of getCount reuses the caller's connection,
 * so it can run inside the caller's transaction.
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
 * Every property has a default, so parseCursorForAllFields can build an empty instance and then
 * fill it column by column; the serialized names equal the column names.
 */
data class tblAppCategory(
    @SerializedName("AppCategoryID") var AppCategoryID:Int = 0,
    @SerializedName("Name") var Name:String? = null,
    @SerializedName("AddDateTime") var AddDateTime:Date? = null,
    @SerializedName("LastModified") var LastModified:Date? = null,
    @SerializedName("isActive") var isActive:Boolean? = null,
    @SerializedName("YoutubeAPI") var YoutubeAPI:String? = null
){
    /**
     * These column-name constants are shared by the ContentValues builders, the hand-built SQL
     * strings and the cursor lookups, so renaming a column means changing only its constant.
     */
    companion object{
        val tableName                      : String = "AppCategory"
        val key_AppCategoryID_Int_PrimaryKey       = "AppCategoryID"
        val key_Name_String                        = "Name"
        val key_AddDateTime_Date                   = "AddDateTime"
        val key_LastModified_Date                  = "LastModified"
        val key_isActive_Boolean                   = "isActive"
        val key_YoutubeAPI_String                  = "YoutubeAPI"



        /**
         * An AppCategoryID of 0 counts as unset and is left out of the values; every other field
         * is always put, nulls included, and the dates go in as strings from
         * Setting.getDateTimeString.
         */
        fun getCvForInsertion(obj: tblAppCategory): ContentValues {
            val cv = ContentValues()
            if (obj.AppCategoryID!=0)cv.put(key_AppCategoryID_Int_PrimaryKey,obj.AppCategoryID )
            cv.put(key_Name_String,obj.Name )
            cv.put(key_AddDateTime_Date,Setting.getDateTimeString(obj.AddDateTime) )
            cv.put(key_LastModified_Date,Setting.getDateTimeString(obj.LastModified) )
            cv.put(key_isActive_Boolean,obj.isActive )
            cv.put(key_YoutubeAPI_String,obj.YoutubeAPI )
            return cv
        }

        /**
         * Unlike the object overload, this one always puts the ID, even when it is 0.
         */
        fun getCvForInsertion(appCategoryID :Int, name :String, addDateTime :Date, lastModified :Date, isActive :Boolean, youtubeAPI :String): ContentValues {
            val cv = ContentValues()
            cv.put(key_AppCategoryID_Int_PrimaryKey,appCategoryID )
            cv.put(key_Name_String,name )
            cv.put(key_AddDateTime_Date,Setting.getDateTimeString(addDateTime) )
            cv.put(key_LastModified_Date,Setting.getDateTimeString(lastModified) )
            cv.put(key_isActive_Boolean,isActive )
            cv.put(key_YoutubeAPI_String,youtubeAPI )
            return cv
        }

        /**
         * The finally block closes the readable connection even when the query throws.
         */
        fun getCount(activity: Context, id:Int): Int {
            var db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                return getCount(db, id)
            } finally {
                db.close()
            }
        }

        /**
         * COUNT always returns exactly one row, so moveToFirst and getInt(0) are valid even when
         * no row matches; the result is then 0.
         */
        fun getCount(db:SQLiteDatabase, id:Int): Int {
            val query ="SELECT COUNT (*) FROM " + tableName + " WHERE "+key_AppCategoryID_Int_PrimaryKey+" = "+id;
            val mcursor: Cursor = db.rawQuery(query,null)

            mcursor.moveToFirst();
            val  count:Int = mcursor.getInt(0);
            mcursor.close()
            return count
        }

        /**
         * Each model runs in its own transaction, so a failure affects only one model. For
         * example, if the second of three models fails to insert, the first stays committed, the
         * second rolls back, and the rethrown exception stops the loop before the third.
         */
        fun insertOrUpdateArray(activity: Context, arr:List<tblAppCategory>){
            var db = DataBaseAdapter.getDataBaseWritable(activity)
            for(model in arr) {
                var cv= getCvForInsertion(model)
                db.beginTransaction()
                try {
                    // Passing db keeps the existence check on the same connection and inside the
                    // open transaction.
                    val count =  getCount(db, model.AppCategoryID)

                    if(count>0){
                        db.update(tableName, cv, key_AppCategoryID_Int_PrimaryKey+" = "+model.AppCategoryID, null)
                    }else {
                        try {
                            db.insertOrThrow(tableName, null, cv)
                        } catch (e: SQLiteException) {
                            e.printStackTrace();
                            throw e;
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
         * Returns the row as read back after the write. After an update the lookup uses the
         * object's own ID; after an insert it uses the row id returned by insertOrThrow. For
         * example, an object with ID 0 and no row 0 is inserted, then fetched by that new row id.
         */
        fun insertOrUpdateObject(activity: Context, obj:tblAppCategory):tblAppCategory{
            var db = DataBaseAdapter.getDataBaseWritable(activity)
            var cv= getCvForInsertion(obj)
            var id:Long = 0L
            db.beginTransaction()
            try {
                val count =  getCount(db, obj.AppCategoryID)
                if(count>0){
                    db.update(tableName, cv, key_AppCategoryID_Int_PrimaryKey+" = "+obj.AppCategoryID, null)
                    id = obj.AppCategoryID.toLong()
                }else {
                    try {
                        id = db.insertOrThrow(tableName, null, cv)
                    } catch (e: SQLiteException) {
                        e.printStackTrace();
                        throw e;
                    }
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            db.close()
            // A failed insert has thrown above; the read opens its own connection because db is
            // already closed.
            return getObjectById(activity,id.toInt())!!
        }

        /**
         * The transaction is never marked successful; it only wraps the read, so endTransaction
         * ends it without committing anything. Returns null when no row has this ID.
         */
        fun getObjectById(activity:Context, id : Int):tblAppCategory? {
            var db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction();
                try {
                    var cursor = db.rawQuery("select * from "+ tableName +" where "+key_AppCategoryID_Int_PrimaryKey+" = "+id,null);
                    return parseCursorForAllFields(cursor).firstOrNull();
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.close();
            }
        }

        /**
         * Returns the count of deleted rows as an Int boxed in Any?, which is 0 when nothing
         * matched.
         */
        fun deleteObjectById(activity: Context, id:Int):Any?{
            var db = DataBaseAdapter.getDataBaseWritable(activity)
            try {
                db.beginTransaction();
                try {
                    val deleted = db.delete(tableName, key_AppCategoryID_Int_PrimaryKey+" = "+id, null);
                    db.setTransactionSuccessful()
                    return deleted
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.close();
            }
        }

        /**
         * Runs the caller's SQL unchanged. The result must carry all six columns under these
         * names, because parseCursorForAllFields looks up each one by name.
         */
        fun getListBySQL(activity: Context, sql:String): ArrayList<tblAppCategory> {
            var arrayList=ArrayList<tblAppCategory>()
            var db = DataBaseAdapter.getDataBaseReadable(activity)
            try {
                db.beginTransaction();
                try {
                    var cursor = db.rawQuery(sql,null);
                    arrayList = parseCursorForAllFields(cursor)
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction();
                }
            } finally {
                db.close();
            }
            return arrayList
        }

        /**
         * An empty cursor yields an empty list. The first moveToNext on a fresh cursor lands on
         * row one, and the finally block closes the cursor even if parsing throws.
         */
        fun parseCursorForAllFields(cursor:Cursor) : ArrayList<tblAppCategory> {
            var list = arrayListOf<tblAppCategory>()
            try {
                if(cursor.moveToNext()) {
                    while (!cursor.isAfterLast()) {
				        val model = tblAppCategory()
                        model.AppCategoryID=  cursor.getInt(cursor.getColumnIndex(key_AppCategoryID_Int_PrimaryKey))
                        model.Name=  cursor.getString(cursor.getColumnIndex(key_Name_String))
                        // Dates come back as strings and go through Setting.getDateTime, the
                        // counterpart of the getDateTimeString call used on write.
                        model.AddDateTime=  Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_AddDateTime_Date)))
                        model.LastModified=  Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_LastModified_Date)))
                        // isActive is read as an integer: 0 gives false and any other value gives
                        // true.
                        model.isActive= cursor.getInt(cursor.getColumnIndex(key_isActive_Boolean)) !=0
                        model.YoutubeAPI=  cursor.getString(cursor.getColumnIndex(key_YoutubeAPI_String))
                        list.add(model)
                        cursor.moveToNext()
                    }
                }
            } finally {
                cursor.close()
            }
            return list
        }

        /**
         * The row with the highest AppCategoryID is treated as the latest. LIMIT 1 returns at most
         * one row, and an empty table gives null.
         */
        fun getLatestEntry(activity: Context): tblAppCategory? {
            var db = DataBaseAdapter.getDataBaseReadable(activity)
            db.beginTransaction();
            var result: tblAppCategory?
            try {
                var cursor = db.rawQuery("select * from "+ tableName +" ORDER BY "+key_AppCategoryID_Int_PrimaryKey+" DESC LIMIT 1",null);
                result = parseCursorForAllFields(cursor).firstOrNull();
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction();
            }
            db.close();
            return result
        }

    }

}
