/*
 * Backs one row of the follow list: it holds the row's entity and exposes binding commands for the
 * row's tap, arrow and like controls. A tap opens the course detail screen with the row's id. The
 * arrow fills a share map from the entity and shows a share dialog at the bottom. The like command
 * sends a praise request whose outcome is written to ucItem.isPraise for the layout to observe.
 * The context passed in is cast to Activity when the row is tapped, so it needs to be an Activity
 * for that command.
 */
package com.elvozo.main.module.discovery.module.follow.vm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.databinding.ObservableBoolean;
import android.view.Gravity;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.discovery.api.DiscoveryApiService;
import com.elvozo.main.module.discovery.module.follow.entity.FollowItem;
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

/*==============================
* *类描述：关注的列表   点击item里面的控件具体操作
================================*/
public class FollowItemViewModel extends BaseViewModel {

    /**
     * Row data from the list response; the commands read its id, name, url, icon and content.
     */
    public FollowItem.Rows entity;

    public FollowItemViewModel(Context context, FollowItem.Rows rows) {
        super(context);
        this.entity = rows;

    }

    //item点击事件
    public BindingCommand itemClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            CourseDetailActivity.startActivity((Activity) context, entity.getId());
        }
    });

    //三角点击
    public BindingCommand arrowClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            showShare();
        }
    });

    //显示分享的弹窗
    Map<String, String> shareMap = new HashMap<>();

    /**
     * The map is a field reused across calls, so each showing overwrites the same four keys with
     * the entity's current values before the dialog gets it.
     */
    private void showShare() {
        shareMap.put("title", entity.getUsername());
        shareMap.put("url", entity.getUrl());
        shareMap.put("imageUrl", entity.getIcon());
        shareMap.put("des", entity.getContent());
        ShareDialogs share = new ShareDialogs(context, shareMap, R.style.dialog);
        // Touching outside the dialog closes it, and the window gravity places it at the bottom of
        // the screen.
        share.setCanceledOnTouchOutside(true);
        share.getWindow().setGravity(Gravity.BOTTOM); //可以设置显示的位置
        share.show();
    }

    //点赞
    public BindingCommand pariseClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            praiseVideo();
        }
    });

    //点赞功能
    @SuppressLint("CheckResult")
    private void praiseVideo() {
        // Only code 5000 marks the like as done; any other code leaves isPraise unchanged, while a
        // network error sets it false.
        RetrofitClient.getInstance().create(DiscoveryApiService.class)
                .praiseVideo(entity.getId())
                .compose(RxUtils.<BaseResponse<FollowItem>>bindToLifecycle(context))
                .compose(RxUtils.<BaseResponse<FollowItem>>schedulersTransformer())  //线程调度
                .compose(RxUtils.<BaseResponse<FollowItem>>exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<FollowItem>>() {
                               @Override
                               public void accept(BaseResponse<FollowItem> followItemBaseResponse) throws Exception {
                                   // A null response is treated like a refused one and changes
                                   // nothing.
                                   if (followItemBaseResponse != null && followItemBaseResponse.getCode() == 5000) {
                                       ucItem.isPraise.set(true); //点赞成功
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                ucItem.isPraise.set(false); //点赞失败
                            }
                        }); //网络错误的onerror处理
    }

    //封装一个界面发生改变的observable
    public UIChangeObservable ucItem = new UIChangeObservable();

    /**
     * Holds the row state the item layout observes; isPraise starts false for every new row.
     */
    public class UIChangeObservable {
        //点赞状态
        public ObservableBoolean isPraise = new ObservableBoolean(false);
    }
}
