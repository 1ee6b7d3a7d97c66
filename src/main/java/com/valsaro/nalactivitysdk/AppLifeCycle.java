/*
 * Tracks app foreground sessions for analytics through lifecycle callbacks. On creation it sets a
 * new trace and activation id and records the first launch time if none is stored. Each start
 * sends a foreground event, makes a new activation id after the first start, and fixes a start
 * time. Each stop sends a foreground stop event and an end event carrying the milliseconds since
 * that start time.
 */
package com.valsaro.nalactivitysdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.valsaro.pr.analyticssdk.sdk.activationid.ActivationId;
import com.valsaro.pr.analyticssdk.sdk.activationid.TraceId;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.pr.analyticssdk.utils.AnalyticsPrefs;
import com.valsaro.pr.connectionsdk.sdk.CreateEndEventCallable;
import com.valsaro.pr.connectionsdk.sdk.CreateStartEventCallable;

import java.util.UUID;

public class AppLifeCycle implements LifecycleObserver {
    public static final String ANALYTICS_LAUNCH_PREF = "ANALYTICS_LAUNCH";
    private static final String FIRST_LAUNCH_TIME_KEY = "first_launch_time";

    private boolean isSessionStarted = false;
    /**
     * Created once per observer and sent with every start and stop event, unlike activationId,
     * which changes.
     */
    private UUID foreGroundUUID = UUID.randomUUID();
    private UUID activationId = null;
    private long startTime;
    private Context context;

    public AppLifeCycle(Context context) {
        this.context = context;

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

        TraceId.getInstance().setTraceId(UUID.randomUUID());
        activationId = UUID.randomUUID();
        ActivationId.getInstance().setActivationUuid(activationId);
        // save timestamp
        if (AnalyticsPrefs.getFirstLaunchTime() == 0) {
            AnalyticsPrefs.saveFirstLaunchTime();
        }
        // Marks the next start as the first one after creation, so it keeps the ids set here.
        isSessionStarted = true;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onEnterForeground() {
        AnalyticsPrefs.saveLastLaunchTime();
        // The first start after create keeps the activation id set in onCreate. Only later starts
        // create and publish a new activationId.
        if (isSessionStarted) {
            TmoAnalytics.foregroundStartEvent(foreGroundUUID, isSessionStarted)
                    .componentId(this.getClass().getName()).build();
            isSessionStarted = false;
        } else {
            activationId = UUID.randomUUID();
            ActivationId.getInstance().setActivationUuid(activationId);
            TmoAnalytics.foregroundStartEvent(foreGroundUUID, isSessionStarted)
                    .componentId(this.getClass().getName()).build();
        }
        // Reading the stored time also resets it, so read it only once
        long firstTimeInMills = retrieveFirstTimeInMills(context);
        // A zero value means no stored time, so a start event is sent and the clock starts now; a
        // stored value becomes the start time instead.
        if (firstTimeInMills == 0) {
            new CreateStartEventCallable(this.getClass().getCanonicalName(), activationId.toString()).call();
            startTime = System.currentTimeMillis();
        } else {
            startTime = firstTimeInMills;
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onEnterBackground() {
        TmoAnalytics.foregroundStopEvent(foreGroundUUID).componentId(this.getClass().getName()).build();
        // Duration is the time since startTime, e.g. a start at 10000 ms and a stop at 70000 ms
        // reports 60000.
        new CreateEndEventCallable(this.getClass().getCanonicalName(), 1200, activationId.toString(), System.currentTimeMillis() - startTime).call();
    }


    /**
     * Returns the stored value, defaulting to 0, then stores 0 at once; e.g. a stored 5000 is
     * returned once, and the next call returns 0.
     */
    public static long retrieveFirstTimeInMills(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(ANALYTICS_LAUNCH_PREF, Context.MODE_PRIVATE);
        long firstLaunchTime = sharedPreferences.getLong(FIRST_LAUNCH_TIME_KEY, 0);
        sharedPreferences.edit().putLong(FIRST_LAUNCH_TIME_KEY, 0).apply();
        return firstLaunchTime;
    }


}
