/*
 * Robolectric tests of the screens reached from home. They cover the finished-projects list with
 * its search and its empty case, and the company list with its search and its link to the detail.
 * For the company detail they cover how it splits a company's projects between rv_ping_gu and
 * rv_pai_cha, and when it offers a new inspection. Most tests log in first, because these screens
 * work from the current member in UserInfoConfig. openDetail builds the detail screen straight
 * from a CompanyModel extra.
 */
package com.evvilor.eli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evvilor.eli.activity.CompanyDetailActivity;
import com.evvilor.eli.activity.CompanyListActivity;
import com.evvilor.eli.activity.MainPageActivity;
import com.evvilor.eli.activity.ProjectFinishedListActivity;
import com.evvilor.eli.activity.TableActivity;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.javabean.UserInfo;
import com.evvilor.eli.javabean.model.CompanyModel;
import com.evvilor.eli.util.UserInfoConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The finished projects, the company list and the company detail. */
public class ProjectListsTest extends AppTest {

    @Test
    public void finishedProjectsListSearchAndTap() {
        MainPageActivity home = login("lisi", "654321");
        // Tile 1 opens the finished projects, and this member has exactly one.
        home.findViewById(R.id.ll_main_top_1).performClick();
        ProjectFinishedListActivity finished = next(ProjectFinishedListActivity.class);
        settle();
        assertEquals("已完成的排查", text(finished, R.id.tv_title));
        assertEquals(1, rows(finished, R.id.recyclerView));
        assertEquals("北辰化工储罐排查 | 北辰化工有限公司 | 李四 | 2024-02-18 11:00:00", row(finished, R.id.recyclerView, 0));

        // A term matching no finished project empties the list; clearing the field brings the row
        // back so it can be tapped.
        type(finished, R.id.search_content, "仓库");
        finished.findViewById(R.id.tv_button_search).performClick();
        assertEquals(0, rows(finished, R.id.recyclerView));
        type(finished, R.id.search_content, "");
        // A finished project does not open on the device; tapping it only shows a message dialog.
        tapRow(finished, R.id.recyclerView, 0);
        assertEquals("请在电脑端查看详情", dialogMessage());
    }

    @Test
    public void finishedProjectsOfAMemberWithNone() {
        // A member with only uid 1009 is saved directly, without a login; its list comes back
        // empty, which the screen reports with a toast.
        UserInfo nobody = new UserInfo();
        nobody.setUid("1009");
        UserInfoConfig.saveUserInfo(nobody);
        ProjectFinishedListActivity finished = Robolectric.buildActivity(ProjectFinishedListActivity.class).setup().get();
        settle();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(finished, R.id.recyclerView));
    }

    @Test
    public void companyListFromHomeDataSearchAndOpen() {
        MainPageActivity home = login("zhangsan", "123456");
        // The add tile opens the company list, which shows three companies.
        home.findViewById(R.id.ll_main_add).performClick();
        CompanyListActivity list = next(CompanyListActivity.class);
        assertEquals(3, rows(list, R.id.rv_company));

        type(list, R.id.search_content, "物流");
        list.findViewById(R.id.tv_button_search).performClick();
        assertEquals(1, rows(list, R.id.rv_company));
        assertEquals("华安物流有限公司", row(list, R.id.rv_company, 0));
        // A term with no match empties the list and toasts, as the empty finished list does.
        type(list, R.id.search_content, "银行");
        list.findViewById(R.id.tv_button_search).performClick();
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows(list, R.id.rv_company));

        type(list, R.id.search_content, "");
        // After clearing, row 1 is the second company, and the detail screen takes its title from
        // that company's name.
        tapRow(list, R.id.rv_company, 1);
        CompanyDetailActivity detail = next(CompanyDetailActivity.class);
        assertEquals("东方制药有限公司", text(detail, R.id.tv_title));
    }

    /**
     * Starts CompanyDetailActivity with only an id and a name in the companyModel extra, then
     * settles so pending work finishes before rows are read.
     */
    private CompanyDetailActivity openDetail(String companyId, String name) {
        CompanyModel company = new CompanyModel();
        company.companyID = companyId;
        company.companyName = name;
        Intent intent = new Intent(app, CompanyDetailActivity.class).putExtra("companyModel", company);
        CompanyDetailActivity detail = Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
        settle();
        return detail;
    }

    @Test
    public void companyDetailSplitsProjectsAndCreatesNewOnes() {
        // Company C1 has one project in each list, and each row shows the status after the name.
        login("zhangsan", "123456");
        CompanyDetailActivity detail = openDetail("C1", "北辰化工有限公司");
        assertEquals("北辰化工年度评估 | 进行中", row(detail, R.id.rv_ping_gu, 0));
        assertEquals("北辰化工仓库排查 | 已完成", row(detail, R.id.rv_pai_cha, 0));

        // The finished project only shows the message. The in-progress one opens the table in
        // server-edit mode for project 101.
        tapRow(detail, R.id.rv_pai_cha, 0);
        assertEquals("请在电脑端查看详情", dialogMessage());
        dialog().dismiss();
        tapRow(detail, R.id.rv_ping_gu, 0);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(TableActivity.EDIT_SERVER_PROJECT, open.getIntExtra("projectAction", 0));
        assertEquals("101", ((LocalProject) open.getSerializableExtra("localProject")).getProjectId());

        // The create dialog refuses an empty name and starts nothing. A name with spaces around it
        // is trimmed and starts the table in ADD_PROJECT mode with company id C1.
        detail.findViewById(R.id.tv_create_pai_cha).performClick();
        View newProject = dialog().findViewById(R.id.ll_dialog_confirm);
        newProject.performClick();
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedActivity());
        ((EditText) dialog().findViewById(R.id.et_dialog)).setText(" 新仓库排查 ");
        newProject.performClick();
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(TableActivity.ADD_PROJECT, add.getIntExtra("projectAction", 0));
        LocalProject project = (LocalProject) add.getSerializableExtra("localProject");
        assertEquals("新仓库排查", project.getProjectName());
        assertEquals("C1", project.getCompanyId());
    }

    @Test
    public void newInspectionOnlyForAMemberWithoutCompany() {
        // For this member the create action is hidden, while C3's in-progress inspection is still
        // listed.
        login("lisi", "654321");
        CompanyDetailActivity detail = openDetail("C3", "华安物流有限公司");
        assertEquals(View.GONE, detail.findViewById(R.id.tv_create_pai_cha).getVisibility());
        assertEquals("华安物流仓储排查 | 进行中", row(detail, R.id.rv_pai_cha, 0));
    }
}
