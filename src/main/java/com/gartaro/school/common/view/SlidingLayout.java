/*
 * Lets one child view be dragged vertically between an open top and a closed top with
 * ViewDragHelper. Touches reach the helper only when the optional TargetProvider accepts them or a
 * drag is already moving; on release the view settles to one end by fling speed or by which half
 * it stopped in, and OnSlidingListener gets onClose or onOpen. Both tops are given as distances
 * from the bottom and resolved at the next onSizeChanged. setDraggingView must be called before
 * the first layout or draw, and touches, open and close need the helper made after inflation.
 */
package com.gartaro.school.common.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.gartaro.school.common.utils.Debuger;

public class SlidingLayout extends RelativeLayout {
    private final String TAG = "slide--" + SlidingLayout.class.getSimpleName();

    private View mDraggingView;
    private ViewDragHelper mDragHelper;

    private Context mContext;
    private TargetProvider mTargetProvider;
    private OnSlidingListener mOnSlidingListener;
    /**
     * -1 means no pending value; a value set here is read once by onSizeChanged, which turns it
     * into mVerticalRange.
     */
    private int mVerticalOffset = -1;
    private int mTopPaddingOffset = -1;

    private static Handler mHandler = new Handler();

    private int mDraggingState = 0;
    private int mDraggingBorder;
    private int mTopPadding = 0;
    private int mVerticalRange;
    private boolean mIsClosed = false;
    /**
     * Set by the first close and not cleared anywhere in this class, so only that call hides and
     * re-shows the view.
     */
    private boolean mDraggingViewHidden = false;

    private float touchUpX;

    /**
     * 滑动关闭的临界值
     */
    private final double AUTO_OPEN_SPEED_LIMIT = 800.0;
    private boolean mSlidable = true;

    public SlidingLayout(Context context, AttributeSet attr) {
        super(context, attr);
        mContext = context;
    }

    public void setTargetProvider(TargetProvider provider) {
        mTargetProvider = provider;
    }

