/*
 * A feedback form. It rejects blank input with a toast and otherwise passes the trimmed text to
 * the inherited submitAndFinish.
 */
package com.elvozo.main.module.people.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityHelpFeedbackBinding;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.ui.TitleBarActivity;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 意见反馈：把输入的内容发给服务器
 */
public class HelpFeedbackActivity extends TitleBarActivity<ActivityHelpFeedbackBinding> {

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_help_feedback;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "意见反馈");
        binding.btnFeedbackSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // Trimmed before the check, so input made only of spaces counts as empty and is never
        // sent. The trimmed text is what gets submitted.
        String content = binding.etFeedbackContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入反馈内容");
            return;
        }
        // Building the Retrofit Observable does not send anything yet. submitAndFinish receives
        // the request in its unsent state.
        submitAndFinish(RetrofitClient.getInstance().create(PeopleApiService.class)
                .feedback(content));
    }
}
