/*
 * Robolectric tests of TableActivity and its two fragments, the analysis table and the check
 * table, each a ViewPager whose pages hold a RecyclerView of rows. open builds the activity from a
 * LocalProject extra plus an action and returns once the analysis pager has an adapter. analyze
 * and check find the fragments by their class-name tags. rowView lays out the shown page's list so
 * a row's holder exists to be read. Tests enter values through a row's views and read them back
 * from getDataList(). Attachments go in through startActivityForResult and receiveResult, and
 * OkUpload sends them to the test server. Setting the eli.server system property to an unreachable
 * address makes uploads fail on purpose.
 */
package com.evvilor.eli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvilor.eli.activity.PreviewImgActivity;
import com.evvilor.eli.activity.TableActivity;
import com.evvilor.eli.db.table.LocalProject;
import com.evvilor.eli.fragment.AnalyzeTableFragment;
import com.evvilor.eli.fragment.CheckTableFragment;
import com.evvilor.eli.javabean.AnalyzeTableLocalData;
import com.evvilor.eli.javabean.UploadFileInfo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;

import devin.com.picturepicker.javabean.PictureItem;
import devin.com.picturepicker.pick.PicturePickActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The two tables, attachments, drafts and submitting. */
public class TableTest extends AppTest {

    /**
     * Builds a project under company C1 whose id includes System.nanoTime(), so two calls never
     * share an id; projectId may be null for a project that is not yet on the server.
     */
    static TableActivity open(String name, String projectId, int action) {
        LocalProject project = new LocalProject();
        project.setId("local" + System.nanoTime());
        project.setProjectName(name);
        project.setProjectId(projectId);
        project.setCompanyId("C1");
        project.setCompanyName("北辰化工有限公司");
        return open(project, action);
    }

