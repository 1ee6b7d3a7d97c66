package app.di;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers that show or hide the soft keyboard through the input method service.
 */
public final class KeyboardUtils {

    /**
     * Does nothing when context is null or the service is not an InputMethodManager.
     */
    public static void hideKeyboard(final Context context) {
        if (context != null) {
            final Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            final InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
            if (imm != null) {
                if (context instanceof Activity) {
                    imm.hideSoftInputFromWindow(((Activity) context).getWindow().getDecorView().getWindowToken(), 0);
                } else {
                    imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }
        }
    }

    /**
     * Uses the same guards as hideKeyboard. It toggles the keyboard with a forced show flag.
     */
    public static void showKeyboard(final Context context) {
        if (context != null) {
            final Object service = context.getSystemService(Context.INPUT_METHOD_SERVICE);
            final InputMethodManager imm = service instanceof InputMethodManager ? (InputMethodManager) service : null;
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }
}
