/*
 * Shows media from a VideoLoader in a grid grouped by date, and reports each selection change on
 * the default EventBus as a VideoEvent. onCreateView inflates and wires the list only once, but
 * asks for storage permission on every call. When permission is granted, a loader started through
 * the Activity's LoaderManager hands folders to setView. setView copies the first folder's media
 * into medias, the list that both the adapter and the sticky-header listener read by position.
 */
package com.dmcbig.mediapicker.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.R;
import com.dmcbig.mediapicker.VideoEvent;
import com.dmcbig.mediapicker.adapter.MediaGridAdapter;
import com.dmcbig.mediapicker.data.DataCallback;
import com.dmcbig.mediapicker.data.VideoLoader;
import com.dmcbig.mediapicker.decoration.StickyDecoration;
import com.dmcbig.mediapicker.entity.Folder;
import com.dmcbig.mediapicker.entity.Media;
import com.dmcbig.mediapicker.listener.GroupListener;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoFragment extends Fragment {

    protected Context context;
    protected View mRootView;//保留view
    private RecyclerView recyclerView;
    private MediaGridAdapter gridAdapter;
    private RecyclerView.OnScrollListener mOnScrollListener;
    /**
     * setView refills this list in place, so the adapter and the group listener keep reading the
     * same reference.
     */
    private ArrayList<Media> medias = new ArrayList<>();
    private String time;
    /**
     * getCurrentTime reuses this formatter and date, formatting in the default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    private Date date = new Date();

    public static VideoFragment newInstance(String name) {
        Bundle args = new Bundle();
        args.putString("name", name);
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        context = getActivity();
        /**
         *  防止重复加载，导致数据错乱
         *  mRootView 为空的时候才加载或者需要强制加载重新绘制fragment使用 detach() attach()
         */
        if (mRootView == null) {
            // The inflated view is kept across view recreation so data and scroll state are not
            // rebuilt from scratch; its list is set up once with it, only the media load below
            // runs every time.
            mRootView = inflater.inflate(R.layout.fragment_picker_all, container, false);
            initView();
            initAdapter();
        }

        // This runs even when the kept view is reused, so the permission check and loader start
        // happen again each time.
        initMediaData();
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        // mRootView is not released here, so the next onCreateView returns the same view.
        super.onDestroyView();

    }

    private void initView() {
        recyclerView = mRootView.findViewById(R.id.rv_picker_all);

    }

    /**
     * Converts seconds to milliseconds before formatting: 86400 becomes 86,400,000 ms, one day
     * after the epoch. Each call overwrites the shared date and time.
     */
    private String getCurrentTime(long value) {
        date.setTime(value * 1000);
        time = format.format(date);
        return time;
    }

    private void initAdapter() {
        GridLayoutManager mLayoutManager = new GridLayoutManager(context, PickerConfig.GridSpanCount);
        GroupListener groupListener = new GroupListener() {
            @Override
            public String getGroupName(int position) {
                //获取组名，用于判断是否是同一组
                if (medias != null && medias.get(position) != null) {
                    // Items whose timestamps format to the same day string fall into one
                    // sticky-header group.
                    return "" + getCurrentTime(medias.get(position).time);
                }
                return null;
            }
        };
        StickyDecoration decoration = StickyDecoration.Builder.init(groupListener)
                //重置span（使用GridLayoutManager时必须调用）
                .resetSpan(recyclerView, mLayoutManager)
                .build();

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(decoration);
        int maxSelect=40;
        // Evaluated in int as 180 × 1,048,576 = 188,743,680, which fits in int before widening to
        // long.
        long maxSize=1024*1024*180;
        // The adapter receives medias itself, the same list the group listener indexes.
        gridAdapter=new MediaGridAdapter(medias,context,null,maxSelect,maxSize);
        recyclerView.setAdapter(gridAdapter);
    }

    @SuppressLint("CheckResult")
    public void initMediaData() {
        RxPermissions rxPermission = new RxPermissions(getActivity());
        // requestEach emits one Permission result per requested permission; here there is only
        // read access to external storage.
        rxPermission.requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // initLoader reuses an existing loader with id 102; the sibling picker
                        // fragments use other ids, so their loaders stay apart.
                        if (permission.granted) {
                            ((Activity) context).getLoaderManager().initLoader(102,
                                    null, new VideoLoader(context, new DataCallback() {
                                        @Override
                                        public void onData(ArrayList<Folder> list) {
                                            setView(list);
                                        }
                                    }));
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // 用户拒绝了该权限，没有选中『不再询问』（Never ask again）,那么下次再次启动时，还会提示请求权限的对话框
                        } else {
                            // 用户拒绝了该权限，并且选中『不再询问』
                        }
                    }
                });
    }
    /**
     * list.get(0) requires at least one folder. Each call installs a new click listener, replacing
     * the one from any earlier load.
     */
    void setView(ArrayList<Folder> list){

        // The list is cleared and refilled, not reassigned, so holders of the reference see the
        // new items.
        medias.clear();
        medias.addAll(list.get(0).getMedias());
        gridAdapter.updateAdapter(list.get(0).getMedias());
        gridAdapter.setOnItemClickListener(new MediaGridAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, Media data,List<Media> selectMedias, boolean isSelected) {
                VideoEvent videoEvent=new VideoEvent();
                // add is true when the click selected the item and false when it deselected it.
                if (isSelected){
                    videoEvent.setAdd(true);
                }else {
                    videoEvent.setAdd(false);
                }

                videoEvent.setMedia(data);
                // Any subscriber registered for VideoEvent on the default bus receives the clicked
                // media.
                EventBus.getDefault().post(videoEvent);
            }
        });
    }

}
