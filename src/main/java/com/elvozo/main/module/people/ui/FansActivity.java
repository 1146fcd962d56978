/*
 * A paged list of fans on PagedListActivity. Each page comes from the fans API as FansInfo, and
 * its rows are handed to FansAdapter. initData wires the list, which starts the first request for
 * page 0.
 */
package com.elvozo.main.module.people.ui;

import android.os.Bundle;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityFansListBinding;
import com.elvozo.main.module.people.adapter.FansAdapter;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.module.people.entity.FansInfo;

import io.reactivex.Observable;

import me.goldze.mvvmhabit.http.BaseResponse;

/**
 * 我的粉丝：下拉刷新第 0 页，上拉加载下一页
 */
public class FansActivity extends PagedListActivity<ActivityFansListBinding, FansInfo> {
    private FansAdapter mAdapter;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_fans_list;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "我的粉丝");
        // Created before initList, which immediately asks for page 0 and sends the result to
        // showPage.
        mAdapter = new FansAdapter(this);
        initList(binding.rvFans, mAdapter, binding.refreshLayoutFans);
    }

    @Override
    protected Observable<BaseResponse<FansInfo>> requestPage(int index) {
        return RetrofitClient.getInstance().create(PeopleApiService.class).getFans(index);
    }

    @Override
    protected int showPage(int index, FansInfo data) {
        // A refresh returns index 0 and drops previously loaded rows. Load-more indexes are added
        // after the existing ones.
        if (index == 0) {
            mAdapter.refreshData(data.getRows());
        } else {
            mAdapter.addData(data.getRows());
        }
        // If a later page returns 0 rows, the base page counter does not move, so the next pull-up
        // asks for the same index again.
        return data.getRows().size();
    }
}
