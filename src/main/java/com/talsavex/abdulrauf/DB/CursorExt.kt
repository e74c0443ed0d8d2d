/*
 * Adds lookups by column name to Cursor and JSONObject that turn missing or null values into null,
 * an empty string, false or 0, so callers need not handle each case themselves.
 */
package com.talsavex.abdulrauf.DB

import android.database.Cursor

import org.json.JSONObject

fun Cursor.getStringOrNull(columnName: String): String? {
    // getColumnIndexOrThrow throws IllegalArgumentException when the column is absent, so only an
    // SQL NULL in an existing column gives null.
    val index = this.getColumnIndexOrThrow(columnName)
    return if (this.isNull(index)) {
        null
    } else {
        this.getString(index)
    }
}

fun Cursor.getString(columnName: String): String {
    val index = this.getColumnIndexOrThrow(columnName)
    val value = if (this.isNull(index)) {null} else {this.getString(index)}
    if (value != null) {
            return value
    } else {
        // A column that exists but holds SQL NULL raises NullPointerException, so callers that
        // allow NULL use getStringOrNull instead.
        throw NullPointerException()
    }
}

fun JSONObject.getStringOrNull(columnName: String): String {
    var rString = ""
    try {
        rString = this.getString(columnName)
    } catch (e: Exception) {
        // A missing key makes JSONObject's getString throw, and that case yields the empty string.
        return rString
    }
    try {
        // A JSON null comes back from getString as the text "null", so it also becomes the empty
        // string.
        if (rString.equals("null")) {
            return ""
        }
    } catch (e: Exception) {
    }
    return rString
}

fun JSONObject.getString(columnName: String): String {
    var rString = ""
    try {
        rString = this.getString(columnName)
    } catch (e: Exception) {
        return rString
    }
    try {
        if (rString.equals("null")) {
            return ""
        }
    } catch (e: Exception) {
    }
    return rString
}

fun JSONObject.getBooleanOrNull(columnName: String): Boolean? {
    // isNull is true both for a missing key and for JSON null, so either case gives false, not
    // null.
    return if (this.isNull(columnName)) {false} else {this.getBoolean(columnName)}
}

fun JSONObject.getBoolean(columnName: String): Boolean {
    return if (this.isNull(columnName)) {false} else {this.getBoolean(columnName)}
}

fun JSONObject.getIntOrNull(columnName: String): Int? {
    return if (this.isNull(columnName)) {0} else {this.getInt(columnName)}
}

fun JSONObject.getInt(columnName: String): Int {
    return if (this.isNull(columnName)) {0} else {this.getInt(columnName)}
}
