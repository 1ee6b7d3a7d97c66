/*
 * Clips the view's drawing to a rectangle with rounded corners covering the whole view, then draws
 * the image inside it. The radius is 8dp, converted to pixels on each draw.
 */
package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view whose corners are rounded (8dp).
 */
public class CornerRadiusImageView extends AppCompatImageView {

    /**
     * Both objects are reused across draws to avoid allocating per frame.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public CornerRadiusImageView(Context context) {
        super(context);
    }

    public CornerRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerRadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Converts 8dp to pixels. At density 2.0 the radius is 16 px; at 3.0 it is 24 px.
        float radius = 8 * getResources().getDisplayMetrics().density;
        // The rectangle is taken from the current size on every draw, so the clip follows any
        // resize.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
