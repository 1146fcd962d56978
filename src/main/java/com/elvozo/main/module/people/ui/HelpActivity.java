/*
 * Shows help text from a string resource. Tapping the feedback row opens HelpFeedbackActivity.
 */
package com.elvozo.main.module.people.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvozo.R;
import com.elvozo.databinding.ActivityHelpBinding;
import com.elvozo.main.ui.TitleBarActivity;

/**
 * 帮助与反馈：帮助说明，入口进入意见反馈
 */
public class HelpActivity extends TitleBarActivity<ActivityHelpBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_help;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "帮助与反馈");
        binding.tvHelpContent.setText(R.string.help_content);
        binding.rlHelpFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened on top of this screen, so when the feedback screen finishes, the user
                // comes back here.
                startActivity(new Intent(HelpActivity.this, HelpFeedbackActivity.class));
            }
        });
    }
}
