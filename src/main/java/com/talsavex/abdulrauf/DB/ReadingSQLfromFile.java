/*
 * Reads the asset sql.sql line by line and sorts its statements into two static lists. CREATE
 * statements are built from the lines after a '-- Table:' marker and are added once a line
 * containing ');' arrives. INSERT lines are kept one per line with their square brackets removed.
 */
package com.talsavex.abdulrauf.DB;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ReadingSQLfromFile {

    public static ArrayList<String> arrCreateTablesQueries = new ArrayList<>();
    public static ArrayList<String> arrInsertIntoQueries = new ArrayList<>();

    public static ArrayList<String> getSqlStatments(Context con) {
        // Both lists are cleared first, so calling this again replaces their contents instead of
        // appending to them.
        arrCreateTablesQueries.clear();
        arrInsertIntoQueries.clear();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getAssets().open("sql.sql")));
            StringBuilder sb = new StringBuilder();
            String line = "";
            synchronized (line) {
                while ((line = br.readLine()) != null) {
                    if (line.contains("-- Table:")) {
                        // a new table section starts a fresh statement
                        sb = new StringBuilder();
                        sb.append("\n");
                    } else if (line.startsWith("INSERT INTO")) {
                        // For example, INSERT INTO [t] VALUES (1) becomes INSERT INTO t VALUES
                        // (1); brackets are removed wherever they appear on the line.
                        line = line.replace("[","");
                        line = line.replace("]","");
                        arrInsertIntoQueries.add(line);
                    } else {
                        // Other lines are trimmed and joined with single spaces into the current
                        // builder, which only a table marker resets.
                        sb.append(line.trim()).append(" ");
                        if (line.contains(");")) {
                            arrCreateTablesQueries.add(sb.toString());
                        }
                    }
                }
            }
            br.close();
        } catch (Exception exp) {
            Log.e("error in databse", exp.getMessage());
            exp.printStackTrace();
            // On any read error this returns null, and the lists keep whatever was parsed before
            // the failure.
            return null;
        }
        Log.d("Sql File ", "readed");
        return arrCreateTablesQueries;
    }
}
