package com.norlerel.sdk.api.interfaces;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Media controls with no Account parameter. Calls are named by id, and setAudioDevice takes no
 * call id at all.
 */
public interface IMedia
{
    enum AUDIO_DEVICE_TYPE
    {
        AUDIO_BLUETOOTH,
        AUDIO_SPEAKER,
        AUDIO_WIRED_HEADSET,
        AUDIO_EAR_PIECE
    } ;

    void setAudioDevice(AUDIO_DEVICE_TYPE device);

    void restartAudioDevices(String callId);

    /**
     * Binds video to the given layouts. DetachVideoUI needs only the call id to undo it.
     */
    void AttachVideoUI(Context context, LinearLayout localView, LinearLayout remoteView, String callIdentity);

    void DetachVideoUI(String callId);

    void swapVideoFeeds(String callId);

    void flipCamera(String callId);

    void setAudioMode(boolean setModeVapi, boolean setJavaAudio);

    void observeMediaStats(String callIdentity, int mediaStatTypes);

    LinearLayout getLocalView();

    LinearLayout getRemoteView();
}
