/*
 * A single-step screen: onCreate takes the "img_url" extra, completes the URL if needed and hands
 * it to Glide, which loads into the ImageView for as long as this activity lives.
 */
package com.fenrevik.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevik.R;
import com.fenrevik.ui.base.BaseActivity;

/**
 * 大图查看：全屏显示 "img_url" 指向的图片（不含 http 的路径按站点根目录补全）。
 */
public class ImageViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        String url = getIntent().getStringExtra("img_url");
        // Any string containing "http" anywhere counts as absolute. "upload/a.jpg" instead becomes
        // the site root followed by "upload/a.jpg".
        if (url.indexOf("http") == -1) {
            url = "https://www.app-server.example/" + url;
        }
        Glide.with(this).load(url).into((ImageView) findViewById(R.id.iv_image));
    }
}
