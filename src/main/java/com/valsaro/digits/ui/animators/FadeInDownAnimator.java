/*
 * Drives RecyclerView item add and remove animations for a FlexibleItemAnimator. Removal slides
 * the item up by a quarter of its height while fading it out. Addition first places the item at
 * that same offset with zero alpha, then animates it back to its resting position fully opaque.
 */
package com.valsaro.digits.ui.animators;

import android.view.animation.Interpolator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.common.FlexibleItemAnimator;

@SuppressWarnings("unused")
public class FadeInDownAnimator extends FlexibleItemAnimator {
    /**
     * Default constructor, default interpolator is used.
     */
    public FadeInDownAnimator() {
    }

    /**
     * Custom interpolator.
     *
     * @param mInterpolator a custom interpolator
     */
    public FadeInDownAnimator(Interpolator mInterpolator) {
        this.mInterpolator = mInterpolator;
    }

    /**
     * Uses the animator's remove duration and interpolator, and hands the holder to the library's
     * default remove listener for end-of-animation handling.
     */
    @Override
    protected void animateRemoveImpl(RecyclerView.ViewHolder holder, int position) {
        ViewCompat.animate(holder.itemView)
                .translationY(-holder.itemView.getHeight() * .25f)
                .alpha(0f)
                .setDuration(getRemoveDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultRemoveVpaListener(holder))
                .start();
    }

    @Override
    protected boolean preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        // The start offset mirrors the removal target. For example, a 200 px item starts at -50 px
        // and fully transparent, and animateAddImpl then moves it to 0 and full opacity.
        holder.itemView.setTranslationY(-holder.itemView.getHeight() * .25f);
        holder.itemView.setAlpha(0f);

        return true;
    }

    @Override
    protected void animateAddImpl(RecyclerView.ViewHolder holder, int position) {
        ViewCompat.animate(holder.itemView)
                .translationY(0f)
                .alpha(1f)
                .setDuration(getAddDuration())
                .setInterpolator(mInterpolator)
                .setListener(new DefaultAddVpaListener(holder))
                .start();
    }
}
