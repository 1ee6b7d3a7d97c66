/*
 * Registration state entered after a recoverable error. It retries the failed request on a timer
 * and, once the retries run out, carries out a final action. On the first error,
 * onRegHttpQueryError picks that action from the server's suggested action or from a local
 * configuration lookup. A "RETRY" action loads an attempt count, a delay and a follow-on action
 * into this instance, and retryReq then arms a DELAY_BETWEEN_RETRY_DURING_RECOVERY timer.
 * onTimerFired resends the request named in the timer bundle and counts retryCount down; further
 * errors re-arm the timer until the count is zero, and then the stored final action runs.
 */
package com.norlerel.sdk.reg.regStates;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.ConfigurationManager;
import com.norlerel.sdk.api.RegistrationManager;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.api.SDKPersist;
import com.norlerel.sdk.api.SdkUtils;
import com.norlerel.sdk.api.TimerManager;
import com.norlerel.sdk.api.interfaces.ITimer.TYPE;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.config.configObjects.LocalDeviceConfiguration;
import com.norlerel.sdk.constants.Configuration;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.reg.RegUtils;
import com.norlerel.sdk.reg.listener.HandlerListener;
import com.norlerel.sdk.reg.listener.HttpConnListener;
import com.norlerel.sdk.reg.regObjects.RegObject;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest;
import com.norlerel.sdk.reg.req.HttpJsonObjectRequest.Request;

import java.util.UUID;

import org.json.JSONException;

/*
 * This state will be set when we receive Recoverable Error. 
 */
public class Recovering extends RegStates {

	private final String TAG = Recovering.class.getSimpleName();

	/**
	 * Remaining delayed attempts. Zero means no timed retry is pending, so the next error runs the
	 * final action. onTimerFired lowers it only after a send is accepted.
	 */
	private int retryCount = 0;
	/**
	 * Delay in seconds; it is multiplied by 1000L for the timer, so 3 becomes 3000 ms.
	 */
	private int delay_between_retry = 0;
	/**
	 * Empty means no action has been chosen yet; onRegHttpQueryError fills it on the first error
	 * and reuses it after that.
	 */
	private String final_action = "";
	/**
	 * Parsed error body from the server; it supplies the toast text and the logout reason.
	 */
	private RequestError requestError = null;
	/**
	 * Read only by the reselect-failure callback in onTimerFired and set only through
	 * setResponseCode; onRegHttpQueryError uses its own parameter of the same name instead.
	 */
	private int responseCode = 0;
	/**
	 * Fetched once when the instance is built; it is used to post the toast, configuration and
	 * logout messages to other modules.
	 */
	private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();
	
	/**
	 * Static, so it is shared by every Recovering instance. It holds the RESELECT_NODE attempts
	 * left, is set from outside through its setter, and is lowered on each RESELECT_NODE timer.
	 */
	private static int registerReselectNodeRetryCount = 0;
	private static HttpJsonObjectRequest.Request registerReselectNodeRequestTypeOriginator = HttpJsonObjectRequest.Request.IS_REGISTRATION_AVAILABLE;

	public static void setRegisterReselectNodeRetryCount(int registerReselectNodeRetryCount) {
		Recovering.registerReselectNodeRetryCount = registerReselectNodeRetryCount;
	}

	public static void setRegisterReselectNodeRequestTypeOriginator(HttpJsonObjectRequest.Request registerReselectNodeRequestTypeOriginator) {
		Recovering.registerReselectNodeRequestTypeOriginator = registerReselectNodeRequestTypeOriginator;
	}

