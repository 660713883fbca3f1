// Stand-in for DBFlow (not on Maven Central): a model's table, described by the generated-style
// ModelName_Table, and the insert/delete/exists it drives.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.*;
import com.raizlabs.android.dbflow.structure.database.*;

public abstract class ModelAdapter<T> {
    private final DatabaseDefinition database;

    public ModelAdapter(DatabaseDefinition database) { this.database = database; }

    public DatabaseWrapper getDatabase() { return database.getWritableDatabaseWrapper(); }

    public abstract Class<T> getModelClass();
    public abstract String getTableName();
    public abstract T newInstance();
    public abstract Property getProperty(String name);
    public abstract IProperty[] getAllColumnProperties();
    public abstract void bindToInsertValues(ContentValues values, T model);
    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);
    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);
    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);
    public abstract String getCompiledStatementQuery();
    public abstract String getUpdateStatementQuery();
    public abstract String getDeleteStatementQuery();
    public abstract String getCreationQuery();
    public abstract void loadFromCursor(FlowCursor cursor, T model);
    public abstract boolean exists(T model, DatabaseWrapper wrapper);
    public abstract OperatorGroup getPrimaryConditionClause(T model);

    /** The new row id; a failed constraint throws. */
    public long insert(T model) {
        try (DatabaseStatement s = getDatabase().compileStatement(getCompiledStatementQuery())) {
            bindToInsertStatement(s, model, 0);
            // The id is only returned, not set on the model, unlike DBFlow's insert, which writes
            // it back.
            return s.executeInsert();
        }
    }

    /** True when a row was deleted. */
    public boolean delete(T model) {
        try (DatabaseStatement s = getDatabase().compileStatement(getDeleteStatementQuery())) {
            bindToDeleteStatement(s, model);
            // Leaves the model's fields untouched; DBFlow's delete resets an auto-increment id to
            // 0.
            return s.executeUpdateDelete() > 0;
        }
    }
}
