// Stand-in for DBFlow (not on Maven Central): the condition column = ? (IS NULL for null),
// or in set(...) the assignment column = ?.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public class Operator {
    final String column;
    final Object value;

    public Operator(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    /** Writes the condition into sql and its value into args. */
    void appendTo(StringBuilder sql, List<Object> args) {
        sql.append(column).append(value == null ? " IS NULL" : "=?");
        if (value != null) args.add(value);
    }
}
