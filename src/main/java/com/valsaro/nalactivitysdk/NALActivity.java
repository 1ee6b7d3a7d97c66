/*
 * Hosts the native sign-in screen. It collects a user id and password, or a biometric check, and
 * hands the resulting access token or auth code back in one of two ways: to a static RxJava
 * emitter, or, when launched for an activity result, as an Intent extra under
 * INTENT_RESULT_DATA_KEY. The static launchers store the emitter and an optional NalView in static
 * fields before starting the activity. onCreate then builds the views, listeners and a
 * LoginViewModel2, and observeChanges connects the view model's LiveData to UI updates and to the
 * return paths. Token responses reach handleAuthCodeResponse or the access-token observer, which
 * offer biometric registration, remove a stale biometric template, or return at once through
 * returnAuthCode or returnAccessToken; for activity-result launches those also produce a rem
 * report, and both finish the activity. Session-wide flags live in the RunTimeVariables singleton
 * and in RasPrefs, so their values carry across screens and launches.
 */
package com.valsaro.nalactivitysdk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valsaro.actions.domain.model.ActionsInput;
import com.valsaro.actions.domain.model.ActionsResult;
import com.valsaro.actions.ui.ActionsActivity;
import com.valsaro.bassdk.BasAgentImpl;
import com.valsaro.bassdk.models.TemplateId;
import com.valsaro.commonssdk.models.AccessTokenResponse;
import com.valsaro.commonssdk.models.AuthCodeResponse;
import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.ntp.NetworkUtils;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.AppLifeCycle;
import com.valsaro.commonssdk.utils.AppLocale;
import com.valsaro.commonssdk.utils.AsdkLocale;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DateUtils;
import com.valsaro.commonssdk.utils.JsonUtils;
import com.valsaro.commonssdk.utils.KotlinExtenstionsKt;
import com.valsaro.commonssdk.utils.ProgressSpinner;
import com.valsaro.datsdk.DatSdkAgentImpl;
import com.valsaro.datsdk.DatSdkAgentOldImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException;
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.nalactivitysdk.controller.NalControllerDatImpl;
import com.valsaro.nalactivitysdk.controller.NalControllerImpl;
import com.valsaro.nalactivitysdk.models.AccessTokenOutput;
import com.valsaro.nalactivitysdk.models.AuthCodeOutput;
import com.valsaro.nalactivitysdk.models.NalView;
import com.valsaro.nalactivitysdk.util.AndroidUtils;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.TmoAnalytics;
import com.valsaro.ras.RasAgentImpl;
import com.valsaro.ras.model.UserInfo;
import com.valsaro.ras.utils.RasPrefs;
import com.valsaro.ras.utils.Utility;
import com.valsaro.remmodule.GenerateRemReport;
import com.valsaro.remmodule.PrimaryAppParams;

import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import kotlin.Pair;

import loginflow.AccessTokenSignUpDatFunction;
import loginflow.AuthCodeForgotPasswordConsumer;
import loginflow.ForgotPasswordAccessTokenConsumer;
import loginflow.ForgotPasswordAccessTokenErrorConsumer;
import loginflow.ForgotPasswordAccessTokenFunction;
import loginflow.ForgotPasswordAccessTokenHideProgressAction;
import loginflow.ForgotPasswordAuthCodeDatFunction;
import loginflow.ForgotPasswordAuthCodeErrorConsumer;
import loginflow.ForgotPasswordAuthCodeFunction;
import loginflow.ForgotPasswordAuthCodeHideProgressAction;
import loginflow.ForgotPasswordAuthCodeTokenMapper;
import loginflow.LoginView;
import loginflow.LoginViewModel2;
import loginflow.LoginViewModelFactory;
import loginflow.SignUpAccessTokenConsumer;
import loginflow.SignUpAccessTokenErrorConsumer;
import loginflow.SignUpAccessTokenFunction;
import loginflow.SignUpAccessTokenHideProgressAction;
import loginflow.SignUpAccessTokenTokenMapper;
import loginflow.SignUpAuthCodeConsumer;
import loginflow.SignUpAuthCodeDatFunction;
import loginflow.SignUpAuthCodeErrorConsumer;
import loginflow.SignUpAuthCodeFunction;
import loginflow.SignUpAuthCodeHideProgressAction;
import loginflow.SignUpAuthCodeTokenMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoginView, so the view model and controllers drive the screen through calls such as
 * showSignup, setUserID and the header setters. nalView and responseEmitter are static and are set
 * by the launchers before the activity starts. Only one pending caller is tracked at a time, and a
 * later launch replaces the earlier emitter.
 */
