package com.norlerel.sdk.call.confStates;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ITimer;
import com.norlerel.sdk.call.callObject.CallObject;
import com.norlerel.sdk.call.callObject.ConferenceParticipantStatusNotification;
import com.norlerel.sdk.call.callObject.SessionInvitationNotification;
import com.norlerel.sdk.call.callObject.SessionStatusNotification;
import com.norlerel.sdk.call.callObject.VoipSessionTransferNotification;
import com.norlerel.sdk.call.listener.HandlerListener;
import com.norlerel.sdk.call.listener.HttpConnListener;
import com.norlerel.sdk.call.media.MediaManager;
import com.norlerel.sdk.call.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.webrtc.QoECallStatsReport;

/**
 * Base of the conference state machine. Every event and query has a default here that logs a
 * warning and returns false, so a state subclass overrides only the events it accepts. Any event
 * it leaves alone is refused with a log line and a false result. The class and all its methods
 * have package access, so only classes in this package can subclass it or call it. A subclass in
 * another package cannot override these methods at all.
 */
abstract class ConfStates {

    /**
     * TAG for logs in ConfStates
     */
    private static String TAG = ConfStates.class.getSimpleName();

    /**
     * Used to combine SDK calls to a Conference in SDK level. Takes two CallObjects and sends a
     * Invite to media and after a succesful response , Notifies application about the created
     * Conference
     *
     * @param mAccount                - instance of SDK Account
     * @param mConfStateContext       - instance of SDK ConfStateContext
     * @param mHandlerListener        - handler listener for handling call related supplementary timers
     * @param mHttpConnListener       - listener for handling responses on http requests of HttpClient
     * @param mCallObject             - First Call Object received from Application
     * @param SecondCallObject        - Second Call Object received from Application
     * @param mConfidString           - Conference String
     * @return
     */
    boolean mergeCall(Account mAccount, ConfStateContext mConfStateContext,
                      HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                      CallObject mCallObject, CallObject SecondCallObject, String mConfidString) {
        // A merge in a state that does not support it returns false at once. Neither call object
        // nor the conference id string is read or changed here.
        Log.w(TAG, "INVALID EVENT : " + "mergeCall");
        return false;
    }

    /**
     * Used to raise a media request.
     * @param mAccount
     * @param mConfStateContext
     * @param mHandlerListener
     * @param mHttpConnListener
     * @param mCallObject
     * @return
     */
    boolean raiseMediaReq(Account mAccount, ConfStateContext mConfStateContext,
                          HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                          CallObject mCallObject) {
        // A media request in a state that does not override this is refused and the call object is
        // left untouched.
        Log.w(TAG, "INVALID EVENT : " + "raiseMediaReq");
        return false;
    }

    /**
     * Used to add participants to Adhoc Conference
     *
     * @param mAccount                - instance of SDK Account
     * @param mConfStateContext       - instance of SDK ConfStateContext
     * @param mHandlerListener        - handler listener for handling call related supplementary timers
     * @param mHttpConnListener       - listener for handling responses on http requests of HttpClient
     * @param mCallObject             - Call Object from which it received the add Request
     * @param SecondCallObject        - newly added Call Object.
     * @param sAddressString          - address of the newly added Call Object
     * @return
     */
    boolean addParticipantToAdhocConf(Account mAccount, ConfStateContext mConfStateContext,
                                      HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                      CallObject mCallObject, CallObject SecondCallObject, String sAddressString) {
        // An add request in a state that does not override this is refused. Neither call object
        // nor the address is used.
        Log.w(TAG, "INVALID EVENT : " + "addParticipantToAdhocConf");
        return false;
    }

