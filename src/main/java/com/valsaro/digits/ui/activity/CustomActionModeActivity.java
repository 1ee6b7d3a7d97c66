package com.valsaro.digits.ui.activity;

import android.view.View;
import android.view.animation.Animation;

import androidx.appcompat.view.ActionMode;

import com.valsaro.digits.ui.base.BaseActivity;

/**
 * Base class for activities that use a custom ActionMode.
 */
public class CustomActionModeActivity extends BaseActivity {

    /**
     * A non-null mCallback is the only "mode active" flag. The other three fields matter only
     * while it is set.
     */
    private ActionMode.Callback mCallback = null;
    private View mActionBar = null;
    private Animation mEnterAnimation = null;
    private Animation mExitAnimation = null;

    /**
     * Determines if a custom action mode is currently active.
     */
    public boolean isCustomActionModeActive() {
        return mCallback != null;
    }

    /**
     * Start a custom action mode.  If a custom action mode is already active
     * it will be ended before starting a new one.
     * @param callback ActionMode callback
     * @param barViewId Resource id of the View to use for the action bar
     * @param enterAnmation Animation to use when showing the action bar
     * @param exitAnimation Animation to use when hiding the action bar
     */
    public void startCustomActionMode(ActionMode.Callback callback,
                                      int barViewId, Animation enterAnmation, Animation exitAnimation) {

        if (mCallback != null) {
            // Make sure the previous active custom action mode has ended.
            endCustomActionMode();
        }

        // The bar view is looked up on every start, and a missing view throws before the callback
        // is asked. If onCreateActionMode returns false, the view stays referenced but the mode
        // stays inactive.
        mActionBar = findViewById(barViewId);

        // If action bar view cannot be found, throw an exception.
        if (mActionBar == null) {
            throw new IllegalStateException(
                    "can not start custom action mode: can not find bar view");
        }

        // Create the custom action mode.
        if (callback.onCreateActionMode(null, null)) {
            // Set active callback and animation references.
            mCallback = callback;
            mEnterAnimation = enterAnmation;
            mExitAnimation = exitAnimation;

            // Start the animation to show the action bar.
            mActionBar.setVisibility(View.VISIBLE);
            mActionBar.startAnimation(mEnterAnimation);
        }

    }

    /**
     * End the custom action mode.
     */
    public void endCustomActionMode() {
        // If an action mode is not active, do nothing.
        if (mCallback == null) {
            return;
        }

        // Destroy the custom action mode.
        mCallback.onDestroyActionMode(null);

        // Start the animation to hide the action bar.
        mActionBar.setVisibility(View.GONE);
        // A null exit animation is allowed; the bar is then hidden without animating.
        if (mExitAnimation != null) {
            mActionBar.startAnimation(mExitAnimation);
        }

        // Clear active callback and animation references.
        mCallback = null;
        // Clearing the view means the next start finds it again by id.
        mActionBar = null;
        mEnterAnimation = null;
        mExitAnimation = null;
    }

    @Override
    public void onBackPressed() {
        // If an action mode is active, back button should end the action mode.
        if (isCustomActionModeActive()){
            endCustomActionMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Clears the active callback without calling onDestroyActionMode on it.
     */
    public void clearActionModeCallback() {
        // Afterwards isCustomActionModeActive is false and endCustomActionMode does nothing. The
        // bar's visibility is left as is, and the view and animation references stay until the
        // next start replaces them.
        mCallback = null;
    }
}
