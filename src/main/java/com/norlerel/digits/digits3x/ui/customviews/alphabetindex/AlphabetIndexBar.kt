/*
 * Draws a vertical strip of section labels from a SectionIndexer adapter and scrolls an
 * AlphabetIndexBarRecyclerView to the section picked by touch, hover or key press. Touch and hover
 * map a y coordinate to a section through sectionHeight, which only onDraw sets, so a draw must
 * come before input. Keys and the one-step methods go through scrollToSection instead.
 * currentSection is the shared state: input sets it, onDraw highlights it, drawPreview paints it
 * large, and delayed jobs in viewScope later reset it and redraw. Section names reach
 * accessibility services through a debounced flow that is collected only while attached.
 */
package com.norlerel.digits.digits3x.ui.customviews.alphabetindex

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.SectionIndexer

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.ui.dashboard.contacts_3x.setVisibilityGone
import com.norlerel.digits.digits3x.util.ViewUtils

import java.io.Closeable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * AlphabetIndexBar
 *
 * This class provides functionalities for showing the index bar for alphabet, as well as the preview of the selected
 * alphabet based on user input, such as touching the screen or pressing the hardware keyboard.
 *
 * It works with RecyclerView for scrolling as well as the SectionIndexer for the alphabet.
 *
 * Integration steps:
 *
 * - Add this class into the view hierarchy
 * - Call [setRecyclerView] with the list that should be scrolled
 * - Call [setAdapter] with an adapter that implements [SectionIndexer]:
 * getSections() returns the section texts that are shown in the index bar,
 * getPositionForSection(int) returns the list position to jump to,
 * getSectionForPosition(int) returns the section of a list position
 */
class AlphabetIndexBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : View(context, attrs, defStyleAttr, defStyleRes) {


    /**
     * Runs on the main thread without redispatch when already there. The SupervisorJob keeps one
     * failed child from cancelling the fade, reset and announcement jobs beside it.
     */
    private val viewScope = CloseableCoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Kept so each new preview draw can cancel the pending invalidate and restart the 300 ms
     * countdown.
     */
    private var previewFadeJob: Job? = null
    /**
     * Kept so each scrollToSection can cancel the earlier reset, letting rapid key presses extend
     * the highlight.
     */
    private var currentSectionResetJob: Job? = null


    /**
     * Has no replay or buffer, so an emit made while nothing collects (the view is detached) is
     * dropped, and an emit made while collecting waits until the collector takes it.
     */
    internal val announcementFlow = MutableSharedFlow<String>()

    /**
     * Index of the currently selected section, or -1 when none is selected
     */
    internal var currentSection: Int = -1
        private set

    /**
     * Labels from the adapter's getSections(), or null until setAdapter gets a SectionIndexer; the
     * index of each label is its section number.
     */
    private var mSections: Array<String>? = null
    /**
     * Recomputed on every onDraw and read by getSectionByPoint; it stays 0 until the first draw.
     */
    private var sectionHeight = 0.0f
    internal var recyclerView: AlphabetIndexBarRecyclerView? = null

    private var sectionIndexer: SectionIndexer? = null
    /**
     * Last section reached by touch or by the one-step methods, or the visible section on
     * accessibility focus; null until then. It is the starting point for scrollUpOneSection and
     * scrollDownOneSection.
     */
    private var selectedSection: Int? = null
    private val drawingRect: Rect = Rect()
    private val indexBarRect: RectF = RectF()
    private val indexBarPaint = Paint()
    private val indexBarStrokePaint = Paint()
    private val indexPaint = Paint()
    private val previewPaint = Paint()
    private val previewTextPaint = Paint()
    /**
     * Always null, so the paints use the default typeface and the highlight uses its bold style.
     */
    private val typeface: Typeface? = null
    private val accessibilityManager: AccessibilityManager
    private var previewCornerRadius = 0f
    /**
     * False after an ACTION_CANCEL until the next touch event, which stops drawPreview from
     * painting.
     */
    private var previewVisibility = true

    /*
        Define attributes which can be modified through xml file.
    */
    private var indexBarBackgroundColor = 0
    /**
     * Default opacity, overridden from XML; 0.6 becomes alpha 153 on the bar paints.
     */
    private var indexBarTransparentValue = 0.6f
    private var indexBarBackgroundAlpha = 0
    private var indexBarCornerRadius = 0
    private var indexBarStrokeVisibility = false
    private var indexBarStrokeColor = 0
    private var indexBarStrokeWidth = 0
    private var indexBarTextColor = 0
    private var indexTextSize = 0
    private var indexBarHighLightTextVisibility = false
    private var indexBarHighLightTextColor = 0
    private var previewPadding = 0
    private var previewTextSize = 0
    private var previewBackgroundColor = 0
    private var previewTextColor = 0
    private var previewBackgroundAlpha = 0