    /**
     * Closing only counts when smoothSlideViewTo reports that an animation is needed; if the view
     * already sits at mVerticalRange it returns false, and mIsClosed and the listener are left
     * unchanged.
     */
    public void close() {
        if (!mDraggingViewHidden) {
            Debuger.log(TAG, "sliding gone");
            mDraggingView.setVisibility(View.GONE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Debuger.log(TAG, "sliding visible");
                    mDraggingView.setVisibility(View.VISIBLE);
                }
            }, 250);
            mDraggingViewHidden = true;
        }
        if (!mIsClosed) {
            boolean b = mDragHelper.smoothSlideViewTo(mDraggingView, 0, mVerticalRange);
            if (b) {
                ViewCompat.postInvalidateOnAnimation(SlidingLayout.this);
                Debuger.log(TAG, "close:" + b);
                mIsClosed = true;
                if (mOnSlidingListener != null) {
                    mOnSlidingListener.onClose();
                }
            } else {
                Debuger.log(TAG, "close failed:" + b);
            }
        }
    }

    /**
     * Unlike close, the state flips and the listener runs even when no slide starts, as long as
     * mIsClosed was true.
     */
    public void open(int item) {
        if (mIsClosed) {
            Debuger.log(TAG, "wtf:" + mTopPadding);
            boolean b = mDragHelper.smoothSlideViewTo(mDraggingView, 0, mTopPadding);
            if (b) {
                ViewCompat.postInvalidateOnAnimation(SlidingLayout.this);
            }

            Debuger.log(TAG, "open:" + b);
            mIsClosed = false;
            if (mOnSlidingListener != null) {
                mOnSlidingListener.onOpen(item);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        // Every touch, open and close call uses mDragHelper without a null check; sensitivity 1f
        // leaves the touch slop unscaled.
        mDragHelper = ViewDragHelper.create(this, 1f, new DragHelperCallback());
        super.onFinishInflate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Offsets are distances from the bottom: with a height of 1000 and setVerticalOffset(200),
        // the closed top becomes 800; resetting to -1 keeps later size changes from recomputing
        // it.
        if (mVerticalOffset >= 0) {
            mVerticalRange = getHeight() - mVerticalOffset;
            mVerticalOffset = -1;
        }
        if (mTopPaddingOffset >= 0) {
            mTopPadding = getHeight() - mTopPaddingOffset;
            mTopPaddingOffset = -1;
        }
        Debuger.log(TAG, "those:" + mVerticalRange + "," + mTopPadding);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void onStartDragging() {

    }

    private void onStopDraggingToClosed() {

    }

    private boolean isTarget(MotionEvent event) {
        return mTargetProvider != null ? mTargetProvider.isTarget(event) : true;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        boolean b = isTarget(ev) && mDragHelper.shouldInterceptTouchEvent(ev);
        if (b) {
            Debuger.log(TAG, "onInterceptTouchEvent " + b);
        }
        return b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handeled = true;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Recorded before the helper processes the same event, so onViewReleased, which runs
            // inside processTouchEvent on ACTION_UP, reads this touch's x.
            touchUpX = event.getX();
        }
        if (!mSlidable) {
            handeled = super.onTouchEvent(event);
        } else if (isTarget(event) || isMoving()) {
            // isMoving lets a drag or settle keep receiving moves after the finger leaves the
            // target area; returning true keeps the gesture's later events coming here.
            mDragHelper.processTouchEvent(event);
        } else {
            handeled = super.onTouchEvent(event);
        }
        return handeled;
    }

    int mVdhXOffset = 0;
    int mVdhYOffset = 0;

    @Override
    public void computeScroll() {
        // One animation step per frame; true means the settle is still going, so another frame is
        // requested.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
        mVdhXOffset = mDraggingView.getLeft();
        mVdhYOffset = mDraggingView.getTop();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // super.onLayout puts the view back at its RelativeLayout position; shifting by the left
        // and top saved in computeScroll reapplies the dragged offset.
        mDraggingView.offsetLeftAndRight(mVdhXOffset);
        mDraggingView.offsetTopAndBottom(mVdhYOffset);
    }

    public boolean isMoving() {
        return mDraggingState == ViewDragHelper.STATE_DRAGGING || mDraggingState == ViewDragHelper.STATE_SETTLING;
    }

    public boolean isOpen() {
        return !mIsClosed;
    }

    public void setOnSlidingListener(OnSlidingListener l) {
        mOnSlidingListener = l;
    }

    public void setDraggingView(int resId) {
        mDraggingView = findViewById(resId);
    }

    public void setDraggingView(View view) {
        mDraggingView = view;
    }

    public void setVerticalOffset(int offset) {
        mVerticalOffset = offset;
    }

    public void setDragginHeight(int height) {
        mTopPaddingOffset = height;
    }

    public void setSlidable(boolean slidable) {
        mSlidable = slidable;
    }

    public class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public void onViewDragStateChanged(int state) {
            // Acts only on a real state change; when a drag or settle comes to rest at
            // mVerticalRange the layout is marked closed without calling the listener.
            if (state != mDraggingState) {
                if (mDraggingState == ViewDragHelper.STATE_DRAGGING || mDraggingState == ViewDragHelper.STATE_SETTLING) {
                    if (state == ViewDragHelper.STATE_IDLE) {
                        if (mDraggingBorder == 0) {
                            onStopDraggingToClosed();
                        } else if (mDraggingBorder == mVerticalRange) {
                            mIsClosed = true;
                        }
                    }
                }
                if (state == ViewDragHelper.STATE_DRAGGING) {
                    onStartDragging();
                }
                mDraggingState = state;
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mDraggingBorder = top;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return mVerticalRange;
        }

        @Override
        public boolean tryCaptureView(View view, int i) {
            boolean capture = view == mDraggingView;
            Debuger.log(TAG, "tryCaptureView:" + capture);
            return capture;
        }


        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Example with no top padding and a range of 800: a requested top of 900 becomes 800
            // and -50 becomes 0.
            final int topBound = getPaddingTop();
            final int bottomBound = mVerticalRange;
            return Math.min(Math.max(top, topBound), bottomBound);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            float rangeToCheck = mVerticalRange;
            // At either end the view is already in place, so no settle runs; the listener still
            // hears of a change, as after a settle below.
            if (mDraggingBorder == 0) {
                if (mIsClosed && mOnSlidingListener != null) {
                    // The cast applies to touchUpX before the integer division: on a width of
                    // 1080, x 700 gives 700 / 540 = 1 and x 300 gives 0, so the item is the half
                    // where the finger lifted.
                    mOnSlidingListener.onOpen((int) touchUpX / (getWidth() / 2));
                }
                mIsClosed = false;
            } else if (mDraggingBorder == rangeToCheck) {
                if (!mIsClosed && mOnSlidingListener != null) {
                    mOnSlidingListener.onClose();
                }
                mIsClosed = true;
            } else {
                boolean settleToClose = false;
                // Velocities are in pixels per second, positive downward: a fling faster than 800
                // down closes and faster than 800 up opens, whatever the position.
                if (yvel > AUTO_OPEN_SPEED_LIMIT) {
                    settleToClose = true;
                } else if (yvel < -AUTO_OPEN_SPEED_LIMIT) {
                    settleToClose = false;
                } else if (mDraggingBorder > rangeToCheck / 2.0f) {
                    settleToClose = true;
                } else if (mDraggingBorder < rangeToCheck / 2.0f) {
                    settleToClose = false;
                }
                Debuger.log(TAG, "wtf:" + mTopPadding);
                int settleDestY = settleToClose ? mVerticalRange : mTopPadding;
                if (mDragHelper.settleCapturedViewAt(0, settleDestY)) {
                    ViewCompat.postInvalidateOnAnimation(SlidingLayout.this);
                }
                Debuger.log(TAG, "release:" + settleToClose + "," + touchUpX);
                if (settleToClose) {
                    if (!mIsClosed) {
                        if (mOnSlidingListener != null) {
                            mOnSlidingListener.onClose();
                        }
                        mIsClosed = true;
                    }
                } else {
                    if (mIsClosed) {
                        if (mOnSlidingListener != null) {
                            int item = (int) touchUpX / (getWidth() / 2);
                            mOnSlidingListener.onOpen(item);
                        }
                        mIsClosed = false;
                    }
                }
            }
        }
    }

    /**
     * item is the value given to open(int), or after a drag the half of the width where the finger
     * lifted, 0 for the left.
     */
    public interface OnSlidingListener {
        /**
         * callback of when sliding closes
         */
        void onClose();

        /**
         * callback of when sliding opens
         */
        void onOpen(int item);
    }
}
