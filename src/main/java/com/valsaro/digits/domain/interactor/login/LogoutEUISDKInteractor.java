package com.valsaro.digits.domain.interactor.login;

import android.app.Activity;
import android.os.Handler;

import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.digits.accountmanager.UCCAccountManager;
import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.domain.interactor.login.impl.EUISDKLoginImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

public class LogoutEUISDKInteractor implements EUISDKLogin.Callback {

	private static final String TAG = "LogoutEUISDKInteractor";

	/**
	 * The listener is cleared before logOut, so results of this logout reach no earlier listener.
	 */
	private Runnable mEuisdkLogoutTask = () ->{
        FileLogUtils.i(TAG, "mEuisdkLogoutTask");
        // 1. Clear the eSDK callback listener
        EUISDKLoginImpl instance = EUISDKLoginImpl.getInstance();
        instance.setCallbackListener(null);

        // 2.Sign-Out from eSDK
        instance.logOut();
    };
	/**
	 * Signs out silently without an activity.
	 */
	public void signOut() {
		// A null activity is passed on to deleteAccount and clearTaskOnSignOut.
		silentSignOut(null);
	}

	/**
	 * All the data related to user will be cleared in this functionality
	 */
	public void silentSignOut(Activity activity) {
		// The caller must be on a thread with a Looper, because new Handler() below binds to it.
		FileLogUtils.d(TAG, "silentSignOut");

		// 1. Reset preferences data created as part of service/device calls
		Utils.resetDataOnSignOut();

		PersistenceManager.getInstance().setIsLoginRequired(true);
		PersistenceManager.getInstance().setDeviceConfigFetched(false);

		// Account, cloud preferences and backup time are cleared only when a stored profile
		// exists. All other steps run regardless.
		if (PersistenceManager.getInstance().getUserProfile() != null) {

			// 2. Delete the AccountManager Instance
			UCCAccountManager.getInstance().deleteAccount(activity);

			// 3. Delete all user preference
			ContactSettingsPreference
					.deleteCloudPreference(UCCMainApp.getInstance());

			// 4. Reset the Backup time to default
			PersistenceManager.getInstance().setAddressBookNextTriggerTime(-1);
		}

		// 5. Sign out of EUISDK after a short delay
		new Handler().postDelayed(mEuisdkLogoutTask,3000);

		// The EUISDK logout posted above runs 3 s later, so this request and every later step
		// happen before it.
		UCCMainApp.getInstance().getESIntertactor().deviceLogoutReq();

        // Notify UCC-SDK messaging of the sign-out
        UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance()).signOutDone();

        // Release UCC-SDK messaging
        UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance()).destroy();

		// 7. Save logout status as true
		PersistenceManager.getInstance().storeUserLogoutStatus(true);

		// 8. Save activation status as false
		PersistenceManager.getInstance().storeLinesActivationState(false);
		//9.Make UCC Activation mode status false
		PersistenceManager.getInstance().storeUccCMModeStatus(false);
		//10.Reset after signout, overall switch indicator
		PersistenceManager.getInstance().setCsLastSwitchedCountry("");

		// 11. Detach the Earlier Task
		Utils.clearTaskOnSignOut(activity);
	}

	/**
	 * These callbacks are empty; logout and auth results are ignored here.
	 */
	@Override
	public void onRequestLogoutSucesss() {
	}

	@Override
	public void onRequestLogoutError(String errorMsg) {
	}

	@Override
	public void onRequestAuthCodeSuccess(AuthCode authCode, boolean simChanged) {
	}

	@Override
	public void onRequestAuthCodeError(String errorMsg, boolean simChanged) {
	}

	@Override
	public void onSimChange(boolean simChanged) {
	}

    @Override
    public void onEnvironmentChange(boolean logOutReq) {
        FileLogUtils.i(TAG, "onEnvironmentChange");
	}

}
