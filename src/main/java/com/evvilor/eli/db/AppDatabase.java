/*
 * Registers a DBFlow database through its annotation, giving its name and schema version as
 * constants.
 */
package com.evvilor.eli.db;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * 描述：save db
 */

@Database(name=AppDatabase.NAME, version = AppDatabase.VERSION)
public final class AppDatabase {
    public static final String NAME = "HZX";

    public static final int VERSION = 2;
}
