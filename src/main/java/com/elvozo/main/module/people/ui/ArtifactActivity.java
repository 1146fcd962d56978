/*
 * Shows one large image whose drawable resource id comes from the int extra "large_pic".
 */
package com.elvozo.main.module.people.ui;

import android.os.Bundle;

import com.elvozo.R;
import com.elvozo.databinding.ActivityArtifactBinding;
import com.elvozo.main.ui.TitleBarActivity;

/**
 * 神器：显示传入的大图（int extra large_pic）
 */
public class ArtifactActivity extends TitleBarActivity<ActivityArtifactBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_artifact;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "神器");
        // If the intent has no "large_pic" extra, the bg_artifact drawable is shown instead.
        binding.ivArtifact.setImageResource(getIntent().getIntExtra("large_pic", R.drawable.bg_artifact));
    }
}
