/*
 * Queues registration-status reports and posts them one at a time to a wake-up URL from device
 * configuration, keeping a 65-second gap between posts. addNewPostRequestToQueue enqueues an
 * object and may schedule a POST_REG_TO_MW message. handleMessage dequeues one object, copies its
 * fields into instance state and starts run on a new thread. run builds a Blowfish-encrypted,
 * Base64 token from device and session parameters, posts it form-encoded, re-queues failures below
 * the retry limit and schedules the next poll. mPostState tells whether a poll is already pending;
 * the queue and instance fields are shared between the handler thread and worker threads.
 */
package com.valsaro.digits.esflow;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

/**
 * This class is used to maintain and monitor MW Post requests.
 * <p/>
 * It is used to maintain a queue and make sure MW Post requests are coming in intervals.
 */
public class HandleSubmitRegistrationToMW implements Runnable, Handler.Callback {
	private final String TAG = HandleSubmitRegistrationToMW.class.getSimpleName();

	/**
	 * NO_WRAP keeps the Base64 token on one line with no trailing newline.
	 */
	private int mBase64Flag = Base64.NO_WRAP; // 2

	/**
	 * Fixed prefix mixed into the key derivation in getMsisdnApiBlowfishKey.
	 */
	private String mBFKeySecret = "<BF_KEY_SECRET>";
	/**
	 * Every scheduled poll uses this code, so removeMessages in handleMessage can clear any
	 * duplicates.
	 */
	private static final int POST_REG_TO_MW = 1001;

	/**
	 * These values are set by handleMessage from the dequeued object just before the worker thread
	 * starts, then read by run.
	 */
	private String mUrl;
	private String mStrSuccess;
	private String mStrSIPErrorCode;
	private String mStrRetryAfter;
	/**
	 * Starts as the dequeued object's count; run adds one before posting.
	 */
	private int nRetries = 0;

	private Context mContext;

	// Max number of Retries allowed to send post request to MW.
	private int MAX_RETRIES = DeviceConfigData.getInstance().getCnsMWPostRetryCount();

	/**
	 * Minimum gap between posts, applied after every post and against the persisted time of the
	 * last post.
	 */
	private static final int POST_REG_TO_MW_FAILURE_DELAY = 65000;  // 65 secs

	/**
	 * A concurrent queue is used because the handler thread, worker threads and outside callers
	 * all add to it or poll it.
	 */
	private ConcurrentLinkedQueue<HandleSubmitRegistrationToMWObject>
			mwObjectsQueue = new ConcurrentLinkedQueue<HandleSubmitRegistrationToMWObject>();
	private Handler mPostToMwHandler = null;

	/**
	 * Enum Class to define 2 states for the post request hander.
	 */
	public enum PostState {INPROGRESS, IDLE};
	private PostState mPostState = PostState.IDLE;

	/**
	 * Standard constructor to construct a handler for MW post handler.
	 * @param apCtx Calling Context
	 */
	public HandleSubmitRegistrationToMW(Context apCtx){
		mContext = apCtx;
		// Handler(Callback) binds to the looper of the constructing thread, so handleMessage runs
		// there and the constructor needs a thread with a Looper.
		mPostToMwHandler = new Handler(this);
	}

