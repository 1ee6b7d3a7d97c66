/*
 * Clips the view's drawing to the largest circle centred in it, then lets the normal image drawing
 * run inside that clip.
 */
package com.valsaro.digits.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view drawn inside a circle.
 */
public class CircularImageView extends AppCompatImageView {

    /**
     * Reused on each draw instead of allocating a new path per frame. reset clears the previous
     * circle first.
     */
    private final Path mPath = new Path();

    public CircularImageView(Context context) {
        super(context);
    }

    public CircularImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // The radius is half the shorter side. A 200x100 view gets a circle of radius 50 centred
        // at (100, 50), so a non-square view shows a circle and not an oval.
        mPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