    /**
     * Used to remove participant from Adhoc Conference
     *
     * @param mAccount                - Instance of SDK Account
     * @param mConfStateContext       - Instance of SDK ConfStateContext
     * @param mHandlerListener        - Handler for handling call related supplementary timers
     * @param mHttpConnListener       - Listener for handling responses on http requests of HttpClient
     * @param mCallObject             - Call Object received from Application
     * @param sAddressString          - Participants Address
     * @return
     */
    boolean removeParticipantFromAdhocConf(Account mAccount, ConfStateContext mConfStateContext,
                                      HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                      CallObject mCallObject, String sAddressString) {
        // A remove request in a state that does not override this is refused. The address is not
        // checked, so an unknown or empty address gets the same result as a valid one.
        Log.w(TAG, "INVALID EVENT : " + "removeParticipantFromAdhocConf");
        return false;
    }


    /**
     * Used to upgrade to video call
     *
     * @param mAccount                - instance of SDK Account
     * @param mConfStateContext       - instance of SDK ConfStateContext
     * @param mHandlerListener        - handler listener for handling call related supplementary timers
     * @param mHttpConnListener       - listener for handling responses on http requests of HttpClient
     * @param callObject              - Call Object Received from Application
     * @return
     */
    boolean upgradeToVideo(Account mAccount, ConfStateContext mConfStateContext,
                           HandlerListener mHandlerListener, HttpConnListener mHttpConnListener, CallObject callObject) {
        // A video upgrade in a state that does not override this is refused and the call object is
        // not changed.
        Log.w(TAG, "INVALID EVENT : " + "upgradeToVideo");
        return false;
    }

    /**
     * Method indicating the response regarding video upgrade recieved from media
     *
     * @param mAccount
     * @param mConfStateContext
     * @param mHandlerListener
     * @param mHttpConnListener
     * @param callObject
     * @param answer
     * @param mediaId
     * @param mediaResponse
     * @return
     */
    boolean respFromMediaReceived(Account mAccount, ConfStateContext mConfStateContext,
                                  HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                  CallObject callObject, String answer, String mediaId,
                                  MediaManager.MediaResponse mediaResponse) {
        // Response and timeout share one parameter list. A state that waits for the media answer
        // must override both methods, or a late timeout in that state is refused here.
        Log.w(TAG, "INVALID EVENT : " + "respFromMediaReceived");
        return false;
    }

    /**
     * Method to invoke the call statistics receives from webRTC.
     *
     * @param mAccount
     * @param mConfStateContext
     * @param mHandlerListener
     * @param mHttpConnListener
     * @param callObject
     * @param qoECallStatsReport
     * @return
     */
    boolean callStatisticsReceived(Account mAccount, ConfStateContext mConfStateContext,
                                   HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                   CallObject callObject,QoECallStatsReport qoECallStatsReport ) {
        // This hook is distinct from reportCallStatistics. Overriding one does not route
        // statistics through the other, and both refuse by default.
        Log.w(TAG, "INVALID EVENT : " + "callStatisticsReceived");
        return false;
    }


    /**
     * Method invoked when video upgrade response times out
     *
     * @param mAccount
     * @param mConfStateContext
     * @param mHandlerListener
     * @param mHttpConnListener
     * @param callObject
     * @param answer
     * @param mediaId
     * @param mediaResponse
     * @return
     */
    boolean respFromMediaTimeout(Account mAccount, ConfStateContext mConfStateContext,
                                 HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                 CallObject callObject, String answer, String mediaId,
                                 MediaManager.MediaResponse mediaResponse) {
        // This has the same parameters as respFromMediaReceived. The default ignores the answer,
        // media id and response, and returns false without changing the call object.
        Log.w(TAG, "INVALID EVENT : " + "respFromMediaTimeout");
        return false;
    }

    /**
     * Method to handle Camera Event which can be any one of the Camera1,Camera2, Front Facing
     * camera or Back Facing Camera
     *
     * @param mAccount
     * @param mConfStateContext
     * @param mHandlerListener
     * @param mHttpConnListener
     * @param callObject
     * @param cameraEvent
     *
     *@return
     */
    boolean onCameraEvent(Account mAccount, ConfStateContext mConfStateContext,
                                 HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                 CallObject callObject, MediaManager.CameraEvent cameraEvent) {
        // A camera event in a state that does not override this is refused whatever its kind.
        Log.w(TAG, "INVALID EVENT : " + "onCameraEvent");
        return false;
    }