@SuppressWarnings({"PMD.CyclomaticComplexity", "PMD.TooManyStaticImports"})
public class NALActivity extends AppCompatActivity implements LoginView {
    // Intent extra key under which an AuthCodeOutput or AccessTokenOutput is returned to an
    // activity-result caller, on success and on failure alike.
    public static final String INTENT_RESULT_DATA_KEY = "INTENT_RESULT_DATA_KEY";
    public static final String OAUTH_PARAMS = "OAUTH_PARAMS";
    public static final String ACTIONS_KEY = "ACTIONS";
    public static final String USER_INFO_KEY = "USER_INFO_KEY";
    public static final String CUSTOM_NAL_VIEW_KEY = "CUSTOM_NAL_VIEW_KEY";
    public static final String IS_AUTHCODE = "IS_AUTHCODE";
    public static final String IS_FALLBACK_LOGIN = "IS_FALLBACK_LOGIN";
    // Extra read by onCreate and initInstances. A positive value marks a launch through an
    // activity-result contract and picks the token type returned: AUTH_CODE_REQUEST_VALUE returns
    // an auth code, and the two ACCESS_TOKEN values return an access token.
    public static final String ACTIVITY_CONTACT_REQUEST_CODE = "activity_contract_request";
    public static final int AUTH_CODE_REQUEST_VALUE = 2345;
    public static final int ACCESS_TOKEN_2FA_REQUEST_VALUE = 3456;
    public static final int ACCESS_TOKEN_REQUEST_VALUE = 4567;
    // Log message shared by the branches that find a user ready for biometric registration or
    // biometric login.
    private static final String BIO_REG_HINT = "Nal: Bio Capable, Enroll and Registered";
    @SuppressWarnings("PMD.AvoidFieldNameMatchingTypeName")
    public static final boolean SHOW_LOGIN_PANEL = true;
    // Key of the display entry in oauthParams; signUpOnClick sets, restores or removes it.
    private static final String DISPLAY = "display";
    public static final String LANGUAGE = "language";
    // Set by showProgress to the most recently shown spinner.
    ProgressSpinner progressDialog;
    // Layout settings passed by a static launcher or, for activity-result launches, read from
    // CUSTOM_NAL_VIEW_KEY in initInstances. Cleared in onDestroy, so a later launch without one
    // gets a default NalView.
    private static NalView nalView;
    // Emitter of an RxJava caller. It receives onNext with the token response from
    // returnAccessToken or returnAuthCode, and onError when the user closes or skips or the login
    // fails. Every use checks it for null, and most also check isDisposed before emitting.
    private static ObservableEmitter responseEmitter;
    // Launches ActionsActivity and routes its ActionsResult to onActionsResult. It is a field
    // initializer because registerForActivityResult has to be called before the activity reaches
    // the STARTED state.
    ActivityResultLauncher<ActionsInput> actionsActivityResultLauncher = registerForActivityResult(
            new ActionsActivity.ActionsActivityResultContract(), this::onActionsResult);
    // Notification permission request made before biometric login or registration. Whatever the
    // user answers, the flow continues: a bio-button press goes straight to bioLogin, and
    // otherwise registration starts after a 1000 ms delay. The grant result itself is only logged.
    private final ActivityResultLauncher<String> getPermission = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (this.isBioIconClicked)
                    bioLogin();
                else new Handler().postDelayed(() -> this.nalViewModel.registerBio(this.userInfo, this.isAuthCode, this.oauthParams), 1000);
                if (isGranted) {
                    AsdkLog.d("Permission granted");
                } else AsdkLog.d("Permission declined");
            });
    private Button bioLogIn;
    private RasPrefs nalPref;
    private TextView createIdPrompt;
    private TextView notMeText;
    private TextInputEditText phoneInput;
    private TextInputEditText passwordInput;
    private SwitchMaterial stayLoggedIn;
    private TextView showPassword;
    private Button signInButton;
    private TextView forgotPasswordText;
    private TextView forgotPasswordTextEmailFlow;
    private TextView signUpText;
    private TextView signUpTextEmailFlowDefault;
    private TextView signUpTextEmail;
    private LoginViewModel2 nalViewModel;
    private TextView sdkNalHeader;
    private TextView sdkNalSubHeader;
    private ConstraintLayout emailSignupLayout;
    private ImageView sdkNalHeaderImage;
    private TextView sdkNalReturnHeaderImage;
    private ConstraintLayout nalLayout;


    public void popActionTypeAlert(String title, String message, String web_view_url) {

    }

    private ImageView backbuttonImage;
    private View progressBackground;
    private ContentLoadingProgressBar progressBar;
    // Taken from IS_AUTHCODE. It picks the auth-code or access-token variant of every request
    // chain, and the "auth_code" or "access_token" label used for rem reports.
    private boolean isAuthCode;
    private NalControllerImpl nalControllerImpl;
    private Context context;
    private Map<String, String> oauthParams;
    private TextView skipText;
    private RelativeLayout dividerLayout;
    private TextView textViewUnAuthorizedPayment;
    // Stays -1 until the intent is read. Any positive value means the caller used an
    // activity-result contract, which turns on silent login in onCreate and result delivery
    // through setResult.
    private int intentRequestCode = -1;
    // Raw server actions JSON from ACTIONS_KEY, inspected by hasAuthenticateAction in onCreate and
    // by checkForActions.
    private String actions;
    // Read from IS_FALLBACK_LOGIN. It sends the sign-in button to fallbackLogin, lets
    // checkForActions act, and makes token responses skip the biometric prompt.
    private boolean isFallbackLogin;
    // Set when the biometric button is pressed and cleared by the sign-in button and by
    // showAlertBioRegister. While true, a later token response registers the biometric template
    // without asking, and the permission callback runs bioLogin.
    private boolean isBioIconClicked;
    // Responses are held here between arrival and return, because returning may wait on a
    // registration dialog; both return methods read these fields.
    private AccessTokenResponse mAccessTokenResponse;
    private AuthCodeResponse mAuthCodeResponse;
    // Assigned only by checkSessionValidity, which runs for activity-result launches. Its TTL and
    // login id are refreshed before each rem report.
    private PrimaryAppParams primaryAppParams;
    private UserInfo userInfo;

    // Shared by both forgot-password links. After analytics, it checks the trimmed user id and the
    // network, then starts one request chain whose variant depends on isAuthCode. Failed checks go
    // to dialogErrorMessage, whose observer shows an alert and re-enables the buttons.
    private View.OnClickListener forgotPasswordOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            TmoAnalytics.buttonClickEvent("ForgotPassword", "page", "NAL")
                    .componentId(getClass().getName())
                    .urlDestination("url")
                    .pageDestination("ForgotPasswordScreen")
                    .build();
            String loginAttemptMethod;
            if (RunTimeVariables.getInstance().isAuthCode()) {
                loginAttemptMethod = "Auth Code Forgot Password";
            } else {
                loginAttemptMethod = "Access Token Forgot Password";
            }
            TmoAnalytics.userLoginAttempt("Login", loginAttemptMethod).build();
            String userId = phoneInput.getText().toString().trim();
            // The wording of the invalid-id message follows the same isRnRConfigTextHint switch
            // that picks the user id hint in initViews.
            String invalidUserIdMessage = RunTimeVariables.getInstance().isRnRConfigTextHint()
                    ? nalViewModel.context.getString(R.string.rnr_forgot_password_error_dialog_text)
                    : nalViewModel.context.getString(R.string.forgot_password_error_dialog_text);
            if (!LoginViewModel2.isValidUserId(userId)) {
                nalViewModel.dialogErrorMessage.postValue(invalidUserIdMessage);
            } else if (!NetworkUtils.isNetworkAvailable()) {
                nalViewModel.dialogErrorMessage.postValue(nalViewModel.context.getString(R.string.no_network_notice));
            } else {
                // Loading is switched on before the chain starts; each chain ends with a
                // doOnTerminate action, which RxJava runs on both completion and error. The
                // entered id becomes the rem report login id, and fromForgotPassword makes onStart
                // skip automatic biometric login once when the screen is shown again.
                nalViewModel.setLoading(true);
                GenerateRemReport.getPrimaryAppParams(isAuthCode ? "auth_code" : "access_token").setLOGINID(userId);
                RunTimeVariables.getInstance().setFromForgotPassword(true);
                if (isAuthCode) {
                    // take(1L) uses only the first DAT emission from getDatWithPriorityFlags. The
                    // auth-code chain passes it through a DAT function and a token mapper before
                    // the forgot-password request. observeOn then moves the terminate action and
                    // the consumers onto the Android main thread, and the subscription is kept in
                    // the view model's disposables.
                    nalViewModel.disposables.add(nalViewModel.nalControllerDat.getDatWithPriorityFlags().take(1L)
                            .flatMap(new ForgotPasswordAuthCodeDatFunction())
                            .map(new ForgotPasswordAuthCodeTokenMapper())
                            .flatMap(new ForgotPasswordAuthCodeFunction(nalViewModel, userId, oauthParams))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnTerminate(new ForgotPasswordAuthCodeHideProgressAction(nalViewModel))
                            .subscribe(new AuthCodeForgotPasswordConsumer(nalViewModel),
                                    new ForgotPasswordAuthCodeErrorConsumer(nalViewModel)));
                } else {
                    // The access-token variant sends the DAT emission straight to the
                    // forgot-password request, without the extra DAT function and mapper steps.
                    nalViewModel.disposables.add(nalViewModel.nalControllerDat.getDatWithPriorityFlags().take(1L)
                            .flatMap(new ForgotPasswordAccessTokenFunction(nalViewModel, userId, oauthParams))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnTerminate(new ForgotPasswordAccessTokenHideProgressAction(nalViewModel))
                            .subscribe(new ForgotPasswordAccessTokenConsumer(nalViewModel),
                                    new ForgotPasswordAccessTokenErrorConsumer(nalViewModel)));
                }
            }
        }
    };

    // Shared by the three sign-up links. The trimmed phone text, or an empty string when the field
    // has no text, becomes login_hint. The request chain has the same shape as forgot password but
    // calls the sign-up functions.
    private View.OnClickListener signUpOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String eventName = "CreateExampleID";
            String phoneInputText = "";
            if (phoneInput.getText() != null) {
                phoneInputText = phoneInput.getText().toString().trim();
            }
            oauthParams.put("login_hint", phoneInputText);
            // oauthParams is one mutable map, so the display entry is set for the email link and
            // restored for the others. Without the restore, one email sign-up would leave "sdk N"
            // in place for later sign-ups and logins. initialDisplay holds the caller's value, and
            // the key is removed when there was none.
            if (v.getId() == R.id.textViewEmailSignUp) {
                oauthParams.put("display", "sdk N");
                eventName = "CreateExampleIDWithEmail";
            } else {
                if (initialDisplay != null) {
                    oauthParams.put(DISPLAY, initialDisplay);
                } else {
                    oauthParams.remove(DISPLAY);
                }
            }

            // Unlike forgot password, no user id check is made; only the network is checked.
            if (!NetworkUtils.isNetworkAvailable()) {
                nalViewModel.dialogErrorMessage.postValue(nalViewModel.context.getString(R.string.no_network_notice));
            } else {
                nalViewModel.setLoading(true);
                if (isAuthCode) {
                    nalViewModel.disposables.add(nalViewModel.nalControllerDat.getDatWithPriorityFlags().take(1L)
                            .flatMap(new SignUpAuthCodeDatFunction())
                            .map(new SignUpAuthCodeTokenMapper())
                            .flatMap(new SignUpAuthCodeFunction(nalViewModel, phoneInputText, oauthParams))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnTerminate(new SignUpAuthCodeHideProgressAction(nalViewModel))
                            .subscribe(new SignUpAuthCodeConsumer(nalViewModel),
                                    new SignUpAuthCodeErrorConsumer(nalViewModel)));
                } else {
                    nalViewModel.disposables.add(nalViewModel.nalControllerDat.getDatWithPriorityFlags().take(1L)
                            .flatMap(new AccessTokenSignUpDatFunction())
                            .map(new SignUpAccessTokenTokenMapper())
                            .flatMap(new SignUpAccessTokenFunction(nalViewModel, phoneInputText, oauthParams))
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnTerminate(new SignUpAccessTokenHideProgressAction(nalViewModel))
                            .subscribe(new SignUpAccessTokenConsumer(nalViewModel),
                                    new SignUpAccessTokenErrorConsumer(nalViewModel)));
                }
            }
            // Analytics are sent after the request is scheduled, whatever the network check found.
            TmoAnalytics.buttonClickEvent(eventName, "page", "NAL")
                    .componentId(getClass().getName())
                    .urlDestination("url")
                    .pageDestination("SignUpScreen")
                    .build();
            String loginAttemptMethodSignUp = "Access Token Sign Up";
            if (RunTimeVariables.getInstance().isAuthCode()) {
                loginAttemptMethodSignUp = "Auth Code Sign Up";
            }
            TmoAnalytics.userLoginAttempt("Login", loginAttemptMethodSignUp).build();
        }
    };
    private String initialDisplay;

    // Launcher for RxJava callers. It packs user info, token type, the fallback flag and the oauth
    // parameters into the intent. The map is cast to HashMap for putSerializable, so any other Map
    // implementation makes the cast throw ClassCastException.
    public static void startNalActivity(Context context, UserInfo userInfo,
                                        boolean isAuthCode,
                                        boolean isFallbackLogin, Map<String, String> apiParams,
                                        NalView nalView1,
                                        ObservableEmitter emitter) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(USER_INFO_KEY, userInfo);
        bundle.putBoolean(IS_AUTHCODE, isAuthCode);
        bundle.putBoolean(IS_FALLBACK_LOGIN, isFallbackLogin);
        bundle.putSerializable(OAUTH_PARAMS, (HashMap<String, String>) apiParams);
        Intent intent = new Intent(context, NALActivity.class).putExtras(bundle);
        startNalActivity(context, intent, nalView1, emitter);
    }

    // Same as startNalActivity, but it also passes the actions JSON and always marks the launch as
    // fallback login, the only state in which checkForActions acts on that JSON.
    public static void startNalActivityForActions(Context context, UserInfo userInfo,
                                                  boolean isAuthCode, String actionsList,
                                                  Map<String, String> apiParams,
                                                  NalView nalView1,
                                                  ObservableEmitter emitter) {
        Bundle bundle = new Bundle();
        bundle.putString(ACTIONS_KEY, actionsList);
        bundle.putParcelable(USER_INFO_KEY, userInfo);
        bundle.putBoolean(IS_AUTHCODE, isAuthCode);
        bundle.putBoolean(IS_FALLBACK_LOGIN, true);
        bundle.putSerializable(OAUTH_PARAMS, (HashMap<String, String>) apiParams);
        Intent intent = new Intent(context, NALActivity.class).putExtras(bundle);
        startNalActivity(context, intent, nalView1, emitter);

    }

    // Shared end of both launchers. The emitter is stored before the start so the new instance can
    // report to it, and a null nalView1 keeps the previous static view. A finishing or destroyed
    // Activity gets no screen, and its emitter receives USER_CLOSED_UI instead. A non-Activity
    // context is only logged: nothing starts and the emitter is not signalled.
    private static void startNalActivity(Context context,
                                         Intent intent, NalView nalView1,
                                         ObservableEmitter emitter) {

        responseEmitter = emitter;
        if (nalView1 != null) {
            nalView = nalView1;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                context.startActivity(intent);
            } else {
                if (responseEmitter != null) {
                    Exception e = new CustomException.RequestCanceledException(ExceptionCode.USER_CLOSED_UI.getErrorCode(), ExceptionCode.USER_CLOSED_UI.getErrorDescription());
                    responseEmitter.onError(e);
                }
            }
        } else {
            AsdkLog.d("Unable to get activity context");
        }
    }

    // Any failure, such as having no focused view, is logged and ignored.
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = null;
        try {
            inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            AsdkLog.e(e);
        }

    }

    @SuppressWarnings({"PMD.NPathComplexity", "PMD.ExcessiveMethodLength"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and the silent-login flag are settled before super.onCreate and
        // setContentView, because a theme must be applied before views are inflated. For
        // activity-result launches with a still-valid session (checked by the not-me rule or the
        // normal rule, depending on the not-me flag), the translucent theme hides the login UI
        // while silent login runs. An extras bundle that is absent throws here, and the exception
        // is only logged.
        try {
            intentRequestCode = getIntent().getExtras().getInt(ACTIVITY_CONTACT_REQUEST_CODE);
            if (intentRequestCode > 0) {
                RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
                if ((runTimeVariables.isNotMeUser() && Utility.isNotMeSessionValid())
                        || (!runTimeVariables.isNotMeUser() && Utility.isSessionValid(getApplicationContext()))) {
                    setTheme(R.style.Theme_AppCompat_Translucent);
                    RunTimeVariables.getInstance().setSilentLogin(true);
                } else {
                    RunTimeVariables.getInstance().setSilentLogin(false);
                }
            }
        } catch (Exception e) {
            AsdkLog.e(e);
        }
        super.onCreate(savedInstanceState);
        // Screenshots are blocked and the configured language is applied before the layout is
        // inflated, so the inflated strings use that language.
        KotlinExtenstionsKt.disableScreenShot(this);
        new AsdkLocale().updateAppResources(this,
                AppLocale.getLanguage(RunTimeVariables.getInstance().getLanguage()));
        setContentView(R.layout.sdk_nal_activity);
        context = this;
        RunTimeVariables.getInstance().setConfigServiceCalled(false);
        try {
            nalPref = RasPrefs.getInstance();
            userInfo = UserInfo.getInstance(getApplicationContext());
            // Clearing the persisted fallback flag stops a fallback from an earlier launch from
            // making getFallbackLoginStatus skip the biometric prompt now.
            nalPref.writeBoolean("isFallbackLogin", false);
        } catch (Exception e) {
            AsdkLog.e(e);
        }
        // Order matters: views must exist before listeners are attached. initInstances creates
        // nalViewModel and oauthParams, which updateNalActivity, observeChanges, checkForActions
        // and checkSessionValidity all use.
        initViews();
        initListeners();
        initInstances();
        // && binds tighter than ||, so the form is hidden for activity-result launches, or when
        // actions JSON is present without an authenticate action. Example: intentRequestCode 0
        // with {"actions":[{"action":"web"}]} hides it; with {"action":"authenticate"} in that
        // array it stays visible.
        if (intentRequestCode > 0 || (!TextUtils.isEmpty(actions)) && !hasAuthenticateAction(actions)) {
            nalLayout.setVisibility(View.GONE);
        }
        try {
            // Errors while filling the screen from nalView are logged, and the activity continues
            // with whatever was already set.
            updateNalActivity(nalView, userInfo);
        } catch (ASDKException e) {
            AsdkLog.e(e);
        }
        observeChanges();
        new AppLifeCycle().initializeAnalyticsSDK();
        checkForActions();
        TmoAnalytics.activityLaunch("NALActivity")
                .componentId(this.getClass().getName())
                .build();
        // Records a nal_render session action stamped with network or cached time; a time failure
        // only drops this action.
        SessionAction sessionAction = null;
        try {
            sessionAction = new SessionAction.Builder()
                    .addExtraAction(new Pair<>("actionName", "nal_render"))
                    .addTimestamp("actionStartTime", NetworkTime.getInstance().getSystemOrCachedTime())
                    .build();
            GenerateRemReport.addSessionAction(context, sessionAction, isAuthCode ? "auth_code" : "access_token");
        } catch (ASDKException e) {
            AsdkLog.e(e, "Could not send rem report");
        }
        // Only activity-result launches try silent login. If checkSessionValidity throws, the
        // exception goes back to the caller through setResult and the activity closes.
        try {
            if (intentRequestCode > 0) {
                checkSessionValidity(oauthParams);
            }
        } catch (ASDKException e) {
            sendExceptionToActivityContract(e);
            finish();
        }
    }

    // Reports a failure to an activity-result caller. The result code is RESULT_OK even here; the
    // caller learns of the failure from the output's success flag and exception. Example: 3456
    // falls through into the access-token case and returns an AccessTokenOutput. Any other code
    // sets no result and is reported as access_token. If the current DAT cannot be fetched, the
    // error is logged and no report is generated.
    private void sendExceptionToActivityContract(ASDKException exception) {
        String tokenType;
        switch (intentRequestCode) {
            case AUTH_CODE_REQUEST_VALUE:
                AuthCodeOutput authCodeOutput = new AuthCodeOutput();
                authCodeOutput.setSuccess(false);
                authCodeOutput.setException(exception);
                setResult(RESULT_OK, new Intent().putExtra(INTENT_RESULT_DATA_KEY, authCodeOutput));
                tokenType = "auth_code";
                break;

            case ACCESS_TOKEN_REQUEST_VALUE:

            case ACCESS_TOKEN_2FA_REQUEST_VALUE:
                AccessTokenOutput accessTokenOutput = new AccessTokenOutput();
                accessTokenOutput.setSuccess(false);
                accessTokenOutput.setException(exception);
                setResult(RESULT_OK, new Intent().putExtra(INTENT_RESULT_DATA_KEY, accessTokenOutput));
                tokenType = "access_token";
                break;
            default:
                tokenType = "access_token";
                AsdkLog.d("switch default case");
                break;
        }
        // primaryAppParams is assigned only in checkSessionValidity; its session TTL is refreshed
        // just before the report.
        primaryAppParams.setSSOTTLREMAINING(getSsoSessionTTL());
        try {
            String currentDatToken = DatSdkAgentImpl.getInstance(RunTimeVariables.getInstance().getEnvironment()
                    , RunTimeVariables.getInstance().getClientId(), userInfo.getTransId()).getCurrentDat();
            GenerateRemReport.generateRemReport(context, primaryAppParams,
                    currentDatToken, tokenType);
        } catch (ASDKException e) {
            AsdkLog.e(e, "Could not fetch the dat token");
        }
    }

    // Returns 0 instead of throwing when neither network time nor cached time is available.
    private long getCurrentTime() {
        long currTime = 0;
        try {
            currTime = NetworkTime.getInstance().getSystemOrCachedTime();
        } catch (CustomException.TimeNotAvailableException e) {
            AsdkLog.e("NetworkTime error" + e.getMessage());
        }
        return currTime;
    }

    // Starts a fresh rem report flow, then chooses between silent login and showing the form that
    // onCreate hid. The token type follows the request code: 2345 gives auth_code, and any other
    // code gives access_token. Not-me users need a valid not-me session. Other users need a valid
    // normal session, and they also get linelinkoption=skip added to the parameters. When silent
    // login is not possible, the form becomes visible.
    private void checkSessionValidity(Map<String, String> oauthParams) throws ASDKException {
        // The parameters are stored globally first, because getPrimaryAppParamsBuilder reads them
        // back from RunTimeVariables.
        RunTimeVariables.getInstance().setOauthParams(oauthParams);
        RunTimeVariables instance = RunTimeVariables.getInstance();
        String tokenType = intentRequestCode == AUTH_CODE_REQUEST_VALUE ? "auth_code" : "access_token";
        PrimaryAppParams.Builder builder =
                getPrimaryAppParamsBuilder(tokenType);
        primaryAppParams = builder.status("success").build();
        GenerateRemReport.startNewRemReportFlow(context, tokenType,
                primaryAppParams);

        // Empty parameters or a null context are handed to ExceptionHandler; anything thrown
        // propagates to the catch in onCreate.
        if (oauthParams == null || oauthParams.size() == 0) {
            ExceptionHandler.getInstance().handleCustomException(ExceptionCode.MISSING_INPUT, "OauthParams is null or size is zero");
        } else if (context == null) {
            ExceptionHandler.getInstance().handleSystemException(ExceptionCode.MISSING_INPUT, "Context should not be null");
        }
        if (instance.isNotMeUser()) {
            if (Utility.isNotMeSessionValid()) {
                silentLoginCaller(oauthParams);
            } else nalLayout.setVisibility(View.VISIBLE);
        } else if (Utility.isSessionValid(context)) {
            oauthParams.put("linelinkoption", "skip");
            silentLoginCaller(oauthParams);
        } else nalLayout.setVisibility(View.VISIBLE);
    }

    // Common builder for rem report parameters: flow, oauth params, the login component, the
    // stored user id, the remaining session TTL and the trans id. Callers add a status and build.
    private PrimaryAppParams.Builder getPrimaryAppParamsBuilder(String tokenType) throws ASDKException {
        return new PrimaryAppParams.Builder().flow(tokenType)
                .authparams(RunTimeVariables.getInstance().getOauthParams())
                .flowcomponent("login")
                .loginid(RasPrefs.getInstance().readString("com.valsaro.userId", null))
                .ssottlremaining(getSsoSessionTTL())
                .transid(RunTimeVariables.getInstance().getTransId());
    }

    // Returns null when no session TTL is stored. Otherwise the stored value goes through
    // Utility.sessionExpirationRemaining, and the result is turned into a String by concatenation.
    private String getSsoSessionTTL() {
        String sessionExpiryTime = RasPrefs.getInstance().readString("com.valsaro.rassdk_session_ttl", null);
        if (sessionExpiryTime != null) {

            sessionExpiryTime = "" + Utility.sessionExpirationRemaining(context, sessionExpiryTime);
        }
        return sessionExpiryTime;
    }


    // The lambdas read nalViewModel and oauthParams only when invoked, so they can be attached
    // before initInstances assigns those fields.
    private void initListeners() {

        backbuttonImage.setOnClickListener(view -> {
            TmoAnalytics.iconClickEvent("Close", "page", "NAL")
                    .action("Close")
                    .build();
            this.onBackPressed();
        });

        // The buttons are disabled first so a second tap cannot start another attempt; the
        // response observers re-enable them. A checkSelfPermission result of 0 is
        // PERMISSION_GRANTED. Otherwise the request is launched, and its callback continues with
        // bioLogin because isBioIconClicked is now true.
        bioLogIn.setOnClickListener(v -> {
            enableView(false);
            isBioIconClicked = true;
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != 0) {
                getPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else bioLogin();
        });

        // Submits on the layout's own IME action id, on Done, or on any key event that is a
        // key-down or carries the Enter key code. Returning true consumes the event.
        passwordInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            if (actionId == getResources().getInteger(R.integer.nal_ime_action_id) || actionId == EditorInfo.IME_ACTION_DONE ||
                    (event != null && event.getAction() == KeyEvent.ACTION_DOWN) ||
                    (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                hideKeyboard();
                nalViewModel.login(phoneInput.getText().toString().trim(),
                        passwordInput.getText().toString().trim(), isAuthCode, oauthParams);
                return true;
            } else return false;
        });
        stayLoggedIn.setOnCheckedChangeListener(new NALActivity.StayLoggedInChangeListener());

        showPassword.setOnClickListener(v -> {
            // The current label sets the direction: while it reads the show string, a click
            // reveals the password, and showPassword then relabels it to hide.
            boolean isShow = getString(R.string.show).contentEquals(showPassword.getText());
            showPassword(isShow);
            String eventName = "HidePassword";
            if (isShow) {
                eventName = "ShowPassword";
            }
            TmoAnalytics.buttonClickEvent(eventName, "page", "NAL")
                    .componentId(this.getClass().getName())
                    .build();
        });
        forgotPasswordText.setOnClickListener(forgotPasswordOnClick);
        forgotPasswordTextEmailFlow.setOnClickListener(forgotPasswordOnClick);
        // Clearing isBioIconClicked makes a later token response ask before biometric registration
        // instead of registering at once. The launch's fallback flag picks fallbackLogin over
        // login; both get the trimmed id and password.
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                enableView(false);
                isBioIconClicked = false;
                TmoAnalytics.buttonClickEvent("Login", "page", "NAL")
                        .componentId(getClass().getName())
                        .build();

                if (!isFallbackLogin) {
                    nalViewModel.login(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim(),
                            isAuthCode, oauthParams);
                } else if (isFallbackLogin) {
                    nalViewModel.fallbackLogin(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim(),
                            isAuthCode, oauthParams);
                }

            }

        });
        signUpText.setOnClickListener(signUpOnClick);
        signUpTextEmailFlowDefault.setOnClickListener(signUpOnClick);
        signUpTextEmail.setOnClickListener(signUpOnClick);
        // Switches to a different user. It hides biometric login and sets the global not-me flag
        // that many checks here read. It then re-renders through updateNalView, using a default
        // NalView when none was given, and records a not_me session action.
        notMeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TmoAnalytics.buttonClickEvent("NotMe", "page", "NAL")
                        .componentId(getClass().getName())
                        .build();
                setBioButtonVisibility(false);
                RunTimeVariables.getInstance().setNotMeUser(true);
                if (nalView == null) nalView = new NalView();
                try {
                    nalViewModel.updateNalView(nalView, userInfo);
                    SessionAction sessionAction = new SessionAction.Builder()
                            .addExtraAction(new Pair<>("actionName", "not_me"))
                            .addTimestamp("actionStartTime", NetworkTime.getInstance().getSystemOrCachedTime())
                            .build();
                    GenerateRemReport.addSessionAction(context, sessionAction, isAuthCode ? "auth_code" : "access_token");
                } catch (ASDKException e) {
                    AsdkLog.e(e, "Could not share not me rem action");
                }
            }
        });
        // Ends the login with SKIP_SIGN_IN. An RxJava caller gets it through onError and an
        // activity-result caller through setResult, each after a close action is recorded; the
        // activity finishes in every case.
        skipText.setOnClickListener(view -> {
            TmoAnalytics.buttonClickEvent("Skip Sign In", "page", "NAL")
                    .componentId(getClass().getName())
                    .build();
            Exception e = new ASDKException(ExceptionCode.SKIP_SIGN_IN.getErrorCode(),
                    ExceptionCode.SKIP_SIGN_IN.getErrorDescription());
            if (responseEmitter != null && !responseEmitter.isDisposed()) {
                userCloseAction("Skip logging in with Example ID Close UI");
                responseEmitter.onError(e);
            }
            if (intentRequestCode > 0) {
                userCloseAction("Skip logging in with Example ID Close UI");
                sendExceptionToActivityContract((ASDKException) e);
            }
            finish();
        });
        // Acts only when a live emitter exists, which then receives UNAUTHENTICATED_PAYMENT_FLOW
        // as an error; otherwise the click does nothing.
        textViewUnAuthorizedPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseEmitter != null && !responseEmitter.isDisposed()) {
                    TmoAnalytics.buttonClickEvent("UnAuthenticated Payment", "page", "NAL")
                            .componentId(getClass().getName())
                            .build();
                    responseEmitter.onError(ExceptionHandler.getInstance().getCustomException(ExceptionCode.UNAUTHENTICATED_PAYMENT_FLOW, ExceptionCode.UNAUTHENTICATED_PAYMENT_FLOW.getErrorDescription()));
                    finishActivity();
                }
            }
        });

    }

    // Visibility follows the argument, while the enabled state follows the SIGN_UP config service,
    // so the link can show while disabled.
    @Override
    public void showSignup(boolean val) {
        signUpText.setEnabled(RunTimeVariables.getInstance().configServiceEnabled(ConfigService.SIGN_UP));
        signUpText.setVisibility(val ? View.VISIBLE : View.GONE);
    }


    @Override
    public void showSkip(boolean val) {
        skipText.setVisibility(val ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUserID(final String email) {
        if (phoneInput.length() <= 0 || email.isEmpty()) phoneInput.setText(email);
    }

    // Shows the link when text is given and is either non-empty or the UNAUTHENTICATED_PAYMENT
    // config service is on; null always hides the link and clears its text.
    @Override
    public void setUnauthorizedPaymentText(final SpannableStringBuilder stringBuilder) {
        if (stringBuilder != null && (stringBuilder.length() != 0 ||
                RunTimeVariables.getInstance().configServiceEnabled(ConfigService.UNAUTHENTICATED_PAYMENT))) {
            textViewUnAuthorizedPayment.setVisibility(View.VISIBLE);
            textViewUnAuthorizedPayment.setText(stringBuilder);
        } else {
            textViewUnAuthorizedPayment.setVisibility(View.GONE);
            textViewUnAuthorizedPayment.setText("");
        }
    }

    // The OK button clears the password, so the user types it again after an error.
    private void showAlertDialog(String dialogMessage) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setMessage(dialogMessage).setPositiveButton(R.string.btn_ok, (arg0, arg1) -> {
            passwordInput.getText().clear();
            arg0.dismiss();
            arg0.cancel();
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Enabling the field also clears both inputs and focuses the id field; disabling leaves the
    // text as it is.
    @Override
    public void enableUserid(final boolean userIdVisible) {
        phoneInput.setEnabled(userIdVisible);
        if (userIdVisible) {
            passwordInput.setText("");
            phoneInput.setText("");
            phoneInput.requestFocus();
        }
    }


    // Reads the launch extras and builds the view model. OAUTH_PARAMS is required, since
    // containsKey is called on the map directly.
    private void initInstances() {
        Bundle extras = getIntent().getExtras();
        oauthParams = (HashMap<String, String>) extras.getSerializable(OAUTH_PARAMS);
        // client_id is filled from the runtime configuration only when the caller did not supply
        // one. initialDisplay keeps the caller's display value before signUpOnClick starts
        // changing the map.
        if (!oauthParams.containsKey("client_id")) {
            oauthParams.put("client_id", RunTimeVariables.getInstance().getClientId());
        }
        initialDisplay = oauthParams.get(DISPLAY);

        // A user in the extras replaces the singleton loaded in onCreate; otherwise that singleton
        // stays.
        UserInfo userInfo1 = extras.getParcelable(USER_INFO_KEY);
        if (userInfo1 != null) userInfo = userInfo1;
        isFallbackLogin = extras.getBoolean(IS_FALLBACK_LOGIN);
        actions = extras.getString(ACTIONS_KEY);
        isAuthCode = extras.getBoolean(IS_AUTHCODE);
        // Only activity-result launches read a NalView from the extras; the static launchers set
        // it before starting.
        intentRequestCode = extras.getInt(ACTIVITY_CONTACT_REQUEST_CODE);
        if (intentRequestCode > 0) {
            nalView = extras.getParcelable(CUSTOM_NAL_VIEW_KEY);
        }
        // nalControllerImpl is kept in a field so onDestroy can clear its loginView. The factory
        // supplies the view model with that controller, a DAT controller for the current
        // environment, and this activity as its view.
        nalControllerImpl = new NalControllerImpl(this, userInfo);
        setFactory(new LoginViewModelFactory(context, nalControllerImpl,
                new NalControllerDatImpl(context,
                        userInfo, RunTimeVariables.getInstance().getEnvironment()), this));
    }


    // Looks up every view once; the rest of the class uses these fields and assumes they are set.
    private void initViews() {
        nalLayout = findViewById(R.id.sdk_nal);

        emailSignupLayout = findViewById(R.id.emailSignupLayout);
        backbuttonImage = findViewById(R.id.buttonBack);
        sdkNalHeaderImage = findViewById(R.id.sdk_nal_header_image);

        phoneInput = findViewById(R.id.textInputPhone);
        passwordInput = findViewById(R.id.textInputPassword);
        bioLogIn = findViewById(R.id.buttonBioLogin);
        stayLoggedIn = findViewById(R.id.switchStayLoggedIn);
        forgotPasswordText = findViewById(R.id.textViewForgotPassword);
        forgotPasswordTextEmailFlow = findViewById(R.id.textViewForgotPasswordEmailSignup);
        signInButton = findViewById(R.id.buttonSignIn);
        signUpText = findViewById(R.id.textViewSignUp);
        signUpTextEmailFlowDefault = findViewById(R.id.textViewSignUpDefault);
        signUpTextEmail = findViewById(R.id.textViewEmailSignUp);
        createIdPrompt = findViewById(R.id.createIdPrompt);
        notMeText = findViewById(R.id.textViewNotMe);
        sdkNalReturnHeaderImage = findViewById(R.id.sdk_nal_return_header_image);
        sdkNalHeader = findViewById(R.id.sdk_nal_header);
        dividerLayout = findViewById(R.id.dividerLayout);
        sdkNalSubHeader = findViewById(R.id.sdk_nal_sub_header);
        showPassword = findViewById(R.id.showPassword);
        TextInputLayout nalLayoutInputPhone = findViewById(R.id.textInputLayoutPhone);
        TextInputLayout nalLayoutInputPassword = findViewById(R.id.textInputLayoutPassword);
        progressBar = findViewById(R.id.progressBar);
        progressBackground = findViewById(R.id.progressBackground);
        skipText = findViewById(R.id.textViewSkip);
        textViewUnAuthorizedPayment = findViewById(R.id.textViewUnAuthorizedPayment);
        // The id hint is replaced only when there is no custom NalView or it asks for the default
        // hint. nalView here is still the one set by a static launcher, because initInstances
        // reads the activity-result one later.
        if (NALActivity.nalView == null || NALActivity.nalView.isShowDefaultHint()) {
            if ((RunTimeVariables.getInstance().isRnRConfigTextHint())) {
                phoneInput.setContentDescription(getResources().getString(R.string.sprint_nal_userid));
                nalLayoutInputPhone.setHint(getResources().getString(R.string.sprint_nal_userid));
            } else {
                phoneInput.setContentDescription(getResources().getString(R.string.sdk_nal_userid));
                nalLayoutInputPhone.setHint(getResources().getString(R.string.sdk_nal_userid));
            }
        }

        nalLayoutInputPassword.setContentDescription(getResources().getString(R.string.sdk_nal_password));
        nalLayoutInputPassword.setHint(getResources().getString(R.string.sdk_nal_password));

        // The bio button first shows whenever a biometric is enrolled; onResume narrows this to
        // enabled users outside not-me mode.
        enableOrDisableBioButton(BasUtils.isBioEnrolled());
        setConfigVisibility();
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Spaces are stripped as they are typed, so "555 1234" becomes "5551234". setText
                // runs this watcher again, but that pass finds no space and changes nothing. A
                // failing setSelection is only logged.
                if (s.toString().contains(" ")) {
                    NALActivity.this.phoneInput.setText(s.toString().replace(" ", ""));
                    try {
                        phoneInput.setSelection(s.length() - 1);
                    } catch (Exception ex) {
                        AsdkLog.e(ex.getMessage());
                    }
                }
            }
        });
    }


    // Connects the view model's LiveData to this screen. Observing with this activity as owner
    // ties each observer to the activity lifecycle.
    private void observeChanges() {
        // The spinner and the dimmed background follow the loading flag; the background is
        // transparent or semi-transparent according to the runtime setting.
        nalViewModel.isLoading.observe(this, isLoading -> {
            progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            progressBackground.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            progressBackground.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                    RunTimeVariables.getInstance().isSpinnerBackgroundClear() ?
                            android.R.color.transparent : R.color.asdk_semi_transparent));
        });


        // A hard login failure ends the screen. The emitter and, for activity-result launches, the
        // result both get the error before finishing.
        nalViewModel.loginException.observe(this, exception -> {
            if (responseEmitter != null) {
                responseEmitter.onError(exception);
            }
            if (intentRequestCode > 0) {
                sendExceptionToActivityContract(new ASDKException(exception));
            }
            finish();
        });

        // A recoverable failure only re-enables the buttons so the user can try again.
        nalViewModel.loginFailure.observe(this, exception -> enableView(true));


        // Error responses are shown to the user, then still go through returnAuthCode or
        // returnAccessToken when OK is pressed.
        nalViewModel.authCodeErrorResponse.observe(this, authCodeResponse -> {
            new AlertDialog.Builder(NALActivity.this)
                    .setMessage(authCodeResponse.getErrorMessage())
                    .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                        dialog.dismiss();
                        dialog.cancel();
                        returnAuthCode();
                    }).create().show();
        });

        nalViewModel.accessTokenErrorResponse.observe(this, accessTokenResponse -> {
            new AlertDialog.Builder(NALActivity.this)
                    .setMessage(accessTokenResponse.getErrorMessage())
                    .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                        dialog.dismiss();
                        dialog.cancel();
                        returnAccessToken();

                    }).create().show();
        });
        // true shows an explanation dialog whose OK de-registers; false de-registers at once.
        nalViewModel.bioDeRegistration.observe(this, needsDeRegister -> {
            if (needsDeRegister) showDeRegisterDialog();
            else nalViewModel.deRegisterBio(userInfo, TemplateId.getBioTemplateDelete(), oauthParams);
        });

        nalViewModel.authCodeResponse.observe(this, authCodeResponse -> {
            handleAuthCodeResponse(authCodeResponse);
        });

        // Every token response re-enables the buttons first.
        nalViewModel.accessTokenResponse.observe(this, accessTokenResponse -> {
            enableView(true);

            // A response with no access token but with an auth code is converted and handled as an
            // auth-code result.
            if (accessTokenResponse.getAccessToken() == null && accessTokenResponse.getAuthCode() != null) {
                handleAuthCodeResponse(new AuthCodeResponse(accessTokenResponse.getAuthCode(),
                        accessTokenResponse.getSessionActions(), accessTokenResponse.getAction()));
                return;
            }
            // When a token arrives for a normal user, the current keep-me-logged-in choice is
            // persisted. Errors here, such as a null token object, are only logged.
            try {
                if (accessTokenResponse.getAccessToken().getToken() != null && !accessTokenResponse.getAccessToken().getToken().isEmpty()) {
                    RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
                    if (!runTimeVariables.isNotMeUser()) {
                        nalPref.writeBoolean("com.valsaro.keep_me_login", runTimeVariables.isKeepMeLogin());
                    }
                }
            } catch (Exception e) {
                AsdkLog.e(e);
            }
            // Registration branch: enrolled device, biometric enabled but not registered, primary
            // user, not a silent login. It returns at once when the prompt was already handled and
            // the bio button was not used, or when a fallback login is active. Otherwise it sets
            // msisdn from the stored id, or keeps the current msisdn, and calls
            // showAlertBioRegister. Example: bio button, then password login leaves
            // isBioIconClicked true, so registration happens without a dialog.
            if (!(accessTokenResponse.getAccessToken() == null && accessTokenResponse.getAuthCode() == null)
                    && BasUtils.isBioEnrolled() && userInfo.isBioEnabled()
                    && !userInfo.isBioRegistered() && userInfo.isPrimaryUser() && !RunTimeVariables.getInstance().isSilentLogin()) {
                AsdkLog.d(BIO_REG_HINT);
                mAccessTokenResponse = accessTokenResponse;
                if ((!isBioIconClicked && getBioTriggeredStatus()) ||
                        !userInfo.isBioEnabled() || getFallbackLoginStatus() || isFallbackLogin) {
                    // already shown/cancelled so skip showing again
                    returnAccessToken();
                } else {
                    String userId = nalPref.readString("com.valsaro.userId", null) != null
                            ? nalPref.readString("com.valsaro.userId", null) : userInfo.getMsisdn();
                    userInfo.msisdn(userId);
                    showAlertBioRegister();
                }
            } else if ((!(accessTokenResponse.getAccessToken() == null && accessTokenResponse.getAuthCode() == null) &&
                    BasUtils.isBioEnrolled() && !userInfo.isBioEnabled() && userInfo.isBioRegistered()
                    && userInfo.isPrimaryUser())) {
                // Biometric disabled for the user while a template is still registered: the
                // template is removed, then the token is returned.
                nalViewModel.deRegisterBio(userInfo, TemplateId.getBioTemplateDelete(), oauthParams);
                mAccessTokenResponse = accessTokenResponse;
                returnAccessToken();
            } else {
                // Every other combination returns the token unchanged.
                AsdkLog.d("Nal: Bio Not Capable or Enroll or Register: returning RAS token from NAL");
                mAccessTokenResponse = accessTokenResponse;
                returnAccessToken();
            }
        });

        // Only a JSON object with web_view_url starts a web action. The user id comes from
        // getValidUserId, which falls back to the not-me id or the stored id when the field is
        // empty.
        nalViewModel.serverActions.observe(this, actions -> {
            try {
                JSONObject redirectUrl = new JSONObject(actions);
                if (redirectUrl.has("web_view_url")) {
                    Log.i("WebAction ", actions);
                    nalViewModel.startWebAction(actions, getValidUserId(phoneInput.getText().toString()), isAuthCode, oauthParams);
                    enableView(true);
                }else{
                    AsdkLog.e("Missing web_view_url to perform web actions");
                }
            } catch (JSONException ex) {
                AsdkLog.e(ex, "unexpectedly unable to parse server action JSON");
            }
        });

        // Buttons are re-enabled for every message, null and empty ones included, but an alert
        // appears only for non-empty text.
        nalViewModel.dialogErrorMessage.observe(NALActivity.this, dialogErrorMessage -> {
            AsdkLog.d("dialogErrorMessage: " + dialogErrorMessage);
            enableView(true);
            if (!(dialogErrorMessage == null) && !dialogErrorMessage.isEmpty()) {
                showAlertDialog(dialogErrorMessage);
            }
        });
        // The three DAT token streams are only logged here.
        nalViewModel.lDatToken.observe(NALActivity.this, datToken -> {
            Log.i("lDatToken", "DAT token received");
        });
        nalViewModel.enrichmentDatToken.observe(NALActivity.this, datToken -> {
            Log.i("enrichmentDatToken", "DAT token received");
        });
        nalViewModel.akaDatToken.observe(NALActivity.this, datToken -> {
            Log.i("akaDatToken", "DAT token received");
        });
        // Fallback signals open the fallback dialog with the matching token type.
        nalViewModel.accessTokenFallbackLogin.observe(this, aVoid -> showFallbackLogin(false));
        nalViewModel.authCodeFallbackLogin.observe(this, aVoid -> showFallbackLogin(true));
    }

    // Delivers mAccessTokenResponse and finishes in every case; an RxJava caller gets it through
    // onNext. For an access-token activity-result launch, the response's session actions are
    // replaced with those collected for access_token, the rem report is generated, and the view
    // model is told the login completed. A failure in that step is logged, and the result is still
    // set.
    private void returnAccessToken() {
        AndroidUtils.checkRebellionUser(mAccessTokenResponse, mAuthCodeResponse, userInfo.getUserId(), context);

        if (responseEmitter != null && !responseEmitter.isDisposed()) {
            responseEmitter.onNext(mAccessTokenResponse);
        }
        if (intentRequestCode == ACCESS_TOKEN_REQUEST_VALUE || intentRequestCode == ACCESS_TOKEN_2FA_REQUEST_VALUE) {
            mAccessTokenResponse.getSessionActions().clear();
            mAccessTokenResponse.getSessionActions().addAll(GenerateRemReport.getSessionActions("access_token"));

            try {
                primaryAppParams.setSSOTTLREMAINING(getSsoSessionTTL());
                primaryAppParams.setLOGINID(RasPrefs.getInstance().readString("com.valsaro.userId", null));
                String currentDatToken = DatSdkAgentOldImpl.getInstance(
                        context,RunTimeVariables.getInstance().getEnvironment()
                        ,RunTimeVariables.getInstance().getClientId()
                        , userInfo.getTransId()).getCurrentDat();
                GenerateRemReport.generateRemReport(context, primaryAppParams,
                        currentDatToken, "access_token");
                nalViewModel.onLoginCompleted(context);
            } catch (ASDKException e) {
                AsdkLog.d("ASDKException %s", e.getMessage());
            }
            AccessTokenOutput accessTokenOutput = new AccessTokenOutput();
            accessTokenOutput.setAccessTokenResponse(mAccessTokenResponse);
            setResult(RESULT_OK, new Intent().putExtra(INTENT_RESULT_DATA_KEY, accessTokenOutput));
        }
        finish();
    }

    // Auth-code counterpart of returnAccessToken. Only an AUTH_CODE_REQUEST_VALUE launch gets
    // setResult here; with any other request code the activity finishes without a result.
    private void returnAuthCode() {
        AndroidUtils.checkRebellionUser(mAccessTokenResponse, mAuthCodeResponse, userInfo.getUserId(), context);
        if (responseEmitter != null && !responseEmitter.isDisposed()) {
            responseEmitter.onNext(mAuthCodeResponse);
        }
        if (intentRequestCode == AUTH_CODE_REQUEST_VALUE) {
            mAuthCodeResponse.getSessionActions().clear();
            mAuthCodeResponse.getSessionActions().addAll(GenerateRemReport.getSessionActions("auth_code"));

            try {
                primaryAppParams.setSSOTTLREMAINING(getSsoSessionTTL());
                primaryAppParams.setLOGINID(RasPrefs.getInstance().readString("com.valsaro.userId", null));
                String currentDatToken = DatSdkAgentOldImpl.getInstance(
                        context,RunTimeVariables.getInstance().getEnvironment()
                        ,RunTimeVariables.getInstance().getClientId()
                        , userInfo.getTransId()).getCurrentDat();
                GenerateRemReport.generateRemReport(context, primaryAppParams,
                        currentDatToken, "auth_code");
                nalViewModel.onLoginCompleted(context);
            } catch (ASDKException e) {
                AsdkLog.d("ASDKException %s", e.getMessage());
            }
            AuthCodeOutput authCodeOutput = new AuthCodeOutput();
            authCodeOutput.setAuthCodeResponse(mAuthCodeResponse);
            setResult(RESULT_OK, new Intent().putExtra(INTENT_RESULT_DATA_KEY, authCodeOutput));
        }
        finish();
    }

    public void validateBioAuthentication() {
    }

    /**
     * Enables the forgot password link based on config service.
     */
    private void setConfigVisibility() {
        forgotPasswordText.setEnabled(RunTimeVariables.getInstance()
                .configServiceEnabled(ConfigService.FORGOT_PASSWORD));
    }

    /**
     * @return true if the stay logged in switch is checked. Otherwise false.
     */
    public boolean isKlmiChecked() {
        return stayLoggedIn.isChecked();
    }


    // Does nothing while the activity is finishing or destroyed. Each true call creates and shows
    // a new ProgressSpinner and stores it in progressDialog; this method does nothing for false.
    public void showProgress(boolean isShow) {
        if (isFinishing() || isDestroyed()) ;
        else if (isShow) {
            AsdkLog.d("entered");
            progressDialog = new ProgressSpinner(this, RunTimeVariables.getInstance().isSpinnerBackgroundClear());
            progressDialog.show();
        }
    }

    /**
     * show password view.
     */
    public void showPassword(boolean showPass) {
        int stringResource;
        int contentDescriptionResource;
        // The caret position is read before, and restored after, swapping the transformation
        // method, so toggling keeps it where the user left it.
        int selection = passwordInput.getSelectionEnd();
        passwordInput.setTransformationMethod(showPass ? HideReturnsTransformationMethod.getInstance() :
                PasswordTransformationMethod.getInstance());
        passwordInput.setSelection(selection);
        // The labels describe the next action: once the password is revealed, the toggle reads
        // hide and its content description says hide password.
        stringResource = showPass ? R.string.hide : R.string.show;
        contentDescriptionResource = showPass ? R.string.hide_password : R.string.show_password;
        showPassword.setText(getString(stringResource));
        showPassword.setContentDescription(getString(contentDescriptionResource));

    }


    /**
     * @param isVisible To enable/disable the notMe view
     */
    @Override
    public void showNotme(boolean isVisible, String md5ReverseMsisdn) {
        // A null, empty or "me" value, in any case, gets the generic text; any other value is
        // formatted into the named text.
        if (isVisible) {
            notMeText.setVisibility(View.VISIBLE);
            if (md5ReverseMsisdn == null || md5ReverseMsisdn.equalsIgnoreCase("") ||
                    md5ReverseMsisdn.equalsIgnoreCase("me")) {
                notMeText.setText(getString(R.string.sdk_nal_different_tmoid));
            } else {
                notMeText.setText(getString(R.string.sdk_nal_different_tmoid_name_replace, md5ReverseMsisdn));
            }
        } else {
            notMeText.setVisibility(View.GONE);
        }
    }

    @Override
    public void showKlmi(final boolean klmiShow) {

        // The switch shows only when the caller asks for it and the STAY_LOGIN config service is
        // on.
        stayLoggedIn.setVisibility((klmiShow && RunTimeVariables.getInstance().configServiceEnabled(ConfigService.STAY_LOGIN))
                ? View.VISIBLE : View.GONE);
    }

    public void enableSignIn(boolean signInEnable) {
        signInButton.setEnabled(signInEnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        TmoAnalytics.pageViewStop("True Native", "NAL").componentId(this.getClass().getName()).build();
        AsdkLog.d("onPause called.....");
        // The from-logout flag is cleared on pause, after onStart has already read it for this
        // visit.
        RunTimeVariables.getInstance().setFromLogout(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The bio button shows only on an enrolled device, for a user with biometric enabled,
            // outside not-me mode.
            setBioButtonVisibility(BasUtils.isBioEnrolled()
                    && userInfo.isBioEnabled()
                    && !(RunTimeVariables.getInstance().isNotMeUser()));
            // For enabled but unregistered users, the registration step is prepared on an IO
            // thread; its result and errors are ignored.
            if (userInfo.isBioEnabled() && BasUtils.isBioEnrolled() && !userInfo.isBioRegistered()) {
                BasAgentImpl.getInstance(this).initDorroTroForReg().subscribeOn(Schedulers.io())
                        .subscribe(result -> {}, error -> {});
            }
        } catch (ASDKException e) {
            AsdkLog.e(e);
        }
        TmoAnalytics.pageViewStart("True Native", "NAL").componentId(this.getClass().getName()).build();
        TmoAnalytics.pageViewAdobe("True Native", "NAL").componentId(this.getClass().getName()).build();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starts biometric authentication automatically when the user is ready for it and the
        // screen was not reached from logout, forgot password or NAL, or when showing it after
        // logout is allowed.
        RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
        boolean isBioLoginReady = BasUtils.isBioEnrolled() && userInfo.isBioEnabled() && userInfo.isBioRegistered()
                && userInfo.isPrimaryUser() && !runTimeVariables.isSilentLogin() && !runTimeVariables.isNotMeUser();
        // Each automatic attempt first starts a new rem report flow. A failure building its
        // parameters is logged, and the flow then starts with null params.
        if (isBioLoginReady && ((!runTimeVariables.isFromLogout() && !runTimeVariables.isFromForgotPassword()
                && userInfo.isBioRegistered() && !runTimeVariables.isFromNal())
                || runTimeVariables.isCanShowBioAuthenticationAfterLogout())) {
            AsdkLog.d(BIO_REG_HINT);
            String tokenType = isAuthCode ? "auth_code" : "access_token";
            PrimaryAppParams params = null;
            RasPrefs.getInstance().readString("com.valsaro.userId", null);
            try {
                params = getPrimaryAppParamsBuilder(tokenType)
                        .flowcomponent("login")
                        .authparams(RunTimeVariables.getInstance().getOauthParams())
                        .loginid(RasPrefs.getInstance().readString("com.valsaro.userId", null))
                        .ssottlremaining(getSsoSessionTTL())
                        .transid(RunTimeVariables.getInstance().getTransId())
                        .status("success")
                        .build();
            } catch (ASDKException e) {
                AsdkLog.e(e);
            }
            GenerateRemReport.startNewRemReportFlow(context, tokenType, params);
            nalViewModel.authenticateBio(isAuthCode, oauthParams);
        }
        // fromForgotPassword, set by the forgot-password link, suppresses only one automatic
        // attempt and is cleared here.
        if (RunTimeVariables.getInstance().isFromForgotPassword()) {
            RunTimeVariables.getInstance().setFromForgotPassword(false);
        }
    }

    // Clears the static nalView so the next launch without one does not reuse it, clears the
    // controller's loginView, and resets the from-NAL flag.
    @Override
    public void onDestroy() {
        super.onDestroy();
        nalView = null;
        TmoAnalytics.activityDestroy("NALActivity").componentId(this.getClass().getName()).build();
        if (nalControllerImpl != null) nalControllerImpl.loginView = null;
        RunTimeVariables.getInstance().setFromNal(false);
    }

    public void finishActivity() {
        finish();
    }

    // Not cancelable, so the template is removed only after the user presses OK.
    public void showDeRegisterDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.sdk_bio_auth_failed_message)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    dialog.dismiss();
                    dialog.cancel();
                    nalViewModel.deRegisterBio(userInfo, TemplateId.getBioTemplateDelete(), oauthParams);
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    // Silent logins, and logged-out users who did not press the bio button, get no prompt; only
    // the silent flag is reset. A bio-button press registers at once. Otherwise a non-cancelable
    // dialog asks first: OK registers, and Cancel finishes the activity without returning a token.
    public void showBioRegisterAlertDialog() {
        if ((userInfo.isLogoutFlag() && !isBioIconClicked) || RunTimeVariables.getInstance().isSilentLogin()) {
            RunTimeVariables.getInstance().setSilentLogin(false);
        } else if (isBioIconClicked) {
            nalViewModel.registerBio(userInfo, isAuthCode, oauthParams);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setTitle(getString((BasUtils.getBiometricTypePreferred() == BasUtils.BiometryType.FingerPrint
                    ? R.string.set_up_bio_login : R.string.set_up_bio_face_login)));
            builder.setMessage(getString(R.string.ready_to_move_beyond_passwords));
            builder.setPositiveButton(R.string.label_ok,
                    (dialog, which) -> nalViewModel.registerBio(userInfo, isAuthCode, oauthParams));
            builder.setNegativeButton(R.string.label_cancel, (dialog, which) -> finish());
            AlertDialog dialog = builder.create();
            // The key listener consumes every key, so Back cannot dismiss the dialog.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) return true;
                return true;
            });
            dialog.show();
        }
    }

    // Acts only for fallback launches that carry actions JSON, parsed here as an array. If the
    // first element is an object whose action is "authenticate", it returns true and the normal
    // form is used. Anything else, including an empty array or non-array JSON, is posted to
    // serverActions for its observer. Example: [{"action":"authenticate"}] returns true;
    // [{"action":"web"}] is posted.
    private boolean checkForActions() {
        if (isFallbackLogin && actions != null && !TextUtils.isEmpty(actions)) {
            JsonElement jsonElement = JsonUtils.getGson().fromJson(actions, JsonElement.class);
            if (jsonElement != null && jsonElement.isJsonArray()) {
                JsonArray jsonArray = (JsonArray) jsonElement;
                if (jsonArray.size() > 0) {
                    JsonElement objElement = jsonArray.get(0);
                    if (objElement.isJsonObject()) {
                        JsonObject obj = (JsonObject) objElement;
                        if (obj.has("action")) {
                            JsonElement elem = obj.get("action");
                            if (elem.isJsonPrimitive() && "authenticate".equals(elem.getAsString())) {
                                return true;
                            }
                        }
                    }
                }
            }
            nalViewModel.serverActions.postValue(actions);
        }
        return false;
    }

    /**
     * Method to get password text
     *
     * @return user entered password
     */
    public String getPassword() {
        return passwordInput.getText().toString();
    }

    /**
     * Method to set password text
     *
     * @param s password
     */
    public void setPassword(String s) {
        if (passwordInput != null) {
            passwordInput.setText(s);
        }
    }

    // An existing LoginViewModel2 in this activity's ViewModel store is reused instead of being
    // created again.
    public void setFactory(LoginViewModelFactory factory) {
        nalViewModel = ViewModelProviders.of(this, factory).get(LoginViewModel2.class);
    }

    // The message defaults to the generic 500 error text. The configured fallback message is used
    // only when FALLBACK_LOGIN is off and a message is set. OK re-enables the buttons. With
    // FALLBACK_LOGIN on, it also persists the fallback flag, which later makes token responses
    // skip the biometric prompt, and retries as a fallback login with the current fields.
    public void showFallbackLogin(boolean isAuthCode) {
        String fallbackLoginMessage = getString(R.string.error500_message);
        if (!RunTimeVariables.getInstance().configServiceEnabled(ConfigService.FALLBACK_LOGIN) &&
                !TextUtils.isEmpty(RunTimeVariables.getInstance().getFallBackLoginMessage()))
            fallbackLoginMessage = RunTimeVariables.getInstance().getFallBackLoginMessage();
        new AlertDialog.Builder(NALActivity.this)
                .setMessage(fallbackLoginMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                    enableView(true);
                    dialog.dismiss();
                    dialog.cancel();
                    // Retry as fallback login when enabled by config service
                    if (RunTimeVariables.getInstance().configServiceEnabled(ConfigService.FALLBACK_LOGIN)) {
                        setFallbackLogin(true);
                        nalViewModel.fallbackLogin(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim(),
                                isAuthCode, oauthParams);
                    }
                }).create().show();
    }

    public void startBioDeRegister() {

    }

    public void startBioPushWeb(String url) {

    }


    // Only records the toggle in analytics; the switch state itself is read through isKlmiChecked.
    static class StayLoggedInChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
            TmoAnalytics.buttonClickEvent("Stay Logged In Toggle", "page", "NAL")
                    .componentId(StayLoggedInChangeListener.class.getName())
                    .build();
        }
    }


    // Returns true only after calling showBioRegisterAlertDialog, which happens when a biometric
    // is enrolled, the session is not not-me and the user is not registered. Every other case logs
    // and returns false.
    public boolean checkBioRegister() {
        if (BasUtils.isBioEnrolled() && !(RunTimeVariables.getInstance().isNotMeUser())) {
            AsdkLog.d("NAL: BIO ENABLED/ENROLLED");
            if (userInfo.isBioRegistered()) {
                AsdkLog.d("NAL: BIO REGISTERED: returning token from NAL");
            } else {
                showBioRegisterAlertDialog();
                return true;
            }
        } else {
            AsdkLog.d("NAL: Not BIO ENROLLED: returning RAS token from NAL");
        }

        return false;
    }

    // Auth-code counterpart of the access-token observer. It re-enables the buttons and persists
    // keep-me-logged-in for normal users when a code arrived. It then offers biometric
    // registration under the same conditions and skips, removes a template the user disabled, or
    // returns the code at once.
    public void handleAuthCodeResponse(final AuthCodeResponse authCodeResponse) {
        Log.i("getAuthCode", "auth code received");
        enableView(true);
        try {
            if (authCodeResponse.getAuthCode().getCode() != null && !authCodeResponse.getAuthCode().getCode().isEmpty()) {
                RunTimeVariables runTimeVariables = RunTimeVariables.getInstance();
                if (!runTimeVariables.isNotMeUser()) {
                    nalPref.writeBoolean("com.valsaro.keep_me_login", runTimeVariables.isKeepMeLogin());
                }
            }
        } catch (Exception e) {
            AsdkLog.e(e);
        }
        if (authCodeResponse.getAuthCode().getCode() != null && BasUtils.isBioEnrolled()
                && userInfo.isBioEnabled()
                && !userInfo.isBioRegistered() && userInfo.isPrimaryUser() && !RunTimeVariables.getInstance().isSilentLogin()) {
            AsdkLog.d(BIO_REG_HINT);
            mAuthCodeResponse = authCodeResponse;
            if ((!isBioIconClicked && getBioTriggeredStatus()) ||
                    !userInfo.isBioEnabled() || getFallbackLoginStatus() || isFallbackLogin) {
                // already shown/cancelled so skip showing again
                returnAuthCode();
            } else showAlertBioRegister();
        } else if (authCodeResponse.getAuthCode().getCode() != null && BasUtils.isBioEnrolled()
                && !userInfo.isBioEnabled() && userInfo.isBioRegistered()
                && userInfo.isPrimaryUser()) {
            nalViewModel.deRegisterBio(userInfo, TemplateId.getBioTemplateDelete(), oauthParams);
            mAuthCodeResponse = authCodeResponse;
            returnAuthCode();
        } else {
            AsdkLog.d("Nal: Bio Not Capable or Enroll or Register: returning RAS code from NAL");
            mAuthCodeResponse = authCodeResponse;
            returnAuthCode();
        }
    }

    /**
     * To enable/disable Nal view elements.
     *
     * @param show If true NAL view elements will be enabled. Otherwise disabled.
     */
    private void enableView(boolean show) {
        // Only these two buttons are toggled; inputs and links stay enabled during a request.
        signInButton.setEnabled(show);
        bioLogIn.setEnabled(show);
    }

    // Not-me sessions always get the generic header pair. Otherwise, empty return text gives the
    // hi-user string formatted with name, and non-empty text is shown as it is; both use the
    // welcome-back sub header.
    @Override
    public void setDefaultReturnHeaderText(String name, final SpannableStringBuilder returnText) {
        if (RunTimeVariables.getInstance().isNotMeUser()) {
            sdkNalHeader.setText(getString(R.string.sdk_nal_header));
            sdkNalSubHeader.setText(getString(R.string.sdk_nal_sub_header));
        } else if (returnText == null || returnText.length() == 0) {
            sdkNalHeader.setText(String.format(getString(R.string.sdk_nal_hi_user), name));
            sdkNalSubHeader.setText(getString(R.string.sdk_nal_welcome_back));
        } else {
            sdkNalHeader.setText(returnText);
            sdkNalSubHeader.setText(getString(R.string.sdk_nal_welcome_back));
        }
    }

    // Shows the first character of name in place of the header image, so "Sam" shows "S". name
    // must be non-empty, and updateHeaders calls this only then.
    @Override
    public void setDefaultReturnHeaderImage(String name) {
        sdkNalReturnHeaderImage.setText(String.valueOf(name.charAt(0)));
        sdkNalReturnHeaderImage.setVisibility(View.VISIBLE);
        sdkNalHeaderImage.setVisibility(View.GONE);
    }

    @Override
    public void showEmailSignupFlow(boolean isShow) {
        emailSignupLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        forgotPasswordText.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }

    public void setBioButtonVisibility(boolean isShow) {
        bioLogIn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setHeaderImage() {
        sdkNalReturnHeaderImage.setVisibility(View.GONE);
        sdkNalHeaderImage.setVisibility(View.VISIBLE);
    }

    // Only the main header changes here; setReturnHeaderText also sets the sub header.
    @Override
    public void setHeaderText(final SpannableStringBuilder returnText) {
        if (returnText == null || returnText.length() == 0) {
            sdkNalHeader.setText(getString(R.string.sdk_nal_header));
        } else {
            sdkNalHeader.setText(returnText);
        }
    }

    @Override
    public void setReturnHeaderText(final SpannableStringBuilder returnText) {
        if (returnText == null || returnText.length() == 0) {
            sdkNalHeader.setText(getString(R.string.sdk_nal_header));
            sdkNalSubHeader.setText(getString(R.string.sdk_nal_sub_header));
        } else {
            sdkNalHeader.setText(returnText);
            sdkNalSubHeader.setText(getString(R.string.sdk_nal_welcome_back));
        }
    }

    @Override
    public void setSignInReturnText() {
        signInButton.setText(getString(R.string.sdk_nal_return_sign_in));
    }

    @Override
    public void showBackButton(boolean shouldShow) {
        if (shouldShow) {
            backbuttonImage.setVisibility(View.VISIBLE);
        } else {
            backbuttonImage.setVisibility(View.GONE);
        }
    }

    // Null or empty text keeps the link's current text.
    @Override
    public void setSkipLoginLinkText(final SpannableStringBuilder skipLoginText) {
        boolean isValidSkipText = skipLoginText != null;
        if (isValidSkipText && !skipLoginText.toString().isEmpty()) {
            skipText.setText(skipLoginText);
        }
    }

    // Cancels any pending access or auth call and leaves not-me mode. It then reports
    // USER_CLOSED_UI to the emitter and, for activity-result launches, to the result. The result
    // is set before super finishes the activity, so it reaches the caller.
    @Override
    public void onBackPressed() {
        RasAgentImpl.getInstance().cancelPendingAccessAuthCall();
        if (RunTimeVariables.getInstance().isNotMeUser()) {
            RunTimeVariables.getInstance().setNotMeUser(false);
        }
        Exception e = new CustomException.RequestCanceledException(ExceptionCode.USER_CLOSED_UI.getErrorCode(), ExceptionCode.USER_CLOSED_UI.getErrorDescription());
        if (responseEmitter != null && !responseEmitter.isDisposed()) {
            userCloseAction("close_ui");
            responseEmitter.onError(e);
        }
        if (intentRequestCode > 0) {
            userCloseAction("close_ui");
            sendExceptionToActivityContract((ASDKException) e);
        }
        super.onBackPressed();
    }

    // Records a close session action named after the trigger. The rem report failure reason is set
    // to "User terminated app" only when no reason is recorded yet, so an earlier failure reason
    // is kept.
    private void userCloseAction(String clickActivity) {
        String tokenType = isAuthCode ? "auth_code" : "access_token";
        SessionAction sessionAction = null;
        try {
            sessionAction = new SessionAction.Builder()
                    .addExtraAction(new Pair<>("actionName",clickActivity))
                    .addTimestamp("actionStartTime",
                            NetworkTime.getInstance().getSystemOrCachedTime())
                    .build();
        } catch (ASDKException e) {
            AsdkLog.e(e, "Could not share User close UI rem action");
        }
        GenerateRemReport.addSessionAction(context, sessionAction, tokenType);
        PrimaryAppParams primaryAppParams = GenerateRemReport.getPrimaryAppParams(tokenType);
        String failureReason = primaryAppParams.getFAILUREREASON();
        if (failureReason == null || failureReason.isEmpty())
            primaryAppParams.setFAILUREREASON("User terminated app");
    }

    // Both builders are empty. A not-me session or an empty name gets the default header and sub
    // header; a named user gets the hi-user header, with the name's first letter as the image.
    // Example: "Ana" shows "A" and the hi text with Ana.
    public void updateHeaders(String name) {

        SpannableStringBuilder returnLoginText = new SpannableStringBuilder("");
        SpannableStringBuilder headerText = new SpannableStringBuilder("");

        if (RunTimeVariables.getInstance().isNotMeUser() || name == null || name.isEmpty()) {
            setHeaderImage();
        } else {
            setDefaultReturnHeaderImage(name);
        }
        if (RunTimeVariables.getInstance().isNotMeUser() || name == null || name.isEmpty()) {
            setReturnHeaderText(headerText);
        } else {
            setDefaultReturnHeaderText(name, returnLoginText);
        }
    }

    // Persisted in RasPrefs under isFallbackLogin, so it lasts until onCreate resets it; write
    // failures are logged.
    private void setFallbackLogin(boolean status) {
        try {
            nalPref.writeBoolean("isFallbackLogin", status);
        } catch (Exception e) {
            AsdkLog.e(e);
        }

    }

    // A read failure counts as no fallback.
    private boolean getFallbackLoginStatus() {
        try {
            return nalPref.readBoolean("isFallbackLogin", false);
        } catch (Exception e) {
            AsdkLog.e(e);
        }
        return false;
    }

    // Records that the biometric registration prompt was accepted or cancelled, so later token
    // responses skip asking again unless the bio button was used. Unlike the fallback flag,
    // onCreate does not reset it.
    private void setBioTriggeredStatus(boolean status) {
        try {
            nalPref.writeBoolean("isBioAlreadyTriggered", status);
        } catch (Exception e) {
            AsdkLog.e(e);
        }

    }

    private boolean getBioTriggeredStatus() {
        try {
            return nalPref.readBoolean("isBioAlreadyTriggered", false);
        } catch (Exception e) {
            AsdkLog.e(e);
        }
        return false;
    }

    public void showBioPushStatus(String message) {
    }

    public void popAlertDialog(String title, String message) {

    }

    public void serverActionType(String title, String validation) {

    }

    // An access token goes to the view model, an auth code is posted to authCodeResponse, and
    // anything else is a failure. A failure clears loading and logs the outcome. It ends the
    // screen through loginException only when the message equals the USER_CLOSED_UI description,
    // when it is an SDKIOException, or when the web flow close icon was used. Other failures leave
    // the form open. The close-icon flag is reset, so it applies once.
    void onActionsResult(ActionsResult actionsResult) {
        if (actionsResult.getAccessTokenResponse() != null) {
            nalViewModel.onAccessTokenReceived(actionsResult.getAccessTokenResponse());
        } else if (actionsResult.getAuthCodeResponse() != null) {
            nalViewModel.authCodeResponse.postValue(actionsResult.getAuthCodeResponse());
        } else {
            Throwable exception = actionsResult.getException();
            nalViewModel.setLoading(false);
            TmoAnalytics.userLoginOutcome("Login", "Access Token", false, DateUtils.getDuration())
                    .setLoginFailReason(ExceptionHandler.getInstance().getErrorDetails(exception))
                    .build();
            if (exception.getMessage() != null && exception.getMessage().equalsIgnoreCase(ExceptionCode.USER_CLOSED_UI.getErrorDescription())
                    || exception instanceof SDKIOException
                    || RunTimeVariables.getInstance().isWebFlowToolbarCloseIconClicked()) {
                RunTimeVariables.getInstance().setWebFlowToolbarCloseIconClicked(false);
                nalViewModel.loginException.postValue(exception);
            }
        }

    }

    public void startServerAction(String valid, int authCode) {

    }


    @Override
    public void showUserid(boolean isShow) {
        phoneInput.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // Expects a JSON object with an "actions" array, and returns true if any element's action
    // equals "authenticate", ignoring case. Example:
    // {"actions":[{"action":"web"},{"action":"Authenticate"}]} gives true. Null, no array or
    // unparseable JSON gives false. An element that is not an object stops the scan with a
    // JSONException, which also gives false.
    private boolean hasAuthenticateAction(String actions) {
        if (actions == null) {
            return false;
        }

        try {
            final JSONObject serverActionDefinitionJson = new JSONObject(actions);
            if (serverActionDefinitionJson.has("actions")) {
                final JSONArray actionJsonArray = serverActionDefinitionJson.getJSONArray("actions");
                for (int index = 0; index < actionJsonArray.length(); index++) {
                    if (actionJsonArray.getJSONObject(index).optString("action").equalsIgnoreCase("authenticate")) {
                        return true;
                    }
                }
            }
        } catch (JSONException exception) {
            AsdkLog.e(exception, "unexpectedly unable to parse server action JSON");
        }
        return false;
    }

    public void enableOrDisableBioButton(boolean isBioEnrolled) {

        bioLogIn.setVisibility(isBioEnrolled ? View.VISIBLE : View.GONE);
    }

    // When the bio button was used, it marks the prompt handled and registers without asking.
    // Otherwise it asks only while the prompt has not been handled; when it has, nothing happens
    // here.
    public void showAlertBioRegister() {
        if (isBioIconClicked) {
            isBioIconClicked = false;
            setBioTriggeredStatus(true);
            nalViewModel.registerBio(userInfo, isAuthCode, oauthParams);
        } else if (!getBioTriggeredStatus()) {
            TmoAnalytics.alertView("Set up fingerprint login?")
                    .alertMessage(getString(R.string.ready_to_move_beyond_passwords))
                    .setPageId("NAL").build();
            Dialog dialog = new AlertDialog.Builder(NALActivity.this)
                    .setCancelable(false)
                    .setTitle(getString(BasUtils.getBiometricTypePreferred() == BasUtils.BiometryType.FingerPrint
                            ? R.string.set_up_bio_login : R.string.set_up_bio_face_login))
                    .setMessage(getString(R.string.ready_to_move_beyond_passwords))
                    .setPositiveButton(R.string.label_ok, (dialog1, which) -> {
                        // OK marks the prompt handled and registers after a 1000 ms delay, or
                        // first requests notification permission. The permission callback starts
                        // the same delayed registration, because isBioIconClicked was false when
                        // the dialog opened.
                        setBioTriggeredStatus(true);
                        TmoAnalytics.alertClickEvent(getString( BasUtils.getBiometricTypePreferred() == BasUtils.BiometryType.FingerPrint
                                ? R.string.set_up_bio_login : R.string.set_up_bio_face_login), "Ok", "page", "NAL").build();
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != 0) {
                            getPermission.launch(Manifest.permission.POST_NOTIFICATIONS);
                        } else
                            new Handler().postDelayed(() -> nalViewModel.registerBio(userInfo, isAuthCode, oauthParams), 1000);
                        dialog1.dismiss();
                        dialog1.cancel();
                    })
                    .setNegativeButton(R.string.label_cancel, (dialog12, which) -> {
                        // Cancel also marks the prompt handled and returns the held token of the
                        // current type; an exception while returning is shown as an alert.
                        TmoAnalytics.alertClickEvent(getString( BasUtils.getBiometricTypePreferred() == BasUtils.BiometryType.FingerPrint
                                ? R.string.set_up_bio_login : R.string.set_up_bio_face_login), "Cancel", "page", "NAL").build();
                        try {
                            setBioTriggeredStatus(true);
                            dialog12.dismiss();
                            dialog12.cancel();
                            if (isAuthCode) returnAuthCode();
                            else returnAccessToken();
                        } catch (Exception e) {
                            showAlertDialog(e.getMessage());
                        }
                    })
                    .create();
            // Every key is consumed, so the dialog stays until a button is chosen. Back on
            // key-down returns the token like Cancel but does not mark the prompt handled, so the
            // prompt is offered again next time.
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                } else {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        try {
                            if (isAuthCode) returnAuthCode();
                            else returnAccessToken();
                        } catch (Exception e) {
                            showAlertDialog(e.getMessage());
                        }
                    }
                    return true;
                }
            });
            dialog.show();
        }
    }

    // Registered primary users on an enrolled device get biometric authentication. Everyone else
    // falls back to a password login with the current fields. Because isBioIconClicked stays true,
    // a token response that meets the registration conditions then registers directly through
    // showAlertBioRegister.
    private void bioLogin() {
        if (BasUtils.isBioEnrolled()
                && userInfo.isBioRegistered()
                && userInfo.isPrimaryUser()) {
            AsdkLog.d(BIO_REG_HINT);
            nalViewModel.authenticateBio(isAuthCode, oauthParams);
            TmoAnalytics.buttonClickEvent("Fingerprint Id", "page", "NAL")
                    .pageDestination("Bio Auth")
                    .componentId(this.getClass().getName())
                    .build();
        } else {
            AsdkLog.d("Nal: Bio Not Capable or Enroll or Register: returning RAS code from NAL");
            nalViewModel.login(phoneInput.getText().toString().trim(), passwordInput.getText().toString().trim(),
                    isAuthCode, oauthParams);
            TmoAnalytics.buttonClickEvent("Fingerprint Id", "page", "NAL")
                    .pageDestination("Bio Reg")
                    .componentId(this.getClass().getName())
                    .build();
        }
    }

    // Removes a stale biometric template first, then lets the view model fill the screen from
    // nalView or a default one. For activity-result launches with a stored user id, the id is
    // filled in and locked, sign-up is hidden and not-me is offered. Without a stored id, not-me
    // is hidden. A failure reading the id counts as no id.
    private void updateNalActivity(NalView nalView, UserInfo userInfo) throws ASDKException {
        checkBioRegistered(userInfo);

        if (nalView == null) nalView = new NalView();

        nalViewModel.updateNalView(nalView, userInfo);
        if (intentRequestCode > 0) {
            String loginId;
            try {
                loginId = RasPrefs.getInstance().readString("com.valsaro.userId", null);
            } catch (Exception e) {
                AsdkLog.e(e);
                loginId = "";
            }
            if ((loginId != null) && !loginId.isEmpty()) {
                phoneInput.setText(loginId);
                phoneInput.setEnabled(false);
                signUpText.setVisibility(View.GONE);
                notMeText.setVisibility(View.VISIBLE);
            } else notMeText.setVisibility(View.GONE);
        }

    }

    // Picks the typed id, else the not-me id in not-me mode, else the stored id, which may be
    // null.
    private String getValidUserId(String loginHintId) {
        if (loginHintId != null && !loginHintId.isEmpty()) return loginHintId;
        else if (RunTimeVariables.getInstance().isNotMeUser()) {
            return RunTimeVariables.getInstance().getNotMeUserId();
        }
        return RasPrefs.getInstance().readString("com.valsaro.userId", null);
    }

    // A template still registered on a device with no enrolled biometric is de-registered.
    private void checkBioRegistered(UserInfo userInfo) {
        if (!BasUtils.isBioEnrolled() && userInfo.isBioRegistered()) {
            AsdkLog.d("user not BIO ENROLLED but is BIO REGISTERED: de-registering ...");
            nalViewModel.deRegisterBio(userInfo, TemplateId.getBioTemplateDelete(), oauthParams);
        }
    }

    // Maps the request code to a silent login: 2345 requests an auth code, 3456 and 4567 an access
    // token, and any other code does nothing.
    private void silentLoginCaller(Map<String, String> oauthParams) {

        switch (intentRequestCode) {
            case AUTH_CODE_REQUEST_VALUE:
                nalViewModel.silentAuthCodeLogin(context, oauthParams);
                break;
            case ACCESS_TOKEN_REQUEST_VALUE:
            case ACCESS_TOKEN_2FA_REQUEST_VALUE:
                nalViewModel.silentAccessTokenLogin(context, oauthParams);
                break;
            default:
                AsdkLog.d("switch default case");
                break;

        }

    }


}
