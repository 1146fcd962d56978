/*
 * Draws group header bars for a RecyclerView whose items are grouped by the name GroupListener
 * returns. getItemOffsets leaves mGroupHeight px of space above every item in a group's first row.
 * onDrawOver paints a bar into that space at each visible group start. It also pins a bar for the
 * topmost child, and that bar is pushed up as the next group arrives. Grids need
 * Builder.resetSpan, which sets mSpanCount and makes each group end its row. mParent is set by
 * resetSpan and by each callback, and getGroupName returns null until it is set.
 */
package com.dmcbig.mediapicker.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dmcbig.mediapicker.listener.GroupListener;

/**
 * 分组悬停头部：每组第一行上方留出组名栏，并把当前组名悬停在列表顶部
 */
public class StickyDecoration extends RecyclerView.ItemDecoration {
    private GroupListener mGroupListener;
    /**
     * Bar height in pixels, used both as the gap size and as the height of the drawn rect.
     */
    private int mGroupHeight = 80;
    /**
     * 1 suits a linear list; resetSpan sets it to the grid's column count.
     */
    private int mSpanCount = 1;
    private RecyclerView mParent;
    private Paint mGroupPaint = new Paint();
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StickyDecoration(GroupListener groupListener) {
        mGroupListener = groupListener;
        mGroupPaint.setColor(0xFFEEEEEE);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(36);
    }

    private String getGroupName(int position) {
        // Null for out-of-range positions marks the list ends, so neighbour lookups at the edges
        // compare against null.
        if (position < 0 || mParent == null || mParent.getAdapter() == null || position >= mParent.getAdapter().getItemCount()) {
            return null;
        }
        return mGroupListener.getGroupName(position);
    }

    //组的第一个位置
    private int getFirstInGroup(int position) {
        String name = getGroupName(position);
        // Walks back one item at a time; with groups A,A,B,B,B, position 4 stops at 2.
        while (position > 0 && TextUtils.equals(getGroupName(position - 1), name)) {
            position--;
        }
        return position;
    }

    //是否在组的第一行
    private boolean isFirstLineInGroup(int position) {
        // With 4 columns and a group starting at 2, position 5 gives 3 < 4 (first row) and
        // position 6 gives 4 (not).
        return position - getFirstInGroup(position) < mSpanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        mParent = parent;
        int position = parent.getChildAdapterPosition(view);
        if (position >= 0 && getGroupName(position) != null && isFirstLineInGroup(position)) {
            outRect.top = mGroupHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        mParent = parent;
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            String name = getGroupName(position);
            if (name == null) {
                continue;
            }
            int bottom;
            if (i == 0) {
                // 悬停：组名栏停在顶部，下一组到来时被推上去
                bottom = Math.max(mGroupHeight, child.getTop());
                // Last item of the row this child starts; for position 8 with 4 columns and 10
                // items, min(12, 10) - 1 = 9.
                int lastInLine = Math.min(position + mSpanCount, parent.getAdapter().getItemCount()) - 1;
                String nextName = getGroupName(lastInLine + 1);
                // When the item after this row belongs to another group and the row has scrolled
                // above the bar's bottom, the bar follows the row's bottom and is pushed up.
                if (nextName != null && !TextUtils.equals(name, nextName) && child.getBottom() < bottom) {
                    bottom = child.getBottom();
                }
            } else if (position == getFirstInGroup(position)) {
                // Other group starts draw their bar in the gap getItemOffsets left above them.
                bottom = child.getTop();
            } else {
                continue;
            }
            c.drawRect(left, bottom - mGroupHeight, right, bottom, mGroupPaint);
            // The baseline sits at the bar's middle plus a third of the text size; with bottom 80,
            // that is 80 - 40 + 12 = 52.
            c.drawText(name, left + 20, bottom - mGroupHeight / 2 + mTextPaint.getTextSize() / 3, mTextPaint);
        }
    }

    public static class Builder {
        private StickyDecoration mDecoration;

        private Builder(GroupListener groupListener) {
            mDecoration = new StickyDecoration(groupListener);
        }

        public static Builder init(GroupListener groupListener) {
            return new Builder(groupListener);
        }

        /**
         * 使用 GridLayoutManager 时必须调用：每组最后一个条目占满该行剩余的列，下一组从新行开始
         */
        public Builder resetSpan(RecyclerView recyclerView, final GridLayoutManager manager) {
            final int spanCount = manager.getSpanCount();
            mDecoration.mSpanCount = spanCount;
            mDecoration.mParent = recyclerView;
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    String name = mDecoration.getGroupName(position);
                    // An item followed by one of the same group takes one column; the last item
                    // overall compares against null.
                    if (TextUtils.equals(name, mDecoration.getGroupName(position + 1))) {
                        return 1;
                    }
                    int indexInGroup = position - mDecoration.getFirstInGroup(position);
                    // The group's last item fills the rest of its row; with 4 columns and items 0
                    // to 5, item 5 is at index 5, 5 % 4 = 1, so it takes 3 spans.
                    return spanCount - indexInGroup % spanCount;
                }
            });
            return this;
        }

        public StickyDecoration build() {
            return mDecoration;
        }
    }
}
