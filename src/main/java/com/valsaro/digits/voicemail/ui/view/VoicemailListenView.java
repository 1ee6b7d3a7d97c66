/*
 * A contract a voicemail playback screen implements so other code can push list data, playback and
 * speaker state, card details, navigation and toasts to it. Only signatures are declared here, so
 * call order is set by implementers and callers.
 */
package com.valsaro.digits.voicemail.ui.view;

import com.valsaro.digits.calllog.model.CallLogEntry;

import java.util.List;

public interface VoicemailListenView {
    void updateDuration();
    void initializeControls();
    void setData(List<CallLogEntry> data,boolean isDeletable,boolean vmCheckBoxNeeded);
    void onDeleteFinish();
    void shareLocationToContact(String lindId);
    void onPlayingStopped();
    void onPlayingStarted();
    void speakerToggled(boolean speakerOn);
    void updatePlayStatus(boolean isPlaying,boolean isStop);
    void updateVoiceMailCard(String contact,String subtitle,String time,boolean isRead,String transcript,int duration,String displayNumber,String filePath);
    void navigateToMessages(String contactNumber, String contactName,String lineId);
    void showToastMessage(String message);
}