	// Only for delay retry, else true will be returned to do the actual request
	@Override
	boolean retryReq(Account account, RegObject regObject, StateContext mStateContext, Request requestCategory, HandlerListener handlerListener, HttpConnListener httpConnListener) {
		Log.d(TAG, "retryReq :: requestCategory ==>> " + requestCategory.toString() + " :: retryCount == " + retryCount + " :: delay_between_retry == " + delay_between_retry + " :: final_action == " + final_action);
		// If the retry count is zero, do the actual API request
		if ( 0 == retryCount && ( HttpJsonObjectRequest.Request.RESELECT_NODE != requestCategory || registerReselectNodeRetryCount <= 0 ) ) { return true; }
		//else do timed retry
		Bundle bData = new Bundle();
		// The key must match the one onTimerFired reads to learn which request to resend.
		bData.putSerializable("requestCategory", requestCategory);
		// A fresh random UUID gives each delay its own timer id.
		new TimerManager().startTimer(account, delay_between_retry * 1000L, 0, UUID.randomUUID().toString(), TYPE.DELAY_BETWEEN_RETRY_DURING_RECOVERY, bData, Module.REGISTER);
		return true;
	}

	@Override
	boolean onRegHttpQuerySuccess(Account account, Request requestCategory, String response, int responseCode, RegObject regObject, StateContext mStateContext, HttpConnListener httpConnListener, HandlerListener handlerListener) {
		Log.d(TAG, "onRegHttpQuerySuccess :: requestCategory ==>> " + requestCategory.toString() + " :: retryCount == " + retryCount + " :: delay_between_retry == " + delay_between_retry + " :: final_action == " + final_action);
		switch (requestCategory) {
			case REGISTER:
				try {
					// The response is parsed into regObject first, because regID is then taken
					// from regObject's resource URL.
					account.getRegUtils().parseRegistrationInformation(response, account, regObject);
					Configuration.SDKPersist.regID = SdkUtils.getSubStringlastIndexOfFS(regObject.getResourceURL());
					// Persist the settings
					account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));
					//check if device is consumer to call register services
					if (account.getRegUtils().isConsumer()) {
						account.getRegUtils().updateRegisteredLineInfo(account, regObject);
					}
				} catch (JSONException e) {
					// On a parse failure the method returns false: the state is not changed and no
					// listener is called.
					Log.e(TAG, "parseRegistrationInformation FAILED !!! ", e);
					return false;
				}
				// The state is switched before the listener is told, so a listener that checks the
				// state would already see Registered.
				mStateContext.setState(new Registered());
				handlerListener.onRegistration("Registered", true, requestCategory, responseCode, account);
				break;
			// These categories are parsed and persisted the same way as REGISTER, but they report
			// through onReRegistration instead.
			case IS_REGISTRATION_AVAILABLE:
			case IS_REGISTRATION_AVAILABLE_NL:
			case REREGISTER:
				try {
					account.getRegUtils().parseRegistrationInformation(response, account, regObject);
					Configuration.SDKPersist.regID = SdkUtils.getSubStringlastIndexOfFS(regObject.getResourceURL());
					// Persist the settings
					account.setPersistInformation(new Gson().toJson(Configuration.SDKPersist, SDKPersist.class));
					//check if device is consumer to call register services
					if (account.getRegUtils().isConsumer()) {
						account.getRegUtils().updateRegisteredLineInfo(account, regObject);
					}
				} catch (JSONException e) {
					Log.e(TAG, "parseRegistrationInformation FAILED !!! ", e);
					return false;
				}
				mStateContext.setState(new Registered());
				handlerListener.onReRegistration("ReRegistered", true, requestCategory, responseCode, account);
				break;
			// A successful DEREGISTER goes back to Init without parsing the response body.
			case DEREGISTER:
				mStateContext.setState(new Init());
				handlerListener.onDeRegistration("DeRegistered", true, requestCategory, responseCode, account);
				break;
			// Any other category, such as RESELECT_NODE, leaves the state as it is and still
			// returns true.
			default:
				break;
		}
		return true;
	}

	@Override
	boolean onRegHttpQueryError(Account account, Request requestCategory, String response, int responseCode, RegObject mRegObject, StateContext mStateContext, HttpConnListener httpConnListener, HandlerListener handlerListener) {
		Log.d(TAG, "onRegHttpQueryError :: requestCategory ==>> " + requestCategory.toString() + " :: retryCount == " + retryCount + " :: delay_between_retry == " + delay_between_retry + " :: final_action == " + final_action);
		// Check for Network before doing anything
		if (!SDKManager.isNetworkAvailable()) {
			// With no network, the state goes straight to Init and NoConnectionError is reported;
			// retries and the final action are both skipped.
			mStateContext.setState(new Init());
			handlerListener.onHttpResponse("NoConnectionError", false, requestCategory, responseCode, account);
			return true;
		}
		// Check if it is retry, if so, do timed retry
		if (0 != retryCount) {
			// Retries remain, so the timer is re-armed. For example, with retryCount 2,
			// onTimerFired resends and lowers it to 1, the next error re-arms again, and the count
			// reaches 0.
			Bundle bData = new Bundle();
			bData.putSerializable("requestCategory", requestCategory);
			new TimerManager().startTimer(account, delay_between_retry * 1000L, 0, UUID.randomUUID().toString(), TYPE.DELAY_BETWEEN_RETRY_DURING_RECOVERY, bData, Module.REGISTER);
			return true;
		}
		// If it is not retry, that is if it is the first request after Recoverable Error, do the Final Action
		// Do the final action
		if (TextUtils.isEmpty(final_action)) {
			// The final action is looked up only once per instance, while final_action is still
			// empty.
			String FinalAction = "";
			if (!TextUtils.isEmpty(response) && response.contains("requestError")) {
				try {
					// The server's suggested action wins; if it is empty, the local config is
					// looked up by category, code and parsed error. Any exception leaves
					// FinalAction empty, which lands in the default case.
					requestError = account.getRegUtils().parseRequestError(response, account);
					FinalAction = requestError.getServiceException().getSuggestedAction();
					if (TextUtils.isEmpty(FinalAction))
						FinalAction = account.getRegUtils().LocalConfigLookup(requestCategory, responseCode, requestError).getAction();
				} catch (Exception e) {
					Log.e(TAG, "parseRequestError FAILED !!! ", e);
				}
			} else {
				// Local Config Lookup
				LocalDeviceConfiguration.Error localError = account.getRegUtils().LocalConfigLookup(requestCategory, responseCode, requestError);
				if (null != localError) FinalAction = localError.getAction();
			}
			setFinal_action(FinalAction);
			Log.d(TAG, "Do Final Action ==>> " + final_action);
		}
		switch (final_action) {
			case "INFO_POPUP": {
				// The default text is used unless the service exception supplies a variable.
				String ToastText = requestCategory.toString() + " failed after retry";
				if (null != requestError && null != requestError.getServiceException()) ToastText = requestError.getServiceException().getVariable();
				// Let UI know about the issue
				Bundle toastMessageBundle = new Bundle();
				toastMessageBundle.putString("toastText", ToastText);
				// After the toast is posted, the break falls through to cleanup: the state becomes
				// Init and onHttpResponse is sent.
				mHandler.postToQueue(Module.CONFIGURE, Module.APP, "showToast", toastMessageBundle, account);
				break;
			}
			case "RESELECT_NODE":
				// The state goes to Init first. Only a failed reselect is reported, and it is
				// reported as a failed REREGISTER.
				mStateContext.setState(new Init());
				if (!ConfigurationManager.getInstance().reselectNode(account, false)) {
					handlerListener.onReRegistration("fail", false, Request.REREGISTER, responseCode, account);
				}
				return true;
			case "RETRY": {
				// Example: attempt "3", delay "5" gives retryCount 3 and a 5 s timer. Three timer
				// rounds each lower the count, and the fourth error, now at count 0, runs the
				// stored final action. A null lookup uses 3, 3 and INFO_POPUP.
				LocalDeviceConfiguration.Error ErrorInfo = null;
				try {
					if (!TextUtils.isEmpty(response) && response.contains("requestError")) {
						requestError = account.getConfigUtils().parseRequestError(response, account);
						ErrorInfo = account.getRegUtils().LocalConfigLookup(requestCategory, responseCode, requestError);
					}
					else
						ErrorInfo = account.getRegUtils().LocalConfigLookup(requestCategory, responseCode, null);
				} catch (Exception e) {
					Log.e(TAG, "parseRequestError FAILED !!! ", e);
				}
				setRetryCount( Integer.parseInt( null == ErrorInfo? "3"   : ErrorInfo.getAttempt()                  ) );
				setDelay_between_retry( Integer.parseInt( null == ErrorInfo? "3"   : ErrorInfo.getDelay_between_each_retry() ) );
				setFinal_action(          null == ErrorInfo?  "INFO_POPUP" : ErrorInfo.getFinal_action()       );
				setRequestError( requestError );
				// This instance stays as the state so the timer fires into it with the counters
				// just loaded.
				mStateContext.setState(this);
				RegistrationManager.getInstance().retryReq(account, requestCategory);
				return true;
			}
			case "RESELECT_NODE_RETRY":
				Log.d(TAG, "RESELECT_NODE_RETRY registerReselectNodeRetryCount ==>> " + registerReselectNodeRetryCount);
				// A fresh Recovering takes its retry count from the shared static count. Its delay
				// and final action come from the configuration module's REREG_SRV lookup, and it
				// retries as RESELECT_NODE, which retryReq times even at count 0.
				if ( registerReselectNodeRetryCount > 0 ) {
					Recovering recovering = new Recovering();
					LocalDeviceConfiguration.Error errObj = account.getConfigUtils().LocalConfigLookup(com.norlerel.sdk.config.req.HttpJsonObjectRequest.Request.REREG_SRV, responseCode, requestError);
					recovering.setRetryCount(registerReselectNodeRetryCount);
					recovering.setDelay_between_retry(Integer.parseInt(null == errObj ? "3" : errObj.getDelay_between_each_retry()));
					recovering.setFinal_action(null == errObj ? "INFO_POPUP" : errObj.getFinal_action());
					recovering.setRequestError(requestError);
					mStateContext.setState(recovering);
					RegistrationManager.getInstance().retryReq(account, Request.RESELECT_NODE);
				} else {
					// With no reselect attempts left, the state goes to Init and no listener is
					// called.
					mStateContext.setState(new Init());
				}
				return true;
			case "RECOVER":
				// In case device type check SC
				if (account.getConfigUtils().isConsumer()) {
					Bundle bundle = new Bundle();
					mStateContext.setState(new Init());
					mHandler.postToQueue(Module.REGISTER, Module.CONFIGURE,"configureForSSFailure", bundle, account);
					return true;
				}else{
					switch (requestCategory) {
						case IS_REGISTRATION_AVAILABLE:
						case IS_REGISTRATION_AVAILABLE_NL: {
							// Otherwise only the availability checks recover, by reregistering; a
							// fresh Recovering with count 0 and no action handles that outcome. A
							// failed send, or any other category, breaks to cleanup.
							if (account.getRegUtils().sendReRegister(account, mRegObject, httpConnListener)) {
								mStateContext.setState(new Recovering());
								return true;
							}
							break;
						}
						default:
							break;
					}
				}
				break;
			case "LOGOUT":
				// Let the Config module handle the logout itself
				String reason = "";
				// The reason is the service exception text, or empty if there is none. The method
				// returns without cleanup, leaving the logout to the configuration module.
				if ( null != requestError && null != requestError.getServiceException() ) reason = requestError.getServiceException().getText();
				// Pass on the final logout
				Bundle mBundle = new Bundle();
				mBundle.putString("reason", reason);
				mBundle.putString("errorDetailsJson", RegUtils.generateAPIErrorJson("registration-Logout", account, responseCode, response, requestCategory.name()));
				mHandler.postToQueue(Module.REGISTER, Module.CONFIGURE, "logout", mBundle, account);
				return true;
			// An empty or unknown action is logged and falls through to cleanup.
			default:
				Log.w(TAG, "NO FINAL ACTION !!! ");
				break;
		}
		// Cleanup and Exit
		mStateContext.setState(new Init());
		// The response code picks the message: 0 gives "Timeout", 403 gives "Terminal Error", and
		// any other code gives "Non Terminal Error".
		if (0 == responseCode) {
			handlerListener.onHttpResponse("Timeout", false, requestCategory, responseCode, account);
		} else if (403 == responseCode) {
			handlerListener.onHttpResponse("Terminal Error", false, requestCategory, responseCode, account);
		} else {
			handlerListener.onHttpResponse("Non Terminal Error", false, requestCategory, responseCode, account);
		}
		return true;
	}

	@Override
	public boolean onTimerFired(Account account, RegObject regObject, StateContext mStateContext, HandlerListener handlerListener, HttpConnListener httpConnListener, final Bundle data) {
		// The category comes from the bundle built in retryReq or onRegHttpQueryError.
		Request requestCategory = (Request) data.getSerializable("requestCategory");
		Log.d(TAG, "onTimerFired :: requestCategory ==>> " + requestCategory.toString() + " :: retryCount == " + retryCount + " :: delay_between_retry == " + delay_between_retry + " :: final_action == " + final_action);
		switch (requestCategory) {
			case REGISTER:
				// The count is lowered and the state reasserted only if the send is accepted;
				// otherwise the count stays as it was.
				if (account.getRegUtils().sendRegister(account, regObject, httpConnListener)) {
					retryCount--;
					mStateContext.setState(this);
				}
				break;
			case IS_REGISTRATION_AVAILABLE:
			case IS_REGISTRATION_AVAILABLE_NL:
				if (account.getRegUtils().sendIsRegistrationAvailable(account, regObject, httpConnListener)) {
					retryCount--;
					mStateContext.setState(this);
				}
			break;
			case REREGISTER:
				if (account.getRegUtils().sendReRegister(account, regObject, httpConnListener)) {
					retryCount--;
					mStateContext.setState(this);
				}
				break;
			case DEREGISTER:
				if (account.getRegUtils().sendDeRegister(account, regObject, httpConnListener)) {
					retryCount--;
					mStateContext.setState(this);
				}
				break;
			case RESELECT_NODE:
				// Both the instance count and the shared count are lowered whatever happens next.
				// A failed reselect is reported with the responseCode field; a successful one
				// reports that recovery is pending.
				retryCount--;
				registerReselectNodeRetryCount--;
				mStateContext.setState(new Init());
				if (!ConfigurationManager.getInstance().reselectNode(account, false)) {
					handlerListener.onReRegistration("fail", false, Request.REREGISTER, responseCode, account);
				} else {
					handlerListener.onRegistrationRecoveryPending(account);
				}
				break;
		}
		return true;
	}

	@Override
	boolean onNetworkDisconnect(Account account, RegObject regObject, StateContext mStateContext, HttpConnListener httpConnListener) {
		Log.d(TAG, "onNetworkDisconnect ==>> START");
		// On network loss, control passes to WaitForReregister, and this instance's retry counters
		// are dropped with it.
		mStateContext.setState(new WaitForReregister());
		return true;
	}

	// Getters and Setters
	void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	void setFinal_action(String final_action) {
		this.final_action = final_action;
	}

	void setDelay_between_retry(int delay_between_retry) {
		this.delay_between_retry = delay_between_retry;
	}

	void setRequestError(RequestError requestError) {
		this.requestError = requestError;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * The only way to set the code that onTimerFired passes on when a reselect fails.
	 */
	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
