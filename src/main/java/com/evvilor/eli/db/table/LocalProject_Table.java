/*
 * Maps LocalProject objects to and from the `LocalProject` SQLite table for DBFlow. The static
 * Property fields name each column and are used by queries in where, set, groupBy and orderBy
 * clauses. The bind methods fill the statements whose SQL the query getters return, and
 * loadFromCursor rebuilds a model from a row. exists, delete and update all find the row by the id
 * column alone. Parameters are bound by position, so column order has to stay the same across
 * ALL_COLUMN_PROPERTIES, the bind methods and the INSERT and UPDATE strings.
 */
package com.evvilor.eli.db.table;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify
 */
public final class LocalProject_Table extends ModelAdapter<LocalProject> {
  /**
   * Holds metadata for each column that represents all of the data in {@link LocalProject}
   */
  public static final Property<String> id = new Property<String>(LocalProject.class, "id");

  public static final Property<String> projectId = new Property<String>(LocalProject.class, "projectId");

  public static final Property<String> userName = new Property<String>(LocalProject.class, "userName");

  public static final Property<String> projectName = new Property<String>(LocalProject.class, "projectName");

  public static final Property<String> company = new Property<String>(LocalProject.class, "company");

  public static final Property<String> companyId = new Property<String>(LocalProject.class, "companyId");

  public static final Property<String> companyName = new Property<String>(LocalProject.class, "companyName");

  public static final Property<String> analyzeTableData = new Property<String>(LocalProject.class, "analyzeTableData");

  public static final Property<String> checkTableData = new Property<String>(LocalProject.class, "checkTableData");

  public static final Property<Long> createTime = new Property<Long>(LocalProject.class, "createTime");

  public static final Property<Long> updateTime = new Property<Long>(LocalProject.class, "updateTime");

  public static final Property<Integer> appVersion = new Property<Integer>(LocalProject.class, "appVersion");

  /**
   * Same order as the INSERT column list, so index 0 here corresponds to parameter 1 (id) and
   * index 11 to parameter 12 (appVersion).
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,projectId,userName,projectName,company,companyId,companyName,analyzeTableData,checkTableData,createTime,updateTime,appVersion};

  /**
   * DBFlow passes in the definition of the database this table belongs to, and the base adapter
   * keeps it.
   */
  public LocalProject_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<LocalProject> getModelClass() {
    return LocalProject.class;
  }

  @Override
  public final String getTableName() {
    return "`LocalProject`";
  }

  @Override
  public final LocalProject newInstance() {
    return new LocalProject();
  }

  /**
   * The name is backtick-quoted if needed, so "id" and "`id`" both resolve to the id property.
   */
  @Override
  public final Property getProperty(String name) {
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return LocalProject_Table.id;
      }
      case "`projectId`": {
        return LocalProject_Table.projectId;
      }
      case "`userName`": {
        return LocalProject_Table.userName;
      }
      case "`projectName`": {
        return LocalProject_Table.projectName;
      }
      case "`company`": {
        return LocalProject_Table.company;
      }
      case "`companyId`": {
        return LocalProject_Table.companyId;
      }
      case "`companyName`": {
        return LocalProject_Table.companyName;
      }
      case "`analyzeTableData`": {
        return LocalProject_Table.analyzeTableData;
      }
      case "`checkTableData`": {
        return LocalProject_Table.checkTableData;
      }
      case "`createTime`": {
        return LocalProject_Table.createTime;
      }
      case "`updateTime`": {
        return LocalProject_Table.updateTime;
      }
      case "`appVersion`": {
        return LocalProject_Table.appVersion;
      }
      // Any name that is not one of the twelve columns, including wrong capitalization, throws
      // instead of returning null.
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * The ContentValues keys are the backtick-quoted column names, matching the quoting used in the
   * SQL strings below.
   */
  @Override
  public final void bindToInsertValues(ContentValues values, LocalProject model) {
    values.put("`id`", model.getId());
    values.put("`projectId`", model.getProjectId());
    values.put("`userName`", model.getUserName());
    values.put("`projectName`", model.getProjectName());
    values.put("`company`", model.getCompany());
    values.put("`companyId`", model.getCompanyId());
    values.put("`companyName`", model.getCompanyName());
    values.put("`analyzeTableData`", model.getAnalyzeTableData());
    values.put("`checkTableData`", model.getCheckTableData());
    values.put("`createTime`", model.getCreateTime());
    values.put("`updateTime`", model.getUpdateTime());
    values.put("`appVersion`", model.getAppVersion());
  }

