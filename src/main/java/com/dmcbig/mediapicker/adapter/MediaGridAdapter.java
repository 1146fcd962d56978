/*
 * Shows media items as square thumbnails in a grid and toggles each item's selection when it is
 * tapped. The selection lives in selectMedias, and items are matched by path. A tap on an
 * unselected item is refused with a toast when the selection is full or the file is larger than
 * maxSize. Otherwise the item is added or removed, its cell is redrawn, and the listener receives
 * the whole selection list. updateAdapter swaps the item list without clearing the selection.
 */
package com.dmcbig.mediapicker.adapter;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dmcbig.mediapicker.PickerConfig;
import com.dmcbig.mediapicker.R;
import com.dmcbig.mediapicker.entity.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 媒体网格：缩略图，点击选中/取消；选中数不超过 max，文件不超过 maxSize
 */
public class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MyViewHolder> {
    private ArrayList<Media> medias;
    private Context context;
    /**
     * Kept in tap order; isSelect returns an index into this list, and a deselecting tap removes
     * the item at that index.
     */
    private ArrayList<Media> selectMedias = new ArrayList<>();
    /**
     * Compared with the selection size before an add, so with a cap of 9 and 9 chosen, a tenth tap
     * is refused.
     */
    private int maxSelect;
    /**
     * Bytes, compared with Media.size, which comes from the MediaStore SIZE column.
     */
    private long maxSize;
    private OnRecyclerViewItemClickListener mOnItemClickListener;

    /** @param select unused: the grid starts with nothing selected */
    public MediaGridAdapter(ArrayList<Media> list, Context context, ArrayList<Media> select, int max, long maxSize) {
        this.maxSelect = max;
        this.maxSize = maxSize;
        this.medias = list;
        this.context = context;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mediaImage;
        ImageView checkImage;
        View maskView;
        TextView textSize;

        MyViewHolder(View view) {
            super(view);
            mediaImage = view.findViewById(R.id.media_image);
            checkImage = view.findViewById(R.id.check_image);
            maskView = view.findViewById(R.id.mask_view);
            textSize = view.findViewById(R.id.textView_size);
            // 正方形格子
            int size = view.getResources().getDisplayMetrics().widthPixels / PickerConfig.GridSpanCount;
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, size));
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.media_view_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Media media = medias.get(position);
        Glide.with(context).load(new File(media.path)).into(holder.mediaImage);
        // Selection is looked up by path on every bind, so recycled holders show the state of the
        // item they now hold.
        boolean selected = isSelect(media) >= 0;
        holder.maskView.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.checkImage.setSelected(selected);
        // Non-video cells get an empty string so that a recycled cell drops a previous video's
        // size label.
        holder.textSize.setText(media.mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
                ? "视频 " + Formatter.formatShortFileSize(context, media.size) : "");
        // A new listener is set on every bind, so each click acts on the media this holder
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up again at click time because the selection may have changed since this
                // cell was bound.
                int index = isSelect(media);
                // Both limits apply only to adding; a selected item can always be deselected, even
                // when the selection is at the cap.
                if (index < 0 && selectMedias.size() >= maxSelect) {
                    Toast.makeText(context, "最多只能选择" + maxSelect + "个", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (index < 0 && media.size > maxSize) {
                    Toast.makeText(context, "文件超过" + Formatter.formatShortFileSize(context, maxSize), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (index >= 0) {
                    selectMedias.remove(index);
                } else {
                    selectMedias.add(media);
                }
                // Uses the holder's current adapter position rather than the bind-time position,
                // which can be stale after the list changes.
                notifyItemChanged(holder.getAdapterPosition());
                if (mOnItemClickListener != null) {
                    // index < 0 means this tap added the item; the listener gets the adapter's own
                    // list, not a copy.
                    mOnItemClickListener.onItemClick(v, media, selectMedias, index < 0);
                }
            }
        });
    }

    //按路径判断是否已选中，返回其下标，未选中为 -1
    private int isSelect(Media media) {
        for (int i = 0; i < selectMedias.size(); i++) {
            if (selectMedias.get(i).path.equals(media.path)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return medias.size();
    }

    /**
     * The selection survives the swap, and items in the new list with the same paths show as
     * selected.
     */
    public void updateAdapter(ArrayList<Media> list) {
        this.medias = list;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, Media data, List<Media> selectMedias, boolean isSelected);
    }
}
