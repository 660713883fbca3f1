// Stand-in for DBFlow (not on Maven Central): the database file's name and version.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Database {
    String name();

    int version();
}
