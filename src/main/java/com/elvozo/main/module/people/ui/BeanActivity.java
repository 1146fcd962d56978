package com.elvozo.main.module.people.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.elvozo.BR;
import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityBeanListBinding;
import com.elvozo.main.module.people.adapter.BeanAdapter;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.module.people.entity.BeanInfo;
import com.elvozo.main.tool.log.JDLog;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.base.BaseActivity;
import me.goldze.mvvmhabit.base.BaseViewModel;
import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * 我的学豆：下拉刷新第 0 页，上拉加载下一页
 */
public class BeanActivity extends BaseActivity<ActivityBeanListBinding, BaseViewModel> {
    private BeanAdapter mAdapter;
    //已加载的最后一页
    private int indexNO = 0;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_bean_list;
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
        binding.layoutTitleBar.tvTitle.setText("我的学豆");
        binding.layoutTitleBar.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAdapter = new BeanAdapter(this);
        binding.rvBean.setLayoutManager(new LinearLayoutManager(this));
        binding.rvBean.setAdapter(mAdapter);
        binding.refreshLayoutBean.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getBeans(0);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                getBeans(indexNO + 1);
            }
        });
        getBeans(0);
    }

    @SuppressLint("CheckResult")
    private void getBeans(final int index) {
        RetrofitClient.getInstance().create(PeopleApiService.class)
                .getBeans(index)
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<BeanInfo>>() {
                    @Override
                    public void accept(BaseResponse<BeanInfo> response) throws Exception {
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
                        binding.refreshLayoutBean.finishRefreshing();
                        binding.refreshLayoutBean.finishLoadmore();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        JDLog.printError(throwable);
                        binding.refreshLayoutBean.finishRefreshing();
                        binding.refreshLayoutBean.finishLoadmore();
                    }
                });
    }
}
