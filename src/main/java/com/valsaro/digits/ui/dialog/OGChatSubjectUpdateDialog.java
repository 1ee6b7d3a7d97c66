/*
 * Shows an alert dialog with a single-line text field of at most 100 characters for a group chat's
 * new subject. Save passes the trimmed text to the listener set with setListener, and Cancel only
 * closes the dialog.
 */
package com.valsaro.digits.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.valsaro.digits.R;

/**
 * Asks for a new subject of a group chat and hands the entered text to the listener.
 */
public class OGChatSubjectUpdateDialog {

    private static final int MAX_SUBJECT_LENGTH = 100;

    public interface OGChatSubjectUpdateDialogInterface {
        void onUpdateSubject(String subject);
    }

    private final Context mContext;
    private OGChatSubjectUpdateDialogInterface mListener;

    public OGChatSubjectUpdateDialog(Context context) {
        mContext = context;
    }

    public void setListener(OGChatSubjectUpdateDialogInterface listener) {
        mListener = listener;
    }

    /**
     * Each call builds a new field and dialog; the listener is read when Save is pressed, so one
     * set after show still receives the text.
     */
    public void show() {
        final EditText subjectText = new EditText(mContext);
        subjectText.setSingleLine(true);
        subjectText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_SUBJECT_LENGTH)});
        subjectText.setHint(R.string.group_subject_hint);
        new AlertDialog.Builder(mContext)
                .setTitle(R.string.group_subject_title)
                .setView(subjectText)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            // Because of the trim, a blank entry reaches the listener as an empty
                            // string; nothing here rejects it.
                            mListener.onUpdateSubject(subjectText.getText().toString().trim());
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }
}
