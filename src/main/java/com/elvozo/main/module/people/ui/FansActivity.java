package com.elvozo.main.module.people.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityFansListBinding;
import com.elvozo.main.module.people.adapter.FansAdapter;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.module.people.entity.FansInfo;
import com.elvozo.main.tool.log.JDLog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * 我的粉丝：下拉刷新第 0 页，上拉加载下一页
 */
public class FansActivity extends BaseActivity<ActivityFansListBinding, BaseViewModel> {
    private FansAdapter mAdapter;
    //已加载的最后一页
    private int indexNO = 0;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_fans_list;
    }

    @Override
    public int initVariableId() {
        return BR.viewModel;
    }

    @Override
    public BaseViewModel initViewModel() {
        return new BaseViewModel(this);
    }

    @Override
    public void initData() {
        binding.layoutTitleBar.tvTitle.setText("我的粉丝");
        binding.layoutTitleBar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter = new FansAdapter(this);
        binding.rvFans.setLayoutManager(new LinearLayoutManager(this));
        binding.rvFans.setAdapter(mAdapter);
        binding.refreshLayoutFans.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getFans(0);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getFans(indexNO + 1);
            }
        });
        getFans(0);
    }

    @SuppressLint("CheckResult")
    private void getFans(final int index) {
        RetrofitClient.getInstance().create(PeopleApiService.class)
                .getFans(index)
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<FansInfo>>() {
                    @Override
                    public void accept(BaseResponse<FansInfo> response) throws Exception {
                        if (response.getCode() == 5000) {
                            if (index == 0) {
                                mAdapter.refreshData(response.getData().getRows());
                            } else {
                                mAdapter.addData(response.getData().getRows());
                            }
                            // 空页不计入页码，下次上拉仍请求这一页
                            if (index == 0 || !response.getData().getRows().isEmpty()) {
                                indexNO = index;
                            }
                        }
                        binding.refreshLayoutFans.finishRefreshing();
                        binding.refreshLayoutFans.finishLoadmore();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        JDLog.printError(throwable);
                        binding.refreshLayoutFans.finishRefreshing();
                        binding.refreshLayoutFans.finishLoadmore();
                    }
                });
    }
}
