/*
 * Shows a dialog with an OK button and reports a confirmed tap to a listener that the caller sets.
 * The button's click handler is wired when onCreateView binds the layout, and the listener must be
 * set before the tap for the dialog to react at all.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsaro.digits.R;

public class LineRingtoneDialogFragment extends DialogFragment{
    public static final String TAG = "LineRingtoneDialogFragment";
    /**
     * Optional callback. While it is null, the OK button neither closes the dialog nor reports
     * anything.
     */
    private LineRingInteractionListener lineRingInteractionListener;
    public interface LineRingInteractionListener {
        void okButtonClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line_ringtone_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.ok_button)
    public void onViewClicks(View view) {
        int id = view.getId();
        if(id == R.id.ok_button) {
            if(lineRingInteractionListener != null) {
                // Dismisses first and then notifies, so the listener runs after the dialog has
                // been asked to close.
                this.dismiss();
                lineRingInteractionListener.okButtonClick();
            }
        }
    }
    
    public void setLineRingInteractionListener(LineRingInteractionListener lineRingInteractionListener) {
        this.lineRingInteractionListener = lineRingInteractionListener;
    }
}
