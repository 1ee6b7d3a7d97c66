/*
 * Runs the app's sign-in screen and decides on each start whether to open a walkthrough, run a
 * sign-out, migrate data after an upgrade from the PNS client, show the registered profile, or
 * start a new login. A new login goes through either an SDK agent or a web view, chosen by the
 * persisted webLogin flag. Both feed one chain: an IAM auth code is exchanged for tokens by the
 * presenter, a WRG auth code is then requested, and digitsConnect is posted with it; a successful
 * connection response starts setup and finishes the activity. The fields mEuisdkLogin,
 * mWebViewClientFederatedLoginInteractor, mTmoLogin and mClearCacheAfterSignOut carry one
 * attempt's state across these callbacks, while PersistenceManager holds the flags that outlive
 * the activity. Failures route to retry UI or dialogs that clear state and restart the login.
 */
package com.valsaro.digits.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appdynamics.eumagent.runtime.CallTracker;
import com.appdynamics.eumagent.runtime.Instrumentation;
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.asdk.AsdkAgent;
import com.valsaro.commonssdk.models.AuthCode;
import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.accountmanager.UCCAccountManager;
import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.calllog.data.source.local.provider.GreetingProvider;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.common.dialogs.SimpleMessageDialog;
import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.executor.impl.ThreadExecutor;
import com.valsaro.digits.domain.interactor.login.Credential;
import com.valsaro.digits.domain.interactor.login.EUISDKLogin;
import com.valsaro.digits.domain.interactor.login.FederatedLogin;
import com.valsaro.digits.domain.interactor.login.MsisdnLoginApi;
import com.valsaro.digits.domain.interactor.login.OAuth2WebViewFederatedInteractor;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.domain.interactor.login.impl.EUISDKLoginImpl;
import com.valsaro.digits.domain.interactor.login.impl.OAuth2WebViewFederatedInteractorImpl;
import com.valsaro.digits.domain.interactor.uccsdk.impl.UCCSDKMessagingInteractorImpl;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.gcm.PushEventMessage;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepository;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.presenter.login.LoginPresenter;
import com.valsaro.digits.presenter.login.impl.LoginPresenterImpl;
import com.valsaro.digits.presenter.uccsdk.UCCSDKRegistrationPresenter;
import com.valsaro.digits.presenter.uccsdk.impl.UCCSDKRegistrationPresenterImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.MainThreadImpl;
import com.valsaro.digits.ui.customviews.HorizontalProgressBar;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.oob.AppWalkThroughDigitsInfoActivity;
import com.valsaro.digits.ui.oob.AppWalkThroughProgressActivity;
import com.valsaro.digits.ui.oob.AppWalkThroughTransparentActivity;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.DateUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.data.source.GreetingsDataSource;
import com.valsaro.digits.voicemail.data.source.GreetingsRepository;
import com.valsaro.digits.voicemail.data.source.VoicemailDataSource;
import com.valsaro.digits.voicemail.data.source.local.GreetingsLocalDataSource;
import com.valsaro.digits.voicemail.data.source.local.VoicemailLocalDataSource;
import com.valsaro.digits.voicemail.model.Greeting;
import com.valsaro.digits.voicemail.model.Voicemail;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serves as the view for both presenters and as the callback target of the web-view interactor and
 * the SDK login, so every step of the login chain comes back to this one instance and updates the
 * same views and fields.
 */