    /**
     * Only the whole-set onChanged callback is overridden, so item-range notifications leave
     * mSections as it is.
     */
    private val adapterDataObserver: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            updateSections()
        }
    }

    init {
        val density = context.resources.displayMetrics.density
        val scaledDensity = context.resources.displayMetrics.scaledDensity

        // For preview edge radius
        previewCornerRadius = 5 * density
        // Attributes are read by their position in the styleable array, so each index below must
        // match that array's declaration order.
        val a: TypedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.AlphabetIndexBar, defStyleAttr, defStyleRes
        )
        try {
            indexBarBackgroundColor = a.getColor(0, Color.BLACK)
            indexBarTransparentValue =
                a.getFloat(8, indexBarTransparentValue)
            // Example: 0.6 times 255 truncates to 153.
            indexBarBackgroundAlpha = convertTransparentValueToBackgroundAlpha(indexBarTransparentValue)
            // With density 2, both this default and the preview padding default come out as 10 px.
            indexBarCornerRadius = a.getDimensionPixelSize(
                1, previewCornerRadius.toInt()
            )
            indexBarStrokeVisibility = a.getBoolean(5, false)
            indexBarStrokeColor = a.getColor(4, Color.BLACK)
            indexBarStrokeWidth = a.getDimensionPixelSize(6, 2)
            indexBarTextColor = a.getColor(7, Color.WHITE)
            // Example: scaledDensity 3 gives a 36 px default.
            indexTextSize = a.getDimensionPixelSize(9,
                (12 * scaledDensity).toInt())
            indexBarHighLightTextVisibility =
                a.getBoolean(2, false)
            indexBarHighLightTextColor =
                a.getColor(3, Color.WHITE)
            previewPadding = a.getDimensionPixelOffset(11,
                previewCornerRadius.toInt())
            previewTextSize = a.getDimensionPixelSize(13,
                (50 * density).toInt())
            previewBackgroundColor =
                a.getColor(10, Color.BLACK)
            previewTextColor = a.getColor(12, Color.WHITE)
            previewBackgroundAlpha = convertTransparentValueToBackgroundAlpha(a.getFloat(
                14, 0.4f))
        } finally {
            // Recycled in finally so the TypedArray is returned even when a lookup throws.
            a.recycle()
        }

        accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                /*  Announce section changes for accessibility, skipping repeated
                *   and rapidly following announcements
                */
                @OptIn(FlowPreview::class)
                viewScope.launch {
                    // distinctUntilChanged drops a repeat of the last name, and debounce(250) only
                    // passes a name after 250 ms without a newer one, so dragging across many
                    // sections announces only where it stops.
                    announcementFlow.distinctUntilChanged().debounce(250).collect {
                        @Suppress("DEPRECATION")
                        announceForAccessibility(it)
                    }
                }
            }

            // Each attach launches a new collector, so cancelling here also keeps collectors from
            // piling up over repeated attach and detach cycles.
            override fun onViewDetachedFromWindow(v: View) {
                // Cancelling the children stops the collector and any pending fade or reset job,
                // while the scope stays usable for the next attach.
                viewScope.coroutineContext.cancelChildren()
            }
        })

        indexBarPaint.let {
            it.color = indexBarBackgroundColor
            // Set after color, so this alpha replaces whatever alpha the XML color had; the stroke
            // paint does the same with the same value.
            it.alpha = indexBarBackgroundAlpha
            it.isAntiAlias = true
        }
        indexBarStrokePaint.let {
            it.style = Paint.Style.STROKE
            it.color = indexBarStrokeColor
            it.alpha = indexBarBackgroundAlpha
            it.isAntiAlias = true
            it.strokeWidth = indexBarStrokeWidth.toFloat()
        }
        indexPaint.let {
            it.color = indexBarTextColor
            it.isAntiAlias = true
            it.textSize = indexTextSize.toFloat()
            it.typeface = this.typeface
        }
        previewPaint.let {
            it.color = previewBackgroundColor
            it.alpha = previewBackgroundAlpha
            it.isAntiAlias = true
            // Adds a soft shadow around the preview background; the shadow needs anti-aliased
            // drawing.
            it.setShadowLayer(3f, 0f, 0f, Color.valueOf(1073741824).toArgb())
        }
        previewTextPaint.let {
            it.color = previewTextColor
            it.isAntiAlias = true
            it.textSize = previewTextSize.toFloat()
            it.typeface = this.typeface
        }
    }

    fun setRecyclerView(alphabetIndexBarRecyclerView: AlphabetIndexBarRecyclerView) {
        this.recyclerView = alphabetIndexBarRecyclerView
    }

    fun setIndexBarVisibility(shown: Boolean) {
        setVisibilityGone(!shown)
    }

    /**
     * Adapters that don't implement SectionIndexer are ignored, leaving any earlier indexer and
     * sections in place. getSections() must return a non-null String array, or the cast throws.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        adapter.let {
            if (it is SectionIndexer) {
                it.registerAdapterDataObserver(adapterDataObserver)
                sectionIndexer = it
                mSections = sectionIndexer?.sections as Array<String>
            }
        }
    }

    /**
     * Needs a SectionIndexer set through setAdapter first, because casting a null result to
     * Array<String> throws.
     */
    fun updateSections() {
        mSections = sectionIndexer?.sections as Array<String>
    }

    // Draw the whole view: background, outline stroke and section texts
    override fun onDraw(canvas: Canvas) {
        if (visibility == VISIBLE) {

            // Get the main structure
            getDrawingRect(drawingRect)
            // The rounded background fills the whole view, so the bar's shape follows its layout
            // size.
            indexBarRect.set(drawingRect)
            canvas.drawRoundRect(indexBarRect, indexBarCornerRadius.toFloat(), indexBarCornerRadius.toFloat(),
                indexBarPaint)

            // Draw the outline stroke
            if (indexBarStrokeVisibility) {
                canvas.drawRoundRect(indexBarRect, indexBarCornerRadius.toFloat(), indexBarCornerRadius.toFloat(),
                    indexBarStrokePaint)
            }

            // Draw the section texts, highlighting the current section if enabled
            if (mSections?.isNotEmpty() == true) {
                // Example: a 600 px bar with 26 sections gives 600 / 26 - 6, about 17.1 px per
                // row.
                sectionHeight = indexBarRect.height() / mSections!!.size - 6
                // Spare vertical room in a row after the text height; half of it is put above the
                // text to center it.
                val indexPaintHeight = sectionHeight - (indexPaint.descent() - indexPaint.ascent())
                // When highlighting is on, the shared indexPaint is reset for every label, so the
                // bold highlight does not carry over to the labels after it.
                for (i in mSections!!.indices) {
                    if (indexBarHighLightTextVisibility) {
                        if (currentSection > -1 && i == currentSection) {
                            indexPaint.let {
                                it.typeface = Typeface.create(this.typeface, Typeface.BOLD)
                                it.textSize = indexTextSize.toFloat()
                                it.color = indexBarHighLightTextColor
                            }
                        } else {
                            indexPaint.let {
                                it.typeface = this.typeface
                                it.textSize = indexTextSize.toFloat()
                                it.color = indexBarTextColor
                            }
                        }

                        // Centers the label horizontally across the view width.
                        val xPos: Float =
                            (width - indexPaint.measureText(mSections!![i])) / 2
                        // Subtracting the negative ascent moves the baseline down, so the top of
                        // the text sits at the row top plus half the spare space.
                        canvas.drawText(mSections!![i], indexBarRect.left + xPos,
                            indexBarRect.top + paddingTop + sectionHeight * i + indexPaintHeight / 2 - indexPaint.ascent(),
                            indexPaint)
                    } else {
                        val xPos: Float =
                            (width - indexPaint.measureText(mSections!![i])) / 2
                        canvas.drawText(mSections!![i], indexBarRect.left + xPos,
                            indexBarRect.top + paddingTop + sectionHeight * i + indexPaintHeight / 2 - indexPaint.ascent(),
                            indexPaint)
                    }
                }
            }
        }
    }

    // Draws the preview of the current section centered over the recycler view

    fun drawPreview(canvas: Canvas) {
        // The preview only appears while currentSection is a real index, so after ACTION_UP or the
        // reset timeout it stops being painted on the next redraw.
        if (visibility == VISIBLE && mSections?.isNotEmpty() == true && previewVisibility) {
            if (currentSection >= 0 && mSections!![currentSection] != "") {
                // Example: a padding of 10 px, a text height of 60 px and a text width of 30 px
                // give a square of max(80, 50) = 80 px.
                val previewTextWidth =
                    previewTextPaint.measureText(mSections!![currentSection])
                // Draw preview background
                val previewSize: Float = (previewPadding * 2 + previewTextPaint.descent() - previewTextPaint.ascent())
                    .coerceAtLeast(previewPadding * 2 + previewTextWidth)
                // Centered on the recycler view's size measured from the canvas origin; with no
                // recycler view both sizes are 0.
                val drawingRectPreview = RectF((recyclerViewWidth - previewSize) / 2,
                    (recyclerViewHeight - previewSize) / 2,
                    (recyclerViewWidth - previewSize) / 2 + previewSize,
                    (recyclerViewHeight - previewSize) / 2 + previewSize)
                canvas.drawRoundRect(drawingRectPreview, previewCornerRadius, previewCornerRadius, previewPaint)
                canvas.drawText(
                    mSections!![currentSection],
                    drawingRectPreview.left + (previewSize - previewTextWidth) / 2 - 1,
                    drawingRectPreview.top + (previewSize
                            - (previewTextPaint.descent() - previewTextPaint.ascent())) / 2 - previewTextPaint.ascent(),
                    previewTextPaint)
                // Each draw restarts the countdown, so the preview stays up while input keeps
                // redrawing and the list is redrawn once input stops.
                setPreviewFadeTimeout(PREVIEW_FADEOUT_TIME)
            }
        }
    }

    private val recyclerViewWidth: Float
        get() = recyclerView?.width?.toFloat() ?: 0.0f
    private val recyclerViewHeight: Float
        get() = recyclerView?.height?.toFloat() ?: 0.0f

    /**
     * Cancels the earlier job first, so only the last draw's timer fires.
     */
    private fun setPreviewFadeTimeout(fadeout: Long) {
        previewFadeJob?.cancel()
        previewFadeJob = viewScope.launch {
            delay(fadeout)
            // Only invalidates; the preview disappears only if currentSection or previewVisibility
            // has changed by then.
            recyclerView?.invalidate()
        }
    }

    // When the index bar is touched, scroll the list to the touched section
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        AppLog.d(TAG, "onTouchEvent() ev=" + MotionEvent.actionToString(motionEvent.action))
        //  Hide preview view if ACTION_CANCEL is detected
        previewVisibility = (motionEvent.action != MotionEvent.ACTION_CANCEL)
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Uses sectionHeight from the last onDraw.
                currentSection = getSectionByPoint(motionEvent.y)
                // Remembered so the one-step methods continue from the touched section.
                selectedSection = currentSection
                scrollToPosition()
                if (isAccessibilityFocused) {
                    viewScope.launch {
                        announcementFlow.emit(getHeaderText(currentSection))
                    }
                }
            }
            // Clears the highlight; the list keeps its scroll position.
            MotionEvent.ACTION_UP -> currentSection = -1
        }
        // Consumes every event, including ones ignored above, so the view keeps receiving the rest
        // of the gesture.
        return true
    }

    /**
     * Handles section navigation with a hardware keyboard
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        AppLog.d(TAG, "onKeyUp() keyCode=$keyCode, event=$event")
        when (keyCode) {
            KeyEvent.KEYCODE_COMMA, KeyEvent.KEYCODE_NUMPAD_9, KeyEvent.KEYCODE_LEFT_BRACKET,
            KeyEvent.KEYCODE_NUMPAD_LEFT_PAREN
            -> {
                // Steps relative to the first fully visible item, not selectedSection; 0 is the
                // floor.
                scrollToSection((getCurrentVisibleSection() - 1).coerceAtLeast(0))
                return true
            }
            KeyEvent.KEYCODE_PERIOD, KeyEvent.KEYCODE_RIGHT_BRACKET, KeyEvent.KEYCODE_NUMPAD_0,
            KeyEvent.KEYCODE_NUMPAD_RIGHT_PAREN -> {
                scrollToSection((getCurrentVisibleSection() + 1).coerceAtLeast(0))
                return true
            }
            KeyEvent.KEYCODE_POUND -> {
                // Jumps to section 0; the letter keys below start at section 1.
                scrollToSection(0)
                return true
            }
            in KeyEvent.KEYCODE_A..KeyEvent.KEYCODE_Z -> {
                // KEYCODE_A = 29, the first alphabetical key
                scrollToSection(keyCode - KeyEvent.KEYCODE_A + 1)
                return true
            }
            else -> {
                AppLog.d(TAG, "onKeyUp() keyCode=$keyCode, event=$event")
                return super.onKeyUp(keyCode, event)
            }
        }
    }

    /**
     * Only clears the index and does not invalidate, so the highlight or preview goes away on the
     * next redraw.
     */
    private fun setCurrentPositionResetTimeout(timeout: Long) {
        currentSectionResetJob?.cancel()
        currentSectionResetJob = viewScope.launch {
            delay(timeout)
            currentSection = -1
        }
    }

    /**
     * Get position on touched alphabet-index-bar area
     */
    private fun getSectionByPoint(y: Float): Int {
        // A null or empty section list maps every point to 0.
        if (mSections == null) {
            return 0
        }
        // Example: y = 100 with no top padding and sectionHeight 17.1 gives 5.8, truncated to
        // section 5.
        return if (mSections!!.isNotEmpty()) {
            /*
                y is mapped to a section index,
                if y exceeds the range of sections, coerceIn will return either lowerbound or upperbound
            */
            ((y - paddingTop) / sectionHeight)
                .toInt()
                .coerceIn(0, mSections!!.size - 1)
        } else 0
    }

    /**
     * Scrolls the list to the first item of the current section.
     */
    private fun scrollToPosition() {
        // Exceptions from the indexer or layout manager are logged and swallowed, so a bad section
        // leaves the list where it was.
        try {
            if (sectionIndexer != null) {
                val section = currentSection
                val position = sectionIndexer!!.getPositionForSection(section)
                val layoutManager = recyclerView?.layoutManager
                // A LinearLayoutManager puts the section's first item at the top edge; other
                // layout managers only make it visible.
                if (layoutManager is LinearLayoutManager) {
                    layoutManager.scrollToPositionWithOffset(position, 0)
                } else {
                    layoutManager?.scrollToPosition(position)
                }
                recyclerView?.invalidate()
            }
        } catch (ex: Exception) {
            Log.e(TAG, "scrollToPosition() Data size returns null", ex)
        }
    }

    private fun getCurrentVisibleSection(): Int {
        // Section of the first completely visible list item
        var section = 0
        // Falls back to position 0 when no recycler view is set.
        val visibleItemPosition = recyclerView?.let {
            ViewUtils.getFirstCompletelyVisibleItemPosition(it)
        } ?: 0

        if (sectionIndexer != null) {
            section = sectionIndexer?.getSectionForPosition(visibleItemPosition) ?: 0
        }
        AppLog.d(TAG, "getCurrentVisibleSection() visibleItemPosition=$visibleItemPosition, section=$section")
        return section
    }

    /**
     * Scrolls the list to the first item of the given section and announces it when accessibility focused.
     */
    private fun scrollToSection(newSection: Int) {
        AppLog.d(TAG, "scrollToSection() newSection=$newSection")
        try {
            // The highlighted and announced section is the section scrolled to, at most the last
            // one (a letter key or a step past the end gives a higher index).
            currentSection = newSection.coerceAtMost((mSections?.size ?: 0) - 1)
            val newPosition = sectionIndexer?.getPositionForSection(newSection) ?: 0
            AppLog.d(TAG, "scrollToSection() currentSection=$currentSection, newSection=$newSection, newPosition=$newPosition")
            val layoutManager = recyclerView?.layoutManager
            if (layoutManager is LinearLayoutManager) {
                AppLog.d(TAG, "scrollToSection() calling scrollToPositionWithOffset, currentSection=$currentSection")
                layoutManager.scrollToPositionWithOffset(newPosition, 0)
            } else {
                layoutManager?.scrollToPosition(newPosition)
            }
            AppLog.d(TAG, "scrollToSection() isAccessibilityFocused=${isAccessibilityFocused}, currentSection=$currentSection")
            if (isAccessibilityFocused) {
                viewScope.launch {
                    AppLog.d(TAG, "scrollToSection() announcementFlow.emit, currentSection=$currentSection")
                    announcementFlow.emit(getHeaderText(currentSection))
                }
            }
            recyclerView?.invalidate()
            // Clears the highlight 300 ms after the last key-driven scroll.
            setCurrentPositionResetTimeout(PREVIEW_FADEOUT_TIME)
        } catch (ex: Exception) {
            AppLog.e(TAG, "scrollToSection()", ex)
        }
    }

    fun scrollUpOneSection() {
        AppLog.d(TAG, "scrollUpOneSection()")
        // Prefers selectedSection, so repeated calls keep stepping even before the list has
        // settled. Example: selectedSection 3 goes to 2, and 0 stays at 0.
        val newSection: Int = ((selectedSection ?: getCurrentVisibleSection()) - 1).coerceAtLeast(0)
        selectedSection = newSection
        scrollToSection(newSection)
    }

    fun scrollDownOneSection() {
        AppLog.d(TAG, "scrollDownOneSection()")
        // Does nothing until sections are known, because the upper bound depends on their count.
        mSections?.let {
            // The last index is the ceiling, so stepping past the end repeats the last section.
            val newSection: Int = ((selectedSection ?: getCurrentVisibleSection()) + 1).coerceAtMost(it.size - 1)
            selectedSection = newSection
            scrollToSection(newSection)
        }
    }

    private fun getCurrentHeaderText(): String {
        // This falls back to "#" when there is no section at the visible index.
        return mSections?.getOrNull(getCurrentVisibleSection()) ?: "#"
    }

    /**
     * Out-of-range indices are clamped, so -1 announces the first section and any index past the
     * end announces the last.
     */
    private fun getHeaderText(indexPosition: Int): String {
        return mSections?.let {
            when {
                indexPosition < 0 -> {
                    it[0]
                }
                indexPosition >= it.size -> {
                    it[it.size - 1]
                }
                else -> {
                    it[indexPosition]
                }
            }
        } ?: "#"
    }


    override fun onHoverEvent(event: MotionEvent): Boolean {
        AppLog.d(TAG, "onHoverEvent() event=$event")
        // Only under touch exploration with at most two pointers; otherwise hover is handled by
        // the default handling.
        if (accessibilityManager.isTouchExplorationEnabled && event.pointerCount <= 2) {
            when (event.action) {
                MotionEvent.ACTION_HOVER_ENTER -> {
                    // A hover enter and exit pair is sent when the view is not yet accessibility
                    // focused.
                    if (!isAccessibilityFocused) {
                        sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_HOVER_ENTER)
                        sendAccessibilityEvent(
                            AccessibilityEvent.TYPE_VIEW_HOVER_EXIT)
                    }
                    // enter the same state as if ACTION_DOWN has occurred
                    event.action = MotionEvent.ACTION_DOWN
                }
                MotionEvent.ACTION_HOVER_MOVE ->
                    // enter the same state as if ACTION_MOVE has occurred
                    event.action = MotionEvent.ACTION_MOVE
                MotionEvent.ACTION_HOVER_EXIT ->
                    // enter the same state as if ACTION_UP has occurred
                    event.action = MotionEvent.ACTION_UP
            }
            // handle the translated hover event as a touch event
            return onTouchEvent(event)
        }
        // otherwise fall back to the default hover handling
        return super.onHoverEvent(event)
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(info)
        info.isCheckable = false
        info.isClickable = false
        info.isLongClickable = false
        // The spoken description adds the role, the hint and the section of the list's first fully
        // visible item to the existing description.
        val role = context.getString(R.string.alphabet_index_bar_role)
        val hint = context.getString(R.string.alphabet_index_bar_hint)
        val header = getCurrentHeaderText()
        val selected = context.getString(R.string.selected)
        info.contentDescription = "${info.contentDescription}. $role. $hint. $header $selected"
    }

    /**
     * On accessibility focus, the one-step methods start from what the list currently shows
     * instead of an older selection.
     */
    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent?) {
        super.onInitializeAccessibilityEvent(event)
        when(event?.eventType) {
            AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED -> {
                // Replaces any earlier touch or one-step selection.
                selectedSection = getCurrentVisibleSection()
            }
        }
    }


    private fun convertTransparentValueToBackgroundAlpha(value: Float): Int {
        // Truncates, so 0.4 gives 102 and 1.0 gives 255.
        return (255 * value).toInt()
    }



    /**
     * Unlike the cancelChildren on detach, close cancels the whole context, after which any launch
     * in this scope is cancelled at once.
     */
    internal class CloseableCoroutineScope(override val coroutineContext: CoroutineContext) : Closeable,
        CoroutineScope {
        override fun close() {
            coroutineContext.cancel()
        }
    }

    companion object {
        private const val TAG = "AlphabetIndexBar"
        /**
         * Used both for the preview redraw delay and for the current-section reset delay.
         */
        private const val PREVIEW_FADEOUT_TIME = 300L

    }
}
