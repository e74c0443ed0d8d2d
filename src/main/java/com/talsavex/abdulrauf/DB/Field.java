/*
 * Describes one column: its name, an int type code, and its autoincrement and primary-key flags.
 */
package com.talsavex.abdulrauf.DB;

import java.io.Serializable;

public class Field implements Serializable {
    String FieldName;
    int FieldsType;
    Boolean IsPrimaryKey = false, IsAutoIncrement = false;

    /**
     * IsPrimaryKey arrives as an int, and any nonzero value counts as true.
     */
    public Field(String fName, int fType, Boolean IsAutoIncrement, int IsPrimaryKey) {
        this.FieldsType = fType;
        this.FieldName = fName;
        this.IsAutoIncrement = IsAutoIncrement;
        this.IsPrimaryKey = IsPrimaryKey != 0;
    }

}
