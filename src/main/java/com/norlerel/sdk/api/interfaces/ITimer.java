/*
 * Lists the timer kinds the SDK runs; TimerManager puts one into every start and stop Bundle under
 * "timerType" and gets it back in onTimerFired.
 */
package com.norlerel.sdk.api.interfaces;

/**
 * Represents the various timers used in SDK
 */
public interface ITimer
{
  /**
   * Stored with putSerializable, which works because every Java enum is Serializable.
   */
  enum TYPE
    {
        INPROGRESS_STATUS_NOTIFICATION,
        PROCEEDING_STATUS_NOTIFICATION,
        CONNECTED_STATUS_NOTIFICATION,
        HOLD_STATUS_NOTIFICATION,
        MEDIA_REQUEST,
        REGISTER_ON_RECOVERY,
        REREGISTER_ON_NON_TERMINAL_ERROR,
        CONFERENCE_PARTICIPANT_STATUS_NOTIFICATION,
        REMOVE_REJECTED_CALL,
        DETACH_VIDEO_UI,
        DELAY_BETWEEN_RETRY_DURING_RECOVERY,
        STOP_PING,
        WEBSOCKET_CLOSE,
        BUSY_TONE,
        VOIP_SESSION_TRANSFER_NOTIFICATION,
        DOWNGRADE_VIDEO_CALL_TO_AUDIO,
        WEBSOCKET_CREATE_TIMEOUT
    }
}
