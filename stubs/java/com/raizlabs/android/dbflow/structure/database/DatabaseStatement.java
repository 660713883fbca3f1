// Stand-in for DBFlow (not on Maven Central): a compiled statement with bound values.
package com.raizlabs.android.dbflow.structure.database;

import android.database.sqlite.SQLiteStatement;

/**
 * Unlike DBFlow, where DatabaseStatement is an interface, this stub is a class wrapping one
 * SQLiteStatement.
 */
public class DatabaseStatement implements AutoCloseable {
    private final SQLiteStatement statement;

    DatabaseStatement(SQLiteStatement statement) { this.statement = statement; }

    public void bindStringOrNull(int index, String value) {
        if (value == null) statement.bindNull(index);
        else statement.bindString(index, value);
    }

    public void bindLong(int index, long value) { statement.bindLong(index, value); }

    public long executeInsert() { return statement.executeInsert(); }

    public int executeUpdateDelete() { return statement.executeUpdateDelete(); }

    @Override
    public void close() { statement.close(); }
}