    /**
     * Method invoked when supplementary timer TIMER_C expires
     *
     * @param mAccount                - Instance of SDK Account
     * @param mConfStateContext       - Instance of SDK ConfStateContext
     * @param mHandlerListener        - Handler for handling call related supplementary timers
     * @param mHttpConnListener       - Listener for handling responses on http requests of HttpClient
     * @param callObject              - The Object of the call whose TIMER_C expired
     * @param timerType               - Type of the timer which expired
     * @return
     */
    boolean resp2xxTimeout(Account mAccount, ConfStateContext mConfStateContext,
                           HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                           CallObject callObject, ITimer.TYPE timerType) {
        // The timer type is not looked at here. An expired timer arriving in a state that does not
        // expect it is refused with the same warning whatever its type, and nothing is cancelled
        // or restarted.
        Log.w(TAG, "INVALID EVENT : " + "resp2xxTimeout");
        return false;
    }

    /**
     * Method invoked when a supplementary timer fires
     *
     * @param mAccount          - Instance of SDK Account
     * @param mConfStateContext - Instance of SDK ConfStateContext
     * @param mHandlerListener  - Handler for handling call related supplementary timers
     * @param mHttpConnListener - Listener for handling responses on http requests of HttpClient
     * @param callObject        - The Object of the call whose timer fired
     * @param timerType         - Type of the timer which expired
     * @return
     */
    boolean onTimerFired(Account mAccount, ConfStateContext mConfStateContext,
                         HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                         CallObject callObject, ITimer.TYPE timerType) {
        // This is the general timer hook, separate from resp2xxTimeout and onHoldTimeout. A state
        // that handles only the specific timeouts still refuses every timer delivered through this
        // method.
        Log.w(TAG, "INVALID EVENT : " + "onTimerFired");
        return false;
    }

    /**
     * Method invoked when supplementary timer TIMER_WAIT_FOR_HOLD expires
     *
     * @param mAccount                - Instance of SDK Account
     * @param mConfStateContext       - Instance of SDK ConfStateContext
     * @param mHandlerListener        - Handler for handling call related supplementary timers
     * @param mHttpConnListener       - Listener for handling responses on http requests of HttpClient
     * @param callObject              - The Object of the call whose TIMER_WAIT_FOR_HOLD expired
     * @param timerType               - Type of the timer which expired
     * @return
     */
    boolean onHoldTimeout(Account mAccount, ConfStateContext mConfStateContext,
                          HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                          CallObject callObject, ITimer.TYPE timerType) {
        // This refuses a hold timeout in any state that does not override it. The call object is
        // left as it was, so any cleanup for that timeout happens only in states that override
        // this method.
        Log.w(TAG, "INVALID EVENT : " + "onHoldTimeout");
        return false;
    }

    /**
     * Method invoked when the SDK gets a network connection
     *
     * @param mAccount - Instance of SDK Account
     * @param mConfStateContext - Instance of SDK ConfStateContext
     * @param mHandlerListener - Handler for handling call related supplementary timers
     * @param mHttpConnListener - Listener for handling responses on http requests of HttpClient
     * @param callObject - Call Object
     * @return
     */
    boolean onNetworkConnect(Account mAccount, ConfStateContext mConfStateContext,
                             HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                             CallObject callObject) {
        // Network events reach states that may not expect them. A state without an override logs a
        // refusal for each connect, so a state that must act on reconnect needs its own override.
        Log.w(TAG, "INVALID EVENT : " + "onNetworkConnect");
        return false;
    }

