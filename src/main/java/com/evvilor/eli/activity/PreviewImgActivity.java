/*
 * Shows one image full screen. startActivity puts the caller's path or URL into an intent extra,
 * onCreate reads it back and hands it to the image loader, and a tap on the image closes the
 * screen.
 */
package com.evvilor.eli.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evvilor.eli.R;
import com.evvilor.eli.activity.base.BaseActivity;
import com.devin.util.ImageLoader;

/**
 * 全屏预览图片（本地路径或网络地址），点击关闭
 */
public class PreviewImgActivity extends BaseActivity {

    public static void startActivity(Activity activity, String path) {
        Intent intent = new Intent(activity, PreviewImgActivity.class);
        // The key "path" must match the one onCreate reads; a mismatch would load a null path.
        intent.putExtra("path", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_img);
        ImageView ivPreview = (ImageView) findViewById(R.id.iv_preview);
        ImageLoader.load(getIntent().getStringExtra("path"), ivPreview);
        ivPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
