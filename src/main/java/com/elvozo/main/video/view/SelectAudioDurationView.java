/*
 * Shows a horizontal strip of video thumbnails under a mask that marks the dubbed audio range, and
 * turns mask drags and recording progress into percentages and mm:ss labels. videoPrepared must
 * run first: it stores the duration that every time label multiplies by, then fills the strip from
 * still images or from cached video frames. While recording, update widens the mask in proportion
 * to progress. Dragging the mask moves its start, reports the start as a fraction of the track
 * width (screen width minus mGap) to OnVideoSelectListener, and rewrites the start label. reset
 * collapses the mask and zeroes both labels.
 */
package com.elvozo.main.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvozo.Env;
import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.utils.BitmapUtil;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.DipPixelUtil;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;

public class SelectAudioDurationView extends FrameLayout {

	private final String TAG = "SelectDurationView";
	private RecyclerView mVideoThumbRecyclerView;
	private VideoDurationAdapter mVideoThumbAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	private Context mContext;

	//每个收拾外还有40的空间可以拖动
	private int mGap = DipPixelUtil.dip2px(40f);

	//当前配音的时长
	private TextView mSoundStart;
	private TextView mSoundDuration;

	//遮罩控件
	private View mDurationMask;
	//遮罩对应的参数
	private RelativeLayout.LayoutParams mDurationMaskParams;

	//屏幕宽度
	private int mScreenWidth;

	//视频播放的时间
	private long mVideoDuration;

	/**
	 * Target thumbnail count: the image path spreads this many slots over the images, and the
	 * video path stops refreshing once the adapter holds this many.
	 */
	private int mTotalThumbsCount = 20;
	private OnVideoSelectListener mOnVideoSelectListener;


	public SelectAudioDurationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectAudioDurationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mScreenWidth = DeviceUtil.getScreenWidth(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_video_select, this, true);
		mVideoThumbRecyclerView = findViewById(R.id.video_frames_recyclerView);
		mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		mVideoThumbRecyclerView.setLayoutManager(mLinearLayoutManager);
		mVideoThumbAdapter = new VideoDurationAdapter(mContext);
		mVideoThumbRecyclerView.setAdapter(mVideoThumbAdapter);

		mDurationMask = findViewById(R.id.v_sound_duration_mask);
		mDurationMaskParams = (RelativeLayout.LayoutParams) mDurationMask.getLayoutParams();

		mSoundStart = findViewById(R.id.tv_sound_start_position);
		mSoundDuration = findViewById(R.id.tv_sound_duration_position);

