/*
 * Loads the hot course video feed page by page and turns each returned row into a HotItemViewModel
 * in observableList, which the RecyclerView draws through itemBinding with the item_discovery_hot
 * layout. onCreate and onRefreshCommand request page 0. onLoadMoreCommand requests the page after
 * itemIndex, and getHotCourseVideo replaces or extends the list depending on the page number.
 * itemIndex is the only paging state and is shared by the commands and the response handlers. uc
 * holds two booleans that are flipped at the end of each load, so the view can stop its refresh or
 * load-more indicator.
 */
package com.elvozo.main.module.discovery.module.hot.vm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.discovery.api.DiscoveryApiService;
import com.elvozo.main.module.discovery.module.hot.entity.HotItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

/**
 * 热门页面数据处理
 */
public class HotViewModel extends BaseViewModel {

    //给RecyclerView添加ObservableList
    public ObservableList<HotItemViewModel> observableList = new ObservableArrayList<>();

    //给RecyclerView添加ItemBinding
    public ItemBinding<HotItemViewModel> itemBinding = ItemBinding.of(BR.viewModel, R.layout.item_discovery_hot);

    //页面数据加载索引
    private int itemIndex = 0;

    public HotViewModel(Context context) {
        super(context);
    }

    //封装一个界面发生改变的观察者
    public HotViewModel.UIChangeObservable uc = new HotViewModel.UIChangeObservable();

    //  view-数据展示
    @SuppressLint("CheckResult")
    private void getHotCourseVideo(final int indexNo) {
        RetrofitClient.getInstance().create(DiscoveryApiService.class)
                .getHotCourseVideo(indexNo)
                .compose(RxUtils.bindToLifecycle(context))//请求与View周期同步
                .compose(RxUtils.schedulersTransformer())//线程调度
                .compose(RxUtils.exceptionTransformer())// 网络错误的异常转换, 这里可以换成自己的ExceptionHandle
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<BaseResponse<HotItem>>() {
                    @Override
                    public void accept(BaseResponse<HotItem> response) throws Exception {
                        // On code 5000, page 0 clears the list before adding rows, so a refresh
                        // replaces the content, while later pages append. Example: with pages 0
                        // and 1 loaded at 10 rows each, a refresh returning 10 rows leaves 10, but
                        // loading page 2 with 10 rows leaves 30.
                        if (response != null && response.getCode() == 5000) {
                            //这里展示数据
                            if (indexNo == 0) {
                                itemIndex = 0;
                                observableList.clear();
                                // The value is toggled rather than set to true because
                                // ObservableBoolean notifies only when the value changes, and
                                // setting true twice in a row would notify only once.
                                uc.isFinishRefreshing.set(!uc.isFinishRefreshing.get());
                            } else {
                                uc.isFinishLoadmore.set(!uc.isFinishLoadmore.get());
                            }

                            // A successful response without data or rows still ends the loading
                            // state but adds nothing.
                            if (response.getData() != null && response.getData().getRows() != null) {
                                for (HotItem.Rows rows : response.getData().getRows()) {
                                    observableList.add(new HotItemViewModel(context, rows));
                                }
                            }
                        } else if (indexNo == 0) {
                            // Other codes keep the list but still end the loading state.
                            uc.isFinishRefreshing.set(!uc.isFinishRefreshing.get());
                        } else {
                            // A load-more answered with another code steps the counter back by
                            // one, so the next load-more requests the same page again. Example: a
                            // refusal of page 3 sets itemIndex to 2, and the next call asks for 3
                            // once more.
                            itemIndex = indexNo - 1;
                            uc.isFinishLoadmore.set(!uc.isFinishLoadmore.get());
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Errors run the same reset and toggle as success so the refresh or load-more
                    // indicator always stops; a failed load-more puts the counter back.
                    @Override
                    public void accept(Throwable error) throws Exception {
                        //当这里展示数据失败的时候,也要停掉Loading
                        if (indexNo == 0) {
                            itemIndex = 0;
                            observableList.clear();
                            uc.isFinishRefreshing.set(!uc.isFinishRefreshing.get());
                        } else {
                            itemIndex = indexNo - 1;
                            uc.isFinishLoadmore.set(!uc.isFinishLoadmore.get());
                        }
                    }
                });
    }

    //刷新监听器
    public BindingCommand onRefreshCommand = new BindingCommand(new BindingAction() {
        // A success or error for page 0 clears the list and sets itemIndex to 0, but a page-0
        // response with any other code leaves both unchanged.
        @Override
        public void call() {
            //刷新
            getHotCourseVideo(0);
        }
    });

    //加载更多监听器
    public BindingCommand onLoadMoreCommand = new BindingCommand(new BindingAction() {
        // The counter is incremented before the request and put back if that page fails or is
        // refused; a page-0 response or error resets it.
        @Override
        public void call() {
            //加载更多
            getHotCourseVideo(++itemIndex);
        }
    });


    // 定义界面通知类型
    public class UIChangeObservable {

        //刷新完成
        public ObservableBoolean isFinishRefreshing = new ObservableBoolean(false);

        //加载更多完成
        public ObservableBoolean isFinishLoadmore = new ObservableBoolean(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first page is requested as soon as the view model is created, without waiting for a
        // refresh gesture.
        getHotCourseVideo(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is emptied before its reference is dropped, so observableList must not be used
        // after onDestroy.
        observableList.clear();
        observableList = null;
    }

}
