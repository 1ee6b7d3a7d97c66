/*
 * Stand-in for the maker's analytics SDK (com.valsaro.pr.analyticssdk, not in the tree; analytics is
 * an outside service): the launch times it keeps, held for the process.
 */
package com.valsaro.pr.analyticssdk.utils;

public final class AnalyticsPrefs {
    private static long firstLaunchTime;
    private static long lastLaunchTime;

    private AnalyticsPrefs() {
    }

    /** The time of the first launch, 0 until one is saved. */
    public static long getFirstLaunchTime() {
        return firstLaunchTime;
    }

    public static void saveFirstLaunchTime() {
        firstLaunchTime = System.currentTimeMillis();
    }

    public static void saveLastLaunchTime() {
        lastLaunchTime = System.currentTimeMillis();
    }
}
