package com.elvozo.main.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elvozo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频缩略图横向列表（时长选择条下方的帧）
 */
public class VideoDurationAdapter extends RecyclerView.Adapter<VideoDurationAdapter.ThumbViewHolder> {
    private List<Bitmap> mThumbs = new ArrayList<>();
    private LayoutInflater mInflater;

    public VideoDurationAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    static class ThumbViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ThumbViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_video_thumb);
        }
    }

    @NonNull
    @Override
    public ThumbViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ThumbViewHolder(mInflater.inflate(R.layout.item_video_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ThumbViewHolder holder, int position) {
        holder.imageView.setImageBitmap(mThumbs.get(position));
    }

    @Override
    public int getItemCount() {
        return mThumbs.size();
    }

    public void clear() {
        mThumbs.clear();
        notifyDataSetChanged();
    }

    //帧缓存可能还没有生成（null）
    public void addBitmaps(List<Bitmap> bitmaps) {
        if (bitmaps != null) {
            mThumbs.addAll(bitmaps);
            notifyDataSetChanged();
        }
    }

    public void addBitmap(Bitmap bitmap) {
        mThumbs.add(bitmap);
        notifyDataSetChanged();
    }
}
