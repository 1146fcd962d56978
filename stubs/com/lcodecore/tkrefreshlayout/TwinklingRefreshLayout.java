// Stands in for TwinklingRefreshLayout (com.lcodecore, not served): a layout around one list.
// Dragging down while the list is at its top calls onRefresh, dragging up while it is at its end
// calls onLoadMore; the header/footer (default classes set by name) show until
// finishRefreshing()/finishLoadmore().
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private static String sHeaderClassName;
    private static String sFooterClassName;

    private final int mTouchSlop;
    private final float mTriggerDistance;
    private View mTarget;
    private View mHeader;
    private View mFooter;
    private RefreshListenerAdapter mListener;
    private float mDownY;
    /** See dragDirection(). */
    private int mDragDirection;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 60 * getResources().getDisplayMetrics().density;
    }

    public static void setDefaultHeader(String className) {
        sHeaderClassName = className;
    }

    public static void setDefaultFooter(String className) {
        sFooterClassName = className;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        mListener = listener;
    }

    public void finishRefreshing() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    /**
     * The footer is hidden at once here, without the closing animation the library plays.
     */
    public void finishLoadmore() {
        mLoadingMore = false;
        mFooter.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTarget = getChildAt(0);
        mHeader = addIndicator(sHeaderClassName, Gravity.TOP);
        mFooter = addIndicator(sFooterClassName, Gravity.BOTTOM);
    }

    private View addIndicator(String className, int gravity) {
        View view;
        try {
            view = (View) Class.forName(className).getConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new IllegalStateException(className, e);
        }
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity | Gravity.CENTER_HORIZONTAL));
        return view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragDirection = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mDragDirection = dragDirection(ev.getY() - mDownY);
        }
        return mDragDirection != 0;
    }

    /** Reached when the list lets a gesture through or this layout took it over. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || mLoadingMore) {
            return super.onTouchEvent(ev);
        }
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    mDragDirection = dragDirection(dy);
                }
                // the list follows the finger by half the drag, in the drag's direction only
                mTarget.setTranslationY(mDragDirection > 0 ? Math.max(dy, 0) / 2 : mDragDirection < 0 ? Math.min(dy, 0) / 2 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTarget.setTranslationY(0);
                boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // Unlike the library, whose header follows the finger during the pull, the header
                // here stays hidden until a release past 60 dp, and only the list moves while
                // dragging.
                if (released && mDragDirection > 0 && dy > mTriggerDistance) {
                    mRefreshing = true;
                    mHeader.setVisibility(VISIBLE);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else if (released && mDragDirection < 0 && -dy > mTriggerDistance) {
                    mLoadingMore = true;
                    mFooter.setVisibility(VISIBLE);
                    if (mListener != null) {
                        mListener.onLoadMore(this);
                    }
                }
                mDragDirection = 0;
                break;
        }
        return true;
    }

    /** 1: pulling down at the top of the list, -1: pulling up at its end, 0: neither (yet). */
    private int dragDirection(float dy) {
        if (dy > mTouchSlop && !mTarget.canScrollVertically(-1)) {
            return 1;
        }
        if (dy < -mTouchSlop && !mTarget.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }
}
