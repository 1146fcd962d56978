/*
 * Loads the followed-video list page by page and keeps it in observableList, which itemBinding
 * renders with one item layout per FollowItemViewModel. onCreate and the refresh command request
 * page 0, which clears the list on success and restarts paging; the load-more command asks for the
 * next page and appends its rows. Each finished request flips isFinishRefreshing or
 * isFinishLoadmore, which the fragment watches to stop its spinners. itemIndex tracks the last
 * page asked for.
 */
package com.elvozo.main.module.discovery.module.follow.vm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.discovery.api.DiscoveryApiService;
import com.elvozo.main.module.discovery.module.follow.entity.FollowItem;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

/*==============================
* *类描述：发现点击关注，获得的一系列视频的一个总的页面
================================*/
public class FollowViewModel extends BaseViewModel {

    /**
     * 大泛型：数据模型
     * item的布局
     */
    public ObservableList<FollowItemViewModel> observableList = new ObservableArrayList<>();
    /**
     * Each row is bound to the item layout through the viewModel variable, so the layout sees a
     * FollowItemViewModel under that name.
     */
    public ItemBinding<FollowItemViewModel> itemBinding = ItemBinding.of(BR.viewModel, R.layout.item_discovery_follow);

    public FollowViewModel(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //执行请求操作
        getMyAttentionVideo(0);
    }

    /**
     * indexNo is the page number; 0 means a fresh load and any higher value means load more, and
     * the branches below choose between resetting the list and appending to it on that basis.
     */
    @SuppressLint("CheckResult")
    private void getMyAttentionVideo(final int indexNo) {
        RetrofitClient.getInstance().create(DiscoveryApiService.class)
                .getMyAttentionVideo(indexNo)  //参数：indexNo
                .compose(RxUtils.<BaseResponse<FollowItem>>bindToLifecycle(context))
                .compose(RxUtils.<BaseResponse<FollowItem>>schedulersTransformer())  //线程调度
                .compose(RxUtils.<BaseResponse<FollowItem>>exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<FollowItem>>() {
                               @Override
                               public void accept(final BaseResponse<FollowItem> followItemBaseResponse) throws Exception {
                                   // Responses whose code is not 5000 keep the list but still
                                   // toggle the matching flag, so the spinner is told to finish.
                                   if (followItemBaseResponse != null && followItemBaseResponse.getCode() == 5000) {
                                       // On a successful first page the old rows are dropped and
                                       // itemIndex reset, so a later load-more asks for page 1.
                                       if (indexNo == 0) {
                                           itemIndex = 0;
                                           observableList.clear();
                                           //加载刷新
                                           uc.isFinishRefreshing.set(!uc.isFinishRefreshing.get()); //加载结束
                                       } else {
                                           //加载更多结束
                                           uc.isFinishLoadmore.set(!uc.isFinishLoadmore.get());
                                       }
                                       // A missing data object or row list still ends the spinner
                                       // above but adds nothing.
                                       if (followItemBaseResponse.getData() != null && followItemBaseResponse.getData().getRows() != null) {
                                           for (FollowItem.Rows rows : followItemBaseResponse.getData().getRows()) {
                                               observableList.add(new FollowItemViewModel(context, rows));
                                           }
                                       }
                                   } else if (indexNo == 0) {
                                       // The flag is inverted rather than set to true because an
                                       // ObservableBoolean notifies only when its value changes;
                                       // toggling makes every completion, refused ones included,
                                       // reach the fragment.
                                       uc.isFinishRefreshing.set(!uc.isFinishRefreshing.get());
                                   } else {
                                       // Example: load-more raised itemIndex from 2 to 3; a
                                       // refused page 3 sets it back to 2, so the next load-more
                                       // asks for 3 again.
                                       itemIndex = indexNo - 1;
                                       uc.isFinishLoadmore.set(!uc.isFinishLoadmore.get());
                                   }
                               }
                           }
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Unlike a refused response, a network error on page 0 empties the
                                // list.
                                if (indexNo == 0) {
                                    itemIndex = 0;
                                    observableList.clear();
                                    //加载刷新
                                    uc.isFinishRefreshing.set(!uc.isFinishRefreshing.get()); //加载结束
                                } else {
                                    //加载更多结束
                                    itemIndex = indexNo - 1;
                                    uc.isFinishLoadmore.set(!uc.isFinishLoadmore.get());
                                }
                            }
                        }); //网络错误的onerror处理
    }

    //刷新
    public BindingCommand onRefreshCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Refresh always restarts from page 0, however far load-more has gone.
            getMyAttentionVideo(0);
        }
    });
    //加载更多
    private int itemIndex = 0;
    public BindingCommand onLoadMoreCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // itemIndex is raised before the request and lowered again if the request fails or is
            // refused, so the next load-more asks for the same page.
            getMyAttentionVideo(++itemIndex);
        }
    });


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is emptied and released when the view model is destroyed, so nothing may touch
        // observableList afterwards.
        observableList.clear();
        observableList = null;
    }


    public UIChangeObservable uc = new UIChangeObservable();

    /**
     * Neither flag carries meaning in its value; only the change signals that a refresh or
     * load-more ended.
     */
    public class UIChangeObservable {
        //加载刷新
        public ObservableBoolean isFinishRefreshing = new ObservableBoolean(false);
        public ObservableBoolean isFinishLoadmore = new ObservableBoolean(false);
    }
}
