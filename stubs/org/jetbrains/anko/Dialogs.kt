/* Small working replacement for the parts of Anko (not served by any registry here) that the app calls. */
package org.jetbrains.anko

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper

/** Builds a platform AlertDialog; each button runs its lambda with the dialog. */
class AlertBuilder(ctx: Context) {
    private val builder = AlertDialog.Builder(ctx)

    var title: CharSequence = ""
        set(value) {
            field = value
            builder.setTitle(value)
        }

    var message: CharSequence = ""
        set(value) {
            field = value
            builder.setMessage(value)
        }

    fun positiveButton(label: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setPositiveButton(label) { dialog, _ -> onClicked(dialog) }
    }

    fun negativeButton(label: String, onClicked: (dialog: DialogInterface) -> Unit) {
        builder.setNegativeButton(label) { dialog, _ -> onClicked(dialog) }
    }

    fun setCancelable(cancelable: Boolean) {
        builder.setCancelable(cancelable)
    }

    fun show(): DialogInterface = builder.show()
}

fun Context.alert(message: CharSequence, title: CharSequence? = null, init: (AlertBuilder.() -> Unit)? = null): AlertBuilder {
    val alertBuilder = AlertBuilder(this)
    alertBuilder.message = message
    if (title != null) alertBuilder.title = title
    if (init != null) alertBuilder.init()
    return alertBuilder
}

/** Shows a spinning progress dialog and returns it. */
fun Activity.indeterminateProgressDialog(message: CharSequence? = null, title: CharSequence? = null): ProgressDialog {
    val dialog = ProgressDialog(this)
    dialog.isIndeterminate = true
    if (title != null) dialog.setTitle(title)
    if (message != null) dialog.setMessage(message)
    dialog.show()
    return dialog
}

/** Runs f on the main thread: now when already there, else posted to it. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
