/*
 * Clips the children of a relative layout to a rectangle with 8dp rounded corners, rebuilt on each
 * draw from the current width and height.
 */
package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A relative layout whose children are clipped to rounded corners (8dp).
 */
public class RoundedRelativeLayout extends RelativeLayout {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public RoundedRelativeLayout(Context context) {
        super(context);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * dispatchDraw draws only the children, so the layout's own background is not clipped.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Converts 8dp to pixels: at a density of 2.0 the radius is 16px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        // Saving and restoring the canvas limits the clip to the children's drawing.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
