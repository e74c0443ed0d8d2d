package com.talsavex.abdulrauf.DB;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.talsavex.abdulrauf.R;
import com.talsavex.abdulrauf.utils.Setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.util.Enumeration;
import java.util.Hashtable;

public class DataBaseAdapter {
    /**
     * Process-wide cache of table and column descriptions, null until getDataBaseWritable (with
     * genrateTblClasses on) or BuildDBStructure assigns it. saveToFile and the generators
     * dereference it or synchronize on it, so they throw NullPointerException while it is still
     * null.
     */
    public static DataBaseStructure DBS;

    /**
     * Opens the database for writing after making sure its directory exists, and fills DBS as a
     * side effect on the first call that finds it missing. The structure is rebuilt from the live
     * schema only when both the in-memory copy and the saved file give nothing or an empty table
     * list. Otherwise the earlier description is kept as it is.
     */
    public static SQLiteDatabase getDataBaseWritable(Context context){
        Setting.getApplicationDataPathForDataBase(context).mkdirs();
        DataBase dataBase = new DataBase(context);
        Setting.LogD("before get database");
        SQLiteDatabase sqLiteDatabase = dataBase.getWritableDatabase();
        Setting.LogD("get database");
        // With the flag off, DBS is not touched here and the database is just returned.
        if (Setting.genrateTblClasses == true){
            if(DBS == null || DBS.arrTables.isEmpty()){
                Log.e("DBHelper.DBS", "Getting from DBHelper");
                DBS = readDBSFromFile(context);
                Log.e("DBHelper.DBS", "Getting from file");
                // readDBSFromFile gives null for a missing, empty or unreadable file, so a first
                // run falls through to a fresh build, which is then saved for later processes.
                if (DBS == null || DBS.arrTables.isEmpty()){
                    Log.e("DBHelper.DBS", "New Constraction");
                    BuildDBStructure(sqLiteDatabase);
                    saveToFile(context);
                }
            }
        }
        return sqLiteDatabase;
    }
    /**
     * Same directory preparation and helper as the writable path, but never loads or builds DBS.
     * The generated Kotlin helpers open their query databases through this method and close them
     * themselves.
     */
    public static SQLiteDatabase getDataBaseReadable(Context context){
        Setting.getApplicationDataPathForDataBase(context).mkdirs();
        DataBase dataBase = new DataBase(context);
        SQLiteDatabase sqLiteDatabase = dataBase.getReadableDatabase();
        return sqLiteDatabase;
    }