	/**
	 * Handles POST_REG_TO_MW: the handler message after the POST request timer expires.
	 * It takes the next object from the queue and starts the post on a new thread.
	 * @param message Message from the timer handler.
	 * @return         A boolean true/false.
	 */
	@Override
	public boolean handleMessage(Message message) {
		if(message.what == POST_REG_TO_MW) {
			FileLogUtils.d(TAG, " Handler POST_REG_TO_MW ");
			// Marked IDLE before dequeuing so that, when the queue is empty, the next
			// addNewPostRequestToQueue call schedules its own poll.
			mPostState = PostState.IDLE;
			if (message != null) {
				HandleSubmitRegistrationToMWObject lRegObject = mwObjectsQueue.poll();
				if (lRegObject != null) {

					// Empty fields fall back to status "success", code "200" and retry-after "0".
					mStrSuccess = TextUtils.isEmpty(lRegObject.mStrSuccess) ? "success" : lRegObject.mStrSuccess;
					mStrSIPErrorCode = TextUtils.isEmpty(lRegObject.mStrSIPErrorCode) ? "200" : lRegObject.mStrSIPErrorCode;
					mStrRetryAfter = TextUtils.isEmpty(lRegObject.mStrRetryAfter) ? "0" : lRegObject.mStrRetryAfter;
					nRetries = lRegObject.mRetryCount;
					// The blocking HTTP call runs on its own thread, so the handler's thread is
					// not held up.
					Thread thread = new Thread(this);
					thread.setPriority(Thread.NORM_PRIORITY);
					thread.start();
					// Drops any other pending poll so that only this worker schedules the next
					// one; this covers a peek and a waitBeforePollingQueue that both scheduled a
					// message.
					mPostToMwHandler.removeMessages(POST_REG_TO_MW);
				}
			}
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing by
		// default.
		return false;
	}

	@Override
	public void run() {

		OutputStream out = null;
		HttpsURLConnection lUrlConnection = null;
		if(DeviceConfigData.getInstance() == null){
			FileLogUtils.d(TAG, " DeviceConfigData instance is null. Return.");
			return;
		}

		mUrl = DeviceConfigData.getInstance().getCnsMWWakeupUrl();
		// Counting happens before the post; with MAX_RETRIES 3, an object starting at 0 is tried
		// at counts 1, 2 and 3, and is re-queued only after the first two because 3 < 3 fails.
		nRetries = nRetries + 1;
		FileLogUtils.d(TAG, "HandleSubmitRegistrationToMW Maximum RetryCount:" + MAX_RETRIES + " Current RetryCount : " + nRetries);

		FileLogUtils.d(TAG, " run wakeUp URL: " + mUrl);

		try {
			String timeStamp = getMsisdnApiTimestamp();
			byte[] bytes = getMsisdnApiBlowfishKey(timeStamp);
			String token = null;

			// Negative retry-after values are sent as "0"; a non-numeric value throws and ends in
			// the generic catch.
			if (Integer.valueOf(mStrRetryAfter) <= 0)
				mStrRetryAfter = "0";

			// Order matters: getMsisdnApiToken joins these pairs in array order into the string
			// that is encrypted.
			String[][] msBodyParameters = new String[][]{
					{"device-id", LoginUtils.getInstance().getDeviceId(mContext)},
					{"access_token", PersistenceManager.getInstance().getIAMAccessToken()},
					{"Timestamp", timeStamp},
					{"Status", mStrSuccess},
					{"Code", mStrSIPErrorCode},
					{"retryafter", mStrRetryAfter},
					{"push", "true"},
					{"clientId", PersistenceManager.getInstance().getUCCClientId()},
					{"sessionId", PersistenceManager.getInstance().getUCCSessionId()}};

			// The access token is masked in the log; the other values are logged as sent.
			FileLogUtils.i(TAG ,"device-id: " + LoginUtils.getInstance().getDeviceId(mContext)
									+ "\naccess_token: ***"
									+ "\nTimestamp: " + timeStamp
									+ "\n Status : " + mStrSuccess
									+ "\n Code : " + mStrSIPErrorCode
									+ " \n retrafter : " + mStrRetryAfter
									+ " \n push : true"
									+ "\n clientId" + PersistenceManager.getInstance().getUCCClientId()
									+ "\n sessionId" + PersistenceManager.getInstance().getUCCSessionId());

			token = getMsisdnApiToken(bytes, msBodyParameters, timeStamp);

			StringBuilder msPayload = new StringBuilder();
			// The token is URL-encoded because Base64 output can hold '+', '/' and '='; the device
			// id is sent only as its MD5 hex.
			msPayload.append("token=").append(URLEncoder.encode(token, "UTF-8"))
					.append("&deviceId=").append(getMd5Str(LoginUtils.getInstance().getDeviceId(mContext)))
					.append("&timeStamp=").append(timeStamp);

			URL url = new URL(mUrl);
			lUrlConnection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

			StringBuffer msTmp = new StringBuffer(mUrl);
			lUrlConnection.setRequestMethod("POST");
			lUrlConnection.setDoOutput(true);
			lUrlConnection.setRequestProperty("Accept", "application/json");
			msTmp = msTmp.append("/application/json/");
			lUrlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			msTmp = msTmp.append("application/x-www-form-urlencoded/");
			// The length is taken from the same default-charset bytes written below, so it matches
			// setFixedLengthStreamingMode.
			int contentLength = msPayload.toString().getBytes().length;
			lUrlConnection.setRequestProperty("Content-Length", String.valueOf(contentLength));
			String ussn = PersistenceManager.getInstance().getUnqiueSessionNumber();
			// Both session headers are added only when a session number is stored.
			if (!TextUtils.isEmpty(ussn)) {
				lUrlConnection.setRequestProperty("Unique-Session-Number", ussn);
				lUrlConnection.setRequestProperty("X-Login-USN", ussn);
			}
			lUrlConnection.setFixedLengthStreamingMode(contentLength);
			out = new BufferedOutputStream(lUrlConnection.getOutputStream());
			out.write(msPayload.toString().getBytes());
			msTmp.append(msPayload.toString());
			out.flush();

			// getResponseCode blocks until the server answers.
			int lCode = lUrlConnection.getResponseCode();
			String lMsg = lUrlConnection.getResponseMessage();
			FileLogUtils.d(TAG, " HandleSubmitRegistrationToMW post responseCode : " + lCode + " Message : " + lMsg);
			// The post time is persisted, so addNewPostRequestToQueue can keep the 65-second gap
			// even for the first request after this one.
			PersistenceManager.getInstance().setMWPostRequestTime(System.currentTimeMillis());
			// Snapshot carries the already-incremented count, so a re-queued request resumes from
			// it.
			HandleSubmitRegistrationToMWObject object = new HandleSubmitRegistrationToMWObject(mStrSuccess, mStrSIPErrorCode, mStrRetryAfter, nRetries);
			if(lCode == 200) {
				if(mwObjectsQueue.isEmpty()){
					// Schedules an empty poll that keeps the state INPROGRESS for 65 seconds;
					// requests added meanwhile wait for it, and it resets the state to IDLE when
					// the queue is empty.
					waitBeforePollingQueue();
				}
			}
			else {
				// Re-queue the failed request until the retry limit is reached
				if(nRetries < MAX_RETRIES)
					mwObjectsQueue.add(object);
			}

			// Anything still queued gets the next poll after the full delay, whether or not this
			// post succeeded.
			HandleSubmitRegistrationToMWObject lObject = mwObjectsQueue.peek();
			if(lObject != null) {
				Message msg = new Message();
				msg.what = POST_REG_TO_MW;
				msg.obj = lObject;
				mPostToMwHandler.sendMessageDelayed(msg, POST_REG_TO_MW_FAILURE_DELAY);
				mPostState = PostState.INPROGRESS;
			}

			FileLogUtils.d(TAG, "HttpRequest: run: HTTP response code: " + lCode + ", HTTP response message: " + lMsg);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// On any failure the request is not re-queued, but a poll is still scheduled so the
			// rest of the queue keeps draining.
			waitBeforePollingQueue();
		} catch (Exception e) {
			e.printStackTrace();
			FileLogUtils.e(TAG, "initiateRefreshStatusRequest: " + e.getCause());
			waitBeforePollingQueue();
		}
		finally {
			try {
				if (out != null) out.close();
			} catch (IOException ioex) {
				FileLogUtils.e(TAG, "sendHttpRequestReq(): cannot close output stream " + ioex);
			}

			// Disconnect runs even after an exception; a connection that was never opened stays
			// null and is skipped.
			if (lUrlConnection != null) lUrlConnection.disconnect();

			FileLogUtils.e(TAG, "HandleSubmitRegistrationToMW Thread released");
		}
	}

	/**
	 * Public api to add new post request to the queue.
	 * @param object MW object to be posted.
	 */
	public void addNewPostRequestToQueue(HandleSubmitRegistrationToMWObject object){
		mwObjectsQueue.add(object);

		// Schedules only when this is the sole item and no poll is pending; otherwise the pending
		// poll or a worker's follow-up will reach it.
		if(mwObjectsQueue.size() == 1 && mPostState == PostState.IDLE){
			Message msg = new Message();
			msg.what = POST_REG_TO_MW;
			msg.obj = object;
			long lastMWPostTime = PersistenceManager.getInstance().getMWPostRequestTime();
			long delay = 0;
			// -1 means no post has been recorded, so the first poll fires at once.
			if (lastMWPostTime != -1) {
				long timeDifference = System.currentTimeMillis() - lastMWPostTime;
				// For example, a post 20000 ms ago gives a delay of 65000 - 20000 = 45000 ms; a
				// post 70000 ms ago gives 0.
				delay = (timeDifference < POST_REG_TO_MW_FAILURE_DELAY) ? (POST_REG_TO_MW_FAILURE_DELAY - timeDifference) : 0;
			}
			mPostToMwHandler.sendMessageDelayed(msg, delay);
		}
		// Set on every add, so later adds never schedule while earlier ones wait.
		mPostState = PostState.INPROGRESS;
	}

	/**
	 * The message carries no object; handleMessage only reads the queue, so none is needed.
	 */
	private void waitBeforePollingQueue(){
		Message msg = new Message();
		msg.what = POST_REG_TO_MW;
		mPostToMwHandler.sendMessageDelayed(msg, POST_REG_TO_MW_FAILURE_DELAY);
		mPostState = PostState.INPROGRESS;
	}

	private String getMsisdnApiTimestamp() {
		// In UTC the Z pattern yields "+0000", which is replaced by a literal "Z".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String s = sdf.format(new Date());
		if ((s != null) && s.endsWith("+0000")) {
			s = s.replace("+0000", "Z");
		}
		return s;
	}

	private byte[] getMsisdnApiBlowfishKey(String timeStamp) {
		FileLogUtils.d(TAG, "getMsisdnApiBlowfishKey: " + "mDeviceIdMd5=" + getMd5Str(LoginUtils.getInstance().getDeviceId(mContext)) + ", timeStampMd5=" + getMd5Str(timeStamp));
		// The key is the bytes of the lowercase MD5 hex of secret + md5(deviceId) +
		// md5(timeStamp), so it is always 32 ASCII bytes.
		return getMd5Str(mBFKeySecret + getMd5Str(LoginUtils.getInstance().getDeviceId(mContext)) + getMd5Str(timeStamp)).getBytes();
	}

	private String getMsisdnApiToken(byte[] secret, String[][] parameters, String timestamp) {
		// Overwrites the Timestamp entry with the given value; in run the two are already the
		// same.
		for (int i = 0; i < parameters.length; i++) {
			if ("Timestamp".equals(parameters[i][0])) {
				parameters[i][1] = timestamp;
				break;
			}
		}
		StringBuilder sb = new StringBuilder();
		boolean isFirst = true;
		for (int i = 0; i < parameters.length; i++) {
			if (!isFirst) {
				sb.append(',');
			}

			String value = parameters[i][1];
			if (value == null) {
				value = "";
			}
			// Produces "name=value" pairs joined by commas, such as
			// "device-id=D,access_token=A,…", with null values written as empty.
			sb.append(parameters[i][0]).append('=').append(value);
			isFirst = false;
		}

		String apiToken = sb.toString();
		FileLogUtils.d(TAG, "API Token before encryption, length: " + apiToken.length());
		apiToken = getBlowfishEncrypt(apiToken, secret);
		FileLogUtils.d(TAG, "API Token after blowfish encryption: " + apiToken);
		return apiToken;
	}

	private String getMd5Str(String input) {
		// Lowercasing keeps the hex form the same wherever it feeds the key or the payload.
		return MingleUtils.Security.generateHashString("MD5", input).toLowerCase();
	}

	private String getBlowfishEncrypt(String input, byte[] key) {
		// Returns null for null input or any cipher error; in run a null token makes
		// URLEncoder.encode throw, and the catch then schedules a poll.
		if (input == null) {
			return null;
		}

		String result = null;
		try {

			SecretKeySpec keySpec = new SecretKeySpec(key, "Blowfish");
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			byte[] encrypted = cipher.doFinal(input.getBytes());
			FileLogUtils.d(TAG, "before base64=" + Arrays.toString(encrypted));
			result = Base64.encodeToString(encrypted, mBase64Flag);
		} catch (Exception e) {
			FileLogUtils.e(TAG, "", e);
		}

		FileLogUtils.d(TAG, "encryptedBase64=" + result);

		return result;
	}
}
