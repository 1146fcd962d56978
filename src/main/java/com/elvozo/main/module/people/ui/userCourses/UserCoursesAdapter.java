/*
 * Shows a list of courses, each row with a cover image loaded by Glide, a title and a publish
 * time. Taps on a row, on its share button and on its delete button go to one listener as adapter
 * positions. Rows come only from updateData, which keeps the given list by reference and redraws
 * every row. The adapter never removes entries itself, so after a delete the caller must pass the
 * new list to updateData.
 */
package com.elvozo.main.module.people.ui.userCourses;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvozo.R;
import com.elvozo.main.module.people.ui.userCourses.api.CoursesHttpResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程列表：封面、标题、发布时间，播放（点击条目）、分享、删除
 */
public class UserCoursesAdapter extends RecyclerView.Adapter<UserCoursesAdapter.CourseViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts empty, so getItemCount is 0 before the first updateData.
     */
    private List<CoursesHttpResult.Rows> mCourses = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /** @param mode unused: every row has its share button */
    public UserCoursesAdapter(Context context, int mode) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    static class CourseViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView title;
        TextView time;
        TextView share;
        TextView delete;

        CourseViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_course_thumb);
            title = itemView.findViewById(R.id.tv_course_title);
            time = itemView.findViewById(R.id.tv_course_time);
            share = itemView.findViewById(R.id.tv_course_share);
            delete = itemView.findViewById(R.id.tv_course_delete);
        }
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners are attached once per holder, not on each bind, and read the position at click
        // time, so a recycled holder reports the row it currently shows.
        final CourseViewHolder holder = new CourseViewHolder(mInflater.inflate(R.layout.item_user_course, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (mOnItemClickListener != null) {
                    // While a layout change is pending, getAdapterPosition can return
                    // RecyclerView.NO_POSITION (-1), and that value is passed to the listener
                    // unchanged.
                    mOnItemClickListener.onItemPlay(holder.getAdapterPosition());
                }
            }
        });
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemShare(holder.getAdapterPosition());
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemDelete(holder.getAdapterPosition());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
        // The position is an index into the list last passed to updateData.
        CoursesHttpResult.Rows rows = mCourses.get(position);
        holder.title.setText(rows.coursename);
        holder.time.setText(rows.opertime);
        Glide.with(context).load(rows.icon).into(holder.thumb);
    }

    @Override
    public int getItemCount() {
        return mCourses.size();
    }

    /**
     * A null list is ignored and the current rows stay; notifyDataSetChanged rebinds every visible
     * row.
     */
    public void updateData(List<CoursesHttpResult.Rows> list) {
        if (list != null) {
            mCourses = list;
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Each callback receives an index into the list last given to updateData.
     */
    public interface OnItemClickListener {
        void onItemPlay(int position);

        void onItemShare(int position);

        void onItemDelete(int position);
    }
}
