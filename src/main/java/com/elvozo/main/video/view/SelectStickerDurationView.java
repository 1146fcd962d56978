/*
 * Lets the user pick a time range for a sticker over a horizontal strip of cached video
 * thumbnails. The range is a frame (mDurationLayout) with left and right arrows around a mask. The
 * left arrow moves the frame and resizes the mask so the right edge stays fixed, the right arrow
 * changes only the mask width, and dragging the frame moves it whole. After every move the three
 * touch listeners write the shared fields mStartPositionPercent and mSelectecDurationPercent, each
 * as a fraction of the track width (screen width minus mGap), and pass them to
 * OnStickerPositionListener. videoPrepared stores the duration and starts loading thumbnails, and
 * release removes the scroll listener added during init.
 */
package com.elvozo.main.video.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.DipPixelUtil;

import java.util.List;

import me.goldze.mvvmhabit.base.BaseActivity;

public class SelectStickerDurationView extends FrameLayout {

	private final String TAG = "SelectDurationView";
	private RecyclerView mVideoThumbRecyclerView;
	private VideoDurationAdapter mVideoThumbAdapter;
	private LinearLayoutManager mLinearLayoutManager;
	private LinearLayout mDurationLayout;

	private Context mContext;

	//每个收拾外还有40的空间可以拖动
	private int mGap = DipPixelUtil.dip2px(40f);

	private long mVideoDuration;
	private int mScreenWidth;
	private int mTotalThumbsCount = 0;
	private OnStickerPositionListener mOnVideoSelectListener;

	private ImageView mLeft;
	private View mDurationMask;
	private ImageView mRight;

