/*
 * Course detail screen, opened through the static startActivity helper with an int course id.
 * initData starts two separate requests for that id. One fetches the course, fills name, user name
 * and content, and plays its video url in the VideoView. The other records a view and only logs
 * the result code. onPause pauses playback.
 */
package com.elvozo.main.module.people.ui.userCourses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityCourseBinding;
import com.elvozo.main.module.people.ui.userCourses.api.CoursesApiService;
import com.elvozo.main.module.people.ui.userCourses.entity.UserCourseInfo;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.ui.TitleBarActivity;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 课程详情：显示课程信息并播放视频，同时记一次观看
 */
public class CourseDetailActivity extends TitleBarActivity<ActivityCourseBinding> {

    /**
     * Stores the id under key "id", the same key initData reads, so starting the screen through
     * this helper keeps that key in one place.
     */
    public static void startActivity(Activity activity, int id) {
        Intent intent = new Intent(activity, CourseDetailActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_course;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "课程详情");
        // If the extra is missing, the id is 0, and 0 is still sent to both requests.
        int id = getIntent().getIntExtra("id", 0);
        getCourseDetail(id);
        // Not chained to the detail request, so a view is recorded even when fetching the detail
        // fails.
        getWatchVideo(id);
    }

    @SuppressLint("CheckResult")
    private void getCourseDetail(int id) {
        RetrofitClient.getInstance().create(CoursesApiService.class)
                .getUserCourseDetail(id)
                .compose(RxUtils.<BaseResponse<UserCourseInfo>>bindToLifecycle(this))
                .compose(RxUtils.<BaseResponse<UserCourseInfo>>schedulersTransformer())
                .compose(RxUtils.<BaseResponse<UserCourseInfo>>exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<UserCourseInfo>>() {
                    @Override
                    public void accept(BaseResponse<UserCourseInfo> response) throws Exception {
                        // Requires both code 5000 and non-null data. A 5000 reply with null data
                        // falls to the else branch and toasts the server message.
                        if (response.getCode() == 5000 && response.getData() != null) {
                            UserCourseInfo course = response.getData();
                            binding.tvCourseName.setText(course.coursename);
                            binding.tvCourseUsername.setText(course.username);
                            binding.tvCourseContent.setText(course.content);
                            //播放课程视频
                            binding.vvCourse.setVideoPath(course.url);
                            // Playback starts right after the path is set, and onPause pauses it
                            // when the screen leaves the foreground.
                            binding.vvCourse.start();
                        } else {
                            ToastUtils.showShort(response.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure shows a fixed "failed to get course" toast and is not
                        // logged, unlike the view-count call below.
                        ToastUtils.showShort("获取课程失败");
                    }
                });
    }

    //观看次数
    @SuppressLint("CheckResult")
    private void getWatchVideo(int id) {
        // Each RxUtils call has an explicit type argument that matches the
        // BaseResponse<BaseResponse> this request returns, so the compose chain type-checks.
        RetrofitClient.getInstance().create(CoursesApiService.class)
                .getWatchVideo(id)
                .compose(RxUtils.<BaseResponse<BaseResponse>>bindToLifecycle(this))
                .compose(RxUtils.<BaseResponse<BaseResponse>>schedulersTransformer())
                .compose(RxUtils.<BaseResponse<BaseResponse>>exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<BaseResponse>>() {
                    @Override
                    public void accept(BaseResponse<BaseResponse> response) throws Exception {
                        // Only the result code is logged. The response data is not used.
                        JDLog.log("watchVideo " + response.getCode());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged with no toast, so the user never sees a failed
                        // view count.
                        JDLog.printError(throwable);
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the VideoView whenever the activity leaves the foreground, for example when
        // another screen opens on top of it.
        binding.vvCourse.pause();
    }
}
