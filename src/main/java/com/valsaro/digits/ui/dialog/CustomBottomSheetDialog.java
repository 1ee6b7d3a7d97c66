package com.valsaro.digits.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * A bottom sheet, or on tablets (showAsDialog(true) before it is shown) a wrap-content dialog in
 * the middle of the screen.
 */
public class CustomBottomSheetDialog extends BottomSheetDialog {

    private boolean mShowAsDialog = false;

    public CustomBottomSheetDialog(Context context) {
        super(context);
    }

    public void showAsDialog(boolean showAsDialog) {
        mShowAsDialog = showAsDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null && mShowAsDialog) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }
}
