/*
 * Runs a block in a transaction that is committed only if the block finishes without throwing.
 */
package kotlinx.android.database

import android.database.sqlite.SQLiteDatabase

inline fun SQLiteDatabase.inTransaction(func: SQLiteDatabase.() -> Unit) {
    beginTransaction()

    try {
        func()

        setTransactionSuccessful()
    } finally {
        endTransaction()
    }
}