    /**
     * The project and the action go in as the localProject and projectAction extras. The pager
     * gets its adapter only after setup returns, so pages read earlier would not exist.
     */
    static TableActivity open(LocalProject project, int action) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableActivity.class)
                .putExtra("localProject", project).putExtra("projectAction", action);
        TableActivity table = Robolectric.buildActivity(TableActivity.class, intent).setup().get();
        settle();
        waitFor(() -> pager(analyze(table)).getAdapter() != null);
        return table;
    }

    /**
     * Both fragments are looked up by their class name as tag, and the result is null when the
     * activity has not added that fragment.
     */
    static AnalyzeTableFragment analyze(TableActivity table) {
        return (AnalyzeTableFragment) table.getSupportFragmentManager().findFragmentByTag(AnalyzeTableFragment.class.getName());
    }

    static CheckTableFragment check(TableActivity table) {
        return (CheckTableFragment) table.getSupportFragmentManager().findFragmentByTag(CheckTableFragment.class.getName());
    }

    /**
     * Needs the fragment's view to exist, so it fails on a fragment whose view has not been
     * created.
     */
    static ViewPager pager(Fragment fragment) {
        return fragment.getView().findViewById(R.id.viewPager);
    }

    /** Row N of the page the pager shows. */
    static View rowView(Fragment fragment, int position) {
        // Waits until the pager has laid out a child at its current scroll offset.
        ViewPager pager = pager(fragment);
        waitFor(() -> page(pager) != null);
        RecyclerView rv = page(pager).findViewById(R.id.recyclerView);
        // A fixed 1000 by 20000 pixel measure and layout makes the list bind many rows, because
        // findViewHolderForAdapterPosition returns null for any position without a laid-out
        // holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The shown page is the child whose left edge equals the pager's scroll offset, and only a
     * child holding a recyclerView counts. The result is null until the pager has laid out that
     * page.
     */
    private static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX() && child.findViewById(R.id.recyclerView) != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Settles after the selection so the spinner's listener has run before the test reads the data
     * list.
     */
    static void select(View row, int id, int position) {
        ((Spinner) row.findViewById(id)).setSelection(position);
        settle();
    }

    /**
     * Plain setText with no settle, since text watchers run during the call.
     */
    static void type(View row, int id, String text) {
        ((EditText) row.findViewById(id)).setText(text);
    }

    /** A new project's analysis table from the bundled default, filled row by row, page by page. */
    @Test
    public void analysisTableOfANewProject() {
        // A new project with no project id gets the bundled default analysis table, which has
        // three pages.
        TableActivity table = open("新项目", null, TableActivity.ADD_PROJECT);
        AnalyzeTableFragment analyze = analyze(table);
        assertEquals(3, pager(analyze).getAdapter().getCount());
        View row = rowView(analyze, 0);
        assertTrue(((TextView) row.findViewById(R.id.tv_sub_name)).getText().toString().startsWith("是否建立健全全员安全生产责任制"));

        // Fills row 0: the panDuan spinner, the hazard text, two more spinners, then the due date
        // through the DatePickerDialog. updateDate counts months from 0, so month 0 shows as 01 in
        // "2030-01-05".
        select(row, R.id.spinner_panduan, 2);
        type(row, R.id.et_weihai, "可能引发事故");
        select(row, R.id.spinner_yinhuan, 1);
        select(row, R.id.spinner_qixian, 1);
        row.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        picker.updateDate(2030, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2030-01-05", ((TextView) row.findViewById(R.id.tv_date)).getText().toString());

        // The phrase picker is a ListView of CheckBox rows found by walking the dialog's view
        // tree; layout() runs after each click because getChildAt only sees laid-out children.
        row.findViewById(R.id.iv_xianzhuang).performClick();
        ListView phrases = find(dialog().getWindow().getDecorView(), ListView.class);
        layout(phrases);
        ((CheckBox) phrases.getChildAt(0)).performClick();
        layout(phrases);
        // Checking entry 0 disables entry 1, and checking entry 3 then disables entry 2.
        assertFalse(phrases.getChildAt(1).isEnabled());
        ((CheckBox) phrases.getChildAt(3)).performClick();
        layout(phrases);
        assertFalse(phrases.getChildAt(2).isEnabled());
        ((android.app.AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("已建立相关制度，未落实到位", ((TextView) row.findViewById(R.id.et_xianzhuang)).getText().toString());

        // Choosing qiXian position 3 disables the date field and clears the stored date; bean.date
        // is null even though a date was picked above.
        select(row, R.id.spinner_qixian, 3);
        assertFalse(row.findViewById(R.id.tv_date).isEnabled());
        // The bean keeps spinner positions as ints, not their labels.
        AnalyzeTableLocalData.ChildListBean bean = analyze.getDataList().get(0).childList.get(0);
        assertEquals(2, bean.panDuan);
        assertEquals("已建立相关制度，未落实到位", bean.xianZhuang);
        assertEquals("可能引发事故", bean.weiHai);
        assertEquals(3, bean.qiXian);
        assertNull(bean.date);

        // Each press moves one page; the label stays 下一步 on page 1 and turns to 同步 on the last of
        // the three pages.
        TextView next = analyze.getView().findViewById(R.id.tv_button_next);
        next.performClick();
        settle();
        assertEquals(1, pager(analyze).getCurrentItem());
        assertEquals("下一步", next.getText().toString());
        next.performClick();
        settle();
        assertEquals("同步", next.getText().toString());
    }

    /** The check table's heading rows show text only, fill rows take input, and switching tabs keeps it. */
    @Test
    public void checkTableKeepsEntriesAcrossTabs() {
        // Checking rb_check shows the check fragment. Row 0 of its first page is a heading with no
        // spinner_panduan.
        TableActivity table = open("新项目", null, TableActivity.ADD_PROJECT);
        ((RadioButton) table.findViewById(R.id.rb_check)).setChecked(true);
        settle();
        CheckTableFragment check = check(table);
        waitFor(() -> pager(check).getAdapter() != null);
        View heading = rowView(check, 0);
        assertNull(heading.findViewById(R.id.spinner_panduan));
        assertEquals("应急预案体系", ((TextView) heading.findViewById(R.id.tv_check_content)).getText().toString());

        // Row 1 is a fill row whose spinner_period value is stored as qiXian.
        View row = rowView(check, 1);
        select(row, R.id.spinner_panduan, 3);
        type(row, R.id.et_explain, "部分预案待修订");
        select(row, R.id.spinner_period, 2);
        ((RadioButton) table.findViewById(R.id.rb_analyze)).setChecked(true);
        settle();
        assertTrue(check.isHidden());
        ((RadioButton) table.findViewById(R.id.rb_check)).setChecked(true);
        settle();
        row = rowView(check, 1);
        // Spinner position 3 shows the label 其他 and is stored as panDuan 3, and period position 2
        // as qiXian 2.
        assertEquals("其他", ((Spinner) row.findViewById(R.id.spinner_panduan)).getSelectedItem());
        assertEquals("部分预案待修订", ((TextView) row.findViewById(R.id.et_explain)).getText().toString());
        assertEquals(3, check.getDataList().get(0).childList.get(1).panDuan);
        assertEquals(2, check.getDataList().get(0).childList.get(1).qiXian);
    }

    /**
     * Writes a real 4 by 3 PNG into the external cache dir; the width of 4 is what the upload test
     * later expects to see.
     */
    private File image(String name) throws Exception {
        File file = new File(app.getExternalCacheDir(), name);
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** Opens the row's upload menu and picks an entry: 0 the picture picker, 1 the video chooser. */
    private Intent chooseFrom(TableActivity table, View row, int which) {
        // Menu entry 2 starts the video recorder. The intent handed to startActivityForResult is
        // returned so the test can answer it with receiveResult.
        row.findViewById(R.id.tv_upload_file).performClick();
        shadowOf(((android.support.v7.app.AlertDialog) dialog()).getListView()).performItemClick(which);
        settle();
        return shadowOf(table).getNextStartedActivityForResult().intent;
    }

    /** An image from the picker and a video from the chooser upload to the server; the list previews and deletes them. */
    @Test
    public void attachmentsUploadPreviewAndDelete() throws Exception {
        TableActivity table = open("新项目", null, TableActivity.ADD_PROJECT);
        // Row 1 of the first analysis page is used here.
        View row = rowView(analyze(table), 1);
        Intent picker = chooseFrom(table, row, 0);
        assertEquals(PicturePickActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<PictureItem> picked = new ArrayList<>();
        picked.add(new PictureItem(image("a.png").getAbsolutePath()));
        // The picked path comes back under the extra_result_pick_pictures key as a list of
        // PictureItem.
        shadowOf(table).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_pick_pictures", picked));
        Intent chooser = chooseFrom(table, row, 1);
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        assertEquals("video/*", chooser.getType());
        File video = new File(app.getExternalCacheDir(), "b.mp4");
        // A 2048-byte file is enough to upload; the chooser's answer carries only its file Uri as
        // data.
        Files.write(video.toPath(), new byte[2048]);
        shadowOf(table).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        // Both attachments land in that row's uploadFileInfoList in the order received, and each
        // gets a url only when its upload completes, hence the wait. The image reports width "4",
        // the video has fileType "2", and its url lies under the server's /files/ path.
        List<UploadFileInfo> files = analyze(table).getDataList().get(0).childList.get(1).uploadFileInfoList;
        waitFor(() -> files.size() == 2 && files.get(0).url != null && files.get(1).url != null);
        assertEquals("4", files.get(0).width);
        assertEquals("2", files.get(1).fileType);
        assertTrue(files.get(1).url.startsWith(server.url() + "/files/"));
        row = rowView(analyze(table), 1);
        TextView preview = row.findViewById(R.id.tv_upload_status);
        // The status link shows how many files are attached, here 2.
        assertEquals("预览(2)", preview.getText().toString());

        // The dialog lists each file as name, status and actions; tapping the image's name opens
        // PreviewImgActivity.
        preview.performClick();
        RecyclerView list = dialog().findViewById(R.id.rv_upload_list);
        layout(list);
        assertEquals("a.png | 上传完成 | 删除", texts(list.getChildAt(0)));
        list.getChildAt(0).findViewById(R.id.tv_file_name).performClick();
        assertEquals(PreviewImgActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Deleting the image moves the video to position 0. Deleting it too empties the list and
        // closes the dialog.
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        layout(list);
        list.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        settle();
        assertTrue(files.isEmpty());
        assertNull(dialog());
    }

    /** An upload that fails shows "上传失败" and its retry uploads it. */
    @Test
    public void failedUploadIsRetried() throws Exception {
        TableActivity table = open("新项目", null, TableActivity.ADD_PROJECT);
        View row = rowView(analyze(table), 0);
        Intent picker = chooseFrom(table, row, 0);
        ArrayList<PictureItem> picked = new ArrayList<>();
        picked.add(new PictureItem(image("c.png").getAbsolutePath()));
        // Port 1 on the loopback address refuses the connection. The property is set before the
        // result arrives, so the new upload fails and its task reaches Progress.ERROR.
        System.setProperty("eli.server", "http://127.0.0.1:1");
        shadowOf(table).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("extra_result_pick_pictures", picked));
        UploadFileInfo file = analyze(table).getDataList().get(0).childList.get(0).uploadFileInfoList.get(0);
        // The task is found in OkUpload under the file's tag.
        waitFor(() -> OkUpload.getInstance().getTask(file.tag).progress.status == Progress.ERROR);

        rowView(analyze(table), 0).findViewById(R.id.tv_upload_status).performClick();
        RecyclerView list = dialog().findViewById(R.id.rv_upload_list);
        layout(list);
        // A failed entry offers retry besides delete; with the address restored, retry uploads
        // again until the url is set.
        assertEquals("c.png | 上传失败 | 重试 | 删除", texts(list.getChildAt(0)));
        System.setProperty("eli.server", server.url());
        list.getChildAt(0).findViewById(R.id.tv_retry).performClick();
        waitFor(() -> file.url != null);
        layout(list);
        assertEquals("c.png | 上传完成 | 删除", texts(list.getChildAt(0)));
    }

    /** A recorder that writes the given file and answers with no intent still adds the video to the row. */
    @Test
    public void recordedVideoJoinsTheRow() throws Exception {
        TableActivity table = open("新项目", null, TableActivity.ADD_PROJECT);
        // The recorder's MediaStore.EXTRA_OUTPUT Uri names the file it should fill. The test
        // writes 2048 bytes there and answers RESULT_OK with a null intent, and the row still gets
        // that path as a video, fileType "2".
        Intent recorder = chooseFrom(table, rowView(analyze(table), 0), 2);
        File video = new File(((Uri) recorder.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.write(video.toPath(), new byte[2048]);
        shadowOf(table).receiveResult(recorder, Activity.RESULT_OK, null);
        UploadFileInfo file = analyze(table).getDataList().get(0).childList.get(0).uploadFileInfoList.get(0);
        assertEquals(video.getPath(), file.path);
        assertEquals("2", file.fileType);
    }

    /** A remote video in the file list offers 播放, which plays it, and 下载, which hands it to the browser. */
    @Test
    public void remoteVideoPlaysOrDownloads() {
        TableActivity table = open("新项目", null, TableActivity.ADD_PROJECT);
        String url = server.url() + "/files/v.mp4";
        // A video entry whose url points at the server is added straight to row 0's list.
        analyze(table).getDataList().get(0).childList.get(0).uploadFileInfoList.add(new UploadFileInfo("", url, url, "2", "", ""));
        rowView(analyze(table), 0).findViewById(R.id.tv_upload_status).performClick();
        RecyclerView list = dialog().findViewById(R.id.rv_upload_list);
        layout(list);
        Intent[] started = new Intent[2];
        for (int which = 0; which < 2; which++) {
            list.getChildAt(0).findViewById(R.id.tv_file_name).performClick();
            shadowOf(((android.support.v7.app.AlertDialog) dialog()).getListView()).performItemClick(which);
            started[which] = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("video/*", started[0].getType());
        assertNull(started[1].getType());
        assertEquals(url, started[1].getDataString());
    }

    /** In a long file list, a row scrolled out hands its view to another row, and its upload no longer draws there. */
    @Test
    public void recycledFileRowShowsItsOwnUpload() throws Exception {
        TableActivity table = open("新项目", null, TableActivity.ADD_PROJECT);
        List<UploadFileInfo> files = analyze(table).getDataList().get(0).childList.get(0).uploadFileInfoList;
        File video = new File(app.getExternalCacheDir(), "e.mp4");
        Files.write(video.toPath(), new byte[16]);
        // Forty entries overflow the list's 300-pixel height, so scrolling must recycle holders.
        for (int i = 0; i < 40; i++) {
            files.add(new UploadFileInfo(video.getPath(), "2"));
        }
        rowView(analyze(table), 0).findViewById(R.id.tv_upload_status).performClick();
        RecyclerView list = dialog().findViewById(R.id.rv_upload_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        // Records the adapter position each holder had when first shown.
        Map<RecyclerView.ViewHolder, Integer> firstRows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            firstRows.put(holder, holder.getAdapterPosition());
        }
        // After scrolling 1500 pixels, a holder seen before is reused for another position, and
        // moved is its view.
        list.scrollBy(0, 1500);
        View moved = null;
        for (int i = 0; i < list.getChildCount() && moved == null; i++) {
            moved = firstRows.containsKey(list.getChildViewHolder(list.getChildAt(i))) ? list.getChildAt(i) : null;
        }
        // The task of the file that holder showed first is started against an unreachable address.
        // After it fails, the reused view must still show its current file's 等待上传 and not the old
        // task's failure.
        UploadTask<?> former = OkUpload.getInstance().getTask(files.get(firstRows.get(list.getChildViewHolder(moved))).tag);
        System.setProperty("eli.server", "http://127.0.0.1:1");
        former.start();
        waitFor(() -> former.progress.status == Progress.ERROR);
        assertEquals("等待上传", ((TextView) moved.findViewById(R.id.tv_upload_progress)).getText().toString());
    }

    /** A table screen recreated, as on a rotation, finds its two tabs again and shows the analysis table. */
    @Test
    public void recreatedTableShowsItsTablesAgain() {
        LocalProject project = new LocalProject();
        project.setId("local1");
        project.setProjectName("新项目");
        // No projectAction extra here, unlike open().
        ActivityController<TableActivity> controller = Robolectric.buildActivity(TableActivity.class,
                new Intent(app, TableActivity.class).putExtra("localProject", project)).setup();
        settle();
        // recreate() destroys and rebuilds the activity. Both fragments are found again by tag,
        // the analysis pager has its three pages, and the check fragment stays hidden.
        TableActivity table = controller.recreate().get();
        waitFor(() -> pager(analyze(table)).getAdapter() != null);
        assertEquals(3, pager(analyze(table)).getAdapter().getCount());
        assertTrue(check(table).isHidden());
    }

    /**
     * Depth-first search for the first view of the given type, including the view itself; returns
     * null when there is none.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void layout(View view) {
        // Runs queued main-looper work first, so a list's adapter updates are applied before
        // measuring.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Measures at 1000 pixels wide and at most 5000 high, then lays the view out at its
        // measured height so getChildAt can reach its rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1000, view.getMeasuredHeight());
    }
}
