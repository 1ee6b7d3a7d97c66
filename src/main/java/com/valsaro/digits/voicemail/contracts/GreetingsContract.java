/*
 * Declares the greeting screen contract. The presenter takes recording, playback, seek, save,
 * delete, upload and activation requests. The view receives the resulting list, recording and
 * playback states, and progress limits. The navigator opens details for a greeting id. Playback is
 * addressed by list position, while activation, deletion and upload take Greeting objects.
 */
package com.valsaro.digits.voicemail.contracts;

import com.valsaro.digits.core.navigator.BaseNavigator;
import com.valsaro.digits.core.presenter.BasePresenter;
import com.valsaro.digits.core.view.BaseView;
import com.valsaro.digits.voicemail.model.Greeting;

import java.util.List;

public interface GreetingsContract {

    interface Presenter extends BasePresenter {
        void onRecordClicked(String fileName);

        void stopPlayingFile(int position);

        void pausePlaying();

        void onPlayClicked(int position, Greeting greeting);

        void onAssignClicked(int position);

        boolean isFilePlaying();

        void forceStopPlayingFile();

        boolean isPlayingPaused();

        void deActivateGreeting(Greeting toBeDeActive, Greeting toBeActive);

        void activateGreeting(Greeting toBeActive);

        void onSaveClicked(String recorderExtraGreetingNameName, String lineId);

        void updateMaxDuration(int maxDuration);

        void onStopClicked();

        /**
         * Takes two Greeting arguments, one to delete and one to upload, in a single call, whereas
         * onDeleteClicked and uploadGreeting each take one.
         */
        void deleteAndUploadGreeting(Greeting toBeDeleate, Greeting toBeUpload);

        void onDeleteClicked(Greeting greeting);

        void uploadGreeting(Greeting greeting);

        void onSeekbarChanged(int progress);
    }

    interface View extends BaseView {
        void setData(List<Greeting> list);

        void onRecordingSaved();

        void onRecordingStopped();

        void onRecordingCancelled();

        void onRecordingStarted();

        void onPlayingStarted();

        void updatePlayStatus(int length, boolean isPlaying);

        void onPlayingStopped();

        void setRecordingState(boolean isRecording);

        void updateDuration();

        void hideStop();

        void setSelectedGreeting();

        void greetingSaved(Greeting greetingList);

        void greetingDeleted();

        void setMaxProgress(int maxDuration);
    }

    interface Navigator extends BaseNavigator {
        void navigateToGreetingDetails(long greetingId);
    }
}
