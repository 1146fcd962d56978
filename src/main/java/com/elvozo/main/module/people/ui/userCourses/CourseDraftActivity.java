/*
 * Lists saved video drafts read from the JSON files in the drafts cache directory and lets the
 * user reopen or delete them. initView builds the list and adapter, then getAllDraft fills
 * mDraftInfo, which the adapter's item callbacks index by position. Editing loads the chosen draft
 * into GlobalVideoState, queues opening and closing subtitles when the draft asks for them,
 * deletes the draft's file and opens VideoEditActivity, closing this screen. Deleting removes the
 * file and the adapter row.
 */
package com.elvozo.main.module.people.ui.userCourses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.VideoEditActivity;
import com.elvozo.main.video.db.DraftInfo;
import com.elvozo.main.video.db.JsonHelper;
import com.elvozo.main.video.gl.SubtitleManager;
import com.elvozo.utils.FileUtil;
import com.elvozo.utils.PathConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;

/**
 * 个人中心--课程草稿
 */

public class CourseDraftActivity extends BaseActivity {

    /**
     * 返回按钮
     */
    protected ImageView mBackView;

    /**
     * 顶部标题
     */
    protected TextView mTitleText;

    /**
     * 适配器
     */
    private UserDraftsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    //草稿箱信息
    private List<DraftInfo> mDraftInfo;
    /**
     * Each callback looks up mDraftInfo by the adapter position, so the adapter rows must be in
     * the same order as that list.
     */
    private UserDraftsAdapter.OnItemClickListener mOnItemClickListener = new UserDraftsAdapter.OnItemClickListener() {
        @Override
        public void onItemPlay(int position) {

        }

        @Override
        public void onItemEdit(int position) {
            // release runs before toGlobalVideoState, so the draft is loaded into a global state
            // that has just been cleared.
            GlobalVideoState.release();
            GlobalVideoState.toGlobalVideoState(mDraftInfo.get(position));

            // When subtitles are requested, the title becomes start subtitle 0. Four closing lines
            // fill end slots 0 to 3: speaker, editor, company and the date.
            if(mDraftInfo.get(position).isAddSubtitle){
                SubtitleManager.getInstance().addStartSubtitle(mDraftInfo.get(position).title,0);
                SubtitleManager.getInstance().addEndSubtitle("主讲："+mDraftInfo.get(position).speaker,0);
                SubtitleManager.getInstance().addEndSubtitle("编辑："+mDraftInfo.get(position).editer,1);
                SubtitleManager.getInstance().addEndSubtitle("单位："+mDraftInfo.get(position).company,2);
                Calendar calendar = Calendar.getInstance();
                int year=calendar.get(Calendar.YEAR );
                // Calendar.MONTH counts from 0, so March reads 2 and is shown as 3.
                int month=calendar.get(Calendar.MONTH )+1;
                int day=calendar.get(Calendar.DAY_OF_MONTH);

                // The date is the moment the draft is reopened, not the moment it was saved.
                SubtitleManager.getInstance().addEndSubtitle(year+"年"+month+"月"+day+"日",3);

            }
            //删除旧的草稿文件
            FileUtil.deleteFile(PathConfig.getDraftsCacheDir() + "/" + mDraftInfo.get(position).fileName);
            // By now the draft's JSON file has already been deleted, so its content exists only in
            // GlobalVideoState. finish() then closes this list behind the editor.
            VideoEditActivity.startActivity(CourseDraftActivity.this);
            finish();
        }

        @Override
        public void onItemDelete(int position) {
            // The path is rebuilt from the drafts directory plus the fileName that getAllDraft
            // stored.
            FileUtil.deleteFile(PathConfig.getDraftsCacheDir() + "/" + mDraftInfo.get(position).fileName);
            mAdapter.removeVideo(position);
        }
    };

    protected Context context;

    //错误提示
    private LinearLayout ll_error_data;

    /**
     * 启动页
     *
     * @param activity
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, CourseDraftActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly, because initContentView returns 0.
        setContentView(R.layout.fragment_user_course_draft);
        initView();
    }


    /**
     * 获取所有草稿（倒序）
     */
    private void getAllDraft() {
        // Every file in the drafts directory ending in .json is treated as one draft.
        ArrayList<File> files = FileUtil.getAllFiles(PathConfig.getDraftsCacheDir(), ".json");
        mDraftInfo = new ArrayList<>();
        // The loop walks the files from last to first, so files [a, b, c] are shown as drafts [c,
        // b, a].
        for (int i = files.size() - 1; i >= 0; i--) {
            // A file that fails to read is logged and skipped, so the list can hold fewer drafts
            // than there are files.
            try {
                DraftInfo info = JsonHelper.readJsonData(files.get(i));
                // The file name is kept on the draft so that edit and delete can find the file
                // again.
                info.fileName = files.get(i).getName();
                mDraftInfo.add(info);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The empty-state view is shown only when no draft could be loaded.
        if(mDraftInfo.size()>0){
            ll_error_data.setVisibility(View.GONE);
        }else{
            ll_error_data.setVisibility(View.VISIBLE);
        }
        mAdapter.updateData(mDraftInfo);
    }

    /**
     * Description ：初始化view
     */
    private void initView() {
        // The empty-state view must be found before getAllDraft runs, because getAllDraft sets its
        // visibility.
        ll_error_data = findViewById(R.id.ll_error_data);
        mTitleText = findViewById(R.id.tv_title);
        mTitleText.setText("我的草稿");
        mBackView = findViewById(R.id.iv_back);
        mRecyclerView = findViewById(R.id.rv_user_course_draft);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new UserDraftsAdapter(this, 1);
        mRecyclerView.setAdapter(mAdapter);
        // The listener is attached before the drafts are loaded, so rows are clickable as soon as
        // they appear.
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        //获取所有草稿
        getAllDraft();
        initListener();
    }

    //设置监听
    private void initListener() {
        mBackView.setOnClickListener(mClickListener);
    }
    //点击监听器
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the back button is registered with this listener.
            switch (v.getId()) {
                //返回键
                case R.id.iv_back:
                    finish();
                    break;
                default:
                    break;

            }

        }
    };

    @Override
    public int initContentView(Bundle bundle) {
        // This screen uses no data binding or view model: these overrides return 0, 0 and null,
        // and the layout is set in onCreate instead.
        return 0;
    }

    @Override
    public int initVariableId() {
        return 0;
    }

    @Override
    public BaseViewModel initViewModel() {
        return null;
    }
}
