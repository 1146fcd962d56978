/*
 * Binds a list of posts to RecyclerView rows; each post has a course category and name, a time,
 * content, a user name and a comma-separated string of image URLs, and each row can show up to
 * nine images. Callers replace the list with refreshData or append to it with addData, and both
 * notify the view, which then calls getItemCount and onBindViewHolder for the rows on screen.
 * Binding splits the URL string across slots img_1 to img_9, loads each URL with Glide, sets every
 * slot's visibility, and then attaches click handlers to the slots left VISIBLE. A click splits
 * the same string again and opens ImageActivity with the tapped image's URL as the "url" extra.
 */
package com.elvozo.main.module.people.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elvozo.R;
import com.elvozo.main.module.people.PictureBean;
import com.elvozo.main.ui.ImageActivity;
import com.elvozo.view.RoundAnglesImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds one mutable list shared by the data methods and the binding callbacks, so every change to
 * it goes through a method that also calls notifyDataSetChanged.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureAdapter.MyViewHolder> {

    /**
     * Used for both inflation and Glide loads, and also to start ImageActivity from click
     * handlers, so it has to outlive any row the adapter binds.
     */
    private Context context;

    //信息实体类集合
    private List<PictureBean.DataBean.RowsBean> pictureInfos;


    /**
     * Only stores the context; the list stays null until the first refreshData or addData call,
     * and getItemCount reports 0 until then.
     */
    public PictureAdapter(Context context) {
        this.context = context;
    }

    //刷新列表数据
    public void refreshData(List<PictureBean.DataBean.RowsBean> pictureInfos) {

        // The list is created lazily here and in addData, so either method may be called first.
        if (this.pictureInfos == null) {
            this.pictureInfos = new ArrayList<>();
        }

        // The old rows are cleared before the new ones are added, so after this call the adapter
        // shows exactly the given rows; an empty argument leaves an empty list, and a null
        // argument makes addAll throw.
        this.pictureInfos.clear();

        // The elements are copied into the adapter's own list, so the caller may reuse or change
        // its list afterwards without affecting what is shown.
        this.pictureInfos.addAll(pictureInfos);

        // A full refresh rebinds every visible row, which also resets the image slots and click
        // handlers left over from recycled holders.
        notifyDataSetChanged();
    }

    //添加数据
    public void addData(List<PictureBean.DataBean.RowsBean> pictureInfos){

        // Same lazy creation as in refreshData, so paging can begin with addData.
        if (this.pictureInfos == null) {
            this.pictureInfos = new ArrayList<>();
        }

        // New rows are appended after the existing ones; this step does no duplicate check, so
        // rows passed twice are shown twice.
        this.pictureInfos.addAll(pictureInfos);

        // The whole data set is reported as changed rather than only the inserted range, so
        // already visible rows are rebound as well.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row layout is inflated with no parent, so it is not attached here; the RecyclerView
        // attaches it when it places the holder.
        View view = View.inflate(context, R.layout.item_picture,null);

        return new MyViewHolder(view);
    }

    /**
     * Each bind must set every one of the nine image slots because holders are reused; any slot
     * left unset would keep the previous row's image and visibility.
     */
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Guards against a bind before any data call, though getItemCount already reports 0 in
        // that case.
        if (this.pictureInfos != null) {
            //获取当前项
            final PictureBean.DataBean.RowsBean rowsBean = pictureInfos.get(position);
            //课程分类-课程名称
            holder.tv_title_one.setText(rowsBean.getCoursecatelogy() + "-" + rowsBean.getCoursename());

            // The time text comes straight from the bean with no formatting step.
            holder.tv_time.setText(rowsBean.getOpertime());

            //内容
            holder.tv_content.setText(rowsBean.getContent());

            // Java string concatenation on the line above turns a null category or name into the
            // text "null", whereas this setter receives the user name unchanged.
            holder.tv_title_name.setText(rowsBean.getUsername());


            //如果有图片地址 显示
            if (!TextUtils.isEmpty(rowsBean.getUrl())){

                //取出图片地址
                //如果数据大于一条
                if (rowsBean.getUrl().replaceAll(" ","").split(",").length > 1){

                    //去掉空格后按逗号拆分
                    String[] urls = rowsBean.getUrl().replaceAll(" ","").split(",");

                    // From here on, slots are handled in groups of three (img_1–3, img_4–6,
                    // img_7–9): unused slots in a group that holds an image become INVISIBLE so
                    // they keep their space, and wholly empty groups become GONE. For example,
                    // "a.jpg, b.jpg" becomes "a.jpg,b.jpg" and splits into 2 entries, so img_1 and
                    // img_2 show images, img_3 is INVISIBLE and img_4 to img_9 are GONE.
                    if (urls.length == 2) {
                        holder.img_1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[0]).into(holder.img_1);
                        holder.img_2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[1]).into(holder.img_2);
                        holder.img_3.setVisibility(View.INVISIBLE);
                        holder.img_4.setVisibility(View.GONE);
                        holder.img_5.setVisibility(View.GONE);
                        holder.img_6.setVisibility(View.GONE);
                        holder.img_7.setVisibility(View.GONE);
                        holder.img_8.setVisibility(View.GONE);
                        holder.img_9.setVisibility(View.GONE);
                    }else if (urls.length == 3){
                        holder.img_1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[0]).into(holder.img_1);
                        holder.img_2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[1]).into(holder.img_2);
                        holder.img_3.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[2]).into(holder.img_3);
                        holder.img_4.setVisibility(View.GONE);
                        holder.img_5.setVisibility(View.GONE);
                        holder.img_6.setVisibility(View.GONE);
                        holder.img_7.setVisibility(View.GONE);
                        holder.img_8.setVisibility(View.GONE);
                        holder.img_9.setVisibility(View.GONE);
                    }else if (urls.length == 4){
                        // With four images the second group is partly filled, so img_5 and img_6
                        // are INVISIBLE while the third group is GONE.
                        holder.img_1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[0]).into(holder.img_1);
                        holder.img_2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[1]).into(holder.img_2);
                        holder.img_3.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[2]).into(holder.img_3);
                        holder.img_4.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[3]).into(holder.img_4);
                        holder.img_5.setVisibility(View.INVISIBLE);
                        holder.img_6.setVisibility(View.INVISIBLE);
                        holder.img_7.setVisibility(View.GONE);
                        holder.img_8.setVisibility(View.GONE);
                        holder.img_9.setVisibility(View.GONE);
                    }else if (urls.length == 5){
                        holder.img_1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[0]).into(holder.img_1);
                        holder.img_2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[1]).into(holder.img_2);
                        holder.img_3.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[2]).into(holder.img_3);
                        holder.img_4.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[3]).into(holder.img_4);
                        holder.img_5.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[4]).into(holder.img_5);
                        holder.img_6.setVisibility(View.INVISIBLE);
                        holder.img_7.setVisibility(View.GONE);
                        holder.img_8.setVisibility(View.GONE);
                        holder.img_9.setVisibility(View.GONE);
                    }else if (urls.length == 6){
                        holder.img_1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[0]).into(holder.img_1);
                        holder.img_2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[1]).into(holder.img_2);
                        holder.img_3.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[2]).into(holder.img_3);
                        holder.img_4.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[3]).into(holder.img_4);
                        holder.img_5.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[4]).into(holder.img_5);
                        holder.img_6.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[5]).into(holder.img_6);
                        holder.img_7.setVisibility(View.GONE);
                        holder.img_8.setVisibility(View.GONE);
                        holder.img_9.setVisibility(View.GONE);
                    }else if (urls.length == 7){
                        // With seven images all three groups are in use; img_8 and img_9 are
                        // INVISIBLE so the last group keeps its spacing.
                        holder.img_1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[0]).into(holder.img_1);
                        holder.img_2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[1]).into(holder.img_2);
                        holder.img_3.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[2]).into(holder.img_3);
                        holder.img_4.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[3]).into(holder.img_4);
                        holder.img_5.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[4]).into(holder.img_5);
                        holder.img_6.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[5]).into(holder.img_6);
                        holder.img_7.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[6]).into(holder.img_7);
                        holder.img_8.setVisibility(View.INVISIBLE);
                        holder.img_9.setVisibility(View.INVISIBLE);
                    }else if (urls.length == 8){
                        holder.img_1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[0]).into(holder.img_1);
                        holder.img_2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[1]).into(holder.img_2);
                        holder.img_3.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[2]).into(holder.img_3);
                        holder.img_4.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[3]).into(holder.img_4);
                        holder.img_5.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[4]).into(holder.img_5);
                        holder.img_6.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[5]).into(holder.img_6);
                        holder.img_7.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[6]).into(holder.img_7);
                        holder.img_8.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[7]).into(holder.img_8);
                        holder.img_9.setVisibility(View.INVISIBLE);
                    }else if (urls.length >= 9) {
                        // Only the first nine entries are loaded; any URLs after the ninth are not
                        // shown and cannot be opened from this row.
                        holder.img_1.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[0]).into(holder.img_1);
                        holder.img_2.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[1]).into(holder.img_2);
                        holder.img_3.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[2]).into(holder.img_3);
                        holder.img_4.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[3]).into(holder.img_4);
                        holder.img_5.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[4]).into(holder.img_5);
                        holder.img_6.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[5]).into(holder.img_6);
                        holder.img_7.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[6]).into(holder.img_7);
                        holder.img_8.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[7]).into(holder.img_8);
                        holder.img_9.setVisibility(View.VISIBLE);
                        Glide.with(context).load(urls[8]).into(holder.img_9);
                    }

                }else {
                    // Reached when splitting yields one entry. For example, "a.jpg," splits to
                    // ["a.jpg"] because String.split drops trailing empty strings, and removing
                    // commas then gives "a.jpg". Spaces are not removed on this path, unlike the
                    // multi-image path. img_2 and img_3 stay INVISIBLE so the single image keeps
                    // the same first-group layout.
                    holder.img_1.setVisibility(View.VISIBLE);
                    Glide.with(context).load(rowsBean.getUrl().replace(",", "")).into(holder.img_1);
                    holder.img_2.setVisibility(View.INVISIBLE);
                    holder.img_3.setVisibility(View.INVISIBLE);
                    holder.img_4.setVisibility(View.GONE);
                    holder.img_5.setVisibility(View.GONE);
                    holder.img_6.setVisibility(View.GONE);
                    holder.img_7.setVisibility(View.GONE);
                    holder.img_8.setVisibility(View.GONE);
                    holder.img_9.setVisibility(View.GONE);
                }
            } else {
                //没有图片时隐藏复用的图片控件
                holder.img_1.setVisibility(View.GONE);
                // When there is no URL, every slot is GONE, so the row shows only its text.
                holder.img_2.setVisibility(View.GONE);
                holder.img_3.setVisibility(View.GONE);
                holder.img_4.setVisibility(View.GONE);
                holder.img_5.setVisibility(View.GONE);
                holder.img_6.setVisibility(View.GONE);
                holder.img_7.setVisibility(View.GONE);
                holder.img_8.setVisibility(View.GONE);
                holder.img_9.setVisibility(View.GONE);
            }

            // This handler is set on every bind, even when img_1 is GONE, and it replaces any
            // handler from the holder's previous row.
            holder.img_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A string with a comma is split the same way as during binding, so urls[0] is
                    // the image shown in img_1. Otherwise the raw string is passed on, which
                    // matches what Glide loaded unless it has surrounding spaces.
                    if (rowsBean.getUrl().contains(",")) {
                        String[] urls = rowsBean.getUrl().replaceAll(" ", "").split(",");
                        // Logs the URL at error level under a fixed tag before each launch.
                        Log.e("点击了", urls[0]);
                        // Each tap starts a new ImageActivity, and the only data it receives is
                        // the URL in the "url" extra.
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", urls[0]);
                        context.startActivity(intent);
                    } else {
                        Log.e("点击了", rowsBean.getUrl());
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", rowsBean.getUrl());
                        context.startActivity(intent);
                    }
                }
            });

            // Visibility is read after this bind has set it, so a handler is attached only when
            // slot 2 shows an image and urls[1] is present in the split.
            if (holder.img_2.getVisibility() == View.VISIBLE) {
                holder.img_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The URL string is re-split when the tap happens, using the rowsBean
                        // captured when the row was bound, so it opens the image that was bound
                        // into this slot.
                        String[] urls = rowsBean.getUrl().replaceAll(" ", "").split(",");
                        Log.e("点击了", urls[1]);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", urls[1]);
                        context.startActivity(intent);
                    }
                });
            }

            // As for slot 2, the handler is added only when slot 3 is VISIBLE, which means at
            // least three entries exist, so urls[2] is in range.
            if (holder.img_3.getVisibility() == View.VISIBLE) {
                holder.img_3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String[] urls = rowsBean.getUrl().replaceAll(" ", "").split(",");
                        Log.e("点击了", urls[2]);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", urls[2]);
                        context.startActivity(intent);
                    }
                });
            }

            // Slot 4 becomes VISIBLE only for four or more entries, so urls[3] is present whenever
            // this handler runs.
            if (holder.img_4.getVisibility() == View.VISIBLE) {
                holder.img_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String[] urls = rowsBean.getUrl().replaceAll(" ", "").split(",");
                        Log.e("点击了", urls[3]);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", urls[3]);
                        context.startActivity(intent);
                    }
                });
            }

            // Slot 5 is VISIBLE only for five or more entries, so urls[4] is in range when tapped.
            if (holder.img_5.getVisibility() == View.VISIBLE) {
                holder.img_5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String[] urls = rowsBean.getUrl().replaceAll(" ", "").split(",");
                        Log.e("点击了", urls[4]);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", urls[4]);
                        context.startActivity(intent);
                    }
                });
            }

            // Slot 6 is VISIBLE only for six or more entries, so urls[5] is in range when tapped.
            if (holder.img_6.getVisibility() == View.VISIBLE) {
                holder.img_6.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String[] urls = rowsBean.getUrl().replaceAll(" ", "").split(",");
                        Log.e("点击了", urls[5]);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", urls[5]);
                        context.startActivity(intent);
                    }
                });
            }

            // Slot 7 is VISIBLE only for seven or more entries, so urls[6] is in range when
            // tapped.
            if (holder.img_7.getVisibility() == View.VISIBLE) {
                holder.img_7.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String[] urls = rowsBean.getUrl().replaceAll(" ", "").split(",");
                        Log.e("点击了", urls[6]);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", urls[6]);
                        context.startActivity(intent);
                    }
                });
            }

            // Slot 8 is VISIBLE only for eight or more entries, so urls[7] is in range when
            // tapped.
            if (holder.img_8.getVisibility() == View.VISIBLE) {
                holder.img_8.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String[] urls = rowsBean.getUrl().replaceAll(" ", "").split(",");
                        Log.e("点击了", urls[7]);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", urls[7]);
                        context.startActivity(intent);
                    }
                });
            }

            // Slot 9 is VISIBLE only when there are nine or more entries; it always opens the
            // ninth URL, even if there are more.
            if (holder.img_9.getVisibility() == View.VISIBLE) {
                holder.img_9.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        String[] urls = rowsBean.getUrl().replaceAll(" ", "").split(",");
                        Log.e("点击了", urls[8]);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putExtra("url", urls[8]);
                        context.startActivity(intent);
                    }
                });
            }


        }
    }

    /**
     * The count falls back to 0 while the list is still null, so the view asks for no binds before
     * data arrives.
     */
    @Override
    public int getItemCount() {
        return pictureInfos == null ? 0 : pictureInfos.size();
    }

    /**
     * Looks up each row view once, when the holder is created, so that binds can reuse the
     * references.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        //头部标题
        private TextView tv_title_one;

        //时间
        private TextView tv_time;

        //内容
        private TextView tv_content;

        //头部标题二
        private TextView tv_title_name;

        //图片
        private RoundAnglesImageView img_1;
        /**
         * Slots img_1 to img_9 map in order to split indexes 0 to 8, and the binding code relies
         * on that order.
         */
        private RoundAnglesImageView img_2;
        private RoundAnglesImageView img_3;
        private RoundAnglesImageView img_4;
        private RoundAnglesImageView img_5;
        private RoundAnglesImageView img_6;
        private RoundAnglesImageView img_7;
        private RoundAnglesImageView img_8;
        private RoundAnglesImageView img_9;

        /**
         * Every ID must exist in the item_picture layout; a missing one leaves its field null, and
         * the first bind that uses that field throws.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            tv_title_one = itemView.findViewById(R.id.tv_title_one);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_content = itemView.findViewById(R.id.tv_content);
            tv_title_name = itemView.findViewById(R.id.tv_title_name);
            img_1 = itemView.findViewById(R.id.img_1);
            img_2 = itemView.findViewById(R.id.img_2);
            img_3 = itemView.findViewById(R.id.img_3);
            img_4 = itemView.findViewById(R.id.img_4);
            img_5 = itemView.findViewById(R.id.img_5);
            img_6 = itemView.findViewById(R.id.img_6);
            img_7 = itemView.findViewById(R.id.img_7);
            img_8 = itemView.findViewById(R.id.img_8);
            img_9 = itemView.findViewById(R.id.img_9);
        }
    }
}
