package app.di;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Static helpers that toggle the soft keyboard through the input method service.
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
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

    /**
     * Uses the same guards as hideKeyboard. Only the flag passed to toggleSoftInput differs.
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
