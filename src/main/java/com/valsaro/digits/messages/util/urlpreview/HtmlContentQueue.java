/*
 * Runs preview fetches one at a time. addToQueue records a message id with its link and starts a
 * task only when none is running. onGetHtmlContent caches a successful result, reports every
 * result, drops the finished id and starts the next pending one. runningTaskId is what ties each
 * result back to its message.
 */
package com.valsaro.digits.messages.util.urlpreview;

import android.util.Log;
import android.util.SparseArray;

public class HtmlContentQueue implements HtmlContentListener {

    private static final String TAG = "HtmlContentQueue";

    private final HtmlContentCache htmlContentCache;
    private final HtmlContentQueueListener listener;

    /**
     * Pending links keyed by message id; the running entry stays here until its result arrives,
     * which also blocks adding it again.
     */
    private final SparseArray<String> queuedTasks = new SparseArray<>();
    /**
     * -1 means no task is running.
     */
    private int runningTaskId = -1;


    public interface HtmlContentQueueListener {
        void onHtmlContentRetrieved(int threadId, HtmlContent content);
    }

    public HtmlContentQueue(HtmlContentCache htmlContentCache, HtmlContentQueueListener listener) {
        this.htmlContentCache = htmlContentCache;
        this.listener = listener;
    }


    public boolean addToQueue(int uniqueMessageId, String link) {
        // A duplicate id is rejected whether it is still pending or currently running.
        if (queuedTasks.get(uniqueMessageId) != null) {
            //Task already queued
            return false;
        } else {
            queuedTasks.put(uniqueMessageId, link);

            if (runningTaskId == -1) {
                new HtmlContentTask(this).fetchHtmlContent(link);
                runningTaskId = uniqueMessageId;
                Log.d(TAG, "addToQueue : Start task: " + runningTaskId + " for link: " + link);
            }
        }
        return true;
    }

    @Override
    public void onGetHtmlContent(HtmlContent htmlContent) {
        if (htmlContent == null) {
            return;
        }

        if (htmlContent.isSuccess()) {
            // Only successful previews are cached; failures are still passed to the listener
            // below.
            htmlContentCache.addContent(runningTaskId, htmlContent);
        }

        if (listener != null) {
            listener.onHtmlContentRetrieved(runningTaskId, htmlContent);
        }

        queuedTasks.remove(runningTaskId);

        if (queuedTasks.size() > 0) {
            // SparseArray keeps its keys sorted ascending, so the next task is the lowest pending
            // message id, not the one added first.
            runningTaskId = queuedTasks.keyAt(0);
            String link = queuedTasks.valueAt(0);
            new HtmlContentTask(this).fetchHtmlContent(link);
            Log.d(TAG, "onGetHtmlContent : Start task: " + runningTaskId + " for link: " + link);
        } else {
            runningTaskId = -1;
        }
    }
}
