// Stand-in for the picture picker library (not served by any registry): lists the device's image
// files, newest first; "确定" returns the checked ones as PictureItems.
package devin.com.picturepicker.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import devin.com.picturepicker.javabean.PictureItem;

public class PicturePickActivity extends Activity {

    public static final String EXTRA_RESULT_PICK_PICTURES = "extra_result_pick_pictures";
    private static final int MAX_DEPTH = 4;

    private final List<File> files = new ArrayList<>();
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scan(Environment.getExternalStorageDirectory(), 0);
        scan(getExternalFilesDir(null), 0);
        scan(getExternalCacheDir(), 0);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("选择图片");
        title.setTextSize(18);
        root.addView(title);

        listView = new ListView(this);
        listView.setId(1);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button ok = new Button(this);
        ok.setId(2);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithChecked();
            }
        });
        root.addView(ok);
        setContentView(root);
    }

    private void finishWithChecked() {
        ArrayList<PictureItem> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked != null && checked.get(i)) {
                picked.add(new PictureItem(files.get(i).getAbsolutePath()));
            }
        }
        if (picked.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT_PICK_PICTURES, picked));
        }
        finish();
    }

    // Collects image files below dir, a few levels deep; a file already found is not added twice.
    private void scan(File dir, int depth) {
        File[] children = dir == null || depth > MAX_DEPTH ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                scan(child, depth + 1);
            } else if (child.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)") && !files.contains(child)) {
                files.add(child);
            }
        }
    }
}
