/*
 * Drives the personal-centre screen. The header LoginInfo is loaded from preferences when the view
 * model is built, and reloaded on each LoginEvent received over RxBus. onCreate fills the menu
 * with one PeopleItemViewModel per title and subscribes to that event. onDestroy disposes the
 * subscription. The commands open the backpack, fans and beans screens; settings opens only after
 * LoginUtil.checkLogin finds a token.
 */
package com.elvozo.main.module.people.vm;

import android.app.Activity;
import android.content.Context;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableList;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.event.LoginEvent;
import com.elvozo.main.module.people.entity.LoginInfo;
import com.elvozo.main.module.people.entity.PeopleItem;
import com.elvozo.main.module.people.ui.BeanActivity;
import com.elvozo.main.module.people.ui.FansActivity;
import com.elvozo.main.module.people.ui.SettingDetailActivity;
import com.elvozo.main.module.people.ui.userCourses.CoursesActivity;
import com.elvozo.main.module.people.util.LoginUtil;

import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.binding.command.BindingAction;
import me.goldze.mvvmhabit.binding.command.BindingCommand;
import me.goldze.mvvmhabit.bus.RxBus;
import me.tatarka.bindingcollectionadapter2.ItemBinding;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * @describe 个人中心页面的 viewModel 对象
 */

public class PeopleViewModel extends BaseViewModel {
    /**
     * Parallel to drawableImgs: index i pairs a title with an icon, so index 3 pairs "分享给好友" with
     * icon_people_share. The build loop runs over titles.length, so drawableImgs must be at least
     * as long. The titles are the exact labels that PeopleItemViewModel compares against.
     */
    private String[] titles = {"我的草稿", "我的消息", "邀请好友", "分享给好友", "神器", "帮助与反馈", "关于瞬课", "在线瞬课"};
    private int[] drawableImgs = {R.drawable.icon_people_course, R.drawable.icon_people_message, R.drawable.icon_poeple_invite, R.drawable.icon_people_share, R.drawable.icon_people_tools,
            R.drawable.icon_people_help, R.drawable.icon_people_about, R.drawable.icon_people_online};

    /**
     * Holds null while no token is stored, so header bindings must tolerate a null value.
     */
    public ObservableField<LoginInfo> userObservable = new ObservableField<>();
    /**
     * Instance field initializers run before this body, even those declared below it, so
     * observableList and itemBinding already exist when initData runs.
     */
    public PeopleViewModel(Context context) {
        super(context);
        initData();
    }

    public ObservableList<PeopleItemViewModel> observableList = new ObservableArrayList<>();//All Items
    public ItemBinding<PeopleItemViewModel> itemBinding = ItemBinding.of(BR.viewModel, R.layout.item_people);

    private Disposable loginSubscription;

    private void initData(){
        // 头部显示已保存的登录信息，未登录时为 null
        userObservable.set(LoginUtil.getStoredLogin());
    }
    @Override
    public void onCreate() {
        super.onCreate();
        // The size check keeps a repeated onCreate from adding a second copy of every row.
        if (observableList.size() == 0) {
            for (int i = 0; i < titles.length; i++) {
                observableList.add(new PeopleItemViewModel(context,new PeopleItem(titles[i], drawableImgs[i])));
            }
        }
        // 登录成功后刷新头部
        loginSubscription = RxBus.getDefault().toObservable(LoginEvent.class).subscribe(new Consumer<LoginEvent>() {
            @Override
            public void accept(LoginEvent loginEvent) throws Exception {
                initData();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy being called when onCreate never subscribed.
        if (loginSubscription != null) {
            loginSubscription.dispose();
        }
    }

    /**
     * 课程(背包)
     */
    public BindingCommand courseCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Casts the context, so this view model must be created with an Activity.
            CoursesActivity.startActivity((Activity) context);
        }
    });

    /**
     * 粉丝
     */
    public BindingCommand fansCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            startActivity(FansActivity.class);
        }
    });

    /**
     * 逗币
     */
    public BindingCommand beanCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            startActivity(BeanActivity.class);
        }
    });

    /**
     * 设置
     */
    public BindingCommand onSettingCommand = new BindingCommand(new BindingAction() {
        @Override
        public void call() {
            // Without a stored token, this only opens LoginActivity. The settings screen is not
            // opened after login completes, so the user must tap again.
            LoginUtil.checkLogin(context, new LoginUtil.LoginForCallBack() {
                @Override
                public void callBack() {
                    startActivity(SettingDetailActivity.class);
                }
            });
        }
    });

}
