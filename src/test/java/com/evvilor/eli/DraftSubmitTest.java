/*
 * Tests local drafts and the submission of a project's analysis and check tables through
 * TableActivity, run against AppTest's BackendServer. Most tests log in, open a table screen with
 * TableTest's helpers, edit the bean lists behind the screens directly, then press the screen's
 * save or submit actions; two work on the draft table without a login. Results are read back three
 * ways: toasts and screen state, draft rows through LocalProjectDao, and the server's answers
 * fetched with a separate plain OkHttpClient.
 */
package com.evvilor.eli;

import static com.evvilor.eli.TableTest.analyze;
import static com.evvilor.eli.TableTest.check;
import static com.evvilor.eli.TableTest.open;
import static com.evvilor.eli.TableTest.pager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvilor.eli.activity.TableActivity;
import com.evvilor.eli.db.dao.LocalProjectDao;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.http.ServiceManager;
import com.evvilor.eli.javabean.AnalyzeTableLocalData;
import com.evvilor.eli.javabean.CheckTableLocalData;
import com.evvilor.eli.javabean.UploadFileInfo;
import com.evvilor.eli.server.BackendServer;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Drafts and submitting, with the rules they rest on. */
public class DraftSubmitTest extends AppTest {

    /** What the backend stand-in answers for a request, read directly. */
    private String post(String path, String json) throws Exception {
        // A bare OkHttpClient rather than ServiceManager's, so the call carries none of the app's
        // cookies and skips its URL rewrite. The path is appended to the server URL and must start
        // with /.
        Request request = new Request.Builder().url(server.url() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json)).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Shows the check table (which fills its heading rows) and fills every row still empty. */
    private static void fillAll(TableActivity table) {
        ((RadioButton) table.findViewById(R.id.rb_check)).setChecked(true);
        // Switching tabs starts the check table's loading. settle waits for that to finish, and
        // the pager must then get its adapter before rows can be built.
        settle();
        waitFor(() -> pager(check(table)).getAdapter() != null);
        TableTest.rowView(check(table), 0);
        settle();
        for (AnalyzeTableLocalData page : analyze(table).getDataList()) {
            for (AnalyzeTableLocalData.ChildListBean row : page.childList) {
                // Only empty fields get a value, so data loaded from the server or set earlier in
                // a test stays; an int 0 and an empty string count as unset.
                row.panDuan = row.panDuan == 0 ? 1 : row.panDuan;
                row.xianZhuang = TextUtils.isEmpty(row.xianZhuang) ? "已建立相关制度" : row.xianZhuang;
                row.weiHai = TextUtils.isEmpty(row.weiHai) ? "无" : row.weiHai;
                row.yinHuan = row.yinHuan == 0 ? 1 : row.yinHuan;
                row.qiXian = row.qiXian == 0 ? 3 : row.qiXian;
                row.fenXi = TextUtils.isEmpty(row.fenXi) ? "无差距" : row.fenXi;
            }
        }
        for (CheckTableLocalData page : check(table).getDataList()) {
            for (CheckTableLocalData.ChildListBean row : page.childList) {
                // Check rows get their own defaults, again only where the field is unset.
                row.panDuan = row.panDuan == 0 ? 3 : row.panDuan;
                row.explain = TextUtils.isEmpty(row.explain) ? "说明" : row.explain;
                row.qiXian = row.qiXian == 0 ? 3 : row.qiXian;
            }
        }
    }

    /** Presses "同步" and waits until the screen closes or a toast tells why not. */
    private static void sync(TableActivity table) {
        // The count taken before the click tells a new toast from one already shown, even one with
        // the same text.
        int toasts = ShadowToast.shownToastCount();
        table.onSubmitButtonClick();
        // Either outcome ends the wait: finishing means the submit went through, and a new toast
        // means it stopped with a reason.
        waitFor(() -> table.isFinishing() || ShadowToast.shownToastCount() > toasts);
        settle();
    }

