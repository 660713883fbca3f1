// Stand-in for DBFlow (not on Maven Central): SELECT, SELECT COUNT(*) and UPDATE on a model's
// table, built up then run, every value a bound parameter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.*;

import java.util.*;

public final class SQLite {
    private final String head;

    private SQLite(String head) { this.head = head; }

    /**
     * Always selects every column; DBFlow's select accepts a list of columns.
     */
    public static SQLite select() { return new SQLite("SELECT * FROM "); }

    public static SQLite selectCountOf() { return new SQLite("SELECT COUNT(*) FROM "); }

    public static <T> Query<T> update(Class<T> table) { return new Query<>(table, "UPDATE "); }

    public <T> Query<T> from(Class<T> table) { return new Query<>(table, head); }

    public static final class Query<T> {
        private final ModelAdapter<T> adapter;
        private final String head;
        private final List<Operator> sets = new ArrayList<>();
        private final OperatorGroup where = OperatorGroup.clause();
        private String tail = "";

        Query(Class<T> table, String head) {
            this.adapter = FlowManager.getModelAdapter(table);
            this.head = head;
        }

        public Query<T> set(Operator... values) {
            Collections.addAll(sets, values);
            return this;
        }

        public Query<T> where(Operator... conditions) {
            Collections.addAll(where.operators, conditions);
            return this;
        }

        public Query<T> groupBy(IProperty... columns) {
            // Clauses join the tail in call order, so call groupBy before orderBy; DBFlow's Where
            // places them itself.
            for (IProperty c : columns) tail += (tail.contains("GROUP") ? "," : " GROUP BY ") + c.getQuery();
            return this;
        }

        public Query<T> orderBy(IProperty column, boolean ascending) {
            tail += (tail.contains("ORDER") ? "," : " ORDER BY ") + column.getQuery() + (ascending ? "" : " DESC");
            return this;
        }

        private String sql(List<Object> args) {
            StringBuilder sql = new StringBuilder(head).append(adapter.getTableName());
            for (int i = 0; i < sets.size(); i++) {
                sql.append(i == 0 ? " SET " : ",").append(sets.get(i).column).append("=?");
                args.add(sets.get(i).value);
            }
            if (!where.operators.isEmpty()) where.appendTo(sql.append(" WHERE "), args);
            return sql.append(tail).toString();
        }

        public List<T> queryList() {
            List<Object> args = new ArrayList<>();
            List<T> list = new ArrayList<>();
            try (FlowCursor c = adapter.getDatabase().rawQuery(sql(args), args)) {
                while (c.moveToNext()) {
                    T model = adapter.newInstance();
                    adapter.loadFromCursor(c, model);
                    list.add(model);
                }
            }
            return list;
        }

        /** The first row, or null. */
        public T querySingle() {
            // Fetches every matching row and keeps the first, where DBFlow's querySingle adds
            // LIMIT 1.
            List<T> list = queryList();
            return list.isEmpty() ? null : list.get(0);
        }

        public void execute() {
            List<Object> args = new ArrayList<>();
            adapter.getDatabase().execSQL(sql(args), args);
        }

        /** A row came back; for a count, a count above 0. */
        public boolean hasData(DatabaseWrapper wrapper) {
            List<Object> args = new ArrayList<>();
            try (FlowCursor c = wrapper.rawQuery(sql(args), args)) {
                return c.moveToFirst() && (!head.contains("COUNT") || c.getLong(0) > 0);
            }
        }
    }
}
