/*
 * Runs a dedicated looper thread that takes SDK events one at a time and routes each to the
 * messaging or file transfer handler. Callers start the thread, then call postToQueue or
 * postDelayedMessageToQueue, which pack the source module, destination module, event name, event
 * data and account into a Message Bundle and hand it to the thread's Handler. On the looper
 * thread, handleMessage unpacks the Bundle and picks a branch by destination. It maps the event
 * string to an index and calls the matching method on the MsgHandler or FTHandler singleton with
 * the same four arguments. A static listener is taken from the first FT event that carries one,
 * and every instance shares it.
 */
package com.norlerel.sdk.msg.actors;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.ft.FTHandler;
import com.norlerel.sdk.ft.listener.ManagerListener;
import com.norlerel.sdk.msg.MsgHandler;

/**
 * Extends HandlerThread so that events run on one background looper. start() must be called before
 * posting, because getLooper() returns null while the thread is not alive.
 */
public class MsgActor extends HandlerThread {

    private static final String TAG = MsgActor.class.getSimpleName();

    /**
     * Set once on the looper thread in onLooperPrepared. After that it is read only on that same
     * thread, by the runnables the post methods queue, so no lock guards it.
     */
    private Handler mMsgActor          = null;
    /**
     * Static, so one value is shared by every MsgActor. It is written only in the FT branch of
     * handleMessage, and once it is non-null it is never replaced.
     */
    private static ManagerListener mFTListener = null;

    public MsgActor() {
        // Passes the thread name and the priority value to HandlerThread. The looper itself is not
        // created until start() runs the thread.
        super("MsgActor", Thread.MAX_PRIORITY);
    }

