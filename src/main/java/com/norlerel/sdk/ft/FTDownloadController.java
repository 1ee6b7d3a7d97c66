/*
 * Runs unpacking and HTTP request tasks off the caller's thread on one shared pool of five
 * threads. unpackMultipart queues a MultipartUnpacker for an account, object and message text.
 * downloadFileTask queues an FTExecutor built from a request's fields. Both return at once, and
 * the work runs later on a pool thread.
 */
package com.norlerel.sdk.ft;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.ft.ftObjects.FTObject;
import com.norlerel.sdk.ft.listener.ResponseListener;
import com.norlerel.sdk.ft.req.HttpJsonObjectRequest;
import com.norlerel.sdk.logger.Log;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FTDownloadController {

	private static final String TAG = FTDownloadController.class
			.getSimpleName();

	private static final int KEEP_ALIVE_TIME = 1;
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;

	private static final int CORE_POOL_SIZE = 5;
	private static final int MAXIMUM_POOL_SIZE = 5;

	/**
	 * Created once in the static initializer, so getInstance never returns null and every caller
	 * shares one pool.
	 */
	private static FTDownloadController sInstance;

	private final BlockingQueue<Runnable> mBlockingQueue;
	private final ThreadPoolExecutor mThreadPoolExecutor;

	static {
		Log.v(TAG, " ==>> FTDownloadController instance");
		sInstance = new FTDownloadController();
	}

	private FTDownloadController() {
		// Instantiates the mBlockingQueue mThreadPool
		mBlockingQueue = new LinkedBlockingQueue<Runnable>();
		// With core and maximum both 5 and an unbounded queue, at most five tasks run at once and
		// the rest wait in FIFO order; the one-second keep-alive never applies, since no thread
		// beyond the core is made.
		mThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE,
				MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT,
				mBlockingQueue);
	}

	public static FTDownloadController getInstance() {
		return sInstance;
	}

	public void unpackMultipart(Account account, FTObject ftObject,
			String cpimData) {

		Log.d(TAG, " ==>> unpackMultipart");
		mThreadPoolExecutor.execute(createNewTask(account, ftObject, cpimData));
	}

	private MultipartUnpacker createNewTask(Account account,
			FTObject ftObject, String cpimData) {

		return new MultipartUnpacker(account, ftObject, cpimData);
	}

	public void downloadFileTask(HttpJsonObjectRequest httpRequest) {
		Log.d(TAG, " == >> downloadFileTask");
		// The request's fields are read now, on the caller's thread, so a field reassigned on
		// httpRequest afterwards is not seen by the task.
		mThreadPoolExecutor.execute(createNewTask(httpRequest.getMethod(),
				httpRequest.getUrl(), httpRequest.getJsonData(),
				httpRequest.getHeaderParams(), httpRequest.getListener(),
				httpRequest.getRequestCategory()));
	}

	private FTExecutor createNewTask(int method, String url, String jsonData,
			Map<String, String> headers, ResponseListener listener,
			HttpJsonObjectRequest.Request requestCategory) {

		return new FTExecutor(method, headers, url, jsonData, listener,
				requestCategory);
	}
}
