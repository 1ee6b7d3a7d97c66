/*
 * Shows one or several participant avatars as a single drawable, optionally clipped to a circle or
 * rounded rectangle. load cancels any earlier job and launches a coroutine on a lifecycle scope.
 * That coroutine either fetches a default drawable resource or collects one bitmap per participant
 * from getImages, which tries the URL download, then a text avatar, then the default resource. The
 * results replace the shared bitmaps list, and refresh wraps a copy of it into a MultiDrawable
 * together with paint, isBigGroup, plusText and defaultSize. onDraw clips the canvas to shape
 * before the image view draws.
 */
package com.norlerel.digits.digits3x.ui.customviews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.bumptech.glide.Glide
import com.norlerel.digits.coresdk.logging.Logger
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.logging.AppLog
import com.norlerel.digits.digits3x.util.Utils
import com.norlerel.digits.digits3x.util.unWrapActivity
import com.valsaro.kahuna.logging.util.LoggingMaskUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class MultiImageView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) :
    AppCompatImageView(context, attr) {
    /**
     * The hash code makes log lines from different instances of this view distinguishable.
     */
    private val tag = "MultiImageView " + this.hashCode()
    private var isBigGroup = false
    private var plusText: String? = null

    /**
     * Invalidating makes the next onDraw apply the new clip; load changes this only in the
     * participant branch.
     */
    var shape: Shape =
        Shape.NONE
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Corner radius in pixels, used for both x and y radii of the RECTANGLE clip.
     */
    private val rectCorners = 100
    private var multiDrawable: Drawable? = null
    private val bitmaps = mutableListOf<Bitmap>()
    private val path = Path()
    private val rect = RectF()
    private val defaultSize =
        context.resources.getDimensionPixelSize(R.dimen.message_contact_img_size)
    private val paint: Paint
    private var job: Job? = null

    /**
     * Clearing first means the view shows exactly this one bitmap.
     */
    fun addImage(bitmap: Bitmap) {
        clear()
        bitmaps.add(bitmap)
        refresh()
    }

    private fun addImages(bitmapList: List<Bitmap>) {
        clear()
        bitmaps.addAll(bitmapList)
        refresh()
    }

    private fun getBitmapWithText(text: String): Bitmap {
        return getTextAvatar(context, text, calculateSize())
    }

    /**
     * Only empties the list; the drawable already set keeps showing until refresh runs.
     */
    fun clear() {
        bitmaps.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refresh()
    }

    private fun refresh() {
        // toList hands the drawable its own copy, so later clear or add calls do not change what
        // it draws.
        multiDrawable = MultiDrawable(bitmaps.toList(), paint, isBigGroup, plusText, defaultSize)
        setImageDrawable(multiDrawable)
    }

    override fun onDraw(canvas: Canvas?) {
        // The clip must be set before super.onDraw so the image is painted inside it.
        canvas ?: return
        drawable ?: return
        setShape(canvas)
        super.onDraw(canvas)
    }

    private fun setShape(canvas: Canvas) {
        if (shape == Shape.NONE) return
        path.reset()
        // Index-operator form of rect.set(0, 0, width, height).
        rect[0f, 0f, width.toFloat()] = height.toFloat()
        if (shape == Shape.RECTANGLE) {
            path.addRoundRect(
                rect,
                rectCorners.toFloat(),
                rectCorners.toFloat(),
                Path.Direction.CW
            )
        } else {
            path.addOval(rect, Path.Direction.CW)
        }
        canvas.clipPath(path)
    }

    fun load(
        url: String?,
        participants: List<MultiImageViewParticipant>?,
        defaultImg: Int?,
        isSelected: Boolean
    ) {
        job?.cancel()
        // Uses the view tree's lifecycle owner, else the one from unWrapActivity; if neither
        // exists, no job starts and nothing is loaded.
        job = (findViewTreeLifecycleOwner()?.lifecycleScope ?: unWrapActivity()?.lifecycleScope)?.launch {
            // Participants take precedence over url; a non-empty url becomes one participant, and
            // an empty url gives null.
            var mutableParticipants = participants ?: url?.let {
                if (it.isNotEmpty()) listOf(MultiImageViewParticipant(url = url)) else null
            }
            if(isSelected) {
                contentDescription = context.getString(R.string.selected)
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            }else {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            }

            // && binds tighter than ||, so this reads (no participants and a default) or (selected
            // and a default); for example, a selected row with three participants and defaultImg
            // set shows only the default image.
            if (mutableParticipants == null && defaultImg != null || (isSelected && defaultImg != null)) {
                // no participants or selected: show the default image
                plusText = null
                val defaultImageAsync = async(Dispatchers.IO) {
                    getDrawable(defaultSize, defaultImg)
                }
                AppLog.i(tag, "Load: default, isSelected: $isSelected")
                val defaultImage = defaultImageAsync.await()

                if (defaultImage != null) {
                    addImage(defaultImage)
                    AppLog.i(tag, "Load: default loaded")
                }
            } else if (!mutableParticipants.isNullOrEmpty()) {
                // A single avatar is circle-clipped, while groups are drawn unclipped.
                shape = if (mutableParticipants.size == 1) Shape.CIRCLE else Shape.NONE
                isBigGroup = mutableParticipants.size > 4
                if (isBigGroup) {
                    // With 7 participants the label is "+4" and only the first 3 are drawn, so 3
                    // shown plus 4 counted equals 7; selected rows get no label.
                    plusText = if(!isSelected) "+" + (mutableParticipants.size - 4 + 1) else null
                    mutableParticipants = mutableParticipants.subList(0, 3)
                } else {
                    plusText = null
                }

                // Images are applied only when the flow completes normally; a cancelled or failed
                // load passes a non-null cause, so the previous display stays.
                val images = mutableListOf<Bitmap>()
                getImages(defaultImg, mutableParticipants)
                    .onCompletion {
                        if (it == null) {
                            addImages(images)
                        }
                    }
                    .collect {
                        images.add(it)
                    }
            }


        }
    }

    /**
     * Participants are handled one at a time in list order, because each await finishes before the
     * next begins; a null entry yields the default resource.
     */
    private fun getImages(
        defaultImg: Int?,
        participants: List<MultiImageViewParticipant?>
    ) = channelFlow {
        // Bitmaps match the view width once it is laid out; before that, defaultSize is used.
        val imageSize = calculateSize()
        participants.forEach { participant ->
            val url = participant?.url
            val name = participant?.name
            val textAvatar = participant?.textAvatar

            var image: Bitmap? = null

            if (participant == null) {
                image = defaultImg?.let { getAsyncDrawable(it, imageSize) }
            } else if (!url.isNullOrBlank()) {
                AppLog.i(tag, "Load url:${LoggingMaskUtil.maskUrl(url, Logger.isDebugBuild())}")
                val imageAsync =
                    async(Dispatchers.IO) {
                        downloadBitmap(
                            participant,
                            imageSize
                        )
                    }
                image = imageAsync.await()
            }

            // Fallback order: downloaded image, then text avatar, then default resource.
            if (image == null) {
                // Both name and textAvatar must be non-blank, although only textAvatar is drawn.
                if (!name.isNullOrBlank() && !textAvatar.isNullOrBlank()) {
                    AppLog.i(tag, "Load file: $name")
                    image = getBitmapWithText(textAvatar)
                }

                if (image == null) {
                    AppLog.i(tag, "Load: default image")
                    image = defaultImg?.let { getAsyncDrawable(it, imageSize) }
                }
            }
            // A participant with no image at all is skipped, so the drawable can receive fewer
            // bitmaps than participants.
            image?.let {
                send(it)
            }
        }
    }

    private suspend fun getAsyncDrawable( defaultImg: Int, imageSize: Int): Bitmap? {
        return coroutineScope {
            async(Dispatchers.IO) {
                getDrawable(imageSize, defaultImg)
            }
        }.await()
    }

    /**
     * Blocks on Glide's get, so it is called on the IO dispatcher; any exception is logged and
     * yields null, which triggers the fallbacks in getImages.
     */
    private fun downloadBitmap(item: MultiImageViewParticipant, imageSize: Int): Bitmap? {
        var bitmapReturn: Bitmap?
        bitmapReturn = null

        try {
            val glideUri = item.url
            if (glideUri != null) {
                var photoModifiedTime = item.photoModifiedTime
                // Without a stored time, everything after the marker is taken;
                // "x?lastModifiedDate=123&a=1" gives "123&a=1".
                if (photoModifiedTime.isNullOrEmpty()
                    && glideUri.contains("lastModifiedDate=")
                ) {
                    photoModifiedTime =
                        glideUri.substring(
                            glideUri.indexOf("lastModifiedDate=") + "lastModifiedDate=".length
                        )
                }

                bitmapReturn = Utils.getGlideBitmapInstance(
                    context,
                    glideUri, photoModifiedTime
                )
                    .circleCrop().submit(imageSize, imageSize).get()
            }
        } catch (e: Exception) {
            AppLog.i(tag, "downloadBitmap $e")
        }
        return bitmapReturn
    }

    /**
     * Takes size before id, the reverse of getAsyncDrawable; blocks on get and returns null after
     * logging any failure.
     */
    private fun getDrawable(size: Int, id: Int): Bitmap? {
        var drawable: Bitmap? = null
        try {
            val futureTarget =
                Glide.with(this)
                    .asBitmap()
                    .load(id)
                    .submit(size, size)
            drawable = futureTarget.get()

        } catch (e: Exception) {
            AppLog.i(tag, "getDrawable $e")
        }
        return drawable
    }

    /**
     * The width is used for both dimensions; height is only checked to be positive.
     */
    private fun calculateSize(): Int {
        return if (width > 0 && height > 0)
            width
        else defaultSize
    }

    companion object {
        /**
         * Draws a filled circle that touches all four edges of a size-by-size bitmap, leaving the
         * corners transparent, and centers the text on it.
         */
        fun getTextAvatar(context: Context, text: String, size: Int): Bitmap {
            val textColor = context.getColor(R.color.default_white)
            val bgColor = context.getColor(R.color.avatar_background)
            val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val fillPaint = Paint().apply {
                style = Paint.Style.FILL
                color = bgColor
            }
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = textColor
                textAlign = Paint.Align.CENTER
                textSize = context.resources.getDimension(R.dimen._18sp)
                typeface = Typeface.create("sans-serif-thin", Typeface.BOLD)
            }
            val xPos = canvas.width / 2
            // Ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyphs' vertical middle sits at the canvas center.
            val yPos = canvas.height / 2 - (paint.descent() + paint.ascent()) / 2
            //draw filled circle
            canvas.drawCircle((size / 2).toFloat(), (size / 2).toFloat(), (size / 2).toFloat(), fillPaint)

            canvas.drawText(text, xPos.toFloat(), yPos, paint)
            return output
        }
    }

    init {
        val backgroundColor = context.getColor(R.color.black)
        val plusTxtFont = Typeface.create("sans-serif-thin", Typeface.BOLD)
        // This paint is only handed to MultiDrawable, in black at the plus-text size.
        paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = backgroundColor
            textAlign = Paint.Align.CENTER
            textSize = context.resources.getDimension(R.dimen.avatar_plus_text)
            typeface = plusTxtFont
        }

    }


    /**
     * NONE means setShape leaves the canvas unclipped.
     */
    enum class Shape {
        CIRCLE, RECTANGLE, NONE
    }
}