    /**
     * HandlerThread calls this after the looper is prepared and before the loop starts, so the
     * handler built below exists before any queued runnable can run.
     */
    @Override
    protected void onLooperPrepared() {

        super.onLooperPrepared();

        // The Handler is created only once the looper exists on this thread. Until then mMsgActor
        // is null; the post methods reach it only from a runnable run by this looper.
        mMsgActor = new Handler(getLooper()) {

            // Runs only on this thread, so each handler call finishes before the next message is
            // taken. A slow call delays every later event for both modules.
            @Override
            public void handleMessage(Message message) {

                // The post methods always set a Bundle holding the five keys read below. A Message
                // with no data would give an empty Bundle, and every value would be null.
                Bundle bundle = message.getData();
                // These casts match the putSerializable calls in the post methods, which store
                // SDKHandler.Module values under these keys.
                SDKHandler.Module src = (SDKHandler.Module) bundle.get("SDK_MODULE_SRC");
                SDKHandler.Module dest = (SDKHandler.Module) bundle.get("SDK_MODULE_DEST");
                String event = bundle.getString("SDK_MODULE_EVENT");
                Bundle eventData = bundle.getBundle("SDK_MODULE_EVENT_DATA");
                // Reads the same Bundle as above. If the caller passed a null account, null is
                // forwarded unchanged to the handler method.
                Account account = message.getData().getParcelable("REQ_CONF_ACCOUNT_OBJ");

                // Event name is mapped to an index, then dispatched to the module handler
                int evtId = -1;
                // Switching on a null enum or String throws NullPointerException. So dest must be
                // set, and for the MESSAGE and FT branches event must be set too.
                switch(dest) {
                    case MESSAGE:
                        // Example: dest MESSAGE with event "sendMessage" sets evtId to 3, and the
                        // second switch calls MsgHandler sendMessage. Any unlisted string,
                        // including an FT name such as "sendFile", leaves evtId at -1, and the
                        // message is dropped with no call.
                        switch(event){
                            case "setupChatSession":                    evtId = 0; break;
                            case "setupEmergencyChatSession":           evtId = 1; break;
                            case "rejoinEmergencyChatSession":          evtId = 2; break;
                            case "sendMessage":                         evtId = 3; break;
                            case "sendAdhocMessage":                    evtId = 4; break;
                            case "sendPagerModeMessage":                evtId = 5; break;
                            case "sendLargeModeMessage":                evtId = 6; break;
                            case "sendSLMLocation":                     evtId = 7; break;
                            case "sendMessageReadStatus":               evtId = 8; break;
                            case "sendMessageDeliveredStatus":          evtId = 9; break;
                            case "sendIsComposing":                     evtId = 10; break;
                            case "deleteChat":                          evtId = 11; break;
                            case "setupGroupChat":                      evtId = 12; break;
                            case "rejoinGroupChat":                     evtId = 13; break;
                            case "setupOpenGroupChat":                  evtId = 14; break;
                            case "rejoinOpenGroupChat":                 evtId = 15; break;
                            case "addParticipantsToChat":               evtId = 16; break;
                            case "updateGroupName":                     evtId = 17; break;
                            case "updateGroupIcon":                     evtId = 18; break;
                            case "removeParticipantsFromChat":          evtId = 19; break;
                            case "leaveFromChatSession":                evtId = 20; break;
                            case "getCapabilities":                     evtId = 21; break;
                            case "getCapability":                       evtId = 22; break;
                            case "getChatSessionInfo":                  evtId = 23; break;
                            case "makeAdmin":                           evtId = 24; break;
                            case "removeAdmin":                         evtId = 25; break;
                            case "deleteGroupIcon":                     evtId = 26; break;
                            case "sendLocation":                        evtId = 27; break;
                            case "sendMessageInReplyTo":                evtId = 28; break;
                            case "editMessage":                         evtId = 29; break;
                            case "deleteMessageForEveryone":            evtId = 30; break;
                            case "sendMessageToEmail":                  evtId = 31; break;
                            case "onMsgHttpQuerySuccess":               evtId = 32; break;
                            case "onMsgHttpQueryError":                 evtId = 33; break;
                            case "chatEventNotification":               evtId = 34; break;
                            case "chatSessionInvitationNotification":   evtId = 35; break;
                            case "chatMessageNotification":             evtId = 36; break;
                            case "chatMessageStatusNotification":       evtId = 37; break;
                            case "chatMessageDeletionNotification":     evtId = 38; break;
                            case "isComposingNotification":             evtId = 39; break;
                            case "groupChatSessionInvitationNotification": evtId = 40; break;
                            case "chatParticipantStatusNotification":   evtId = 41; break;
                            case "chatSessionDataNotification":         evtId = 42; break;
                            case "a2pMultimediaMessage":                evtId = 43; break;
                            case "timerExpired":                        evtId = 44; break;
                            case "handlePNS":                           evtId = 45; break;
                            case "onLogout":                            evtId = 46; break;
                        }

                        // Each index here must stay paired with its string case above. A new event
                        // needs an entry in both switches with the same number, or it is silently
                        // ignored.
                        switch(evtId){
                            case 0:     MsgHandler.getInstance().setupChatSession(account, src, dest, eventData); break;
                            case 1:     MsgHandler.getInstance().setupEmergencyChatSession(account, src, dest, eventData); break;
                            case 2:     MsgHandler.getInstance().rejoinEmergencyChatSession(account, src, dest, eventData); break;
                            case 3:     MsgHandler.getInstance().sendMessage(account, src, dest, eventData); break;
                            case 4:     MsgHandler.getInstance().sendAdhocMessage(account, src, dest, eventData); break;
                            case 5:     MsgHandler.getInstance().sendPagerModeMessage(account, src, dest, eventData); break;
                            case 6:     MsgHandler.getInstance().sendLargeModeMessage(account, src, dest, eventData); break;
                            case 7:     MsgHandler.getInstance().sendSLMLocation(account, src, dest, eventData); break;
                            case 8:     MsgHandler.getInstance().sendMessageReadStatus(account, src, dest, eventData); break;
                            case 9:     MsgHandler.getInstance().sendMessageDeliveredStatus(account, src, dest, eventData); break;
                            case 10:    MsgHandler.getInstance().sendIsComposing(account, src, dest, eventData); break;
                            case 11:    MsgHandler.getInstance().deleteChat(account, src, dest, eventData); break;
                            case 12:    MsgHandler.getInstance().setupGroupChat(account, src, dest, eventData); break;
                            case 13:    MsgHandler.getInstance().rejoinGroupChat(account, src, dest, eventData); break;
                            case 14:    MsgHandler.getInstance().setupOpenGroupChat(account, src, dest, eventData); break;
                            case 15:    MsgHandler.getInstance().rejoinOpenGroupChat(account, src, dest, eventData); break;
                            case 16:    MsgHandler.getInstance().addParticipantsToChat(account, src, dest, eventData); break;
                            case 17:    MsgHandler.getInstance().updateGroupName(account, src, dest, eventData); break;
                            case 18:    MsgHandler.getInstance().updateGroupIcon(account, src, dest, eventData); break;
                            case 19:    MsgHandler.getInstance().removeParticipantsFromChat(account, src, dest, eventData); break;
                            case 20:    MsgHandler.getInstance().leaveFromChatSession(account, src, dest, eventData); break;
                            case 21:    MsgHandler.getInstance().getCapabilities(account, src, dest, eventData); break;
                            case 22:    MsgHandler.getInstance().getCapability(account, src, dest, eventData); break;
                            case 23:    MsgHandler.getInstance().getChatSessionInfo(account, src, dest, eventData); break;
                            case 24:    MsgHandler.getInstance().makeAdmin(account, src, dest, eventData); break;
                            case 25:    MsgHandler.getInstance().removeAdmin(account, src, dest, eventData); break;
                            case 26:    MsgHandler.getInstance().deleteGroupIcon(account, src, dest, eventData); break;
                            case 27:    MsgHandler.getInstance().sendLocation(account, src, dest, eventData); break;
                            case 28:    MsgHandler.getInstance().sendMessageInReplyTo(account, src, dest, eventData); break;
                            case 29:    MsgHandler.getInstance().editMessage(account, src, dest, eventData); break;
                            case 30:    MsgHandler.getInstance().deleteMessageForEveryone(account, src, dest, eventData); break;
                            case 31:    MsgHandler.getInstance().sendMessageToEmail(account, src, dest, eventData); break;
                            case 32:    MsgHandler.getInstance().onMsgHttpQuerySuccess(account, src, dest, eventData); break;
                            case 33:    MsgHandler.getInstance().onMsgHttpQueryError(account, src, dest, eventData); break;

                            case 34:    MsgHandler.getInstance().chatEventNotification(account, src, dest, eventData); break;
                            case 35:    MsgHandler.getInstance().chatSessionInvitationNotification(account, src, dest, eventData); break;
                            case 36:    MsgHandler.getInstance().chatMessageNotification(account, src, dest, eventData); break;
                            case 37:    MsgHandler.getInstance().chatMessageStatusNotification(account, src, dest, eventData); break;
                            case 38:    MsgHandler.getInstance().chatMessageDeletionNotification(account, src, dest, eventData); break;
                            case 39:    MsgHandler.getInstance().isComposingNotification(account, src, dest, eventData); break;
                            case 40:    MsgHandler.getInstance().groupChatSessionInvitationNotification(account, src, dest, eventData); break;
                            case 41:    MsgHandler.getInstance().chatParticipantStatusNotification(account, src, dest, eventData); break;
                            case 42:    MsgHandler.getInstance().chatSessionDataNotification(account, src, dest, eventData); break;
                            case 43:    MsgHandler.getInstance().a2pMultimediaMessage(account, src, dest, eventData); break;

                            case 44:    MsgHandler.getInstance().timerExpired(account, src, dest, eventData); break;
                            case 45:    MsgHandler.getInstance().handlePNS(account, src, dest, eventData); break;
                            case 46:    MsgHandler.getInstance().onLogout(account, src, dest, eventData); break;
                        }
                        // Without this break, control would fall into the FT case and also run its
                        // listener capture and dispatch.
                        break;

                    case FT:

                        // The first FT event that arrives supplies the shared listener
                        if(mFTListener == null) {
                            // getParcelable returns null when the key is absent, so the field
                            // stays null and the next FT event tries again. eventData must be
                            // non-null while the field is still null, or this call throws.
                            mFTListener = (ManagerListener) eventData.getParcelable("listener");
                        }

                        // evtId is still -1 on entry here. The FT numbering restarts at 0 and has
                        // no link to the MESSAGE numbering: 3 means uploadFileToMStore here but
                        // sendMessage above.
                        switch(event){
                            case "sendFile": evtId = 0; break;
                            case "sendFileUrl": evtId = 1; break;
                            case "downloadFile": evtId = 2;  break;
                            case "uploadFileToMStore": evtId = 3;  break;
                            case "sendFTInReplyTo": evtId = 4;  break;
                            case "onFTHttpQueryError": evtId = 5;  break;
                            case "onFTHttpQuerySuccess": evtId = 6;  break;
                            case "fileTransferSessionInvitationNotification": evtId = 7; break;
                            case "fileNotification": evtId = 8; break;
                            case "LMMNotification": evtId = 9; break;
                            case "multimediaChatMessageNotification": evtId = 10; break;
                            case "fileTransferEventNotification": evtId = 11; break;
                            case "fileTransferAcceptanceNotification": evtId = 12; break;
                            case "getObjectURLResponse": evtId = 13; break;
                            case "fileTransferFileNotification": evtId = 14; break;
                            case "uploadLogAPI": evtId = 15;  break;
                            case "sendFileToEmail":    evtId = 16;  break;
                            case "sendLargeModeFile":  evtId = 17;  break;
                        }

                        // Example: event "downloadFile" maps to 2 and calls FTHandler
                        // downloadFile. An unlisted name keeps -1, and nothing is called.
                        switch(evtId){
                            case 0: FTHandler.getInstance().sendFile(account, src, dest, eventData);  break;
                            case 1: FTHandler.getInstance().sendFileUrl(account, src, dest, eventData);  break;
                            case 2: FTHandler.getInstance().downloadFile(account, src, dest, eventData);  break;
                            case 3: FTHandler.getInstance().uploadFileToMStore(account, src, dest, eventData);  break;
                            case 4: FTHandler.getInstance().sendFTInReplyTo(account, src, dest, eventData);  break;
                            case 5: FTHandler.getInstance().onFTHttpQueryError(account, src, dest, eventData);  break;
                            case 6: FTHandler.getInstance().onFTHttpQuerySuccess(account, src, dest, eventData);  break;
                            case 7: FTHandler.getInstance().fileTransferSessionInvitationNotification(account, src, dest, eventData); break;
                            case 8: FTHandler.getInstance().fileNotification(account, src, dest, eventData);  break;
                            case 9: FTHandler.getInstance().LMMNotification(account, src, dest, eventData);  break;
                            case 10:FTHandler.getInstance().multimediaChatMessageNotification(account, src, dest, eventData);  break;
                            case 11:FTHandler.getInstance().fileTransferEventNotification(account, src, dest, eventData);  break;
                            case 12:FTHandler.getInstance().fileTransferAcceptanceNotification(account, src, dest, eventData);  break;
                            case 13:FTHandler.getInstance().getObjectURLResponse(account, src, dest, eventData); break;
                            case 14:FTHandler.getInstance().fileTransferFileNotification(account, src, dest, eventData); break;
                            case 15:FTHandler.getInstance().uploadLogAPI(account, src, dest, eventData);  break;
                            case 16:FTHandler.getInstance().sendFileToEmail(account, src, dest, eventData); break;
                            case 17:FTHandler.getInstance().sendLargeModeFile(account, src, dest, eventData); break;
                        }
                        break;
                    // Any other destination module falls here. The message is consumed with no
                    // handler call and no reply.
                    default:;
                }
            }
        };
    }

