/*
 * Runs a background thread that carries out presence and contact requests one at a time, in the
 * order they reach its queue. Callers on any thread hand a request to postToQueue, which packs the
 * source module, destination module, event name, event data and account into one Bundle under
 * fixed string keys. The thread's handler reads those same keys back, switches first on the
 * destination and then on the event name, and calls the matching method on the PRXHandler
 * singleton. The thread must be started before postToQueue is called, because getLooper returns
 * null for a thread that is not alive.
 */
package com.norlerel.sdk.prx.actors;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.prx.PRXHandler;

/**
 * The only shared state is mPRXActor, which is written on this thread and read on it by runnables
 * that the same looper runs.
 */
public class PRXActor extends HandlerThread {

    private static final String TAG = PRXActor.class.getSimpleName();

    /**
     * Decodes and dispatches queued requests; it stays null until onLooperPrepared runs on the
     * started thread.
     */
    private Handler mPRXActor = null;

    public PRXActor() {
        // The name labels the thread, and background priority keeps its work from competing with
        // the UI thread.
        super("PRXActor", Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();

        // The handler is bound to this thread's looper, so it can only be created once the looper
        // exists; postToQueue reaches it only from a runnable run by this looper.
        mPRXActor = new Handler(getLooper()) {
            // The key strings read here must match those written in postToQueue exactly; a key
            // that differs reads back as null.
            public void handleMessage(Message message) {
                Bundle messageData = message.getData();
                // The modules were stored with putSerializable, so get returns them as plain
                // objects and the cast restores the enum type.
                SDKHandler.Module srcModule = ((SDKHandler.Module) messageData.get("SDK_MODULE_SRC"));
                SDKHandler.Module destModule = ((SDKHandler.Module) messageData.get("SDK_MODULE_DEST"));
                String messageEvent = messageData.getString("SDK_MODULE_EVENT");
                Bundle eventData = messageData.getBundle("SDK_MODULE_EVENT_DATA");

                // message.getData() returns the same Bundle as messageData, so the account comes
                // from the key that postToQueue wrote.
                Account account = message.getData().getParcelable("REQ_CONF_ACCOUNT_OBJ");

                // Only PRX is handled. A message addressed to any other module is dropped without
                // action, and a null destination throws NullPointerException when the switch runs.
                switch (destModule) {
                    case PRX:
                        // An event name with no matching case is ignored, and a null name throws
                        // NullPointerException.
                        switch (messageEvent) {
                            case "uploadAddressBook":
                                // Each call runs synchronously on this thread, so a slow request
                                // delays every request queued after it.
                                PRXHandler.getInstance().uploadAddressBook(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "downloadAddressBook":
                                PRXHandler.getInstance().downloadAddressBook(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "deleteAddressBook":
                                PRXHandler.getInstance().deleteAddressBook(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "getRCSContacts":
                                PRXHandler.getInstance().getRCSContacts(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "addOrUpdateContact":
                                PRXHandler.getInstance().addOrUpdateContact(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "deleteContact":
                                PRXHandler.getInstance().deleteContact(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "downloadContact":
                                PRXHandler.getInstance().downloadContact(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "uploadProfilePicture":
                                PRXHandler.getInstance().uploadProfilePicture(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "deleteProfilePicture":
                                PRXHandler.getInstance().deleteProfilePicture(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "fetchProfile":
                                PRXHandler.getInstance().fetchProfile(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "downloadIconFromMstore":
                                PRXHandler.getInstance().downloadIconFromMstore(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "fetchPresence":
                                PRXHandler.getInstance().fetchPresence(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "publishPresence":
                                PRXHandler.getInstance().publishPresence(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "addOrUpdateBulkContacts":
                                PRXHandler.getInstance().addOrUpdateBulkContacts(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "deleteBulkContacts":
                                PRXHandler.getInstance().deleteBulkContacts(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "fetchBulkUserProfile":
                                PRXHandler.getInstance().fetchBulkUserProfile(account, srcModule,
                                        destModule, eventData);
                                break;

                            // The event name "getPrxRules" is routed to getUserPrxRules, so
                            // callers must send the short name and not the method name.
                            case "getPrxRules":
                                PRXHandler.getInstance().getUserPrxRules(account, srcModule,
                                        destModule, eventData);
                                break;

                            // As above, "setPrxRules" is routed to setUserPrxRules.
                            case "setPrxRules":
                                PRXHandler.getInstance().setUserPrxRules(account, srcModule,
                                        destModule, eventData);
                                break;

                            case "deletePrxRules":
                                PRXHandler.getInstance().deletePrxRules(account, srcModule,
                                        destModule, eventData);
                                break;

                        }
                        break;

                }
            }
        };
    }

    /**
     * Example: postToQueue(A, PRX, "fetchProfile", data, acct) puts five entries in one Bundle,
     * and handleMessage later calls fetchProfile(acct, A, PRX, data).
     */
    public void postToQueue(SDKHandler.Module srcModule, SDKHandler.Module destModule,
                            String messageEvent, Bundle eventData, Account account) {
        // Message.obtain takes a Message from the shared pool when one is free instead of always
        // allocating a new one.
        Message message = Message.obtain();
        Bundle messageData = new Bundle();
        messageData.putSerializable("SDK_MODULE_SRC", srcModule);
        messageData.putSerializable("SDK_MODULE_DEST", destModule);
        messageData.putString("SDK_MODULE_EVENT", messageEvent);
        // A null eventData is stored as null and later reaches the PRXHandler method as null.
        messageData.putBundle("SDK_MODULE_EVENT_DATA", eventData);
        // putParcelable requires Account to be Parcelable, and the same object reference is read
        // back within this process.
        messageData.putParcelable("REQ_CONF_ACCOUNT_OBJ", account);
        message.setData(messageData);
        // Returns at once; the request is carried out later on the PRX thread, after any requests
        // already queued.
        // getLooper() waits for the looper; the send runs on it, after onLooperPrepared set mPRXActor.
        new Handler(getLooper()).post(() -> mPRXActor.sendMessage(message));
    }
}
