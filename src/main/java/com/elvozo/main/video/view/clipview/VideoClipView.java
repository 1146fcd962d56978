/*
 * Shows a horizontal strip of video thumbnails with two draggable handles that mark a clip's start
 * and end as fractions of a fixed strip width. Touch listeners on the two arrow images shift each
 * handle's margin by the finger's raw X movement. They clamp it to the strip edge and to a minimum
 * gap, then turn the margin into a fraction and into a millisecond position, which is shown in a
 * time label and sent to an OnVideoClipListener. Both handlers share mCurStartPosition and
 * mCurStopPostion, because each handle's limit depends on the other's fraction. videoPrepared
 * supplies the duration that positions are scaled by, resets both handles and fills the thumbnails
 * from picture paths or from frames cached in GlobalVideoState.
 */
package com.elvozo.main.video.view.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.Env;
import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.utils.BitmapUtil;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.DipPixelUtil;

import me.goldze.mvvmhabit.base.BaseActivity;

public class VideoClipView extends FrameLayout {
    private Context mContext;
    private VideoClipAdapter mVideoThumbAdapter;
    private RecyclerView mVideoThumbRecyclerView;
    private RelativeLayout mArrowView;
    private ImageView mLeftArrowIV;
    private ImageView mRightArrowIV;
    /**
     * Screen X of the last processed left-handle event; each move measures its delta from here.
     */
    private float mLastX = 0;
    /**
     * Same as mLastX, but for the right handle, so the two drags keep separate reference points.
     */
    private float mLastX2 = 0;
    /**
     * Width in pixels that a fraction of 1 maps to: the screen width less 80dp, fixed when the
     * view is constructed. For example, on a 1080px screen where 80dp is 240px it is 840.
     */
    private int mClipViewWidth = DeviceUtil.getScreenWidth(Env.getContext()) - DipPixelUtil.dip2px(80);
    /**
     * Start of the clip as a fraction of mClipViewWidth, derived from the left handle's
     * leftMargin.
     */
    private float mCurStartPosition = 0;
    /**
     * End of the clip as a fraction, derived as 1 minus the right handle's rightMargin over the
     * width.
     */
    private float mCurStopPostion = 1;
    /**
     * Smallest allowed distance between the fractions; with a width of 1000px the handles stay at
     * least 100px apart.
     */
    private float mMinVideoGap = 0.1f;
    private TextView mStartPosition;
    private TextView mEndPosition;
    /**
     * Clip length that fractions are multiplied by; updateTimeView divides the result by 1000, so
     * it is handled as milliseconds.
     */
    private long mVideoDuration;

    private OnVideoClipListener mOnVideoClipListener;

    /**
     * The two-argument constructor used for layout inflation delegates here, so init runs exactly
     * once per instance.
     */
    public VideoClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public VideoClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        mContext = context;
        // Attaching to this view makes the layout's children its children, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.layout_video_clip, this, true);
        mVideoThumbRecyclerView = findViewById(R.id.video_frames_recyclerView);
        mVideoThumbRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mVideoThumbAdapter = new VideoClipAdapter(mContext);
        mVideoThumbRecyclerView.setAdapter(mVideoThumbAdapter);
        mArrowView = findViewById(R.id.rl_clip_left_arrow);
        mLeftArrowIV = findViewById(R.id.iv_clip_left_arrow);
        mRightArrowIV = findViewById(R.id.iv_clip_right_arrow);
        mStartPosition = findViewById(R.id.tv_clip_start_position);
        mEndPosition = findViewById(R.id.tv_clip_end_position);

