/*
 * Runs log requests on a background-priority thread of their own. postToQueue packs the source and
 * destination modules, the event name, the event data and the account into a message bundle. The
 * handler built in onLooperPrepared unpacks that bundle and, for destination LOGGER with event
 * "log", passes it to LogHandler. The handler exists only after the thread has started and
 * prepared its looper, so posts made before then are dropped without notice.
 */
package com.norlerel.sdk.logger;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler;

public class LogActor extends HandlerThread {
    private static final String TAG = LogActor.class.getSimpleName();
    private Handler mLogActor = null;

    public LogActor() {
        super("LogActor", Process.THREAD_PRIORITY_BACKGROUND);
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        // Bound to this thread's looper, so handleMessage and the LogHandler call it makes run on
        // this background thread rather than on the caller's thread.
        mLogActor = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                // The keys read here must match those written in postToQueue.
                SDKHandler.Module moduleSrc = (SDKHandler.Module) bundle.get("SDK_MODULE_SRC");
                SDKHandler.Module moduleDest = (SDKHandler.Module) bundle.get("SDK_MODULE_DEST");
                String event = bundle.getString("SDK_MODULE_EVENT");
                Bundle args = bundle.getBundle("SDK_MODULE_EVENT_DATA");
                Account account = (Account) msg.getData().getParcelable("REQ_CONF_ACCOUNT_OBJ");
                // moduleDest and event must be non-null, because a switch on null throws
                // NullPointerException on this thread; every other destination and event is
                // ignored.
                switch (moduleDest) {
                    case LOGGER:
                        switch (event) {
                            case "log":
                                LogHandler.getInstance().log(account, moduleSrc, moduleDest, args);
                                break;
                        }
                        break;
                }
            }
        };
    }

    public void postToQueue(final SDKHandler.Module src,
                            final SDKHandler.Module dest,
                            final String event,
                            final Bundle args,
                            final Account account) {

        // mLogActor stays null until onLooperPrepared has run, and until then the message is not
        // sent.
        if (mLogActor != null) {
            final Message message = mLogActor.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putSerializable("SDK_MODULE_SRC", src);
            bundle.putSerializable("SDK_MODULE_DEST", dest);
            bundle.putString("SDK_MODULE_EVENT", event);
            bundle.putBundle("SDK_MODULE_EVENT_DATA", args);
            bundle.putParcelable("REQ_CONF_ACCOUNT_OBJ", account);
            message.setData(bundle);
            mLogActor.sendMessage(message);
        }
    }
}
