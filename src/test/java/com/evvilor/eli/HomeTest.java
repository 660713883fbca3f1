/*
 * Robolectric tests of the home screen, each starting from the inherited login helper. They cover
 * the member header and counters, the project list and where its rows lead, and search by project
 * or company name. They also cover the company switcher, draft deletion, the fallback to cached
 * data when the home request fails, and the back-to-exit guard. Drafts are written straight into
 * the local store through LocalProjectDao, so a test must call home.initData() and then settle()
 * before the list shows them. Tests that pick from a list dialog use chooseItem, which acts on
 * whatever dialog() currently returns.
 */
package com.evvilor.eli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvilor.eli.activity.MainPageActivity;
import com.evvilor.eli.activity.TableActivity;
import com.evvilor.eli.db.dao.LocalProjectDao;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.util.UserInfoConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Stores a local draft that points at server project serverId, with draft id "d" plus that id;
     * draftOf("101", ...) stores "d101", which the delete test later checks. The home list does
     * not change until it is reloaded.
     */
    private static LocalProject draftOf(String serverId, String name) {
        LocalProject draft = new LocalProject();
        draft.setId("d" + serverId);
        draft.setProjectId(serverId);
        draft.setProjectName(name);
        draft.setCompanyName("北辰化工有限公司");
        LocalProjectDao.insertLocalProject(draft, null, null);
        return draft;
    }

    /**
     * Clicks entry which of the list dialog now shown; the cast throws if that dialog is not a
     * support AlertDialog.
     */
    private static void chooseItem(int which) {
        AlertDialog dialog = (AlertDialog) dialog();
        shadowOf(dialog.getListView()).performItemClick(which);
    }

    /** The home list: member data, counters, a draft first (in red) in place of its server project, and where rows open. */
    @Test
    public void homeShowsMemberCountersAndDraftsBeforeServerProjects() {
        // For this member the three counters read 1, 2 and 0, and the avatar arrives
        // asynchronously, so the test waits until the ImageView holds a BitmapDrawable.
        MainPageActivity home = login("zhangsan", "123456");
        assertEquals("张三", text(home, R.id.tv_nickname));
        assertEquals("1", text(home, R.id.tv_main_top_1));
        assertEquals("2", text(home, R.id.tv_main_top_2));
        assertEquals("0", text(home, R.id.tv_main_top_3));
        waitFor(() -> ((ImageView) home.findViewById(R.id.iv_user_head)).getDrawable() instanceof BitmapDrawable);
        // With no drafts the list holds two server rows, and row() joins a row's name, company,
        // member and time with " | ".
        assertEquals("东方制药车间排查 | 东方制药有限公司 | 张三 | 2024-06-01 08:30:00", row(home, R.id.rv_main, 0));
        assertEquals(2, rows(home, R.id.rv_main));

        // A draft for server project 101 takes that project's place instead of adding a row, so
        // the count stays 2 and the draft comes first.
        draftOf("101", "北辰化工年度评估");
        home.initData();
        settle();
        assertEquals(2, rows(home, R.id.rv_main));
        // Only the prefix is compared; the draft's time is not set by draftOf, so it is left
        // unchecked.
        assertTrue(row(home, R.id.rv_main, 0).startsWith("北辰化工年度评估 | 北辰化工有限公司 | 张三 | "));
        TextView firstName = ((android.support.v7.widget.RecyclerView) home.findViewById(R.id.rv_main))
                .findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name);
        // Drafts are told apart from server rows by a red project name.
        assertEquals(Color.RED, firstName.getCurrentTextColor());

        // The draft opens the table in local-edit mode. Row 1 is now project 103, because 101 is
        // hidden behind its draft, and it opens in server-edit mode with the project as an extra.
        tapRow(home, R.id.rv_main, 0);
        Intent local = shadowOf(app).getNextStartedActivity();
        assertEquals(TableActivity.EDIT_LOCAL_PROJECT, local.getIntExtra("projectAction", 0));
        tapRow(home, R.id.rv_main, 1);
        Intent remote = shadowOf(app).getNextStartedActivity();
        assertEquals(TableActivity.EDIT_SERVER_PROJECT, remote.getIntExtra("projectAction", 0));
        assertEquals("103", ((LocalProject) remote.getSerializableExtra("localProject")).getProjectId());
    }

    /** Search by project name, then by company name after switching the type; clearing brings all back. */
    @Test
    public void searchByProjectNameAndByCompanyName() {
        MainPageActivity home = login("zhangsan", "123456");
        // A project-name search for a partial word keeps the one matching row.
        type(home, R.id.search_content, "年度");
        home.findViewById(R.id.tv_button_search).performClick();
        assertEquals(1, rows(home, R.id.rv_main));
        assertTrue(row(home, R.id.rv_main, 0).startsWith("北辰化工年度评估"));

        // The search type still defaults to project name, so this company-name text matches
        // nothing until entry 1 of the type dialog switches the type.
        type(home, R.id.search_content, "东方制药有限");
        home.findViewById(R.id.tv_button_search).performClick();
        assertEquals(0, rows(home, R.id.rv_main));
        home.findViewById(R.id.search_type).performClick();
        chooseItem(1);
        assertEquals("企业名称", text(home, R.id.search_type));
        // The same text is searched again, now matched against company names.
        home.findViewById(R.id.tv_button_search).performClick();
        assertEquals(1, rows(home, R.id.rv_main));
        assertTrue(row(home, R.id.rv_main, 0).startsWith("东方制药车间排查"));

        // Clearing the field restores both rows without pressing search, so the filter follows the
        // text change itself.
        type(home, R.id.search_content, "");
        assertEquals(2, rows(home, R.id.rv_main));
    }

    /** The company switcher lists the member's companies; picking one saves it and reloads the list. */
    @Test
    public void companySwitcherReloadsForTheChosenCompany() {
        // This member has more than one company; the header shows the current one and the list
        // holds its two projects.
        MainPageActivity home = login("lisi", "654321");
        assertEquals("安平检测中心", text(home, R.id.search_type_company));
        assertEquals(2, rows(home, R.id.rv_main));

        home.findViewById(R.id.search_type_company).performClick();
        AlertDialog dialog = (AlertDialog) dialog();
        // Entry 1 is the second company. Picking it stores its id 2002 as the current company in
        // UserInfoConfig and reloads the list, which then holds that company's single project.
        assertEquals("华北安评所", dialog.getListView().getAdapter().getItem(1));
        chooseItem(1);
        settle();
        assertEquals("2002", UserInfoConfig.getUserInfo().company);
        assertEquals("华北安评所", text(home, R.id.search_type_company));
        assertEquals(1, rows(home, R.id.rv_main));
        assertTrue(row(home, R.id.rv_main, 0).startsWith("东方制药仓库排查"));
    }

    /** A draft goes only after its dialog is confirmed; its server project then shows again. */
    @Test
    public void draftIsDeletedAfterConfirming() {
        MainPageActivity home = login("zhangsan", "123456");
        draftOf("101", "北辰化工年度评估");
        home.initData();
        settle();
        android.support.v7.widget.RecyclerView rv = home.findViewById(R.id.rv_main);
        // The delete icon sits on the draft at position 0 and only opens a confirmation dialog.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
        assertEquals("删除本次改动？", dialogMessage());
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming removes "d101" from the store, and the count stays 2 because server project
        // 101 shows again, now at position 1 with its server time.
        assertFalse(LocalProjectDao.localProjectExists("d101"));
        assertEquals(2, rows(home, R.id.rv_main));
        assertTrue(row(home, R.id.rv_main, 1).startsWith("北辰化工年度评估 | 北辰化工有限公司 | 张三 | 2024"));
    }

    /** A failed home request fills the screen from the last cached home data. */
    @Test
    public void failedHomeRequestFallsBackToCachedData() {
        // The counter is blanked so that reading 2 afterwards can only come from cached data; the
        // stopped server answers nothing.
        MainPageActivity home = login("zhangsan", "123456");
        ((TextView) home.findViewById(R.id.tv_main_top_2)).setText("");
        server.stop();
        home.initData();
        settle();
        assertEquals("2", text(home, R.id.tv_main_top_2));
        assertEquals(2, rows(home, R.id.rv_main));
    }

    /** The in-progress tile explains itself; back needs a second press to leave. */
    @Test
    public void inProgressTileAndBackTwiceToExit() {
        MainPageActivity home = login("zhangsan", "123456");
        // The in-progress tile opens an explanatory dialog instead of a list.
        home.findViewById(R.id.ll_main_top_2).performClick();
        assertEquals("进行中的排查已在首页 [待办排查项目] 中展示", dialogMessage());
        dialog().dismiss();

        // The first back press only toasts and keeps the activity; only a second press finishes
        // it.
        home.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // Leaving also leaves no dialog on screen.
        assertNull(dialog());
    }
}
