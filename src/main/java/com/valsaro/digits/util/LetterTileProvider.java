package com.valsaro.digits.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Round avatars for people without a photo: the first letter of the name, white on a colour
 * chosen from the name (the same name always gets the same colour).
 */
public class LetterTileProvider {

    private static final int[] COLORS = {
            0xFFE20074, 0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF6D4C41, 0xFF5E35B1, 0xFF00897B, 0xFF757575
    };

    private static LetterTileProvider sInstance;

    private final int mTileSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();

    private LetterTileProvider(Context context) {
        mTileSize = (int) (48 * context.getResources().getDisplayMetrics().density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static synchronized LetterTileProvider getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LetterTileProvider(context.getApplicationContext());
        }
        return sInstance;
    }

    /** The tile of name ("#" when it has no letter or digit to show). */
    public synchronized Bitmap getCircularLetterTile(String name) {
        String letter = "#";
        if (!TextUtils.isEmpty(name)) {
            for (int i = 0; i < name.length(); i++) {
                if (Character.isLetterOrDigit(name.charAt(i))) {
                    letter = String.valueOf(name.charAt(i)).toUpperCase(Locale.getDefault());
                    break;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(mTileSize, mTileSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        mPaint.setColor(COLORS[Math.abs((name == null ? "" : name).hashCode()) % COLORS.length]);
        canvas.drawCircle(mTileSize / 2f, mTileSize / 2f, mTileSize / 2f, mPaint);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mTileSize / 2f);
        mPaint.getTextBounds(letter, 0, letter.length(), mBounds);
        canvas.drawText(letter, mTileSize / 2f, mTileSize / 2f + mBounds.height() / 2f, mPaint);
        return bitmap;
    }
}
