package com.norlerel.sdk.conn;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norlerel.sdk.logger.Log;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

/**
 * VolleyController
 * Singleton.
 * Used
 * 1. Creating Request Queue for Volley
 * 2. Creation of different requests for Volley
 * Methods
 * 1. RequestQueue getRequestQueue(Context context)
 * This method return RequestQueue, for the volley
 * 2. <T> void addToRequestQueue(Request<T> req, String tag, Context context)
 * This method will add the general reuest the queue with the given context as input.
 * 3. <T> void addToRequestQueue(Request<T> req, Context context)
 * This method will add the general reuest the queue with the given context and default TAG as input.
 * 4. void cancelPendingRequests(Object tag)
 * This is to cancel all the request present in the RequestQueue
 * 5. addToRequestQueuePRX(Request<T> req, Context context)
 * This is to add reuest to the PRX Request Queue with the default TAG
 * 6. RequestQueue getRequestQueuePRX(Context mContext)
 * This is to prx request queue
 */
public class VolleyController {

    /**
     * Static Object referencing to the instance-VolleyController
     */
    private static VolleyController ourInstance;

    /**
     * TAG String used as default tag for any request
     */
    public static final String TAG = Volley.class.getSimpleName();

    /**
     * RequestQueue referencing to hold general request
     */
    private RequestQueue mRequestQueue = null;


    /**
     * RequestQueue referencing to hold PRX request
     */
    private RequestQueue mRequestPRXQueue = null;


    /**
     * VolleyController constructor
     */
    private VolleyController() {
    }

    /**
     * Static method getInstance() used to Singleton of VolleyController
     *
     * @return Singleton instance of VolleyController
     */
    public synchronized static VolleyController getInstance() {
        if (ourInstance == null) {
            ourInstance = new VolleyController();
        }
        return ourInstance;
    }

    /**
     * This method return RequestQueue, for the volley
     *
     * @param context Context
     * @return RequestQueue
     */
    public synchronized RequestQueue getRequestQueue(Context context) {
        if (mRequestQueue == null) {
            mRequestQueue =
                    Volley.newRequestQueue(context,
                            new MavSDKHurlStack(null,
                                    SSLSocketFactory()));
        }

        return mRequestQueue;
    }

    /**
     * This method will add the general request the queue with the given context as input.
     *
     * @param req     Request
     * @param tag     String
     * @param context Context
     */
    public <T> void addToRequestQueue(Request<T> req, String tag, Context context) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue(context).add(req);
    }

    /**
     * This method will add the general request the queue with the given context and default TAG.
     *
     * @param req     Request
     * @param context Context
     */
    public <T> void addToRequestQueue(Request<T> req, Context context) {
        req.setTag(TAG);
        getRequestQueue(context).add(req);
    }

    /**
     * This is to cancel all the request pending in the RequestQueue
     *
     * @param tag TAG
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
        if (mRequestPRXQueue != null) {
            mRequestPRXQueue.cancelAll(tag);
        }
    }

    /**
     * This is to add reuest to the PRX Request Queue with the default TAG
     */
    public <T> void addToRequestQueuePRX(Request<T> req, Context context) {
        req.setTag(TAG);
        getRequestQueuePRX(context).add(req);
    }


    /**
     * This is to prx request queue
     *
     * @return RequestQueue
     */
    public RequestQueue getRequestQueuePRX(Context mContext) {
        if (mRequestPRXQueue == null) {
            mRequestPRXQueue = Volley.newRequestQueue(mContext,
                    new MavSDKHurlStack(null,
                            SSLSocketFactory()));
        }

        return mRequestPRXQueue;
    }


    /**
     * SSLSocketFactory
     *
     * @return SSLSocketFactory
     */
    public SSLSocketFactory SSLSocketFactory(){
        SSLSocketFactory socketFactory=null;
        try {
            socketFactory =  new TLSSocketFactory();
        } catch (KeyManagementException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.v(TAG, "e.printStackTrace(): " + e.toString());
        }
        return socketFactory;
    }

    /**
     * Enum list of API Request methods.
     */
    public enum Method {
        DEPRECATED_GET_OR_POST,
        GET,
        POST,
        PUT,
        DELETE,
        HEAD,
        OPTIONS,
        TRACE,
        PATCH
    }

}
