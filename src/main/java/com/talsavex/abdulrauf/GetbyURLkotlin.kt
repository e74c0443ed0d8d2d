/*
 * Downloads a JSON document over HTTP and mirrors its sections into local SQLite tables, then
 * records a sync entry. fetchUrl reads the whole body into a string, and parseObject reads the
 * optional top-level sections and hands each one to an insertOrUpdate function. Each of those
 * builds ContentValues through a matching getCV function, then updates the row with the same ID or
 * inserts a new one. Categories carry nested image arrays that are written the same way after
 * their category row. The SQLiteDatabase passed in is closed at the end of parseObject, so each
 * fetchUrl call uses up the handle it is given.
 */
package com.talsavex.abdulrauf

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.util.Log

import com.talsavex.abdulrauf.DB.Tables.tblAppAds
import com.talsavex.abdulrauf.DB.Tables.tblAppBanners
import com.talsavex.abdulrauf.DB.Tables.tblAppDetail
import com.talsavex.abdulrauf.DB.Tables.tblCategory
import com.talsavex.abdulrauf.DB.Tables.tblCategoryTypes
import com.talsavex.abdulrauf.DB.Tables.tblImages
import com.talsavex.abdulrauf.DB.Tables.tblMoreApp
import com.talsavex.abdulrauf.DB.Tables.tblSync
import com.talsavex.abdulrauf.models.MainResponse
import com.talsavex.abdulrauf.utils.Setting

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class getbyURLkotlin {


    companion object {
        /**
         * Returns the body of a GET on url as a string. Failures inside the try are printed and
         * leave the empty string. The URL constructor and openConnection run before the try, so a
         * malformed URL or a failure to open the connection is thrown to the caller rather than
         * caught.
         */
        fun getResponse(url:String): String? {
            val mUrl: URL = URL(url)
            // Starts as the empty string, so any caught failure returns "" to the caller rather
            // than null.
            var strResponce:String?= ""
            val urlConnection = mUrl.openConnection() as HttpURLConnection
            try {
                // HttpURLConnection.getInputStream throws for HTTP error statuses, such as 404, so
                // those responses end in the catch and return "". The BufferedInputStream keeps
                // readStream's byte-at-a-time reads from each going to the socket.
                val `in` = BufferedInputStream(urlConnection.getInputStream())
                strResponce =  readStream(`in`)
                // the query carries the credentials, so it is left out of the log
                Log.e("url",mUrl.toString().substringBefore('?'))
                Log.e("responce",strResponce)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // Runs after success and after failure alike, so the connection is released
                // whichever way the try ends.
                urlConnection.disconnect()
            }
            return strResponce
        }
    }



}

/**
 * Unlike getResponse, this catches nothing: connection errors, JSON errors and database errors all
 * reach the caller. readStream turns a read failure into "", and JSONObject("") then throws a
 * JSONException from parseObject, so a broken body fails the call instead of writing nothing. The
 * db handle is closed inside parseObject on success.
 */
fun fetchUrl(url: String, db: SQLiteDatabase, context: Context): MainResponse? {
    val connection = URL(url).openConnection() as HttpURLConnection
    val json = try {
        val inputStream: InputStream = BufferedInputStream(connection.getInputStream())
        readStream(inputStream)
    } finally {
        connection.disconnect()
    }
    return parseObject(json, db, context)
}

/**
 * Reads eight top-level keys and writes them in a fixed order: app detail, categories with their
 * images, category types, banners, more apps, the single ad, then the ad list. A JSONException
 * from the JSONObject constructor or from a wrongly typed section is thrown before any table is
 * touched, because all keys are read before the first write.
 */