    /**
     * Method invoked when the SDK looses a network connection
     *
     * @param mAccount - Instance of SDK Account
     * @param mConfStateContext - Instance of SDK ConfStateContext
     * @param mHandlerListener - Handler for handling call related supplementary timers
     * @param mHttpConnListener - Listener for handling responses on http requests of HttpClient
     * @param callObject - Call Object
     * @return
     */
    boolean onNetworkDisconnect(Account mAccount, ConfStateContext mConfStateContext,
                                HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                CallObject callObject) {
        // A state without an override logs a refusal for each disconnect and leaves the call
        // object untouched.
        Log.w(TAG, "INVALID EVENT : " + "onNetworkDisconnect");
        return false;
    }

    /**
     * This signature has no HttpConnListener, unlike most handlers here. An override has to match
     * this exact parameter list. If a listener is added, Java treats it as a new overload, and
     * this default still runs and returns false for the real event.
     */
    boolean onSessionInvitationNotification(Account mAccount, ConfStateContext mConfStateContext,
                                            HandlerListener mHandlerListener, CallObject callObject,
                                            SessionInvitationNotification SessionInvitationNotification) {
        Log.w(TAG, "INVALID EVENT : onSessionInvitationNotification");
        return false;
    }

    /**
     * The request, response text and result code come before the listeners here, which differs
     * from the other handlers. An override written with the usual order compiles as an unrelated
     * method, so this warning keeps firing for every successful query.
     */
    boolean onHttpQuerySuccess(Account mAccount, ConfStateContext mConfStateContext, HttpJsonObjectRequest.Request request,
                               String sResponse, int iResCode, HandlerListener mHandlerListener,
                               HttpConnListener mHttpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : onHttpQuerySuccess");
        return false;
    }

    /**
     * The video UI hooks use capitalised names. An override must match the spelling and case
     * exactly, or it becomes a separate method and this refusal still runs.
     */
    boolean AttachVideoUI(Account mAccount, ConfStateContext mConfStateContext,
                       HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                       CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : AttachVideoUI");
        return false;
    }

    /**
     * Re-attaching is its own hook, apart from AttachVideoUI. Overriding only the first leaves
     * re-attach requests refused here.
     */
    boolean ReAttachVideoUI(Account mAccount, ConfStateContext mConfStateContext,
                        HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                        CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : ReAttachVideoUI");
        return false;
    }

    /**
     * Detach and remove are separate events. A state must override each one it accepts, since
     * neither default forwards to the other.
     */
    boolean DetachVideoUI(Account mAccount, ConfStateContext mConfStateContext,
                           HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                           CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : DetachVideoUI");
        return false;
    }

    /**
     * This refuses removal of the video UI in any state that does not override it. Overriding
     * DetachVideoUI does not cover this event.
     */
    boolean RemoveVideoUI(Account mAccount, ConfStateContext mConfStateContext,
                           HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                           CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : RemoveVideoUI");
        return false;
    }

    /**
     * This has the same parameter list as onHttpQuerySuccess but is a separate hook. A state that
     * overrides only the success path still refuses and logs every HTTP error through this
     * default.
     */
    boolean onHttpQueryError(Account mAccount, ConfStateContext mConfStateContext, HttpJsonObjectRequest.Request request,
                             String sResponse, int iResCode, HandlerListener mHandlerListener,
                             HttpConnListener mHttpConnListener, CallObject callObject) {
        Log.w(TAG, "INVALID EVENT : onHttpQueryError");
        return false;
    }

    /**
     * The 1xx and 2xx handlers share one parameter list but are independent. Overriding
     * resp2xxReceived alone means provisional responses in that state still land here and return
     * false.
     */
    boolean resp1xxReceived(Account mAccount, ConfStateContext mConfStateContext,
                            HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                            CallObject callObject,
                            SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : resp1xxReceived");
        return false;
    }

    boolean resp2xxReceived(Account mAccount, ConfStateContext mConfStateContext,
                            HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                            CallObject callObject,
                            SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : resp2xxReceived");
        return false;
    }

