/*
 * Shows a voicemail action menu and passes the chosen action to a listener, together with the file
 * path, list position and line id given at construction. Share and save dismiss the menu before
 * calling the listener, while delete calls the listener first and then dismisses.
 */
package com.valsaro.digits.contacts.ui.customview;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valsaro.digits.R;

public class VoicemailPopupMenu extends PopupWindow implements View.OnClickListener {

    private final voicemailPopupMenuListener mListener;
    private final String mFilePath;
    private final int mPosition;
    private final String mLineId;

    /**
     * The path, position and line id are fixed at construction, so each menu instance serves one
     * voicemail. The position is what onDeleteClicked hands back, and the listener must be
     * non-null because onClick calls it unchecked.
     */
    public VoicemailPopupMenu(View contentView, int width, int height, voicemailPopupMenuListener listener, String path, int position, String lineId) {
        super(contentView, width, height);
        mListener = listener;
        mFilePath = path;
        mPosition = position;
        mLineId = lineId;
        TextView shareMenu = (TextView) contentView.findViewById(R.id.share_voicemail);
        TextView saveMenu = (TextView) contentView.findViewById(R.id.save_voicemail);
        TextView deleteMenu = (TextView) contentView.findViewById(R.id.delete_voicemail);

        shareMenu.setOnClickListener(this);
        saveMenu.setOnClickListener(this);
        deleteMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_voicemail:
                dismiss();
                mListener.onShareClicked(mFilePath, mLineId);
                break;
            case R.id.save_voicemail:
                dismiss();
                mListener.onSaveClicked(mFilePath);
                break;
            case R.id.delete_voicemail:
                mListener.onDeleteClicked(mPosition);
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface voicemailPopupMenuListener {
        void onShareClicked(String filePath, String lineId);
        void onSaveClicked(String filePath);
        void onDeleteClicked(int position);
    }
}
