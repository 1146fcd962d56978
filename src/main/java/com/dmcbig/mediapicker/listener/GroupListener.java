/*
 * Maps an adapter position to its group name; StickyDecoration passes only in-range positions.
 */
package com.dmcbig.mediapicker.listener;

/**
 * 分组回调：同组的条目返回相同组名
 */
public interface GroupListener {
    String getGroupName(int position);
}