    /**
     * Unlike resp1xxReceived and resp2xxReceived, this handler takes no HttpConnListener. A state
     * that reacts to failure responses cannot issue a follow-up request through this hook's
     * parameters.
     */
    boolean resp3xxto6xxReceived(Account mAccount, ConfStateContext mConfStateContext,
                            HandlerListener mHandlerListener, CallObject callObject,
                            SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : resp3xxto6xxReceived");
        return false;
    }

    boolean onHoldReceived(Account mAccount, ConfStateContext mConfStateContext,
                           HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                           CallObject callObject, SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : onHoldReceived");
        return false;
    }

    boolean onUnHoldReceived(Account mAccount, ConfStateContext mConfStateContext,
                             HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                             CallObject callObject, SessionStatusNotification sessionStatusNotification) {
        Log.w(TAG, "INVALID EVENT : onUnHoldReceived");
        return false;
    }

    /**
     * Issues a DTMF digit for a particular call
     * <p>
     * This method will send the DTMF digit only if the following conditions are met
     * If the conditions are met, then the actual dial is done via the appropriate media interface
     * If the conditions are not met, then this function does nothing went silently
     * <pre>
     * ++--------------------+----------------+
     * ||       Call State   ||  Call SubState |
     * ++--------------------+----------------+
     * ||        HOLD        ||     IDLE      |
     * ++--------------------+----------------+
     * ||     ESTABLISHED    ||     IDLE      |
     * ++--------------------+----------------+
     * </P>
     *
     * @param mAccount          - The SDK account
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handlerListener
     * @param mHttpConnListener - The HttpConnListener
     * @param callObject        - The current call Object
     * @param cDTMFCode         - The DTMF digit to be sent
     * @return
     */
    boolean dialDTMF(Account mAccount, ConfStateContext mConfStateContext,
                     HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                     CallObject callObject, char cDTMFCode) {
        // The state table in this method's documentation describes states that override it.
        // Everywhere else the digit is dropped with a warning and false.
        Log.w(TAG, "INVALID EVENT : " + "dialDTMF");
        return false;
    }

    /**
     * Issues a sequence of DTMF digits for a particular call
     * <p>
     * This method will send the DTMF digits only if the following conditions are met
     * If the conditions are met, then the actual dial is done via the appropriate media interface
     * If the conditions are not met, then this function does nothing went silently
     * <pre>
     * ++--------------------+----------------+
     * ||       Call State   ||  Call SubState |
     * ++--------------------+----------------+
     * ||        HOLD        ||     IDLE      |
     * ++--------------------+----------------+
     * ||     ESTABLISHED    ||     IDLE      |
     * ++--------------------+----------------+
     * </P>
     *
     * @param mAccount          - The SDK account
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handlerListener
     * @param mHttpConnListener - The HttpConnListener
     * @param callObject        - The current call Object
     * @param sDTMFSeq          - The DTMF digits to be sent
     * @return
     */
    boolean dialDTMFSequence(Account mAccount, ConfStateContext mConfStateContext,
                             HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                             CallObject callObject, String sDTMFSeq) {
        // The warning text here is "dialDTMF", the same label used by the single-digit handler.
        // When searching logs for a refused digit sequence, look for that label, not for
        // dialDTMFSequence.
        Log.w(TAG, "INVALID EVENT : " + "dialDTMF");
        return false;
    }

    /**
     * Indicates if the Conference is in the Init state
     *
     * @return - true if the conference is init
     */
    boolean isConfInit() {
        // The state queries log at warning level every time they answer false, even when the
        // caller is only checking. Asking isConfInit of any state that does not override it
        // therefore adds one warning per call. Polling these checks in a loop fills the log.
        Log.w(TAG, "This Conference is NOT Init");
        return false;
    }

