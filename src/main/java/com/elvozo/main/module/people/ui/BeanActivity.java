/*
 * A paged list of bean records built on PagedListActivity. requestPage asks the beans API for a
 * given page index, and showPage puts each page's rows into BeanAdapter. The base class handles
 * refresh, load-more and the page counter.
 */
package com.elvozo.main.module.people.ui;

import android.os.Bundle;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityBeanListBinding;
import com.elvozo.main.module.people.adapter.BeanAdapter;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.module.people.entity.BeanInfo;

import io.reactivex.Observable;

import me.goldze.mvvmhabit.http.BaseResponse;

/**
 * 我的学豆：下拉刷新第 0 页，上拉加载下一页
 */
public class BeanActivity extends PagedListActivity<ActivityBeanListBinding, BeanInfo> {
    private BeanAdapter mAdapter;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_bean_list;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "我的学豆");
        // Must exist before initList runs, because initList requests page 0 immediately and that
        // reply is passed to showPage.
        mAdapter = new BeanAdapter(this);
        initList(binding.rvBean, mAdapter, binding.refreshLayoutBean);
    }

    @Override
    protected Observable<BaseResponse<BeanInfo>> requestPage(int index) {
        return RetrofitClient.getInstance().create(PeopleApiService.class).getBeans(index);
    }

    @Override
    protected int showPage(int index, BeanInfo data) {
        // Index 0 (first load or pull-to-refresh) replaces every row. Any later index appends.
        if (index == 0) {
            mAdapter.refreshData(data.getRows());
        } else {
            mAdapter.addData(data.getRows());
        }
        // Returns the row count. The base class advances its page counter only when this is above
        // 0 or the index is 0.
        return data.getRows().size();
    }
}