@Throws(JSONException::class)
private fun parseObject(responce: String, db: SQLiteDatabase, con: Context): MainResponse? {
    val allResponse = MainResponse()
    val obj = JSONObject(responce)
    // isNull is true for a missing key and for a JSON null, so an absent section becomes null and
    // is skipped below instead of throwing. A key that is present but holds the wrong type, such
    // as a string where an array is expected, still throws a JSONException here.
    val objAppPackageDetail: JSONObject? =
        if (obj.isNull("AppPackageDetail")) null else obj.getJSONObject("AppPackageDetail")
    val listCategory: JSONArray? =
        if (obj.isNull("ListCategory")) null else obj.getJSONArray("ListCategory")
    val listCategoryType: JSONArray? =
        if (obj.isNull("ListCategoryType")) null else obj.getJSONArray("ListCategoryType")
    val listAppBanner: JSONArray? =
        if (obj.isNull("ListAppBanner")) null else obj.getJSONArray("ListAppBanner")
    val moreApps: JSONArray? =
        if (obj.isNull("MoreApp")) null else obj.getJSONArray("MoreApp")
    val appAd: JSONObject? =
        if (obj.isNull("AppAd")) null else obj.getJSONObject("AppAd")
    val appAds: JSONArray? =
        if (obj.isNull("AppAds")) null else obj.getJSONArray("AppAds")
    // May be null when the server omits the value; it is passed to Setting.getDateTimeWebfromJson
    // unchanged in that case.
    val dateTime: String? =
        if (obj.isNull("ClientRequestDateTime")) null else obj.getString("ClientRequestDateTime")
    // Each section is written only when present, so a response that carries only some sections
    // leaves the other tables as they were.
    if (objAppPackageDetail != null) {
        insertOrUpdateAppDetail(objAppPackageDetail, db)
    }
    if (listCategory != null) {
        insertOrUpdateListCategory(listCategory, db)
    }
    if (listCategoryType != null) {
        insertOrUpdateListCategoryType(listCategoryType, db)
    }
    if (listAppBanner != null) {
        insertOrUpdateAppBanner(listAppBanner, db)
    }
    if (moreApps != null) {
        insertOrUpdateMoreApp(moreApps, db)
    }
    if (appAd != null) {
        insertOrUpdateAppAd(appAd, db)
    }
    if (appAds != null) {
        insertOrUpdateAppAds(appAds, db)
    }
    // The converted server time becomes the SyncDate in both branches below; only IsFirstSync
    // differs between them.
    val dateTimeWebfromJson = Setting.getDateTimeWebfromJson(dateTime)
    val latestSync = tblSync.getLatestEntry(con)
    // A new sync object is filled here and handed to tblSync.insertOrUpdateObject once the branch
    // below has set its fields.
    val sync = tblSync()
    val isAppRunningFirstTimePref = Setting.getIsAppRunningFirstTimePref(con)
    // A sync counts as the first one on first launch or when no earlier sync date is stored
    if (isAppRunningFirstTimePref || latestSync == null || latestSync.SyncDate == null) {
        sync.IsFirstSync = true
        sync.SyncDate = dateTimeWebfromJson
        // Clearing the flag means the next sync takes the else branch, as long as tblSync then
        // returns a latest entry whose SyncDate is set.
        Setting.setIsAppRunningFirstTimePref(con, false)
    } else {
        sync.IsFirstSync = false
        sync.SyncDate = dateTimeWebfromJson
    }
    // The sync record is written through the Context rather than through db.
    tblSync.insertOrUpdateObject(con, sync)
    // Closing here means the caller must not use db after fetchUrl returns; a further sync needs a
    // new handle. If any earlier step throws, this line is not reached and the handle stays open.
    db.close()
    return allResponse
}

/**
 * Upserts the single ad object keyed on its ID. A JSONException while building the values is
 * printed and the row is skipped; exceptions of other types thrown by update are not caught here.
 */
fun insertOrUpdateAppAd(jObject: JSONObject, db: SQLiteDatabase) {
    try {
        val cVAppAd: ContentValues = getCVAppAd(jObject)
        var total = 0
        // Update the row when its ID already exists, otherwise insert it
        try {
            // The ID is read with getInt, so the WHERE clause compares against a plain number.
            // Example: an ID of 5 that already has a row gives a count of 1 and takes the update
            // branch. If the ID is missing, getInt throws inside this try, total stays 0 and the
            // row is inserted.
            val c: Cursor = db.rawQuery(
                "Select count() from " + tblAppAds.tableName + " where " + tblAppAds.key_ID_Int_PrimaryKey +
                    " = " + jObject.getInt(tblAppAds.key_ID_Int_PrimaryKey), null
            )
            // count() returns exactly one row, so moveToNext always lands on it and getInt(0)
            // reads the count.
            c.moveToNext()
            total = c.getInt(0)
            c.close()
        } catch (ex: Exception) {
        }
        if (total > 0) {
            Log.e(
                "Updated tblAppAds", "" + db.update(
                    tblAppAds.tableName,
                    cVAppAd,
                    tblAppAds.key_ID_Int_PrimaryKey + " = " + jObject.getInt(
                        tblAppAds.key_ID_Int_PrimaryKey
                    ),
                    null
                )
            )
        } else {
            // insert returns the new row ID, or -1 when the insert fails, and that value is only
            // logged.
            val insertedRowId = db.insert(tblAppAds.tableName, null, cVAppAd)
            Log.e("Insert tblAppAds", "" + insertedRowId)
        }
    } catch (e1: JSONException) {
        e1.printStackTrace()
    }
}

/**
 * Maps one ad object into ContentValues, using each tblAppAds key constant as both the JSON key
 * and the column name. Missing or null integers become 0 and booleans become false. A present
 * value that cannot be read as an int or boolean throws a JSONException to the caller, which then
 * skips the whole record.
 */