    /**
     * Indicates if the Conference media is in the Establishing state
     *
     * @return - true if the Conference media is in the Establishing state
     */
    boolean isConfMediaEstablishing() {
        // Only a state that overrides this answers true. The base has no notion of media progress,
        // so every other state reports false and logs a warning.
        Log.w(TAG, "This Conference IS NOT Establishing Media");
        return false;
    }


    /**
     * Indicates if the Conference is in the Established state
     *
     * @return - true if the conference is established
     */
    boolean isConfEstablished() {
        Log.w(TAG, "This Conference is NOT Established");
        return false;
    }


    /**
     * Indicates if the Conference is remotely or locally held
     *
     * @return - true if the conference is held
     */
    boolean isConfHeld() {
        // The three hold queries are independent defaults. A held state that overrides only
        // isConfHeld still reports false from isConfHeldFromLocal and isConfHeldByRemote. It must
        // override whichever of the three apply to it.
        Log.w(TAG, "This Conference is NOT held");
        return false;
    }

    /**
     * Indicates if the Conference is locally held
     *
     * @return - true if the conference is locally held
     */
    boolean isConfHeldFromLocal() {
        // This stays false for every state unless that state overrides it. Overriding isConfHeld
        // alone leaves this default in place.
        Log.w(TAG, "This Conference is NOT held by Local Party");
        return false;
    }

    /**
     * Indicates if the Conference is remotely held
     *
     * @return - true if the conference is remotely held
     */
    boolean isConfHeldByRemote() {
        // This stays false for every state unless that state overrides it. Overriding isConfHeld
        // alone leaves this default in place.
        Log.w(TAG, "This Conference is NOT held by Remote Party");
        return false;
    }

    /**
     * Indicates if the Conference is in the Released state
     *
     * @return - true if the conference is released
     */
    boolean isConfReleased() {
        Log.w(TAG, "This Conference is NOT Released");
        return false;
    }

    /**
     * Used to Hold an ongoing conference
     *
     * @param mAccount          - instance of SDK Account
     * @param mConfStateContext - instance of SDK ConfStateContext
     * @param mHandlerListener  - handler listener for handling call related supplementary timers
     * @param mCallObject       - Call Object from which it received the Hold notification
     * @return
     */
    boolean holdCall(Account mAccount, ConfStateContext mConfStateContext,
                     HandlerListener mHandlerListener,CallObject mCallObject) {
        // A hold request in a state that does not override this is refused and the call object is
        // not changed.
        Log.w(TAG, "INVALID EVENT : holdCall");
        return false;
    }

    /**
     * Issued when the application requests an unhold
     * on a currently held conference
     *
     * Events :
     *  Fires Unhold on the mediaManager
     *  Updates the sub-state of the call to PUTBARRED_UNHOLDING
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mCallObject       - The CallObject instance
     * @return boolean
     */
    boolean unholdCall(Account mAccount, ConfStateContext mConfStateContext,
                       HandlerListener mHandlerListener,CallObject mCallObject) {
        // An unhold request in a state that does not override this is refused. No sub-state change
        // happens in that case.
        Log.w(TAG, "INVALID EVENT : unholdCall");
        return false;
    }

    /**
     * Issued when the application requests an mute mic
     *
     * Events :
     *  Fires Mute on the mediaManager
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mCallObject       - The CallObject instance
     * @return boolean
     */
    boolean muteCall(Account mAccount, ConfStateContext mConfStateContext,
                     HandlerListener mHandlerListener,CallObject mCallObject) {
        // A mute request in a state that does not override this is refused and the media is not
        // touched.
        Log.w(TAG, "INVALID EVENT : muteCall");
        return false;
    }

    /**
     * Issued when the application requests an unmute mic
     *
     * Events :
     *  Fires Unmute on the mediaManager
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mCallObject       - The CallObject instance
     * @return boolean
     */
    boolean unMuteCall(Account mAccount, ConfStateContext mConfStateContext,
                       HandlerListener mHandlerListener,CallObject mCallObject) {
        // An unmute request in a state that does not override this is refused and the media is not
        // touched.
        Log.w(TAG, "INVALID EVENT : unMuteCall");
        return false;
    }