    /**
     * Precondition: the thread has been started. mMsgActor is reached only from a runnable run by
     * this looper, after onLooperPrepared. The bundle keys written here must match the keys read
     * in handleMessage.
     */
    public void postToQueue(SDKHandler.Module src, SDKHandler.Module dest, String event, Bundle data, Account account){
        // The message is sent through mMsgActor, so it is always delivered to this thread's handler.
        Message message = Message.obtain();

        // A new Bundle is built on each call, so queued messages never share one wrapper Bundle.
        Bundle bundle = new Bundle();
        bundle.putSerializable("SDK_MODULE_SRC", src);
        bundle.putSerializable("SDK_MODULE_DEST", dest);
        bundle.putString("SDK_MODULE_EVENT", event);
        bundle.putBundle("SDK_MODULE_EVENT_DATA", data);
        bundle.putParcelable("REQ_CONF_ACCOUNT_OBJ", account);
        // setData replaces any data the pooled Message from obtain() might still carry.
        message.setData(bundle);

        // getLooper() returns once the looper is set, which can happen before onLooperPrepared has
        // assigned mMsgActor, so mMsgActor is not touched on the calling thread. The runnable runs
        // on the looper after onLooperPrepared and only then enqueues the message, behind anything
        // already queued.
        new Handler(getLooper()).post(() -> mMsgActor.sendMessage(message));
    }

    /**
     * Builds the same Bundle as postToQueue. Only the send step differs, adding a fixed delay.
     */
    public void postDelayedMessageToQueue(SDKHandler.Module src, SDKHandler.Module dest, String event, Bundle data, Account account){
        Message message = Message.obtain();

        Bundle bundle = new Bundle();
        bundle.putSerializable("SDK_MODULE_SRC", src);
        bundle.putSerializable("SDK_MODULE_DEST", dest);
        bundle.putString("SDK_MODULE_EVENT", event);
        bundle.putBundle("SDK_MODULE_EVENT_DATA", data);
        bundle.putParcelable("REQ_CONF_ACCOUNT_OBJ", account);
        message.setData(bundle);

        // Delivered after 15 seconds
        new Handler(getLooper()).post(() -> mMsgActor.sendMessageDelayed(message, 15000));
    }
}
