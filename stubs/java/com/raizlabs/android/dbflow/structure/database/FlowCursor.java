// Stand-in for DBFlow (not on Maven Central): a cursor read by column name; an absent
// column or a NULL gives null or 0.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) { super(cursor); }

    private int index(String name) {
        int i = getColumnIndex(name);
        return i >= 0 && !isNull(i) ? i : -1;
    }

    public String getStringOrDefault(String name) {
        int i = index(name);
        return i < 0 ? null : getString(i);
    }

    public long getLongOrDefault(String name) {
        int i = index(name);
        return i < 0 ? 0 : getLong(i);
    }

    public int getIntOrDefault(String name) {
        int i = index(name);
        return i < 0 ? 0 : getInt(i);
    }
}
