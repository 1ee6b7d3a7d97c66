/*
 * Runs file transfer requests asynchronously on one shared, eagerly created pool of five threads.
 * addFileTransferTask copies the fields of an HttpJsonObjectRequest into a new FTExecutor and
 * queues it. The caller returns at once, and the listener is later called on a pool thread, not on
 * the caller's thread.
 */
package com.norlerel.sdk.ft;

import com.norlerel.sdk.ft.listener.ResponseListener;
import com.norlerel.sdk.ft.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The type File transfer controller
 */
public class FTUploadController {
    final private static String TAG = FTUploadController.class.getSimpleName();

    /**
     * Core and maximum sizes are equal and the queue is unbounded, so at most five transfers run
     * at once. Later tasks wait in FIFO order.
     */
    private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 5;

    /**
     * Keep-alive only applies to threads beyond the core size; with equal sizes there are none.
     */
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT;

    static {
        Log.v(TAG,  " ==>> FTUploadController instance");
        KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
    }

    private final BlockingQueue<Runnable> mBlockingQueue;
    private final ThreadPoolExecutor mThreadPoolExecutor;
    /**
     * Static initializers run in textual order. This line must stay below the static block, or
     * KEEP_ALIVE_TIME_UNIT would still be null when the pool is built and ThreadPoolExecutor would
     * throw.
     */
    private static FTUploadController sInstance = new FTUploadController();

    private FTUploadController() {
        mBlockingQueue = new LinkedBlockingQueue<>();
        mThreadPoolExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAXIMUM_POOL_SIZE,
                KEEP_ALIVE_TIME,
                KEEP_ALIVE_TIME_UNIT,
                mBlockingQueue
        );
    }

    /**
     * Returns FTUploadController instance.
     *
     * @return the instance
     */
    public static FTUploadController getInstance() {
        return sInstance;
    }

    /**
     * The request must be non-null. Its values are read now, so later changes to the request do
     * not affect the queued task.
     */
    public void addFileTransferTask(HttpJsonObjectRequest request){
        Log.v(TAG,  " == >> addFileTransferTask");
        mThreadPoolExecutor.execute(
                createNewTask(request.getMethod(),request.getUrl(),request.getJsonData(),request.getHeaderParams(),request.getListener(),request.getRequestCategory())
        );
    }

    /**
     * Creates a new file transfer task.
     *
     */
    private FTExecutor createNewTask(int method, String url, String jsonBody, Map<String, String> headerParams,
                                     ResponseListener listener, HttpJsonObjectRequest.Request requestCategory) {
        return new FTExecutor(method,headerParams,url,jsonBody, listener,requestCategory);
    }

}
