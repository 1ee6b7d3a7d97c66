/*
 * Shows an indeterminate progress indicator made of three coloured 12dp squares in a row. While
 * the animation runs, a runnable posted to a main-looper Handler starts the enlarge-and-fade
 * animation on one square every 400 ms, cycling through the squares. Start and stop are
 * idempotent, and detaching the view stops the loop.
 */
package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.valsaro.digits.R;

/**
 * An indeterminate progress bar: three squares that grow and fade one after another, 400 ms
 * apart, while the animation runs.
 */
public class HorizontalProgressBar extends LinearLayout {

    private static final long STEP_MILLIS = 400L;

    /**
     * The three squares are filled in init, and mStep animates them in index order.
     */
    private final View[] mSquares = new View[3];
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;
    /**
     * Index of the next square to animate. It cycles 0, 1, 2, 0, and so on.
     */
    private int mNext;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            // A step that was already queued when stop ran exits here without reposting, which
            // ends the loop.
            if (!mRunning) {
                return;
            }
            mSquares[mNext].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.enlarge_with_fade));
            // Wraps to 0 after the last square, so each square animates once every 3 × 400 = 1200
            // ms.
            mNext = (mNext + 1) % mSquares.length;
            // The runnable reschedules itself. It is the only thing keeping the loop going.
            mHandler.postDelayed(this, STEP_MILLIS);
        }
    };

    public HorizontalProgressBar(Context context) {
        super(context);
        init(context);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 12dp in pixels. The margins of half that size on each side leave a 12dp gap between
        // neighbouring squares.
        int size = (int) (12 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < mSquares.length; i++) {
            View square = new View(context);
            square.setBackgroundColor(Color.rgb(226, 0, 116));
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(square, params);
            mSquares[i] = square;
        }
    }

    public void startProgressBarAnimation() {
        // Without this guard, a second start would post a second chain of steps and double the
        // rate.
        if (!mRunning) {
            mRunning = true;
            // Every start begins with the first square.
            mNext = 0;
            mHandler.post(mStep);
        }
    }

    public void stopProgressBarAnimation() {
        mRunning = false;
        // Removes the queued step and clears animations in progress, so the squares stop at once.
        mHandler.removeCallbacks(mStep);
        for (View square : mSquares) {
            square.clearAnimation();
        }
    }

    public boolean isProgressBarAnimationRunning() {
        return mRunning;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop on detach, so the handler does not keep posting for a view that is off
        // screen.
        stopProgressBarAnimation();
        super.onDetachedFromWindow();
    }
}
