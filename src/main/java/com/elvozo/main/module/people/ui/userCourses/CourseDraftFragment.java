/*
 * Shows the saved video drafts inside a host activity, reading each JSON file in the drafts cache
 * directory in the order getAllFiles returns them. onCreateView inflates the root view once and
 * then runs initView on every call, which builds a new adapter and rereads the drafts. Editing a
 * draft loads it into GlobalVideoState, queues subtitles when requested, deletes its file, opens
 * VideoEditActivity and finishes the host activity. No empty-state view is managed here.
 */
package com.elvozo.main.module.people.ui.userCourses;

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

/**
 * 课程草稿列表
 */

public class CourseDraftFragment extends Fragment {

    /**
     * 主view
     */
    protected View mRootView;

    /**
     * 适配器
     */
    private UserDraftsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    //草稿箱信息
    private List<DraftInfo> mDraftInfo;
    /**
     * The callbacks look up mDraftInfo by adapter position, so the adapter rows must keep that
     * list's order.
     */
    private UserDraftsAdapter.OnItemClickListener mOnItemClickListener = new UserDraftsAdapter.OnItemClickListener() {
        @Override
        public void onItemPlay(int position) {

        }

        @Override
        public void onItemEdit(int position) {
            GlobalVideoState.release();
            // The global state is released first, so the draft is loaded into a freshly cleared
            // state.
            GlobalVideoState.toGlobalVideoState(mDraftInfo.get(position));

            // Start subtitle 0 is the title. End slots 0 to 3 are speaker, editor, company and the
            // current date.
            if(mDraftInfo.get(position).isAddSubtitle){
                SubtitleManager.getInstance().addStartSubtitle(mDraftInfo.get(position).title,0);
                SubtitleManager.getInstance().addEndSubtitle("主讲："+mDraftInfo.get(position).speaker,0);
                SubtitleManager.getInstance().addEndSubtitle("编辑："+mDraftInfo.get(position).editer,1);
                SubtitleManager.getInstance().addEndSubtitle("单位："+mDraftInfo.get(position).company,2);
                Calendar calendar = Calendar.getInstance();
                int year=calendar.get(Calendar.YEAR );
                // Calendar.MONTH is zero-based, so 1 is added: January reads 0 and is shown as 1.
                int month=calendar.get(Calendar.MONTH )+1;
                int day=calendar.get(Calendar.DAY_OF_MONTH);

                SubtitleManager.getInstance().addEndSubtitle(year+"年"+month+"月"+day+"日",3);

            }
            //删除旧的草稿文件
            FileUtil.deleteFile(PathConfig.getDraftsCacheDir() + "/" + mDraftInfo.get(position).fileName);
            // The host activity is used both to launch the editor and to finish, so the fragment
            // must be attached when an item is tapped.
            VideoEditActivity.startActivity(getActivity());
            getActivity().finish();
        }

        @Override
        public void onItemDelete(int position) {
            // The same path scheme getAllDraft relies on: drafts directory, "/", then the stored
            // file name.
            FileUtil.deleteFile(PathConfig.getDraftsCacheDir() + "/" + mDraftInfo.get(position).fileName);
            mAdapter.removeVideo(position);
        }
    };

    protected Context context;

    //根据名字构建实例，此方法在有需要传参数时才写
    public static CourseDraftFragment newInstance(String name) {
        // The name is stored under "name"; nothing in this class reads it back.
        Bundle args = new Bundle();
        args.putString("name", name);
        CourseDraftFragment fragment = new CourseDraftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        context = getActivity();
        // The root view is kept across view recreation, but initView still reruns on every call,
        // building a new adapter and rereading the drafts.
        if (mRootView == null)
            mRootView = inflater.inflate(R.layout.fragment_user_course_draft, container, false);
        initView(mRootView);
        return mRootView;
    }

    /**
     * 获取所有草稿
     */
    private void getAllDraft() {
        ArrayList<File> files = FileUtil.getAllFiles(PathConfig.getDraftsCacheDir(), ".json");
        mDraftInfo = new ArrayList<>();
        // The files are read front to back, the reverse of the order the activity version shows.
        for (int i = 0; i < files.size(); i++) {
            // An unreadable file is logged and left out of the list.
            try {
                DraftInfo info = JsonHelper.readJsonData(files.get(i));
                // The file name is kept so the draft's file can be located again on edit or
                // delete.
                info.fileName = files.get(i).getName();
                mDraftInfo.add(info);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The adapter gets the list even when it is empty; no other feedback is given.
        mAdapter.updateData(mDraftInfo);
    }

    /**
     * Description ：初始化view
     *
     * @param rootView
     */
    private void initView(View rootView) {
        mRecyclerView = rootView.findViewById(R.id.rv_user_course_draft);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        mAdapter = new UserDraftsAdapter(getActivity(), 1);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        //获取所有草稿
        getAllDraft();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
