/*
 * Callbacks a voicemail list screen implements to receive a loaded Cursor, resets, action
 * completion and toasts.
 */
package com.valsaro.digits.voicemail.ui.view;

import android.database.Cursor;

public interface VoicemailView {
    void initializeControls();
    void onDataLoaded(Cursor c);
    void onDataReset();
    void onActionCompleted(boolean actionType);
    void showToastMessage(String message);

}