  /**
   * start shifts every position so this binding can fill a statement whose placeholders begin
   * later; with start 0, id is bound to parameter 1 and appVersion to parameter 12.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, LocalProject model,
      int start) {
    statement.bindStringOrNull(1 + start, model.getId());
    statement.bindStringOrNull(2 + start, model.getProjectId());
    statement.bindStringOrNull(3 + start, model.getUserName());
    statement.bindStringOrNull(4 + start, model.getProjectName());
    statement.bindStringOrNull(5 + start, model.getCompany());
    statement.bindStringOrNull(6 + start, model.getCompanyId());
    statement.bindStringOrNull(7 + start, model.getCompanyName());
    statement.bindStringOrNull(8 + start, model.getAnalyzeTableData());
    statement.bindStringOrNull(9 + start, model.getCheckTableData());
    // The two timestamps and appVersion are bound with bindLong, so they are written as numbers,
    // never as NULL.
    statement.bindLong(10 + start, model.getCreateTime());
    statement.bindLong(11 + start, model.getUpdateTime());
    statement.bindLong(12 + start, model.getAppVersion());
  }

  /**
   * Binds 13 parameters: the 12 SET values in column order, then the id again for the WHERE
   * clause. The id in SET is rewritten with the same value it is matched on.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, LocalProject model) {
    statement.bindStringOrNull(1, model.getId());
    statement.bindStringOrNull(2, model.getProjectId());
    statement.bindStringOrNull(3, model.getUserName());
    statement.bindStringOrNull(4, model.getProjectName());
    statement.bindStringOrNull(5, model.getCompany());
    statement.bindStringOrNull(6, model.getCompanyId());
    statement.bindStringOrNull(7, model.getCompanyName());
    statement.bindStringOrNull(8, model.getAnalyzeTableData());
    statement.bindStringOrNull(9, model.getCheckTableData());
    statement.bindLong(10, model.getCreateTime());
    statement.bindLong(11, model.getUpdateTime());
    statement.bindLong(12, model.getAppVersion());
    statement.bindStringOrNull(13, model.getId());
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, LocalProject model) {
    // Only the id is bound, matching the single placeholder in getDeleteStatementQuery.
    statement.bindStringOrNull(1, model.getId());
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Its twelve placeholders are filled by bindToInsertStatement at positions 1 to 12.
    return "INSERT INTO `LocalProject`(`id`,`projectId`,`userName`,`projectName`,`company`,`companyId`,`companyName`,`analyzeTableData`,`checkTableData`,`createTime`,`updateTime`,`appVersion`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // The row is found by the id held in the model, so an object whose id was changed updates a
    // different row or none at all.
    return "UPDATE `LocalProject` SET `id`=?,`projectId`=?,`userName`=?,`projectName`=?,`company`=?,`companyId`=?,`companyName`=?,`analyzeTableData`=?,`checkTableData`=?,`createTime`=?,`updateTime`=?,`appVersion`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `LocalProject` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // id, userName and projectName are NOT NULL ON CONFLICT FAIL, so an insert with any of them
    // null fails. LocalProjectDao fills userName itself, but projectName must come from the
    // caller. id is the primary key, which is why the DAO deletes an existing row before
    // inserting.
    return "CREATE TABLE IF NOT EXISTS `LocalProject`(`id` TEXT NOT NULL ON CONFLICT FAIL, `projectId` TEXT, `userName` TEXT NOT NULL ON CONFLICT FAIL, `projectName` TEXT NOT NULL ON CONFLICT FAIL, `company` TEXT, `companyId` TEXT, `companyName` TEXT, `analyzeTableData` TEXT, `checkTableData` TEXT, `createTime` INTEGER, `updateTime` INTEGER, `appVersion` INTEGER, PRIMARY KEY(`id`))";
  }

  /**
   * Columns are read by name, not by position, so this does not depend on the column order of the
   * query. Missing or NULL values get the cursor's default instead of throwing.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, LocalProject model) {
    model.setId(cursor.getStringOrDefault("id"));
    model.setProjectId(cursor.getStringOrDefault("projectId"));
    model.setUserName(cursor.getStringOrDefault("userName"));
    model.setProjectName(cursor.getStringOrDefault("projectName"));
    model.setCompany(cursor.getStringOrDefault("company"));
    model.setCompanyId(cursor.getStringOrDefault("companyId"));
    model.setCompanyName(cursor.getStringOrDefault("companyName"));
    model.setAnalyzeTableData(cursor.getStringOrDefault("analyzeTableData"));
    model.setCheckTableData(cursor.getStringOrDefault("checkTableData"));
    model.setCreateTime(cursor.getLongOrDefault("createTime"));
    model.setUpdateTime(cursor.getLongOrDefault("updateTime"));
    model.setAppVersion(cursor.getIntOrDefault("appVersion"));
  }

  /**
   * Counts the rows matching the primary clause. LocalProjectDao.localProjectExists uses this to
   * decide whether a save replaces an existing row.
   */
  @Override
  public final boolean exists(LocalProject model, DatabaseWrapper wrapper) {
    return SQLite.selectCountOf()
    .from(LocalProject.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  /**
   * The primary key is id alone, so this clause picks at most one row.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(LocalProject model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.getId()));
    return clause;
  }
}