@Throws(JSONException::class)
fun getCVAppAd(obj: JSONObject): ContentValues {
    val cv = ContentValues()
    cv.put(
        tblAppAds.key_ID_Int_PrimaryKey,
        if (obj.isNull(tblAppAds.key_ID_Int_PrimaryKey)) 0 else obj.getInt(tblAppAds.key_ID_Int_PrimaryKey)
    )
    cv.put(
        tblAppAds.key_AppDetailID_Int,
        if (obj.isNull(tblAppAds.key_AppDetailID_Int)) 0 else obj.getInt(tblAppAds.key_AppDetailID_Int)
    )
    cv.put(
        tblAppAds.key_AppCategoryID_Int,
        if (obj.isNull(tblAppAds.key_AppCategoryID_Int)) 0 else obj.getInt(tblAppAds.key_AppCategoryID_Int)
    )
    cv.put(
        tblAppAds.key_AccountID_Int,
        if (obj.isNull(tblAppAds.key_AccountID_Int)) 0 else obj.getInt(tblAppAds.key_AccountID_Int)
    )
    // Missing values and the literal "null" are stored as empty strings
    var AppID: String
    // getString returns the text "null" for a JSON null, which is why the value is checked after
    // the call as well as in the catch for a missing key.
    try {
        AppID = obj.getString(tblAppAds.key_AppID_String)
        if (AppID == "null") {
            AppID = ""
        }
    } catch (ex: Exception) {
        AppID = ""
    }
    cv.put(tblAppAds.key_AppID_String, AppID)
    var InterstitialID: String
    try {
        InterstitialID = obj.getString(tblAppAds.key_InterstitialID_String)
        if (InterstitialID == "null") {
            InterstitialID = ""
        }
    } catch (ex: Exception) {
        InterstitialID = ""
    }
    cv.put(tblAppAds.key_InterstitialID_String, InterstitialID)
    var Bannered: String
    try {
        Bannered = obj.getString(tblAppAds.key_Bannered_String)
        if (Bannered == "null") {
            Bannered = ""
        }
    } catch (ex: Exception) {
        Bannered = ""
    }
    cv.put(tblAppAds.key_Bannered_String, Bannered)
    cv.put(
        tblAppAds.key_IsGoole_Boolean,
        if (obj.isNull(tblAppAds.key_IsGoole_Boolean)) false else obj.getBoolean(tblAppAds.key_IsGoole_Boolean)
    )
    cv.put(
        tblAppAds.key_Count_Int,
        if (obj.isNull(tblAppAds.key_Count_Int)) 0 else obj.getInt(tblAppAds.key_Count_Int)
    )
    cv.put(
        tblAppAds.key_IsActive_Boolean,
        if (obj.isNull(tblAppAds.key_IsActive_Boolean)) false else obj.getBoolean(tblAppAds.key_IsActive_Boolean)
    )
    var AddDateTime: String
    try {
        AddDateTime = obj.getString(tblAppAds.key_AddDateTime_Date)
        if (AddDateTime == "null") {
            AddDateTime = ""
        }
    } catch (ex: Exception) {
        AddDateTime = ""
    }
    // The T between date and time becomes a space, so a value shaped like yyyy-MM-ddTHH:mm:ss is
    // stored as yyyy-MM-dd HH:mm:ss. replace acts on every T in the string, not only the first.
    cv.put(tblAppAds.key_AddDateTime_Date, AddDateTime.replace("T", " "))
    var LastModifiedDate: String
    try {
        LastModifiedDate = obj.getString(tblAppAds.key_LastModifiedDate_Date)
        if (LastModifiedDate == "null") {
            LastModifiedDate = ""
        }
    } catch (ex: Exception) {
        LastModifiedDate = ""
    }
    cv.put(tblAppAds.key_LastModifiedDate_Date, LastModifiedDate.replace("T", " "))
    return cv
}

/**
 * Runs the same upsert as insertOrUpdateAppAd for each element of the array. A JSONException for
 * one element is printed and the loop goes on to the next, because i is incremented after the try.
 * An element that is not a JSONObject fails the cast on the next line, which is outside the try
 * and stops the loop.
 */
