/*
 * Shows a progress row of three squares that pulse one after another while animate is true.
 * Setting animate starts or cancels a coroutine in the lifecycle scope of the view tree's owner,
 * and that coroutine loops until the flag goes false. The constructor reads the starting flag from
 * the HorizontalProgressBar styleable. onAttachedToWindow starts the loop again in case no
 * lifecycle owner could be found earlier.
 */
package com.norlerel.digits.digits3x.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.databinding.HorizontalProgressBarBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HorizontalProgressBar : LinearLayout {
    private val binding: HorizontalProgressBarBinding

    var animate = false
        get() = field
        set(value) {
            field = value
            animateProgressBar(field)
        }

    /**
     * Holds the running animation loop; when it is null or inactive, a new loop may be launched.
     */
    private var job: Job? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = HorizontalProgressBarBinding.inflate(
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater,
            this, true
        )

        context.theme.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar, 0, 0)
            .apply {
                try {
                    animate = getBoolean(0, false)
                } finally {
                    recycle()
                }
            }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Before attachment, findViewTreeLifecycleOwner can return null and leave job null, so the
        // animation is started here once the view is in a window.
        if (animate) animateProgressBar(true)
    }

    /** Checks [animate] flag and starts animation based on it */
    private fun animateProgressBar(animate: Boolean) {
        if (animate) {
            // Checking for an active job keeps a second loop from starting when animate is set to
            // true twice.
            if (job == null || job?.isActive != true) {
                job = findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
                    animateView()
                }
            }
        } else {
            // Cancelling interrupts the loop at its next delay, and the while check also ends it
            // once animate is false.
            job?.cancel()
        }
    }

    /** Animates horizontal linear progress using three rectangular forms */
    private suspend fun animateView() {
        // Each square starts its enlarge_with_fade animation 400 ms after the previous one, so one
        // pass takes 1200 ms: square0 at 0, square1 at 400, square2 at 800, then square0 again at
        // 1200.
        while (animate) {
            binding.square0.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.enlarge_with_fade
                )
            )
            delay(400L)
            binding.square1.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.enlarge_with_fade
                )
            )
            delay(400L)
            binding.square2.startAnimation(
                AnimationUtils.loadAnimation(
                    context,
                    R.anim.enlarge_with_fade
                )
            )
            delay(400L)
        }
    }
}
