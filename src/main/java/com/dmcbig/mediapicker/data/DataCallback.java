/*
 * Callback through which a loader delivers its folders once a query finishes.
 */
package com.dmcbig.mediapicker.data;

import com.dmcbig.mediapicker.entity.Folder;

import java.util.ArrayList;

public interface DataCallback {
    void onData(ArrayList<Folder> list);
}
