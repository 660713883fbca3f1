// Stand-in for DBFlow (not on Maven Central): finds databases and model adapters.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.HashMap;
import java.util.Map;

public final class FlowManager {
    private static Context context;
    private static final Map<Class<?>, DatabaseDefinition> databases = new HashMap<>();
    private static final Map<Class<?>, ModelAdapter<?>> adapters = new HashMap<>();

    /** Call once at start; a new call (e.g. in a new test) starts afresh. */
    public static synchronized void init(Context c) {
        context = c.getApplicationContext();
        for (DatabaseDefinition d : databases.values()) d.close();
        databases.clear();
        adapters.clear();
    }

    /** The adapter is the class ModelName_Table beside the model; its table is made with the database. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> getModelAdapter(Class<T> model) {
        ModelAdapter<T> a = (ModelAdapter<T>) adapters.get(model);
        if (a == null) {
            Class<?> db = model.getAnnotation(Table.class).database();
            DatabaseDefinition d = databases.get(db);
            if (d == null) databases.put(db, d = new DatabaseDefinition(context, db.getAnnotation(Database.class)));
            try {
                a = (ModelAdapter<T>) Class.forName(model.getName() + "_Table", true, model.getClassLoader())
                        .getConstructor(DatabaseDefinition.class).newInstance(d);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(model.getName(), e);
            }
            d.adapters.add(a);
            adapters.put(model, a);
        }
        return a;
    }
}
