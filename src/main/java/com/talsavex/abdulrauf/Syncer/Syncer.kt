/*
 * Builds the app-details request URL and hands it, with a writable database, to fetchUrl. downSync
 * requests everything until both an app detail and a dated sync row exist, then only changes since
 * that date.
 */
package com.talsavex.abdulrauf.Syncer

import android.content.Context

import com.talsavex.abdulrauf.DB.DataBaseAdapter
import com.talsavex.abdulrauf.DB.Tables.tblAppDetail
import com.talsavex.abdulrauf.DB.Tables.tblSync
import com.talsavex.abdulrauf.fetchUrl
import com.talsavex.abdulrauf.R
import com.talsavex.abdulrauf.utils.Const
import com.talsavex.abdulrauf.utils.Setting

class Syncer {
    companion object {
        fun downSync(context: Context) {
            val latestSync = tblSync.getLatestEntry(context)
            val latestAppDetail = tblAppDetail.getLatestEntry(context)
            // Without LastModifiedDateTime this URL asks for the full data set; the branch below
            // replaces it for incremental syncs.
            var url: String = Const.SYNC_SERVER_URL + "/api/AppDetails?UserName=" + context.getString(R.string.username) + "&Password=" + context.getString(R.string.password) + "&PackageID=" + context.packageName
            // Only request changes since the last sync when app details and a sync date already exist
            if (latestAppDetail != null && latestSync?.SyncDate != null) {
                // The stored sync date is converted into the format that the LastModifiedDateTime
                // query parameter uses.
                val dateTimeWebfromDate = Setting.getDateTimeWebfromDate(latestSync.SyncDate)
                url =
                    Const.SYNC_SERVER_URL + "/api/AppDetails?UserName=" + context.getString(R.string.username) + "&Password=" + context.getString(R.string.password) + "&PackageID=" + context.packageName + "&LastModifiedDateTime=" + dateTimeWebfromDate
            }
            val db = DataBaseAdapter.getDataBaseWritable(context)
            // fetchUrl receives the open writable database, so handling and storing the response
            // is left to it.
            fetchUrl(url, db, context)
        }
    }

    fun getLatestSync(context: Context): tblSync? {
        val db = DataBaseAdapter.getDataBaseReadable(context)
        var latestSync: tblSync? = null
        try {
            val query =
                "select * from " + tblSync.tableName + " ORDER BY " + tblSync.key_SyncID_Int_PrimaryKey + " DESC LIMIT 1"
            val c = db.rawQuery(query, null)
            // Descending primary-key order with LIMIT 1 gives the newest row; any exception while
            // querying or parsing leaves the result null.
            latestSync = tblSync.parseCursorForAllFields(c).get(0)
        } catch (_: Exception) {
        }
        db.close()
        return latestSync
    }
}
