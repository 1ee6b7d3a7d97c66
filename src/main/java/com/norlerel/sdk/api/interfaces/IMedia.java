/*
 * Declares audio routing, video view attachment and camera controls. Per-session calls are keyed
 * by a media session id string, and no method takes an Account.
 */
package com.norlerel.sdk.api.interfaces;

import android.content.Context;
import android.widget.LinearLayout;

public interface IMedia
{
    enum AUDIO_DEVICE_TYPE
    {
        AUDIO_BLUETOOTH,
        AUDIO_SPEAKER,
        AUDIO_WIRED_HEADSET,
        AUDIO_EAR_PIECE
    } ;

    /**
     * Acts on the device as a whole, like setAudioMode, with no session id.
     */
    void setAudioDevice(AUDIO_DEVICE_TYPE type);

    void restartAudioDevices(String mediaSessionID);

    void AttachVideoUI(Context ctx, LinearLayout fullScreenRenderer, LinearLayout pipRenderer, String mediaSessionID);

    void DetachVideoUI(String mediaSessionID);

    void swapVideoFeeds(String mediaSessionID);

    void flipCamera(String mediaSessionID);

    void setAudioMode(boolean voiceCall, boolean isTelecomFw);

    void observeMediaStats(String mediaSessionID, int interval);

    LinearLayout getLocalView();

    LinearLayout getRemoteView();
}
