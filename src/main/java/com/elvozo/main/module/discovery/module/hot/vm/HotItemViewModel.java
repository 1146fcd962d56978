/*
 * Backs one row of the hot list by holding a HotItem.Rows entity and exposing three binding
 * commands that the row layout can wire to taps. A row tap opens CourseDetailActivity with the
 * entity's id. The share command copies entity fields into shareMap and shows a ShareDialogs. The
 * praise command sends a praiseVideo request, and its outcome drives ucItem.isPraise, which the
 * layout can observe.
 */
package com.elvozo.main.module.discovery.module.hot.vm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.databinding.ObservableBoolean;
import android.view.Gravity;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.discovery.api.DiscoveryApiService;
import com.elvozo.main.module.discovery.module.hot.entity.HotItem;
import com.elvozo.main.module.people.ui.userCourses.CourseDetailActivity;
import com.elvozo.view.sharedialog.ShareDialogs;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * 热门item处理类
 */
public class HotItemViewModel extends BaseViewModel {
    /**
     * Supplied by HotViewModel for each row of a page response; every command reads the id or
     * share fields from it at tap time, not at construction.
     */
    public HotItem.Rows entity;
    /**
     * Kept for the view model's life and reused on every share tap; each call overwrites the same
     * four keys, so nothing from an earlier tap is left behind.
     */
    Map<String, String> shareMap = new HashMap<>();

    public HotItemViewModel(Context context, HotItem.Rows entity) {
        super(context);
        this.entity = entity;
    }

    //跳转
    public BindingCommand itemClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Requires the context given to the constructor to be an Activity, because it is cast
            // here before the detail screen is started.
            CourseDetailActivity.startActivity((Activity) context, entity.getId());
        }
    });

    //分享
    public BindingCommand arrowClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            showShare();
        }
    });

    //点赞
    public BindingCommand pariseClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            praiseVideo();
        }
    });

    //ui通知
    public HotItemViewModel.UIChangeObservable ucItem = new HotItemViewModel.UIChangeObservable();

    //定义界面通知类型
    public class UIChangeObservable {
        //是否赞
        public ObservableBoolean isPraise = new ObservableBoolean(false);
    }

    //    分享
    private void showShare() {
        shareMap.put("title", entity.getUsername());
        shareMap.put("url", entity.getUrl());
        shareMap.put("imageUrl", entity.getIcon());
        shareMap.put("des", entity.getContent());
        // A new dialog is built on every tap; touching outside it dismisses it, and its window is
        // anchored to the bottom edge.
        ShareDialogs share = new ShareDialogs(context, shareMap, R.style.dialog);
        share.setCanceledOnTouchOutside(true);
        share.getWindow().setGravity(Gravity.BOTTOM);
        share.show();
    }

    //  点赞视频
    @SuppressLint("CheckResult")
    private void praiseVideo() {
        // isPraise becomes true only when the response is non-null and its code equals 5000. Any
        // other code leaves isPraise as it was. An error sets it to false whatever its previous
        // value.
        RetrofitClient.getInstance().create(DiscoveryApiService.class)
                .praiseVideo(entity.getId())
                .compose(RxUtils.bindToLifecycle(context))//请求与View周期同步
                .compose(RxUtils.schedulersTransformer())//线程调度
                .compose(RxUtils.exceptionTransformer())// 网络错误的异常转换, 这里可以换成自己的ExceptionHandle
                .subscribe(new Consumer<BaseResponse<HotItem>>() {
                    @Override
                    public void accept(BaseResponse<HotItem> response) throws Exception {
                        if (response != null && response.getCode() == 5000) {
                            ucItem.isPraise.set(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable error) throws Exception {
                        //当点赞失败,恢复原来的数据
                        ucItem.isPraise.set(false);
                    }
                });
    }

}