    /** Saving stores both tables; reopening the draft restores them and resumes an unfinished upload. */
    @Test
    public void draftIsSavedAndReopened() throws Exception {
        // Project 101 comes from the test server's data; its first analysis row arrives already
        // filled, as the next assertion shows.
        login("zhangsan", "123456");
        TableActivity table = open("北辰化工年度评估", "101", TableActivity.EDIT_SERVER_PROJECT);
        assertEquals("已建立安全管理制度", analyze(table).getDataList().get(0).childList.get(0).xianZhuang);
        analyze(table).getDataList().get(0).childList.get(1).weiHai = "人员不足";
        // A pending upload: a 16-byte file in the cache directory with no URL yet, so reopening
        // the draft has to upload it.
        UploadFileInfo pending = new UploadFileInfo(app.getCacheDir() + "/d.txt", "1");
        java.nio.file.Files.write(new java.io.File(pending.path).toPath(), new byte[16]);
        analyze(table).getDataList().get(1).childList.get(0).uploadFileInfoList.add(pending);
        table.findViewById(R.id.rb_check).performClick();
        settle();
        // Saved from the check table's button after that table has loaded, so the draft holds both
        // tables.
        check(table).getView().findViewById(R.id.tv_button_save).performClick();
        assertEquals("数据已暂存至本地", ShadowToast.getTextOfLatestToast());

        table.onBackPressed();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertTrue(table.isFinishing());

        List<LocalProject> drafts = LocalProjectDao.selectAllLocalProject();
        assertEquals(1, drafts.size());
        assertEquals("101", drafts.get(0).getProjectId());
        assertTrue(drafts.get(0).getUpdateTime() > 0);
        // Reopened from the stored row: the edited text and the pending file come back, and the
        // file gets a URL on the test server, showing that its upload restarted.
        TableActivity reopened = open(drafts.get(0), TableActivity.EDIT_LOCAL_PROJECT);
        assertEquals("人员不足", analyze(reopened).getDataList().get(0).childList.get(1).weiHai);
        UploadFileInfo resumed = analyze(reopened).getDataList().get(1).childList.get(0).uploadFileInfoList.get(0);
        waitFor(() -> resumed.url != null);
        assertTrue(resumed.url.startsWith(server.url()));
        waitFor(() -> pager(check(reopened)).getAdapter() != null);
        // The check table is restored too, with its first row's value as it was saved.
        assertEquals(1, check(reopened).getDataList().get(0).childList.get(0).panDuan);
    }

