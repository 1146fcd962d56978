/*
 * Overlays edit handles on stickers drawn in a video preview and turns finger gestures into the
 * transforms kept in GlobalVideoState.stickerInfos. A drag on the layout first picks a sticker
 * with pickSticker, then moves both the handle box and that sticker's translation. The scale
 * handle sets scale and rotation together from the finger's distance and angle to the sticker
 * center, and the mirror handle flips isMirror. Per-sticker gesture state sits in
 * mTouchStateInfos, read and removed at the same index as stickerInfos, and the listener gets
 * onStart/onStop around each gesture.
 */
package com.elvozo.main.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elvozo.R;
import com.elvozo.main.tool.log.JDLog;
import com.elvozo.main.video.GlobalVideoState;
import com.elvozo.main.video.StickerInfo;
import com.elvozo.utils.DeviceUtil;
import com.elvozo.utils.DipPixelUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸或滤镜文字的编辑Layout（包括删除、旋转、翻转）
 */
public class StickerEditLayout extends FrameLayout {

    private OnEditStateListener mOnEditStateListener;

    /**
     * 存储折叠View的属性，以便缩放、旋转、移动
     */
    private RelativeLayout mEditLayout; //编辑折叠布局
    /**
     * Kept so resetEditLayout can resize the handle box by editing these params and setting them
     * back.
     */
    FrameLayout.LayoutParams mEditLayoutParams;

    private ImageView mDeleteImage; //编辑删除键View
    private ImageView mScaleImage; //编辑缩放键View
    private ImageView mMirrorImage; //编辑翻转键View
    /**
     * Used as the preview width; everywhere in this class the preview height is taken as 0.75 of
     * this width.
     */
    private int mSreenWidth; //屏幕宽度
    private int mSreenHeight; //屏幕高度

    /**
     * 位置信息，以便计算
     */
    private List<StickerTouchStateInfo> mTouchStateInfos;

    /**
     * Index into both stickerInfos and mTouchStateInfos; -1 after a touch that hit no sticker.
     */
    private int mSelectedIndex = 0; //被选中的贴纸index
    /**
     * Touch state of the selected sticker; set to null after a missed touch, which makes the scale
     * handle ignore touches.
     */
    StickerTouchStateInfo mSeletectTouchInfo = null;

