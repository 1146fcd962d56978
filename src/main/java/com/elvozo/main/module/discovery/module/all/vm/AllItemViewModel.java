/*
 * Backs one row of the discovery list by wrapping an AllItem.Rows entity and exposing three
 * binding commands. A click on the row opens CourseDetailActivity with the entity id. The arrow
 * fills shareMap from the entity and shows a share dialog at the bottom of the screen. The praise
 * button calls praiseVideo with the entity id and reports the outcome through ucItem.isPraise. The
 * request is tied to the context's lifecycle, runs through the RxUtils scheduler and exception
 * transformers, and is consumed by two callbacks.
 */
package com.elvozo.main.module.discovery.module.all.vm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.databinding.Observable;
import android.databinding.ObservableBoolean;
import android.view.Gravity;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.discovery.api.DiscoveryApiService;
import com.elvozo.main.module.discovery.module.all.entity.AllItem;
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

public class AllItemViewModel extends BaseViewModel {
    /**
     * One map is reused on every share, and each call overwrites the same four keys, so it only
     * ever holds the latest entity's values.
     */
    Map<String, String> shareMap = new HashMap<>();
    public AllItem.Rows entity;
    /**
     * The context is cast to Activity here, so this item needs an Activity context or the click
     * throws ClassCastException.
     */
    public BindingCommand itemClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
//            点击整个条目-查看详情
            CourseDetailActivity.startActivity((Activity) context, entity.getId());
        }
    });

    public BindingCommand arrowClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            showShare();
        }
    });

    public BindingCommand pariseClick = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            praiseVideo();
        }
    });

    /**
     * isPraise starts false, becomes true only on a 5000 response, and goes back to false on any
     * request error.
     */
    public UIChangeObservable ucItem = new UIChangeObservable();

    public class UIChangeObservable {
        public ObservableBoolean isPraise = new ObservableBoolean(false);
    }

    public AllItemViewModel(Context context,AllItem.Rows entity) {
        super(context);
        this.entity = entity;
        ucItem.isPraise.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int propertyId) {

            }
        });
    }

    private void showShare() {
        shareMap.put("title",entity.getUsername());
        shareMap.put("url",entity.getUrl());
        shareMap.put("imageUrl",entity.getIcon());
        shareMap.put("des",entity.getContent());
        // The dialog receives the filled map under the keys title, url, imageUrl and des, and uses
        // R.style.dialog as its theme.
        ShareDialogs share = new ShareDialogs(context, shareMap, R.style.dialog);
        share.setCanceledOnTouchOutside(true);
        share.getWindow().setGravity(Gravity.BOTTOM);
        share.show();
    }

    /**
     * The Disposable from subscribe is not stored; the chain's end is left to the lifecycle
     * binding composed below.
     */
    @SuppressLint("CheckResult")
    private void praiseVideo() {
        RetrofitClient.getInstance().create(DiscoveryApiService.class)
                .praiseVideo(entity.getId())
                .compose(RxUtils.<BaseResponse<AllItem>>bindToLifecycle(context))
                .compose(RxUtils.<BaseResponse<AllItem>>schedulersTransformer())
                .compose(RxUtils.<BaseResponse<AllItem>>exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<AllItem>>() {
                    @Override
                    public void accept(BaseResponse<AllItem> baseResponse) throws Exception {
                        // Only code 5000 counts as success; any other code leaves isPraise as it
                        // was.
                        if (baseResponse != null && baseResponse.getCode() == 5000){
//                            点赞成功
                            ucItem.isPraise.set(true);
                        }
                    }
                }, new Consumer<Throwable>() {
                    // An error clears the flag even if an earlier praise had set it to true.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ucItem.isPraise.set(false);
                    }
                });
    }
}