	public SelectStickerDurationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectStickerDurationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		mScreenWidth = DeviceUtil.getScreenWidth(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_sticker_duration_select, this, true);
		mVideoThumbRecyclerView = findViewById(R.id.video_frames_recyclerView);
		mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
		mVideoThumbRecyclerView.setLayoutManager(mLinearLayoutManager);
		mVideoThumbAdapter = new VideoDurationAdapter(mContext);
		mVideoThumbRecyclerView.setAdapter(mVideoThumbAdapter);
		mDurationLayout = findViewById(R.id.ll_sticker_duration);
		mLeft = findViewById(R.id.iv_left_arrow);
		mDurationMask = findViewById(R.id.v_sticker_duration_mask);
		mRight = findViewById(R.id.iv_right_arrow);
		initListener();
	}

	/**
	 * 监听组件的滑动事件
	 */
	private void initListener() {
		// Each control has its own listener, and all of them update the same two percent fields.
		mVideoThumbRecyclerView.addOnScrollListener(mScrollListener);
		//左侧滑动组件到事件监听
		mLeft.setOnTouchListener(mLeftTouchListener);
		//右侧滑动组件的事件监听
		mRight.setOnTouchListener(mRightTouchListener);
		//总体的去呢个的拖动事件
		mDurationLayout.setOnTouchListener(mDurationLayoutTouchListener);
	}

	/**
	 * 右侧滑动组件的监听
	 */
	private OnTouchListener mRightTouchListener = new OnTouchListener() {
		// Offset added to the frame's X to place the mask's left edge and the right limit, e.g. 45
		// px at 3x density.
		private int rightGap = DipPixelUtil.dip2px(15);
		private float startTouchX;
		private float startWidth;
		private float startLeftX;

		private float startRightX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startTouchX = event.getRawX();

					startLeftX = mDurationLayout.getX() + rightGap;

					//开始时蒙层的宽度
					startWidth = mDurationMask.getWidth();

					startRightX = startLeftX + startWidth;

					break;
				case MotionEvent.ACTION_MOVE:

					float curTouchX = event.getRawX();
					float offsetX = curTouchX - startTouchX;
					//去掉两个箭头和两边的空隙之后最大的右侧到位置（按这次拖动后的宽度）
					int curRightX = (int) (mDurationLayout.getX() + startWidth + offsetX) + rightGap + mGap / 2;
					//最大可以滑动到的位置
					int totalWidth = mScreenWidth - mGap / 2 - rightGap;

					if (curRightX <= totalWidth) {
						// The right handle stops at the left one: the mask is never narrower than 0.
						mDurationMask.getLayoutParams().width = Math.max(0, (int) (startWidth + offsetX));
					} else {
						// Over the limit, the width is cut so the right edge lands exactly on
						// totalWidth, e.g. frame X 100: 975 - 100 - 45 - 60 = 770.
						mDurationMask.getLayoutParams().width = (int) (totalWidth - mDurationLayout.getX() - rightGap - mGap / 2);
					}
					mDurationMask.requestLayout();

					JDLog.log("mRightTouchListener offsetX = " + offsetX + " startLeftX = " + startLeftX + " curRightX = " + (mDurationLayout.getRight() - rightGap)
							+ " " + mDurationMask.getLayoutParams().width);

					// Both percents use the frame's current width and X, with the same divisor as
					// the other two listeners.
					mSelectecDurationPercent = mDurationLayout.getWidth() * 1.0f / (mScreenWidth - mGap);
					mStartPositionPercent = mDurationLayout.getX() * 1.0f / (mScreenWidth - mGap);

					if (null != mOnVideoSelectListener) {
						mOnVideoSelectListener.onPosition(mStartPositionPercent, mSelectecDurationPercent);
					}

					JDLog.log("mDurationMask mStartPositionPercent = " + mStartPositionPercent + " mSelectecDurationPercent = " + mSelectecDurationPercent);
					JDLog.log("mDurationLayout maxRight = " + totalWidth + " layoutRight = " + curRightX);

					break;
			}
			return true;
		}
	};


	/**
	 * Shared by all three touch listeners: the selected span and the start, each as a fraction of
	 * the screen width minus mGap.
	 */
	private float mSelectecDurationPercent;
	private float mStartPositionPercent;

	private OnTouchListener mLeftTouchListener = new OnTouchListener() {

		private float startX;
		private float layoutX;
		private int initW;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getRawX();
					//mDurationLayout总体的位置位置，不是第一个空格的位置
					layoutX = mDurationLayout.getX();
					// The starting width from the layout params; each move subtracts the finger
					// offset from it, so dragging left widens the mask.
					initW = mDurationMask.getLayoutParams().width;
					break;
				case MotionEvent.ACTION_MOVE:
					float curX = event.getRawX();
					float offsetX = curX - startX;
					int leftMargin = (int) (layoutX + offsetX);
					int maskW = (int) (initW - offsetX);
					//是否小于0
					if (leftMargin < 0) {
						//蒙层的宽度需要减掉（左侧的位置 - 滑动组件的位置） layoutX + offsetx
						maskW += leftMargin;
						//滑动组件的位置设置为0
						leftMargin = 0;
					}
					// The left handle stops at the right one: the mask is never narrower than 0.
					if (maskW < 0) {
						// The same idea on the other side, e.g. X 50, width 300, offset 350 gives
						// width 0 at translation 350, so the right edge stays at 350.
						leftMargin += maskW;
						maskW = 0;
					}
					//滑动组件距离屏幕左侧的位置
					mDurationLayout.setTranslationX(leftMargin);
					mDurationMask.getLayoutParams().width = maskW;
					mDurationMask.requestLayout();

					JDLog.log("mLeftTouchListener offsetX = " + offsetX + " leftMargin = " + (layoutX + offsetX) + " leftX = " + layoutX + " maskW = " + mDurationMask.getWidth());

					mSelectecDurationPercent = mDurationLayout.getWidth() * 1.0f / (mScreenWidth - mGap);
					mStartPositionPercent = mDurationLayout.getX() * 1.0f / (mScreenWidth - mGap);

					if (null != mOnVideoSelectListener) {
						mOnVideoSelectListener.onPosition(mStartPositionPercent, mSelectecDurationPercent);
					}

					JDLog.log("mDurationMask mStartPositionPercent = " + mStartPositionPercent + " mSelectecDurationPercent = " + mSelectecDurationPercent);

					JDLog.log("mDurationLayout maskWidth = " + maskW + " translateX = " + leftMargin);

					break;
			}
			return true;
		}
	};

	private OnTouchListener mDurationLayoutTouchListener = new OnTouchListener() {
		float startX;
		float layoutX;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startX = event.getRawX();
					//滑动组件距离屏幕左侧的位置
					layoutX = mDurationLayout.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float currentX = event.getRawX();
					// Despite its name, this is the frame's new position: its X at touch-down plus
					// how far the finger has moved.
					float offsetX = currentX - startX + layoutX;
					//滑动组件的位置小于0，就把它设置到0
					if (offsetX < 0) {
						mDurationLayout.setTranslationX(0);
						//滑动滑动组件的宽度+滑动组件的当前位置，大于最大的滑动宽度，就把它设置到最大的滑动宽度
					} else if ((mDurationLayout.getWidth() + offsetX) > mScreenWidth - mGap) {
						float max = mScreenWidth - mGap - mDurationLayout.getWidth();
						mDurationLayout.setTranslationX(max);
					} else {
						//直接移动
						mDurationLayout.setTranslationX(offsetX);
					}
					mSelectecDurationPercent = mDurationLayout.getWidth() * 1.0f / (mScreenWidth - mGap);
					mStartPositionPercent = mDurationLayout.getX() * 1.0f / (mScreenWidth - mGap);
					if (null != mOnVideoSelectListener) {
						mOnVideoSelectListener.onPosition(mStartPositionPercent, mSelectecDurationPercent);
					}

					JDLog.log("mDurationMask mStartPositionPercent = " + mStartPositionPercent + " mSelectecDurationPercent = " + mSelectecDurationPercent);

					JDLog.log("mDurationLayoutTouchListener2 getX = " + mDurationLayout.getWidth());

					break;
			}
			return true;
		}
	};

	/**
	 * 视频列表的滑动监听
	 */
	private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
			switch (newState) {
				case RecyclerView.SCROLL_STATE_DRAGGING:
					break;
				case RecyclerView.SCROLL_STATE_IDLE:
					break;
			}
		}

		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			//第一个可见位置 / 总 == 滑动了多少百分比
			float percent = mLinearLayoutManager.findFirstVisibleItemPosition() * 1.0f / (mTotalThumbsCount - 1);

		}
	};

	/**
	 * 添加选择框下面到 缩略图
	 *
	 * @param videoPaths
	 * @param startPosition
	 * @param endPosition
	 */
	private void startExtractVideoThumbs(final BaseActivity activity, final List<String> videoPaths, long startPosition, long endPosition) {

		// Unlike the audio view, the strip is not cleared first; each cache update refills it only
		// while it holds fewer than 20 items.
		GlobalVideoState.setOnCacheVideoFrameUpdateListener(new GlobalVideoState.OnCacheVideoFrameUpdateListener() {
			@Override
			public void updateFrame() {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mVideoThumbAdapter.getItemCount() < 20) {
							mVideoThumbAdapter.clear();
							mVideoThumbAdapter.addBitmaps(GlobalVideoState.videoCacheFrame);
						}

					}
				});
			}
		});


		// Shows the frames already cached at once, posted to the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mVideoThumbAdapter.addBitmaps(GlobalVideoState.videoCacheFrame);
			}
		});

	}

	public void videoPrepared(final BaseActivity activity, final List<String> paths, long duration) {
		mVideoDuration = duration;
		// Formats the start (0) and the full duration as mm:ss.
		updateTimeView(0, 0);
		updateTimeView((int) mVideoDuration, 1);
		startExtractVideoThumbs(activity, paths, 0, duration);
	}

	public void setOnStickerPositionListener(OnStickerPositionListener onVideoSelectListener) {
		this.mOnVideoSelectListener = onVideoSelectListener;
	}

	public interface OnStickerPositionListener {
		void onPosition(float startPercent, float selectedPercent);
	}

	/**
	 * Splits milliseconds into minutes (mod 60) and seconds, each zero-padded to two digits, e.g.
	 * 75000 gives "01:15".
	 */
	private void updateTimeView(int position, int type) {
		int temp = position / 1000 / 60;
		String zero = "";
		if (temp < 10) {
			zero = "0";
		}
		int time = temp % 60;
		zero += time + ":";
		temp = position / 1000 % 60;
		if (temp < 10) {
			zero += "0";
		}
		zero += temp;
	}

	public void release() {
		// Removes the scroll listener added in initListener; the touch listeners stay attached.
		mVideoThumbRecyclerView.removeOnScrollListener(mScrollListener);
	}
}
