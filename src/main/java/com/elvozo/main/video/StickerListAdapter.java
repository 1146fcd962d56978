/*
 * Shows sticker thumbnail bitmaps in a RecyclerView and reports which one is tapped. Each bound
 * cell stores its position as the root view's tag. The click handler, set up once per holder,
 * reads that tag back, records it as the selected index and passes it to the listener. Every list
 * change calls notifyDataSetChanged, so all cells are rebound.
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

import com.bumptech.glide.Glide;
import com.elvozo.Env;
import com.elvozo.R;
import com.elvozo.utils.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerListAdapter
        extends RecyclerView.Adapter<StickerListAdapter.MyViewHolder> {
    private List<Bitmap> mStickerThumbs = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private int mSelectedIndex;
    private OnItemClickListener mOnItemClickListener;

    public StickerListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    public void updateData() {
    }

    /**
     * ViewHolder 定义
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        ImageView imageView;

        MyViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rl_sticker_item);
            imageView = itemView.findViewById(R.id.iv_sticker_item);

            // Cells are square, each a quarter of the screen width: a screen 1080 pixels wide
            // gives cells of 270 by 270.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.width = DeviceUtil.getScreenWidth(Env.getContext()) / 4;
            lp.height = DeviceUtil.getScreenWidth(Env.getContext()) / 4;

            rootView.setLayoutParams(lp);
        }
    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_sticker, parent, false);
        final MyViewHolder holder = new MyViewHolder(view);

        // The listener is made once per holder, so it reads the tag at click time instead of
        // capturing a position; after recycling it gets the position last bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedIndex = (int) holder.rootView.getTag();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick((int) holder.rootView.getTag());
                }
            }
        });

        return holder;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Sets the tag the click handler reads; Glide then loads the bitmap into the cell's image
        // view.
        holder.rootView.setTag(position);
        Glide.with(context).load(mStickerThumbs.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return mStickerThumbs.size();
    }

    public void addThumb(Bitmap bitmap) {
        mStickerThumbs.add(bitmap);
        notifyDataSetChanged();
    }

    /**
     * Removes by index; an index outside the list makes List.remove throw
     * IndexOutOfBoundsException.
     */
    public void removeVideo(int index) {
        mStickerThumbs.remove(index);
        notifyDataSetChanged();
    }

    public void addThumbs(List<Bitmap> bitmaps) {
        mStickerThumbs.addAll(bitmaps);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }
}