		initListener();
	}

	private void initListener() {

		//滑动蒙层的位置，用于确认音频开始和结束
		mDurationMask.setOnTouchListener(new OnTouchListener() {
			float startX;
			float lastX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = event.getRawX();
						// Remembers the mask's current translation, so each move is applied
						// relative to where the drag began rather than from 0.
						lastX = mDurationMask.getTranslationX();
						break;
					case MotionEvent.ACTION_MOVE:

						float curX = event.getRawX();
						float offsetX = curX - startX;
						float audioDurationX = offsetX + lastX;
						//蒙层最右侧的位置
						float maskEndX = audioDurationX + mDurationMask.getWidth() + mGap;
						// The left clamp runs before the right clamp, so if the mask plus mGap is
						// wider than the screen, the right clamp wins and the translation can end
						// up negative.
						if (audioDurationX <= 0) {
							//如果蒙层开始位置小于0，就设置到0的位置
							audioDurationX = 0;
						}
						// Example at 3x density (mGap 120 px), screen 1080, mask 300 px wide: the
						// largest allowed translation is 1080 - 300 - 120 = 660.
						if (maskEndX > mScreenWidth) {
							//如果蒙层结束位置大约屏幕宽度，就把开始位置设置到例如屏幕宽度前一个的位置
							audioDurationX = mScreenWidth - mDurationMask.getWidth() - mGap;
						}
						mDurationMask.setTranslationX(audioDurationX);
						float totalDurationWidth = mScreenWidth - mGap;
						//按照percent到回调
						float startPercent = audioDurationX / totalDurationWidth;
						if (null != mOnVideoSelectListener) {
							mOnVideoSelectListener.onSeekPosition(startPercent);
						}
						//更新一下开始位置的文字
						int totalSeconds = (int) (startPercent * mVideoDuration / 1000);
						int timeSecond = totalSeconds % 60;
						int timeMinute = totalSeconds / 60;
						// Pads single-digit seconds: 65 s gives "01:05", 75 s gives "01:15".
						if (timeSecond < 10) {
							mSoundStart.setText("0" + timeMinute + ":" + "0" + timeSecond);
						} else {
							mSoundStart.setText("0" + timeMinute + ":" + timeSecond);
						}
						JDLog.log("audioDurationX = " + audioDurationX + " startPercent = " + startPercent);
						break;
				}
				return true;
			}
		});
	}

	/**
	 * 添加选择框下面到 缩略图
	 *
	 * @param videoPaths
	 * @param startPosition
	 * @param endPosition
	 */
	private void startExtractVideoThumbs(final BaseActivity activity, final List<String> videoPaths, long startPosition, long endPosition) {
		// Empties the strip first, so calling this again does not stack a second set of frames on
		// top of the first.
		mVideoThumbAdapter.clear();

		// Each frame-cache update replaces the adapter's contents with the whole cache until the
		// strip holds mTotalThumbsCount items; later updates are ignored. Adapter changes are
		// posted through runOnUiThread so they happen on the UI thread.
		GlobalVideoState.setOnCacheVideoFrameUpdateListener(new GlobalVideoState.OnCacheVideoFrameUpdateListener() {
			@Override
			public void updateFrame() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mVideoThumbAdapter.getItemCount() < mTotalThumbsCount) {
							mVideoThumbAdapter.clear();
							mVideoThumbAdapter.addBitmaps(GlobalVideoState.videoCacheFrame);
						}
					}
				});
			}
		});
		// Shows whatever frames are already cached at once, without waiting for the next cache
		// update.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mVideoThumbAdapter.addBitmaps(GlobalVideoState.videoCacheFrame);
			}
		});
	}

	/**
	 * 创建图片转视频页面，展示的图片视频
	 */
	private void startExtractPicVideoThumbs() {
		// Integer division spreads the 20 slots evenly over the images, e.g. 3 images give 6
		// copies each (18 thumbnails); the caller's non-empty check keeps the divisor above zero.
		int copiesPerImage = mTotalThumbsCount / GlobalVideoState.picToVideoImagePaths.size();
		for (int i = 0; i < GlobalVideoState.picToVideoImagePaths.size(); i++) {
			String path = GlobalVideoState.picToVideoImagePaths.get(i);
			// Each image is decoded once, and that one bitmap is added for every copy.
			Bitmap bitmap = BitmapUtil.readBitmap(path);
			for (int j = 0; j < copiesPerImage; j++) {
				mVideoThumbAdapter.addBitmap(bitmap);
			}
		}

	}

	/**
	 * 视频加载完成时候，需要通知到选择组件，有一些初始化操作
	 *
	 * @param activity 界面
	 * @param paths    视频地址
	 * @param duration 视频播放时长
	 */
	public void videoPrepared(final BaseActivity activity, final List<String> paths, long duration) {
		mVideoDuration = duration;

		// Still images take priority: cached video frames are used only when there are no picture
		// paths.
		if (GlobalVideoState.picToVideoImagePaths != null && GlobalVideoState.picToVideoImagePaths.size() > 0) {
			startExtractPicVideoThumbs();
		} else {
			startExtractVideoThumbs(activity, paths, 0, duration);
		}

	}

	/**
	 * 设置滑动回调
	 *
	 * @param onVideoSelectListener
	 */
	public void setOnVideoSelectListener(OnVideoSelectListener onVideoSelectListener) {
		this.mOnVideoSelectListener = onVideoSelectListener;
	}

	/**
	 * 提供滑动状态的回调
	 */
	public interface OnVideoSelectListener {
		void onSeekPosition(float percent);
	}


	/**
	 * Only true clears the labels; setting the mask width to 0 hides the recorded range until the
	 * next update call.
	 */
	public void reset(boolean isResetPlayer) {
		if (isResetPlayer) {
			mSoundStart.setText("00:00");
			mSoundDuration.setText("00:00");
			mDurationMaskParams.width = 0;
			mDurationMask.setLayoutParams(mDurationMaskParams);
		}
	}

	private int mTotalFrameCount = 0;
	private int mFrameRate = 24;
	private float mScrollOffset = 0;

	int count = 0;

	/**
	 * 更新当前选择时长
	 *
	 * @param percent 当前配音的百分比
	 */
	public void update(float percent, boolean isRecording) {
		// Runs only while mScrollOffset is still 0, so the frame estimate and per-frame offset are
		// computed on the first call and kept afterward.
		if (mScrollOffset == 0) {
			//按视频时长估算总帧数
			mTotalFrameCount = (int) (22L * mVideoDuration / 1000L);
			mScrollOffset = (DeviceUtil.getScreenWidth(Env.getContext()) - DipPixelUtil.dip2px(40f)) * 1.0f / mTotalFrameCount;
		}
		count++;
		JDLog.log(TAG, "percent = " + percent + " mVideoDuration = " + mVideoDuration + " count = " + count + " mTotalFrameCount = " + mTotalFrameCount);
		if (isRecording) {
			mDurationMaskParams.height = DipPixelUtil.dip2px(60);
			// The mask width covers the same track width the drag code uses, e.g. (1080 - 120) *
			// 0.5 = 480 px at half progress.
			mDurationMaskParams.width = (int) ((mScreenWidth - mGap) * percent);
			mDurationMask.setLayoutParams(mDurationMaskParams);

			// Same mm:ss formatting as the start label, but driven by the recording percent and
			// written to the duration label.
			int totalSeconds = (int) (percent * mVideoDuration / 1000);
			int timeSecond = totalSeconds % 60;
			int timeMinute = totalSeconds / 60;
			if (timeSecond < 10) {
				mSoundDuration.setText("0" + timeMinute + ":" + "0" + timeSecond);
			} else {
				mSoundDuration.setText("0" + timeMinute + ":" + timeSecond);
			}

		}
	}

	public void release() {
	}
}
