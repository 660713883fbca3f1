// Stand-in for DBFlow (not on Maven Central): an open SQLite database.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class DatabaseWrapper {
    private final SQLiteDatabase db;

    public DatabaseWrapper(SQLiteDatabase db) { this.db = db; }

    public DatabaseStatement compileStatement(String sql) {
        return new DatabaseStatement(db.compileStatement(sql));
    }

    public FlowCursor rawQuery(String sql, List<Object> args) {
        String[] values = new String[args.size()];
        // Values become text here; DBFlow's rawQuery takes a String array directly.
        for (int i = 0; i < values.length; i++) values[i] = String.valueOf(args.get(i));
        return new FlowCursor(db.rawQuery(sql, values));
    }

    public void execSQL(String sql, List<Object> args) { db.execSQL(sql, args.toArray()); }
}
