/*
 * Saves and reads LocalProject rows through DBFlow, with each row's analysis and check lists
 * stored as JSON and stamped with the current user's name and company. insertLocalProject drives
 * every save: it deletes a stored row with the same id and one with the same projectId, then
 * inserts the object anew, so an update is always a delete followed by an insert. The select
 * helpers turn the stored JSON back into lists. selectAllLocalProject returns only the current
 * user's and company's rows, most recently updated first.
 */
package com.evvilor.eli.db.dao;

import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.db.table.LocalProject_Table;
import com.evvilor.eli.javabean.AnalyzeTableLocalData;
import com.evvilor.eli.javabean.CheckTableLocalData;
import com.evvilor.eli.util.UserInfoConfig;
import com.devin.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * 描述：新增Dao 注意线程安全问题
 */

public class LocalProjectDao {

    /**
     * Returns the result of the model's insert call. When a row with this id already existed,
     * createTime is not reset, so it keeps whatever value the passed object already holds; the old
     * row is deleted, not read.
     */
    public static long insertLocalProject(LocalProject localProject,
                                          List<AnalyzeTableLocalData> listAnalyze,
                                          List<CheckTableLocalData> listCheck) {
        // Both lists are serialized into the two text columns, so the JSON here has to parse back
        // with the TypeTokens used in the select methods.
        String analyze = GsonUtils.getJsonByObj(listAnalyze);
        String check = GsonUtils.getJsonByObj(listCheck);
        localProject.setAnalyzeTableData(analyze);
        localProject.setCheckTableData(check);
        localProject.setUserName(UserInfoConfig.getUsername());
        localProject.setCompany(UserInfoConfig.getUserInfo().getCompany());

        // Checked before any delete so the createTime choice below still knows whether this id had
        // a row.
        boolean stored = localProjectExists(localProject.getId());
        if (stored)
            deleteLocalProject(localProject.getId());

        // A row found under the same projectId is replaced rather than duplicated; createTime is
        // set only when neither such row nor a row with this id existed.
        if (localProject.getProjectId() != null &&
                selectLocalProjectByProjectId(localProject.getProjectId()) != null){
            deleteLocalProjectByProjectId(localProject.getProjectId());
        }else if (!stored){
            localProject.setCreateTime(System.currentTimeMillis());
        }
        // Set on every save; selectAllLocalProject sorts on this column.
        localProject.setUpdateTime(System.currentTimeMillis());

        return localProject.insert();
    }

    /**
     * Changes only the projectId column of the row whose id matches; when no row matches, nothing
     * changes.
     */
    public static void updateProjectId(String id, String projectId) {
        SQLite.update(LocalProject.class)
                .set(LocalProject_Table.projectId.eq(projectId))
                .where(LocalProject_Table.id.eq(id))
                .execute();
    }

    /**
     * Only the id is set, because the table adapter's primary clause checks id alone.
     */
    public static boolean localProjectExists(String id) {
        LocalProject localProject = new LocalProject();
        localProject.setId(id);
        return localProject.exists();
    }

    /**
     * 从本地存储中取出分析表 JSON 数据并解析为集合
     *
     * @param id 主id
     */
    public static List<AnalyzeTableLocalData> selectAnalyzeTableCache(String id) {
        // Returns null when no row has this id; otherwise the stored analysis JSON is parsed by
        // GsonUtils into a typed list.
        LocalProject localProject = selectLocalProject(id);
        return localProject == null ? null : GsonUtils.getList(localProject.getAnalyzeTableData(), new TypeToken<List<AnalyzeTableLocalData>>() {
        }.getType());
    }


    /**
     * 从本地存储中取出检查表 JSON 数据并解析为集合
     *
     * @param id 主id
     */
    public static List<CheckTableLocalData> selectCheckTableCache(String id) {
        // Same lookup as selectAnalyzeTableCache, but it reads the check-table JSON column.
        LocalProject localProject = selectLocalProject(id);
        return localProject == null ? null : GsonUtils.getList(localProject.getCheckTableData(), new TypeToken<List<CheckTableLocalData>>() {
        }.getType());
    }

    public static LocalProject selectLocalProject(String id) {
        return SQLite.select()
                .from(LocalProject.class)
                .where(LocalProject_Table.id.eq(id))
                .querySingle();
    }

    /**
     * With several matching rows, querySingle yields just one of them.
     */
    public static LocalProject selectLocalProjectByProjectId(String projectId) {
        return SQLite.select()
                .from(LocalProject.class)
                .where(LocalProject_Table.projectId.eq(projectId))
                .querySingle();
    }

    /**
     * Filters on the username and company taken from UserInfoConfig at call time. It groups by the
     * primary key, so each row appears once, and orders by updateTime descending, because false
     * means not ascending.
     */
    public static List<LocalProject> selectAllLocalProject() {
        List<LocalProject> localProjectList = SQLite.select().from(LocalProject.class)
                .where(LocalProject_Table.userName.eq(UserInfoConfig.getUsername())
                        , LocalProject_Table.company.eq(UserInfoConfig.getUserInfo().getCompany()))
                .groupBy(LocalProject_Table.id)
                .orderBy(LocalProject_Table.updateTime, false)
                .queryList();
        return localProjectList;
    }

    /**
     * Expects a row with this id to exist; selectLocalProject returns null otherwise, and the
     * getter call then fails.
     */
    public static long selectCreateTime(String id) {
        return selectLocalProject(id).getCreateTime();
    }

    /**
     * Same expectation as selectCreateTime, but the row must exist under this projectId.
     */
    public static long selectCreateTimeByProjectId(String projectId) {
        return selectLocalProjectByProjectId(projectId).getCreateTime();
    }

    public static long selectUpdateTime(String id) {
        return selectLocalProject(id).getUpdateTime();
    }

    /**
     * Deletes by primary key through the model and returns that delete's result.
     */
    public static boolean deleteLocalProject(String id) {
        LocalProject localProject = new LocalProject();
        localProject.setId(id);
        return localProject.delete();
    }

    /**
     * Removes at most one row, the one selectLocalProjectByProjectId finds, and returns true
     * whether or not any row was found.
     */
    public static boolean deleteLocalProjectByProjectId(String projectId) {
        LocalProject localProject = selectLocalProjectByProjectId(projectId);
        if (localProject != null){
            localProject.delete();
        }
        return true;
    }
}
