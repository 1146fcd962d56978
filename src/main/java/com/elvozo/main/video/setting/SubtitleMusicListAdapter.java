/*
 * Adapter that lists MusicInfo entries as rows showing a name, a duration and a radio button, with
 * exactly one row checked. setData keeps the caller's list by reference and redraws. Binding tags
 * each row's root layout with its position. The click handler reads that tag, stores it as the
 * selected position, reports it to the optional listener and then refreshes, so only the new
 * choice's radio button stays checked.
 */
package com.elvozo.main.video.setting;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;

import java.util.ArrayList;
import java.util.List;

public class SubtitleMusicListAdapter extends RecyclerView.Adapter<SubtitleMusicListAdapter.SubtitleStyleViewHolder> {

    private List<MusicInfo> mSubtitleMusics;
    private Context context;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Position of the checked row; it defaults to 0, so the first entry starts checked.
     */
    private int mSelectedMusic = 0;

    public SubtitleMusicListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mSubtitleMusics = new ArrayList<>();
    }

    public void setData(List<MusicInfo> list) {
        // A null list is ignored and the previous list is kept; before any call that list is
        // empty.
        if (list != null) {
            // The reference itself is stored, so later changes to the caller's list appear on the
            // next refresh.
            this.mSubtitleMusics = list;
            notifyDataSetChanged();
        }

    }

    @NonNull
    @Override
    public SubtitleStyleViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_subtitle_music, parent, false);
        final SubtitleStyleViewHolder holder = new SubtitleStyleViewHolder(view);
        //扩大点击范围
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click lands on the inflated root view, but the position comes from the
                // rootLayout tag set during binding. That keeps it correct for recycled holders.
                mSelectedMusic = (int) holder.rootLayout.getTag();
                JDLog.log("hhhh tag = "+holder.rootLayout.getTag());
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick((int)holder.rootLayout.getTag());
                }
                // The refresh rebinds every row so the previously checked radio button is cleared.
                notifyDataSetChanged();
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SubtitleStyleViewHolder holder, int position) {
        MusicInfo info = mSubtitleMusics.get(position);
        holder.musicName.setText(info.name);
        holder.musicDuration.setText(info.duration);
        holder.rootLayout.setTag(position);//存储position位置信息，方便点击事件的区分
        holder.rb.setTag(position);
        // Both states are set explicitly because a recycled holder may still carry the checked
        // state of another row.
        if(position == mSelectedMusic){
            holder.rb.setChecked(true);
        }else{
            holder.rb.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return mSubtitleMusics.size();
    }

    public static class SubtitleStyleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootLayout;
        TextView musicName;
        TextView musicDuration;
        RadioButton rb;

        SubtitleStyleViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rl_subtitle_music);
            musicName = itemView.findViewById(R.id.tv_subtitle_music_name);
            musicDuration = itemView.findViewById(R.id.tv_subtitle_music_time);
            rb = itemView.findViewById(R.id.rb_subtitle_music);
        }
    }


    /**
     * 设置点击事件的接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 设置一个方法，达到与自定义适配器通信的目的
     *
     * @param onItemClickListener 点击事件
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
