package com.valsaro.digits.contacts.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard, and tells a listener when it opens or closes in an activity, judged
 * from how much of the content the visible window frame leaves out.
 */
public final class KeyboardUtil {

    /** The part of the content height the keyboard must cover to count as shown. */
    private static final double KEYBOARD_MIN_RATIO = 0.15;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private KeyboardUtil() {
    }

    /** Tells the listener now and on each change whether the keyboard is shown. */
    public static void addKeyboardToggleListener(Activity activity, final SoftKeyboardToggleListener listener) {
        final View root = activity.findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private Boolean shown;

            @Override
            public void onGlobalLayout() {
                Rect frame = new Rect();
                root.getWindowVisibleDisplayFrame(frame);
                int height = root.getRootView().getHeight();
                boolean isShown = height > 0 && (height - frame.bottom) > height * KEYBOARD_MIN_RATIO;
                if (shown == null || shown != isShown) {
                    shown = isShown;
                    listener.onToggleSoftKeyboard(isShown);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        layoutListener.onGlobalLayout();
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.findViewById(android.R.id.content);
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
