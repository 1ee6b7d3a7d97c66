/*
 * Wraps a non-cancelable AlertDialog inflated from the progress_dialog layout and shows or
 * dismisses it only while its context is a live Activity. The constructor picks one of two looks,
 * then may drop the dim behind the window depending on ProgressSpinnerSettings.
 */
package com.valsaro.nalactivitysdk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.valsaro.commonssdk.utils.ProgressSpinnerSettings;
import com.valsaro.nalactivitysdk.R;

/**
 * Non-cancelable progress dialog
 */
public class ProgressSpinner {
    ProgressBar progressBar;
    TextView progressText;
    Dialog dialog;
    Context context;

    /**
     * With background true the window only gets a transparent background, and progressBar and
     * progressText are never looked up, so they stay null. Otherwise the dialog is shown or
     * created, the views are found, the window is sized and the text is made visible.
     */
    public ProgressSpinner(Context context, boolean background) {
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(R.layout.progress_dialog);
        this.dialog = builder.create();
        if (background) {
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } else {
            // Shown (or at least created) before the lookups because an AlertDialog inflates its
            // custom view only on create or show; findViewById before that returns null.
            if (canUpdateUI()) {
                dialog.show();
            } else {
                dialog.create();
            }
            progressText = dialog.findViewById(R.id.progress_text);
            progressBar = dialog.findViewById(R.id.pb);
            // Width 800 and height 350 are in pixels, as setLayout takes them.
            this.dialog.getWindow().setLayout(800, 350);
            this.dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.dialogcorner));
            progressText.setVisibility(View.VISIBLE);
        }
        ProgressSpinnerSettings progressSpinnerSettings = new ProgressSpinnerSettings(context);
        if (progressSpinnerSettings.isClearBackgroundEnabled()) {
            clearBackground();
        }
        dialog.setCancelable(false);

    }

    public void clearBackground() {
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void show() {
        if (canUpdateUI()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Does nothing when canUpdateUI is false, so a spinner built on a non-Activity context, or
        // whose Activity is finishing or destroyed, is left as it is.
        if (canUpdateUI()) {
            dialog.hide();
            dialog.dismiss();
        }
    }

    /**
     * Returns false for any non-Activity context, such as an application context, which makes show
     * and dismiss no-ops for it.
     */
    private boolean canUpdateUI(){
        return context instanceof Activity && !((Activity) context).isFinishing()
                && !((Activity) context).isDestroyed();
    }
}