    /** An existing project is checked first, then sent whole; the stand-in stores it finished and the draft goes. */
    @Test
    public void existingProjectIsCheckedThenSubmitted() throws Exception {
        login("zhangsan", "123456");
        TableActivity table = open("北辰化工年度评估", "101", TableActivity.EDIT_SERVER_PROJECT);
        // Starts on page 2 to show that a failed check moves the pager to the page with the
        // unfilled row, page 0 here.
        pager(analyze(table)).setCurrentItem(2);
        sync(table);
        assertEquals("未选择[判断]选项", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager(analyze(table)).getCurrentItem());

        fillAll(table);
        AnalyzeTableLocalData.ChildListBean a102 = analyze(table).getDataList().get(0).childList.get(1);
        // Unlike period 3 from fillAll, period 2 needs a completion date, which is still unset, so
        // the error brings the analysis tab back.
        a102.qiXian = 2;
        sync(table);
        assertEquals("未选择[完成日期]", ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) table.findViewById(R.id.rb_analyze)).isChecked());
        a102.date = "2030-02-01";
        // A file with no URL counts as an unfinished upload; the refusal names the row's item
        // content and switches to the check tab.
        check(table).getDataList().get(1).childList.get(0).uploadFileInfoList.add(new UploadFileInfo("/x.png", "1"));
        sync(table);
        assertEquals("[" + check(table).getDataList().get(1).childList.get(0).itemContent + "]尚有文件未上传完成",
                ShadowToast.getTextOfLatestToast());
        assertTrue(((RadioButton) table.findViewById(R.id.rb_check)).isChecked());
        // With the file removed, the tables pass; saving first gives the successful submit a draft
        // to delete.
        check(table).getDataList().get(1).childList.get(0).uploadFileInfoList.clear();
        table.onSaveButtonClick();

        sync(table);
        assertTrue(table.isFinishing());
        // A successful submit deletes the draft for project 101.
        assertNull(LocalProjectDao.selectLocalProjectByProjectId("101"));
        // Project 101 now appears in the finished list for user 1001 with no company, and the
        // server kept each field: the first analysis row with its loaded values, the edited row
        // with its entered date, and check row C102.
        assertTrue(post("/hzxApp/checkProjectList", "{\"UserName\":\"1001\",\"company\":\"\"}").contains("\"id\":\"101\""));
        String analysis = post("/hzxApp/getPreventionControlInfo", "{\"evaluateID\":\"101\"}");
        assertTrue(analysis.contains("\"projectCode\":\"A101\",\"isTally\":\"1\",\"statusQuo\":\"已建立安全管理制度\",\"maybeHarm\":\"无\",\"hiddenLevel\":\"一般隐患\",\"governPeriod\":\"短期\",\"governDate\":\"2024-06-30\""));
        assertTrue(analysis.contains("\"isTally\":\"0\",\"statusQuo\":\"未配备专职安全员\""));
        assertTrue(analysis.contains("\"governPeriod\":\"中期\",\"governDate\":\"2030-02-01\""));
        String checks = post("/hzxApp/getEmergencyManageInfo", "{\"evaluateID\":\"101\"}");
        assertTrue(checks.contains("\"itemCode\":\"C102\",\"isFill\":1,\"checkResult\":\"2\""));
    }

    /** A new project stops at the unpaid quota; with a balance given by the test it is created and sent. */
    @Test
    public void newProjectNeedsTheQuota() throws Exception {
        login("zhangsan", "123456");
        // A null project id with ADD_PROJECT makes a project the server does not know yet.
        TableActivity table = open("新仓库排查", null, TableActivity.ADD_PROJECT);
        fillAll(table);
        sync(table);
        // The server refuses the new project while its balance allows none, so the screen stays
        // open and the project is missing from the company's list.
        assertEquals("数量不足", ShadowToast.getTextOfLatestToast());
        assertFalse(table.isFinishing());
        assertFalse(post("/hzxApp/PhoneCompanyProjectList", "{\"UserName\":\"1001\",\"company\":\"\"}").contains("新仓库排查"));

        // The test server keeps its quota in a private balance field, set here by reflection to
        // allow one project; the successful create uses it up, leaving 0.
        Field balance = BackendServer.class.getDeclaredField("balance");
        balance.setAccessible(true);
        balance.setInt(server, 1);
        sync(table);
        assertTrue(table.isFinishing());
        String finished = post("/hzxApp/checkProjectList", "{\"UserName\":\"1001\",\"company\":\"\"}");
        // The new project ends in the finished list under the user's company name.
        assertTrue(finished.contains("\"project_name\":\"新仓库排查\",\"companyName\":\"北辰化工有限公司\""));
        assertEquals(0, balance.getInt(server));
    }

    /** A draft whose tables were stored unread (saved while still loading) opens with a message instead of crashing. */
    @Test
    public void unreadableDraftOpensWithAMessage() {
        // Stored with no table data, like a draft saved while the screen was still loading.
        LocalProject draft = new LocalProject();
        draft.setId("3");
        draft.setProjectName("草稿");
        LocalProjectDao.insertLocalProject(draft, null, null);
        // Opened directly with the intent extras TableActivity reads, without logging in first.
        Robolectric.buildActivity(TableActivity.class, new Intent(app, TableActivity.class)
                .putExtra("localProject", draft).putExtra("projectAction", TableActivity.EDIT_LOCAL_PROJECT)).setup();
        waitForToast("数据加载失败");
    }

    /** A failed submission keeps the draft. */
    @Test
    public void failedSubmitKeepsTheDraft() {
        login("zhangsan", "123456");
        TableActivity table = open("北辰化工年度评估", "101", TableActivity.EDIT_SERVER_PROJECT);
        fillAll(table);
        // Saved first so there is a draft whose survival can be checked.
        table.onSaveButtonClick();
        // Stopping the server makes the submit request fail at the network level.
        server.stop();
        sync(table);
        assertEquals("提交失败，您可先保存至本地，在网络环境良好的情况下重新提交~", ShadowToast.getTextOfLatestToast());
        assertFalse(table.isFinishing());
        assertNotNull(LocalProjectDao.selectLocalProjectByProjectId("101"));
    }

    /** A draft stored again replaces the row with the same id, and the row of the same server project; it keeps its creation time. */
    @Test
    public void draftReplacesByIdAndByServerProject() throws Exception {
        // Runs on the database alone, with no login and no screen.
        LocalProject draft = new LocalProject();
        draft.setId("1");
        draft.setProjectName("草稿");
        LocalProjectDao.insertLocalProject(draft, null, null);
        long created = LocalProjectDao.selectCreateTime("1");
        // A 5 ms pause, so a creation time written again would differ from the first one.
        Thread.sleep(5);
        // Same id: the row is replaced and the count stays at one.
        LocalProjectDao.insertLocalProject(draft, null, null);
        assertEquals(1, LocalProjectDao.selectAllLocalProject().size());

        // Adding a server id to the same row still keeps its original creation time.
        draft.setProjectId("101");
        LocalProjectDao.insertLocalProject(draft, null, null);
        assertEquals(created, LocalProjectDao.selectCreateTime("1"));
        LocalProject again = new LocalProject();
        again.setId("2");
        again.setProjectId("101");
        again.setProjectName("草稿2");
        // A different local id with the same server project 101 replaces the older row, leaving
        // only id 2.
        LocalProjectDao.insertLocalProject(again, null, null);
        List<LocalProject> drafts = LocalProjectDao.selectAllLocalProject();
        assertEquals(1, drafts.size());
        assertEquals("2", drafts.get(0).getId());
    }
}
