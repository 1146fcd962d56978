/*
 * The base class for the paged list screens. Subclasses supply requestPage and showPage and call
 * initList once; this class handles pull-to-refresh, load-more and the page counter. A refresh
 * always asks for page 0, and load-more asks for indexNO + 1. A reply with code 5000 goes to
 * showPage, whose row count decides whether indexNO moves. Every reply or error then ends both the
 * refresh and load-more indicators.
 */
package com.elvozo.main.module.people.ui;

import android.annotation.SuppressLint;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.ui.TitleBarActivity;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.http.BaseResponse;
import me.goldze.mvvmhabit.utils.RxUtils;

/**
 * 分页列表：下拉刷新第 0 页，上拉加载下一页
 */
public abstract class PagedListActivity<V extends ViewDataBinding, T> extends TitleBarActivity<V> {
    /**
     * Assigned in initList before its first getPage call, because every reply and error handler
     * below uses it.
     */
    private TwinklingRefreshLayout mRefreshLayout;
    //已加载的最后一页
    private int indexNO = 0;

    /** 请求第 index 页 */
    protected abstract Observable<BaseResponse<T>> requestPage(int index);

    /** 显示一页：第 0 页替换列表，其余接在后面；返回这一页的条数 */
    protected abstract int showPage(int index, T data);

    /** 装好列表与刷新，并请求第 0 页 */
    protected void initList(RecyclerView list, RecyclerView.Adapter<?> adapter, TwinklingRefreshLayout refreshLayout) {
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        mRefreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                getPage(0);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Example: after pages 0 and 1 have arrived with rows, indexNO is 1 and this asks
                // for page 2. If page 2 comes back empty, indexNO stays 1 and the next pull-up
                // asks for page 2 again.
                getPage(indexNO + 1);
            }
        });
        // The first load. Its result replaces the list exactly as a pull-to-refresh would.
        getPage(0);
    }

    @SuppressLint("CheckResult")
    private void getPage(final int index) {
        requestPage(index)
                .compose(RxUtils.bindToLifecycle(this))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<BaseResponse<T>>() {
                    @Override
                    public void accept(BaseResponse<T> response) throws Exception {
                        // A non-5000 reply skips showPage and leaves indexNO as it was, but still
                        // stops the indicators below.
                        if (response.getCode() == 5000) {
                            // The index captured for this request is passed along, not the current
                            // indexNO, so showPage knows whether to replace or append.
                            int rows = showPage(index, response.getData());
                            // 空页不计入页码，下次上拉仍请求这一页
                            if (index == 0 || rows > 0) {
                                // Page 0 always resets the counter, even when it is empty, so
                                // load-more after a refresh restarts from page 1.
                                indexNO = index;
                            }
                        }
                        // Both indicators are ended no matter which gesture started the request,
                        // so one reply handler serves both refresh and load-more.
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.finishLoadmore();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failure leaves indexNO unchanged, so the next load-more retries the
                        // same page.
                        JDLog.printError(throwable);
                        mRefreshLayout.finishRefreshing();
                        mRefreshLayout.finishLoadmore();
                    }
                });
    }
}