@Throws(JSONException::class)
fun insertOrUpdateAppAds(jArr: JSONArray, db: SQLiteDatabase) {
    var i = 0
    while (i < jArr.length()) {
        // jArr[i] is JSONArray.get(i); the cast is not covered by the catch below, so a non-object
        // element ends the whole call.
        val li = jArr[i] as JSONObject
        try {
            val cvarAppAd: ContentValues = getCVAppAd(li)
            // Reset for every element, so a count from the previous element never decides this
            // one.
            var total = 0
            try {
                val c: Cursor = db.rawQuery(
                    "Select count() from " + tblAppAds.tableName + " where " + tblAppAds.key_ID_Int_PrimaryKey +
                        " = " + li.getInt(tblAppAds.key_ID_Int_PrimaryKey), null
                )
                c.moveToNext()
                total = c.getInt(0)
                c.close()
            } catch (ex: Exception) {
            }
            // Rows that already exist are overwritten with every column in the ContentValues.
            // Columns set to 0, false or "" by getCVAppAd replace whatever was stored before.
            if (total > 0) {
                Log.e(
                    "Updated tblAppAds", "" + db.update(
                        tblAppAds.tableName,
                        cvarAppAd,
                        tblAppAds.key_ID_Int_PrimaryKey + " = " + li.getInt(
                            tblAppAds.key_ID_Int_PrimaryKey
                        ),
                        null
                    )
                )
            } else {
                val insertedRowId = db.insert(tblAppAds.tableName, null, cvarAppAd)
                Log.e("Insert tblAppAds", "" + insertedRowId)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        i++
    }
}

/**
 * Upserts each element of the more-apps array into tblMoreApp, keyed on its ID. It follows the
 * same count-then-update-or-insert steps and per-element error handling as insertOrUpdateAppAds.
 */
@Throws(JSONException::class)
fun insertOrUpdateMoreApp(jArr: JSONArray, db: SQLiteDatabase) {
    var i = 0
    while (i < jArr.length()) {
        val li = jArr[i] as JSONObject
        try {
            val cvarMoreApp: ContentValues = getCVMoreApp(li)
            var total = 0
            try {
                val c: Cursor = db.rawQuery(
                    "Select count() from " + tblMoreApp.tableName + " where " + tblMoreApp.key_ID_Int_PrimaryKey +
                        " = " + li.getInt(tblMoreApp.key_ID_Int_PrimaryKey), null
                )
                c.moveToNext()
                total = c.getInt(0)
                c.close()
            } catch (ex: Exception) {
            }
            if (total > 0) {
                Log.e(
                    "Updated tblMoreApp", "" + db.update(
                        tblMoreApp.tableName,
                        cvarMoreApp,
                        tblMoreApp.key_ID_Int_PrimaryKey + " = " + li.getInt(
                            tblMoreApp.key_ID_Int_PrimaryKey
                        ),
                        null
                    )
                )
            } else {
                val insertedRowId = db.insert(tblMoreApp.tableName, null, cvarMoreApp)
                Log.e("Insert tblMoreApp", "" + insertedRowId)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        i++
    }
}

/**
 * Builds the tblMoreApp values for one element. Integers default to 0, booleans to false, and
 * strings to "" when missing or null. The add date and the last-modified date are both stored with
 * the T separator turned into a space.
 */
@Throws(JSONException::class)
fun getCVMoreApp(obj: JSONObject): ContentValues {
    val cv = ContentValues()
    cv.put(
        tblMoreApp.key_ID_Int_PrimaryKey,
        if (obj.isNull(tblMoreApp.key_ID_Int_PrimaryKey)) 0 else obj.getInt(tblMoreApp.key_ID_Int_PrimaryKey)
    )
    var Name: String
    try {
        Name = obj.getString(tblMoreApp.key_Name_String)
        if (Name == "null") {
            Name = ""
        }
    } catch (ex: Exception) {
        Name = ""
    }
    cv.put(tblMoreApp.key_Name_String, Name)
    var DevelperName: String
    try {
        DevelperName = obj.getString(tblMoreApp.key_DevelperName_String)
        if (DevelperName == "null") {
            DevelperName = ""
        }
    } catch (ex: Exception) {
        DevelperName = ""
    }
    cv.put(tblMoreApp.key_DevelperName_String, DevelperName)
    cv.put(
        tblMoreApp.key_IsActive_Boolean,
        if (obj.isNull(tblMoreApp.key_IsActive_Boolean)) false else obj.getBoolean(tblMoreApp.key_IsActive_Boolean)
    )
    var AddDate: String
    try {
        AddDate = obj.getString(tblMoreApp.key_AddDate_Date)
        if (AddDate == "null") {
            AddDate = ""
        }
    } catch (ex: Exception) {
        AddDate = ""
    }
    cv.put(tblMoreApp.key_AddDate_Date, AddDate.replace("T", " "))
    var LastModifiedDate: String
    try {
        LastModifiedDate = obj.getString(tblMoreApp.key_LastModified_Date)
        if (LastModifiedDate == "null") {
            LastModifiedDate = ""
        }
    } catch (ex: Exception) {
        LastModifiedDate = ""
    }
    cv.put(tblMoreApp.key_LastModified_Date, LastModifiedDate.replace("T", " "))
    return cv
}

/**
 * Upserts each banner into tblAppBanners, keyed on its ID, with the same per-element skipping of
 * JSONException records used by the other array upserts.
 */
@Throws(JSONException::class)
fun insertOrUpdateAppBanner(jArr: JSONArray, db: SQLiteDatabase) {
    var i = 0
    while (i < jArr.length()) {
        val li = jArr[i] as JSONObject
        try {
            val cvarAppBanner: ContentValues = getCVAppBanner(li)
            var total = 0
            try {
                val c: Cursor = db.rawQuery(
                    "Select count() from " + tblAppBanners.tableName + " where " + tblAppBanners.key_ID_Int_PrimaryKey +
                        " = " + li.getInt(tblAppBanners.key_ID_Int_PrimaryKey), null
                )
                c.moveToNext()
                total = c.getInt(0)
                c.close()
            } catch (ex: Exception) {
            }
            if (total > 0) {
                Log.e(
                    "Updated tblAppBanners", "" + db.update(
                        tblAppBanners.tableName,
                        cvarAppBanner,
                        tblAppBanners.key_ID_Int_PrimaryKey + " = " + li.getInt(
                            tblAppBanners.key_ID_Int_PrimaryKey
                        ),
                        null
                    )
                )
            } else {
                val insertedRowId = db.insert(tblAppBanners.tableName, null, cvarAppBanner)
                Log.e("Insert tblAppBanners", "" + insertedRowId)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        i++
    }
}

/**
 * Builds the tblAppBanners values for one banner: name, image, redirect link and the two dates as
 * strings, with IsActive and IsUrdu as booleans. Missing or null values fall back to "", false or
 * 0, and a wrongly typed boolean or integer throws to the caller.
 */
@Throws(JSONException::class)
fun getCVAppBanner(obj: JSONObject): ContentValues {
    val cv = ContentValues()
    cv.put(
        tblAppBanners.key_ID_Int_PrimaryKey,
        if (obj.isNull(tblAppBanners.key_ID_Int_PrimaryKey)) 0 else obj.getInt(tblAppBanners.key_ID_Int_PrimaryKey)
    )
    var Name: String
    try {
        Name = obj.getString(tblAppBanners.key_Name_String)
        if (Name == "null") {
            Name = ""
        }
    } catch (ex: Exception) {
        Name = ""
    }
    cv.put(tblAppBanners.key_Name_String, Name)
    var Image: String
    try {
        Image = obj.getString(tblAppBanners.key_Image_String)
        if (Image == "null") {
            Image = ""
        }
    } catch (ex: Exception) {
        Image = ""
    }
    cv.put(tblAppBanners.key_Image_String, Image)
    var RedirectLink: String
    try {
        RedirectLink = obj.getString(tblAppBanners.key_RedirectLink_String)
        if (RedirectLink == "null") {
            RedirectLink = ""
        }
    } catch (ex: Exception) {
        RedirectLink = ""
    }
    cv.put(tblAppBanners.key_RedirectLink_String, RedirectLink)
    cv.put(
        tblAppBanners.key_IsActive_Boolean,
        if (obj.isNull(tblAppBanners.key_IsActive_Boolean)) false else obj.getBoolean(tblAppBanners.key_IsActive_Boolean)
    )
    var AddDateTime: String
    try {
        AddDateTime = obj.getString(tblAppBanners.key_AddDateTime_Date)
        if (AddDateTime == "null") {
            AddDateTime = ""
        }
    } catch (ex: Exception) {
        AddDateTime = ""
    }
    cv.put(tblAppBanners.key_AddDateTime_Date, AddDateTime.replace("T", " "))
    var LastModifiedDate: String
    try {
        LastModifiedDate = obj.getString(tblAppBanners.key_LastModifiedDate_Date)
        if (LastModifiedDate == "null") {
            LastModifiedDate = ""
        }
    } catch (ex: Exception) {
        LastModifiedDate = ""
    }
    cv.put(tblAppBanners.key_LastModifiedDate_Date, LastModifiedDate.replace("T", " "))
    cv.put(
        tblAppBanners.key_IsUrdu_Boolean,
        if (obj.isNull(tblAppBanners.key_IsUrdu_Boolean)) false else obj.getBoolean(tblAppBanners.key_IsUrdu_Boolean)
    )
    return cv
}

/**
 * Upserts each category type into tblCategoryTypes. Here the match uses the CategoryTypeID key
 * rather than an ID key, so that field must be an integer for an existing row to be found. If it
 * is missing, the count fails, total stays 0 and the element is inserted.
 */
@Throws(JSONException::class)
fun insertOrUpdateListCategoryType(jArr: JSONArray, db: SQLiteDatabase) {
    var i = 0
    while (i < jArr.length()) {
        val li = jArr[i] as JSONObject
        try {
            val cvarListCategory: ContentValues = getCVListCategoryType(li)
            var total = 0
            try {
                val c: Cursor = db.rawQuery(
                    "Select count() from " + tblCategoryTypes.tableName + " where " + tblCategoryTypes.key_CategoryTypeID_Int_PrimaryKey +
                        " = " + li.getInt(tblCategoryTypes.key_CategoryTypeID_Int_PrimaryKey), null
                )
                c.moveToNext()
                total = c.getInt(0)
                c.close()
            } catch (ex: Exception) {
            }
            if (total > 0) {
                Log.e(
                    "Updated CategoryTypes", "" + db.update(
                        tblCategoryTypes.tableName,
                        cvarListCategory,
                        tblCategoryTypes.key_CategoryTypeID_Int_PrimaryKey + " = " + li.getInt(
                            tblCategoryTypes.key_CategoryTypeID_Int_PrimaryKey
                        ),
                        null
                    )
                )
            } else {
                val insertedRowId = db.insert(tblCategoryTypes.tableName, null, cvarListCategory)
                Log.e("Insert tblCategoryTypes", "" + insertedRowId)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        i++
    }
}

/**
 * Builds the tblCategoryTypes values for one category type: the CategoryTypeID, the name, IsActive
 * and the two dates with T replaced by a space.
 */
@Throws(JSONException::class)
fun getCVListCategoryType(obj: JSONObject): ContentValues {
    // value is reused for the name and both dates. Each try assigns it on every path, so a value
    // from one field never lands in the next.
    var value: String
    val cv = ContentValues()
    cv.put(
        tblCategoryTypes.key_CategoryTypeID_Int_PrimaryKey,
        if (obj.isNull(tblCategoryTypes.key_CategoryTypeID_Int_PrimaryKey)) 0 else obj.getInt(
            tblCategoryTypes.key_CategoryTypeID_Int_PrimaryKey
        )
    )
    try {
        value = obj.getString(tblCategoryTypes.key_Name_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategoryTypes.key_Name_String, value)
    cv.put(
        tblCategoryTypes.key_IsActive_Boolean,
        if (obj.isNull(tblCategoryTypes.key_IsActive_Boolean)) false else obj.getBoolean(tblCategoryTypes.key_IsActive_Boolean)
    )
    try {
        value = obj.getString(tblCategoryTypes.key_AddDate_Date)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategoryTypes.key_AddDate_Date, value.replace("T", " "))
    try {
        value = obj.getString(tblCategoryTypes.key_LastModifiedDate_Date)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategoryTypes.key_LastModifiedDate_Date, value.replace("T", " "))
    return cv
}

/**
 * Upserts each category into tblCategory, then writes that category's nested images into
 * tblImages. The category row is written before its images are read, so a category whose images
 * fail still keeps its own row.
 */
@Throws(JSONException::class)
fun insertOrUpdateListCategory(jArr: JSONArray, db: SQLiteDatabase) {
    var i = 0
    while (i < jArr.length()) {
        val li = jArr[i] as JSONObject
        try {
            val cvarListCategory: ContentValues = getCVListCategory(li)
            var total = 0
            try {
                val c: Cursor = db.rawQuery(
                    "Select count() from " + tblCategory.tableName + " where " + tblCategory.key_ID_Int_PrimaryKey +
                        " = " + li.getInt(tblCategory.key_ID_Int_PrimaryKey), null
                )
                c.moveToNext()
                total = c.getInt(0)
                c.close()
            } catch (ex: Exception) {
            }
            // Example: a category with ID 12 already stored gives a count of 1 and is updated in
            // place; otherwise it is inserted with ID 12 taken from the ContentValues.
            if (total > 0) {
                Log.e(
                    "Updated tblCategory", "" + db.update(
                        tblCategory.tableName,
                        cvarListCategory,
                        tblCategory.key_ID_Int_PrimaryKey + " = " + li.getInt(
                            tblCategory.key_ID_Int_PrimaryKey
                        ),
                        null
                    )
                )
            } else {
                val insertedRowId =
                    db.insert(tblCategory.tableName, null, cvarListCategory)
                Log.e("Insert tblCategory", "" + insertedRowId)
            }
            // Each category carries its own list of images
            val images: JSONArray = li.getJSONArray("images")
            if (images != null) {
                insertOrUpdateLisImages(images, db)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        i++
    }
}

/**
 * Builds the tblCategory values for one category. Integer fields such as SortOrder, HitCount and
 * CategoryTypeID default to 0, and booleans such as IsPlaylist, IsRedirect and IsYoutube default
 * to false. String fields, including the two dates, default to "", and the dates have each T
 * replaced by a space.
 */
@Throws(JSONException::class)
fun getCVListCategory(obj: JSONObject): ContentValues {
    // value is reused for every string field of the category. Each try resets it, so no earlier
    // value carries over.
    var value: String
    val cv = ContentValues()
    // An ID of 0 stands in for a missing ID. The count query in insertOrUpdateListCategory still
    // reads the ID with getInt, so such a record is always inserted rather than matched.
    cv.put(
        tblCategory.key_ID_Int_PrimaryKey,
        if (obj.isNull(tblCategory.key_ID_Int_PrimaryKey)) 0 else obj.getInt(tblCategory.key_ID_Int_PrimaryKey)
    )
    try {
        value = obj.getString(tblCategory.key_Name_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_Name_String, value)
    try {
        value = obj.getString(tblCategory.key_youTubeVideoID_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_youTubeVideoID_String, value)
    cv.put(
        tblCategory.key_youTubeDirectPlay_Boolean,
        if (obj.isNull(tblCategory.key_youTubeDirectPlay_Boolean)) false else obj.getBoolean(tblCategory.key_youTubeDirectPlay_Boolean)
    )
    try {
        value = obj.getString(tblCategory.key_Keyword_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_Keyword_String, value)
    cv.put(
        tblCategory.key_PackageID_Int,
        if (obj.isNull(tblCategory.key_PackageID_Int)) 0 else obj.getInt(tblCategory.key_PackageID_Int)
    )
    try {
        value = obj.getString(tblCategory.key_Image_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_Image_String, value)
    cv.put(
        tblCategory.key_IsActive_Boolean,
        if (obj.isNull(tblImages.key_IsActive_Boolean)) false else obj.getBoolean(tblImages.key_IsActive_Boolean)
    )
    try {
        value = obj.getString(tblCategory.key_PlayListCode_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_PlayListCode_String, value)
    cv.put(
        tblCategory.key_IsPlaylist_Boolean,
        if (obj.isNull(tblCategory.key_IsPlaylist_Boolean)) false else obj.getBoolean(tblCategory.key_IsPlaylist_Boolean)
    )
    cv.put(
        tblCategory.key_SortOrder_Int,
        if (obj.isNull(tblCategory.key_SortOrder_Int)) 0 else obj.getInt(tblCategory.key_SortOrder_Int)
    )
    cv.put(
        tblCategory.key_IsRedirect_Boolean,
        if (obj.isNull(tblCategory.key_IsRedirect_Boolean)) false else obj.getBoolean(tblCategory.key_IsRedirect_Boolean)
    )
    try {
        value = obj.getString(tblCategory.key_RedirectPackageID_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_RedirectPackageID_String, value)
    cv.put(
        tblCategory.key_HitCount_Int,
        if (obj.isNull(tblCategory.key_HitCount_Int)) 0 else obj.getInt(tblCategory.key_HitCount_Int)
    )
    cv.put(
        tblCategory.key_LimitActivate_Boolean,
        if (obj.isNull(tblCategory.key_LimitActivate_Boolean)) false else obj.getBoolean(tblCategory.key_LimitActivate_Boolean)
    )
    cv.put(
        tblCategory.key_LimitCount_Boolean,
        if (obj.isNull(tblCategory.key_LimitCount_Boolean)) false else obj.getBoolean(tblCategory.key_LimitCount_Boolean)
    )
    cv.put(
        tblCategory.key_YoutubeAPI_Boolean,
        if (obj.isNull(tblCategory.key_YoutubeAPI_Boolean)) false else obj.getBoolean(tblCategory.key_YoutubeAPI_Boolean)
    )
    cv.put(
        tblCategory.key_IsYoutube_Boolean,
        if (obj.isNull(tblCategory.key_IsYoutube_Boolean)) false else obj.getBoolean(tblCategory.key_IsYoutube_Boolean)
    )
    try {
        value = obj.getString(tblCategory.key_ShortDescription_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_ShortDescription_String, value)
    cv.put(
        tblCategory.key_CategoryTypeID_Int,
        if (obj.isNull(tblCategory.key_CategoryTypeID_Int)) 0 else obj.getInt(tblCategory.key_CategoryTypeID_Int)
    )
    try {
        value = obj.getString(tblCategory.key_AddDateTime_Date)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_AddDateTime_Date, value.replace("T", " "))
    try {
        value = obj.getString(tblCategory.key_LastModifiedDate_Date)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_LastModifiedDate_Date, value.replace("T", " "))
    try {
        value = obj.getString(tblCategory.key_AppPackageDetail_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblCategory.key_AppPackageDetail_String, value)
    return cv
}

/**
 * Upserts every image of one category into tblImages, keyed on its ID. It is called once per
 * category by insertOrUpdateListCategory, so the same image ID arriving under two categories
 * updates a single row.
 */
@Throws(JSONException::class)
fun insertOrUpdateLisImages(jArr: JSONArray, db: SQLiteDatabase) {
    var i = 0
    while (i < jArr.length()) {
        val li = jArr[i] as JSONObject
        try {
            val cvarImages: ContentValues = getCVImages(li)
            var total = 0
            try {
                val c: Cursor = db.rawQuery(
                    "Select count() from " + tblImages.tableName + " where " + tblImages.key_ID_Int_PrimaryKey +
                        " = " + li.getInt(tblImages.key_ID_Int_PrimaryKey), null
                )
                c.moveToNext()
                total = c.getInt(0)
                c.close()
            } catch (ex: Exception) {
            }
            if (total > 0) {
                Log.e(
                    "Updated tblImages", "" + db.update(
                        tblImages.tableName,
                        cvarImages,
                        tblImages.key_ID_Int_PrimaryKey + " = " + li.getInt(
                            tblImages.key_ID_Int_PrimaryKey
                        ),
                        null
                    )
                )
            } else {
                val insertedRowId = db.insert(tblImages.tableName, null, cvarImages)
                Log.e("Insert tblImages", "" + insertedRowId)
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        i++
    }
}

/**
 * Builds the tblImages values for one image. The main image path is read from the literal JSON key
 * Image1, while the name, thumbnail, dates and numeric fields use the tblImages key constants.
 */
@Throws(JSONException::class)
fun getCVImages(obj: JSONObject): ContentValues {
    // value is reused across image fields, and each try assigns it before its put.
    var value: String
    val cv = ContentValues()
    cv.put(
        tblImages.key_ID_Int_PrimaryKey,
        if (obj.isNull(tblImages.key_ID_Int_PrimaryKey)) 0 else obj.getInt(tblImages.key_ID_Int_PrimaryKey)
    )
    try {
        value = obj.getString(tblImages.key_Name_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblImages.key_Name_String, value)
    try {
        // The JSON key here differs from the column it fills, tblImages.key_Image_String, so a
        // change to that column name does not change which JSON key is read.
        value = obj.getString("Image1")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblImages.key_Image_String, value)
    try {
        value = obj.getString(tblImages.key_ThumbnailImage_String)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblImages.key_ThumbnailImage_String, value)
    cv.put(
        tblImages.key_WallPaperCategoryID_Int,
        if (obj.isNull(tblImages.key_WallPaperCategoryID_Int)) 0 else obj.getInt(tblImages.key_WallPaperCategoryID_Int)
    )
    cv.put(
        tblImages.key_SortOrder_Int,
        if (obj.isNull(tblImages.key_SortOrder_Int)) 0 else obj.getInt(tblImages.key_SortOrder_Int)
    )
    try {
        value = obj.getString(tblImages.key_AddDate_Date)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblImages.key_AddDate_Date, value.replace("T", " "))
    try {
        value = obj.getString(tblImages.key_LastModifiedDate_Date)
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblImages.key_LastModifiedDate_Date, value.replace("T", " "))
    cv.put(
        tblImages.key_IsActive_Boolean,
        if (obj.isNull(tblImages.key_IsActive_Boolean)) false else obj.getBoolean(tblImages.key_IsActive_Boolean)
    )
    return cv
}

/**
 * Upserts the single app detail object into tblAppDetail, keyed on its ID. The counting, logging
 * and JSONException handling are the same as in insertOrUpdateAppAd.
 */
fun insertOrUpdateAppDetail(jObject: JSONObject, db: SQLiteDatabase) {
    try {
        val cVAppDetail: ContentValues = getCVAppDetail(jObject)
        var total = 0
        try {
            val c: Cursor = db.rawQuery(
                "Select count() from " + tblAppDetail.tableName + " where " + tblAppDetail.key_ID_Int_PrimaryKey +
                    " = " + jObject.getInt(tblAppDetail.key_ID_Int_PrimaryKey), null
            )
            c.moveToNext()
            total = c.getInt(0)
            c.close()
        } catch (ex: Exception) {
        }
        if (total > 0) {
            Log.e(
                "Updated AppDetail", "" + db.update(
                    tblAppDetail.tableName,
                    cVAppDetail,
                    tblAppDetail.key_ID_Int_PrimaryKey + " = " + jObject.getInt(
                        tblAppDetail.key_ID_Int_PrimaryKey
                    ),
                    null
                )
            )
        } else {
            val insertedRowId = db.insert(tblAppDetail.tableName, null, cVAppDetail)
            Log.e("Insert AppDetail", "" + insertedRowId)
        }
    } catch (e1: JSONException) {
        e1.printStackTrace()
    }
}

/**
 * Builds the tblAppDetail values. Apart from the ID, every JSON key is a literal that may differ
 * from its column: AppName fills the Name column and Name fills the PakcageName column. The design
 * colour and gradient values are stored as the strings sent, with no parsing or checks.
 */
@Throws(JSONException::class)
fun getCVAppDetail(obj: JSONObject): ContentValues {
    // Reused for every string field; each try assigns it on all paths before its put, so no value
    // carries over from one field to the next.
    var value: String
    val cv = ContentValues()
    cv.put(
        tblAppDetail.key_ID_Int_PrimaryKey,
        if (obj.isNull(tblAppDetail.key_ID_Int_PrimaryKey)) 0 else obj.getInt(tblAppDetail.key_ID_Int_PrimaryKey)
    )
    try {
        value = obj.getString("AppName")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_Name_String, value)
    try {
        value = obj.getString("Name")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_PakcageName_String, value)
    try {
        value = obj.getString("DeveloperName")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_DeveloperName_String, value)
    try {
        value = obj.getString("Image")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_Image_String, value)
    try {
        value = obj.getString("AdMobActive")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_AdMobActive_String, value)
    cv.put(
        tblAppDetail.key_IsActive_Boolean,
        if (obj.isNull("IsActive")) false else obj.getBoolean("IsActive")
    )
    try {
        value = obj.getString("ValidDate")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    // ValidDate gets the same T-to-space change as the other dates, so all stored dates share the
    // yyyy-MM-dd HH:mm:ss shape.
    cv.put(tblAppDetail.key_ValidDate_Date, value.replace("T", " "))
    try {
        value = obj.getString("VideoID")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_VideoID_String, value)
    try {
        value = obj.getString("AddDateTime")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_AddDateTime_Date, value.replace("T", " "))
    try {
        value = obj.getString("LastModifiedDate")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_LastModifiedDate_Date, value.replace("T", " "))
    // A missing or null AppCategoryID is stored as 0; a non-integer value throws to
    // insertOrUpdateAppDetail, which prints it and skips the whole row.
    cv.put(
        tblAppDetail.key_AppCategoryID_Int,
        if (obj.isNull("AppCategoryID")) 0 else obj.getInt("AppCategoryID")
    )
    try {
        value = obj.getString("RedirectPackageName")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_RedirectPackageName_String, value)
    try {
        value = obj.getString("AlertMessage")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_AlertMessage_String, value)
    cv.put(
        tblAppDetail.key_forceToDownlod_Boolean,
        if (obj.isNull("forceToDownlod")) false else obj.getBoolean("forceToDownlod")
    )
    try {
        value = obj.getString("designTitleBarColor")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designTitleBarColor_String, value)
    try {
        value = obj.getString("designNotificationBar")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designNotificationBar_String, value)
    try {
        value = obj.getString("designNaviGradientType")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designNaviGradientType_String, value)
    try {
        value = obj.getString("designNaviGradientAngel")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designNaviGradientAngel_String, value)
    try {
        value = obj.getString("designNaviGradientStartColor")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designNaviGradientStartColor_String, value)
    try {
        value = obj.getString("designNaviGradientCenterColor")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designNaviGradientCenterColor_String, value)
    try {
        value = obj.getString("designNaviGradientEndColor")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designNaviGradientEndColor_String, value)
    try {
        value = obj.getString("designCategoryTextColor")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designCategoryTextColor_String, value)
    try {
        value = obj.getString("designCategoryStokeColor")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designCategoryStokeColor_String, value)
    try {
        value = obj.getString("designCategoryOuterTextColor")
        if (value == "null") {
            value = ""
        }
    } catch (ex: Exception) {
        value = ""
    }
    cv.put(tblAppDetail.key_designCategoryOuterTextColor_String, value)
    return cv
}

/**
 * Reads the stream one byte at a time until read returns -1, collecting the bytes in memory and
 * decoding them at the end. ByteArrayOutputStream.toString uses the platform default charset,
 * which is UTF-8 on Android. An IOException partway through drops the bytes already read and
 * returns "". The stream is not closed here; the callers disconnect the connection instead.
 */
private fun readStream(`is`: InputStream): String {
    return try {
        val bo = ByteArrayOutputStream()
        var i = `is`.read()
        while (i != -1) {
            bo.write(i)
            i = `is`.read()
        }
        // Decoding happens once, after all bytes are collected, so multi-byte characters split
        // across reads are decoded whole.
        bo.toString()
    } catch (e: IOException) {
        ""
    }
}
