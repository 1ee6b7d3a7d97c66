/*
 * Holds three Volley request queues in a process-wide singleton: one for messages, one for file
 * transfers and one for status updates. Each queue is created on its first get, on a
 * MavSDKHurlStack with its own TLSSocketFactory, and is reused after that. The add methods tag
 * each request before queueing it, so cancelPendingRequests can cancel by tag across all three
 * queues.
 */
package com.norlerel.sdk.msg;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norlerel.sdk.conn.MavSDKHurlStack;
import com.norlerel.sdk.conn.TLSSocketFactory;
import com.norlerel.sdk.logger.Log;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

public class MessageVolleyController {
    /**
     * Evaluates to "Volley". It is the tag the fixed-tag add methods set and the fallback for an
     * empty tag, so cancelPendingRequests(TAG) reaches all of those requests.
     */
    public static final String TAG = Volley.class.getSimpleName();
    private RequestQueue mMessageRequestQueue;
    private RequestQueue mFTRequestQueue;
    private RequestQueue mMessageStatusUpdateRequestQueue;

    private static MessageVolleyController instance;

    private MessageVolleyController() {

    }

    public static synchronized MessageVolleyController getInstance() {
        if (instance == null){
            instance = new MessageVolleyController();
        }

        return instance;
    }

    /**
     * Synchronized. The context is used only on the call that builds the queue.
     */
    public synchronized RequestQueue getMessageRequestQueue(Context appContext) {
        if (mMessageRequestQueue == null) {
            mMessageRequestQueue = Volley.newRequestQueue(appContext,
                    new MavSDKHurlStack(null, SSLSocketFactory()));
        }

        return mMessageRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag, Context appContext) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getMessageRequestQueue(appContext).add(req);
    }

    public <T> void addToMessageRequestQueue(Request<T> req, Context appContext) {
        req.setTag(TAG);
        getMessageRequestQueue(appContext).add(req);
    }

    /**
     * Queues not yet created are skipped. Volley's cancelAll(Object) cancels the requests whose
     * tag equals the given object.
     */
    public void cancelPendingRequests(Object tag) {
        if (mMessageRequestQueue != null) {
            mMessageRequestQueue.cancelAll(tag);
        }
        if (mMessageStatusUpdateRequestQueue != null) {
            mMessageStatusUpdateRequestQueue.cancelAll(tag);
        }
        if (mFTRequestQueue != null) {
            mFTRequestQueue.cancelAll(tag);
        }
    }

    /**
     * Same lazy, synchronized creation as the message queue, but a separate queue, so file
     * transfers do not share dispatch threads with messages.
     */
    public synchronized RequestQueue getFTRequestQueue(Context appContext) {
        if (mFTRequestQueue == null) {
            mFTRequestQueue = Volley.newRequestQueue(appContext,
                    new MavSDKHurlStack(null, SSLSocketFactory()));
        }

        return mFTRequestQueue;
    }

    public <T> void addToFTRequestQueue(Request<T> req, Context appContext) {
        req.setTag(TAG);
        getFTRequestQueue(appContext).add(req);
    }

    /**
     * Same lazy, synchronized creation, giving status updates a third independent queue.
     */
    public synchronized RequestQueue getMessageStatusUpdateRequestQueue(Context appContext) {
        if (mMessageStatusUpdateRequestQueue == null) {
            mMessageStatusUpdateRequestQueue = Volley.newRequestQueue(appContext,
                    new MavSDKHurlStack(null, SSLSocketFactory()));
        }

        return mMessageStatusUpdateRequestQueue;
    }

    public <T> void addToMessageStatusUpdateRequestQueue(Request<T> req, Context appContext) {
        req.setTag(TAG);
        getMessageStatusUpdateRequestQueue(appContext).add(req);
    }

    /**
     * Called once for each queue, so each queue gets its own factory. If TLSSocketFactory
     * construction throws, the failure is logged at verbose level and null is returned.
     */
    public SSLSocketFactory SSLSocketFactory() {
        SSLSocketFactory sslSocketFactory = null;

        try {
            sslSocketFactory = new TLSSocketFactory();
        } catch (KeyManagementException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }

        return sslSocketFactory;
    }
}
