/*
 * Hides or shows the system soft keyboard for an EditText through the InputMethodManager, so it
 * can be swapped with the emoji keyboard.
 */
package com.android.emojikeyboardlibrary.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftKeyboardUtil {

    public static final String TAG = "SoftKeyboardUtil";

    /**
     * Close the keyboard when emoji keyboard is opened
     */
    public static void dismissSoftKeyboard(Context context, EditText et) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }

    /**
     * Show the keyboard and close the emoji keyboard
     */
    public static void showSoftKeyboard(Context context, EditText et) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so if the keyboard is already visible this
        // hides it; focus then moves to the EditText.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        et.requestFocus();
    }

}
