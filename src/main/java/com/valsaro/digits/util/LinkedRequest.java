/*
 * Serializes requests per string key: each key maps to a FIFO queue of (data, type) pairs, and
 * only the head of a queue is handed to the callback interface for processing. A new entry is
 * dispatched at once only when it is the only entry in its queue. Later entries wait until the
 * caller reports completion through removeAndProcessFromLinkedRequest, which drops the head and
 * dispatches the next entry, or removes the key and signals finish when the queue empties. The map
 * is a plain HashMap with no synchronization.
 */
package com.valsaro.digits.util;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class LinkedRequest {
    private static final String TAG = LinkedRequest.class.getSimpleName();
    /**
     * An entry stays at the head of its queue while it is being processed, so a queue of size 1
     * means exactly one request is in flight for that key.
     */
    private Map<String, Queue<Pair<List, Request>>> requestMap = new HashMap<>();
    private final LinkedRequestInterface linkedRequestInterface;

    public LinkedRequest(LinkedRequestInterface linkedRequestInterface) {
        FileLogUtils.d(TAG, "LinkedRequest() linkedRequestInterface=" + linkedRequestInterface + ", " + this);
        this.linkedRequestInterface = linkedRequestInterface;
    }

    /**
     * Invalid input (empty id, null or empty data, null type) is reported through
     * onLinkedRequestError and never queued. Example: two adds for "a" in a row dispatch only the
     * first; the second waits until removeAndProcessFromLinkedRequest("a") is called.
     */
    public void addToLinkedRequest(String id, List requestData, Request requestType) {
        FileLogUtils.i(TAG, "addToLinkedRequest() : Id : " + id + ", request element: " + requestData + ", request type: " + requestType + ", " + this);

        if (TextUtils.isEmpty(id) || requestData == null || requestData.isEmpty() || requestType == null) {
            initRequestError(id, "Invalid Request.");
            return;
        }

        Queue<Pair<List, Request>> requestQueue = null;

        if (requestMap.containsKey(id)) {
            FileLogUtils.d(TAG, "addToLinkedRequest() requestMap contains key=" + id + ", requestMap.size=" + requestMap.size());
            requestQueue = requestMap.get(id);
        } else {
            FileLogUtils.d(TAG, "addToLinkedRequest() requestMap does not contain key=" + id + ", requestMap.size=" + requestMap.size());
        }

        if (requestQueue == null) {
            FileLogUtils.d(TAG, "addToLinkedRequest() requestQueue is null");
            requestQueue = new LinkedList<>();
        }

        requestQueue.add(new Pair(requestData, requestType));
        // Needed to register a newly created queue; for an existing key it stores the same queue
        // object again.
        requestMap.put(id, requestQueue);
        // Must follow the add so that the size check sees the new entry.
        checkForImmediateRequest(id);
    }

    private void checkForImmediateRequest(String key) {
        FileLogUtils.d(TAG, "checkForImmediateRequest() key=" + key + ", requestMap.size=" + requestMap.size());
        Queue<Pair<List, Request>> requestQueue = requestMap.get(key);
        // Start processing right away only when nothing else is pending for this key
        if (requestQueue != null && requestQueue.size() == 1) {
            FileLogUtils.d(TAG, "checkForImmediateRequest() requestQueue.size() == 1");
            initNextRequest(key, requestQueue);
        } else if (requestQueue == null) {
            FileLogUtils.d(TAG, "checkForImmediateRequest() requestQueue is null");
        } else {
            FileLogUtils.d(TAG, "checkForImmediateRequest() requestQueue.size() = " + requestQueue.size());
        }
    }

    private void initNextRequest(String key, Queue<Pair<List, Request>> requestQueue) {
        FileLogUtils.d(TAG, "initNextRequest() key=" + key + ", requestQueue=" + requestQueue);
        if (requestQueue.isEmpty()) {
            FileLogUtils.d(TAG, "initNextRequest() requestQueue is Empty, returning");
            return;
        }

        // peek rather than poll keeps the head queued until completion is reported, so adds made
        // meanwhile see a size above 1 and do not dispatch early.
        Pair<List, Request> pairObj = requestQueue.peek();
        if (linkedRequestInterface != null) {
            linkedRequestInterface.onLinkedRequestProcess(key, pairObj.first, pairObj.second);
        } else {
            FileLogUtils.d(TAG, "initNextRequest() linkedRequestInterface is null, ignoring request");
        }
    }

    private void initRequestError(String key, String message) {
        if (linkedRequestInterface != null) {
            linkedRequestInterface.onLinkedRequestError(key, message);
        }
    }

    private void initRequestFinish(String key, String message) {
        FileLogUtils.d(TAG, "initRequestFinish() key=" + key + ", message=" + message);
        if (linkedRequestInterface != null) {
            linkedRequestInterface.onLinkedRequestFinish(key, message);
        }
    }

    /**
     * The caller must invoke this after each dispatched request finishes; without it the queue for
     * that key never advances. A key with no queue is reported as an error.
     */
    public void removeAndProcessFromLinkedRequest(String key) {
        FileLogUtils.i(TAG, "removeAndProcessFromLinkedRequest() : Id : " + key + ", requestMap.size=" + requestMap.size() + ", " + this);

        if (TextUtils.isEmpty(key)) {
            initRequestError(key, "Invalid Request.");
            return;
        }

        Queue<Pair<List, Request>> requestQueue;
        if (requestMap.containsKey(key)) {
            requestQueue = requestMap.get(key);
            if (requestQueue != null) {
                // Drops the head, which is the request dispatched last.
                requestQueue.poll();
                if (requestQueue.isEmpty()) {
                    // Clearing before the finish callback means an add made inside
                    // onLinkedRequestFinish starts a fresh queue and is dispatched immediately.
                    clearLinkedRequestQueue(key);
                    initRequestFinish(key, "Empty queue, no request in pipe line.");

                } else {
                    initNextRequest(key, requestQueue);
                }

            } else {
                initRequestError(key, "Queue is not initialized for this key.");
            }
        } else {
            initRequestError(key, "Queue does not exist for this key.");
        }

    }

    /**
     * Discards every pending entry for the key without any callback. A later
     * removeAndProcessFromLinkedRequest for that key then reports that the queue does not exist.
     */
    public void clearLinkedRequestQueue(String key) {
        FileLogUtils.i(TAG, "clearLinkedRequestQueue() : Id : " + key + ", " + this);
        requestMap.remove(key);
    }

    public enum Request {
        Dtmf
    }

    public interface LinkedRequestInterface {
        void onLinkedRequestProcess(String key, List requestData, Request requestType);
        void onLinkedRequestFinish(String id, String message);
        void onLinkedRequestError(String id, String error);
    }
}
