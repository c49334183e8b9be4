/*
 * Reads one column of the cursor's current row by name; getColumnIndexOrThrow throws if the column
 * is absent.
 */
package com.draderio.wikiquiz.database;

import android.database.Cursor;

public final class CursorHelper {

    public static String getStringColumn(Cursor c, String col) {
        return c.getString(c.getColumnIndexOrThrow(col));
    }

    public static int getIntColumn(Cursor c, String col) {
        return c.getInt(c.getColumnIndexOrThrow(col));
    }

}
