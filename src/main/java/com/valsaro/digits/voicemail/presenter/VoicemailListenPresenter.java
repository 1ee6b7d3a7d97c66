/*
 * Declares what a voicemail playback screen's presenter must support on top of BasePresenter:
 * playback control with play, pause, stop, seek and speaker, saving, deleting and sharing the
 * message, and contact, call, message and sharing actions for its sender.
 */
package com.valsaro.digits.voicemail.presenter;

import com.valsaro.digits.calllog.contracts.CallDetailsContract;
import com.valsaro.digits.presenter.base.BasePresenter;

public interface VoicemailListenPresenter extends BasePresenter {

    void saveClicked();

    void deleteClicked();

    void shareClicked();

    void speakerClicked();

    void playClicked();

    void pauseClicked();

    void stopClicked();

    void seekTo(int pos);

    String getContactNumber();

    void onAddContact();

    void onCreateContact();

    void onCallClicked();

    void onVideoCallClicked();

    void onMessageClicked(CallDetailsContract.MessageType messageType);

    void onShareContact();

    void onShareLocation();

}
