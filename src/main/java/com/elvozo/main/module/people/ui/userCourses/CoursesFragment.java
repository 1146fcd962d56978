/*
 * Shows the user's courses inside a host activity: it fetches them from the server, opens a
 * course's detail on play, shows a toast on share and deletes a course through the server.
 * onCreateView reuses one inflated root, and every call reruns initView, which creates a new
 * adapter and calls getUserCourses(0) again. A successful reply replaces mCourseInfo and the
 * adapter data. Other replies and errors leave the list as it was, and no empty-state view is
 * managed here.
 */
package com.elvozo.main.module.people.ui.userCourses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.people.ui.userCourses.api.CoursesApiService;
import com.elvozo.main.module.people.ui.userCourses.api.CoursesHttpResult;
import com.elvozo.main.tool.log.JDLog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 用户课程列表
 */

public class CoursesFragment extends Fragment {

    /**
     * 主view
     */
    protected View mRootView;

    /**
     * 适配器
     */
    private UserCoursesAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Filled from each successful reply. The callbacks index it by adapter position.
     */
    private List<CoursesHttpResult.Rows> mCourseInfo;

    private UserCoursesAdapter.OnItemClickListener mOnItemClickListener = new UserCoursesAdapter.OnItemClickListener() {
        @Override
        public void onItemPlay(int position) {
            // The detail screen is started from the host activity with the row's course id.
            CourseDetailActivity.startActivity(getActivity(),mCourseInfo.get(position).id);
        }

        @Override
        public void onItemShare(int position) {
            // Share only shows a toast with the position, for example "onItemShare:2" for the
            // third row.
            ToastUtils.showShort("onItemShare:" + position);
        }

        @Override
        public void onItemDelete(int position) {
            // The position selects the row to remove locally; the id is what the server receives.
            deleteCourse(position,mCourseInfo.get(position).id);
        }
    };

    protected Context context;

    //根据名字构建实例，此方法在有需要传参数时才写
    public static CoursesFragment newInstance(String name) {
        // The name is stored under "name"; nothing in this class reads it back.
        Bundle args = new Bundle();
        args.putString("name", name);
        CoursesFragment fragment = new CoursesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context is set on each view creation from the host activity.
        context = getActivity();
        // The view is inflated once and reused. initView still reruns and issues a new request;
        // the divider decoration is added only the first time.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.fragment_user_courses, container, false);
        initView(mRootView);
        return mRootView;
    }


    /**
     * Description ：初始化view
     *
     * @param rootView
     */
    private void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.rv_user_courses);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        if (mRecyclerView.getItemDecorationCount() == 0)
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        // A new adapter is built on each pass, so the listener is attached to it again and it
        // starts empty until the reply arrives.
        mAdapter = new UserCoursesAdapter(getActivity(), 0);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        //获取用户课程信息
        getUserCourses(0);
    }
    /**
     * 获取用户课程
     */
    @SuppressLint("CheckResult")
    private void getUserCourses(int indexNO) {
        // A new request is sent every time initView runs.
        RetrofitClient.getInstance().create(CoursesApiService.class)
                .getUserCourses(indexNO)
                //绑定生命周期
                .compose(RxUtils.bindToLifecycle(getContext()))
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) //网络错误的异常转换
                .doOnSubscribe(new Consumer<io.reactivex.disposables.Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Subscribing logs only an empty string.
                        JDLog.log("");
                    }
                })
                .subscribe(new Consumer<BaseResponse<CoursesHttpResult>>() {
                    @Override
                    public void accept(BaseResponse<CoursesHttpResult> response) throws Exception {
                        // Unlike the activity version, a null response or a code other than 5000
                        // leaves the current list untouched.
                        if (response!=null&&response.getCode() ==5000){
                            // The rows replace the list, so the newest reply defines all the rows
                            // shown.
                            mCourseInfo = response.getData().rows;
                            mAdapter.updateData(mCourseInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors are only logged; the user sees no message.
                        JDLog.log("");
                    }
                });
    }

    /**
     * 删除课程
     *
     * @param position
     */
    private void deleteCourse(final int position,long id) {
        // The row object is taken before the request, while the position still refers to it.
        final CoursesHttpResult.Rows course = mCourseInfo.get(position);
        RetrofitClient.getInstance().create(CoursesApiService.class)
                .deleteCourse(id)
                //绑定生命周期
                .compose(RxUtils.bindToLifecycle(getContext()))
                .compose(RxUtils.schedulersTransformer()) //线程调度
                .compose(RxUtils.exceptionTransformer()) //网络错误的异常转换
                .subscribe(new Consumer<BaseResponse>() {
                    @Override
                    public void accept(BaseResponse response) throws Exception {
                        // Removes the row tapped itself, not the position captured then, which
                        // an earlier delete may have shifted while the request was pending.
                        if (response.getCode() ==5000){
                            // The toast needs the fragment to still be attached when the reply
                            // arrives, since it uses getActivity().
                            Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                            mCourseInfo.remove(course);
                            mAdapter.updateData(mCourseInfo);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // A failed delete is ignored and the row remains.
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
