// Stand-in for DBFlow (not on Maven Central): a column for GROUP BY / ORDER BY.
package com.raizlabs.android.dbflow.sql.language.property;

public interface IProperty {
    /** The quoted column name. */
    String getQuery();
}
