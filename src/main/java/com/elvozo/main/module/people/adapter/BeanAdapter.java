/*
 * RecyclerView adapter that shows bean records, one item_bean row each with the amount, how it was
 * obtained and the operation time. refreshData replaces the held rows and addData appends to them.
 * Both create the list on first use and redraw every row with notifyDataSetChanged. Until either
 * is called the list is null, and getItemCount reports zero.
 */
package com.elvozo.main.module.people.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.main.module.people.entity.BeanInfo;

import java.util.ArrayList;
import java.util.List;

public class BeanAdapter extends RecyclerView.Adapter<BeanAdapter.MyViewHolder> {
    /**
     * Owned by the adapter: rows are copied in with addAll, so later changes to the caller's list
     * do not reach the adapter.
     */
    private List<BeanInfo.Rows> mBeanInfos;
    private Context context;
    private LayoutInflater mInflater;
    private int mSelectedIndex;

    public BeanAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    //刷新数据
    public void refreshData(List<BeanInfo.Rows> beanInfos) {
        // The same list is cleared and refilled rather than replaced. A null argument makes addAll
        // throw only after the old rows have already been cleared.
        if (mBeanInfos == null) {
            mBeanInfos = new ArrayList<>();
        }
        mBeanInfos.clear();
        mBeanInfos.addAll(beanInfos);
        notifyDataSetChanged();

    }
    //添加数据
    public void addData(List<BeanInfo.Rows> beanInfos) {
        if (mBeanInfos == null) {
            mBeanInfos = new ArrayList<>();
        }
        // Appended rows follow the existing ones; because the whole list is redrawn, scroll
        // position is kept but every visible row rebinds.
        mBeanInfos.addAll(beanInfos);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_bean, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (mBeanInfos != null) {

            BeanInfo.Rows rows = mBeanInfos.get(position);
            // The amount is placed between a fixed prefix and suffix; for example, a bean value of
            // 5 shows as the prefix, then 5, then the suffix.
            holder.tvBeanTitle.setText("获取学豆: "+rows.getBean()+"颗");

            holder.tvStatus.setText("获取方式: "+rows.getContent());
            holder.tvBeanTime.setText("操作时间: "+rows.getOpertime());
        }
    }

    @Override
    public int getItemCount() {
        return mBeanInfos == null ? 0 : mBeanInfos.size();
    }


    public interface OnItemClickListener {
        void onItemShare(int position);
        void onItemPlay(int position);
        void onItemDelete(int position);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvBeanTitle;
        public TextView tvStatus;
        public TextView tvBeanTime;

        MyViewHolder(View itemView) {
            super(itemView);
            tvBeanTitle = itemView.findViewById(R.id.tv_bean_title);
            tvStatus = itemView.findViewById(R.id.tv_bean_status);
            tvBeanTime = itemView.findViewById(R.id.tv_bean_time);
        }
    }
}