    public StickerEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_sticker_edit, this, true);

        mSreenWidth = DeviceUtil.getScreenWidth(context);
        mSreenHeight = DeviceUtil.getScreenHeight(context);
        //获取View
        mEditLayout = findViewById(R.id.rl_edit_image);
        mEditLayoutParams = (LayoutParams) mEditLayout.getLayoutParams();

        mDeleteImage = findViewById(R.id.iv_delete_image);
        mScaleImage = findViewById(R.id.iv_rotate_image);
        mMirrorImage = findViewById(R.id.iv_mirror_image);

        //初始化Listener
        initListener();
    }

    // 初始化监听
    private void initListener() {
        //移动
        setOnTouchListener(mTouchListener);
        //删除
        mDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditLayout.setVisibility(View.GONE);
                // Both lists lose the same index so they stay aligned; stickers after it shift
                // down by one in each.
                if (mSelectedIndex != -1) {
                    GlobalVideoState.stickerInfos.remove(mSelectedIndex);
                    mTouchStateInfos.remove(mSelectedIndex);
                }
            }
        });

        //缩放
        mScaleImage.setOnTouchListener(mScaleTouchListener);
        //翻转
        mMirrorImage.setOnTouchListener(mOnMirrorTouchListener);
    }

    /**
     * Adds one touch state for a newly added sticker, which becomes the selected one. The layout
     * is 30 dp larger than the sticker on each axis so the handles fit, and all transforms go back
     * to identity.
     */
    public void resetEditLayout(int stickerW, int stickerH) {
        if (mTouchStateInfos == null) {
            mTouchStateInfos = new ArrayList<>();
        }

        // The new sticker is taken to be the last one, so its touch state is appended and selected
        // at index size - 1.
        StickerTouchStateInfo info = new StickerTouchStateInfo();
        mTouchStateInfos.add(info);
        mSelectedIndex = mTouchStateInfos.size() - 1;
        mSeletectTouchInfo = info;

        //设置显示大小
        mEditLayoutParams.width = stickerW + DipPixelUtil.dip2px(30f);
        mEditLayoutParams.height = stickerH + DipPixelUtil.dip2px(30f);
        mEditLayout.setLayoutParams(mEditLayoutParams);

        //设置显示
        mEditLayout.setVisibility(View.VISIBLE);

        //重置位置转化
        mEditLayout.setTranslationX(0f);
        mEditLayout.setTranslationY(0f);
        mEditLayout.setScaleX(1.0f);
        mEditLayout.setScaleY(1.0f);
        mEditLayout.setRotation(0);
    }

    public void reset() {
        // Does nothing while no sticker is selected or the index is past the end; only the stored
        // touch state is reset, and the handle box keeps its current transforms.
        if (mSelectedIndex == -1 || mTouchStateInfos.size() <= mSelectedIndex) {
            return;
        }
        mTouchStateInfos.get(mSelectedIndex).reset();
    }

    public void toggleLayout() {
        // With no stickers the visibility is left as it is.
        if (GlobalVideoState.stickerInfos.size() <= 0) {
            return;
        }

        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);

        }
    }

    //移动
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        // Raw finger position minus the sticker's stored offset at ACTION_DOWN, so offsets in a
        // new drag go on from where the last drag ended.
        float startTouchX;
        float startTouchY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (GlobalVideoState.stickerInfos.size() <= 0) {
                return false;
            }

            //计算真实屏幕与纹理的比例
            float inverseScaleX = 1.0f / GlobalVideoState.initTextureScaleX;
            float inverseScaleY = 1.0f / GlobalVideoState.initTextureScaleY;
            // Maps one screen pixel of drag to sticker translation units: source width over the
            // initial texture scale, per pixel of screen width; y uses the preview height instead.
            // E.g. source 1920, texture scale 1, screen 1080 gives about 1.78 per pixel.
            float initiscaleX = GlobalVideoState.sourceWidth * inverseScaleX / mSreenWidth;
            float initiscaleY = GlobalVideoState.sourceHeight * inverseScaleY / (mSreenWidth * 0.75f);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On no hit, returning false means the rest of this gesture is not delivered
                    // to this listener.
                    mSelectedIndex = pickSticker(event.getX(), event.getY());
                    if (mSelectedIndex == -1) {
                        mSeletectTouchInfo = null;
                        return false;
                    }

                    mSeletectTouchInfo = mTouchStateInfos.get(mSelectedIndex);
                    // The handles move over the picked sticker, with its own offset, scale and
                    // rotation.
                    mEditLayout.setTranslationX(mSeletectTouchInfo.lastOffSetX);
                    mEditLayout.setTranslationY(mSeletectTouchInfo.lastOffSetY);
                    mEditLayout.setScaleX(mSeletectTouchInfo.lastScale);
                    mEditLayout.setScaleY(mSeletectTouchInfo.lastScale);
                    mEditLayout.setRotation(-GlobalVideoState.stickerInfos.get(mSelectedIndex).touchRotateAngle);
                    // The center is set back to the preview middle here and ACTION_UP adds the
                    // total offset, so it ends at the sticker's screen center. E.g. screen 1080
                    // wide gives (540, 405); after an offset of (100, -50) it becomes (640, 355).
                    mSeletectTouchInfo.centerX = mSreenWidth / 2;
                    mSeletectTouchInfo.centerY = mSreenWidth * 0.75f / 2;
                    // E.g. a stored offset of 100 and a touch at raw x 500 give startTouchX 400;
                    // moving to 550 then yields offset 150.
                    startTouchX = event.getRawX() - mSeletectTouchInfo.lastOffSetX;
                    startTouchY = event.getRawY() - mSeletectTouchInfo.lastOffSetY;

                    if (mOnEditStateListener != null) {
                        mOnEditStateListener.onStart(mSelectedIndex);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    float offsetX = event.getRawX() - startTouchX;
                    float offsetY = event.getRawY() - startTouchY;

                    //添加平移矩阵
                    GlobalVideoState.stickerInfos.get(mSelectedIndex).mTranslateV.x = offsetX * initiscaleX;
                    GlobalVideoState.stickerInfos.get(mSelectedIndex).mTranslateV.y = -offsetY * initiscaleY;

                    mEditLayout.setTranslationX(offsetX);
                    mEditLayout.setTranslationY(offsetY);
                    mSeletectTouchInfo.lastOffSetX = offsetX;
                    mSeletectTouchInfo.lastOffSetY = offsetY;
                    JDLog.log("mTouchListener2 startTouchX = " + startTouchX + " startTouchY = " + startTouchY);
                    break;

                case MotionEvent.ACTION_UP:
                    // lastOffSet holds the total offset from the middle, not this drag's delta, so
                    // adding it gives the absolute center the scale handle measures from.
                    mSeletectTouchInfo.centerX += mSeletectTouchInfo.lastOffSetX;
                    mSeletectTouchInfo.centerY += mSeletectTouchInfo.lastOffSetY;
                    JDLog.log("centerPoint = x = " + mSeletectTouchInfo.centerX + " y = " + mSeletectTouchInfo.centerY);

                    if (mOnEditStateListener != null) {
                        mOnEditStateListener.onStop();
                    }
                    break;
            }
            return true;
        }
    };

    //缩放与旋转
    private View.OnTouchListener mScaleTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Needs a sticker picked by a drag on the layout first; until then there is no
            // selected center to measure from.
            if (GlobalVideoState.stickerInfos.size() <= 0 || mSeletectTouchInfo == null) {
                return false;
            }

            //计算真实屏幕高度与纹理的比例
            float initiscale = GlobalVideoState.sourceHeight / (0.75f * mSreenWidth);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mSeletectTouchInfo.startTouchX = event.getRawX();
                    mSeletectTouchInfo.startTouchY = event.getRawY();

                    // The sticker's current rotation is taken off the start angle, so a new drag
                    // turns on from it rather than from 0.
                    mSeletectTouchInfo.initAngle = getAngle(mSeletectTouchInfo.startTouchX, mSeletectTouchInfo.startTouchY, mSeletectTouchInfo.centerX, mSeletectTouchInfo.centerY)
                            + GlobalVideoState.stickerInfos.get(mSelectedIndex).touchRotateAngle;
                    double startSumX = (float) Math.pow(mSeletectTouchInfo.startTouchX - mSeletectTouchInfo.centerX, 2);
                    double startSumY = (float) Math.pow(mSeletectTouchInfo.startTouchY - mSeletectTouchInfo.centerY, 2);
                    // The distance is taken from the sticker center, so turning about it keeps
                    // the size. It is divided by lastScale so that a new drag goes on from the
                    // current scale rather than snapping back to 1.
                    mSeletectTouchInfo.startPosition = (float) Math.sqrt(startSumX + startSumY) / mSeletectTouchInfo.lastScale;

                    if (mOnEditStateListener != null) {
                        mOnEditStateListener.onStart(mSelectedIndex);
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    float sumX = (float) Math.pow(event.getRawX() - mSeletectTouchInfo.centerX, 2);
                    float sumY = (float) Math.pow(event.getRawY() - mSeletectTouchInfo.centerY, 2);
                    JDLog.log("centerPoint = x = " + mSeletectTouchInfo.centerX + " y = " + mSeletectTouchInfo.centerY);

                    double curDis = Math.sqrt(sumX + sumY);
                    // E.g. lastScale 2 and 200 px at ACTION_DOWN give startPosition 100; at 300 px
                    // the scale becomes 3.
                    float scale = (float) (curDis / mSeletectTouchInfo.startPosition);

                    GlobalVideoState.stickerInfos.get(mSelectedIndex).mScaleV.x = scale * initiscale;
                    GlobalVideoState.stickerInfos.get(mSelectedIndex).mScaleV.y = scale * initiscale;
                    mEditLayout.setScaleX(scale);
                    mEditLayout.setScaleY(scale);
                    mSeletectTouchInfo.lastScale = scale;

                    //计算旋转角度
                    float curAngle = getAngle(event.getRawX(), event.getRawY(), mSeletectTouchInfo.centerX, mSeletectTouchInfo.centerY);
                    //减去初始角度
                    float rotate = curAngle - mSeletectTouchInfo.initAngle;

                    // E.g. stored angle -30 with the box at 30 degrees: a press at 10 degrees
                    // gives initAngle -20, and moving to 40 gives rotate 60, the old 30 plus the
                    // 30 the finger turned. The sticker keeps the negated value, the view the
                    // positive one.
                    GlobalVideoState.stickerInfos.get(mSelectedIndex).touchRotateAngle = -rotate;
                    mEditLayout.setRotation(rotate);
                    break;

                case MotionEvent.ACTION_UP:
                    if (mOnEditStateListener != null) {
                        mOnEditStateListener.onStop();
                    }
                    break;
            }
            return true;
        }
    };

    //镜像
    private View.OnTouchListener mOnMirrorTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (mOnEditStateListener != null) {
                        mOnEditStateListener.onStart(mSelectedIndex);
                    }
                    // The flip happens once per press, on ACTION_DOWN; with no selection,
                    // returning false means the rest of the press is not delivered here.
                    if (mSelectedIndex == -1) return false;
                    GlobalVideoState.stickerInfos.get(mSelectedIndex).isMirror = !GlobalVideoState.stickerInfos.get(mSelectedIndex).isMirror;
                    break;

                case MotionEvent.ACTION_UP:
                    if (mOnEditStateListener != null) {
                        mOnEditStateListener.onStop();
                    }

                    break;
            }
            return true;
        }
    };

    /**
     * Maps each sticker's translation back to a screen center, the inverse of the drag mapping,
     * and tests the point against a textureW by textureH box around it with strict bounds. The
     * loop visits every sticker and keeps the last hit, so the highest index wins where boxes
     * overlap; -1 if none contains the point.
     */
    private int pickSticker(float x, float y) {
        int resultIndex = -1;

        //计算真实屏幕与纹理的比例
        float inverseScaleX = 1.0f / GlobalVideoState.initTextureScaleX;
        float inverseScaleY = 1.0f / GlobalVideoState.initTextureScaleY;
        float initiscaleX = GlobalVideoState.sourceWidth * inverseScaleX / mSreenWidth;
        float initiscaleY = GlobalVideoState.sourceHeight * inverseScaleY / (mSreenWidth * 0.75f);

        int previewHeight = (int) (mSreenWidth * 0.75);

        int size = GlobalVideoState.stickerInfos.size();
        for (int i = 0; i < size; i++) {
            StickerInfo info = GlobalVideoState.stickerInfos.get(i);
            // E.g. screen 1080 and translation x 178 with a ratio of 1.78 give center 540 + 100 =
            // 640.
            float centerX = mSreenWidth / 2 + info.mTranslateV.x / initiscaleX;
            float centerY = previewHeight / 2 - info.mTranslateV.y / initiscaleY;
            float leftX = centerX - info.textureW / 2 ;
            float rightX = centerX + info.textureW / 2 ;
            float topY = centerY - info.textureH / 2 ;
            float bottomY = centerY + info.textureH / 2 ;

            if (x > leftX && x < rightX && y > topY && y < bottomY) {
                resultIndex = i;
            } else {
                if (i == size - 1) break;
            }
        }

        return resultIndex;
    }

    public void setOnEditStateListener(OnEditStateListener listener) {
        this.mOnEditStateListener = listener;
    }

    /**
     * 编辑状态监听
     */
    public interface OnEditStateListener {
        /**
         * Called when a drag, scale/rotate or mirror press starts; from the mirror handle the
         * index can be -1.
         */
        void onStart(int selectedIndex);

        /**
         * Called on ACTION_UP of a gesture whose ACTION_DOWN was accepted.
         */
        void onStop();
    }

    //计算触摸点相对中心点的角度
    private float getAngle(float x, float y, float centerX, float centerY) {
        float disX = x - centerX;
        float disY = y - centerY;
        // atan2 gives -180 to 180 degrees with 0 pointing right; since screen y grows downward,
        // angles grow clockwise, so a point straight below the center gives 90.
        double angleR = (float) Math.atan2(disY, disX);

        //将弧度转换为度数：
        return (float) Math.toDegrees(angleR);
    }

    /**
     * 记录触摸值的记录数据结构体（其中包括数据重置）
     */
    public class StickerTouchStateInfo {
        public float startTouchX;
        public float startTouchY;
        public float centerX;
        public float centerY;
        public float startPosition; //初始距离比例
        public float lastScale = 1.0f; //上次缩放
        public float initAngle = 0.0f; //初始角度
        public float lastOffSetX;
        public float lastOffSetY;

        /**
         * Starts with the center at the preview middle, as reset() does; it reads the enclosing
         * layout's screen width, so it is an inner class.
         */
        public StickerTouchStateInfo() {
            centerX = mSreenWidth / 2;
            centerY = mSreenWidth * 0.75f / 2;
        }

        public void reset() {
            centerX = mSreenWidth / 2;
            centerY = mSreenWidth * 0.75f / 2;
            startTouchX = 0f;
            startTouchY = 0f;
            startPosition = 0f;
            lastScale = 1.0f;
            initAngle = 0.0f;
            lastOffSetX = 0f;
            lastOffSetY = 0f;
        }
    }
}
