/*
 * Shows a fullscreen splash screen with a spinner the user cannot cancel. Once storage permission
 * is settled, a background task sends the device's Firebase token to a server and pulls data down
 * through Syncer. If the device is offline and no earlier sync exists, the user is offered Retry
 * or Cancel. Otherwise the task checks for a stored app detail entry and either opens
 * MainActivityNew or tries again after five seconds. The dialog field is created in onCreate and
 * then shown and dismissed by the task, so onCreate must run before any task starts.
 */
package com.talsavex.abdulrauf

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.Toast

import com.talsavex.abdulrauf.DB.Tables.tblAppDetail
import com.talsavex.abdulrauf.DB.Tables.tblSync
import com.talsavex.abdulrauf.Syncer.Syncer
import com.talsavex.abdulrauf.utils.Const
import com.talsavex.abdulrauf.utils.Setting
import com.talsavex.abdulrauf.utils.Util
import com.google.firebase.iid.FirebaseInstanceId

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.runOnUiThread

class SplashActivityOld : Activity() {
    /**
     * The spinner shared by onCreate, the background task and onPostExecute; it is assigned in
     * onCreate before any task can be started.
     */
    lateinit var dialog: ProgressDialog
    var progressBar: ProgressBar? = null
    var progress: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window setup is wrapped so that a failure there still lets the layout be set.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } catch (e: Exception) {
        }

        setContentView(R.layout.activity_splash)
        this.dialog = indeterminateProgressDialog("Please wait a bit…", "Fetching data")
        if (dialog != null) {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            dialog.setCancelable(false)
        }
        // When permission is not yet granted, the task is started from onRequestPermissionsResult
        // instead.
        if (isStoragePermissionGranted())
            async().execute()
    }

    /**
     * Sends this device's messaging token, the package name and the user name and password string
     * resources to the AppFCMs endpoint; it is only called from inside the background task, so the
     * request runs off the main thread.
     */
    fun firebaseNew() {
        val mUserName: String = getString(R.string.username)
        val mPassword: String = getString(R.string.password)
        val mPackageId: String = getPackageName()
        // Returns without making any request when no token is available yet.
        val mRegId: String = FirebaseInstanceId.getInstance().getToken() ?: return
        val mURL:String =  Const.SERVICE_SERVER_URL + "/api/AppFCMs?UserName=" + mUserName + "&Password=" + mPassword + "&PackageID=" + mPackageId+ "&RegistrationID=" + mRegId
        getbyURLkotlin.getResponse(mURL)
    }

    companion object {
        /**
         * Posts a dismissable alert on the UI thread, so callers running on background threads can
         * use it directly.
         */
        fun networkProblem(context: Context) {
            context.runOnUiThread {
                context.alert(message = "Connectivity problem. retry after connecting.") {
                    title = "Alert"
                    negativeButton(label = "OK") {
                        it.dismiss()
                    }
                }.show()
            }
        }
    }

    /**
     * An AsyncTask runs only once, so Retry and restartAsync each create a new instance rather
     * than reusing this one.
     */
    inner class async : AsyncTask<Void, Void, String>() {
        /**
         * Milliseconds to sleep before any work begins; restartAsync sets it before execute, for
         * example 5 seconds becomes 5000.
         */
        var delay: Long = 200
        override fun doInBackground(vararg params: Void?): String {
            try {
                Thread.sleep(delay)
            } catch (e: Exception) {
            }
            try {
                // doInBackground runs off the main thread, so the dialog is shown through
                // runOnUiThread.
                runOnUiThread {
                    if (dialog != null) {
                        if (!dialog.isShowing)
                            dialog.show()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                if (Util.isInternetAvailable()) {
                    firebaseNew()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The last sync record is read first so the offline branch can tell whether any sync
            // has ever completed.
            var latestEntry = tblSync.getLatestEntry(this@SplashActivityOld)
            if (Util.isInternetAvailable()) {
                try {
                    // A failed download shows an alert, but the task still returns an empty
                    // result, and onPostExecute then decides by whether an app detail entry
                    // exists.
                    Syncer.downSync(this@SplashActivityOld)
                } catch (e: Exception) {
                    e.printStackTrace()
                    SplashActivityOld.networkProblem(this@SplashActivityOld)
                }
            } else {
                // Being offline stops the app only on first run or when no sync date is recorded;
                // with an earlier sync the task goes on with the stored data.
                if (Setting.getIsAppRunningFirstTimePref(this@SplashActivityOld) || latestEntry == null || latestEntry?.SyncDate == null) {
                    // Returning here skips the dismiss below, so onPostExecute dismisses the
                    // dialog for this case.
                    return "firstSyncNetworkIssue"
                }
            }
            runOnUiThread {
                if (dialog != null) {
                    if (dialog.isShowing)
                        dialog.dismiss()
                }
            }
            return ""
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)


            // Kotlin's equals on a nullable String accepts null, so a null result takes the else
            // branch.
            if (result.equals("firstSyncNetworkIssue")) {
                dialog.dismiss()

                runOnUiThread {

                    alert(message = "Please connect to internet. retry after connecting.") {
                        title = "Alert"
                        setCancelable(false)
                        positiveButton(label = "Retry") {
                            // Retry starts a fresh task with the default 200 ms delay.
                            async().execute()
                        }
                        negativeButton(label = "Cancel") {
                            finish()
                        }
                    }.show()
                }
            } else {
                val appDetail = tblAppDetail.getLatestEntry(activity = this@SplashActivityOld)
                // No stored app detail means the sync left nothing usable, so the screen stays
                // open and schedules another attempt.
                if(appDetail == null)
                {
                    var retryDuration = 5
                    Toast.makeText(this@SplashActivityOld.applicationContext, "Connectivity Error, Retrying in " + retryDuration + " sec.", Toast.LENGTH_SHORT).show()
                    restartAsync(retryDuration)
                    return
                }
                val intent = Intent(this@SplashActivityOld, MainActivityNew::class.java)
                startActivity(intent)
                finish()
            }

        }

    }


    /**
     * Makes the same sync decision as the task, but on the calling thread. It returns false only
     * when offline with no earlier sync, and true otherwise, even when downSync threw.
     */
    fun sync(): Boolean {

        var latestEntry = tblSync.getLatestEntry(this)
        if (Util.isInternetAvailable()) {
            try {
                Syncer.downSync(this)
            } catch (e: Exception) {
                e.printStackTrace()
                SplashActivityOld.networkProblem(this)
            }
        } else {
            if (Setting.getIsAppRunningFirstTimePref(this) || latestEntry == null || latestEntry?.SyncDate == null) {

                runOnUiThread {
                    this.alert(message = "Please connect to internet. retry after connecting.") {
                        title = "Alert"
                        setCancelable(false)
                        positiveButton(label = "Retry") {
                            async().execute()
                        }
                        negativeButton(label = "Cancel") {
                            finish()
                        }
                    }.show()
                }
                return false
            }
        }
        return true
    }

    private fun restartAsync(sec: Int) {
        val task = async()
        // Converts seconds to milliseconds, so 5 becomes 5000.
        task.delay = (sec * 1000).toLong()
        task.execute()
    }

    fun isStoragePermissionGranted(): Boolean {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true
            } else {
                // Request code 1 is the value onRequestPermissionsResult checks for.
                requestPermissions(arrayOf(android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                return false
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any result for request code 1 starts the task.
        if (requestCode == 1) {
            // the sync does not need the permission, so it starts whether or not it was granted
            async().execute()
        }
    }
}
