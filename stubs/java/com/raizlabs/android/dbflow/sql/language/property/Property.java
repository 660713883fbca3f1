// Stand-in for DBFlow (not on Maven Central): a typed column of a model's table.
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.Operator;

public class Property<T> implements IProperty {
    private final String name;

    public Property(Class<?> table, String name) { this.name = QueryBuilder.quoteIfNeeded(name); }

    public Operator eq(T value) { return new Operator(name, value); }

    @Override
    public String getQuery() { return name; }
}
