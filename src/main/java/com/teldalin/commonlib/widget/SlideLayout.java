/*
 * Lets the user close an Activity by swiping right. bind moves the window's content into this
 * layout. onInterceptTouchEvent claims rightward swipes, onTouchEvent drags the content, and on
 * release the Scroller animates it back or nearly off screen. computeScroll then runs the
 * animation and finishes the Activity when a dismiss ends. mAllX comes from onLayout, so it stays
 * 0 until the first layout.
 */
package com.teldalin.commonlib.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

public class SlideLayout extends FrameLayout {
    private final Scroller mScroller;
    private final Activity mActivity;
    private ViewGroup mDecorView;
    private View mSlideView;

    private final int mTouchSlop;
    /**
     * Fraction of the width the drag must reach on release to dismiss; at width 1000 that is 250
     * px.
     */
    private final float mSlideRate = 0.25f;

    private float mStartTouchX;
    private float mLastX;
    private float mStartTouchY;

    private boolean isUp;
    private float mAllX;
    private boolean shouldFinish;

    private float mMoveX;
    private float mMoveY;

    public SlideLayout(Context context) {
        super(context);
        if (!(context instanceof Activity)) {
            throw new RuntimeException("context must be a activity");
        }
        mActivity = (Activity) context;
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The window backdrop is tinted so it shows behind the content as the content slides away.
        mActivity.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#59000000"));
    }


    /**
     * Moves the decor view's first child into this layout and puts this layout in its place. Call
     * it once, after the content view is set.
     */
    public void bind() {
        mDecorView = (ViewGroup) mActivity.getWindow().getDecorView();
        mSlideView = mDecorView.getChildAt(0);
        mDecorView.removeView(mSlideView);
        addView(mSlideView);
        setBackgroundColor(Color.TRANSPARENT);
        mDecorView.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartTouchX = ev.getX();
                mStartTouchY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                mMoveX = ev.getX();
                // This seeds mLastX so the first drag step in onTouchEvent is measured from the
                // point where the swipe was claimed.
                mLastX = mMoveX;
                mMoveY = ev.getY();
                float deltaX = mMoveX - mStartTouchX;
                float deltaY = mMoveY - mStartTouchY;
                // intercept only a mainly horizontal swipe to the right beyond the touch slop
                return Math.abs(deltaX) > Math.abs(deltaY) && deltaX > 0 && deltaX > mTouchSlop;
            case MotionEvent.ACTION_UP:
                return false;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A new touch stops any running snap or dismiss animation, so the finger takes over from
        // the current position.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartTouchX = event.getX();
                mStartTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveX = event.getX();
                mMoveY = event.getY();
                int delta = (int) (mMoveX - mLastX);
                // scrollX is negative while the content is shifted right. The new offset is
                // clamped to between -width and 0: at width 1000, scrollX -990 plus a 20 px move
                // gives -1010, which is clamped to -1000.
                if (getScrollX() + (-delta) > 0) {
                    scrollTo(0, 0);

                } else if (getScrollX() + (-delta) < -mAllX) {
                    scrollTo((int) -mAllX, 0);

                } else {
                    scrollBy(-delta, 0);
                }
                break;

            case MotionEvent.ACTION_UP:
                isUp = true;
                // Short drags snap back to 0 over 300 ms.
                if (Math.abs(getScrollX()) < mAllX * mSlideRate) {
                    mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 300);
                    invalidate();

                } else {
                    shouldFinish = true;
                    // Otherwise the animation stops 150 px short of a full slide. At width 1000
                    // and scrollX -400, dx is -(1000-400-150) = -450, so it ends at -850.
                    mScroller.startScroll(getScrollX(), 0, -((int) (mAllX + getScrollX() - 150)), 0, 300);
                    invalidate();
                }
                break;
        }
        mLastX = event.getX();
        return true;
    }

    @Override
    public void computeScroll() {
        // Only scroller animations started on release are applied; during a drag, scrolling comes
        // from scrollTo and scrollBy.
        if (!isUp) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        } else {
            if (shouldFinish) {
                // Runs once the dismiss animation has finished.
                mActivity.finish();
            } else {
                isUp = false;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mAllX = getWidth();
    }
}
