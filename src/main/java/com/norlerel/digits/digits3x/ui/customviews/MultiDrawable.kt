/*
 * Lays out up to four non-null bitmaps as a square collage and draws them, with an optional text
 * label for big groups. Each bounds change reruns init, which rebuilds the items list of cropped
 * bitmaps and their destination rectangles. draw only paints that list, so nothing appears until
 * the bounds have been set at least once. The shared paint carries the alpha and color filter for
 * the bitmaps, while the text uses the separate textPaint.
 */
package com.norlerel.digits.digits3x.ui.customviews

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.scaleCenterCrop
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.ReplaceWith

/**
 * Drawable that is used to show avatar/group cover made of multiple bitmaps.
 */
class MultiDrawable constructor(
        private val bitmaps: List<Bitmap?>,
        private var textPaint: Paint,
        private val isBigGroup: Boolean,
        private val plusText: String? = null,
        private val defaultSize: Int
) : Drawable() {

    /**
     * Used for every bitmap; setAlpha and setColorFilter change it, so they affect the photos but
     * not the plus text.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    companion object {

        const val TAG = "MultiImageView"
        const val MAXIMUM_SIZE = 4
    }

    /**
     * Rebuilt by init on each bounds change and read by draw; rectangles are in local coordinates
     * starting at 0,0.
     */
    private val items = mutableListOf<PhotoItem>()

    private fun init() {
        items.clear()

        // Falls back to defaultSize while the bounds are still empty; the layout is square, using
        // width for both axes.
        val width = if (bounds.width() > 0) bounds.width() else defaultSize
        val filteredBitmaps = bitmaps.filterNotNull()
        if (filteredBitmaps.isEmpty()) return
        // Quadrant edge: with width 100, sizeW is 50.
        var sizeW = width/2

        // One bitmap fills the square; two sit top-left and bottom-right; four fill every
        // quadrant; three or more than four fill top-left, top-right and bottom-left, and bitmaps
        // past the third are ignored.
        when (filteredBitmaps.size) {
            1 -> {
                val firstBitmap = filteredBitmaps.getOrNull(0)
                firstBitmap?.let { bitmap ->
                    val scaledBitmap = bitmap.scaleCenterCrop(width, width)
                    // A null crop result leaves this slot empty rather than shifting a later
                    // bitmap into it.
                    scaledBitmap?.let { items.add(PhotoItem(it, Rect(0, 0, width, width))) }
                }
            }
            2 -> {
                val firstBitmap = filteredBitmaps.getOrNull(0)
                firstBitmap?.let { bitmap ->
                    val scaledBitmap = bitmap.scaleCenterCrop(width, width)
                    scaledBitmap?.let { items.add(PhotoItem(it, Rect(0, 0, sizeW, sizeW))) }
                }
                val secondBitmap = filteredBitmaps.getOrNull(1)
                secondBitmap?.let { bitmap ->
                    val scaledBitmap = bitmap.scaleCenterCrop(width, width)
                    scaledBitmap?.let { items.add(PhotoItem(it, Rect(sizeW, sizeW, width, width))) }
                }
            }
            4 -> {
                addThreeBitmaps(filteredBitmaps, width,sizeW, sizeW)
                val fourthBitmap = filteredBitmaps.getOrNull(3)
                fourthBitmap?.let { bitmap ->
                    val scaledBitmap = bitmap.scaleCenterCrop(width, width)
                    scaledBitmap?.let { items.add(PhotoItem(it, Rect(sizeW, sizeW, width, width))) }
                }
            }
            else -> {
                //3 and >4
                addThreeBitmaps(filteredBitmaps, width, sizeW, sizeW)
            }
        }
    }

    /**
     * size is both the crop size and the far edge of each quadrant; with size 100 and sizeW and
     * sizeH 50, the third bitmap lands in Rect(0, 50, 50, 100).
     */
    private fun addThreeBitmaps(filteredBitmaps: List<Bitmap?>, size: Int, sizeW: Int, sizeH: Int) {
        val firstBitmap = filteredBitmaps.getOrNull(0)
        firstBitmap?.let { bitmap ->
            val scaledBitmap = bitmap.scaleCenterCrop(size, size)
            scaledBitmap?.let { items.add(PhotoItem(it, Rect(0, 0, sizeW, sizeH))) }
        }
        val secondBitmap = filteredBitmaps.getOrNull(1)
        secondBitmap?.let { bitmap ->
            val scaledBitmap = bitmap.scaleCenterCrop(size, size)
            scaledBitmap?.let { items.add(PhotoItem(it, Rect(sizeW, 0, size, sizeH))) }
        }
        val thirdBitmap = filteredBitmaps.getOrNull(2)
        thirdBitmap?.let { bitmap ->
            val scaledBitmap = bitmap.scaleCenterCrop(size, size)
            scaledBitmap?.let { items.add(PhotoItem(it, Rect(0, sizeH, sizeW, size))) }
        }
    }

    /**
     * Returns without drawing when plusText is empty; with 200x200 bounds the computed values are
     * 170 and 150.
     */
    private fun paint4Circle(canvas: Canvas) {
        plusText?.let {
            if (it.isEmpty()) return
            val x = bounds.width() * 0.85F
            val y = bounds.height() * 0.75F
            canvas.drawText(it, y, x, textPaint)
        }
    }

    override fun draw(canvas: Canvas) {
        // Iterates a copy of items; if the copy throws, the error is logged and nothing, not even
        // the plus text, is drawn.
        val itemsClone = try { ConcurrentLinkedQueue(items) } catch (ex: Exception) {
            AppLog.e(TAG, "draw", ex)
            null
        }
        if (itemsClone != null) {
            itemsClone.forEach {
                // bounds is the source rectangle, so only that part of the cropped bitmap is
                // scaled into the item's position.
                canvas.drawBitmap(it.bitmap, bounds, it.position, paint)
            }

            if (isBigGroup) {
                paint4Circle(canvas)
            }
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // Recomputes the layout for the new size; this is the only caller of init.
        init()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java", ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
    override fun getOpacity() = PixelFormat.TRANSLUCENT

    /**
     * Pairs a cropped bitmap with its destination rectangle inside the drawable.
     */
    data class PhotoItem(
            val bitmap: Bitmap,
            val position: Rect
    )
}
