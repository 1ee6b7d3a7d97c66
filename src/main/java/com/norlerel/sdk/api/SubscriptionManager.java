/*
 * Exposes subscription requests to the application and relays their results back through one
 * shared instance. Public requests and HTTP callbacks each pack their arguments into a Bundle,
 * with this object stored under "listener", and post it by method name to the SDK handler queue.
 * Outcomes reported by the subscription layer are forwarded to the application's ISubListener. The
 * instance, listener and handler are static and shared; the handler is fetched at class load and
 * again in setListener if it was still null. Each queued post is skipped without error when the
 * account or the handler is null.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.api.interfaces.ISubscribe;
import com.norlerel.sdk.api.listener.ISubListener;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.sub.SubscriptionChain;
import com.norlerel.sdk.sub.listener.ManagerListener;
import com.norlerel.sdk.sub.req.HttpJsonObjectRequest;

public class SubscriptionManager implements ISubscribe, ManagerListener, SdkStateChangeObserver
{
	private static final String TAG = SubscriptionManager.class.getSimpleName();

	/**
	 * Created lazily by getInstance or setListener, both synchronized, so only one instance
	 * registers with the SDK manager.
	 */
	private static SubscriptionManager mInstance = null;

	/**
	 * Application callback target; while null, result callbacks are skipped and handlePNS throws.
	 */
	private static ISubListener mSubListener = null;

	/**
	 * Read once when the class loads and may be null then, which is why setListener fetches it
	 * again.
	 */
	private static SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

	private SubscriptionManager(SDKManager sdkManager)
	{
		// Registers this instance with the SDK manager as a state-change observer.
		sdkManager.subscribe(this);
	}

	public static synchronized SubscriptionManager getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new SubscriptionManager(SDKManager.getInstance());
		}
		return mInstance;
	}

	/**
	 * Creates the instance if needed, then replaces the listener; passing null stores null and
	 * turns off application callbacks.
	 */
	public static synchronized void setListener(ISubListener listener)
	{
		if(mInstance == null){
			mInstance = new SubscriptionManager(SDKManager.getInstance());
		}
		mSubListener = listener;
		if(mHandler == null)
			mHandler = SDKManager.getInstance().getHandlerThread();
	}

	/**
	 * Subscribe all available modules
	 * @param account
	 */
	@Override
	public void subscribeAll(Account account)
	{
		Log.i(TAG, "subscribeAll");
		Bundle bundle = new Bundle();
		bundle.putParcelable("listener", this);
		// A null account or a missing handler drops the request silently, and no callback reports
		// it.
		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.SUBSCRIPTION, "subscribeAll", bundle, account);
	}

	@Override
	public void subscribeModule(Account account, ISubscribe.Module module)
	{
		Log.i(TAG, "subscribeModule");
        Bundle bundle = new Bundle();
        bundle.putParcelable("listener", this);
        // The module value travels as a Serializable under "module", unlike subscribeAll, which
        // sends no module.
        bundle.putSerializable("module", module);
		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.SUBSCRIPTION, "subscribeModule", bundle, account);
	}

	/**
	 * To handle subscription request for a module after some delay
	 * @param account
	 * @param module
	 * @param secondsToBeDelayed
	 */
	public void subscribeModule(Account account, ISubscribe.Module module, int secondsToBeDelayed)
	{
		Log.i(TAG, "subscribeModule");
        Bundle bundle = new Bundle();
        bundle.putParcelable("listener", this);
        bundle.putSerializable("module", module);
		// Seconds are converted in long arithmetic, so 5 becomes 5000L milliseconds and large
		// values cannot overflow int.
		if(mHandler != null && account != null)
			mHandler.postToQueueDelayed(SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.SUBSCRIPTION, "subscribeModule", bundle, account, secondsToBeDelayed * 1000L);
	}

	@Override
	public void onHttpQuerySuccess(HttpJsonObjectRequest.Request requestType, String responseData, int responseCode, SubscriptionChain module, Account account)
	{
		Log.v(TAG,"onHttpQuerySuccess");
		Bundle bundle = new Bundle();
		bundle.putParcelable("listener", this);
		bundle.putString("responseMessage", responseData);
		bundle.putSerializable("requestCategory", requestType);
		bundle.putInt("responseCode", responseCode);
		// The SubscriptionChain is put as a Parcelable here, while the public methods carry an
		// ISubscribe.Module as a Serializable.
		bundle.putParcelable("module", module);
		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.SUBSCRIPTION, "onHttpQuerySuccess", bundle, account);
	}

	@Override
	public void onHttpQueryError(HttpJsonObjectRequest.Request requestType, String responseData, int responseCode, SubscriptionChain module, Account account)
	{
		Log.v(TAG,"onHttpQueryError");
		Bundle bundle = new Bundle();
		bundle.putParcelable("listener", this);
		// Same keys as the success path; only the queued method name differs, so both results are
		// posted in one shape.
		bundle.putInt("responseCode", responseCode);
		bundle.putString("responseMessage", responseData);
		bundle.putSerializable("requestCategory", requestType);
		bundle.putParcelable("module", module);
		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.SUBSCRIPTION, "onHttpQueryError", bundle, account);
	}

	@Override
	public void onSubscribeComplete(Account account, HttpJsonObjectRequest.Request requestType, String subscriptionStatus, ISubscribe.Module module, boolean isSuccess, int responseCode)
	{
		Log.i(TAG, "onSubscribeComplete");

		Bundle bundle = new Bundle();
		// Unlike the other posts, the listener is the registration manager and the target module
		// is REGISTER, so the subscription outcome is handed on to registration work.
		bundle.putParcelable("listener", RegistrationManager.getInstance());
		bundle.putString("responseMessage", subscriptionStatus);
		bundle.putBoolean("isSuccess", isSuccess);
		bundle.putSerializable("module", module);
		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.SUBSCRIPTION, SDKHandler.Module.REGISTER, "onSubscribeComplete", bundle, account);
		// The application is told directly after the post is queued, on the calling thread,
		// choosing success or error from isSuccess.
		if (mSubListener != null)
		{
			if (isSuccess)
				mSubListener.onSubscribeSuccess(account, requestType, subscriptionStatus, responseCode);
			else
				mSubListener.onSubscribeError(account, requestType, subscriptionStatus, responseCode);
		}
	}

	@Override
	public void onSubscribeSuccess(Account account, HttpJsonObjectRequest.Request requestType, String response, int responseCode)
	{
		if (mSubListener != null)
		{
			mSubListener.onSubscribeSuccess(account, requestType, response, responseCode);
		}
	}

	@Override
	public void onSubscribeError(Account account, HttpJsonObjectRequest.Request requestType, String response, int responseCode)
	{
		if (mSubListener != null)
		{
			mSubListener.onSubscribeError(account, requestType, response, responseCode);
		}
	}

	@Override
	public void onReportSubscriptionAPIErrorDetails(String httpErrorDetails)
	{
		Log.d(TAG, "Telling UI ==>> onReportSubscriptionAPIErrorDetails");
		if (mSubListener != null)
		{
			mSubListener.onReportSubscriptionAPIErrorDetails(httpErrorDetails);
		}
	}

	/**
	 * Retries the subscription request similar to {@link #subscribeModule(Account, ISubscribe.Module, int)}
	 * @param retryCountDown delay in seconds before the request is retried
	 */
	@Override
	public void retryRequest(Account account, int retryCountDown)
	{
		// Always retries the CapabilitySource module, whatever module failed, using retryCountDown
		// as the delay in seconds.
		subscribeModule(account, ISubscribe.Module.CapabilitySource, retryCountDown);
	}

	/**
	 * @param pnsData push notification data
	 */
	public void handlePNS(Account account, String pnsData, PushNotificationMgr.PNS_Type pnsType)
	{
		Log.i(TAG,"handlePNS ==>> START");
		// Checked before anything is queued: without an application listener the push data is
		// rejected with SDKException.
		if(mSubListener == null){
			throw new SDKException("Application should register its listener with SubscriptionManager first");
		}
		Bundle bundle = new Bundle();
		bundle.putString("pnsData", pnsData);
		bundle.putParcelable("listener", this);
		bundle.putSerializable("pnsType", pnsType);
		if(mHandler != null && account != null)
			mHandler.postToQueue(SDKHandler.Module.PNS, SDKHandler.Module.SUBSCRIPTION, "handlePNS", bundle, account);
	}

	@Override
	public void onLogout(SDKHandler.Module previousState, Account account, boolean releaseResources)
	{
		Log.i(TAG, "onLogout");
		Bundle bundle = new Bundle();
		bundle.putParcelable("listener", this);
		bundle.putBoolean("isReleaseResources", releaseResources);
		// The first module is the caller's previousState rather than a fixed value; the flag
		// travels as "isReleaseResources".
		if(mHandler != null && account != null)
			mHandler.postToQueue(previousState, SDKHandler.Module.SUBSCRIPTION, "onLogout", bundle, account);
	}

	@Override
	public int describeContents()
	{
		// Returns 0 because no file descriptors are written, per the Parcelable contract.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}

	@Override
	public void onLogin(SDKHandler.Module previousState, Account account)
	{
	}

	@Override
	public void update(SDKManager.SDK_State state, Account account)
	{
	}

	@Override
	public void setSDKStateChangeListener(ISDKManager SDKManagerObject)
	{
	}
}
