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
            val lastEntry = tblSync.getLatestEntry(context)
            val lastEntry1 = tblAppDetail.getLatestEntry(context)
            var url: String = Const.SYNC_SERVER_URL + "/api/AppDetails?UserName=" + context.getString(R.string.username) + "&Password=" + context.getString(R.string.password) + "&PackageID=" + context.packageName
            // Only request changes since the last sync when app details and a sync date already exist
            if (lastEntry1 != null && lastEntry?.SyncDate != null) {
                val dateTimeWebfromDate = Setting.getDateTimeWebfromDate(lastEntry?.SyncDate ?: null)
                url =
                    Const.SYNC_SERVER_URL + "/api/AppDetails?UserName=" + context.getString(R.string.username) + "&Password=" + context.getString(R.string.password) + "&PackageID=" + context.packageName + "&LastModifiedDateTime=" + dateTimeWebfromDate.toString()
            }
            val db = DataBaseAdapter.getDataBaseWritable(context)
            fetchUrl(url, db, context)
        }
    }

    fun getLatestSync(context: Context): tblSync? {
        val db = DataBaseAdapter.getDataBaseReadable(context)
        var get: tblSync? = null
        try {
            val query =
                "select * from " + tblSync.tableName + " ORDER BY " + tblSync.key_SyncID_Int_PrimaryKey + " DESC LIMIT 1"
            val c = db.rawQuery(query, null)
            get = tblSync.parseCursorForAllFields(c).get(0)
        } catch (_: Exception) {
        }
        db.close()
        return get
    }
}
