/*
 * The bar is painted in draw on top of the list, from whatever sections the adapter returns at
 * that moment. Touch handling takes two steps: onInterceptTouchEvent claims a press inside the
 * bar's strip so that onTouchEvent receives it, and each press or drag position then goes through
 * scrollToSection, which stores currentSection and scrolls. currentSection is shared by both
 * halves: draw uses it to pick the highlight colour, and onTouchEvent treats 0 or more as a drag
 * that began on the bar, resetting it to -1 on release.
 */
package com.norlerel.digits.digits3x.util

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.SectionIndexer
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A list with an index bar along its right edge: the sections of an adapter that is a
 * [SectionIndexer] (for contacts, their initials) are drawn top to bottom, and touching or dragging
 * on the bar scrolls the list to the touched section. The touched section can be highlighted in
 * its own colour.
 */
class IndexFastScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * Converts the dp defaults below to pixels; at density 2.0 the bar is 40 px wide and the text
     * 24 px.
     */
    private val density = context.resources.displayMetrics.density

    /**
     * These four sizes are in pixels, and assigning them does not call invalidate, so a change
     * shows at the next redraw.
     */
    var indexTextSize: Int = (12 * density).toInt()
    var indexBarCornerRadius: Int = (5 * density).toInt()
    var indexbarMargin: Int = (2 * density).toInt()
    var indexbarWidth: Int = (20 * density).toInt()

    private var previewPadding = (5 * density).toInt()
    private var barColor = Color.BLACK
    /**
     * Multiplies the alpha already in barColor, so 0.6 on opaque black gives (255 * 0.6).toInt() =
     * 153.
     */
    private var barAlpha = 0.6f
    private var textColor = Color.WHITE
    private var highlightColor = Color.WHITE
    private var highlightVisible = true
    /**
     * -1 means no touch on the bar; 0 or more is the touched section, used both for the highlight
     * and to keep a drag going.
     */
    private var currentSection = -1

    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val barRect = RectF()

    fun setIndexBarTransparentValue(value: Float) {
        barAlpha = value
        invalidate()
    }

    fun setPreviewPadding(padding: Int) {
        previewPadding = padding
        invalidate()
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    fun setIndexBarTextColor(color: String) {
        textColor = Color.parseColor(color)
        invalidate()
    }

    /** [color] is a colour resource. */
    fun setIndexBarColor(color: Int) {
        barColor = ContextCompat.getColor(context, color)
        invalidate()
    }

    fun setIndexbarHighLateTextColor(color: String) {
        highlightColor = Color.parseColor(color)
        invalidate()
    }

    fun setIndexBarHighLateTextVisibility(visible: Boolean) {
        highlightVisible = visible
        invalidate()
    }

    /**
     * Read afresh on each use. A null adapter, one that is not a SectionIndexer, or null sections
     * all give an empty array, which hides the bar and turns off its touch handling.
     */
    private val sections: Array<Any?>
        get() = (adapter as? SectionIndexer)?.sections ?: emptyArray()

    override fun draw(canvas: Canvas) {
        // The list is drawn first so that the bar lies over its rows.
        super.draw(canvas)
        val sections = sections
        if (sections.isEmpty()) return
        barRect.set(
            (width - indexbarMargin - indexbarWidth).toFloat(), indexbarMargin.toFloat(),
            (width - indexbarMargin).toFloat(), (height - indexbarMargin).toFloat()
        )
        barPaint.color = barColor
        barPaint.alpha = (Color.alpha(barColor) * barAlpha).toInt()
        canvas.drawRoundRect(barRect, indexBarCornerRadius.toFloat(), indexBarCornerRadius.toFloat(), barPaint)
        textPaint.textSize = indexTextSize.toFloat()
        textPaint.textAlign = Paint.Align.CENTER
        // Splits the bar's height, less padding at both ends, evenly: a 400 px bar with 10 px
        // padding and 4 sections gives 95 px each. The empty check above keeps the divisor above
        // zero.
        val sectionHeight = (barRect.height() - 2 * previewPadding) / sections.size
        sections.forEachIndexed { i, section ->
            textPaint.color = if (highlightVisible && i == currentSection) highlightColor else textColor
            // ascent is negative, so this baseline puts the middle of the text at the middle of
            // its slot.
            val y = barRect.top + previewPadding + sectionHeight * i + (sectionHeight - textPaint.descent() - textPaint.ascent()) / 2
            canvas.drawText(section.toString(), barRect.centerX(), y, textPaint)
        }
    }

    /**
     * A press in the bar is taken from the rows at once, so no row treats it as a tap or the start
     * of a scroll.
     */
    override fun onInterceptTouchEvent(e: MotionEvent): Boolean =
        (e.actionMasked == MotionEvent.ACTION_DOWN && inBar(e)) || super.onInterceptTouchEvent(e)

    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> if (inBar(e)) {
                scrollToSection(e.y)
                return true
            }
            // A move counts only after a press inside the bar has set currentSection, so a drag
            // that starts on the list and crosses the bar keeps scrolling the list.
            MotionEvent.ACTION_MOVE -> if (currentSection >= 0) {
                scrollToSection(e.y)
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (currentSection >= 0) {
                currentSection = -1
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(e)
    }

    /**
     * Only x is tested, so any height counts once the bar has sections, the margins included.
     */
    private fun inBar(e: MotionEvent) = sections.isNotEmpty() && e.x >= width - indexbarMargin - indexbarWidth

    private fun scrollToSection(y: Float) {
        val indexer = adapter as? SectionIndexer ?: return
        val count = sections.size
        // Maps y over the view height less margin and padding at both ends. With height 1000,
        // margin 4, padding 10 and 26 sections, y = 500 gives (486 / 972) * 26 = 13, and coerceIn
        // puts touches above or below the bar on the first or last section.
        val section = (((y - indexbarMargin - previewPadding) / (height - 2 * (indexbarMargin + previewPadding))) * count)
            .toInt().coerceIn(0, count - 1)
        currentSection = section
        val position = indexer.getPositionForSection(section)
        (layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(position, 0) ?: scrollToPosition(position)
        // Redraws so that the new section takes the highlight colour.
        invalidate()
    }
}
