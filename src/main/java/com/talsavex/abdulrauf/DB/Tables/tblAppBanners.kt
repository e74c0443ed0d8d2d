/*
 * Stores app banner records in an SQLite table and reads them back as objects. Each public
 * function opens its own database through DataBaseAdapter and closes it before returning. Writes
 * go through getCvForInsertion, which turns fields into ContentValues and formats dates with
 * Setting.getDateTimeString. Reads go through parseCursorForAllFields, which builds one object per
 * row, reads boolean columns as integers and parses dates with Setting.getDateTime. The
 * insert-or-update functions check whether the ID exists with getCount, then update or insert
 * inside a transaction. The Gson SerializedName annotations let the same class be filled from JSON
 * whose keys match the field names.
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
 * One banner row. ID defaults to 0, which getCvForInsertion(obj) treats as unset; every other
 * field is nullable so a partly filled object can still be built.
 */
data class tblAppBanners
(
	@SerializedName("ID")
	var ID :Int = 0,
	@SerializedName("Image")
	var Image :String? = null,
	@SerializedName("IsUrdu")
	var IsUrdu :Boolean? = null,
	@SerializedName("Name")
	var Name :String? = null,
	@SerializedName("RedirectLink")
	var RedirectLink :String? = null,
	@SerializedName("IsActive")
	var IsActive :Boolean? = null,
	@SerializedName("AppPackageID")
	var AppPackageID :Int? = null,
	@SerializedName("AppPackageDetail")
	var AppPackageDetail :String? = null,
	@SerializedName("AddDateTime")
	var AddDateTime :Date? = null,
	@SerializedName("LastModifiedDate")
	var LastModifiedDate :Date? = null
)
{
    companion object
	{


		// Table and column names used by every SQL string and ContentValues key below; changing
		// one changes the column that every query and write uses.
		val tableName = "AppBanners"
		val key_ID_Int_PrimaryKey = "ID"
		val key_Image_String = "Image"
		val key_IsUrdu_Boolean = "IsUrdu"
		val key_Name_String = "Name"
		val key_RedirectLink_String = "RedirectLink"
		val key_IsActive_Boolean = "IsActive"
		val key_AppPackageID_Int = "AppPackageID"
		val key_AppPackageDetail_String = "AppPackageDetail"
		val key_AddDateTime_Date = "AddDateTime"
		val key_LastModifiedDate_Date = "LastModifiedDate"


		// Puts every column, including ID even when it is 0, unlike the object overload; both
		// dates must be non-null here.
		fun  getCvForInsertion(ID : Int, Image : String, IsUrdu : Boolean, Name : String, RedirectLink : String, IsActive : Boolean, AppPackageID : Int, AppPackageDetail : String, AddDateTime : Date, LastModifiedDate : Date ): ContentValues
        {
            val cv = ContentValues()
            cv.put (key_ID_Int_PrimaryKey,ID)
            cv.put (key_Image_String,Image)
            cv.put (key_IsUrdu_Boolean,IsUrdu)
            cv.put (key_Name_String,Name)
            cv.put (key_RedirectLink_String,RedirectLink)
            cv.put (key_IsActive_Boolean,IsActive)
            cv.put (key_AppPackageID_Int,AppPackageID)
            cv.put (key_AppPackageDetail_String,AppPackageDetail)
            // Dates are stored as text, and parseCursorForAllFields reads them back with
            // Setting.getDateTime, so the two Setting functions must agree on one format.
            cv.put (key_AddDateTime_Date,Setting.getDateTimeString(AddDateTime))
            cv.put (key_LastModifiedDate_Date,Setting.getDateTimeString(LastModifiedDate))
            return cv
        }

        fun  getCvForInsertion(obj : tblAppBanners  ): ContentValues
        {
            val cv = ContentValues()
            // An ID of 0 is left out so the database assigns one
            if (obj.ID!=0 )
                cv.put (key_ID_Int_PrimaryKey,obj.ID)
            cv.put (key_Image_String,obj.Image)
            cv.put (key_IsUrdu_Boolean,obj.IsUrdu)
            cv.put (key_Name_String,obj.Name)
            cv.put (key_RedirectLink_String,obj.RedirectLink)
            cv.put (key_IsActive_Boolean,obj.IsActive)
            cv.put (key_AppPackageID_Int,obj.AppPackageID)
            cv.put (key_AppPackageDetail_String,obj.AppPackageDetail)
            cv.put (key_AddDateTime_Date,Setting.getDateTimeString(obj.AddDateTime))
            cv.put (key_LastModifiedDate_Date,Setting.getDateTimeString(obj.LastModifiedDate))
            return cv
        }

        // Opens a readable database just for this count and closes it in finally, even when the
        // query throws.
        fun getCount(activity: Context , id : Int             ): Int
        {
            val dbr = DataBaseAdapter.getDataBaseReadable(activity)
            try
            {
                return getCount(dbr   , id   )
            }
            finally
            {
                dbr.close()
            }
        }

        fun getCount(db: SQLiteDatabase , id : Int             ): Int
        {
            // COUNT(*) always returns exactly one row, so moveToFirst succeeds and column 0 holds
            // the count, 0 when no row has the ID.
            var cursor = db.rawQuery("SELECT COUNT (*) FROM " + tableName + " WHERE " + key_ID_Int_PrimaryKey + " = "+id, null)
            cursor.moveToFirst()
            val count = cursor.getInt(0)
            cursor.close()
            return count
        }


		// Each element gets its own transaction. If an insert throws, the exception stops the
		// loop: earlier elements stay committed and the current one is rolled back.
		fun insertOrUpdateArray(activity : Context, arr:List<tblAppBanners>)
        {
            val db = DataBaseAdapter.getDataBaseWritable(activity)

            for (i in arr.indices)
            {
                val obj = arr[i]

                val cv = getCvForInsertion(obj)
                // The ContentValues are built before the transaction starts, so the transaction
                // only covers the existence check and the write.
                db.beginTransaction()

                try
                {
                    // The check and the write share one transaction. Example: obj.ID 7 with an
                    // existing row 7 becomes an update WHERE ID = 7; obj.ID 0 with no row 0
                    // becomes an insert that leaves the ID column out.
                    val rowExists = getCount(db   ,obj.ID  ) > 0
                    if (rowExists)
                    {
                        db.update(tableName , cv , key_ID_Int_PrimaryKey + " = " + obj.ID  , null)
                    }
                    else
                    {
                        try
                        {
                            // insertOrThrow raises SQLiteException instead of returning -1. It is
                            // printed and rethrown, so setTransactionSuccessful is skipped and
                            // endTransaction rolls back this element.
                            db.insertOrThrow(tableName , null, cv)
                        } catch (e: SQLiteException) {
                            e.printStackTrace()
                            throw e
                        }

                    }
                    db.setTransactionSuccessful()
                }
                finally{
                    db.endTransaction()
                }
            }
            db.close()
        }

		// Same update-or-insert logic for a single object. It returns the row as read back from
		// the table rather than the object that was passed in.
		fun insertOrUpdateObject(activity : Context, obj : tblAppBanners):tblAppBanners
        {
			val db = DataBaseAdapter.getDataBaseWritable(activity)
			val cv = getCvForInsertion   ( obj )
			var rowId = 0L
			db.beginTransaction()
			try
			{
				val rowExists = getCount   ( db ,obj.ID  ) > 0
				if (rowExists)
                {
					db.update(tableName , cv , key_ID_Int_PrimaryKey + " = " + obj.ID  , null)
					// For an update, the ID that getObjectById will look up is the object's own
					// ID. For an insert, it is the row ID returned by insertOrThrow.
					rowId = obj.ID.toLong()
				}
				else
                {
					try {
						rowId = db.insertOrThrow(tableName , null, cv)
					} catch (e: SQLiteException) {
						e.printStackTrace()
						throw e
					}
				}
				db.setTransactionSuccessful()
			}
			finally{
				db.endTransaction()
			}
			// Closed before getObjectById opens its own connection for the read-back.
			db.close()
			// The !! throws a NullPointerException when getObjectById finds no row with that ID.
			return getObjectById(activity , rowId.toInt())!!
		}


        // Returns the first row whose ID matches, or null when none does. parseCursorForAllFields
        // closes the cursor.
        fun getObjectById(activity: Context , id : Int): tblAppBanners?
        {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            try
            {
                db.beginTransaction()
                try
                {
                    val selectQuery = "select * from " + tableName + " where " + key_ID_Int_PrimaryKey + " = " + id
                    val c = db.rawQuery(selectQuery, null)
                    val list = parseCursorForAllFields(   c )
                    return if (list.size>0) list[0] else null

                }
                finally
                {
                    db.endTransaction()
                }
            }
            finally
            {
                db.close()
            }
        }

		// Returns the number of rows deleted, typed as Any: 0 when no row has the ID, otherwise
		// the count that db.delete reports.
		fun deleteObjectById(activity: Context , id : Int): Any
        {
			val db = DataBaseAdapter.getDataBaseWritable(activity)
			val  cnt: Int
			try
			{
				db.beginTransaction()
				try
				{
					cnt =  db.delete(tableName , key_ID_Int_PrimaryKey + " = " + id  , null)
					db.setTransactionSuccessful()
				}
				finally
				{
					db.endTransaction()
				}
			}
			finally
			{
				db.close()
			}
			return  cnt

		}

		// Runs the caller's SQL as given. Its result must include every column that
		// parseCursorForAllFields reads, because getColumnIndex returns -1 for a missing column
		// and the getter then fails.
		fun getListBySQL(activity : Context, sql:String):ArrayList<tblAppBanners>
        {
            val db = DataBaseAdapter.getDataBaseReadable(activity)
            var list = ArrayList<tblAppBanners>()
            try
            {
                db.beginTransaction()
                try
                {
                    val c = db.rawQuery(sql, null)
                    list = parseCursorForAllFields(c)
                    db.setTransactionSuccessful()
                }
                finally
                {
                    db.endTransaction()
                }
            }
            finally
            {
                db.close()
            }

            return list
        }

		// Builds one object per cursor row and always closes the cursor, so callers must not use
		// it afterwards.
		fun parseCursorForAllFields(c: Cursor) : ArrayList<tblAppBanners>
        {
            val list = ArrayList<tblAppBanners>()
            try
            {
                // From the initial position before the first row, moveToNext lands on the first
                // row. It returns false for an empty result, which leaves the list empty.
                if (c.moveToNext())
                {
                    while (!c.isAfterLast) {
                        val ins = tblAppBanners()

                         ins.ID = c.getInt(c.getColumnIndex(key_ID_Int_PrimaryKey))
                         ins.Image = c.getString(c.getColumnIndex(key_Image_String))
                         // Booleans are stored as integers, and any nonzero value reads as true.
                         ins.IsUrdu = c.getInt(c.getColumnIndex(key_IsUrdu_Boolean)) != 0
                         ins.Name = c.getString(c.getColumnIndex(key_Name_String))
                         ins.RedirectLink = c.getString(c.getColumnIndex(key_RedirectLink_String))
                         ins.IsActive = c.getInt(c.getColumnIndex(key_IsActive_Boolean)) != 0
                         ins.AppPackageID = c.getInt(c.getColumnIndex(key_AppPackageID_Int))
                         ins.AppPackageDetail = c.getString(c.getColumnIndex(key_AppPackageDetail_String))
                         ins.AddDateTime = Setting.getDateTime(c.getString(c.getColumnIndex(key_AddDateTime_Date)))
                         ins.LastModifiedDate = Setting.getDateTime(c.getString(c.getColumnIndex(key_LastModifiedDate_Date)))
                        list.add(ins)
                        c.moveToNext()
                    }
                }
            }
            finally
            {
                c.close()
            }
            return list
        }

        // Returns the row with the highest ID, or null for an empty table. Example: with IDs 3, 9
        // and 5, DESC LIMIT 1 returns the row with ID 9.
        fun getLatestEntry(activity: Context): tblAppBanners?
        {

            val db = DataBaseAdapter.getDataBaseReadable(activity)
            db.beginTransaction()
            var latest: tblAppBanners? = null
            try
            {
                val selectQuery = "select * from " + tableName + " ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT 1"
                var c = db.rawQuery(selectQuery, null)
                val list = parseCursorForAllFields(c)
                latest = if (list.size > 0)
                {   list[0]
                }
                else
                {   null
                }
                db.setTransactionSuccessful()
            }
            finally
            {
                db.endTransaction()
            }
            db.close()
            return  latest
        }
	}
}
