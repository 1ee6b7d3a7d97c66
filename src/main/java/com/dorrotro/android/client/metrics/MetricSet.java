/*
 * Keeps a sliding window of per-period buckets, newest at index 0, each holding a count and a
 * running total. increment and record touch only the current bucket; record also switches the
 * whole set to averaging, so getValues then reports total/count per bucket instead of raw counts.
 * rollOver is run before updates so that elapsed periods push empty buckets in front and trim the
 * oldest beyond the requested count.
 */
package com.dorrotro.android.client.metrics;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Calendar;

public class MetricSet {
    private boolean averaging = false;
    private final ArrayList<Metric> buckets = new ArrayList<Metric>();
    /**
     * Marks the period the newest bucket belongs to; rollOver compares the current time against it
     * and then moves it forward.
     */
    private long windowStart = Calendar.getInstance().getTimeInMillis();
    public static final long DAY_IN_MILIS = 24 * 60 * 60 * 1000;

    enum TimeUnit {
        DAY("daily"), WEEK("weekly"), MONTH("monthly");

        TimeUnit(String l) {
            label = l;
        }

        final String label;
    }

    MetricSet() {
        buckets.add(new Metric());
    }

    long[] getValues() {
        long rc[] = new long[buckets.size()];
        for (int i = 0; i < rc.length; i++) {
            // Integer division, and an empty bucket reports 0 rather than dividing by zero.
            if (averaging)
                rc[i] = (buckets.get(i).count != 0) ? buckets.get(i).total / buckets.get(i).count : 0L;
            else
                rc[i] = buckets.get(i).count;
        }

        return rc;
    }

    void increment() {
        buckets.get(0).count++;
    }

    public JsonElement toJson() {
        return new Gson().toJsonTree(this);
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    void record(long l) {
        buckets.get(0).count++;
        buckets.get(0).total += l;
        averaging = true;
    }

    boolean rollOver(int count, TimeUnit unit) {
        boolean rc = false;
        long tc = System.currentTimeMillis();
        // Example: with DAY, windowStart on day 100 and now on day 102 gives nShift 2, so two new
        // buckets are pushed in front.
        int nShift = toPeriodIndex(tc, unit) - toPeriodIndex(windowStart, unit);
        if (nShift == 0)
            return rc;

        // A gap as long as the whole window leaves no bucket worth keeping, so the list resets to
        // a single empty bucket.
        if (nShift >= count) {
            buckets.clear();
            buckets.add(new Metric());
        } else {
            // The list only grows up to count; a shorter list simply gains buckets without losing
            // any.
            for (int i = 0; i < nShift; i++) {
                buckets.add(0, new Metric());
                if (buckets.size() > count)
                    buckets.remove(buckets.size() - 1);
            }
        }

        windowStart = tc;
        // rc is still false here, so this returns true to tell the caller the shifted set needs
        // saving.
        return !rc;
    }

    private int toPeriodIndex(long timeInMilis, TimeUnit unit) {
        switch (unit) {
            case DAY:
                return (int) (timeInMilis / DAY_IN_MILIS);
            case WEEK://the epoch began on a Thursday; offset by 3 days so weeks start on Monday
                // Example: a time on Monday the fifth day after the epoch gives (4 + 3) / 7 = 1,
                // while the first four days give 0.
                return (int) ((timeInMilis + 3 * DAY_IN_MILIS) / (7 * DAY_IN_MILIS));
            case MONTH:
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(timeInMilis);
                // Uses the default calendar and time zone; for example, March 1971 gives 1 * 12 +
                // 2 = 14.
                return (instance.get(Calendar.YEAR) - 1970) * 12 + instance.get(Calendar.MONTH);
            default:
                return 0;
        }
    }
}
