/*
 * Stand-in for the FIDO client SDK's blocking activity starter (com.dorrotro utils, not served). A
 * worker thread starts a prompt activity and waits for the result that the activity reports with
 * setResult. The activity finds its session through an extra of its intent; the session moves
 * New -> Started (setActivity) -> Completed (first result wins), or to Inactive when the wait runs
 * out, after which the activity is finished and reports USER_NOT_RESPONSIVE.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ActivityStarter {
    public enum State { New, Started, Inactive, Completed }

    private static final String KEY_SESSION = "com.dorrotro.ActivityStarter.session";
    private static final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        State state = State.New;
        Object result;
        Activity activity;
        final CountDownLatch done = new CountDownLatch(1);
    }

    private ActivityStarter() {
    }

    /**
     * Starts the activity and blocks until it reports a result, for at most timeoutSeconds of user
     * inactivity. Must not run on the main thread, which the activity needs.
     */
    public static Object startActivityForResult(Activity caller, Intent intent, Bundle options, int timeoutSeconds) {
        if (Looper.myLooper() == Looper.getMainLooper())
            throw new IllegalStateException("ActivityStarter must not wait on the main thread");

        Session session = session(intent, true);
        caller.startActivity(intent, options);
        try {
            if (!session.done.await(timeoutSeconds, TimeUnit.SECONDS)) {
                Activity activity;
                synchronized (session) {
                    if (session.state != State.Completed)
                        session.state = State.Inactive;
                    activity = session.activity;
                }
                if (activity != null)
                    activity.runOnUiThread(activity::finish);
                if (activity == null || !session.done.await(timeoutSeconds, TimeUnit.SECONDS))
                    setResult(intent, Outcome.USER_NOT_RESPONSIVE);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            setResult(intent, Outcome.SYSTEM_CANCELED);
        }
        sessions.remove(intent.getStringExtra(KEY_SESSION));
        return session.result;
    }

    /** Binds the (possibly recreated) activity to its session; a new session becomes Started. */
    public static void setActivity(Activity activity, Intent intent) {
        Session session = session(intent, true);
        synchronized (session) {
            session.activity = activity;
            if (session.state == State.New)
                session.state = State.Started;
        }
    }

    /** New for an intent with no session yet; Completed once its session has ended. */
    public static State getState(Intent intent) {
        String id = intent.getStringExtra(KEY_SESSION);
        if (id == null)
            return State.New;
        Session session = sessions.get(id);
        if (session == null)
            return State.Completed;
        synchronized (session) {
            return session.state;
        }
    }

    /** Records the result and wakes the waiting thread; later results are ignored. */
    public static void setResult(Intent intent, Object result) {
        Session session = session(intent, false);
        if (session == null)
            return;
        synchronized (session) {
            if (session.state == State.Completed)
                return;
            session.result = result;
            session.state = State.Completed;
            session.activity = null;
        }
        session.done.countDown();
    }

    private static Session session(Intent intent, boolean create) {
        String id = intent.getStringExtra(KEY_SESSION);
        if (id == null) {
            if (!create)
                return null;
            id = UUID.randomUUID().toString();
            intent.putExtra(KEY_SESSION, id);
        }
        Session session = sessions.get(id);
        if (session == null && create) {
            session = new Session();
            sessions.put(id, session);
        }
        return session;
    }
}
