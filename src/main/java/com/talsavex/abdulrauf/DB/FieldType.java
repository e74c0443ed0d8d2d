package com.talsavex.abdulrauf.DB;

/** Column type ids that BuildDBStructure gives each Field, and their Kotlin type names. */
public class FieldType {
    public static final int Integer = 1;
    public static final int TEXT = 2;
    public static final int FLOAT = 3;
    public static final int DATETIME = 4;
    public static final int BOOLEAN = 5;
    public static final int BLOB = 6;

    /** The Kotlin type a column of this type maps to, as used in key_&lt;column&gt;_&lt;Type&gt; names. */
    public static String getFieldTypeNameByid(int id) {
        switch (id) {
            case Integer:
                return "Int";
            case FLOAT:
                return "Float";
            case DATETIME:
                return "Date";
            case BOOLEAN:
                return "Boolean";
            default:
                return "String";
        }
    }
}
