/*
 * Shows a paged list of picture entries in a RecyclerView with pull-to-refresh and load-more.
 * onCreateView inflates the layout and lets initView wire the adapter and refresh listener, then
 * requests page 1. Refresh and load-more both go through getPictureData with a page number; its
 * success handler replaces the adapter's rows for page 1 or appends them for later pages, then
 * stops the spinner that matches that page. The field indexNo is shared between the listener and
 * the response callbacks, which roll it back when a later page fails.
 */
package com.elvozo.main.module.picture;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvozo.R;
import com.elvozo.RetrofitClient;
import com.elvozo.main.module.people.PictureBean;
import com.elvozo.main.module.people.adapter.PictureAdapter;
import com.elvozo.main.module.people.api.PeopleApiService;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import io.reactivex.functions.Consumer;

import me.goldze.mvvmhabit.utils.RxUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

public class PictureSeeFragment extends Fragment {
    /**
     * Sent unchanged as the second argument of every page request; nothing in this class changes
     * it.
     */
    private int iscreate = 0;
    private Context context;
    private View view;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Next page to request; reset to 1 on refresh, incremented before each load-more request and
     * put back when that request fails.
     */
    private int indexNo = 1;
    private RecyclerView recyclerView;
    private PictureAdapter adapter;

    public static PictureSeeFragment newInstance(String name) {
        Bundle arguments = new Bundle();
        arguments.putString("name", name);
        PictureSeeFragment fragment = new PictureSeeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the adapter, the layout manager and lifecycle binding; onAttach runs before
        // onCreateView, so initView and the first request can use it.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.picturesee_fragment, null);
        // initView must run before the first request, because the response callbacks use adapter
        // and refreshLayout.
        initView();
        getPictureData(1);
        return view;
    }
    /**
     * indexNO is the page this call asks for, kept apart from the field indexNo; the callbacks
     * compare it with 1 to tell a refresh from a load-more.
     */
    private void getPictureData(final int indexNO) {
        RetrofitClient.getInstance().create(PeopleApiService.class)
                .pictureDetailData(indexNO,iscreate)
                .compose(RxUtils.bindToLifecycle(context))
                .compose(RxUtils.schedulersTransformer())
                .compose(RxUtils.exceptionTransformer())
                .subscribe(new Consumer<PictureBean>() {
                    @Override
                    public void accept(PictureBean baseResponse) throws Exception {
                        // Only code "5000" counts as success; any other code shows a toast and
                        // rolls back the page number of a load-more.
                        if(baseResponse.getCode().equals("5000")){
                            if(baseResponse!=null&&baseResponse.getData()!=null){
                                // Page 1 replaces the list, so a refresh drops old rows; pages 2
                                // and up are appended below what is shown.
                                if(indexNO==1){
                                    adapter.refreshData(baseResponse.getData().getRows());
                                }else{
                                    adapter.addData(baseResponse.getData().getRows());
                                }
                            }
                        }else{
                            ToastUtils.showShort("请求失败");
                            if(indexNO!=1){
                                // For example, a failed request for page 3 sets indexNo back to 2,
                                // so the next load-more asks for page 3 again.
                                indexNo=indexNO-1;
                            }
                        }
                        // Every answer stops the spinner that started this request.
                        if(indexNO==1){
                            refreshLayout.finishRefreshing();
                        }else{
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtils.showShort("请求失败");
                        // Stops whichever spinner started this request so the layout does not stay
                        // in its loading state; a failed load-more is asked for again next time.
                        if(indexNO==1){
                            refreshLayout.finishRefreshing();
                        }else{
                            indexNo=indexNO-1;
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }
    private void initView() {
        refreshLayout = view.findViewById(R.id.refresh);
        recyclerView = view.findViewById(R.id.recycleView);
        adapter = new PictureAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Resetting before the request makes later load-mores continue from page 2.
                indexNo = 1;
                getPictureData(indexNo);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // The page number is incremented before the request; a failed load-more puts it
                // back, so the next load-more asks for that page again.
                getPictureData(++indexNo);
            }
        });
    }

}
