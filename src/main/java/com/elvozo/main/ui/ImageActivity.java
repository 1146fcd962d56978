/*
 * A full-screen image viewer that loads the "url" string extra once in onCreate into a single
 * ImageView with Glide and closes when the image is tapped.
 */
package com.elvozo.main.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.elvozo.R;

/**
 * 全屏查看图片（extra "url"），点击关闭
 */
public class ImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        ImageView iv_image = findViewById(R.id.iv_image);
        Glide.with(this).load(getIntent().getStringExtra("url")).into(iv_image);
        iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
