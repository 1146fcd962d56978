/*
 * Carries one media item and whether a grid click added it to or removed it from the selection.
 */
package com.dmcbig.mediapicker;

import com.dmcbig.mediapicker.entity.Media;

public class VideoEvent {
    private boolean isAdd;

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    private Media media;

    public Media getMedia() {
        return media;
    }

    public void setMedia(Media media) {
        this.media = media;
    }
}