    /**
     * Used to perform a Blind transfer of a particular call
     * <p>
     * This method will send a Blind call transfer only if the following conditions are met
     * <pre>
     * ++--------------------+----------------+
     * ||       Call State   ||  Call SubState |
     * ++--------------------+----------------+
     * ||    ESTABLISHED     ||     IDLE      |
     * ++--------------------+----------------+
     * </P>
     *
     * @param mAccount          - The SDK account
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handlerListener
     * @param mHttpConnListener - The HttpConnListener
     * @param callObject        - The current call Object
     * @param sTargetAddr       - The phone number of the target
     *
     * @return - true for success, false for failure
     */
    boolean blindCallTransfer(Account mAccount, ConfStateContext mConfStateContext,
                              HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                              CallObject callObject, String sTargetAddr) {
        // A blind transfer in a state that does not override this is refused. The target address
        // is not checked, so an empty target gets the same false as a valid one.
        Log.w(TAG, "INVALID EVENT : blindCallTransfer");
        return false;
    }

    /**
     * Used to perform a consult call transfer with the application of
     * a particular call.
     * <p>
     * This method will send a consult call transfer only if the following conditions are met
     * <pre>
     * ++--------------------+----------------+
     * ||       Call State   ||  Call SubState |
     * ++--------------------+----------------+
     * ||    ESTABLISHED     ||     IDLE      |
     * ++--------------------+----------------+
     * </P>
     *
     * @param mAccount          - The SDK account
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handlerListener
     * @param mHttpConnListener - The HttpConnListener
     * @param callObject        - The current call Object
     * @param sTargetAddr       - The phone number of the target
     *
     * @return - true for success, false for failure
     */
    boolean consultCallTransfer(Account mAccount, ConfStateContext mConfStateContext,
                                HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                CallObject callObject, String sTargetAddr) {
        // A consult transfer in a state that does not override this is refused. The target address
        // is not checked, so an empty target gets the same false as a valid one.
        Log.w(TAG, "INVALID EVENT : consultCallTransfer");
        return false;
    }

    /**
     * Issued when the application requests to switch device
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mHttpConnListener - The HttpConnListener
     * @param mCallObject       - The CallObject instance
     * @param direction         - Direction in which to switch to
     * @return boolean
     */
    boolean switchDevice(Account mAccount, ConfStateContext mConfStateContext,
                         HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                         CallObject mCallObject, String direction) {
        // The direction string is not checked here. Any value, including null, gets the same
        // refusal in a state that does not override this.
        Log.w(TAG, "INVALID EVENT : switchDevice");
        return false;
    }

    /**
     * Event handler for Call Transfer related notifications
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mHttpConnListener - The HttpConnListener
     * @param mCallObject       - The CallObject instance
     * @param VoipSTN           - The VoipTransferNotification notification
     * @return boolean
     */
    boolean onVoipSessionTransferNotification(Account mAccount, ConfStateContext mConfStateContext,
                                              HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                              CallObject mCallObject, VoipSessionTransferNotification VoipSTN) {
        Log.w(TAG, "INVALID EVENT : onVoipSessionTransferNotification");
        return false;
    }

    /**
     * Event handler for Adhoc Conference UAC participant status
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mHttpConnListener - The HttpConnListener
     * @param mCallObject       - The CallObject instance
     * @param ConfPNC           - The ConferenceParticipantStatusNotification notification
     * @return boolean
     */
    boolean onConferenceParticipantStatusNotification(Account mAccount, ConfStateContext mConfStateContext,
                                                      HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                                      CallObject mCallObject,
                                                      ConferenceParticipantStatusNotification ConfPNC) {
        Log.w(TAG, "INVALID EVENT : onConferenceParticipantStatusNotification");
        return false;
    }

