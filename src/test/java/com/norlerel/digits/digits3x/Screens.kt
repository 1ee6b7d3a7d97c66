package com.norlerel.digits.digits3x

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.io.File
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * What a window shows, as a person sees and touches it: each shown view's size and place, a picture, and the
 * controls and texts that can't be used (0 px, off the screen, covered, drawn in the colour behind them).
 */
object Screens {
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun name(v: View): String = v.javaClass.simpleName + (if (v.id != View.NO_ID) "#" + runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("${v.id}") else "") +
        ((v as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"${it.toString().take(30)}\"" } ?: "")

    private fun onScreen(v: View): Rect { val at = IntArray(2); v.getLocationInWindow(at); return Rect(at[0], at[1], at[0] + v.width, at[1] + v.height) }

    /** A list, pager or scroll view shows its children in turn: one outside it is scrolled away, not lost. */
    private fun scrolled(v: View): Boolean = scroller(v) != null

    private fun scroller(v: View): View? = generateSequence(v.parent as? View) { it.parent as? View }.lastOrNull {
        it is ScrollView || it is NestedScrollView || it is HorizontalScrollView || it is RecyclerView || it is AbsListView || it is ViewPager ||
            it.javaClass.name == "androidx.viewpager2.widget.ViewPager2"
    }

    private fun control(v: View) = v.isClickable && v.isEnabled && !(v is ViewGroup && (v is RecyclerView || v is AbsListView))
    private fun text(v: View) = v is TextView && !v.text.isNullOrBlank()
    private fun used(v: View) = control(v) || text(v) || (v is ImageView && v.drawable != null)

    /** Prints each shown view's place and size, and saves a picture of the window to target/screens/[screen].png. */
    fun dump(screen: String, part: View) {
        val root = part.rootView
        println("== $screen (${root.width} x ${root.height})")
        views(part).filter { it.isShown }.forEach { v ->
            val depth = generateSequence(v.parent as? View) { it.parent as? View }.takeWhile { it !== root.parent }.count()
            println("  ".repeat(depth) + name(v) + " " + onScreen(v).toShortString() + " ${v.width}x${v.height}")
        }
        File("target/screens").mkdirs()
        File("target/screens/$screen.png").outputStream().use { picture(root).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun picture(root: View): Bitmap =
        Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }

    /** The shown controls and texts of [part] (a window, or a panel on top of it) that are 0 px, off the screen, covered or not reached by a touch. */
    fun faults(part: View): List<String> {
        val root = part.rootView
        val picture = picture(root)
        val window = Rect(0, 0, root.width, root.height)
        val shown = views(part).filter { it.isShown && used(it) }
        val faults = mutableListOf<String>()
        for (v in shown) {
            val at = onScreen(v)
            if (v.width <= 0 || v.height <= 0) { faults += "${name(v)} is 0 px (${v.width}x${v.height})"; continue }
            val list = scroller(v) // scrolled out of its list is not lost, if the list lies on the screen
            val place = list?.let { onScreen(it) } ?: at
            val seen = Rect(place)
            if (!seen.intersect(window) || seen != place) { faults += "${name(list ?: v)} is off the screen at ${place.toShortString()}"; continue }
            if (list != null) continue // checked where its list shows it
            if (text(v) && !drawn(picture, seen)) faults += "${name(v)} shows no text: covered or in the colour behind it"
            if (control(v) && !reached(root, v, seen)) faults += "${name(v)} is not reached by a touch at its centre"
        }
        shown.filter { text(it) && !scrolled(it) }.let { texts ->
            for (i in texts.indices) for (j in i + 1 until texts.size) {
                val a = onScreen(texts[i]); val b = onScreen(texts[j])
                if (Rect(a).intersect(b) && Rect(a).apply { intersect(b) }.let { it.width() * it.height() * 4 > minOf(a.width() * a.height(), b.width() * b.height()) })
                    faults += "${name(texts[i])} lies on ${name(texts[j])}"
            }
        }
        return faults
    }

    /** A text shows when its place in the picture holds more than the one colour behind it. */
    private fun drawn(picture: Bitmap, r: Rect): Boolean {
        val background = picture.getPixel(r.left, r.top)
        for (y in r.top until r.bottom) for (x in r.left until r.right) {
            val c = picture.getPixel(x, y)
            if (Math.abs(Color.red(c) - Color.red(background)) + Math.abs(Color.green(c) - Color.green(background)) + Math.abs(Color.blue(c) - Color.blue(background)) > 96) return true
        }
        return false
    }

    /** A finger put down at the centre of [v] presses it (and is lifted off as a cancel, so nothing is clicked). */
    private fun reached(root: View, v: View, seen: Rect): Boolean {
        touch(root, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getTapTimeout().toLong() + 10))
        val pressed = v.isPressed || views(v).any { it.isPressed }
        touch(root, MotionEvent.ACTION_CANCEL, seen.exactCenterX(), seen.exactCenterY())
        shadowOf(Looper.getMainLooper()).idle()
        return pressed
    }

    private fun touch(root: View, action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        MotionEvent.obtain(time, time, action, x, y, 0).also { root.dispatchTouchEvent(it) }.recycle()
    }

    /** Touches [v] at the centre of its shown part, as a finger does, after checking that the touch reaches it. */
    fun tap(v: View) {
        val root = v.rootView
        val seen = onScreen(v).apply { intersect(Rect(0, 0, root.width, root.height)) }
        assertTrue("${name(v)} reached by a touch", reached(root, v, seen))
        touch(root, MotionEvent.ACTION_DOWN, seen.exactCenterX(), seen.exactCenterY())
        touch(root, MotionEvent.ACTION_UP, seen.exactCenterX(), seen.exactCenterY())
        shadowOf(Looper.getMainLooper()).idle()
    }
}