        // Must run after the arrows are found, because each listener reads its arrow's layout
        // params when it is created.
        initListener();

    }

    private void initListener() {
        mLeftArrowIV.setOnTouchListener(new OnTouchListener() {
            // Captured once and edited in place on every move, so the margin builds up across
            // events instead of being re-read.
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mLeftArrowIV.getLayoutParams();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw (screen) X is used because the handle itself moves under the finger,
                        // which would shift view-relative coordinates.
                        mLastX = motionEvent.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float curX = motionEvent.getRawX();
                        float offetSetX = curX - mLastX;

                        // When the range is at its minimum, only an inward move (right, for the
                        // start handle) is refused. Moving outward is still allowed. A large move
                        // is held to the gap below.
                        if (mCurStopPostion - mCurStartPosition <= mMinVideoGap && offetSetX > 0) {
                            break;
                        }

                        // At margin 0 only a rightward drag is accepted, so the handle can't be
                        // pushed past the left edge. Negative results are clamped to 0 below, and
                        // on the right the handle stops the minimum gap before the end handle.
                        if ((layoutParams.leftMargin > 0)
                                || (layoutParams.leftMargin == 0 && offetSetX > 0)) {


                            // With mClipViewWidth 1000, mCurStopPostion 1 and gap 0.1, a margin of
                            // 430 dragged 20px right becomes 450, under the upper bound of 900.
                            layoutParams.leftMargin = layoutParams.leftMargin + (int) offetSetX;
                            if (layoutParams.leftMargin < 0) {
                                layoutParams.leftMargin = 0;
                            }
                            if (layoutParams.leftMargin > (int) ((mCurStopPostion - mMinVideoGap) * mClipViewWidth)) {
                                layoutParams.leftMargin = (int) ((mCurStopPostion - mMinVideoGap) * mClipViewWidth);
                            }

                            mLeftArrowIV.setLayoutParams(layoutParams);
                            // A margin of 450 on a 1000px width gives a start fraction of 0.45.
                            mCurStartPosition = (float) layoutParams.leftMargin / mClipViewWidth;

                            // The time label is refreshed only when a listener is set, together
                            // with the callback.
                            if (mOnVideoClipListener != null) {
                                // With a 60000 ms duration and start 0.45 this gives 27000, shown
                                // as 00:27.
                                int position = (int) (mVideoDuration * mCurStartPosition);
                                updateTimeView(position, 0);
                                mOnVideoClipListener.onStartClipPosition(position);
                            }
                        }
                        // Updated after a processed move so the next delta is incremental rather
                        // than measured from the touch-down point.
                        mLastX = curX;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                    default:
                }
                // Consuming every event, including ACTION_DOWN, is what makes the following MOVE
                // events reach this listener.
                return true;
            }
        });

        // The right handle works in rightMargin, its distance from the right edge, so the signs
        // are reversed from the left handle.
        mRightArrowIV.setOnTouchListener(new OnTouchListener() {
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mRightArrowIV.getLayoutParams();

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX2 = motionEvent.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float curX = motionEvent.getRawX();
                        float offetSetX = curX - mLastX2;
                        // Mirror of the left handle: at the minimum gap, only an inward move
                        // (left) is refused, and a large move is held to the gap.
                        if (mCurStopPostion - mCurStartPosition <= mMinVideoGap && offetSetX < 0) {
                            break;
                        }


                        if ((layoutParams.rightMargin > 0) || (layoutParams.rightMargin == 0 && offetSetX < 0)) {
                            // Subtracting makes a rightward finger move shrink the margin: a
                            // margin of 100 with a delta of -30 becomes 130.
                            layoutParams.rightMargin = layoutParams.rightMargin - (int) offetSetX;

                            if (layoutParams.rightMargin < 0) {
                                layoutParams.rightMargin = 0;
                            }
                            // With start 0.2, gap 0.1 and width 1000, the margin is capped at 700,
                            // leaving the end at fraction 0.3.
                            if (layoutParams.rightMargin > (int) ((1 - mCurStartPosition - mMinVideoGap) * mClipViewWidth)) {
                                layoutParams.rightMargin = (int) ((1 - mCurStartPosition - mMinVideoGap) * mClipViewWidth);
                            }

                            mRightArrowIV.setLayoutParams(layoutParams);
                            // A margin of 200 on a 1000px width gives an end fraction of 0.8.
                            mCurStopPostion = 1 - (float) layoutParams.rightMargin / mClipViewWidth;

                            if (mOnVideoClipListener != null) {
                                JDLog.log("ygrLog2 rightMargin = " + mCurStopPostion + " offetSetX = " + offetSetX);
                                // With a 60000 ms duration and end 0.8 this gives 48000, shown as
                                // 00:48.
                                int position = (int) (mVideoDuration * mCurStopPostion);
                                updateTimeView(position, 1);
                                mOnVideoClipListener.onEndClipPosition(position);
                            }
                        }

                        mLastX2 = curX;
                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                    default:
                }
                return true;
            }
        });
    }

    /**
     * Shows frames that GlobalVideoState caches, both those already present and those reported
     * later through its update callback. Every adapter change is posted to the activity's UI
     * thread.
     */
    private void startShootVideoThumbs(final BaseActivity activity,
                                       final String videoUrl,
                                       final int totalThumbsCount,
                                       long startPosition,
                                       long endPosition) {
        GlobalVideoState.setOnCacheVideoFrameUpdateListener(new GlobalVideoState.OnCacheVideoFrameUpdateListener() {
            @Override
            public void updateFrame() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While the adapter holds fewer than 20 items, each update rebuilds it
                        // from the whole cached list rather than appending, so frames are not
                        // duplicated.
                        if (mVideoThumbAdapter.getItemCount() < 20) { //只有大于20不需要显示抽取的帧
                            mVideoThumbAdapter.clear();
                            mVideoThumbAdapter.addBitmaps(GlobalVideoState.videoCacheFrame);
                        }

                    }
                });
            }
        });

        // Frames cached before the listener was registered are shown at once instead of waiting
        // for the next update.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GlobalVideoState.videoCacheFrame != null) {
                    mVideoThumbAdapter.addBitmaps(GlobalVideoState.videoCacheFrame);
                }
            }
        });

    }

    /**
     * Builds the thumbnail strip from still images instead of video frames; runs on the calling
     * thread and decodes every image there.
     */
    private void startExtractPicVideoThumbs() {
        // Fills about 20 slots, split evenly across images. Integer division: 3 images give 6
        // copies each (18 slots). With more than 20 images, copiesPerImage is 0 and nothing is added. The
        // caller checks that the list is not empty, which avoids dividing by zero.
        int copiesPerImage = 20 / GlobalVideoState.picToVideoImagePaths.size(); //小图填充
        for (int i = 0; i < GlobalVideoState.picToVideoImagePaths.size(); i++) {
            String path = GlobalVideoState.picToVideoImagePaths.get(i);
            // Each path is decoded once, and the same Bitmap object fills all of its slots.
            Bitmap bitmap = BitmapUtil.readBitmap(path);
            for (int j = 0; j < copiesPerImage; j++) {
                mVideoThumbAdapter.addBitmap(bitmap);
            }
        }
    }

    /**
     * Resets both handles to the full range and fills the thumbnails. Picture paths, if present,
     * take priority over frames from the video.
     */
    public void videoPrepared(BaseActivity activity, String videoPath, long duration) {
        // Fractions go back to the full range before the labels and margins are set, so all three
        // agree.
        mVideoDuration = duration;
        mCurStartPosition = 0;
        mCurStopPostion = 1;

        // Labels start as 00:00 and the full duration, for example 00:45 for 45000 ms.
        updateTimeView(0, 0);
        updateTimeView((int) mVideoDuration, 1);

        // Margins of 0 place the handles at the strip edges, matching fractions 0 and 1.
        RelativeLayout.LayoutParams layoutParams =
                (RelativeLayout.LayoutParams) mLeftArrowIV.getLayoutParams();
        layoutParams.leftMargin = 0;
        mLeftArrowIV.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams layoutParams2 =
                (RelativeLayout.LayoutParams) mRightArrowIV.getLayoutParams();
        layoutParams2.rightMargin = 0;

        mRightArrowIV.setLayoutParams(layoutParams2);

        // A non-empty picture list decides the source; the size check also keeps the division in
        // startExtractPicVideoThumbs away from zero.
        if (GlobalVideoState.picToVideoImagePaths != null && GlobalVideoState.picToVideoImagePaths.size() > 0) {
            startExtractPicVideoThumbs();
        } else {
            startShootVideoThumbs(activity, videoPath, 20, 0, duration);
        }
    }

    public void setOnVideoClipListener(OnVideoClipListener onVideoClipListener) {
        mOnVideoClipListener = onVideoClipListener;
    }

    /**
     * Formats milliseconds as minutes and seconds and writes them to the start label for type 0,
     * otherwise to the end label.
     */
    private void updateTimeView(int position, int type) {
        int second = position / 1000;
        int minute = second / 60;
        int leftSecond = second % 60;

        // Seconds are padded to two digits and minutes get a leading 0: 75500 ms gives 75 s,
        // minute 1 and 15 s left, shown as 01:15.
        String secondStr = "0" + minute + ":" + (leftSecond >= 10 ? leftSecond : ("0" + leftSecond));

        if (type == 0) {
            mStartPosition.setText(secondStr);
        } else {
            mEndPosition.setText(secondStr);
        }

    }

    /**
     * Restores the two time labels from the current duration without moving the handles or
     * changing the fractions.
     */
    private void reset() {
        updateTimeView(0, 0);
        updateTimeView((int) mVideoDuration, 1);


        if (mOnVideoClipListener != null) {
            mOnVideoClipListener.onEndClipPosition(0);
        }
    }

    private void save() {
        if (mOnVideoClipListener != null) {
            mOnVideoClipListener.onVideoSave();
        }
    }


    /**
     * Positions passed to the callbacks are the duration scaled by a handle's fraction. They fire
     * on every accepted move event, so a single drag produces many calls.
     */
    public interface OnVideoClipListener {
        public void onStartClipPosition(int startPosition);

        public void onEndClipPosition(int endPosition);

        void onVideoSave();

    }


}
