/*
 * Shows saved drafts, each row with a cover taken from the first selected video, a title with a
 * fallback and a save time read from the file name. Taps on a row, on its edit button and on its
 * delete button go to one listener. The row index reaches the click handlers through the item
 * view's tag, which onBindViewHolder sets. removeVideo changes the same list object that
 * updateData received, then rebinds everything so the tags match the new positions.
 */
package com.elvozo.main.module.people.ui.userCourses;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvozo.R;
import com.elvozo.main.video.db.DraftInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 草稿列表：封面（第一个视频）、标题、保存时间，编辑与删除按钮。
 * The list given to updateData is kept by reference, so removeVideo keeps the caller's list in
 * step with the rows.
 */
public class UserDraftsAdapter extends RecyclerView.Adapter<UserDraftsAdapter.DraftViewHolder> {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * Starts empty, so nothing shows before the first updateData.
     */
    private List<DraftInfo> mDrafts = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    /** @param mode unused: every row has its edit button */
    public UserDraftsAdapter(Context context, int mode) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    static class DraftViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView title;
        TextView time;
        TextView edit;
        TextView delete;

        DraftViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_draft_thumb);
            title = itemView.findViewById(R.id.tv_draft_title);
            time = itemView.findViewById(R.id.tv_draft_time);
            edit = itemView.findViewById(R.id.tv_draft_edit);
            delete = itemView.findViewById(R.id.tv_draft_delete);
        }
    }

    @NonNull
    @Override
    public DraftViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Listeners are attached once per holder; each reads the position from the tag set at the
        // latest bind instead of asking the RecyclerView.
        final DraftViewHolder holder = new DraftViewHolder(mInflater.inflate(R.layout.item_user_draft, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemPlay((int) holder.itemView.getTag());
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemEdit((int) holder.itemView.getTag());
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemDelete((int) holder.itemView.getTag());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull DraftViewHolder holder, int position) {
        DraftInfo info = mDrafts.get(position);
        //点击时从 tag 读取位置
        holder.itemView.setTag(position);
        // A null or empty title shows the placeholder name.
        holder.title.setText(TextUtils.isEmpty(info.title) ? "未命名草稿" : info.title);
        //文件名为 draft_<保存时间毫秒>.json
        String ms = info.fileName == null ? "" : info.fileName.replaceAll("\\D", "");
        // A null file name, or one with no digits, shows an empty time. Otherwise the value is
        // formatted with Locale.CHINA symbols in the device's default time zone. A digit run
        // longer than a long can hold makes parseLong throw.
        holder.time.setText(ms.isEmpty() ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(ms))));
        // selectedVideoPaths must be non-null; when it is empty, no image request is made for this
        // row.
        if (info.selectedVideoPaths.size() > 0) {
            Glide.with(context).load(info.selectedVideoPaths.get(0)).into(holder.thumb);
        }
    }

    @Override
    public int getItemCount() {
        return mDrafts.size();
    }

    public void updateData(List<DraftInfo> list) {
        if (list != null) {
            mDrafts = list;
            notifyDataSetChanged();
        }
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException. The full rebind refreshes the tag
     * of every visible row, so later clicks report the new indexes.
     */
    public void removeVideo(int position) {
        mDrafts.remove(position);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Each callback receives an index into the list last given to updateData.
     */
    public interface OnItemClickListener {
        void onItemPlay(int position);

        void onItemEdit(int position);

        void onItemDelete(int position);
    }
}