public class LoginActivity extends AppCompatActivity implements LoginPresenter.LoginView,
        UCCSDKRegistrationPresenter.UCCRegView, OAuth2WebViewFederatedInteractor.Callback,
        EUISDKLogin.Callback {

    /**
     * Message code that initializeRegistrationOrNavigateToDashboard posts to launcherInstance 500
     * ms after the registered profile is shown, but only when reRegister is true.
     */
    private static final int USER_PROFILE_ACTIVE = 1001;
    /**
     * Intent action that makes onCreate run logout(null) instead of starting a login, unless the
     * intent was replayed from the recents list.
     */
    public static final String ACTION_LOGOUT = "log_out_action";

    /**
     * Key in the PREF_APP_COMMON file; a missing key reads as true (a new installation), and
     * resetOldDBDataAndStatus writes false once the PNS data has been handled.
     */
    public static String KEY_IS_NEW = "appIsNew";
    public static String PREF_APP_COMMON = "prefsUCC";
    /**
     * Optional logout-intent extra; when present, its inverted boolean becomes
     * mClearCacheAfterSignOut, so false means wipe local data on sign-out and true means keep it.
     */
    public static final String EXTRA_RETAIN_DATA = "extra_retain_data";

    /**
     * Created only on onCreate's main branch, so it is still null when the walkthrough branch
     * finishes early; onDestroy null-checks it for that reason.
     */
    private UCCSDKRegistrationPresenter mUCCSDKRegistrationPresenter;

    /**
     * Initialize Log identifier
     */
    private static final String TAG = "LoginActivity";

    /**
     * Progress view that the dashboard and "check activated lines" branches remove from
     * mLinearLayoutContainer outright rather than hide.
     */
    @BindView(R.id.login_progress)
    View mProgressView;

    /**
     * Main status line: shows "signing out", failure text, or the profile summary built from
     * mUserProfile.
     */
    @BindView(R.id.text_view)
    TextView mTextView;

    /**
     * Parent layout from which the progress view and the web view are removed in the dashboard
     * path and in clearAllValues(false).
     */
    @BindView(R.id.linear_container)
    LinearLayout mLinearLayoutContainer;

    /**
     * Holds the web login page's back button; shown when the login page loads and hidden once the
     * WRG auth-code page is requested.
     */
    @BindView(R.id.login_webpage_back_button_container)
    LinearLayout mLoginWebPageBackButtonContainer;

    /**
     * Native progress layout, shown instead of the web view when login runs through the SDK agent
     * or once an IAM code arrives.
     */
    @BindView(R.id.digits_layout)
    ConstraintLayout mDigitsLayout;

    /**
     * Shown with mTextView_DashBoard only after a registration succeeds or the stored profile is
     * displayed; logout() hides both again.
     */
    @BindView(R.id.logout_button)
    Button mLogoutButton;

    @BindView(R.id.click_to_go_dashboard)
    Button mTextView_DashBoard;
    /**
     * Wraps mTextView; toggled visible whenever status text must be seen and hidden before a fresh
     * login page is loaded.
     */
    @BindView(R.id.textLayout)
    LinearLayout textViewLayout;

    /**
     * Retry button; its click listener set in onCreate tears down the SDK login and recreates the
     * activity.
     */
    @BindView(R.id.navigate_button)
    Button mNavigateButton;

    /**
     * Shared web view: every OAuth2WebViewFederatedInteractorImpl built here is bound to it, and
     * visibility follows webLogin.
     */
    @BindView(R.id.webview)
    WebView mWebView;
    /**
     * Receives the delayed USER_PROFILE_ACTIVE message; created in onCreate's main branch only.
     */
    private ScreenLauncherHandler launcherInstance;

    /**
     * Progress animation started when an IAM code arrives and stopped by either failure UI.
     */
    @BindView(R.id.progress_wheel)
    HorizontalProgressBar mProgressWheel;

    /**
     * Secondary status text; its content is set even while hidden so the failure paths can reveal
     * the right message.
     */
    @BindView(R.id.status_update)
    TextView mStatusText;

    /**
     * Back button on the web login page: reloads the starting login URL into the web view. Unlike
     * initializeLoginViewForNewLogin, it always uses the production configuration and a scope
     * string without extended_lines. Any exception thrown in the handler is printed and swallowed.
     */
    @OnClick(R.id.web_view_back_button_loginpage)
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                case R.id.web_view_back_button_loginpage:
                    // Acts only once a web-view login has been set up, since the interactor field
                    // is assigned only by the web-login paths.
                    if (mWebView != null && mWebViewClientFederatedLoginInteractor != null && !TextUtils.isEmpty(mWebView.getUrl().toString())) {
                        LoginUtils loginUtils = LoginUtils.getInstance();
                        String nloginUrl = loginUtils.getNloginUrl();
                        FileLogUtils.d(TAG, "getFederatedLoginStartingURL() :" + nloginUrl);
                        // Arguments in order: context, login page URL, null, client id, token URL,
                        // scope, secondary client id, secondary token URL, secondary scope, and a
                        // final label string.
                        MsisdnLoginApi loginInfo = new MsisdnLoginApi(this, "https://gui.login.example/gui/login/", null,
                                "YOUR_CLIENT_ID", "https://eas3.auth.example/oauth2/v1/token", "SES_GENERIC_DEVICE_SERVICE_SCOPE TMO_ID_profile associated_lines permission",
                                "YOUR_SECONDARY_CLIENT_ID", "https://eas3.auth.example/oauth2/v1/token", "SES_GENERIC_DEVICE_SERVICE_SCOPE", "Phone20PRE");
                        mWebViewClientFederatedLoginInteractor.loadNloginUrl(nloginUrl, loginInfo);

                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Initialize Federated Login object
     */
    FederatedLogin mFederatedLogin = null;

    /**
     * Initialize EUISDKLogin object
     */
    EUISDKLoginImpl mEuisdkLogin = null;

    /**
     * Initialize Handler
     */
    Handler mHandler = new Handler();


    /**
     * Created in onCreate; drives the token exchange (startAccessTokenTask), the PNS client
     * upgrade and the post-login setup process.
     */
    private LoginPresenter mPresenter;
    /**
     * Initialize WebViewClientFederatedLoginInteractor object
     */
    OAuth2WebViewFederatedInteractorImpl mWebViewClientFederatedLoginInteractor;

    /**
     * Read from the badge preferences' "alreadylaunched" flag; while true, onCreate and
     * OnConnectivityStatusChanged never start registration automatically.
     */
    boolean isUpgradeFromPNS = false;
    /**
     * Persisted switch read in onCreate: true runs login in the web view, false through the SDK
     * agent; every branch that starts a login checks it.
     */
    boolean webLogin = false;

    /**
     * Preference file and key read at creation and destruction to know whether the app walkthrough
     * has finished.
     */
    public static final String PREFS_APP_WALKTHROUGH = "PrefsAppWalkThrough";
    public static final String PREFS_APP_WALKTHROUGH_KEY = "isAppWalkThroughDone";
    /**
     * Preference file whose "alreadylaunched" key marks an upgrade from the PNS client;
     * resetOldDBDataAndStatus removes that key.
     */
    public static final String PREFS_APP_BADGE = "PrefsAppbadge";

    private String mClientServerId = null;
    private String mServerFedAuthCode = null;
    /**
     * Saved by UrlRedirectedFromFederatedResult; office365loginSuccess builds its URL only while
     * this is non-null, and clearAllValues resets it.
     */
    private String mGoogleRedirectURL_Saved = null;
    private boolean mGoogleSignInDone = false;

    /**
     * IAM code of the current attempt; persisted only after the token exchange succeeds, and reset
     * by clearAllValues.
     */
    private String mIAMAuthorizationCode = null;
    /**
     * Set by both IAM redirect paths; the WRG auth-code request in IAMgetAccessTokenResult and the
     * delayed digitsConnect in RedirectWithWRG_AuthCode both run only when it is true.
     */
    private boolean mTmoLogin;

    /**
     * Saved with mGoogleRedirectURL_Saved and passed to the URL composition in
     * office365loginSuccess.
     */
    private String mGUI_URL_toBeRedirectedTo = null;
    /**
     * Keeps startBIFSignOut from running twice; BIFSignOutCompleted sets it back to false whatever
     * the result.
     */
    private boolean mBIFSignoutStarted = false;
    private boolean mCreatedGoogleApiClient = false;


    /**
     * True only after a logout intent whose EXTRA_RETAIN_DATA is false. clearAllValues reads it to
     * delete the cache directory and wipe databases and preferences, then resets it, so one
     * request causes one wipe.
     */
    private boolean mClearCacheAfterSignOut = false;

    /**
     * Stored profile loaded from PersistenceManager; when present, OnUCCRegisterSuccess shows it
     * and creates the device account from its email.
     */
    private UserProfile mUserProfile = null;

    /**
     * Assigned in onCreate's main branch and used for Toasts and for the message repository during
     * backup and clearing.
     */
    private Context mContext = null;

    /**
     * Non-cancelable dialog built in onCreate; showConnectionBanner adds or dismisses it, and its
     * OK button leaves for the info walkthrough.
     */
    private AlertDialogFragment mNoConnectionDialog;

    /**
     * Kept so showWRGRequestFailUI does not stack a second error dialog on one already pending or
     * showing.
     */
    private AlertDialogFragment wrgSignoutDialog = null;

    /**
     * Toggle shared by mEuisdkLogoutTask and signOutCnf so that only the first of them performs
     * the SDK logout. Example: a network-initiated logout runs the task after 1000 ms, which logs
     * out and sets true; a later signOutCnf sees true and only resets it to false.
     */
    private boolean isEUILogoutDone = false;

    /**
     * Collects the backup and data-wipe subscriptions; onDestroy disposes it so their main-thread
     * results are not delivered to a destroyed activity.
     */
    private final CompositeDisposable mDisposable = new CompositeDisposable();

    /**
     * Delayed SDK logout used when the sign-out was network-initiated and no device logout request
     * is sent. It binds this activity as callback so onRequestLogoutSucesss or
     * onRequestLogoutError restarts the login afterwards.
     */
    private final Runnable mEuisdkLogoutTask = () -> {
        FileLogUtils.i(TAG, "mEuisdkLogoutTask isEUILogoutDone:" + isEUILogoutDone);
        if (!isEUILogoutDone) {
            mEuisdkLogin = EUISDKLoginImpl.getInstance();
            mEuisdkLogin.setCallbackListener(this);
            mEuisdkLogin.getEUISDKAgentService(this.getApplicationContext(), LoginUtils.getInstance().getClientId());
            mEuisdkLogin.logOut();
            isEUILogoutDone = true;
        } else {
            isEUILogoutDone = false;
        }
    };

    /**
     * Registered only in onCreate's logout branch; receives the confirmation of the device logout
     * request sent by logout().
     */
    ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {

        @Override
        public void signOutCnf() {
            FileLogUtils.i(TAG, "ESListener signOutCnf isEUILogoutDone:" + isEUILogoutDone);
            // Cancels the pending delayed task so the SDK logout is not issued a second time after
            // this confirmation.
            mHandler.removeCallbacks(mEuisdkLogoutTask);
            if (!isEUILogoutDone) {
                mEuisdkLogin = EUISDKLoginImpl.getInstance();
                mEuisdkLogin.setCallbackListener(LoginActivity.this);
                mEuisdkLogin.getEUISDKAgentService(LoginActivity.this.getApplicationContext(), LoginUtils.getInstance().getClientId());
                mEuisdkLogin.logOut();
                isEUILogoutDone = true;
            } else {
                isEUILogoutDone = false;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileLogUtils.d(TAG, " onCreate() start");
        // Reset on every creation so later screens see a login as still required and the device
        // configuration as not yet fetched.
        PersistenceManager.getInstance().setIsLoginRequired(true);
        PersistenceManager.getInstance().setDeviceConfigFetched(false);
        PersistenceManager.getInstance().setShowContactPermission(true);

        //Only applicable when upgrading from 2.4.0.
        if (TextUtils.equals(PersistenceManager.getInstance().getUpdatedAppVersion(this), "2.4.0")) {
            Utils.handleDndonUpgrade(this);
        }
        //Update code version
        PersistenceManager.getInstance().setUpdatedAppVersion(this, "2.6.1");

        // Tablets may rotate freely; phones are held in portrait.
        if (Utils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        //checking for whether app walkthrough is done previously
        SharedPreferences sharedPreferences = LoginActivity.this.getSharedPreferences(PREFS_APP_WALKTHROUGH, Context.MODE_PRIVATE);
        boolean isAppWalkThroughDone = sharedPreferences.getBoolean(PREFS_APP_WALKTHROUGH_KEY, false);
        List<String> MISSING_PERMISSIONS = Permission.getDeniedPermissions(this, 1);
        // A missing KEY_IS_NEW defaults to true, so a fresh install counts as new until the flag
        // is written.
        boolean isNewInstallation = getSharedPreferences(LoginActivity.PREF_APP_COMMON, 0).getBoolean(KEY_IS_NEW, true);
        SharedPreferences badgePrefs = getSharedPreferences(PREFS_APP_BADGE, Context.MODE_PRIVATE);
        //Redirect to app walkthrough on upgrade user only if permissions are denied.
        isUpgradeFromPNS = badgePrefs.getBoolean("alreadylaunched", false);

        FileLogUtils.d(TAG, " isNewInstallation " + isNewInstallation + " isUpgradeFromPNS " + isUpgradeFromPNS
                + " isAppWalkThroughDone " + isAppWalkThroughDone);
        // Goes to the walkthrough only if a permission is denied, the walkthrough is unfinished
        // and this is not a PNS upgrade. That branch finishes before setContentView and
        // ButterKnife.bind, so views, presenters and mContext stay unset. Example: walkthrough
        // already done, permission denied → the login screen still loads.
        if ( !MISSING_PERMISSIONS.isEmpty() && !isAppWalkThroughDone && !isUpgradeFromPNS) {
            Intent appwalkIntent = new Intent(LoginActivity.this, AppWalkThroughProgressActivity.class);

            startActivity(appwalkIntent);
            finish();
        } else {

            setContentView(R.layout.activity_login);
            // Binding must follow setContentView, because ButterKnife looks the annotated views up
            // in the inflated layout.
            ButterKnife.bind(this);
            mContext = this;
            launcherInstance = new ScreenLauncherHandler(LoginActivity.this);

            FileLogUtils.w(TAG, "onCreate()");

            mPresenter = new LoginPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this, this);
            UCCMainApp.getInstance().setShowSilentLogout(false);
            // The PNS migration prompt appears only when the badge flag and the new-install flag
            // are both set; resetOldDBDataAndStatus clears both afterwards.
            if (isUpgradeFromPNS && isNewInstallation) {
                FileLogUtils.d(TAG, " handleUpgradeFromPNSCLient ");
                handleUpgradeFromPNSCLient();
            }

            // Prepared up front and shown later by showConnectionBanner; its OK button leaves for
            // the digits info walkthrough and closes this screen.
            DeviceConfigMessagesModel model = new DeviceConfigMessagesModel();
            model.setBodytext(getString(R.string.error_during_signin_no_wifi));
            model.setCright(getString(android.R.string.ok));
            mNoConnectionDialog = AlertDialogFragment.newInstance(model);
            mNoConnectionDialog.setCancelable(false);
            mNoConnectionDialog.setDialogClickListener(new AlertDialogInterface() {
                @Override
                public void onPositiveButtonClicked() {
                    Intent intent = new Intent(LoginActivity.this, AppWalkThroughDigitsInfoActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onNegativeButtonClicked() {

                }
            });

            mUCCSDKRegistrationPresenter = new UCCSDKRegistrationPresenterImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), this, this);

            webLogin = PersistenceManager.getInstance().getEnableWebLogintatus();
            // check if invoked because of logout intent
            Intent startingIntent = getIntent();
            String intentAction = startingIntent.getAction();

            boolean showCacheDialog = false;
            // Example: action is logout and no extra → showCacheDialog true and
            // mClearCacheAfterSignOut stays false; extra false → data is wiped; extra true → data
            // is kept. A logout intent replayed from recents falls through to the normal start.
            if ((intentAction != null) && intentAction.equals(ACTION_LOGOUT) && (!wasLaunchedFromRecents())) {
                if (!startingIntent.hasExtra(EXTRA_RETAIN_DATA)) {
                    showCacheDialog = true;
                }

                FileLogUtils.d(TAG, " intentAction : " + intentAction + " showCacheDialog ? " + showCacheDialog);
                if (!showCacheDialog) {
                    mClearCacheAfterSignOut = !startingIntent.getBooleanExtra(EXTRA_RETAIN_DATA, false);
                    FileLogUtils.d(TAG, " mClearCacheAfterSignOut : " + mClearCacheAfterSignOut);
                }

                // The listener is registered before logout() sends the device logout request so
                // its confirmation reaches signOutCnf.
                UCCMainApp.getInstance().getESIntertactor().registerListener(mESListener);
                logout(null);
            } else {
                // Automatic registration starts only when online and not in a PNS upgrade; in
                // every other case the no-connection dialog is shown.
                if (ConnectivityUtils.isInternetConnectivityAvailable() && !isUpgradeFromPNS) {
                    initializeRegistrationOrNavigateToDashboard(true);
                } else {
                    showConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
                }
            }

            // Retry: the SDK login is destroyed and nulled before recreate(), so the new
            // instance's onCreate starts from a fresh agent.
            InstrumentationCallbacks.setOnClickListenerCalled(mNavigateButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEuisdkLogin != null) {
                        mEuisdkLogin.destroyCurrentAgentService();
                        mEuisdkLogin.destroyEUISDKLogin();
                        mEuisdkLogin = null;
                    }

                    recreate();
                }
            });
            Utils.checkExternalStorageSpace(this);

            // Initializes the caller-name cache singleton with the application context, on the
            // main thread during creation.
            CNAMCachedData cnamCachedData = CNAMCachedData.getInstance(UCCMainApp.getInstance());
            cnamCachedData.init();
            FileLogUtils.d(TAG, " onCreate() end");
        }
    }

    private void handleUpgradeFromPNSCLient() {
        // Logs whether any line exists; Lines.getInstance is called three times for this message
        // alone.
        FileLogUtils.d(TAG, " handleUpgradeFromPNSCLient hasLines " + (Lines.getInstance(LoginActivity.this).getLines() != null
                && Lines.getInstance(LoginActivity.this).getLines().size() > 0) + " Lines : " + Lines.getInstance(LoginActivity.this).getLines());
        // Marking the user logged out and lines inactive makes later starts treat this device as
        // needing a new login.
        PersistenceManager.getInstance().storeUserLogoutStatus(true);
        PersistenceManager.getInstance().storeLinesActivationState(false);
        // A token from the old account is kept as the IAM access token before the old data is
        // dropped.
        String authToken = UCCAccountManager.getInstance().getActiveAccountAuthToken();
        FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient Old authtoken available " + !TextUtils.isEmpty(authToken));
        if (!TextUtils.isEmpty(authToken)) {
            //If auth token is available, save the old auth token.
            PersistenceManager.getInstance().storeIAMAccessToken(authToken);
        }
        //Reset Notifications
        UCCMainApp.getInstance().updateAppIconBadge(0);
        // Badge reset and the stored token are done before the user chooses in the dialog, so both
        // hold for either answer.
        startUpgradeFromPNS();
    }

    /**
     * Creates a web interactor only if none exists, clearing cookies and stopping any page load.
     * The dialog then offers migration: Yes backs up call logs, messages and greetings before
     * upgrading; No deletes the PNS tables and upgrades. Either answer finishes the activity.
     */
    private void startUpgradeFromPNS() {
        if (mWebViewClientFederatedLoginInteractor == null) {
            mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(LoginActivity.this, mWebView);
            mWebViewClientFederatedLoginInteractor.removeCookies();
            //Force stop any page loading
            mWebView.stopLoading();
            mWebViewClientFederatedLoginInteractor.cleanupWebView(false);
        }

        DeviceConfigMessagesModel model = new DeviceConfigMessagesModel();
        model.setBodytext(getString(R.string.upgraded_from_pns));
        model.setCright(getString(R.string.yes));
        model.setCleft(getString(R.string.no));
        AlertDialogFragment pnsUpgradeDialog = AlertDialogFragment.newInstance(model);
        pnsUpgradeDialog.setCancelable(false);
        pnsUpgradeDialog.show(getSupportFragmentManager(), "dialog");
        pnsUpgradeDialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                backUpDataAndSignOut();
            }

            @Override
            public void onNegativeButtonClicked() {
                //Delete all pns db entries
                getContentResolver().delete(CallLog.Calls.DELETEDB_CONTENT_URI, null, null);
                getContentResolver().delete(MessagesRepository.MessagesCommon.DELETEDB_CONTENT_URI, null, null);
                //Once db is cleared Reset PNS to NONPNS (Notification badge and isNew pref)
                resetOldDBDataAndStatus();
                mPresenter.startUpgradeFromPNSClient();
                finish();
            }
        });
    }

    /**
     * Called on the io thread after a backup, or on the main thread after the No answer. commit()
     * writes synchronously, so both flags are on disk before finish and the next start reads them;
     * it also marks lines activated and records the PNS upgrade.
     */
    public void resetOldDBDataAndStatus() {
        //1)Delete all lines.
        Lines.getInstance(UCCMainApp.getInstance()).deleteLines();
        //2)Reset isNew preference
        SharedPreferences mAppCommonSharedPreference = getSharedPreferences(LoginActivity.PREF_APP_COMMON,
                Context.MODE_PRIVATE);
        //3)Badge count remove alreadylaunched flag
        SharedPreferences badgePrefs = getSharedPreferences(PREFS_APP_BADGE, Context.MODE_PRIVATE);
        badgePrefs.edit().remove("alreadylaunched").commit();
        //4)Remove isNew flag
        mAppCommonSharedPreference.edit().putBoolean(KEY_IS_NEW, false).commit();
        //5)Mark all lines activated
        PersistenceManager.getInstance().storeLinesActivationState(true);

        //6) Mark PNS upgrade status as true.
        PersistenceManager.getInstance().storeUpgradedFromPNS(true);
    }

    /**
     * Shows a non-cancelable progress dialog, then runs the backup on the io scheduler. Each step
     * has its own try/catch, so a failing call-log backup still lets messages and greetings run;
     * the reset follows all three. On the main thread the subscriber dismisses the dialog, starts
     * the PNS client upgrade and finishes.
     */
    private void backUpDataAndSignOut() {
        FileLogUtils.d(TAG, " handleUpgradeFromPNSCLient backUpDataAndSignOut");

        ProgressDialog progressDialog = ProgressDialog.show(this, getString(R.string.backing_up_data),
                getString(R.string.please_wait_backing_up), true, false);

        Disposable disposable = Observable.fromCallable(() -> {
            List<Line> lines = Lines.getInstance(mContext).getLines();
            // Set before any backup step, on the io thread, so it holds even if a step fails.
            PersistenceManager.getInstance().storeDigitsLoginCheck(true);
            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp call logs lines : "+lines);
                try{
                    backUpCallLogsAndVMs(lines);
                } catch(Exception ex){
                    FileLogUtils.e(TAG,"handleUpgradeFromPNSCLient BackUp call logs failed ! "+ex.getMessage());
                    ex.printStackTrace();
                }
            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp messages lines : "+lines);
                try{
                    backUpMessages(lines);
                }catch(Exception ex){
                    FileLogUtils.e(TAG,"handleUpgradeFromPNSCLient BackUp messages failed ! "+ex.getMessage());
                    ex.printStackTrace();
                }
            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp greetings lines : "+lines);
                try{
                    backUpGreetings(lines);
                }catch(Exception ex){
                    FileLogUtils.e(TAG,"handleUpgradeFromPNSCLient BackUp greetings failed ! "+ex.getMessage());
                    ex.printStackTrace();
                }
            resetOldDBDataAndStatus();
           return lines!=null && lines.size()>0;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    try {
                        // Dismissing can throw if the window is gone; the error is only logged so
                        // upgrade and finish still run.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        FileLogUtils.e(TAG, " Exception while dismissing dialog");
                        ex.printStackTrace();
                    }
                    mPresenter.startUpgradeFromPNSClient();
                    finish();
                });
        mDisposable.add(disposable);
    }

    /**
     * Rebuilds greeting objects from the old provider and reinserts them through
     * GreetingsLocalDataSource; the insert callbacks only log. With null or empty lines, selection
     * stays null and every greeting row is read.
     */
    private void backUpGreetings(List<Line> lines) {
        List<Greeting> greetings = new ArrayList<>();
        String selection = null;
        String[] selectionArgs = null;
        String[] projection = new String[]{"mstore_uid",
                "object_url",
                "file_path",
                "greeting_type",
                "message_time", "message_status", "greeting_name",
                "lineId"};

        if (lines != null && lines.size() > 0) {
            // selectionArgs holds one lineId per line, in list order, to bind into the IN list;
            // three lines give three bound arguments.
            selection = "lineId IN (" + Utils.makePlaceholders(lines.size()) + ")";
            selectionArgs = new String[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                selectionArgs[i] = lines.get(i).lineId;
            }
        }

        Cursor greetingsCursor = getContentResolver().query(GreetingProvider.GREETING_CONTENT_URI, projection, selection, selectionArgs, null);

        if (greetingsCursor == null) {
            FileLogUtils.d(TAG, " handleUpgradeFromPNSCLient greeting fetch cusror is null");
            return;
        }
        FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient greeting backup count "+greetingsCursor.getCount());
        try {
            while (greetingsCursor != null && greetingsCursor.moveToNext()) {
                Greeting greeting = new Greeting();
                // Column indexes follow the projection: 1 object_url, 2 file_path, 3
                // greeting_type, 4 message_time, 5 message_status, 6 greeting_name, 7 lineId.
                String url = greetingsCursor.getString(1);
                greeting.setResourceURL(url);
                try {
                    // A missing file leaves file and duration unset; any exception here is caught
                    // per row so the loop continues.
                    File greetingFile = new File(greetingsCursor.getString(2));// the stored file may no longer exist
                    if (greetingFile.exists()) {
                        greeting.setFile(greetingFile);
                        greeting.setDuration(FileUtils.getAudioFileDuration(greetingFile));
                    }
                } catch (Exception e) {
                    FileLogUtils.e(TAG,  " handleUpgradeFromPNSCLient " + e.getMessage());
                }


                greeting.setType(greetingsCursor.getString(3));
                greeting.setDate(greetingsCursor.getLong(4));
                greeting.setIsActive(greetingsCursor.getInt(5) == 8);
                greeting.setTitle(greetingsCursor.getString(6));
                greeting.setLineId(greetingsCursor.getString(7));

                String[] segments;
                // The object id is the last path segment of the URL: "a/b/obj1" gives "obj1".
                // String.split drops trailing empty strings, so "a/b/" gives "b".
                if ((!TextUtils.isEmpty(url))
                        && ((segments = url.split("/")) != null)
                        && (segments.length > 0)) {
                    String objId = segments[segments.length - 1];
                    if (objId != null) {
                        greeting.setObjectId(objId);
                    }

                }

                FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp greeting : " + greeting);
                greetings.add(greeting);
            }
        } finally {
            // The cursor is closed in finally so a failing row does not leak it.
            if (greetingsCursor != null) {
                greetingsCursor.close();
            }
        }
        if (greetings.size() > 0) {
            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient RESTORE_GREETINGS");
            // Only when some greeting was read is the current date stored as each line's greetings
            // cursor.
            final String sdf = DateUtils.Date.getCurrentDate();
            for (Line line : lines) {
                PersistenceManager.getInstance().storeUccVoicemailGreetingsLogCursor(line.lineId, sdf);
            }
        }
        GreetingsLocalDataSource greetingsLocalDataSource
                = GreetingsLocalDataSource.getInstance();
        for (Greeting greeting : greetings) {
            greetingsLocalDataSource.insertGreeting(LoginActivity.this, greeting, false, new GreetingsDataSource.InsertCallback() {
                @Override
                public void onInsertSuccess(GreetingsDataSource.DataType dataType, String resourceUrl, Greeting greeting) {
                    FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp greetings onInsertSuccess : " + greeting);

                }

                @Override
                public void onInsertFailed(GreetingsDataSource.DataType dataType, boolean isMp3) {
                    FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp greetings onInsertFailed : " + dataType);

                }
            });
        }

    }

    /**
     * Does nothing unless at least one line exists. It reads non-voicemail rows as CallLogEntry
     * and type-5 rows as Voicemail, both limited to the lines' ids. It then empties the call table
     * and reinserts from the in-memory copies, setting each line's sync cursor to the current
     * date.
     */
    private void backUpCallLogsAndVMs(List<Line> lines) {
        if (lines != null && lines.size() > 0) {
            List<CallLogEntry> callLogEntries = new ArrayList<>();
            String selection = null;
            String[] selectionArgs = null;
            if (lines != null && lines.size() > 0) {
                // Example with two lines: selection filters type != 5 on custom_lineid with two
                // bound arguments, the two lineIds.
                selection = "type!= 5 AND custom_lineid IN (" + Utils.makePlaceholders(lines.size()) + ")";
                selectionArgs = new String[lines.size()];
                for (int i = 0; i < lines.size(); i++) {
                    selectionArgs[i] = lines.get(i).lineId;
                }
            } else {
                selection = "type!= 5";
            }

            Cursor cursor = LoginActivity.this.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, selection, selectionArgs, null);
            if (cursor != null) {
                FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp call logs count : " + cursor.getCount());
                while (cursor.moveToNext()) {
                    CallLogEntry callLogEntry = new CallLogEntry(cursor);

                    // The entry built from the old row gets id -1 before it is queued for
                    // reinsertion.
                    callLogEntry.setCallLogId(-1);
                    String resourceUrl = callLogEntry.getResourceUrl();
                    FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp callLogs : resourceUrl" + resourceUrl);
                    String[] segments;
                    if ((!TextUtils.isEmpty(resourceUrl))
                            && ((segments = resourceUrl.split("/")) != null)
                            && (segments.length > 0)) {
                        // As with greetings, the last URL path segment becomes the message URI, so
                        // "x/y/id9" stores "id9".
                        String objId = segments[segments.length - 1];
                        FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp callLogs : objId : " + objId);
                        if (objId != null) {
                            callLogEntry.setMessageUri(objId);
                        }

                    }
                    callLogEntries.add(callLogEntry);
                }
                cursor.close();
            }

            // The second query reuses the same line filter but selects only type 5, so each row
            // lands in exactly one of the two lists.
            selection = "type = 5";
            if (lines != null && lines.size() > 0) {
                selection = "type = 5 AND custom_lineid IN (" + Utils.makePlaceholders(lines.size()) + ")";
                selectionArgs = new String[lines.size()];
                for (int i = 0; i < lines.size(); i++) {
                    selectionArgs[i] = lines.get(i).lineId;
                }
            }

            cursor = LoginActivity.this.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    null, selection, selectionArgs, null);
            List<Voicemail> voicemails = new ArrayList<>();
            if (cursor != null) {
                FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp voicemails count : " + cursor.getCount());
                while (cursor.moveToNext()) {
                    Voicemail voicemail = new Voicemail(cursor);
                    // Every "+" is removed from the number: "+123" becomes "123". getNumber must
                    // not return null here.
                    voicemail.setNumber(voicemail.getNumber().replace("+", ""));
                    FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp voicemail : " + voicemail.getVoicemailURI());
                    voicemails.add(voicemail);
                }
                cursor.close();
            }

            //Delete all entry from Call Table.
            getContentResolver().delete(CallLog.Calls.DELETEDB_CONTENT_URI, null, null);
            if (callLogEntries.size() > 0) {
                FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient RESTORE_CALL_LOGS ");
                //Store the last received utc in shared preference.
                final String sdf = DateUtils.Date.getCurrentDate();
                // Each line's call-log cursor is set to the current date once, before any entry is
                // inserted.
                for (Line line : lines) {
                    PersistenceManager.getInstance().storeUccCallLogCursor(line.lineId, sdf);
                }

                CallLogLocalDataSource lDS = CallLogLocalDataSource.getInstance();
                for (CallLogEntry callLogEntry : callLogEntries) {
                    lDS.insertCallLog(LoginActivity.this, callLogEntry, new CallLogDataSource.InsertCallback() {
                        @Override
                        public void onInsertSuccess(CallLogDataSource.DataType newCallLog) {
                            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp call logs onInsertSuccess : " + newCallLog);
                        }

                        @Override
                        public void onInsertFailed(CallLogDataSource.DataType dataType) {
                            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp call logs onInsertFailed : " + dataType);
                        }
                    });
                }
            }
            if (voicemails.size() > 0) {
                FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient RESTORE_VOICEMAILS ");
                //Store the last received utc in shared preference.
                final String sdf = DateUtils.Date.getCurrentDate();
                for (Line line : lines) {
                    PersistenceManager.getInstance().storeUccVoicemailLogCursor(line.lineId, sdf);
                }

                // Voicemails follow call logs; each insert callback only logs.
                VoicemailLocalDataSource lDS = VoicemailLocalDataSource.getInstance();
                for (Voicemail voicemail : voicemails) {
                    lDS.insertVoicemail(LoginActivity.this, voicemail, new VoicemailDataSource.InsertCallback() {
                        @Override
                        public void onInsertSuccess(VoicemailDataSource.DataType newVoicemail) {
                            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp voicemails onInsertSuccess : " + newVoicemail);
                        }

                        @Override
                        public void onInsertFailed(VoicemailDataSource.DataType dataType) {

                            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient BackUp voicemails onInsertFailed : " + dataType);
                        }
                    });
                }
            }

        }
    }

    /**
     * Copies messages out of the old table, restores them as new rows, then re-links group-message
     * receipts. A row that has both text and a file becomes up to two records: a file record, and
     * a text-only record unless the text merely repeats the attachment. Rows whose type is 5 are
     * excluded from the query.
     */
    private void backUpMessages(List<Line> lines) {
        String selection = "message_type != 5";
        String[] selectionArgs = null;
        if (lines != null && lines.size() > 0) {
            selection = "message_type != 5 AND line_id IN (" + Utils.makePlaceholders(lines.size()) + ")";
            selectionArgs = new String[lines.size()];
            for (int i = 0; i < lines.size(); i++) {
                selectionArgs[i] = lines.get(i).lineId;
            }
        }

        String[] projection =
                new String[]{
                        "mstore_direction",
                        "pns_object_Url", "delivery_report", "message_reference_str", "line_id",
                        "correspondent_phone_number", "message_status",
                        "conversation_id",
                        "message_error", "message_body",
                        "message_time", "message_subject",
                        "file_name", "file_size",
                        "file_type", "read_status",
                        "thread_id", "content_type",
                        "message_type", "_id"
                };

        // The backUp query parameter marks this query for the provider; the same parameter is
        // added to the receipt query.
        Uri contentProviderURI = MessagesRepository.MessagesCommon.CONTENT_URI.buildUpon()
                .appendQueryParameter("backUp_messages_query_parameter", "true").build();

        Cursor cursor = getContentResolver().query(contentProviderURI, projection, selection, selectionArgs, null);
        // Maps each message's imdn id to its read and delivered recipients so receipts can be
        // re-linked once the new rows exist.
        ConcurrentHashMap<String, RecipientData> recipients = new ConcurrentHashMap<String, RecipientData>();
        if (cursor == null) {
            FileLogUtils.d(TAG, " handleUpgradeFromPNSCLient backUpMessages cursor is null");
            return;
        }
        FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient backUpMessages backup count "+cursor.getCount());
        List<MessagesData> listData = new ArrayList<MessagesData>();
        MessagesRepositoryInterface mInterface = new MessagesRepositoryInterface(LoginActivity.this);
        try {
            while (cursor.moveToNext()) {
                MessagesData data = mInterface.migrateMessagesDataFromCursor(cursor);
                int contentType = cursor.getInt(cursor.getColumnIndex("content_type"));
                // Only type-1 messages have their receipts read; the receipt query is filtered on
                // the old row's _id.
                if (data.mMessageType == 1) {
                    Uri uri = MessagesRepository.RecipientReceipts.CONTENT_URI.buildUpon()
                            .appendQueryParameter("backUp_messages_query_parameter", "true").build();
                    Cursor receiptCursor = getContentResolver().query(uri, new String[]{"recipient_number", "delivered", "read"}
                            , "Common._id =  " + data.id, null, null);
                    if (receiptCursor != null) {
                        ArrayList<String> mReadRecipients = new ArrayList<>();
                        ArrayList<String> mDeliveredRecipients = new ArrayList<>();
                        while (receiptCursor.moveToNext()) {
                            int isRead = receiptCursor.getInt(receiptCursor.getColumnIndex("read"));
                            int isdelivered = receiptCursor.getInt(receiptCursor.getColumnIndex("delivered"));
                            String recipientNo = receiptCursor.getString(receiptCursor.getColumnIndex("recipient_number"));
                            // A recipient flagged read goes only to the read list; delivered
                            // counts only when read is 0. Numbers matching the message's own line
                            // id are skipped, and duplicates are found with loose phone-number
                            // comparison.
                            if (isRead == 1) {
                                if (!arrayListContainsPhoneNumber(mReadRecipients, recipientNo) && !data.mLineId.equals(recipientNo)) {
                                    mReadRecipients.add(recipientNo);
                                }
                            } else if (isdelivered == 1) {
                                if (!arrayListContainsPhoneNumber(mDeliveredRecipients, recipientNo) && !data.mLineId.equals(recipientNo)) {
                                    mDeliveredRecipients.add(recipientNo);
                                }
                            }
                        }
                        receiptCursor.close();
                        // A map entry is made only if at least one recipient was read or
                        // delivered.
                        if (mReadRecipients.size() > 0 || mDeliveredRecipients.size() > 0) {
                            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient backup mReadRecipients " + mReadRecipients + " mDeliveredRecipients " + mDeliveredRecipients + " imdnId : " + data.mMessageId);
                            recipients.put(data.mMessageId, new RecipientData(mDeliveredRecipients, mReadRecipients));
                        }
                        if (mReadRecipients.size() > 0) {
                            // Any read recipient lifts the whole message status to 4 before the
                            // record is copied.
                            data.mMessageStatus = 4;
                        }
                    }
                }
                if (data == null) {
                    continue;
                }
                // Example: body "hi" with file "pic.jpg" → a file record with empty body plus a
                // text record with file fields cleared. Body "pic.jpg" with file name "pic.jpg" →
                // only the file record.
                if (!TextUtils.isEmpty(data.mMessageBody) && !TextUtils.isEmpty(data.mFileUrl)) {
                    FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient backup file plus text " + data.mMessageBody + " \n " + data.mFileUrl);
                    String mesg = data.mMessageBody;
                    // true when only the file part is kept and the text part is dropped
                    boolean hasGreetingTextAndFile = false;
                    // With content type 0 and a ".txt" file, no file record is made,
                    // hasGreetingTextAndFile stays false and only the text is kept.
                    if (contentType == 0 && data.mFileUrl.toLowerCase().endsWith(".txt")){
                        FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient backup file plus text.Ignore file part since it was temporary");
                    } else {
                        // The file record gets an empty body and -1 as its final argument, and
                        // reuses the message id in two positions.
                        MessagesData mData = new MessagesData(data.mMessageId,
                                data.mConversationId,
                                data.mLineId,
                                data.mMessageId,
                                data.mMessageType,
                                data.mMessageStatus,
                                data.mMessageError,
                                "",
                                data.mMessageTime,
                                data.mMessageSubject,
                                data.mCorrespondentPhoneNumber,
                                "",
                                "",
                                data.mFileName,
                                data.mFileSize,
                                data.mFileType,
                                null,
                                data.mFileUrl,
                                data.mDeliveryStatus,
                                null,
                                data.mReceipients,
                                data.mReadStatus,
                                0,
                                data.mResourceUrl,
                                data.mPreviewUrl,
                                data.mMetaUrl,
                                data.mWebsiteUrl,
                                data.mSiteName,
                                data.mDescription,
                                -1
                        );
                        FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient add file data " + mData);
                        listData.add(mData);
                        // A body starting with a vCard header plus a .vcf file means the text is
                        // the card itself, so only the file record is kept.
                        if (mesg.startsWith("BEGIN:VCARD") && mData.mFileUrl.toLowerCase().endsWith(".vcf")) {
                            hasGreetingTextAndFile = true;
                            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient add only file data for vcf files");
                        } else {
                            if (mData.mFileUrl.toLowerCase().endsWith(".vcf")) {
                                try {
                                    File vFile = new File(mData.mFileUrl);
                                    // Reads the attached .vcf as UTF-8; a read failure is logged
                                    // and the text record is kept.
                                    String displayName = MingleUtils.VCard.getDisplayName(vFile, "UTF-8", "");
                                    FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient contact display name : "+displayName);
                                    if (!TextUtils.isEmpty(displayName) && mesg.equalsIgnoreCase(displayName)){
                                        hasGreetingTextAndFile = true;
                                        FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient add only file data for vcf files ascontact name is same as text");
                                    }
                                } catch (Exception e) {
                                    FileLogUtils.e(TAG, "handleUpgradeFromPNSCLient exception while reading vcard file. " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                            if (!hasGreetingTextAndFile && mData.mFileName!= null){
                                String fileName = mData.mFileName;
                                // Text equal to the file name, ignoring case, is treated as the
                                // attachment's label and dropped.
                                if (mesg.toLowerCase().equalsIgnoreCase(fileName)){
                                    hasGreetingTextAndFile = true;
                                    FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient add only file data for files asfile name is same as text");
                                }
                            }
                        }

                    }
                    // The text record clears every file field so it restores as plain text.
                    if (!hasGreetingTextAndFile) {
                        data.mMessageBody = mesg;
                        data.mFileUrl = "";
                        data.mFileName = "";
                        data.mFileSize = 0;
                        data.mFileType = 0;
                        FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient add text data " + data);
                        listData.add(data);
                    }
                } else if (TextUtils.isEmpty(data.mMessageBody) && TextUtils.isEmpty(data.mFileUrl)) {
                    FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient backup file & text both are empty.Ignore");
                    continue;
                } else {
                    // with file or body only
                    listData.add(data);
                }
            }
        } finally {
            // Closing in finally covers any exception thrown by migrateMessagesDataFromCursor or
            // the receipt lookups.
            cursor.close();
        }

        //Delete all entry from Messages Table.
        getContentResolver().delete(MessagesRepository.MessagesCommon.DELETEDB_CONTENT_URI, null, null);

        if (listData.size() > 0) {
            FileLogUtils.d(TAG, "handleUpgradeFromPNSCLient RESTORE_MESSAGES");
            //Store the last received utc in shared preference.
            final String sdf = DateUtils.Date.getCurrentDate();
            // This loop assumes lines is non-null whenever listData has entries.
            for (Line line : lines) {
                PersistenceManager.getInstance().storeUccMessageLogCursor(line.lineId, sdf);
            }

            Uri contentProviderURI2 = MessagesRepository.MessagesCommon.CONTENT_URI.buildUpon()
                    .appendQueryParameter("INSERT_PARAMETER_FORCE_DUPLICATE", "true").build();
            for (MessagesData mData : listData) {
                //In case of Back Up, message data id is published id... so we need to save new message record.
                Uri newuri = mInterface.forceSaveMessageData(mData, contentProviderURI2);
                FileLogUtils.d(TAG, " handleUpgradeFromPNSCLient saved Uri : " + newuri + " data : " + mData);
            }
        }
        if (recipients.size() > 0) {
            Set<String> keys = recipients.keySet();
            if (keys != null && keys.size() > 0) {
                // Runs after the inserts because getDBMessageId resolves each imdn id against the
                // rows just saved; the thread id then comes from that new id.
                for (String imdnId : recipients.keySet()) {
                    //Find DB record for imdnId
                    int msgId = mInterface.getDBMessageId(imdnId);
                    Long threadId = mInterface.getThreadIdForMessageId(msgId);
                    RecipientData data = recipients.get(imdnId);
                    FileLogUtils.d(TAG, " handleUpgradeFromPNSCLient read & delivered : msgId " + msgId + " threadId : " + threadId + " data : " + data.toString());
                    if (data != null) {
                        ArrayList<String> delivered = data.getDeliveredRecipients();
                        ArrayList<String> read = data.getReadRecipients();
                        if (!delivered.isEmpty() || !read.isEmpty()) {
                            mInterface.storeDeliveryAndDisplayReportedRecipients(delivered, read, msgId, threadId);
                        }
                    }
                }
            }
        }
    }

    /**
     * On a granted first result, opens the file log and, if no line is activated yet, clears old
     * log data and starts a fresh buffer. On Android M and later, the screen finishes whenever
     * fine location is still not granted, whatever the request code. An empty grantResults skips
     * logging but not the location check.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            FileLogUtils.open(FileLogUtils.LOG_DIRECTORY + "/"
                    + FileLogUtils.UCC_ANDROID_LOG_FILENAME, 2);
            if (!PersistenceManager.getInstance().hasLinesActivated()) {
                FileLogUtils.clearData();
                FileLogUtils.initBuffer();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Permission.hasPermission(this, "android.permission.ACCESS_FINE_LOCATION")) {
                finish();
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * To show the no data connection banner on login screen
     *
     * @param show true to display
     */
    public void showConnectionBanner(boolean show, boolean isAirplaneModeOn) {
        // Called with true when offline or during a PNS upgrade, and with false by
        // OnConnectivityStatusChanged once a connection is back.
        FileLogUtils.w(TAG, "showConnectionBanner()");

        // The dialog is shown only when the fragment is not already added. The web view is
        // hidden while the banner is up and is restored according to webLogin.
        if (show) {
            try {
                // A DialogFragment that is already added throws if shown again; isAdded avoids
                // that, and the catch logs any remaining failure.
                if (mNoConnectionDialog != null && !mNoConnectionDialog.isAdded()) {
                    mNoConnectionDialog.show(getSupportFragmentManager(), "dialog");
                }
            } catch (Exception exception) {
                FileLogUtils.e(TAG, "showConnectionBanner(), exception while showing NoConnectionDialog, exception is " + exception.getMessage());
            }
            mWebView.setVisibility(View.GONE);
        } else {
            try {
                if (mNoConnectionDialog != null && mNoConnectionDialog.getDialog() != null && mNoConnectionDialog.getDialog().isShowing()) {
                    mNoConnectionDialog.dismiss();
                }
            } catch (Exception exception) {
                FileLogUtils.e(TAG, "showConnectionBanner(), exception while dismissing NoConnectionDialog, exception is " + exception.getMessage());
            }

            mWebView.setVisibility(webLogin ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True only when the dialog exists and its window is actually showing; used by onResume and
     * OnConnectivityStatusChanged to decide whether to dismiss or restart.
     */
    private boolean isNoDataConnectionPanelDisplayed() {
        return mNoConnectionDialog != null && mNoConnectionDialog.getDialog() != null && mNoConnectionDialog.getDialog().isShowing();
    }

    /**
     * Decide whether to start a new login or show the registered profile.
     *
     * @param reRegister
     */
    private void initializeRegistrationOrNavigateToDashboard(boolean reRegister) {
        // Logged out → start a login. Otherwise the SDK registration state decides: INITIAL with
        // no activated or stored lines → new login, INITIAL with lines → a "check activated lines"
        // message; REGISTERED or REGISTERING with a stored profile → profile and dashboard button;
        // anything else → new login.
        boolean logoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() logoutStatus:" + logoutStatus);
        if (logoutStatus) {
            if (!webLogin) {
                // The SDK start is delayed: API level 30 and above waits 500 ms, API 29 and below
                // 100 ms. The session reset below runs at once, before the delayed start.
                int delay  = Build.VERSION.SDK_INT>29?500:100;
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        setTitle(getString(R.string.login_screen));

                        Intent launchIntent = getIntent();
                        // A network-initiated sign-out skips resetDataOnSignOut; any other
                        // sign-out resets data before the SDK login starts.
                        if (!launchIntent.getBooleanExtra("extra_is_network_initiated", false)) {
                            Utils.resetDataOnSignOut();
                        }

                        initializeLoginForEUISdk();
                    }
                }, delay);
            } else {
                initializeLoginViewForNewLogin();
            }
            PersistenceManager.getInstance().storeUCCSessionInfo("");
            PersistenceManager.getInstance().setDeviceConfigFetched(false);
            PersistenceManager.getInstance().setAppLogoutError("");
            PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.UNKNOWN);
        } else {
            RegManager.SDKRegState mSDKState = RegManager.isUCCSdkRegistered();

            if (mSDKState == RegManager.SDKRegState.STATE_INITIAL) {
                FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() logoutStatus == false, App was killed");
                String strSessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();

                FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() strSessionInfo = " + strSessionInfo);
                if (!PersistenceManager.getInstance().hasLinesActivated() && Lines.getInstance(LoginActivity.this).getLines().size() <= 0) {
                    if (!webLogin) {
                        initializeLoginForEUISdk();
                    } else {
                        initializeLoginViewForNewLogin();
                    }
                } else {
                    // Lines exist but the SDK is not registered: a web interactor is set up and
                    // cleaned, and the web view is hidden behind a status message instead of a
                    // login page.
                    mFederatedLogin = new FederatedLogin();
                    mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(LoginActivity.this, mWebView);
                    mWebViewClientFederatedLoginInteractor.setupWebView();

                    //Force stop any page loading
                    mWebView.stopLoading();
                    mWebViewClientFederatedLoginInteractor.cleanupWebView(true);

                    mLinearLayoutContainer.removeView(mProgressView);
                    textViewLayout.setVisibility(View.VISIBLE);
                    mTextView.setBackgroundResource(R.color.transparent);
                    mWebView.setVisibility(View.GONE);
                    mTextView.setText(getString(R.string.check_activated_lines));
                    mUserProfile = PersistenceManager.getInstance().getUserProfile();
                }
            } else {
                mUserProfile = PersistenceManager.getInstance().getUserProfile();
                // Both a stored profile and a REGISTERED or REGISTERING state are needed to show
                // the profile; otherwise a new login starts.
                if ((mUserProfile != null) &&
                        ((mSDKState == RegManager.SDKRegState.STATE_REGISTERED) || (mSDKState == RegManager.SDKRegState.STATE_REGISTERING))) {
                    FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() logoutStatus == false, mUserProfile != null");

                    mLinearLayoutContainer.removeView(mProgressView);
                    mLinearLayoutContainer.removeView(mWebView);
                    textViewLayout.setVisibility(View.VISIBLE);
                    mTextView.setBackgroundResource(R.color.grey_dashboard);
                    mTextView.setText(" Name : " + mUserProfile.mFirstName + " " + mUserProfile.mLastName + " " + "\n" + "Email : " + mUserProfile.mEmail
                            + " " + "\n" + "UID:" + mUserProfile.mUID);

                    mLogoutButton.setVisibility(View.VISIBLE);
                    mTextView_DashBoard.setVisibility(View.VISIBLE);


                    // Only callers passing true (onCreate and the SDK logout callbacks) post the
                    // USER_PROFILE_ACTIVE message; a connectivity-triggered call does not.
                    if (reRegister) {
                        launcherInstance.sendEmptyMessageDelayed(USER_PROFILE_ACTIVE, 500);
                    }
                } else {
                    FileLogUtils.d(TAG, "initializeRegistrationOrNavigateToDashboard() logoutStatus == false, mUserProfile == null");
                    if (!webLogin) {
                        initializeLoginForEUISdk();
                    } else {
                        initializeLoginViewForNewLogin();
                    }
                }
            }
        }
    }

    /**
     * Replaces any previous interactor and FederatedLogin with fresh ones, shows the back button,
     * then loads the starting login URL. office365loginSuccess relies on this FederatedLogin.
     */
    private void initializeLoginViewForNewLogin() {

        mFederatedLogin = new FederatedLogin();
        mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(LoginActivity.this, mWebView);
        mWebViewClientFederatedLoginInteractor.setupWebView();
        mLoginWebPageBackButtonContainer.setVisibility(View.VISIBLE);

        LoginUtils loginUtils = LoginUtils.getInstance();
        String nloginUrl = loginUtils.getNloginUrl();
        FileLogUtils.d(TAG, "getFederatedLoginStartingURL() :" + nloginUrl);

        if (webLogin) {
            mWebView.setVisibility(View.VISIBLE);
            mDigitsLayout.setVisibility(View.GONE);
        } else {
            mWebView.setVisibility(View.GONE);
            mDigitsLayout.setVisibility(View.VISIBLE);
        }

        MsisdnLoginApi loginInfo;
        // In the "_lab" environment the client id and token URL come from PersistenceManager;
        // otherwise the fixed production values are used. Both use the connectivity scope with
        // extended_lines.
        if (TextUtils.equals(PersistenceManager.getInstance().getLoginEnviormentType(), "_lab")) {
            loginInfo = new MsisdnLoginApi(this, "https://eui1.account.example/gui/login", null,
                    PersistenceManager.getInstance().getEUISESClientID(), PersistenceManager.getInstance().getEUISESLoginUrl(), "SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE TMO_ID_profile associated_lines extended_lines permission",
                    "YOUR_SECONDARY_CLIENT_ID", PersistenceManager.getInstance().getEUISESLoginUrl(), "SES_GENERIC_DEVICE_SERVICE_SCOPE", "Phone20PRE");
        } else {
            loginInfo = new MsisdnLoginApi(this, "https://gui.login.example/gui/login/", null,
                    "YOUR_CLIENT_ID", "https://eas3.auth.example/oauth2/v1/token", "SES_GENERIC_DEVICE_CONNECTIVITY_SCOPE TMO_ID_profile associated_lines extended_lines permission",
                    "YOUR_SECONDARY_CLIENT_ID", "https://eas3.auth.example/oauth2/v1/token", "SES_GENERIC_DEVICE_SERVICE_SCOPE", "Phone20PRE");
        }
        mWebViewClientFederatedLoginInteractor.loadNloginUrl(nloginUrl, loginInfo);
    }


    @Override
    protected void onPause() {
        // onPause hides the screen from recents and onResume reverses it, so the two calls stay
        // paired.
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
    }

    /**
     * If the device is connected and the banner is displayed, dismiss the banner.
     */
    @Override
    public void onResume() {
        super.onResume();

        Utils.hideScreenFromRecents(this, false);

        // Dismisses the banner once a connection is back but, unlike OnConnectivityStatusChanged,
        // does not restart registration.
        if (isNoDataConnectionPanelDisplayed() && ConnectivityUtils.isInternetConnectivityAvailable() && mNoConnectionDialog != null) {
            mNoConnectionDialog.dismiss();
        }
        FileLogUtils.d(TAG, "Resume: Launching login Activity again...");
    }

    /**
     * Sets up a fresh web interactor, stops and cleans the page, then invalidates the WRG code.
     * The outcome arrives in BIFSignOutCompleted, which clears the guard.
     */
    private void startBIFSignOut() {
        if (!mBIFSignoutStarted) {
            mBIFSignoutStarted = true;

            mFederatedLogin = new FederatedLogin();
            mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(LoginActivity.this, mWebView);
            mWebViewClientFederatedLoginInteractor.setupWebView();

            //Force stop any page loading
            mWebView.stopLoading();
            mWebViewClientFederatedLoginInteractor.cleanupWebView(true);

            mUCCSDKRegistrationPresenter.InvalidateWRGCode();
        }
    }

    /**
     * Clears leftover status text and hides its layout before restarting the login in the current
     * mode.
     */
    private void jumpToFederatedLoginPage() {
        /** re-initialize the entry point **/
        mTextView.setText("");

        textViewLayout.setVisibility(View.GONE);

        if (!webLogin) {
            initializeLoginForEUISdk();
        } else {
            initializeLoginViewForNewLogin();
        }


    }


    public void logout(View view) {
        // The call is reported to the instrumentation tracker, which is told on every exit whether
        // it ended normally or with an exception.
        CallTracker tracker = Instrumentation.beginCall(false, "com.valsaro.digits.ui.activity.LoginActivity", "logout",
                new Object[]{view});
        try {
            FileLogUtils.d(TAG, "logout");
            mTextView.setText(getString(R.string.signing_out));
            mTextView.setBackgroundResource(R.color.transparent);
            mLogoutButton.setVisibility(View.INVISIBLE);
            mTextView_DashBoard.setVisibility(View.INVISIBLE);
            // Account and cloud-contact data are removed only when a profile was stored; -1 resets
            // the address book trigger time.
            if (PersistenceManager.getInstance().getUserProfile() != null) {
                UCCAccountManager.getInstance().deleteAccount(this);
                // Delete cloud contact preference
                ContactSettingsPreference.deleteCloudPreference(this);

                PersistenceManager.getInstance().setAddressBookNextTriggerTime(-1);
            }

            // A user-initiated sign-out sends a device logout request whose confirmation reaches
            // signOutCnf. A network-initiated one skips that request and runs the SDK logout
            // itself after 1000 ms.
            if (!(getIntent().getBooleanExtra("extra_is_network_initiated", false))) {
                UCCMainApp.getInstance().getESIntertactor().deviceLogoutReq();
            } else {
                mHandler.postDelayed(mEuisdkLogoutTask, 1000);
            }
            // Messaging is signed out and destroyed right away, without waiting for either logout
            // path.
            UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance()).signOutDone();
            UCCSDKMessagingInteractorImpl.getInstance(UCCMainApp.getInstance()).destroy();

            PersistenceManager.getInstance().storeUserLogoutStatus(true);
            PersistenceManager.getInstance().storeLinesActivationState(false);
            PersistenceManager.getInstance().storeUccCMModeStatus(false);
            PersistenceManager.getInstance().setCsLastSwitchedCountry("");
            PersistenceManager.getInstance().setLogoutRequired(false);
            // clear cached data on sign out if requested
            if (mClearCacheAfterSignOut) {
                clearAllValues(true);
            }
            if (tracker != null) {
                tracker.reportCallEnded();
            }
        } catch (Exception e) {
            if (tracker != null) {
                tracker.reportCallEndedWithException(e);
            }
            // Reports the exception before rethrowing; javac allows throw e here because the try
            // block throws no checked exception.
            throw e;
        }
    }

    /**
     * Opens the dashboard 500 ms after the tap, passing the stored session DID; this screen stays
     * open.
     */
    public void OnClickGetStarted() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intentDashBoard = new Intent(LoginActivity.this, DashBoardActivity.class);
                intentDashBoard.putExtra("extra_user_did", PersistenceManager.getInstance().getUCCSessionDID());
                startActivity(intentDashBoard);
            }
        }, 500);
    }



    /******************************  Login Handler *********************************/
    @Override
    public void IAMgetAccessTokenResult(boolean bSuccessful, Credential oCredential) {
        // The refresh timeout is stored as an absolute time: a current time of 1,000,000 ms with
        // an expiry of 3,600,000 ms stores 4,600,000.
        FileLogUtils.d(TAG, "IAMgetAccessTokenResult: bSuccessful = " + bSuccessful);
        if (bSuccessful) {
            PersistenceManager.getInstance().storeIAMAccessToken(oCredential.accessToken);
            PersistenceManager.getInstance().storeIAMRefreshToken(oCredential.refreshToken);
            PersistenceManager.getInstance().storeRefreshTimeout(System.currentTimeMillis() + oCredential.expirationTimeMs);
            PersistenceManager.getInstance().storeIAMAuthCode(mIAMAuthorizationCode);
            // The WRG step runs only when mTmoLogin is true and an agent could be obtained;
            // otherwise nothing follows the stored tokens.
            if (mTmoLogin) {
                if (mEuisdkLogin == null) {
                    mEuisdkLogin = EUISDKLoginImpl.getInstance();
                }
                mEuisdkLogin.setCallbackListener(this);
                AsdkAgent tmoAgentService = mEuisdkLogin.getEUISDKAgentService(this, LoginUtils.getInstance().getClientId());

                if (tmoAgentService != null) {
                    if (!webLogin) {
                        // SDK mode asks the agent for a WRG code; its result arrives in
                        // onRequestAuthCodeSuccess with forWSGNode set.
                        mEuisdkLogin.requestAuthCodeForWRGNode(this, tmoAgentService);

                    } else {

                        // Web mode may reach here without an interactor, so one is created before
                        // the WRG auth-code URL is loaded.
                        if (mWebViewClientFederatedLoginInteractor == null) {
                            mWebViewClientFederatedLoginInteractor = new OAuth2WebViewFederatedInteractorImpl(LoginActivity.this, mWebView);
                            mWebViewClientFederatedLoginInteractor.setupWebView();
                        }
                        String wrgAuthorizationCodeURL = LoginUtils.getInstance().getWRGAuthCodeRequestURL();
                        mLoginWebPageBackButtonContainer.setVisibility(View.GONE);
                        mWebViewClientFederatedLoginInteractor.initiateRedirectToWRGWithAuthCode(wrgAuthorizationCodeURL, true);
                    }
                }

            }
        } else {
            showActivationFailedUI();

        }
    }

    /******************************  WebView Handler *********************************/
    @Override
    public void UrlRedirectedFromFederatedResult(String clientServerId, String redirectURL_Saved, String GUI_URL_toBeRedirectedTo, String fedCode) {
        // Any null argument counts as a failed redirect: logged-out state is stored and the
        // sign-in error dialog restarts the login. Otherwise the values are kept for
        // office365loginSuccess.
        FileLogUtils.d(TAG, "UrlRedirectedFromFederatedResult clientServerId: " + clientServerId + " redirectURL_Saved: " + redirectURL_Saved + " GUI_URL_toBeRedirectedTo: " + GUI_URL_toBeRedirectedTo);
        if ((clientServerId == null) || (redirectURL_Saved == null) || (GUI_URL_toBeRedirectedTo == null)) {
            mTextView.setText(getString(R.string.register_fail));
            PersistenceManager.getInstance().storeUserLogoutStatus(true);
            displaySignInErrorDialog(false);
        } else {
            FileLogUtils.d(TAG, "UrlRedirectedFromFederatedResult mGoogleSignInDone: " + mGoogleSignInDone);
            this.mClientServerId = clientServerId;
            this.mGoogleRedirectURL_Saved = redirectURL_Saved;
            this.mGUI_URL_toBeRedirectedTo = GUI_URL_toBeRedirectedTo;
        }
    }

    @Override
    public void RedirectToESWithIAM_AuthCode(String iamAuthorizationCode, boolean tmoLogin) {
        // Web-flow entry for an IAM code; the same steps as RedirectToEASWithIAMAuthCode except
        // that the interactor's static mTmoLogin is not set.
        mTmoLogin = tmoLogin;
        PersistenceManager.getInstance().storeDigitsLoginCheck(mTmoLogin);
        FileLogUtils.d(TAG, "RedirectToESWithIAM_AuthCode");
        if (iamAuthorizationCode != null) {
            mIAMAuthorizationCode = iamAuthorizationCode;
            mDigitsLayout.setVisibility(View.VISIBLE);
            // Starts the token exchange whose result arrives in IAMgetAccessTokenResult; the
            // status text is hidden but preloaded for later display.
            mPresenter.startAccessTokenTask(mIAMAuthorizationCode);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.startProgressBarAnimation();
            mStatusText.setVisibility(View.GONE);
            mStatusText.setText(getString(R.string.es_loading_text));
            mStatusText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            mStatusText.setVisibility(View.VISIBLE);
            mStatusText.setText(getString(R.string.activation_failed_text));
            mTextView.setText(getString(R.string.register_fail));
            PersistenceManager.getInstance().storeUserLogoutStatus(true);
            displaySignInErrorDialog(false);
        }
    }

    @Override
    public void RedirectWithWRG_AuthCode(String wrgAuthorizationCode) {
        // An empty code and the literal string "null" are both failures, routed to the WRG error
        // dialog.
        if (TextUtils.isEmpty(wrgAuthorizationCode) || TextUtils.equals(wrgAuthorizationCode, "null")) {
            showWRGRequestFailUI("");
            return;
        }
        FileLogUtils.d(TAG, "RedirectWithWRG_AuthCode: WRGAuthorizationCode received");
        textViewLayout.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(getString(R.string.get_user_preference));

        if (mTmoLogin) {
            Runnable launchGetUCCConnectionTask = () -> {
                FileLogUtils.d(TAG, "digitsConnect(" + LoginUtils.getInstance().getWRGFqdnURL() + ")");
                mUCCSDKRegistrationPresenter.digitsConnect(LoginUtils.getInstance().getWRGFqdnURL(), wrgAuthorizationCode);
            };

            // digitsConnect is posted 3000 ms later and only when mTmoLogin is true; its result
            // comes back in onUccReceivedConnectionResponse.
            mHandler.postDelayed(launchGetUCCConnectionTask, 3 * 1000);
        }
    }

    @Override
    public void office365loginSuccess(String mUidPwdAuthCode) {
        String composedURL = null;
        if ((mGoogleRedirectURL_Saved != null)) {
            // mFederatedLogin must already exist, which holds once a web interactor has been set
            // up by this class.
            composedURL = mFederatedLogin.getAfterSignInPreparedForGoogleURL(mGoogleRedirectURL_Saved, mUidPwdAuthCode, mGUI_URL_toBeRedirectedTo);
        }

        if (composedURL != null) {
            FileLogUtils.d(TAG, "office365loginSuccess: composedURL = " + composedURL);
            textViewLayout.setVisibility(View.VISIBLE);
            mWebViewClientFederatedLoginInteractor.initiateGetTowardsGUIWithFedAuthCode(composedURL, true);
        } else {
            FileLogUtils.d(TAG, "office365loginSuccess: Failed preparing composedURL!");
            displaySignInErrorDialog(false);
        }
    }

    @Override
    public void BIFSignOutCompleted(boolean success) {
        FileLogUtils.d(TAG, "BIFSignOutCompleted: success: " + success);
        // The guard is cleared on both outcomes so a later sign-out can start again.
        mBIFSignoutStarted = false;
        if (success) {
            // A successful sign-out clears the web view state and login fields, then restarts the
            // login page.
            clearAllValues(true);

            jumpToFederatedLoginPage();
        } else {
            displaySignOutErrorDialog(false);
        }
    }

    @Override
    public void errorOnLoadingUrl() {
        textViewLayout.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.VISIBLE);
        // Leaves the broken page in place and shows the loading error above it; nothing retries
        // automatically.
        mTextView.setText(getText(R.string.login_page_loading_error));

    }

    @Override
    public void errorInLogin() {
        showActivationFailedUI();
    }

    @Override
    public void onDestroy() {
        // Resources are released and login state is cleared only once the walkthrough is done, so
        // the early walkthrough branch skips them. Disposing last drops pending backup or wipe
        // results.
        FileLogUtils.i(TAG, "onDestroy");
        //checking for whether app walkthrough is done previously
        SharedPreferences sharedPreferences = LoginActivity.this.getSharedPreferences(PREFS_APP_WALKTHROUGH, Context.MODE_PRIVATE);
        boolean isAppWalkThroughDone = sharedPreferences.getBoolean(PREFS_APP_WALKTHROUGH_KEY, false);
        //checking for permissions
        Permission.getDeniedPermissions(this, 1);
        if (isAppWalkThroughDone) {
            if ( mUCCSDKRegistrationPresenter != null)
                mUCCSDKRegistrationPresenter.releaseResources();
            clearAllValues(false);
        }
        UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
        super.onDestroy();
        UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
        mDisposable.dispose();
    }

    @Override
    public void showProgress() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // Hides the progress view before the toast so a failed step does not leave it spinning.
        mProgressView.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void OnUCCRegisterSuccess(String did, String fid, String sessionId, String clientId) {
        // Marks the user logged in, stores the session identifiers, and creates the device account
        // from the profile email when a profile exists; a missing active account afterwards is
        // only logged.
        FileLogUtils.i(TAG, "OnUCCRegisterSuccess() s" + did);
        if (mUserProfile != null) {
            mTextView.setBackgroundResource(R.color.grey_dashboard);
            mTextView.setText(" Name : " + mUserProfile.mFirstName + " " + mUserProfile.mLastName + " " + "\n" + "Email : " + mUserProfile.mEmail
                    + " " + "\n" + "UID:" + mUserProfile.mUID);

        } else {
            mTextView.setText(getString(R.string.all_done));
        }
        mLogoutButton.setVisibility(View.VISIBLE);
        mTextView_DashBoard.setVisibility(View.VISIBLE);
        //set flag user Logged in
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        PersistenceManager.getInstance().storeUccIsActDeactivation(false);

        //Save Session Info
        PersistenceManager.getInstance().storeUCCSessionDID(did);
        PersistenceManager.getInstance().storeUCCSessionFID(fid);
        PersistenceManager.getInstance().storeUCCSessionId(sessionId);
        PersistenceManager.getInstance().storeUCCClientId(clientId);
        if (mUserProfile != null) {
            UCCAccountManager.getInstance().createAccount(mUserProfile.mEmail, UCCAccountManager.ACCOUNT_TYPE);
        }
        if (UCCAccountManager.getInstance().getActiveAccount() == null) {
            Log.d(TAG, "account creation failed");
        }
    }

    @Override
    public void OnUCCReceivedReRegisterSuccess(String sessionId, String fid, String id, String customData) {
        FileLogUtils.i(TAG, "OnUCCReceivedReRegisterSuccess() s" + sessionId);
        // A re-registration only restores the logged-in flags; the UI is left as it is.
        PersistenceManager.getInstance().storeUserLogoutStatus(false);
        PersistenceManager.getInstance().storeUccIsActDeactivation(false);
    }

    @Override
    public void OnUCCReceivedUnRegisterSuccess(boolean success) {
        FileLogUtils.i(TAG, "OnUCCReceivedUnRegisterSuccess() success: " + success);

    }

    @Override
    public void OnUCCReceivedRegisterError(int responseCode, String mErrorCodeMsg) {
        FileLogUtils.i(TAG, "OnUCCReceivedRegisterError() responseCode = " + responseCode + " errorMsg:" + mErrorCodeMsg);
        // The failure text is always set, but the WRG error dialog opens only for a non-empty
        // message.
        mTextView.setText(getString(R.string.register_fail));
        if (!TextUtils.isEmpty(mErrorCodeMsg)) {
            showWRGRequestFailUI(mErrorCodeMsg);
        }
    }

    /**
     * Invalidates the WRG code first, then adds the dialog with commitAllowingStateLoss so it can
     * still be added after state has been saved. Every call here passes false, so dismissal clears
     * state, shows the web view per webLogin and restarts the login.
     */
    private void displaySignInErrorDialog(boolean signoutBIF) {

        FileLogUtils.i(TAG, "displaySignInErrorDialog() ");
        mUCCSDKRegistrationPresenter.InvalidateWRGCode();
        SimpleMessageDialog dialog = SimpleMessageDialog.SignInErrorDialog(this);
        dialog.setShowsDialog(true);
        dialog.setListener(new SimpleMessageDialog.ActionDialogListener() {
            @Override
            public void onDismissed() {
                FileLogUtils.d(TAG, "displaySignInErrorDialog() onDismissed() :");
                if (signoutBIF) {
                    clearAllValues(true);
                    startBIFSignOut();
                } else {
                    clearAllValues(true);
                    mWebView.setVisibility(webLogin ? View.VISIBLE : View.GONE);
                    jumpToFederatedLoginPage();
                }
            }
        });

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "SimpleMessageDialog");
        transaction.commitAllowingStateLoss();
    }

    private void displaySignOutErrorDialog(boolean signoutBIF) {
        //The number could not be signed out
        SimpleMessageDialog dialog = SimpleMessageDialog.SignOutErrorDialog(this);
        dialog.setListener(new SimpleMessageDialog.ActionDialogListener() {
            @Override
            public void onDismissed() {
                FileLogUtils.d(TAG, "displaySignOutErrorDialog() onDismissed() :");
                if (signoutBIF) {
                    clearAllValues(true);
                    startBIFSignOut();
                } else {
                    clearAllValues(true);
                    mWebView.setVisibility(View.VISIBLE);
                    jumpToFederatedLoginPage();
                }
            }
        });

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "SimpleMessageDialog");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void OnUCCReceivedSessionExpired() {
        FileLogUtils.i(TAG, "OnUCCReceivedSessionExpired() ");
    }

    @Override
    public void OnConnectivityStatusChanged(boolean isConnected, boolean isAirplaneModeOn) {
        FileLogUtils.i(TAG, "OnConnectivityStatusChanged() isNoDataConnectionPanelDisplayed=" + isNoDataConnectionPanelDisplayed() +
                " isConnected=" + isConnected + " isAirplaneModeOn=" + isAirplaneModeOn);

        // Ignores changes while finishing so no login starts on a closing screen.
        if (isFinishing()) {
            FileLogUtils.d(TAG, "OnConnectivityStatusChanged() activity is finishing return");
            return;
        }
        // Checked before the banner is hidden below, so a reconnect while the banner shows still
        // triggers registration. It is skipped during a PNS upgrade or while an SDK login exists.
        if (isNoDataConnectionPanelDisplayed() && isConnected && (!isUpgradeFromPNS) && (mEuisdkLogin == null)) {
            initializeRegistrationOrNavigateToDashboard(false);
        }
        if (!isConnected) {
            showConnectionBanner(true, isAirplaneModeOn);
        } else {
            showConnectionBanner(false, isAirplaneModeOn);
        }
    }

    @Override
    public void onUccReceivedConnectionResponse(boolean success, String message) {
        // A successful connection ends the login chain: setup starts and this screen closes.
        if (success) {
            mPresenter.startSetupProcess();
            finish();
        } else {
            showWRGRequestFailUI(message);
        }
    }

    private void showWRGRequestFailUI(String message) {

        // The listener is cleared before logOut so the logout callbacks do not restart the login
        // behind the error dialog.
        if (mEuisdkLogin != null) {
            mEuisdkLogin.setCallbackListener(null);
            mEuisdkLogin.logOut();
        }
        // Returns early when the previous dialog is still showing or has no dialog window yet, so
        // only one error dialog is ever stacked.
        if ((wrgSignoutDialog != null) && ((wrgSignoutDialog.getDialog() == null) || ((wrgSignoutDialog.getDialog() != null) && (wrgSignoutDialog.getDialog().isShowing()))))
            return;

        // The error code literal and server message are turned into dialog text by Utils; the same
        // text also goes to the hidden status view.
        DeviceConfigMessagesModel model = Utils.errorDialogText("CDACT06", message, this);

        mProgressWheel.stopProgressBarAnimation();
        mProgressWheel.setVisibility(View.GONE);
        mStatusText.setText(model.getBodytext());
        mStatusText.setVisibility(View.GONE);
        mNavigateButton.setVisibility(View.VISIBLE);
        mNavigateButton.setText(getString(R.string.retry));
        mNavigateButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        wrgSignoutDialog = AlertDialogFragment.newInstance(model);
        wrgSignoutDialog.setCancelable(false);
        wrgSignoutDialog.show(getSupportFragmentManager(), "dialog");
        wrgSignoutDialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {

                // Retry fully destroys the SDK login, resets sign-out data and recreates the
                // activity so onCreate starts over.
                if (mEuisdkLogin != null) {
                    mEuisdkLogin.destroyCurrentAgentService();
                    mEuisdkLogin.destroyEUISDKLogin();
                    mEuisdkLogin = null;
                }
                Utils.resetDataOnSignOut();
                wrgSignoutDialog.dismiss();
                recreate();
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    private void showActivationFailedUI() {
        // Same teardown as the WRG failure, without a dialog: a toast and the retry button are
        // shown instead.
        if (mEuisdkLogin != null) {
            mEuisdkLogin.setCallbackListener(null);
            mEuisdkLogin.logOut();
        }
        mProgressWheel.stopProgressBarAnimation();
        mProgressWheel.setVisibility(View.GONE);
        mStatusText.setText(getString(R.string.activation_failed_text));
        mNavigateButton.setVisibility(View.VISIBLE);
        mNavigateButton.setText(getString(R.string.retry));
        mNavigateButton.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        Toast.makeText(mContext, getString(R.string.activation_failed_toast_msg), Toast.LENGTH_SHORT).show();
    }



    /**
     * Deletes the app's cache directory tree; any exception is logged and otherwise ignored.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "deleteCache()  " + e);
        }
    }

    /**
     * Depth-first delete that stops at the first failure and returns false. Example: dir with file
     * a and subfolder b holding c deletes a, c, b, then dir; a null or missing path returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    private void clearPersistentManagerPref() {
        // The log switch is read before the preferences are wiped and written back afterwards, so
        // logging stays on across the reset.
        Boolean mLogEnabled = false;
        if (PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getEnableLogStatus()) {
            // Keep logging enabled after the preferences are cleared
            mLogEnabled = true;
        }
        SharedPreferences sharedpreferences = getSharedPreferences("com.valsaro.digits.UCC_PREF", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();

        if (mLogEnabled) {
            PersistenceManager.getInstance().enableLogs(true);
        }
    }

    private void clearPersonalAddressBookPref() {
        // Wipes the cloud-contacts preference file; commit() writes synchronously on the io thread
        // where this runs.
        SharedPreferences sharedpreferences = getSharedPreferences("CloudContacts", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.clear();
        editor.commit();
    }

    private void clearUserPref() {
        SharedPreferences userPreferences = getSharedPreferences("com.valsaro.digits.PRFERENCE_FILE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = userPreferences.edit();
        editor.clear();
        editor.commit();
    }

    private void clearWebViewPref() {
        SharedPreferences webViewPreferences = getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = webViewPreferences.edit();
        editor.clear();
        editor.commit();
    }

    private void clearMessageDBRepository() {
        MessagesRepositoryInterface messageInterface = new MessagesRepositoryInterface(mContext);
        messageInterface.deleteDbContents();
    }

    /**
     * Clears the current login fields and the web view state in every call. destroyWebView false
     * (onDestroy) removes the view from its container before cleanup. The interactor is nulled so
     * the next login builds a new one.
     */
    private void clearAllValues(boolean destroyWebView) {
        FileLogUtils.d(TAG, " clearAllValues " + destroyWebView);
        mServerFedAuthCode = null;
        mGoogleRedirectURL_Saved = null;
        mGoogleSignInDone = false;

        mIAMAuthorizationCode = null;
        mGUI_URL_toBeRedirectedTo = null;
        mGoogleSignInDone = false;

        //Force clear cache files
        if (mClearCacheAfterSignOut) {
            deleteCache(this);
        }

        if (mLinearLayoutContainer != null) {
            if (!destroyWebView) {
                mLinearLayoutContainer.removeView(mWebView);
            }
        }
        if (mWebViewClientFederatedLoginInteractor != null) {
            mWebViewClientFederatedLoginInteractor.cleanupWebView(destroyWebView);
        }
        mWebViewClientFederatedLoginInteractor = null;

        WebStorage.getInstance().deleteAllData();


        // When a wipe was requested, the messages database, app, user, web view and contact
        // preferences, the greeting and call log databases and the device config file are cleared
        // off the main thread.
        if (mClearCacheAfterSignOut) {
            Disposable disposable = Observable.fromCallable(()-> {
                clearMessageDBRepository();// message db
                clearPersistentManagerPref();// preference for all app
                clearUserPref();
                clearWebViewPref();
                clearPersonalAddressBookPref();
                GreetingsRepository.getInstance().resetDatabase(this,null);
                CallLogRepository.getInstance().resetDatabase(this,null);
                File deviceConfigFile = new File(UCCMainApp.getInstance().getFilesDir(), "device_config.xml");
                if (deviceConfigFile.exists())
                    deviceConfigFile.delete();
                return 0;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
            mDisposable.add(disposable);
        }
        // Reset after both reads so one sign-out request causes exactly one wipe.
        mClearCacheAfterSignOut = false;
    }

    /******************************  UploadPreferences *************************************/

    public void onUserPreferenceResponse(boolean successful) {
        FileLogUtils.d(TAG, "User -preference status:" + successful);
    }

    private boolean wasLaunchedFromRecents() {
        // True only if the launch flags include FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY, so an old
        // logout intent reopened from recents is not acted on again.
        return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY;
    }

    @Override
    public void onRequestAuthCodeSuccess(AuthCode eUISDKAuthCode, boolean forWSGNode) {
        // A non-empty code goes to the WRG or the IAM path according to forWSGNode. A null or
        // empty code is reported as an error with forWSGNode true, which logs the SDK out and
        // shows a toast.
        if (eUISDKAuthCode != null) {
            String authCode = eUISDKAuthCode.getCode();
            if (!TextUtils.isEmpty(authCode)) {
                if (forWSGNode) {
                    RedirectWithWRG_AuthCode(authCode);
                    return;
                } else {
                    RedirectToEASWithIAMAuthCode(authCode, true);
                }
            } else
                onRequestAuthCodeError("", true);
        } else
            onRequestAuthCodeError("", true);
    }

    @Override
    public void onRequestAuthCodeError(String error, boolean forWSGNode) {
        FileLogUtils.e(TAG, "onAgentConnectError error :" + error + " isForWRG:" + forWSGNode);
        // error must be non-null. For an EAS request, "User closed UI" or "SERVER_DOWN" silently
        // returns to the info walkthrough; any other EAS error does the same with a toast. WRG
        // errors log the SDK out and keep this screen.
        if ((error.equals("User closed UI") || error.equalsIgnoreCase("SERVER_DOWN")) && !forWSGNode) {
            FileLogUtils.e(TAG, "onAgentConnectError USER CLOSED/SERVER_DOWN UI for WSG auth request");
            mEuisdkLogin = null;
            Intent appwalkIntent = new Intent(LoginActivity.this, AppWalkThroughDigitsInfoActivity.class);
            startActivity(appwalkIntent);
            finish();
            return;
        } else if (!forWSGNode) {
            Intent appwalkIntent = new Intent(LoginActivity.this, AppWalkThroughDigitsInfoActivity.class);
            startActivity(appwalkIntent);
            Toast.makeText(mContext, getString(R.string.temporary_login_error), Toast.LENGTH_LONG).show();
            finish();
        } else {
            if (mEuisdkLogin != null) {
                mEuisdkLogin.logOut();
            }
            Toast.makeText(mContext, getString(R.string.temporary_login_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestLogoutSucesss() {
        // Both logout callbacks destroy the SDK login and then restart the login when online, or
        // show the connection dialog when not.
        if (mEuisdkLogin != null) {
            mEuisdkLogin.destroyCurrentAgentService();
            mEuisdkLogin.destroyEUISDKLogin();
            mEuisdkLogin = null;
        }

        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            initializeRegistrationOrNavigateToDashboard(true);
        } else {
            showConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
        }
    }

    @Override
    public void onRequestLogoutError(String error) {
        if (mEuisdkLogin != null) {
            mEuisdkLogin.destroyCurrentAgentService();
            mEuisdkLogin.destroyEUISDKLogin();
            mEuisdkLogin = null;
        }

        if (ConnectivityUtils.isInternetConnectivityAvailable()) {
            initializeRegistrationOrNavigateToDashboard(true);
        } else {
            showConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
        }
    }

    @Override
    public void onEnvironmentChange(boolean isProduction) {
        FileLogUtils.d(TAG, "onEnvironmentChange");
    }

    @Override
    public void onSimChange(boolean isSimChanged) {
    }

    /**
     * Uses the login client id, while the WRG step and the delayed logout use getClientId. Nothing
     * is requested if no agent is returned; the result arrives in onRequestAuthCodeSuccess or
     * onRequestAuthCodeError.
     */
    private void initializeLoginForEUISdk(){
        mEuisdkLogin = EUISDKLoginImpl.getInstance();
        mEuisdkLogin.setCallbackListener(this);
        AsdkAgent easAgentService = mEuisdkLogin.getEUISDKAgentService(LoginActivity.this, LoginUtils.getInstance().getLoginClientId());
        if(easAgentService!= null){
            mEuisdkLogin.requestAuthCodeForEasNode(LoginActivity.this,easAgentService);
        }
    }

    private void RedirectToEASWithIAMAuthCode(String iamAuthorizationCode, boolean tmoLogin) {
        mTmoLogin = tmoLogin;
        // Also sets the web interactor's static mTmoLogin, which the web-flow variant
        // RedirectToESWithIAM_AuthCode leaves untouched.
        OAuth2WebViewFederatedInteractorImpl.mTmoLogin = true;
        PersistenceManager.getInstance().storeDigitsLoginCheck(mTmoLogin);
        FileLogUtils.d(TAG, "RedirectToESWithIAMAuthCode");
        if (iamAuthorizationCode != null) {
            mIAMAuthorizationCode = iamAuthorizationCode;
            mDigitsLayout.setVisibility(View.VISIBLE);
            mPresenter.startAccessTokenTask(mIAMAuthorizationCode);
            mProgressWheel.setVisibility(View.VISIBLE);
            mProgressWheel.startProgressBarAnimation();
            mStatusText.setVisibility(View.GONE);
            mStatusText.setText(getString(R.string.es_loading_text));
            mStatusText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
        } else {
            mStatusText.setVisibility(View.VISIBLE);
            mStatusText.setText(getString(R.string.activation_failed_text));
            mTextView.setText(getString(R.string.register_fail));
            PersistenceManager.getInstance().storeUserLogoutStatus(true);
            displaySignInErrorDialog(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // On every stop, a transparent permissions screen opens if any initial permission is
        // missing and has never been asked for.
        if (shouldShowPermissionsActivity() ) {
        startActivity(new Intent(this, AppWalkThroughTransparentActivity.class));
        }
    }

    private boolean shouldShowPermissionsActivity() {
        // The first permission that is both missing and never asked before returns true; a list
        // with none returns false.
        ArrayList<String> initialPermissionsList = new ArrayList<>(PermissionsUtil.getInstance().getInitialPermissions());
        for (String permission: initialPermissionsList) {
            if (!PermissionsUtil.getInstance().hasPermission(this, permission) && // not have permission
                    PersistenceManager.getInstance().isFirstTimeAskingPermission(permission)) {//(first time)
                return true;
            }
        }
        return false;
    }

    private boolean arrayListContainsPhoneNumber(ArrayList<String> phoneNumberlist, String phoneNumber) {
        // Matches with PhoneNumberUtils.compare, so differently formatted forms of one number
        // count as equal; a null list or empty number returns false.
        if (phoneNumberlist != null && !TextUtils.isEmpty(phoneNumber)) {
            for (int i = 0; i < phoneNumberlist.size(); i++) {
                boolean judgement = PhoneNumberUtils.compare(this, phoneNumber, phoneNumberlist.get(i));
                if (judgement) {
                    Log.d(TAG, " List contains number  : " + phoneNumber);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Class to represent the recipient data for group message
     */
    class RecipientData {
        /**
         * Holds the lists passed in by reference; the constructor takes the delivered list first
         * and the read list second.
         */
        ArrayList<String> readRecipients;
        ArrayList<String> deliveredRecipients;

        public ArrayList<String> getDeliveredRecipients() {
            return deliveredRecipients;
        }

        public ArrayList<String> getReadRecipients() {
            return readRecipients;
        }

        public String toString() {
            return " readRecipients " + readRecipients + " deliveredRecipients " + deliveredRecipients;
        }

        RecipientData(ArrayList<String> deliveredMembers, ArrayList<String> readMembers) {
            readRecipients = readMembers;
            deliveredRecipients = deliveredMembers;
        }
    }

    class ScreenLauncherHandler extends Handler {
        /**
         * A weak reference lets queued delayed messages exist without keeping a destroyed activity
         * reachable through this field.
         */
        final WeakReference<LoginActivity> mInstance;

        public ScreenLauncherHandler(LoginActivity activity) {
            mInstance = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginActivity instance = mInstance.get();
        }
    }

}
