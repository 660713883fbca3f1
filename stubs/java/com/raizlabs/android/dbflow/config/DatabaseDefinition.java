// Stand-in for DBFlow (not on Maven Central): one SQLite file (name.db) that creates its models' tables.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseDefinition extends SQLiteOpenHelper {
    final List<ModelAdapter<?>> adapters = new ArrayList<>();

    DatabaseDefinition(Context context, Database database) {
        super(context, database.name() + ".db", null, database.version());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only adapters FlowManager has already handed out get tables; DBFlow creates every table
        // of the database here.
        for (ModelAdapter<?> a : adapters) db.execSQL(a.getCreationQuery());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { onCreate(db); }

    public DatabaseWrapper getWritableDatabaseWrapper() {
        return new DatabaseWrapper(getWritableDatabase());
    }
}