    /**
     * Returns the file that holds the serialized DBS, creating its directory and an empty file
     * when absent. A failed createNewFile is only printed, so callers can receive a File that does
     * not exist yet.
     */
    private static File GetObjectFile(Context context){
        Setting.getApplicationDataPathForManagingDataBase(context).mkdirs();
        File file = new File(Setting.getApplicationDataPathForManagingDataBase(context), Setting.DataBaseStructureFileName);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Serializes the whole DBS object graph with Java serialization, overwriting the file from
     * GetObjectFile. DBS must be non-null, since synchronizing on null throws. An IOException is
     * only printed.
     */
    public static void saveToFile(Context context) {
        synchronized (DBS){
            try {
                FileOutputStream out = new FileOutputStream(GetObjectFile(context));
                ObjectOutputStream oos = new ObjectOutputStream(out);
                oos.writeObject(DBS);
                oos.close();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.e("saveToFile", "finish");
    }
    /**
     * Reads back what saveToFile wrote and returns it without assigning DBS, leaving the caller to
     * decide whether to use it. Any IOException or ClassNotFoundException is printed and yields
     * null. This includes InvalidClassException, which Java serialization throws for a stream
     * written by an incompatible DataBaseStructure class.
     */
    public static DataBaseStructure readDBSFromFile(Context context) {
        DataBaseStructure dbs_read = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(GetObjectFile(context));
            ObjectInputStream ois = new ObjectInputStream(in);
            dbs_read = (DataBaseStructure)ois.readObject();
            ois.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            // An empty file makes the ObjectInputStream constructor throw, before ois exists.
            try { if (in != null) in.close(); } catch (IOException e) { e.printStackTrace(); }
        }
        return dbs_read;
    }
    public static void BuildDBStructure(SQLiteDatabase db){
        Setting.LogE("BuildStructure called");
        // Column 0 is the table name and column 1 its CREATE statement, which is used only for the
        // AUTOINCREMENT check below.
        Cursor Allcursor = db.rawQuery("SELECT name, sql FROM sqlite_master WHERE type='table'",null);
        DBS = new DataBaseStructure();
        synchronized (DBS){
            synchronized (Allcursor){
                if (Allcursor.moveToFirst()){
                    while(!Allcursor.isAfterLast()){
                        Table T = new Table();
                        T.TableName = Allcursor.getString(0);
                        // Tables that SQLite or Android add on their own are skipped, and the
                        // Table already named for them is dropped. The cursor is advanced before
                        // continue so the loop does not stay on the same row.
                        if (Allcursor.getString(0).equals("android_metadata") || Allcursor.getString(0).equals("sqlite_sequence")){
                            Allcursor.moveToNext();
                            continue;
                        }

                        // column definitions of the CREATE statement, used to detect AUTOINCREMENT
                        String[] field_sql_arr = Allcursor.getString(1).split(",");
                        // table_info columns used here: 0 is cid, 1 the column name, 2 the
                        // declared type and 5 pk, which SQLite sets non-zero for a primary-key
                        // column and which is passed as the Field's last argument.
                        Cursor cursor = db.rawQuery("pragma table_info(" + Allcursor.getString(0) + ")",null);
                        synchronized (cursor) {
                            if (cursor.moveToFirst()) {
                                while (!cursor.isAfterLast()) {
                                    Field f = null;
                                    Boolean isAutoincrement = false;
                                    synchronized (field_sql_arr) {
                                        // Relies on the comma pieces lining up with column ids.
                                        // For CREATE TABLE t (id INTEGER PRIMARY KEY
                                        // AUTOINCREMENT, name TEXT) the pieces are "CREATE TABLE t
                                        // (id INTEGER PRIMARY KEY AUTOINCREMENT" and " name
                                        // TEXT)". cid 0 contains INTEGER and AUTOINCREMENT, so the
                                        // flag is true; cid 1 contains TEXT but not AUTOINCREMENT,
                                        // so it is false. When a piece lacks the declared type,
                                        // the flag stays false.
                                        if (field_sql_arr[cursor.getInt(0)].contains(cursor.getString(2)))
                                            isAutoincrement = field_sql_arr[cursor.getInt(0)].contains("AUTOINCREMENT");
                                    }
                                    // Declared types are matched in this order and mostly
                                    // case-sensitively. Containing FLOAT or REAL gives FLOAT;
                                    // exactly INTEGER, INT or SMALLINT gives Integer; exactly TIME
                                    // or DATETIME gives DATETIME. A TEXT prefix in any case, or a
                                    // VARCHAR or NVARCHAR prefix, gives TEXT; a BOOLEAN or BIT
                                    // prefix gives BOOLEAN; a BLOB prefix gives BLOB. Types such
                                    // as BIGINT, NUMERIC or lowercase integer match none and leave
                                    // f null.
                                    if (cursor.getString(2).contains("FLOAT") || cursor.getString(2).contains("REAL"))
                                        f = new Field(cursor.getString(1), FieldType.FLOAT, isAutoincrement, cursor.getInt(5));
                                    else if (cursor.getString(2).equals("INTEGER") || cursor.getString(2).equals("INT")
                                            || cursor.getString(2).equals("SMALLINT"))
                                        f = new Field(cursor.getString(1), FieldType.Integer, isAutoincrement, cursor.getInt(5));
                                    else if (cursor.getString(2).equals("TIME") || cursor.getString(2).equals("DATETIME"))
                                        f = new Field(cursor.getString(1), FieldType.DATETIME, isAutoincrement, cursor.getInt(5));
                                    else if (cursor.getString(2).toUpperCase().startsWith("TEXT") || cursor.getString(2).startsWith("VARCHAR")
                                            || cursor.getString(2).startsWith("NVARCHAR"))
                                        f = new Field(cursor.getString(1), FieldType.TEXT, isAutoincrement, cursor.getInt(5));
                                    else if (cursor.getString(2).startsWith("BOOLEAN") || cursor.getString(2).startsWith("BIT"))
                                        f = new Field(cursor.getString(1), FieldType.BOOLEAN, isAutoincrement, cursor.getInt(5));
                                    else if (cursor.getString(2).startsWith("BLOB"))
                                        f = new Field(cursor.getString(1), FieldType.BLOB, isAutoincrement, cursor.getInt(5));

                                    // A null entry is still added, which keeps T.arr positions
                                    // equal to column ids. Every generator skips null entries.
                                    T.arr.add(f);
                                    cursor.moveToNext();
                                }
                            }
                        }
                        cursor.close();
                        // The per-column cursor is closed first, then the table cursor advances
                        // before T is stored.
                        Allcursor.moveToNext();
                        DBS.arrTables.add(T);
                    }
                }
            }
            Allcursor.close();
        }
    }
    /**
     * Logs Java source for each table instead of writing files. Unless Setting.genrateTblClasses
     * is true, it does nothing but log the flag's value. DBS must already be filled. Each class
     * gets name constants, public members, a GetCVForInsertion builder and a cursor parser, in the
     * same shape as GenrateTableClasses. The differences are a Tbl prefix on the class name, no
     * package or imports, and no cursor closing.
     */
    public static void GenrateTableClassesInLog(){
        if (Setting.genrateTblClasses != true){
            Log.e("genrateTblClasses", "" + Setting.genrateTblClasses);
            return;
        }
        // Only the first table's text begins with these newlines, because S is cleared after each
        // log.
        String S = "\n\n";
        for (Table T : DBS.arrTables){
            S += "\n\npublic class Tbl" + T.TableName + " { ";
            S += "\nstatic public String tableName = \"" + T.TableName + "\";";
            synchronized (S){
                String AND = "";
                String AVID = "";
                String CVI_params = "";
                String AV = "";
                // Five strings grow in one pass over the columns: S gets the name constants, AND
                // the member declarations, AV the insertion parameters, CVI_params the
                // ContentValues puts and AVID the cursor reads.
                for (Field f : T.arr) {
                    // Null entries come from unmatched column types in BuildDBStructure.
                    if (f == null){
                        Log.d("f", "null =>" + T.TableName);
                        continue;
                    }
                    // Constant names are Name_<column>_<type word>. For a FLOAT column price this
                    // gives static public String Name_price_Float = "price";.
                    S += "\nstatic public ";
                    String temp_av = "";
                    if (f.FieldsType == FieldType.FLOAT){
                        S += "String Name_" + f.FieldName + "_Float";
                        temp_av = "Float " + f.FieldName;
                        AVID +=  "\nOwnObj." + f.FieldName + " = cursor.getFloat(cursor.getColumnIndex(\"" + f.FieldName + "\"));";
                    }else if (f.FieldsType == FieldType.Integer){
                        S += "String Name_" + f.FieldName + "_Integer";
                        temp_av = "int " + f.FieldName;
                        AVID +=  "\nOwnObj." + f.FieldName + " = cursor.getInt(cursor.getColumnIndex(\"" + f.FieldName + "\"));";
                    }else if (f.FieldsType == FieldType.DATETIME) {
                        S += "String Name_" + f.FieldName + "_Date";
                        temp_av = "Date " + f.FieldName;
                        AVID += "\nOwnObj." + f.FieldName + " = TblSetting.getDateTime(cursor.getString(cursor.getColumnIndex(\"" + f.FieldName + "\")));";
                    }else if (f.FieldsType == FieldType.TEXT){
                        S += "String Name_" + f.FieldName + "_String";
                        temp_av = "String " + f.FieldName;
                        AVID += "\nOwnObj." + f.FieldName  + " = cursor.getString(cursor.getColumnIndex(\"" + f.FieldName + "\"));";
                    }else if (f.FieldsType == FieldType.BOOLEAN){
                        S += "String Name_" + f.FieldName + "_Boolean";
                        temp_av = "Boolean " + f.FieldName;
                        AVID += "\nOwnObj." + f.FieldName + " = cursor.getInt(cursor.getColumnIndex(\"" + f.FieldName + "\")) == 0 ? false : true;";
                    }else if (f.FieldsType == FieldType.BLOB){
                        S += "String Name_" + f.FieldName + "_Blob";
                        temp_av = "Bitmap " + f.FieldName;
                        // BLOB columns become Bitmap members that are read with getString and
                        // decoded from base64 by TblSetting.
                        AVID += "\n\t\t\t\tOwnObj." + f.FieldName + " = TblSetting.decodeBase64(cursor.getString(cursor.getColumnIndex(\"" + f.FieldName + "\")));";
                    }
                    // Suffixes come after the type word in this fixed order, e.g.
                    // Name_id_Integer_IsAutoIncrement_IsPrimaryKey for an auto-increment key
                    // column id of INTEGER type.
                    if (f.IsAutoIncrement == true)
                        S += "_IsAutoIncrement";
                    if (f.IsPrimaryKey == true)
                        S += "_IsPrimaryKey";
                    S += " = \"" + f.FieldName + "\";";

                    // Auto-increment columns get a member and a constant but are left out of
                    // GetCVForInsertion, so the database assigns them. For columns id
                    // (auto-increment INTEGER), name TEXT and price FLOAT, AV ends as String name,
                    // Float price.
                    if (f.IsAutoIncrement == false){
                        // AV still refers to the initial "" literal until the first parameter is
                        // stored, so this reference comparison gives the first entry no leading
                        // comma.
                        if(AV == "") AV = temp_av;
                        else AV += ", " + temp_av ;

                        if (f.FieldsType == FieldType.DATETIME)
                            CVI_params += "\ncv.put(\"" + f.FieldName + "\" , TblSetting.getDateTimeString(" + f.FieldName + "));";
                        else if (f.FieldsType == FieldType.BLOB)
                            CVI_params += "\ncv.put(\"" + f.FieldName + "\" , TblSetting.encodeTobase64(" + f.FieldName + "));";
                        else
                            CVI_params += "\ncv.put(\"" + f.FieldName + "\" , " + f.FieldName + ");";
                    }
                    AND += "\n" + " public " + temp_av + " ;";
                }
                // The class text is ordered as a leading newline, then the header and constants,
                // then the member declarations, then the two methods appended below.
                S = "\n" + S + "\n" + AND + "\n";
                S += "\npublic static ContentValues GetCVForInsertion(" + AV + "){\n" + "ContentValues cv = new ContentValues();\n" + CVI_params + "\n" + "\treturn cv;\n}";

                // The generated parser starts with moveToNext, which lands on the first row only
                // when the cursor is still before its first row. It turns every row into a new Tbl
                // object through the AVID lines and leaves the cursor open.
                S += "\npublic static ArrayList<Tbl" + T.TableName + "> ParseCursorForAllFields(Cursor cursor){\n" +
                        "ArrayList<Tbl" + T.TableName + "> arr = new ArrayList<Tbl" + T.TableName + ">();\n" +
                        "if (cursor.moveToNext()) {\n" +
                        "while (!cursor.isAfterLast()) {\n" +
                        "Tbl" + T.TableName + " OwnObj = new Tbl" + T.TableName + "();\n" +
                        AVID + "\n" +
                        "arr.add(OwnObj);\n" +
                        "cursor.moveToNext();\n" +
                        "}\n}\n" +
                        "return arr;\n" +
                        "}";

                S += "\n} \n\n\n\n";

                // Each table's class is logged on its own; S is then cleared so the next table
                // starts from its own header.
                Log.e("log", S);
                S = "";
            }
        }
    }

    /**
     * Builds one complete Java source per table in package <app package>.Database.Tables, keyed by
     * table name, writes them all as .java files and returns the map. When serialize is true, each
     * member gets a Gson SerializedName annotation naming its column. DBS must already be filled,
     * or synchronizing on it throws.
     */
    public static Hashtable<String,String> GenrateTableClasses(Context context, Boolean serialize){
        Hashtable<String, String> objects = new Hashtable<String, String>();
        synchronized (DBS) {
            for (Table T : DBS.arrTables) {
                String S = "package " + context.getPackageName() + ".Database.Tables;";

                S += "\n\nimport java.util.ArrayList;\nimport java.util.Date;\nimport android.content.ContentValues;\nimport android.database.Cursor;\nimport android.graphics.Bitmap;\nimport " +
                        context.getPackageName() + ".Setup.TblSetting;\n" +
                        (serialize ? "import com.google.gson.annotations.SerializedName;\n" : "");
                // The class name is the table name unchanged, which is also the map key and so the
                // file name.
                S += "\n\npublic class " + T.TableName + " { ";
                S += "\n\n\tstatic public final String tableName = \"" + T.TableName + "\";";
                String AND = "";
                String AV = "";
                String CVI_params = "";
                String AVID = "";
                synchronized (T.arr) {
                    for (Field f : T.arr) {
                        // A column of an unmatched type is null here, and gets no member.
                        if (f == null)
                            continue;
                        // Same constant naming as the log version, except that BLOB columns use
                        // the _Bitmap suffix and the constants are final.
                        S += "\n\tstatic public final ";
                        String temp_av = "";
                        if (f.FieldsType == FieldType.FLOAT) {
                            S += "String Name_" + f.FieldName + "_Float";
                            // The type text starts with a space, so "public" + temp_av below needs
                            // no separator and AV joins with a bare comma, e.g. " String name,
                            // Float price".
                            temp_av = " Float " + f.FieldName;
                            AVID += "\n\t\t\t\tOwnObj." + f.FieldName + " = cursor.getFloat(cursor.getColumnIndex(\"" + f.FieldName + "\"));";
                        } else if (f.FieldsType == FieldType.Integer) {
                            S += "String Name_" + f.FieldName + "_Integer";
                            temp_av = " int " + f.FieldName;
                            AVID += "\n\t\t\t\tOwnObj." + f.FieldName + " = cursor.getInt(cursor.getColumnIndex(\"" + f.FieldName + "\"));";
                        } else if (f.FieldsType == FieldType.DATETIME) {
                            S += "String Name_" + f.FieldName + "_Date";
                            temp_av = " Date " + f.FieldName;
                            AVID += "\n\t\t\t\tOwnObj." + f.FieldName + " = TblSetting.getDateTime(cursor.getString(cursor.getColumnIndex(\"" + f.FieldName + "\")));";
                        } else if (f.FieldsType == FieldType.TEXT) {
                            S += "String Name_" + f.FieldName + "_String";
                            temp_av = " String " + f.FieldName;
                            AVID += "\n\t\t\t\tOwnObj." + f.FieldName + " = cursor.getString(cursor.getColumnIndex(\"" + f.FieldName + "\"));";
                        } else if (f.FieldsType == FieldType.BOOLEAN) {
                            S += "String Name_" + f.FieldName + "_Boolean";
                            temp_av = " Boolean " + f.FieldName;
                            AVID += "\n\t\t\t\tOwnObj." + f.FieldName + " = cursor.getInt(cursor.getColumnIndex(\"" + f.FieldName + "\")) == 0 ? false : true;";
                        } else if (f.FieldsType == FieldType.BLOB) {
                            S += "String Name_" + f.FieldName + "_Bitmap";
                            temp_av = " Bitmap " + f.FieldName;
                            AVID += "\n\t\t\t\tOwnObj." + f.FieldName + " = TblSetting.decodeBase64(cursor.getString(cursor.getColumnIndex(\"" + f.FieldName + "\")));";
                        }

                        if (f.IsAutoIncrement == true)
                            S += "_IsAutoIncrement";
                        if (f.IsPrimaryKey == true)
                            S += "_IsPrimaryKey";

                        S += " = \"" + f.FieldName + "\";";

                        // As in the log version, auto-increment columns are left out of
                        // GetCVForInsertion's parameters and puts.
                        if (f.IsAutoIncrement == false) {
                            if (AV == "") AV = temp_av;
                            else AV += "," + temp_av;

                            if (f.FieldsType == FieldType.DATETIME)
                                CVI_params += "\n\t\tcv.put(\"" + f.FieldName + "\" , TblSetting.getDateTimeString(" + f.FieldName + "));";
                            else if (f.FieldsType == FieldType.BLOB)
                                CVI_params += "\ncv.put(\"" + f.FieldName + "\" , TblSetting.encodeTobase64(" + f.FieldName + "));";
                            else
                                CVI_params += "\n\t\tcv.put(\"" + f.FieldName + "\" , " + f.FieldName + ");";

                        }
                        if(serialize == true)
                            AND += "\n\t@SerializedName(\"" + f.FieldName + "\")";
                        AND += "\n\t" + "public" + temp_av + ";";
                    }
                    // File layout: package and imports, class header and constants, member
                    // declarations, then the two methods.
                    S = "\n" + S + "\n" + AND + "\n";
                    S += "\n\tpublic static ContentValues GetCVForInsertion(" +
                            AV + "){\n" +
                            "\t\tContentValues cv = new ContentValues();\n" +
                            CVI_params + "\n" + "\t\treturn cv;\n\t}";

                    // The generated parser owns the cursor. It reads from the first row when the
                    // cursor is still before it, and closes the cursor in finally, even after an
                    // exception while reading.
                    S += "\n\tpublic static ArrayList<" + T.TableName + "> ParseCursorForAllFields(Cursor cursor){\n" +
                            "\t\tArrayList<" + T.TableName + "> arr = new ArrayList<" + T.TableName + ">();\n" +
                            "\t\ttry {\n" +
                            "\t\tif (cursor.moveToNext()) {\n" +
                            "\t\t\twhile (!cursor.isAfterLast()) {\n" +
                            "\t\t\t\t" + T.TableName + " OwnObj = new " + T.TableName + "();" +
                            AVID + "\n" +
                            "\t\t\t\tarr.add(OwnObj);\n" +
                            "\t\t\t\tcursor.moveToNext();\n" +
                            "\t\t\t}\n" +
                            "\t\t}\n" +
                            "\t\t}\n" +
                            "\t\tfinally {\n" +
                            "\t\t\tif(cursor != null)\n" +
                            "\t\t\t\tcursor.close();\n" +
                            "\t\t}\n\n" +
                            "\t\treturn arr;\n" +
                            "\t}";

                    S += "\n}";
                    objects.put(T.TableName, S);
                }
            }
        }

        // Files are written before returning. Write failures are only logged, so the returned map
        // stays complete even when some files were not written.
        wrtieFileOnInternalStorage(objects, false, context);
        return objects;
    }

    /**
     * Builds one Kotlin source per table: a data class tbl<name> in package <app
     * package>.DB.Tables. Its companion object holds column-name constants, two ContentValues
     * builders, SQLite helpers that open and close their own database through DataBaseAdapter, and
     * a cursor parser. Helpers that look rows up by key are emitted only for tables with a primary
     * key. Results are keyed by class name, written as .kt files and returned. serialize adds Gson
     * SerializedName annotations to the constructor properties.
     */
    public static Hashtable<String,String> GenrateTableKotlinClasses(Context context, Boolean serialize){
        Hashtable<String,String> objects = new Hashtable<String,String>();
        synchronized (DBS) {
            for (Table T : DBS.arrTables) {
                String S = "package " + context.getPackageName() + ".DB.Tables";
                String temp = "";
                S += "\n\nimport java.util.ArrayList\n" +
                        "import java.util.*\n" +
                        "import android.content.ContentValues\n" +
                        "import " + context.getPackageName() + ".DB.DataBaseAdapter\n" +
                        "import android.content.Context\n" +
                        "import android.database.Cursor\n" +
                        "import android.graphics.Bitmap\n" +
                        "import android.database.sqlite.SQLiteDatabase\n" +
                        "import kotlinx.android.database.inTransaction\n" +
                        "import " + context.getPackageName() + ".Setup.Setting\n" +
                        (serialize ? "import com.google.gson.annotations.SerializedName\n" : "");
                String TableClassName = "tbl" + T.TableName;
                S += "\n\ndata class " + TableClassName + " (\n";
                String ArgumentForCVI = "";
                String CVI_params = "";
                String CVI2 = "";
                String AVID = "";
                // ITID collects the companion constants: tableName plus one key_ constant per
                // column holding the column name. The generated cursor reads and WHERE clauses
                // refer to columns through these constants.
                String ITID = "\n\t\tval tableName = \"" + T.TableName + "\"";
                String PK_FIELD_NAME = "";
                synchronized (T.arr) {
                    // Starts as the Kotlin string literal "rowid", so emitted code can put it
                    // where a column-name constant would otherwise go.
                    String SelctionArgsWithAutoIncrement = "\"rowid\"";
                    String getArgsClsulIfAutoIncrement = "";
                    String getArgsClsulIfNotAutoIncrement = "";
                    for (Field f : T.arr) {
                        // A column of an unmatched type is null here, and gets no member.
                        if (f == null)
                            continue;
                        int storedType = f.FieldsType;
                        synchronized (f){
                            // This changes the shared Field inside DBS for this class only; its
                            // type is put back at the end of the loop body.
                            if (f.FieldsType == FieldType.BLOB)
                                f.FieldsType = FieldType.TEXT;
                        }
                        // Constant names are key_<column>_<name from
                        // FieldType.getFieldTypeNameByid>, plus _PrimaryKey for a key column. The
                        // same type name is also the Kotlin property type. Because of the switch
                        // above, a BLOB column is named, typed, read and put here exactly like a
                        // TEXT column.
                        String key_field_name = "key_" + f.FieldName + "_" + FieldType.getFieldTypeNameByid(f.FieldsType);
                        // For a primary key, both the count and latest-entry column and the update
                        // WHERE expression switch to it. The WHERE text is Kotlin source; for a
                        // key column id it reads <key constant> + " = " + obj.id. With more than
                        // one key column, the last one wins.
                        if(f.IsPrimaryKey == true){
                            key_field_name += "_PrimaryKey";
                            PK_FIELD_NAME = f.FieldName;
                            SelctionArgsWithAutoIncrement = key_field_name;
                            getArgsClsulIfNotAutoIncrement = key_field_name + " + \" = \" + obj." + PK_FIELD_NAME;
                        }else{
                            // The first field, when it is not a primary key and it is an Integer,
                            // becomes the column used by getCount and getLatestEntry. A primary
                            // key found later overwrites this choice. Without either, getLatestEntry
                            // orders by rowid.
                            if(T.arr.indexOf(f) == 0)
                                if (f.FieldsType == FieldType.Integer)
                                    SelctionArgsWithAutoIncrement = key_field_name;
                        }
                        // This is the id-based WHERE expression used by getObjectById and
                        // deleteObjectById. It is set together with the update WHERE, so both are
                        // empty exactly when the table has no primary-key entry.
                        if (f.IsPrimaryKey == true){
                            getArgsClsulIfAutoIncrement = key_field_name + " + \" = \" + id";
                        }

                        ITID += "\n\t\tval " + key_field_name + " = \"" + f.FieldName + "\"";

                        if (f.FieldsType == FieldType.FLOAT){
                            AVID += "\n\t\t\t\t\tOwnObj." + f.FieldName + " = cursor.getFloat(cursor.getColumnIndex( " + key_field_name + " ))";
                        }else if (f.FieldsType == FieldType.Integer){
                            AVID += "\n\t\t\t\t\tOwnObj." + f.FieldName + " = cursor.getInt(cursor.getColumnIndex( " + key_field_name + " ))";
                        }else if (f.FieldsType == FieldType.DATETIME){
                            AVID += "\n\t\t\t\t\tOwnObj." + f.FieldName + " = Setting.getDateTime(cursor.getString(cursor.getColumnIndex( " + key_field_name + " )))";
                        }else if (f.FieldsType == FieldType.TEXT){
                            AVID += "\n\t\t\t\t\tOwnObj." + f.FieldName + " = cursor.getString(cursor.getColumnIndex( " + key_field_name + " ))";
                        }else if (f.FieldsType == FieldType.BOOLEAN){
                            AVID += "\n\t\t\t\t\tOwnObj." + f.FieldName + " = if(cursor.getInt(cursor.getColumnIndex( " + key_field_name + " )) == 0 ) false else true";
                        }else if (f.FieldsType == FieldType.BLOB){
                            AVID += "\n\t\t\t\tOwnObj." + f.FieldName + " = Setting.decodeBase64(cursor.getString(cursor.getColumnIndex( " + key_field_name + " )))";
                        }

                        // Unlike the Java generator, every non-null column, auto-increment ones
                        // included, becomes a parameter of the first getCvForInsertion, written
                        // name:Type and joined with ", ".
                        ArgumentForCVI = ArgumentForCVI == "" ? f.FieldName + ":" + FieldType.getFieldTypeNameByid(f.FieldsType) : ArgumentForCVI + ", " + f.FieldName + ":" +  FieldType.getFieldTypeNameByid(f.FieldsType);

                        if (f.FieldsType == FieldType.DATETIME){
                            CVI_params += "\n\t\t\tcv.put( " + key_field_name + " , Setting.getDateTimeString(" + f.FieldName + "))";
                            CVI2 += "\n\t\t\tcv.put( " + key_field_name + " , Setting.getDateTimeString(obj." + f.FieldName + "))";
                        }else if (f.FieldsType == FieldType.BLOB){
                            CVI_params += "\n\t\t\tcv.put( " + key_field_name + " , Setting.encodeTobase64(" + f.FieldName + "))";
                            CVI2 += "\n\t\t\tcv.put( " + key_field_name + " , Setting.encodeTobase64(obj." + f.FieldName + "))";
                        }else{
                            CVI_params += "\n\t\t\tcv.put( " + key_field_name + " , " + f.FieldName + ")";
                            // In the object-based builder, an auto-increment column is put only
                            // when the object's value is non-zero, so a new object left at 0 lets
                            // SQLite assign the id. Date columns are put without this check.
                            CVI2 += f.IsAutoIncrement == true ? "\n\t\t\tif (obj." + f.FieldName + " != 0) \n\t\t\tcv.put( " + key_field_name + " , obj." + f.FieldName + ")" : "\n\t\t\tcv.put( " + key_field_name + " , obj." + f.FieldName + ")";
                        }

                        if(serialize == true)
                            temp += "\n\t@SerializedName(\"" + f.FieldName + "\")";
                        // The primary-key property is non-nullable with default 0, which the zero
                        // check above relies on. Every other property is nullable and defaults to
                        // null. Because every parameter has a default, tbl<name>() can be called
                        // with no arguments, as the parser does.
                        if(f.IsPrimaryKey == true)
                            temp += "\n\tvar " + f.FieldName + ":" + FieldType.getFieldTypeNameByid(f.FieldsType) + " = 0";
                        else
                            temp += "\n\tvar " + f.FieldName + ":" + FieldType.getFieldTypeNameByid(f.FieldsType) + "?= null";

                        // Constructor properties are separated by list position: every member
                        // except the one at the last index of T.arr gets a trailing comma.
                        if(T.arr.indexOf(f) != T.arr.size() - 1)
                            temp += ",";
                        f.FieldsType = storedType;
                    }


                    S += temp + "\n) {\n";

                    S += "\tcompanion object {";
                    S += "\t" + ITID + "\n";

                    S += "\n\t\tfun getCvForInsertion(" + ArgumentForCVI + "): ContentValues {\n\t\t\tval cv = ContentValues()\t" + CVI_params + "\n" + "\t\t\treturn cv\n\t\t}";
                    S += "\n\t\tfun getCvForInsertion(obj : " + TableClassName + "): ContentValues {\n\t\t\tval cv = ContentValues()\t" + CVI2 + "\n" + "\t\t\treturn cv\n\t\t}\n\n";

                    // These key-based helpers are emitted only when a primary key was found. In
                    // that case the count column is that key's constant.
                    if (!getArgsClsulIfNotAutoIncrement.equals("")) {
                        S += "\t\tfun getCount(activity: Context, id: Int): Int {\n" +
                                "\t\t\tvar db = DataBaseAdapter.getDataBaseReadable(activity)\n" +
                                "\t\t\ttry {\n" +
                                "\t\t\t\treturn getCount(db, id)\n" +
                                "\t\t\t}finally {\n" +
                                "\t\t\t    db.close()\n" +
                                "\t\t\t}\n" +
                                "\t\t}\n\n";

                        // The generated count query compares the key column with id directly, e.g.
                        // SELECT COUNT (*) FROM t WHERE id = 5. COUNT returns one row, so
                        // moveToFirst always has a row to read.
                        S += "\t\tfun getCount(db: SQLiteDatabase, id: Int): Int {\n" +
                                "\t\t\tval cursor = db.rawQuery(\"SELECT COUNT (*) FROM \" + tableName + \" WHERE \" + " + SelctionArgsWithAutoIncrement + " + \" = \" + id , null)\n" +
                                "\t\t\tcursor.moveToFirst()\n" +
                                "\t\t\tval count = cursor.getInt(0)\n" +
                                "\t\t\tcursor.close()\n" +
                                "\t\t\treturn count\n" +
                                "\t\t}\n\n";

                        // Each object gets its own transaction. If a row with its key exists it is
                        // updated; otherwise it is inserted with insertOrThrow, which throws on a
                        // constraint failure.
                        S += "\t\tfun insertOrUpdateArray(activity: Context, arr: List<" + TableClassName + ">) {\n" +
                                "\t\t\tvar db = DataBaseAdapter.getDataBaseWritable(activity)\n" +
                                "\t\t\tfor ( obj: " + TableClassName + " in arr){\n" +
                                "\t\t\t\tval cv = getCvForInsertion(obj)\n" +
                                "\t\t\t\tdb.inTransaction{\n" +
                                "\t\t\t\t\tif ( getCount(db, obj." + PK_FIELD_NAME + ") > 0){\n" +
                                "\t\t\t\t\t\tdb.update(tableName, cv, " + getArgsClsulIfNotAutoIncrement + ", null)\n" +
                                "\t\t\t\t\t}else{\n" +
                                "\t\t\t\t\t\tdb.insertOrThrow(tableName, null, cv )\n" +
                                "\t\t\t\t\t}\n" +
                                "\t\t\t\t}\n" +
                                "\t\t\t}\n" +
                                "\t\t\tdb.close()\n" +
                                "\t\t}\n\n";

                        // Makes the same update-or-insert choice as the array helper, then
                        // re-reads the stored row. On update the id is the object's key; on insert
                        // it is the row ID from insertOrThrow. That row ID matches the key column
                        // when the column is an INTEGER PRIMARY KEY, because SQLite makes such a
                        // column the rowid. The !! makes the call throw if the re-read finds no
                        // row.
                        S += "\t\tfun insertOrUpdateObject(activity: Context, obj: " + TableClassName + " ): " + TableClassName + " {\n" +
                                "\t\t\tvar db = DataBaseAdapter.getDataBaseWritable(activity)\n" +
                                "\t\t\tval cv = getCvForInsertion(obj)\n" +
                                "\t\t\tvar id : Long = 0\n\n" +
                                "\t\t\tdb.inTransaction{\n" +
                                "\t\t\t\t\tif ( getCount(db, obj." + PK_FIELD_NAME + ") > 0){\n" +
                                "\t\t\t\t\tthis.update(tableName, cv, " + getArgsClsulIfNotAutoIncrement + ", null)\n" +
                                "\t\t\t\t\tid = obj?." + PK_FIELD_NAME + ".toLong()\n" +
                                "\t\t\t\t}else{\n" +
                                "\t\t\t\t\tid = this.insertOrThrow(tableName, null, cv )\n" +
                                "\t\t\t\t}\n" +
                                "\t\t\t}\n" +
                                "\t\t\tdb.close()\n" +
                                "\t\t\treturn getObjectById(activity, id.toInt() )!!\n" +
                                "\t\t}\n\n";

                        // Looks the row up with the id WHERE expression inside a transaction and
                        // returns the first parsed object or null. The parser closes the query
                        // cursor, and finally closes the database.
                        S += "\t\tfun getObjectById(activity: Context, id : Int): " + TableClassName + "? {\n" +
                                "\t\t\tvar db = DataBaseAdapter.getDataBaseReadable(activity)\n" +
                                "\t\t\ttry{\n" +
                                "\t\t\t\tdb.inTransaction{\n" +
                                "\t\t\t\t\tvar res = parseCursorForAllFields( db.rawQuery(\"select * from \"+ tableName + \" where \" +\n" +
                                "\t\t\t\t\t\t" + getArgsClsulIfAutoIncrement + ", null ) )\n" +
                                "\t\t\t\t\treturn res.firstOrNull()\n" +
                                "\t\t\t\t}\n" +
                                "\t\t\t}\n" +
                                "\t\t\tfinally {\n" +
                                "\t\t\t\tdb.close()\n" +
                                "\t\t\t}\n" +
                                "\t\t\treturn null\n" +
                                "\t\t}\n\n";




                        // Returns the number of rows SQLiteDatabase.delete removed, typed as Any,
                        // and closes the database in finally.
                        S += "\t\tfun deleteObjectById(activity: Context, id : Int): Any {\n" +
                                "\t\t\tvar db = DataBaseAdapter.getDataBaseWritable(activity)\n" +
                                "\t\t\ttry{\n" +
                                "\t\t\t\tdb.inTransaction{\n" +
                                "\t\t\t\t\tvar res = this.delete( tableName, " + getArgsClsulIfAutoIncrement + ", null)\n" +
                                "\t\t\t\t\treturn res\n" +
                                "\t\t\t\t}\n" +
                                "\t\t\t}\n" +
                                "\t\t\tfinally {\n" +
                                "\t\t\t\tdb.close()\n" +
                                "\t\t\t}\n" +
                                "\t\t\treturn 0\n" +
                                "\t\t}\n\n";
                    }

                    // Runs caller-supplied SQL as it is and parses every row into this class. The
                    // parser looks columns up by the key constants, so the result must contain
                    // columns with those names.
                    S += "\t\tfun getListBySQL(activity: Context ,sql: String): ArrayList<" + TableClassName + ">{\n" +
                            "\t\t\tvar res = ArrayList<" + TableClassName + ">()\n" +
                            "\t\t\tvar db = DataBaseAdapter.getDataBaseReadable(activity)\n" +
                            "\t\t\ttry{\n" +
                            "\t\t\t\tdb.inTransaction{\n" +
                            "\t\t\t\t\tres = parseCursorForAllFields( db.rawQuery(sql, null ) )\n" +
                            "\t\t\t\t}\n" +
                            "\t\t\t}\n" +
                            "\t\t\tfinally {\n" +
                            "\t\t\t\tdb.close()\n" +
                            "\t\t\t}\n" +
                            "\t\t\treturn res\n" +
                            "\t\t}\n";

                    // Reads every row from a cursor still before its first row, filling a fresh
                    // tbl object per row through the AVID assignments, and closes the cursor in
                    // finally.
                    S += "\n\t\tfun parseCursorForAllFields(cursor: Cursor): ArrayList<" + TableClassName + "> {\n" +
                            "\t\t\tval arr = ArrayList<" + TableClassName + ">()\n" +
                            "\t\t\ttry {\n" +
                            "\t\t\tif (cursor.moveToNext()) {\n" +
                            "\t\t\t\twhile (!cursor.isAfterLast()) {\n" +
                            "\t\t\t\t\tval OwnObj = " + TableClassName + "()" +
                            AVID + "\n" +
                            "\t\t\t\t\tarr.add(OwnObj)\n" +
                            "\t\t\t\t\tcursor.moveToNext()\n" +
                            "\t\t\t\t}\n" +
                            "\t\t\t\t}\n" +
                            "\t\t\t}\n" +
                            "\t\t\tfinally {\n" +
                            "\t\t\t\tif(cursor != null)\n" +
                            "\t\t\t\t\tcursor.close()\n" +
                            "\t\t\t}\n\n" +
                            "\t\t\treturn arr\n" +
                            "\t\t}\n\n";


                    // Returns the row with the largest value in the column chosen above, or by
                    // rowid when the table has neither a primary key nor an Integer first column.
                    // It returns null for an empty table.
                    S += "\t\tfun getLatestEntry(activity: Context):" + TableClassName + "? {\n" +
                            "\t\t\tval db = DataBaseAdapter.getDataBaseReadable( activity )\n" +
                            "\t\t\tvar ts:" + TableClassName + "? = null\n" +
                            "\t\t\tdb.inTransaction(){\n" +
                            "\t\t\t\tts = parseCursorForAllFields(this.rawQuery( \"select * from \" + tableName + \" ORDER BY \" +\n" +
                            "\t\t\t\t\t\t" + SelctionArgsWithAutoIncrement + " + \" DESC LIMIT 1\", null)).firstOrNull()\n" +
                            "\t\t\t}\n" +
                            "\t\t\tdb.close()\n" +
                            "\t\t\treturn  ts\n" +
                            "\t\t}\n\n";

                    S += "\n\t}";

                    S += "\n}";

                    // Kotlin results are keyed by the prefixed class name, so each .kt file name
                    // matches its class.
                    objects.put(TableClassName, S);
                }
            }
        }

        wrtieFileOnInternalStorage(objects, true, context);
        return objects;
    }
    /**
     * Writes every entry of objects to its own file, named by its key with a .kt or .java
     * extension, under Environment.getExternalStorageDirectory. The app therefore needs access to
     * that storage. Each failed file is logged and the loop moves on to the next key.
     */
    public static void wrtieFileOnInternalStorage(Hashtable<String,String> objects, Boolean isKotlin, Context context) {
        Enumeration<String> objectKeys = objects.keys();
        while (objectKeys.hasMoreElements()){
            String key = objectKeys.nextElement();
            String S = objects.get(key);

            // The directory is <external storage>/DatabaseTableStructure followed directly by the
            // app_name string with no separator, e.g. DatabaseTableStructureNotes.
            File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DatabaseTableStructure" + context.getString(R.string.app_name));

            if (!root.exists()) { root.mkdirs(); }
            try{
                // An existing file with the same name is overwritten, since FileOutputStream opens
                // it for truncation.
                File file = new File(root.getAbsolutePath(), key + (isKotlin ? ".kt" : ".java"));
                FileOutputStream fos = new FileOutputStream(file);
                OutputStreamWriter ow = new OutputStreamWriter(fos);
                ow.write(S);
                ow.close();
            } catch (Exception e) {
                Log.e("Exception","File write failed: " + e.toString());
            }
        }
    }
}
