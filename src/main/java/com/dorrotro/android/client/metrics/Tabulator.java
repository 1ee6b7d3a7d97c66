/*
 * Collects app metrics as a process-wide singleton: per-thread named timers measure elapsed
 * milliseconds, and named MetricSets count events or average recorded values. Each set is cached
 * in memory and written back as JSON to a private SharedPreferences file after every update.
 * Window size and period come from the SDK config, which is loaded lazily on the first call that
 * takes a Context. getReport reads every stored set back and turns each into a string of bucket
 * values.
 */
package com.dorrotro.android.client.metrics;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorrotro.android.client.utils.AppSDKConfig;
import com.dorrotro.android.client.utils.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class Tabulator {
    public static final String PREF_NAME = "MetricData";
    public static final String TAG = "Tabulator";
    private static Tabulator instance;
    public static final String KEY_UNIT = "unit";
    /**
     * Keys are the timer name followed by the calling thread's id, so the same name can be timed
     * on several threads at once.
     */
    private final Map<String, Long> timers = Collections.synchronizedMap(new TreeMap<String, Long>());
    private final HashMap<String, MetricSet> metricSets = new HashMap<String, MetricSet>();
    private SharedPreferences prefs;
    private Config config;

    /**
     * Sets prefs and config together on the first call only. Every path that reaches getMetricSet
     * calls this first, because getMetricSet uses both fields.
     */
    private void loadConfig(Context context) {
        if (config != null)
            return;

        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        JsonElement json = AppSDKConfig.getInstance(context).get(AppSDKConfig.Key.metricConfig);
        config = new Gson().fromJson(json, Config.class);
        if (config == null)
            config = new Config();
    }


    private Tabulator() {

    }

    public static Tabulator getInstance() {
        if (instance == null)
            synchronized (Tabulator.class) {
                if (instance == null) {
                    instance = new Tabulator();
                }
            }

        return instance;
    }

    public long endTimer(String name) {
        long elapsed = -1;
        // Example: a "login" timer on thread 12 is stored under "login12", so it can only be ended
        // from that same thread.
        String key = name + Thread.currentThread().getId();
        if (timers.containsKey(key)) {
            elapsed = System.currentTimeMillis() - timers.get(key);
            timers.remove(key);
            Logger.i(TAG, "End of \"" + name + "\" timer. Run in " + elapsed + " millisecond(s)");
        } else {
            Logger.w(TAG, "There is no \"" + name + "\" timer running.");
        }

        return elapsed;
    }

    public JsonObject getReport(Context context) {
        loadConfig(context);
        JsonObject rc = new JsonObject();
        rc.addProperty(KEY_UNIT, config.unit.label);
        Map<String, ?> all = prefs.getAll();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            // Deserializes a fresh copy from the stored string rather than using the metricSets
            // cache. Every entry in this preference file is expected to be a JSON string written
            // by this class.
            MetricSet metricSet = new Gson().fromJson((String) entry.getValue(), MetricSet.class);
            if (metricSet == null)
                continue;

            // Persists only when the window actually shifted, so a report taken within the same
            // period does not rewrite storage.
            if (metricSet.rollOver(config.count, config.unit))
                saveMetricSet(entry.getKey(), metricSet);

            // Example: three daily buckets are reported as "[3, 0, 1]", newest first.
            rc.addProperty(entry.getKey(), Arrays.toString(metricSet.getValues()));
        }

        return rc;
    }

    public void startTimer(String name) {
        String key = name + Thread.currentThread().getId();
        if (!timers.containsKey(key)) {
            timers.put(key, System.currentTimeMillis());
            Logger.i(TAG, "\"" + name + "\" timer started.");
        } else {
            Logger.w(TAG, "\"" + name + "\" timer is already running.");
        }
    }

    public void updateMetric(Context context, String name, long value) {
        loadConfig(context);
        MetricSet metricSet = getMetricSet(name);
        metricSet.record(value);
        prefs.edit().putString(name, metricSet.toString()).apply();
    }

    public void updateMetricTime(Context context, String name) {
        long elapsed = endTimer(name);
        if (elapsed != -1)
            updateMetric(context, name, elapsed);
    }

    public void updateMetric(Context context, String name) {
        loadConfig(context);
        MetricSet metricSet = getMetricSet(name);
        metricSet.increment();
        prefs.edit().putString(name, metricSet.toString()).apply();
    }

    private MetricSet getMetricSet(String name) {
        MetricSet metricSet;
        if (metricSets.containsKey(name)) {
            metricSet = metricSets.get(name);
        } else {
            // When nothing usable is stored, the fallback below starts a new one-bucket set.
            String json = prefs.getString(name, "");
            metricSet = new Gson().fromJson(json, MetricSet.class);
            if (metricSet == null)
                metricSet = new MetricSet();

            metricSets.put(name, metricSet);
        }

        // Rolled over on every access, so the update that follows lands in the current period's
        // bucket.
        if (metricSet.rollOver(config.count, config.unit))
            prefs.edit().putString(name, metricSet.toString()).apply();

        return metricSet;
    }

    private void saveMetricSet(String key, MetricSet metricSet) {
        prefs.edit().putString(key, metricSet.toString()).apply();
    }

    private static class Config {
        /**
         * Defaults used when the SDK config has no metric settings: one daily bucket.
         */
        MetricSet.TimeUnit unit = MetricSet.TimeUnit.DAY;
        int count = 1;
    }
}