    /**
     * Event handler for Adhoc Conference UAC participant status timeout
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mHttpConnListener - The HttpConnListener
     * @param mCallObject       - The CallObject instance
     * @param timerType         - The timer type
     * @return boolean
     */
    boolean onConferenceParticipantStatusNotificationTimeout(Account mAccount, ConfStateContext mConfStateContext,
                                                             HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                                                             CallObject mCallObject, ITimer.TYPE timerType) {
        // The timer type is ignored in this default. A participant status timeout reaching a state
        // that does not handle it is logged and returns false, and the call object is not changed.
        Log.w(TAG, "INVALID EVENT : onConferenceParticipantStatusNotificationTimeout");
        return false;
    }


    /**
     * Action handler for handling Call Ending
     *
     * @param mAccount - The SDK account
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener - The handlerListener
     * @param callObject - The current call Object
     * @return - true for success, false for failure
     */
    boolean endCall(Account mAccount,
                    ConfStateContext mConfStateContext,
                    HandlerListener mHandlerListener,
                    CallObject callObject) {
        // Ending a call in a state that does not override this returns false and leaves the call
        // object as it was. A caller that needs the call gone must act on that result itself.
        Log.w(TAG, "INVALID EVENT : " + "endCall");
        return false;
    }

    /**
     * Issued when the application accepts an incoming call invite
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mHttpConnListener - The HttpConnListener
     * @param mCallObject       - The CallObject instance
     * @return boolean
     */
    boolean acceptCall(Account mAccount, ConfStateContext mConfStateContext,
                       HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                       CallObject mCallObject) {
        Log.w(TAG, "INVALID EVENT : " + "acceptCall");
        return false;
    }

    /**
     * Issued when the application rejects an incoming call
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mHttpConnListener - The HttpConnListener
     * @param mCallObject       - The CallObject instance
     * @param reason            - The reason code for the rejection
     * @return boolean
     */
    boolean rejectCall(Account mAccount, ConfStateContext mConfStateContext,
                       HandlerListener mHandlerListener, HttpConnListener mHttpConnListener,
                       CallObject mCallObject, int reason) {
        // The reason code is not checked in this default. Any value is refused the same way in a
        // state that does not override this.
        Log.w(TAG, "INVALID EVENT : " + "rejectCall");
        return false;
    }

    /**
     * Issued to release the call
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mCallObject       - The CallObject instance
     * @return boolean
     */
    boolean releaseCall(Account mAccount, ConfStateContext mConfStateContext,
                        HandlerListener mHandlerListener, CallObject mCallObject) {
        // Release is a separate hook from endCall. Overriding one does not make the other succeed
        // in that state.
        Log.w(TAG, "INVALID EVENT : releaseCall");
        return false;
    }

    /**
     * Report Call Statistics.
     *
     * @param AccountObject
     * @param confStateContext
     * @param handlerListener
     * @param CallObject
     * @param qoECallStatsReport
     * @return boolean
     */
    boolean reportCallStatistics(Account AccountObject, ConfStateContext confStateContext,
                                 HandlerListener handlerListener,CallObject CallObject,
                                 QoECallStatsReport qoECallStatsReport) {
        // The parameter names here are capitalised differently from the other handlers, but only
        // the types and their order decide whether an override matches.
        Log.w(TAG, "INVALID EVENT : reportCallStatistics");
        return false;
    }

    /**
     * Issued when the application sends a request to login.
     *
     * @param mAccount          - The account instance
     * @param mConfStateContext - The conference state context
     * @param mHandlerListener  - The handler listener
     * @param mHttpConnListener - The HttpConnListener
     * @param mCallObject       - The CallObject instance
     * @return boolean
     */
    boolean onLogin(Account mAccount, ConfStateContext mConfStateContext,
                    HandlerListener mHandlerListener, HttpConnListener mHttpConnListener, CallObject mCallObject) {
        // A login in a state that does not override this is refused and returns false.
        Log.w(TAG, "INVALID EVENT : onLogin");
        return false;
    }
}
