/*
 * A paged message list on PagedListActivity. Each page arrives from the messages API as
 * MessageInfo, and its rows go to MessageAdapter. initData calls initList, which starts the first
 * request.
 */
package com.elvozo.main.module.people.ui;

import android.os.Bundle;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.databinding.ActivityMessageListBinding;
import com.elvozo.main.module.people.adapter.MessageAdapter;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.elvozo.main.module.people.entity.MessageInfo;

import io.reactivex.Observable;

import me.goldze.mvvmhabit.http.BaseResponse;

/**
 * 我的消息：下拉刷新第 0 页，上拉加载下一页
 */
public class MessageActivity extends PagedListActivity<ActivityMessageListBinding, MessageInfo> {
    private MessageAdapter mAdapter;

    @Override
    public int initContentView(Bundle savedInstanceState) {
        return R.layout.activity_message_list;
    }

    @Override
    public void initData() {
        initTitleBar(binding.layoutTitleBar, "我的消息");
        // Created first because initList requests page 0 straight away, and showPage needs the
        // adapter to handle that reply.
        mAdapter = new MessageAdapter(this);
        initList(binding.rvMessage, mAdapter, binding.refreshLayoutMessage);
    }

    @Override
    protected Observable<BaseResponse<MessageInfo>> requestPage(int index) {
        return RetrofitClient.getInstance().create(PeopleApiService.class).getMessages(index);
    }

    @Override
    protected int showPage(int index, MessageInfo data) {
        // For example, a refresh after three pages have loaded asks for index 0 and replaces the
        // rows of all three pages.
        if (index == 0) {
            mAdapter.refreshData(data.getRows());
        } else {
            mAdapter.addData(data.getRows());
        }
        // getRows() must be non-null here. A count of 0 on a later page stops indexNO from
        // advancing.
        return data.getRows().size();
    }
}
