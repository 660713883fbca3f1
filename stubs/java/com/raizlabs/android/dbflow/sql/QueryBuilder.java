// Stand-in for DBFlow (not on Maven Central): SQL name quoting.
package com.raizlabs.android.dbflow.sql;

public final class QueryBuilder {

    /** id gives `id`; an already quoted name is kept. */
    public static String quoteIfNeeded(String name) {
        return name.matches("`.+`") ? name : "`" + name + "`";
    }
}
