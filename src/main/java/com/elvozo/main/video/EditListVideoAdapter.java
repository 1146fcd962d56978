/*
 * RecyclerView adapter that shows one thumbnail bitmap per clip in the edit list and highlights
 * the selected row. Each bind stores the row position as a tag on both image views. The click
 * handlers, created once per holder, read those tags to learn which row was hit. A tap updates
 * mSelectedIndex and rebinds every row. A delete removes the thumbnail and then reports the index
 * through OnItemClickListener.
 */
package com.elvozo.main.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvozo.R;
import com.elvozo.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 视频剪辑 视频列表
 */
public class EditListVideoAdapter extends RecyclerView.Adapter<EditListVideoAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Defaults to 0, so the first thumbnail is highlighted before any tap.
     */
    private int mSelectedIndex;
    private List<Bitmap> mVideoThumbs = new ArrayList<>(2);

    private OnItemClickListener mOnItemClickListener;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        ImageView imageView;
        ImageView deleteView;

        MyViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rl_edit_item);
            imageView = itemView.findViewById(R.id.iv_edit_item);
            deleteView = itemView.findViewById(R.id.iv_edit_item_delete);
        }
    }

    public EditListVideoAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void updateData() {

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = mInflater.inflate(R.layout.item_edit_list, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag comes from the most recent onBindViewHolder, so it follows rebinding
                // rather than the position the holder was created for.
                mSelectedIndex = (int) holder.imageView.getTag();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((int) holder.imageView.getTag());
                }
                // A full rebind moves the yellow highlight from the old row to the new one.
                notifyDataSetChanged();
            }
        });

        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The thumbnail is removed before the listener is told, so the listener sees the
                // list already shortened.
                removeVideo((int)holder.deleteView.getTag());
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemDelete((int) holder.deleteView.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // position indexes mVideoThumbs directly, which is also what getItemCount sizes from.
        holder.imageView.setImageBitmap(mVideoThumbs.get(position));
        holder.imageView.setTag(position);
        holder.deleteView.setTag(position);
        if (position == mSelectedIndex) {
            holder.rootView.setBackgroundColor(ResourceUtil.getColor(R.color.yellow));
        } else {
            holder.rootView.setBackgroundColor(ResourceUtil.getColor(R.color.transparent));
        }
    }

    @Override
    public int getItemCount() {
        return mVideoThumbs.size();
    }

    public void addThumb(Bitmap bitmap) {
        mVideoThumbs.add(bitmap);
        notifyDataSetChanged();
    }

    public void removeVideo(int index) {
        mVideoThumbs.remove(index);
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int index);

        void onItemDelete(int index);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
