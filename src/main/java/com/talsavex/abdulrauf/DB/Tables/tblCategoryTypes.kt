/*
 * Holds one CategoryTypes row, which Gson fills by the SerializedName keys. The companion gives
 * the table name and the column names. Each key name spells out the column and its Kotlin type, as
 * FieldType.getFieldTypeNameByid names them.
 */
package com.talsavex.abdulrauf.DB.Tables

import com.google.gson.annotations.SerializedName

import java.util.Date

/**
 * One row of the CategoryTypes table, which the content sync fills from ListCategoryType.
 */
data class tblCategoryTypes(
    @SerializedName("CategoryTypeID")
    var CategoryTypeID: Int = 0,
    @SerializedName("Name")
    var Name: String? = null,
    @SerializedName("IsActive")
    var IsActive: Boolean? = null,
    @SerializedName("AddDate")
    var AddDate: Date? = null,
    @SerializedName("LastModifiedDate")
    var LastModifiedDate: Date? = null
) {
    companion object {
        val tableName = "CategoryTypes"

        /**
         * PrimaryKey marks the id column, and the value is the bare column name.
         */
        val key_CategoryTypeID_Int_PrimaryKey = "CategoryTypeID"
        val key_Name_String = "Name"
        val key_IsActive_Boolean = "IsActive"
        val key_AddDate_Date = "AddDate"
        val key_LastModifiedDate_Date = "LastModifiedDate"
    }
}
