/*
 * Adapter that shows a list of bitmaps and lets the user pick one of them. Callers append bitmaps
 * one at a time through addBitmaps, and each append refreshes the whole list. Binding stores the
 * item's position as a tag on both the row and its image. The click handler, attached once when a
 * holder is created, reads that tag to learn which item was tapped. It records that item as the
 * selected index, repaints the rows (gray background for the selected one, white for the rest) and
 * passes the position to the optional listener.
 */
package com.elvozo.main.video.setting;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvozo.Env;
import com.elvozo.R;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.DipPixelUtil;
import com.elvozo.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class SubtitleListAdapter extends RecyclerView.Adapter<SubtitleListAdapter.SubtitleStyleViewHolder> {

    private List<Bitmap> mSubtitleStyles;
    private Context context;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Position of the highlighted row; it starts at 0, so the first item is shown as selected
     * before any click.
     */
    private int mSelectedIndex = 0;

    public SubtitleListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mSubtitleStyles = new ArrayList<>();
    }

    public void updateData(){

    }
    @NonNull
    @Override
    public SubtitleStyleViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_subtitle_style, parent, false);
        final SubtitleStyleViewHolder holder = new SubtitleStyleViewHolder(view);
        //扩大点击范围
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read from the tag at click time, not captured when the holder is
                // created, so it stays correct after the holder is recycled for a different item.
                mSelectedIndex = (int) view.getTag();
                // A full refresh is needed so the previously highlighted row is rebound with a
                // white background.
                notifyDataSetChanged();
                if(mOnItemClickListener != null){

                    // The image tag holds the same position as the row tag, because
                    // onBindViewHolder sets both.
                    mOnItemClickListener.onItemClick((int)holder.imageView.getTag());
                }

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SubtitleStyleViewHolder holder, int position) {
        holder.imageView.setImageBitmap(mSubtitleStyles.get(position));
        holder.imageView.setTag(position);//存储position位置信息，方便点击事件的区分
        holder.itemView.setTag(position);
        if(position == mSelectedIndex){
            holder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.gray));
        }else{
            holder.itemView.setBackgroundColor(ResourceUtil.getColor(R.color.white));
        }
        // Rows 5 and 7 get white text and every other row gets red text, whatever the selection.
        if(position == 5 || position == 7){
            holder.tv.setTextColor(ResourceUtil.getColor(R.color.white));
        }else{
            holder.tv.setTextColor(ResourceUtil.getColor(R.color.com_text_red));

        }
    }

    @Override
    public int getItemCount() {
        return mSubtitleStyles.size();
    }

    public static class SubtitleStyleViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tv;

        SubtitleStyleViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_subtitle);
            tv = itemView.findViewById(R.id.tv_subtitle);
            // The cast holds because the row was inflated against the RecyclerView parent, which
            // gives it RecyclerView layout params.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Each row takes one eighth of the screen width minus 20dp, with integer division. For
            // example, a 1080px screen where dip2px(20) gives 60 yields (1080 - 60) / 8 = 127px.
            params.width = (DeviceUtil.getScreenWidth(Env.getContext()) - DipPixelUtil.dip2px(20)) / 8;
            itemView.setLayoutParams(params);
        }
    }


    public void addBitmaps(Bitmap bitmap) {
        // Every add triggers a full refresh, so adding eight bitmaps in a row rebinds the list
        // eight times.
        mSubtitleStyles.add(bitmap);
        notifyDataSetChanged();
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
