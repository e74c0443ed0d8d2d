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
 * Row model for the MoreApp table. The SerializedName keys equal the column names, so the same
 * names serve JSON and SQL.
 */
data class tblMoreApp(
        @SerializedName("MoreAppID") var ID: Int = 0,
        @SerializedName("Name") var Name: String? = null,
        @SerializedName("DevelperName") var DevelperName: String? = null,
        @SerializedName("IsActive") var IsActive: Boolean? = null,
        @SerializedName("AddDate") var AddDate: Date? = null,
        @SerializedName("LastModified") var LastModified: Date? = null) {

      companion object {
            //region Table Name and Fields constants
            /**
             * A constant for the table name
             */
            val tableName = "MoreApp"

            /**
             * A constant for the field
             */
            val key_ID_Int_PrimaryKey = "MoreAppID"

            /**
             * A constant for the field
             */
            val key_Name_String = "Name"

            /**
             * A constant for the field
             */
            val key_DevelperName_String = "DevelperName"

            /**
             * A constant for the field
             */
            val key_IsActive_Boolean = "IsActive"

            /**
             * A constant for the field
             */
            val key_AddDate_Date = "AddDate"

            /**
             * A constant for the field
             */
            val key_LastModified_Date = "LastModified"

            //endregion constants

            /**
             * return contentvalues which we can insert or update
             *
             * @param MoreAppID           int field
             * @param Name                String field
             * @param DevelperName        String field
             * @param IsActive            Boolean field
             * @param AddDate             Date field
             * @param LastModified        Date field
             * @return ContentValues
             */
            fun getCvForInsertion(
                    MoreAppID: Int,
                    Name: String,
                    DevelperName: String,
                    IsActive: Boolean,
                    AddDate: Date,
                    LastModified: Date): ContentValues {

                  val cv = ContentValues()
                  cv.put(key_ID_Int_PrimaryKey, MoreAppID)
                  cv.put(key_Name_String, Name)
                  cv.put(key_DevelperName_String, DevelperName)
                  cv.put(key_IsActive_Boolean, IsActive)
                  // Dates are stored as text in the format of Setting.getDateTimeString.
                  cv.put(key_AddDate_Date, Setting.getDateTimeString(AddDate))
                  cv.put(key_LastModified_Date, Setting.getDateTimeString(LastModified))

                  return cv
            }

            /**
             * return contentvalues specific to object which we can insert or update
             *
             * @param obj
             * tblMoreApp object from which we need cv
             * @return ContentValues
             */
            fun getCvForInsertion(obj: tblMoreApp): ContentValues {
                  // Null fields are put as SQL NULL. An ID of 0 is left out so the database
                  // assigns one.
                  val cv = ContentValues()
                  if (obj.ID != 0) cv.put(key_ID_Int_PrimaryKey, obj.ID)
                  cv.put(key_Name_String, obj.Name)
                  cv.put(key_DevelperName_String, obj.DevelperName)
                  cv.put(key_IsActive_Boolean, obj.IsActive)
                  cv.put(key_AddDate_Date, Setting.getDateTimeString(obj.AddDate))
                  cv.put(key_LastModified_Date, Setting.getDateTimeString(obj.LastModified))

                  return cv
            }

            /**
             * Returns no. of entries with this value of Primary Key. safe function to
             * use
             *
             * @param activity
             * The Context or Activity
             * @param id
             * Primary key value to count
             * @return Count
             */
            fun getCount(activity: Context, id: Int): Int {
                  // This overload opens and closes its own database. The SQLiteDatabase overload
                  // leaves the caller's handle open.
                  val db = DataBaseAdapter.getDataBaseReadable(activity)
                  try {
                        val c = getCount(db, id)
                        return c
                  } finally {
                        db.close()
                  }
            }

            /**
             * Returns no. of entries with this value of Primary Key
             *
             * @param db
             * Readable DataBase
             * @param id
             * Primary key value to count
             * @return Count
             */
            fun getCount(db: SQLiteDatabase, id: Int): Int {
                  // COUNT always yields exactly one row, so moveToFirst succeeds and the result is
                  // 0 when the ID is absent.
                  val cursor = db.rawQuery("SELECT COUNT (*) FROM " + tableName + " WHERE " + key_ID_Int_PrimaryKey + " = " + id, null)
                  cursor.moveToFirst()
                  val count = cursor.getInt(0)
                  cursor.close()
                  return count
            }

            /**
             * Iterates through a list of tblMoreApp objects and inserts or updates them all in the database
             *
             * @param activity
             * - the context of the activity
             * @param arr
             * - the list of tblMoreApp objects
             */
            fun insertOrUpdateArray(activity: Context, arr: List<tblMoreApp>) {
                  // take a writeable copy of the database
                  val db = DataBaseAdapter.getDataBaseWritable(activity)

                  for (ja_tblMoreApp in arr) {
                        val cv = tblMoreApp.getCvForInsertion(ja_tblMoreApp)
                        // Each element gets its own transaction. If one throws, the loop stops and
                        // earlier elements stay committed.
                        db.beginTransaction()
                        try {
                              // The count and the write share one transaction, so the existence
                              // check and the update or insert happen together.
                              if (tblMoreApp.getCount(db, ja_tblMoreApp.ID) > 0) {
                                    db.update(tableName, cv, key_ID_Int_PrimaryKey + " = " + ja_tblMoreApp.ID, null)//returns number of rows affected
                              } else {
                                    db.insertOrThrow(tableName, null, cv)//returns new rowID. On error throws
                              }
                              db.setTransactionSuccessful()
                        } finally {
                              db.endTransaction()
                        }
                  }
                  db.close()
            }

            /**
             * Inserts or updates a single object in the database and returns it as stored
             *
             * @param activity
             * - the context of the activity
             * @param obj
             * - the tblMoreApp object to store
             */
            fun insertOrUpdateObject(activity: Context, obj: tblMoreApp): tblMoreApp {
                  // take a writeable copy of the database
                  val db = DataBaseAdapter.getDataBaseWritable(activity)

                  var id: Long
                  val cv = tblMoreApp.getCvForInsertion(obj)
                  db.beginTransaction()
                  try {
                        if (tblMoreApp.getCount(db, obj.ID) > 0) {
                              db.update(tableName, cv, key_ID_Int_PrimaryKey + " = " + obj.ID, null)
                              // The update path keeps the caller's ID, because update returns a
                              // row count rather than an id.
                              id = obj.ID.toLong()
                        } else {
                              // The returned row id is used as the key for the read-back, so this
                              // relies on it matching the MoreAppID column.
                              id = db.insertOrThrow(tableName, null, cv)//returns new rowID. On error throws
                        }
                        db.setTransactionSuccessful()
                  } finally {
                        db.endTransaction()
                  }

                  db.close()
                  // The row is read back in a fresh database handle. If no row has that ID the
                  // lookup gives null and this throws NullPointerException.
                  return getObjectById(activity, id.toInt()) ?: throw NullPointerException()
            }

            /**
             * retreival of Object by primary key value. SafeFunction
             *
             * @param activity
             * **            : the context of activity whose class is asking for this object
             * @param id
             * **            : Primary key value of object
             * @return Object, or null if there is none
             */
            fun getObjectById(activity: Context, id: Int): tblMoreApp? {
                  var obj: tblMoreApp? = null
                  val db = DataBaseAdapter.getDataBaseReadable(activity)
                  try {
                        // transactional safe code used
                        db.beginTransaction()
                        try {
                              val cursor = db.rawQuery("select * from " + tableName + " where " + key_ID_Int_PrimaryKey + " = " + id, null )
                              // Convert the cursor result to an ArrayList of tblMoreApp
                              // objects
                              obj = parseCursorForAllFields(cursor).firstOrNull()
                        } finally {
                              db.endTransaction()
                        }
                  } finally {
                        db.close()
                  }
                  return obj
            }

            /**
             * delete entries using primary key code
             *
             * @param activity
             * The context of activity asking for this
             * @param id
             * Primary key value of object
             * @return Number of Entries deleted
             */
            fun deleteObjectById(activity: Context, id: Int): Any? {
                  var rowsAffected: Any? = null
                  val db = DataBaseAdapter.getDataBaseWritable(activity)
                  try {
                        // transactional safe code used
                        db.beginTransaction()
                        try {
                              // The ID is built into the where clause, so deleting an ID that is
                              // absent returns 0.
                              rowsAffected = db.delete(tableName, key_ID_Int_PrimaryKey + " = " + id, null)
                              db.setTransactionSuccessful()
                        } finally {
                              db.endTransaction()
                        }
                  } finally {
                        db.close()
                  }
                  // Holds the Int row count from delete. If delete throws, the exception
                  // propagates instead of returning null.
                  return rowsAffected
            }

            /**
             * Given a string SQL, this returns a list of all tblMoreApp objects
             * corresponding to that SQL.
             *
             * @param activity - the context of the activity asking for this
             * @param sql - the SQL for example "SELECT * FROM tableName WHERE columnName = value"
             * @return ArrayList of class objects corresponding to the passed SQL
             */
            fun getListBySQL(activity: Context, sql: String): ArrayList<tblMoreApp> {
                  var arr_obj = ArrayList<tblMoreApp>()
                  val db = DataBaseAdapter.getDataBaseReadable(activity)
                  try {
                        db.beginTransaction()
                        try {
                              // The SQL runs as given, with no bound arguments. Its result must
                              // hold every column this class reads.
                              val cursor = db.rawQuery(sql, null )
                              // Convert the cursor result to an ArrayList of tblMoreApp
                              // objects
                              arr_obj = parseCursorForAllFields(cursor)
                              db.setTransactionSuccessful()
                        } finally {
                              db.endTransaction()
                        }
                  } finally {
                        db.close()
                  }
                  return arr_obj
            }

            /**
             * Given an SQLiteCursor, return an ArrayList of the corresponding
             * tblMoreApp objects from that cursor
             *
             * @param cursor
             * - such that cursor is returned by a query for all the fields
             * @return ArrayList of tblMoreApp objects corresponding to the fields of
             * the cursor
             */
            fun parseCursorForAllFields(cursor: Cursor): ArrayList<tblMoreApp> {
                  val listData = ArrayList<tblMoreApp>()
                  var obj: tblMoreApp
                  try {
                        // The cursor starts before the first row, so this moves to row one. An
                        // empty result skips the loop and returns an empty list.
                        if (cursor.moveToNext()) {// Iterate through the cursor
                              while (!cursor.isAfterLast()) {
                                    obj = tblMoreApp()
                                    // getColumnIndex returns -1 when a column is absent, so the
                                    // query must return every column named in the companion
                                    // constants.
                                    obj.ID = cursor.getInt(cursor.getColumnIndex(key_ID_Int_PrimaryKey))
                                    obj.Name = cursor.getString(cursor.getColumnIndex(key_Name_String))
                                    obj.DevelperName = cursor.getString(cursor.getColumnIndex(key_DevelperName_String))
                                    // Any nonzero value reads as true and only 0 reads as false.
                                    // This matches the Boolean stored by getCvForInsertion.
                                    obj.IsActive = if (cursor.getInt(cursor.getColumnIndex(key_IsActive_Boolean)) == 0) false else true
                                    // Dates are stored as strings made by
                                    // Setting.getDateTimeString, so that writer and
                                    // Setting.getDateTime must use the same format.
                                    obj.AddDate = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_AddDate_Date)))
                                    obj.LastModified = Setting.getDateTime(cursor.getString(cursor.getColumnIndex(key_LastModified_Date)))
                                    listData.add(obj)
                                    cursor.moveToNext()
                              }
                        }
                  } finally {
                        // The cursor is always closed here, even if parsing throws, so callers
                        // must not use it after this call.
                        cursor.close()
                  }
                  return listData
            }

            /**
             * Gets the most recent entry, which is the one with the highest ID
             *
             * @param activity - the context of the activity
             * @return tblMoreApp object - the latest one, or null if the table is empty
             */
            fun getLatestEntry(activity: Context): tblMoreApp? {
                  var obj: tblMoreApp? = null
                  val db = DataBaseAdapter.getDataBaseReadable(activity)

                  db.beginTransaction()
                  try {
                        // Latest means highest MoreAppID, not the newest AddDate or LastModified.
                        // An empty table gives null.
                        val cursor = db.rawQuery("select * from " + tableName + " ORDER BY " + key_ID_Int_PrimaryKey + " DESC LIMIT 1", null)//the latest entry is in 1st row
                        // Convert the cursor result to an ArrayList of tblMoreApp objects
                        obj = parseCursorForAllFields(cursor).firstOrNull()
                        db.setTransactionSuccessful()
                  } finally {
                        db.endTransaction()
                  }
                  db.close()
                  return obj
            }
      }
}
