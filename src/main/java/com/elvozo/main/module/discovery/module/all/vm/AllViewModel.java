/*
 * Loads pages of course videos from getWholeCourseVideo and exposes them as observableList, with
 * each row drawn by item_discovery_all. onCreate and the refresh command request page 0, and a
 * successful page 0 replaces the list. The load-more command requests the next page, and its rows
 * are appended. Every response or error flips one of the uc flags so that AllFragment can stop the
 * matching animation. itemIndex remembers which page the next load-more should follow.
 */
package com.elvozo.main.module.discovery.module.all.vm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.discovery.api.DiscoveryApiService;
import com.elvozo.main.module.discovery.module.all.entity.AllItem;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

public class AllViewModel extends BaseViewModel {
    /**
     * This list is set to null in onDestroy, so nothing may read it or add to it after that point.
     */
    public ObservableList<AllItemViewModel> observableList = new ObservableArrayList<>();
    /**
     * Each AllItemViewModel is bound to the BR.viewModel variable of the item_discovery_all row
     * layout.
     */
    public ItemBinding<AllItemViewModel> itemBinding = ItemBinding.of(BR.viewModel, R.layout.item_discovery_all);
    /**
     * Index of the last page asked for by load-more; it goes back to 0 whenever page 0 is loaded,
     * and back to the page before when a load-more fails or is refused.
     */
    private int itemIndex = 0;

    /**
     * Only the change of these flags carries meaning, not their value; each finished request
     * inverts one of them.
     */
    public class UIChangeObservable {
        public ObservableBoolean isFinishRefreshing = new ObservableBoolean(false);
        public ObservableBoolean isFinishLoadmore = new ObservableBoolean(false);
    }

    public UIChangeObservable uc = new UIChangeObservable();

    public BindingCommand onRefreshCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // A refresh always asks for page 0 and leaves the reset of itemIndex to a successful
            // response or to an error.
            getWholeCourseVideo(0);
        }
    });

    public BindingCommand onLoadMoreCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // The index is raised before the request, so the first load-more asks for page 1. It
            // is put back if that request fails or is refused.
            getWholeCourseVideo(++itemIndex);
        }
    });

    public AllViewModel(Context context) {
        super(context);
    }

    /**
     * Every outcome toggles exactly one finish flag: isFinishRefreshing for page 0, and
     * isFinishLoadmore for any other page.
     */
    @SuppressLint("CheckResult")
    private void getWholeCourseVideo(final int indexNo) {
        RetrofitClient.getInstance()
                .create(DiscoveryApiService.class)
                .getWholeCourseVideo(indexNo)
                .compose(RxUtils.<BaseResponse<AllItem>>bindToLifecycle(context))
                .compose(RxUtils.<BaseResponse<AllItem>>schedulersTransformer())
                .compose(RxUtils.<BaseResponse<AllItem>>exceptionTransformer())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {

                    }
                })
                .subscribe(new Consumer<BaseResponse<AllItem>>() {
                               @Override
                               public void accept(BaseResponse<AllItem> baseResponse) throws Exception {
                                   // Only code 5000 changes the list. Any other code keeps it and
                                   // still toggles the matching finish flag, so the fragment stops
                                   // the animation.
                                   if (baseResponse != null && baseResponse.getCode() == 5000) {
                                       // For example, a refresh that succeeds clears the list and
                                       // sets itemIndex to 0, so the next load-more asks for page
                                       // 1.
                                       if (indexNo == 0) {
                                           itemIndex = 0;
                                           observableList.clear();
                                           uc.isFinishRefreshing.set(!uc.isFinishRefreshing.get());
                                       } else {
                                           uc.isFinishLoadmore.set(!uc.isFinishLoadmore.get());
                                       }

                                       // A missing data object or rows list adds nothing, so a
                                       // page 0 response without rows leaves the list empty.
                                       if (baseResponse.getData() != null && baseResponse.getData().getRows() != null) {
                                           for (AllItem.Rows entity : baseResponse.getData().getRows()) {
//                            封装条目ViewModel
                                               AllItemViewModel itemViewModel = new AllItemViewModel(context, entity);
//                            添加至当前集合
                                               observableList.add(itemViewModel);
                                           }
                                       }
                                   } else if (indexNo == 0) {
                                       uc.isFinishRefreshing.set(!uc.isFinishRefreshing.get());
                                   } else {
                                       // A refused load-more rolls the index back. For example,
                                       // with itemIndex at 2, load-more asks for page 3, and a
                                       // non-5000 code puts it back to 2, so the next try asks for
                                       // page 3 again.
                                       itemIndex = indexNo - 1;
                                       uc.isFinishLoadmore.set(!uc.isFinishLoadmore.get());
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // A failed refresh empties the list, while a refused refresh,
                                   // with a non-5000 code, keeps the old rows.
                                   if (indexNo == 0) {
                                       itemIndex = 0;
                                       observableList.clear();
                                       uc.isFinishRefreshing.set(!uc.isFinishRefreshing.get());
                                   } else {
                                       itemIndex = indexNo - 1;
                                       uc.isFinishLoadmore.set(!uc.isFinishLoadmore.get());
                                   }
                               }
                           }
                );
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first page loads as soon as the view model is created, with no user action needed.
        getWholeCourseVideo(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        observableList.clear();
        observableList = null;
    }
}
