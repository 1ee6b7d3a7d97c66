/*
 * Shows a small styled dialog with one message and one icon, optionally closing itself after a
 * delay. The constructor builds the content view and sizes the window to wrap it. autoDismiss
 * schedules dismissal on a Handler, and the dismiss listener cancels that pending dismissal if the
 * dialog closes some other way first.
 */
package com.valsaro.digits.ui.call.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AlertDialog;

import com.valsaro.digits.R;

public class ToastDialog extends AlertDialog {

    /**
     * Posted by autoDismiss and removed again in the dismiss listener.
     */
    Runnable dissmissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Stays null until autoDismiss is called, which is why the dismiss listener checks it.
     */
    Handler handler;

    public ToastDialog(Context context, String message, @DrawableRes int iconResId) {
        super(context, R.style.ToastDialog);

        // Inflated with a null parent because the view is handed to setView, which places it
        // inside the dialog's own layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_toast, null);

        TextView text = view.findViewById(R.id.text);
        text.setText(message);
        ImageView icon = view.findViewById(R.id.icon);
        icon.setImageResource(iconResId);
        setView(view);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cancels a scheduled dismissal when the dialog closes earlier, so the runnable
                // does not fire afterwards.
                if (handler != null)
                    handler.removeCallbacks(dissmissRunnable);
            }
        });
    }

    /**
     * Only schedules the dismissal and does not show the dialog; a value of 2000 closes it about
     * two seconds later. new Handler() binds to the calling thread's Looper, so this must be
     * called on a thread that has one.
     */
    public void autoDismiss(long milis)  {
        handler = new Handler();
        handler.postDelayed(dissmissRunnable, milis);
    }
}
