package com.valsaro.digits.voicemail.ui.view;

import com.valsaro.digits.calllog.model.CallLogEntry;

import java.util.List;

/**
 * Callbacks for the voicemail playback screen: playback state, card contents, navigation and
 * messages.
 */
public interface VoicemailListenView {
    void updateDuration();
    void initializeControls();
    void setData(List<CallLogEntry> list,boolean noData,boolean isVmSettingsUpdated);
    void onDeleteFinish();
    void shareLocationToContact(String from);
    void onPlayingStopped();
    void onPlayingStarted();
    void speakerToggled(boolean isEnabled);
    void updatePlayStatus(boolean status,boolean isComplete);
    void updateVoiceMailCard(String type,String displayName,String recivedDate,boolean isRead,String duration,int currentIndex,String voicemailSource,String number);
    void navigateToMessages(String voicemailSource, String provider,String number);
    void showToastMessage(String message);
}
