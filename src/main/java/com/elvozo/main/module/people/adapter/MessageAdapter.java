/*
 * RecyclerView adapter that shows messages, one item_message row each with a title, a time and two
 * labelled time lines. refreshData replaces the held rows and addData appends to them. Both create
 * the list on first use and redraw every row with notifyDataSetChanged. Until either is called the
 * list is null, and getItemCount reports zero.
 */
package com.elvozo.main.module.people.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.main.module.people.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private List<MessageInfo.Rows> messageInfos;
    private Context context;
    private LayoutInflater mInflater;
    private int mSelectedIndex;

    public MessageAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    //刷新数据
    public void refreshData(List<MessageInfo.Rows> messageInfos) {
        // The parameter has the same name as the field, so this. selects the adapter's own list.
        // Clearing and refilling keeps the list under the adapter's control; a null argument
        // throws after the old rows are cleared.
        if (this.messageInfos == null) {
            this.messageInfos = new ArrayList<>();
        }
        this.messageInfos.clear();
        this.messageInfos.addAll(messageInfos);
        notifyDataSetChanged();

    }
    //添加数据
    public void addData(List<MessageInfo.Rows> messageInfos) {
        if (this.messageInfos == null) {
            this.messageInfos = new ArrayList<>();
        }
        // Rows are appended after the existing ones, and the whole list is redrawn.
        this.messageInfos.addAll(messageInfos);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_message, parent, false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        if (messageInfos != null) {

            // All five views carry the row position as a tag, written on every bind because
            // recycled holders are reused for other positions.
            holder.rootView.setTag(position);
            holder.tvMessageTitle.setTag(position);
            holder.tvMessageTime.setTag(position);
            holder.tvMessageStart.setTag(position);
            holder.tvMessageEnd.setTag(position);

            MessageInfo.Rows rows = messageInfos.get(position);
            // The time, start and end lines all take their text from opertime. For an opertime
            // value T, the time line shows T alone, and the start and end lines show their fixed
            // label directly followed by T.
            holder.tvMessageTitle.setText(rows.getTitle());
            holder.tvMessageTime.setText(rows.getOpertime());
            holder.tvMessageStart.setText("开通时间"+rows.getOpertime());
            holder.tvMessageEnd.setText("有效时间"+rows.getOpertime());
        }
    }

    @Override
    public int getItemCount() {
        // A null list, before the first refresh or add, counts as empty, so onBindViewHolder is
        // not called until data exists.
        return messageInfos == null ? 0 : messageInfos.size();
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
        public TextView tvMessageTitle;
        public TextView tvMessageTime;
        public TextView tvMessageStart;
        public TextView tvMessageEnd;

        MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rl_message_root);
            tvMessageTitle = itemView.findViewById(R.id.tv_message_title);
            tvMessageTime = itemView.findViewById(R.id.tv_message_time);
            tvMessageStart = itemView.findViewById(R.id.tv_message_start);
            tvMessageEnd = itemView.findViewById(R.id.tv_message_end);
        }
    }
}
