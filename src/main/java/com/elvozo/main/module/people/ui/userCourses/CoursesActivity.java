/*
 * Shows the user's courses fetched from the server and lets the user open, share or delete each
 * one. initView sets up the list and calls getUserCourses(0). A reply with code 5000 replaces
 * mCourseInfo and the adapter data; any other reply shows the empty-state view. The item callbacks
 * index mCourseInfo by position: play opens CourseDetailActivity with the course id, share fills
 * shareMap and shows a bottom-anchored share dialog, and delete sends a request and drops the row
 * on success. Both requests pass through RxUtils transformers for lifecycle binding, thread
 * switching and error conversion.
 */
package com.elvozo.main.module.people.ui.userCourses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.people.ui.userCourses.api.CoursesApiService;
import com.elvozo.main.module.people.ui.userCourses.api.CoursesHttpResult;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.view.sharedialog.ShareDialogs;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * 用户已有课程
 */

public class CoursesActivity extends BaseActivity {

    /**
     * 主view
     */
    protected View mRootView;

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
    private UserCoursesAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Set from each successful reply. The item callbacks read it by position, so it must match the
     * adapter rows.
     */
    private List<CoursesHttpResult.Rows> mCourseInfo;
    //错误提示
    private LinearLayout ll_error_data;

    /**
     * One map is reused for every share; showShare overwrites the same four keys each time.
     */
    Map<String, String> shareMap = new HashMap<>();

    private UserCoursesAdapter.OnItemClickListener mOnItemClickListener = new UserCoursesAdapter.OnItemClickListener() {
        @Override
        public void onItemPlay(int position) {
            // Only the course id is passed to the detail screen.
            CourseDetailActivity.startActivity(CoursesActivity.this, mCourseInfo.get(position).id);
        }

        @Override
        public void onItemShare(int position) {
            showShare(position);
        }

        @Override
        public void onItemDelete(int position) {
            // Both the position and the id are passed: the position picks the row object to remove
            // later, and the id goes to the server.
            deleteCourse(position, mCourseInfo.get(position).id);
        }
    };

    /**
     * 启动页
     *
     * @param activity
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, CoursesActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here directly, because initContentView returns 0.
        setContentView(R.layout.fragment_user_courses);
        initView();
    }


    /**
     * Description ：初始化view
     */
    private void initView() {
        mTitleText = findViewById(R.id.tv_title);
        mTitleText.setText("我的课程");
        // Its visibility is set by getUserCourses' reply handler, so it must be found before the
        // request is made.
        ll_error_data = findViewById(R.id.ll_error_data);
        mBackView = findViewById(R.id.iv_back);
        mRecyclerView = findViewById(R.id.rv_user_courses);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // A new adapter is created and the listener attached before any data arrives.
        mAdapter = new UserCoursesAdapter(this, 0);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        //获取用户课程信息
        getUserCourses(0);
        initListener();
    }

    /**
     * 获取用户课程
     */
    @SuppressLint("CheckResult")
    private void getUserCourses(int indexNO) {
        // The request is built fresh each call; the result is handled in the two consumers below
        // rather than kept as a Disposable.
        RetrofitClient.getInstance().create(CoursesApiService.class)
                .getUserCourses(indexNO)
                //绑定生命周期
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) //网络错误的异常转换
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    // When the request is subscribed, only an empty string is logged.
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        JDLog.log("");
                    }
                })
                .subscribe(new Consumer<BaseResponse<CoursesHttpResult>>() {
                    @Override
                    public void accept(BaseResponse<CoursesHttpResult> response) throws Exception {
                        // 5000 is the code both requests here treat as success. A null response or
                        // any other code leads to the else branch.
                        if (response!=null&&response.getCode() ==5000){
                            ll_error_data.setVisibility(View.GONE);
                            // The rows replace the list rather than being appended, so each
                            // successful reply fully defines what is shown.
                            mCourseInfo = response.getData().rows;
                            mAdapter.updateData(mCourseInfo);
                        }else{
                            // A successful reply with zero rows still hides this view; it is shown
                            // only for a null response or a code other than 5000.
                            ll_error_data.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A network or conversion error is only logged; the empty-state view and the
                    // list stay as they were.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        JDLog.log("");
                    }
                });
    }

    /**
     * 删除课程
     *
     * @param position
     */
    private void deleteCourse(final int position, long id) {
        // The row object is taken now, while the position still refers to it.
        final CoursesHttpResult.Rows course = mCourseInfo.get(position);
        RetrofitClient.getInstance().create(CoursesApiService.class)
                .deleteCourse(id)
                //绑定生命周期
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) //网络错误的异常转换
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        // The row tapped is removed by itself, not by its position, which an
                        // earlier delete may have shifted before this reply arrives.
                        if (response.getCode() == 5000) {
                            Toast.makeText(CoursesActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                            mCourseInfo.remove(course);
                            // The adapter is handed the whole list again after the removal.
                            mAdapter.updateData(mCourseInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed delete is ignored, so the row stays in the list.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    //设置监听
    private void initListener() {
        // The back button is the only view given a click listener.
        mBackView.setOnClickListener(mClickListener);
    }
    //点击监听器
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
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
        // The three overrides return 0, 0 and null because this screen sets its layout itself and
        // uses no view model.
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

    /**
     * 分享
     *
     * @param position
     */
    private void showShare(int position) {
        // Title, link, image and description all come from the row at the tapped position.
        shareMap.put("title", mCourseInfo.get(position).coursename);
        shareMap.put("url", mCourseInfo.get(position).url);
        shareMap.put("imageUrl", mCourseInfo.get(position).icon);
        shareMap.put("des", mCourseInfo.get(position).content);
        // The dialog is given the shared map and the dialog style.
        ShareDialogs share = new ShareDialogs(this, shareMap, R.style.dialog);
        share.setCanceledOnTouchOutside(true);
        // The window gravity is set before show(), so the dialog appears anchored to the bottom of
        // the screen.
        share.getWindow().setGravity(Gravity.BOTTOM);
        share.show();
    }
}
