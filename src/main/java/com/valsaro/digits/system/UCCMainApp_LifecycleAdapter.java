/*
 * Adapter the lifecycle library calls to run UCCMainApp's foreground and background handlers on
 * the stored receiver. Events other than ON_START and ON_STOP, and the onAny pass, fall through
 * without any call.
 */
package com.valsaro.digits.system;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Lifecycle {@link GeneratedAdapter} for UCCMainApp.
 */
public class UCCMainApp_LifecycleAdapter implements GeneratedAdapter {
    final UCCMainApp mReceiver;

    UCCMainApp_LifecycleAdapter(UCCMainApp receiver) {
        this.mReceiver = receiver;
    }

    /**
     * Dispatches ON_STOP to onAppBackgrounded and ON_START to onAppForegrounded.
     */
    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
            MethodCallsLogger logger) {
        // When a MethodCallsLogger is given, approveCall with call type 1 decides whether each
        // handler runs, letting the logger block a repeated call of the same method; without a
        // logger the handler always runs.
        boolean hasLogger = logger != null;
        // Nothing here listens for any-event callbacks, so that pass returns at once.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasLogger || logger.approveCall("onAppBackgrounded", 1)) {
                mReceiver.onAppBackgrounded();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onAppForegrounded", 1)) {
                mReceiver.onAppForegrounded();
            }
            return;
        }
    }
}
