/*
 * RecyclerView adapter that shows followers, one item_fans row each with an avatar loaded by
 * Glide, the user name, the operation time and a fixed description line. refreshData replaces the
 * held rows and addData appends to them. Both create the list on first use and redraw every row
 * with notifyDataSetChanged. Until either is called the list is null, and the adapter reports zero
 * items.
 */
package com.elvozo.main.module.people.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvozo.R;
import com.elvozo.main.module.people.entity.FansInfo;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends RecyclerView.Adapter<FansAdapter.MyViewHolder> {
    private List<FansInfo.Rows> fansInfos;
    private Context context;
    private LayoutInflater mInflater;
    private int mSelectedIndex;

    public FansAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    //刷新数据
    public void refreshData(List<FansInfo.Rows> fansInfos) {
        // The parameter has the same name as the field, so this. selects the adapter's own list.
        // The argument must not be null, because addAll would throw after the old rows were
        // cleared.
        if (this.fansInfos == null) {
            this.fansInfos = new ArrayList<>();
        }
        this.fansInfos.clear();
        this.fansInfos.addAll(fansInfos);
        notifyDataSetChanged();

    }
    //添加数据
    public void addData(List<FansInfo.Rows> fansInfos) {
        if (this.fansInfos == null) {
            this.fansInfos = new ArrayList<>();
        }
        // New rows are appended after the current ones, so positions of rows already shown do not
        // change.
        this.fansInfos.addAll(fansInfos);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_fans, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (fansInfos != null) {

            FansInfo.Rows rows = fansInfos.get(position);
            // The root view is tagged with the row position so a click handler can find the row.
            // The tag is written on every bind because recycled holders move between positions.
            holder.rootView.setTag(position);

            // Passing the ImageView to Glide.with ties the load to that view. into() on the same
            // view cancels any load still pending from the holder's earlier position, so a
            // recycled row cannot show a stale avatar.
            Glide.with(holder.ivFanAvator)
                    .load(rows.getUsericon())
                    .into(holder.ivFanAvator);
            holder.tvFansName.setText(rows.getUsername());

            holder.tvFansTime.setText(rows.getOpertime());
            // The description is a fixed string, the same for every row.
            holder.tvFansDescription.setText("她的最新动态");

        }
    }

    @Override
    public int getItemCount() {
        return fansInfos == null ? 0 : fansInfos.size();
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
        public RelativeLayout rootView;
        public ImageView ivFanAvator;
        public TextView tvFansName;
        public TextView tvFansTime;
        public TextView tvFansDescription;

        MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rl_message_root);
            ivFanAvator = itemView.findViewById(R.id.iv_fans_avator);
            tvFansName = itemView.findViewById(R.id.tv_fans_name);
            tvFansTime = itemView.findViewById(R.id.tv_fans_time);
            tvFansDescription = itemView.findViewById(R.id.tv_fans_description);

        }
    }
}
