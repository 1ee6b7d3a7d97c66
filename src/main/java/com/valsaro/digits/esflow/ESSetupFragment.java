/*
 * Drives the ES setup screens from one fragment: a presenter set through setPresenter calls the
 * view methods to switch between progress, number entry, code entry, line selection and failure
 * layouts, and the fragment calls back into it for verification, activation, registration and
 * sign-out. One navigate button serves many steps, and its NAVIGATE_TAG tag, set by whichever
 * screen was shown last, decides what a tap does. mCurrentScreen lets setCurrentScreen rebuild the
 * screen when the view is recreated, and mSelectedLines carries line ids from selection into
 * activation and the retry list. A receiver registered in onCreate turns activation and error
 * broadcasts into dialogs, toasts or the login-failed screen.
 */
package com.valsaro.digits.esflow;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.domain.interactor.dmssdk.impl.DMSSDKInteractorImpl;
import com.valsaro.digits.domain.interactor.login.impl.EUISDKLoginImpl;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.gcm.PushEventMessage;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.presenter.call.DialerFunction;
import com.valsaro.digits.settings.ui.activity.NineOneOneWebViewActivity;
import com.valsaro.digits.system.BadgeCountManager;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.activity.LoginActivity;
import com.valsaro.digits.ui.customviews.HorizontalProgressBar;
import com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.fragments.LineErrorFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment hosting the setup related UI components which are used in the ES flow.
 */
public class ESSetupFragment extends Fragment implements ESSetupView, DialerFunction.TypeListener, PermissionsStateListener {
    private static final String TAG = "ESSetupFragment";
    /**
     * The twelve keypad views below are handed to DialerFunction in onViewCreated, which handles
     * digit entry from then on; ButterKnife.bind in onCreateView must have run first or they are
     * still null.
     */
    @BindView(R.id.button0)
    View button0;
    @BindView(R.id.button1)
    View button1;
    @BindView(R.id.button2)
    View button2;
    @BindView(R.id.button3)
    View button3;
    @BindView(R.id.button4)
    View button4;
    @BindView(R.id.button5)
    View button5;
    @BindView(R.id.button6)
    View button6;
    @BindView(R.id.button7)
    View button7;
    @BindView(R.id.button8)
    View button8;
    @BindView(R.id.button9)
    View button9;
    @BindView(R.id.buttonHash)
    View buttonHash;
    @BindView(R.id.buttonStar)
    View buttonStar;
    @BindView(R.id.ibDelete)
    ImageButton ibDelete;
    /**
     * The field DialerFunction writes into; its text is read back through dialerFunction.getNumber
     * when OK is tapped.
     */
    @BindView(R.id.etInput)
    KeypadlessKeypad etInput;
    @BindView(R.id.tv_activate_lines)
    TextView mActivateLinesTextView;
    /**
     * A single button for many steps: its onClick reads the NAVIGATE_TAG in its tag, so any code
     * that changes its text must set the matching tag.
     */
    @BindView(R.id.navigate_button)
    Button mNavigateButton;

    /**
     * Shows either the selection list (ESLineAdapter from initLinesList) or the failed-lines list
     * (the ArrayAdapter in showRetryOrRegisterUI); each of those calls replaces the adapter.
     */
    @BindView(R.id.lines_listview)
    ListView mListView;
    /**
     * Shared spinner: started and stopped through its own animation methods, faded with view
     * animations, and hidden at once by cancelProgress or after the fade-out ends.
     */
    @BindView(R.id.progress_wheel)
    HorizontalProgressBar mProgressWheel;
    @BindView(R.id.status_lines_view)
    TextView mStatusLinesTextView;
    @BindView(R.id.status_lines_update)
    TextView mStatusLinesUpdate;
    /**
     * Visible only on the line selection layout; hidden again when activation starts.
     */
    @BindView(R.id.actionbar_dummy_view)
    LinearLayout mActionBarView;
    @BindView(R.id.status_view)
    TextView mStatusTextView;
    @BindView(R.id.sign_out_button)
    Button mSignOutButton;
    /**
     * Main status line reused by almost every screen; its size switches between 16, 20, 22 and 28
     * sp depending on the screen.
     */
    @BindView(R.id.status_update)
    TextView mStatusText;
    @BindView(R.id.root_view)
    ConstraintLayout constraintLayout;
    @BindView(R.id.verified_imageview)
    ImageView mVerifiedImageView;
    /**
     * Failure panel, shown with mFailedLineStatusText when lines failed or the navigate tag is a
     * retry tag.
     */
    @BindView(R.id.ll_status_failed_view)
    LinearLayout ll_status_view;
    /**
     * Holds the no-lines message, which initLinesList shows only in the empty-lines case.
     */
    @BindView(R.id.status_scroll)
    ScrollView statusScrollView;
    @BindView(R.id.ok_button)
    Button mOkButton;
    @BindView(R.id.number_of_activated_lines_view)
    TextView mLinesTextView;
    @BindView(R.id.logo)
    ImageView mLogo;
    /**
     * Shown only by showNumberIdentificationFailedScreen and hidden again by its own click.
     */
    @BindView(R.id.retry)
    Button retry;
    /**
     * Keypad container, visible only on the enter-number and enter-code screens.
     */
    @BindView(R.id.viewDialPad)
    View viewDialPad;

    @BindView(R.id.failed_status_view)
    TextView mFailedLineStatusText;
    /**
     * The click handlers for this button and the text view below pick their action by comparing
     * the displayed text with string resources, so the text set elsewhere decides what a tap does.
     */
    @BindView(R.id.add_request_line_button)
    Button mAddOrRequestLineButton;
    @BindView(R.id.add_request_tv)
    TextView mAddOrRequestTextView;

    /**
     * Created in onViewCreated; the enter-number and enter-code screens and the OK button use it
     * directly.
     */
    DialerFunction dialerFunction;
    /**
     * Last value read from the dialer on an OK tap, after removeAllConfusingCharactersFromNumber.
     */
    private String number = null;

    /**
     * Set through setPresenter; click handlers and failure screens call it without a null check,
     * so it must be set before the screen becomes interactive.
     */
    ESSetupPresenter mPresenter;
    /**
     * Decides how an OK tap is sent, which length rule onType applies, and which screen
     * setCurrentScreen rebuilds.
     */
    CURRENT_SCREEN mCurrentScreen;

    /**
     * Line id to error text, filled from logout-error broadcasts and read when a failed-lines row
     * is tapped.
     */
    private Map<String, String> errorMap = new HashMap<>();

    /**
     * Put on the sign-out button as its tag; the click handler only checks that the tag is
     * non-null, and the boxed Integer 0 is.
     */
    private int dmMode = 0;
    /**
     * Line ids to activate: filled from the adapter on NEXT or from registerable or failed lines,
     * sent by activateLines, and counted by showLineActivationText.
     */
    private ArrayList<String> mSelectedLines = new ArrayList<>();

    /**
     * The number from the last OK tap on the enter-number screen, resent by the retry button; both
     * number screens reset it to "".
     */
    private String mobileNumber = "";
    /**
     * Created by initLinesList; the NEXT case and onDataChanged read it, so it stays null until
     * that method has run.
     */
    private ESLineAdapter mAdapter;

    public static ESSetupFragment newInstance() {
        return new ESSetupFragment();
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        requestPermissions(permission, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + permission);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + permission);
    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onCreateView, whose setCurrentScreen switches on it; switching on a
        // null enum throws NullPointerException.
        mCurrentScreen = CURRENT_SCREEN.DETECTING_NUMBER;
        Activity activity = getActivity();
        if (activity != null) {
            // Phones are locked to portrait, while tablets follow the user's rotation setting.
            if(!Utils.isTablet(activity))
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);

            // All five actions are handled in activationIndicationReciever. RECEIVER_NOT_EXPORTED
            // keeps broadcasts from other apps out. The receiver is registered on the host
            // activity, and onDestroy unregisters it from the same one.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("ACTION_ACTIVATE_LINE_IND");
            intentFilter.addAction("ACTION_ES_ERROR_401_403");
            intentFilter.addAction("com.valsaro.digits.android.callbackChannelCreationFailureInd");
            intentFilter.addAction("com.valsaro.digits.android.ES_ERROR_ACTION_LOGOUT");
            intentFilter.addAction("com.valsaro.digits.android.Callbackwrgerror");
            ContextCompat.registerReceiver(getActivity(), activationIndicationReciever, intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        ButterKnife.bind(this, view);
        // Rebuilds the screen named by mCurrentScreen once the views are bound; on first creation
        // that is the detecting-number progress screen.
        setCurrentScreen();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FileLogUtils.d(TAG, "  onViewCreated() start");
        // Wires the bound keypad into DialerFunction; the fragment is its TypeListener, so every
        // keystroke reaches onType.
        dialerFunction = new DialerFunction(getActivity(), this);
        dialerFunction.setEditText(etInput);
        dialerFunction.setDeleteButton(ibDelete);
        dialerFunction.setNumberButtons(button0, button1, button2, button3, button4, button5, button6, button7, button8, button9);
        dialerFunction.setStarHash(buttonStar, buttonHash);

        // Initial loading state: spinner running, loading text, list and navigate button hidden
        // until initLinesRelatedViews shows them.
        mProgressWheel.setVisibility(View.VISIBLE);
        mProgressWheel.startProgressBarAnimation();
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(getString(R.string.es_loading_text));
        mListView.setVisibility(View.GONE);
        mNavigateButton.setVisibility(View.GONE);
        InstrumentationCallbacks.setOnClickListenerCalled(mNavigateButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag must be a NAVIGATE_TAG; a null tag would make the switch throw.
                NAVIGATE_TAG navigateTag = (NAVIGATE_TAG) v.getTag();
                switch (navigateTag) {
                    case NEXT:
                        // Copies the checked lines out of the adapter; with none checked a toast
                        // is shown and nothing else changes.
                        mSelectedLines.clear();
                        mSelectedLines.addAll(mAdapter.getSelectedLines());
                        FileLogUtils.i(TAG, "mNavigateButton mSelectedLines: "+ String.valueOf(mSelectedLines));
                        if (mSelectedLines.isEmpty()) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.pls_select_line), Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            // Switches from the selection layout to the centred progress layout
                            // before falling into the shared activation steps.
                            mActionBarView.setVisibility(View.GONE);
                            mStatusTextView.setVisibility(View.GONE);
                            mNavigateButton.setVisibility(View.GONE);
                            mActivateLinesTextView.setVisibility(View.INVISIBLE);
                            mAddOrRequestTextView.setVisibility(View.GONE);
                            mStatusText.setTextSize(28.0F);
                            mLogo.setVisibility(View.VISIBLE);
                        }
                        // selected lines are activated like a retry
                    case RETRY:
                    case RETRYACTIVATION:
                        mActionBarView.setVisibility(View.GONE);
                        mNavigateButton.setVisibility(View.GONE);
                        ll_status_view.setVisibility(View.GONE);
                        mFailedLineStatusText.setVisibility(View.GONE);
                        mStatusTextView.setVisibility(View.GONE);
                        mAddOrRequestTextView.setVisibility(View.GONE);
                        mAddOrRequestLineButton.setVisibility(View.GONE);
                        mStatusText.setTextSize(28.0F);
                        mLogo.setVisibility(View.VISIBLE);
                        // activateLines sends mSelectedLines to the presenter, then
                        // lineActivationProgressView hides the list and runs the spinner.
                        activateLines();
                        lineActivationProgressView();
                        break;
                    case DASHBOARD:
                        navigateToDashBoard(false);
                        break;
                    case RETRY_LOGIN:
                        // Set by both login-failed screens; returns to login as a logout.
                        showLoginAgain(true);
                        break;
                    case SKIP:
                        // SKIP retags the button as RETRY first, so showRetryOrRegisterUI, given
                        // an empty list, returns to line selection when no MSISDN is registerable.
                        mNavigateButton.setText(getString(R.string.retry_button_text));
                        mNavigateButton.setTag(NAVIGATE_TAG.RETRY);
                        showRetryOrRegisterUI(new ArrayList<>());
                        break;
                    case CONTINUE:
                    case SKIPFORNOW:
                        // Leaves without activating anything: stores a false logout status and a
                        // true activation state, then opens the dashboard.
                        PersistenceManager.getInstance().storeUserLogoutStatus(false);
                        PersistenceManager.getInstance().storeLinesActivationState(true);
                        navigateToDashBoard(false);
                        break;
                }
            }
        });
        mSignOutButton.setVisibility(View.GONE);
        InstrumentationCallbacks.setOnClickListenerCalled(mSignOutButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the EUI SDK listener and service the same way signOutOnError does, before
                // the presenter call.
                EUISDKLoginImpl.getInstance().setCallbackListener(null);
                EUISDKLoginImpl.getInstance().getEUISDKAgentService(getContext(), LoginUtils.getInstance().getClientId());
                // A null tag is the plain sign-out state; showEnterNumberScreen and
                // showEnterCodeScreen tag the button with dmMode and relabel it, so a tap then
                // starts data-mode authentication instead.
                if (v.getTag() == null) {
                    mPresenter.signOutReq(true);
                } else {
                    mPresenter.startDataModeAuthentication("");
                }
            }
        });
        InstrumentationCallbacks.setOnClickListenerCalled(mOkButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only asks the presenter to show its error; otherwise the dialer is
                // cleared and the number is passed through removeAllConfusingCharactersFromNumber
                // before it is sent.
                number = dialerFunction.getNumber();
                if (TextUtils.isEmpty(number)) {
                    mPresenter.displayEnterNumberError();
                } else {
                    dialerFunction.clear();
                    number = Utils.removeAllConfusingCharactersFromNumber(number);
                    // ENTER_NUMBER sends the text as a phone number and keeps it in mobileNumber
                    // for the retry button; the OK button is visible only on the number and code
                    // screens, so the other branch sends a verification code.
                    if (mCurrentScreen == CURRENT_SCREEN.ENTER_NUMBER) {
                        mPresenter.displayVerifyingNumberScreen(number);
                        mobileNumber = number;
                    } else {
                        mPresenter.displayVerifyingCodeScreen(number);
                    }
                }
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends the number kept from the last OK tap and sets ENTER_NUMBER again, so a
                // later OK tap is treated as a number.
                dialerFunction.clearVerifyFormatter();
                retry.setVisibility(View.GONE);
                mPresenter.displayVerifyingNumberScreen(mobileNumber);
                mCurrentScreen = CURRENT_SCREEN.ENTER_NUMBER;
                showProgressScreen(getString(R.string.retaining_data));
                setProgressWheelAnimation();
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(mAddOrRequestTextView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toString drops the RelativeSizeSpan set in initLinesRelatedViews, so the styled
                // text still equals the plain resource string.
                if(TextUtils.equals(mAddOrRequestTextView.getText().toString(), v.getContext().getString(R.string.add_line_text))) {
                    // do add line action
                    DMSSDKInteractorImpl.getInstance().requestToAddDigitsLine((Activity) v.getContext());
                } else if(TextUtils.equals(mAddOrRequestTextView.getText().toString(), v.getContext().getString(R.string.request_line_text))) {
                    // requesting a line has no action here
                }
            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(mAddOrRequestLineButton, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same text-based choice as the text view; showRetryOrRegisterUI replaces this
                // listener with a skip handler when it relabels the button.
                if(TextUtils.equals(mAddOrRequestLineButton.getText().toString(), v.getContext().getString(R.string.add_line_btn_text))) {
                    // do add line action
                    DMSSDKInteractorImpl.getInstance().requestToAddDigitsLine((Activity) v.getContext());
                } else if(TextUtils.equals(mAddOrRequestLineButton.getText().toString(), v.getContext().getString(R.string.request_line_btn_text))) {
                    // requesting a line has no action here
                }
            }
        });
        FileLogUtils.d(TAG, "  onViewCreated() end");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 34 is the request code used when a failed line's row opens the E911 address web view;
        // the result carries that line's id back in e911_line_id.
        if (requestCode == 34) {
            if (resultCode == Activity.RESULT_OK) {
                if(data != null) {
                    String lineId = data.getStringExtra("e911_line_id");
                    if(!TextUtils.isEmpty(lineId)) {
                        List<Line> listSelectedLines = Lines.getInstance(getActivity()).getLines();
                        if(listSelectedLines != null && listSelectedLines.size() > 0) {
                            for(Line line: listSelectedLines) {
                                // The matching line gets an empty status and locationStatus true
                                // and is written back. The failed-lines list is then rebuilt from
                                // a copy of mSelectedLines, because showRetryOrRegisterUI clears
                                // the list it is given. Only the first match is handled.
                                if(line.lineId.equals(lineId)) {
                                    line.lineStatus = "";
                                    line.locationStatus = true;
                                    Lines.getInstance(UCCMainApp.getInstance()).updateLine(line);

                                    Utils.showE911AddressUpdatedDialog(getActivity());

                                    showRetryOrRegisterUI(new ArrayList<>(mSelectedLines));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Broadcast receiver for line activation indications and ES errors.
     */
    private BroadcastReceiver activationIndicationReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "Received action" + intent.getAction());
            // A callback channel failure goes straight to the login-failed screen, which also
            // unbinds the presenter.
            if (intent.getAction().equals("com.valsaro.digits.android.callbackChannelCreationFailureInd")) {
                showLoginFailedScreen();
            } else if (intent.getAction().equals("ACTION_ACTIVATE_LINE_IND")) {
                // Missing extras default to 0 and are passed on unchanged to LineErrorFragment.
                int errorCode = intent.getIntExtra("EXTRA_ERROR_CODE", 0);
                int requestID = intent.getIntExtra("EXTRA_REQUEST_ID", 0);
                String lineID = intent.getStringExtra("EXTRA_MSISDN");

                LineErrorFragment.createAndShow(getActivity().getSupportFragmentManager(), errorCode, requestID, lineID);
            } else if (intent.getAction().equals("ACTION_ES_ERROR_401_403")) {
                int errorCode = intent.getIntExtra("EXTRA_ERROR_CODE", 0);
                int requestID = intent.getIntExtra("EXTRA_REQUEST_ID", 0);
                String requestCode = intent.getStringExtra("EXTRA_REQUEST_CODE");

                // Only codes 401 and 403 open the error fragment, with an empty line id plus the
                // request code; any other code is just logged.
                if (errorCode == 401 || errorCode == 403) {
                    LineErrorFragment.createAndShow(getActivity().getSupportFragmentManager(), errorCode, requestID, "", requestCode);
                } else {
                    FileLogUtils.e(TAG, " Response is not 401 or 403. Ignore");
                }
            } else if (TextUtils.equals(intent.getAction(), "com.valsaro.digits.android.ES_ERROR_ACTION_LOGOUT")) {
                boolean isLogout = intent.getBooleanExtra("extra_is_log_out", false);
                String errorCode;
                // The logout flag picks which configured error text Utils.errorDialogText uses,
                // together with the share data.
                if (!isLogout) {
                    errorCode = "CDACT05";
                } else {
                    errorCode = "CDACT06";
                }
                DeviceConfigMessagesModel deviceConfigMessagesModel = Utils.errorDialogText(errorCode, intent.getStringExtra("extra_share_data"), getActivity());
                String lineId = intent.getStringExtra("extra_line_id");
                String message = intent.getStringExtra("extra_share_data");
                // Keeps the message per line so tapping that line's failed-lines row can show it
                // again.
                if (!TextUtils.isEmpty(lineId)) {
                    errorMap.put(lineId, message);
                }
                // On logout the body text and the WRG_SESSION_FAILURE event code are stored before
                // the dialog appears; the dialog's positive button clears both and signs out.
                if (isLogout) {
                    PersistenceManager.getInstance().setAppLogoutError(deviceConfigMessagesModel.getBodytext());
                    PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.WRG_SESSION_FAILURE);
                }
                showESErrorDialog(deviceConfigMessagesModel, isLogout);
            } else if (TextUtils.equals(intent.getAction(), "com.valsaro.digits.android.Callbackwrgerror")) {
                String errorCode = intent.getStringExtra("extra_reg_error_code");
                boolean refresh = intent.getBooleanExtra("extra_refresh_lines_error", false);
                FileLogUtils.i(TAG, "UCC_RECEIVED_WRG_ERROR error :" + errorCode);

                // Without the refresh flag the broadcast is only logged; with it a toast shows the
                // configured CDACT04 text, or the local fallback string when that is empty.
                if (refresh) {
                    String message = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
                    if (TextUtils.isEmpty(message)) {
                        message = getResources().getString(R.string.error_line_not_registered);
                    }
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate on the host activity;
        // destroyDMSSDKInteractorImpl is called at the same point.
        if (activationIndicationReciever != null) {
            getActivity().unregisterReceiver(activationIndicationReciever);
            DMSSDKInteractorImpl.getInstance().destroyDMSSDKInteractorImpl();
        }
        super.onDestroy();
    }

    /**
     * Finishes the setup activity and, unless the flag is set, launches the dashboard activity.
     */
    @Override
    public void navigateToDashBoard(boolean hideBackArrow) {
        // A pending upgraded-from-PNS flag reinitialises the badge counts and is then cleared, so
        // a later navigation skips this step.
        if (PersistenceManager.getInstance().getUpgradedFromPNS()) {
            BadgeCountManager.getInstance().initBadgeCountVariables();
            PersistenceManager.getInstance().storeUpgradedFromPNS(false);
        }
        // The dashboard is started in a new task with CLEAR_TASK, so back cannot return to the
        // finished setup activity.
        if (getActivity() != null) {
            getActivity().finish();
        }

        if (!hideBackArrow) {
            // Login is marked as no longer required and the badge counts are initialised before
            // the launch.
            PersistenceManager.getInstance().setIsLoginRequired(false);
            BadgeCountManager.getInstance().initBadgeCountVariables();
            Intent dashBoardIntent = new Intent(getActivity(), DashBoardActivity.class);
            dashBoardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(dashBoardIntent);
        }
    }

    @Override
    public void showSetupError() {
    }

    @Override
    public void showSetupMessage(String message) {
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(message);
    }

    @Override
    public void showProgressScreen(String message) {
        // Common progress layout: hides the keypad and OK button and returns the sign-out button
        // to its untagged sign-out label, so a data-mode tag from the number screens does not
        // survive a progress step.
        viewDialPad.setVisibility(View.GONE);
        mOkButton.setVisibility(View.GONE);
        mSignOutButton.setTag(null);
        mSignOutButton.setText(getString(R.string.drawer_sign_out));
        mSignOutButton.setVisibility(View.GONE);
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setTextSize(28.0F);

        mProgressWheel.setVisibility(View.VISIBLE);

        mStatusText.setText(message);

        // The spinner is started only when isProgressBarAnimationRunning reports false, so
        // repeated calls leave a running animation alone.
        if (!mProgressWheel.isProgressBarAnimationRunning()) {
            mProgressWheel.startProgressBarAnimation();
        }
    }

    @Override
    public void showCenteredImageScreen(String text, int resourceID) {
        mStatusText.setVisibility(View.VISIBLE);

        // The cancel icon means no image: the view goes INVISIBLE, keeping its space, and
        // setVerifiedImageViewAnimation skips it. Any other resource is shown and faded in, and
        // the progress wheel fades out either way.
        if (resourceID == R.drawable.ic_cancel_wht_24dp) {
            mVerifiedImageView.setVisibility(View.INVISIBLE);
        } else {
            mVerifiedImageView.setVisibility(View.VISIBLE);
        }

        mStatusText.setText(text);

        setHideProgressWheelAnimation();
        setVerifiedImageViewAnimation(resourceID);
    }

    @Override
    public void increaseTitleTextViewWidth(int width) {
    }

    @Override
    public void resetTitleTextViewWidth() {
    }

    @Override
    public void cancelProgress() {
        // Hides the spinner at once, unlike setHideProgressWheelAnimation, which waits for the
        // fade to end.
        if (mProgressWheel != null) {
            mProgressWheel.stopProgressBarAnimation();
            mProgressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void setHideProgressWheelAnimation() {
        if (getActivity() != null) {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            // fillAfter keeps the faded state after the animation; the wheel is hidden and stopped
            // only in onAnimationEnd.
            fadeOutAnimation.setFillAfter(true);
            fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mProgressWheel != null) {
                        mProgressWheel.setVisibility(View.GONE);
                        mProgressWheel.stopProgressBarAnimation();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            if(mProgressWheel != null) {
                mProgressWheel.startAnimation(fadeOutAnimation);
            }
        }
    }

    @Override
    public void setVerifiedImageViewAnimation(int resourceID) {
        // Skips the cancel icon, so failure screens keep the image view empty.
        if (getActivity() != null && mVerifiedImageView != null
                && resourceID != R.drawable.ic_cancel_wht_24dp) {
            mVerifiedImageView.setImageResource(resourceID);
            Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fadeInAnimation.setFillAfter(true);
            mVerifiedImageView.startAnimation(fadeInAnimation);
        }
    }

    @Override
    public void setHideVerifiedImageViewAnimation() {
        if (getActivity() != null && mVerifiedImageView != null) {
            Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
            fadeOutAnimation.setFillAfter(true);
            mVerifiedImageView.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Fades the progress wheel in.
     */
    @Override
    public void setProgressWheelAnimation() {
        if (getActivity() != null && mVerifiedImageView != null) {
            Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fadeInAnimation.setFillAfter(true);
            mProgressWheel.startAnimation(fadeInAnimation);
        }
    }

    @Override
    public void showDetectingNumberProgressScreen() {
        // Marks the detecting state and hides the number and code inputs; the progress text needs
        // resources, so it is set only while the fragment is added.
        mCurrentScreen = CURRENT_SCREEN.DETECTING_NUMBER;
        hideEnterNumberOrCodeScreen();
        if (isAdded()) {
            showProgressScreen(getResources().getString(R.string.es_loading_text));
        }
        setProgressWheelAnimation();
    }

    @Override
    public void showAuthenticatingProgressScreen() {
        // Uses the DETECTING_NUMBER state as well, so a recreated view shows the detecting-number
        // screen with the loading text rather than the detect-phone-number text.
        mCurrentScreen = CURRENT_SCREEN.DETECTING_NUMBER;
        showProgressScreen(getResources().getString(R.string.detect_phone_number));
        setProgressWheelAnimation();
    }

    @Override
    public void showAuthenticatedYourPhoneScreen(boolean TmoCase) {
        // The flag only picks between two success texts; a recreated view rebuilds this screen
        // with the flag false.
        mCurrentScreen = CURRENT_SCREEN.IDENTIFIED_NUMBER;
        int resourceID = R.drawable.activation_success_graphic;

        String textResource;

        if (TmoCase) {
            textResource = getString(R.string.identified_tmobile_phone_number);
        } else {
            textResource = getString(R.string.activation_success_text);
        }

        setHideProgressWheelAnimation();
        increaseTitleTextViewWidth(254);
        showCenteredImageScreen(textResource, resourceID);
    }

    @Override
    public void showBootupFailedScreen() {
        // The failure screens share one pattern: stop the spinner at once, let the status text
        // wrap its content, and show the text with the cancel icon, which leaves the image hidden.
        mCurrentScreen = CURRENT_SCREEN.BOOTUP_FAILED;
        String textResource = getString(R.string.failed_to_bootup);
        int resourceID = R.drawable.ic_cancel_wht_24dp;

        // remove progress wheel and shows the image and the text.
        cancelProgress();
        // requestLayout is needed because changing a LayoutParams field in place does not by
        // itself trigger a new layout.
        mStatusText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mStatusText.requestLayout();
        showCenteredImageScreen(textResource, resourceID);
    }

    @Override
    public void showAuthenticatingPhoneScreen() {
        mCurrentScreen = CURRENT_SCREEN.AUTHENTICATING_PHONE;
        showProgressScreen(getResources().getString(R.string.prompt_authenticating_your_phone));
    }

    @Override
    public void showNumberIdentificationFailedScreen() {
        // Unlike the other failure screens, this one also lets the activity accept back presses
        // and shows the retry button. The host must be an ESSetupActivity or the cast throws.
        mCurrentScreen = CURRENT_SCREEN.IDENTIFYING_NUMBER_FAILED;
        String textResource = getResources().getString(R.string.failed_to_authenticate_your_phone);
        int resourceID = R.drawable.ic_cancel_wht_24dp;

        // remove progress wheel and shows the image and the text.
        cancelProgress();
        mStatusText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mStatusText.requestLayout();
        showCenteredImageScreen(textResource, resourceID);
        ((ESSetupActivity) getActivity()).setAllowBackPress(true);
        retry.setVisibility(View.VISIBLE);
    }

    @Override
    public void showConnectivityLostErrorScreen() {
        // The annotate icon keeps the image visible. CONNECTIVITY_LOST has no case in
        // setCurrentScreen, so a recreated view does not rebuild this screen.
        mCurrentScreen = CURRENT_SCREEN.CONNECTIVITY_LOST;
        String textResource = getString(R.string.error_during_signin_no_wifi);
        int resourceID = R.drawable.annotate_icon;

        // remove progress wheel and shows the image and the text.
        cancelProgress();
        mStatusText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mStatusText.requestLayout();
        showCenteredImageScreen(textResource, resourceID);
    }

    @Override
    public void showGettingLinesScreen() {
        // Ignored while detached or before onCreate has set mCurrentScreen; otherwise the success
        // image fades out and the progress layout returns with the getting-lines text.
        if (getActivity() != null && mCurrentScreen != null) {
            mCurrentScreen = CURRENT_SCREEN.GETTING_LINES;
            setHideVerifiedImageViewAnimation();
            setProgressWheelAnimation();
            showProgressScreen(getResources().getString(R.string.getting_lines));
        }
    }

    @Override
    public void setCurrentScreen() {
        // set relative screen
        switch (mCurrentScreen) {
            case DETECTING_NUMBER:
                showDetectingNumberProgressScreen();
                break;
            case IDENTIFIED_NUMBER:
                showAuthenticatedYourPhoneScreen(false);
                break;
            case AUTHENTICATING_PHONE:
                showAuthenticatingPhoneScreen();
                break;
            case IDENTIFYING_NUMBER_FAILED:
                showNumberIdentificationFailedScreen();
                break;
            case GETTING_LINES:
                showGettingLinesScreen();
                break;
            case BOOTUP_FAILED:
                showBootupFailedScreen();
                break;
        }
    }

    @Override
    public void setPresenter(ESSetupPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void handleUpgradeFromPNS() {
        mPresenter.handleUpgradeFromPNS();
    }

    private void lineActivationProgressView() {
        // Progress view for activation: the list is hidden, and the spinner is faded in and
        // started if it is not running.
        mListView.setVisibility(View.GONE);
        mProgressWheel.setVisibility(View.VISIBLE);

        setProgressWheelAnimation();

        if (!mProgressWheel.isProgressBarAnimationRunning()) {
            mProgressWheel.startProgressBarAnimation();
        }
    }
    @Override
    public void enableDashBoardButton() {
        // Restores a disabled, dimmed list: full opacity, with the list and the navigate button
        // enabled.
        mListView.setEnabled(true);
        mListView.setAlpha(1f);
        mNavigateButton.setEnabled(true);
    }

    @Override
    public void showSignOutView() {
        // Clears every lines-related view, keeps the logo, and shows the progress layout with the
        // signing-out text.
        mListView.setVisibility(View.GONE);
        mNavigateButton.setVisibility(View.GONE);
        mLinesTextView.setVisibility(View.GONE);
        mActionBarView.setVisibility(View.GONE);
        mSignOutButton.setVisibility(View.GONE);
        mStatusTextView.setVisibility(View.GONE);
        mLogo.setVisibility(View.VISIBLE);
        mAddOrRequestTextView.setVisibility(View.GONE);
        showProgressScreen(getString(R.string.sign_out_text));
    }

    @Override
    public void showLoginAgain(boolean isLogout) {
        // Saved data and stored lines are cleared before LoginActivity starts in a fresh task.
        // With isLogout the intent carries the logout action and an extra_retain_data equal to the
        // upgraded-from-PNS flag, so a stored true sends true. While detached, only
        // resetDataOnSignOut runs.
        Utils.resetDataOnSignOut();
        if (getActivity() != null) {
            Lines.getInstance(getActivity()).deleteLines();
            Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
            if (isLogout) {
                loginIntent.setAction("log_out_action");
                if (!PersistenceManager.getInstance().getUpgradedFromPNS()) {
                    loginIntent.putExtra("extra_retain_data", false);
                } else {
                    loginIntent.putExtra("extra_retain_data", true);
                }
            }
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            Utils.clearTaskOnSignOut(getActivity());
        }
    }

    /**
     * Builds the selection list from getLinesToBeActivated. The navigate button follows the
     * selection: at least one checked line gives Activate with NEXT, none gives Skip with
     * SKIPFORNOW.
     */
    private void initLinesList() {
        Lines lines = Lines.getInstance(getActivity());
        ESLineAdapter.OnDataChangeListener dataChangeListener = new ESLineAdapter.OnDataChangeListener() {
            @Override
            public void onDataChanged(int lineCount) {
                // Called by the adapter when the selection changes, using the same labelling as
                // the initial setup below so the button always matches the current selection.
                if (mAdapter.getSelectedLines().size() > 0) {
                    mNavigateButton.setText(getString(R.string.activate_button_text));
                    mNavigateButton.setTag(NAVIGATE_TAG.NEXT);
                } else {
                    mNavigateButton.setText(getString(R.string.skip_btn_text));
                    mNavigateButton.setTag(NAVIGATE_TAG.SKIPFORNOW);
                }
                mNavigateButton.setEnabled(true);
            }
        };
        List<Line> listLinesToBeActivated = lines.getLinesToBeActivated();
        mAdapter = new ESLineAdapter(getActivity(), R.layout.es_line_list_item, listLinesToBeActivated, dataChangeListener, null);
        mListView.setAdapter(mAdapter); // binding the list view with the list adapter
        mAdapter.notifyDataSetChanged();   // setting data set changed
        if (mAdapter.getSelectedLines().size() > 0) {
            mNavigateButton.setText(getString(R.string.activate_button_text));
            mNavigateButton.setTag(NAVIGATE_TAG.NEXT);
            mNavigateButton.setEnabled(mAdapter.getSelectedLines().size() > 0);
        } else {
            mNavigateButton.setText(getString(R.string.skip_btn_text));
            mNavigateButton.setTag(NAVIGATE_TAG.SKIPFORNOW);
            mNavigateButton.setEnabled(true);
        }
        // Empty-lines case: the adapter has no rows, or the only stored line is the device line
        // and nothing is waiting for activation. The list is replaced by a scrollable status
        // message, and the button becomes CONTINUE, which goes to the dashboard without
        // activating.
        if (mAdapter.getCount() == 0 || (lines.getLines().size() == 1
                && lines.containsDeviceLine() && listLinesToBeActivated.isEmpty())) {
            statusScrollView.setVisibility(View.VISIBLE);
            mStatusText.setVisibility(View.GONE);
            if(Utils.isTablet(getContext())) {
                mStatusLinesUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.no_lines_text_size_large));
            } else {
                mStatusLinesUpdate.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.no_lines_text_size));
            }
            mStatusLinesUpdate.requestLayout();

            String statusInfoTxt = String.format(getContext().getString(R.string.no_lines_status_text), PersistenceManager.getInstance().getUserProfile().mFirstName);

            // Roles are compared with UserType ordinals, so the order of the UserType constants
            // decides the mapping; reordering that enum changes who sees which text.
            int roleType = PersistenceManager.getInstance().getUserRoleType("");

            // These four roles get plain text; every other role gets the guest text with two
            // tappable ranges.
            if (roleType == Utils.UserType.ADMIN.ordinal() || roleType == Utils.UserType.GRANTED_ADMIN.ordinal() ||
                    roleType == Utils.UserType.BUSINESS_ADMIN.ordinal() || roleType == Utils.UserType.NON_ADMIN.ordinal()) {

                mStatusLinesUpdate.requestFocus();
                mStatusLinesTextView.setText(TextUtils.concat(statusInfoTxt,
                        " " + getString(R.string.no_lines_status_text_extension)));
            } else {
                statusInfoTxt = statusInfoTxt + " ";

                SpannableString ss = new SpannableString(getString(R.string.no_lines_status_text_guest_extension));
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.tm_magenta));
                // The offsets 47–63 and 118–137 are fixed character positions in the guest
                // extension string and must change with it; a string shorter than 137 characters
                // makes setSpan throw.
                ss.setSpan(foregroundColorSpan, 47, 63, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        showCustomerSupportDialog();
                    }
                };

                ss.setSpan(clickableSpan, 47, 63, 0);

                foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.tm_magenta));
                ss.setSpan(foregroundColorSpan, 118, 137, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The second range opens the configured link in whatever app handles
                        // ACTION_VIEW.
                        final Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(getString(R.string.t_mobile_web_link)));
                        startActivity(intent);
                    }
                };

                ss.setSpan(clickableSpan, 118, 137, 0);

                // LinkMovementMethod is what makes the ClickableSpans respond to taps.
                mStatusLinesTextView.setMovementMethod(LinkMovementMethod.getInstance());

                mStatusLinesTextView.setText(statusInfoTxt);
                mStatusLinesTextView.append(ss);
            }

            mStatusLinesTextView.requestLayout();

            mListView.setVisibility(View.GONE);
            mAddOrRequestTextView.setVisibility(View.GONE);
            mNavigateButton.setText(getString(R.string.dialog_continue));
            mNavigateButton.setTag(NAVIGATE_TAG.CONTINUE);

            // Only ADMIN and GRANTED_ADMIN get a visible add-line button; other roles get the
            // request text on a hidden button.
            if (roleType == Utils.UserType.ADMIN.ordinal() || roleType == Utils.UserType.GRANTED_ADMIN.ordinal()) {
                mAddOrRequestLineButton.setText(getString(R.string.add_line_btn_text));
                mAddOrRequestLineButton.setVisibility(View.VISIBLE);
            } else {
                mAddOrRequestLineButton.setText(getString(R.string.request_line_btn_text));
                mAddOrRequestLineButton.setVisibility(View.GONE);
            }
        }
        // With more than four rows the scrollbar stays visible instead of fading.
        if (mAdapter.getCount() > 4) {
            mListView.setScrollbarFadingEnabled(false);
        }
    }
    /**
     * Disables the navigate button while activation runs, shows the loading text and hands
     * mSelectedLines to the presenter; the size of that list is the total later shown by
     * showLineActivationText.
     */
    private void activateLines() {
        mNavigateButton.setEnabled(false);
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(getResources().getString(R.string.es_loading_text));
        mPresenter.activateLines(mSelectedLines);
    }

    /**
     * Resets the enter-number state without showing it: keypad, OK and sign-out hidden, sign-out
     * untagged, OK re-enabled, and the status text hidden but preloaded with the enter-number
     * prompt.
     */
    public void hideEnterNumberOrCodeScreen() {
        viewDialPad.setVisibility(View.GONE);
        mOkButton.setVisibility(View.GONE);
        mSignOutButton.setTag(null);
        mSignOutButton.setText(getString(R.string.drawer_sign_out));
        mSignOutButton.setVisibility(View.GONE);
        mOkButton.setEnabled(true);

        mStatusText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mStatusText.requestLayout();
        mStatusText.setVisibility(View.GONE);
        mStatusText.setText(R.string.es_enter_number);
    }

    @Override
    public void initLinesRelatedViews() {
        // Does nothing but log unless the fragment is attached and added.
        if (getActivity() != null && isAdded()) {
            Utils.setDeviceStatusBarColor(getActivity());
            // stop showing progress bar and hide it.
            cancelProgress();

            // shows the necessary views for lines to get activated.
            setHideProgressWheelAnimation();
            mActionBarView.setVisibility(View.VISIBLE);
            mSignOutButton.setVisibility(View.VISIBLE);
            mNavigateButton.setVisibility(View.VISIBLE);
            mLogo.setVisibility(View.GONE);
            mStatusText.setTextSize(16.0F);
            // The previous tag is read here, before it is reset to SKIPFORNOW below: a retry tag
            // keeps the failure panel and logo, and anything else shows the choose-lines prompt.
            if (mNavigateButton.getTag() == NAVIGATE_TAG.RETRY || mNavigateButton.getTag() == NAVIGATE_TAG.RETRYACTIVATION) {
                mLogo.setVisibility(View.VISIBLE);
                ll_status_view.setVisibility(View.VISIBLE);
                mFailedLineStatusText.setVisibility(View.VISIBLE);
                mStatusText.setVisibility(View.GONE);
                mStatusTextView.setVisibility(View.INVISIBLE);
            } else {
                ll_status_view.setVisibility(View.GONE);
                mFailedLineStatusText.setVisibility(View.GONE);
                mStatusText.setVisibility(View.VISIBLE);
                mAddOrRequestLineButton.setVisibility(View.GONE);
                mAddOrRequestTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.tm_magenta));
                mStatusText.setText(getString(R.string.choose_lines_text));
                mActivateLinesTextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
            mNavigateButton.setText(getString(R.string.skip_btn_text));
            mNavigateButton.setTag(NAVIGATE_TAG.SKIPFORNOW);
            // Disabled here, but initLinesList, called at the end, enables it again in both of its
            // branches.
            mNavigateButton.setEnabled(false);
            mListView.setVisibility(View.VISIBLE);
            mVerifiedImageView.setVisibility(View.GONE);

            int roleType = PersistenceManager.getInstance().getUserRoleType("");

            // Admins get the visible Add text; NON_ADMIN and BUSINESS_ADMIN get the Request text
            // but hidden; other roles get nothing. The RelativeSizeSpan enlarges only the first
            // character, by 1.3 times.
            if (roleType == Utils.UserType.ADMIN.ordinal() ||
                    roleType == Utils.UserType.GRANTED_ADMIN.ordinal()) {
                SpannableString spannableString = new SpannableString(getString(R.string.add_line_text));
                spannableString.setSpan(new RelativeSizeSpan(1.3f), 0, 1, 0);

                mAddOrRequestTextView.setVisibility(View.VISIBLE);
                mAddOrRequestTextView.setText(spannableString);
            } else if (roleType == Utils.UserType.NON_ADMIN.ordinal() || roleType == Utils.UserType.BUSINESS_ADMIN.ordinal()) {
                SpannableString spannableString = new SpannableString(getString(R.string.request_line_text));
                spannableString.setSpan(new RelativeSizeSpan(1.3f), 0, 1, 0);

                mAddOrRequestTextView.setVisibility(View.GONE);
                mAddOrRequestTextView.setText(spannableString);
            } else {
                // all other roles, just hide the add/request option
                mAddOrRequestTextView.setVisibility(View.GONE);
            }
            initLinesList();

        } else {
            FileLogUtils.d(TAG, "initLinesRelatedViews: activity is null or fragment not added to activity");
        }
    }

    public void onLineEnabled() {
        // The NEXT case reads mAdapter, so this relies on initLinesList having run.
        mNavigateButton.setText(getString(R.string.activate_button_text));
        mNavigateButton.setTag(NAVIGATE_TAG.NEXT);
    }

    /**
     * Displays the login failed screen to show the errors to the user and enabling a retry button
     */
    @Override
    public void showLoginFailedScreen() {
        // The presenter is unbound at the end; RETRY_LOGIN then leads to showLoginAgain rather
        // than back through the presenter.
        setHideProgressWheelAnimation();
        setHideVerifiedImageViewAnimation();
        mOkButton.setVisibility(View.GONE);
        mSignOutButton.setVisibility(View.GONE);
        mNavigateButton.setVisibility(View.VISIBLE);
        mNavigateButton.setText(R.string.retry);
        mNavigateButton.setTag(NAVIGATE_TAG.RETRY_LOGIN);
        ll_status_view.setVisibility(View.VISIBLE);
        mStatusText.setText(R.string.activation_failed_text);
        mPresenter.unbind();
    }

    @Override
    public void showLoginFailedEmptyLineListScreen() {
        setHideProgressWheelAnimation();
        setHideVerifiedImageViewAnimation();
        mOkButton.setVisibility(View.GONE);
        mSignOutButton.setVisibility(View.GONE);
        mNavigateButton.setVisibility(View.VISIBLE);
        mNavigateButton.setText(R.string.retry);
        mNavigateButton.setTag(NAVIGATE_TAG.RETRY_LOGIN);

        // A stored ES request error code chooses the configured message text; otherwise the
        // failure panel is shown. The stored code is cleared either way, so a repeat call with no
        // new code shows the panel.
        boolean hasCDACT05Error = !TextUtils.isEmpty(PersistenceManager.getInstance().getESReqErrorCode());

        if (hasCDACT05Error) {
            ll_status_view.setVisibility(View.GONE);
            mFailedLineStatusText.setVisibility(View.GONE);
            DeviceConfigMessagesModel model = Utils.errorDialogText("CDACT05", PersistenceManager.getInstance().getESReqErrorCode(), getContext());
            mStatusText.setText(model.getBodytext());
        } else {
            ll_status_view.setVisibility(View.VISIBLE);
            mFailedLineStatusText.setVisibility(View.VISIBLE);
            mStatusText.setVisibility(View.GONE);
            mStatusTextView.setVisibility(View.INVISIBLE);
        }
        PersistenceManager.getInstance().setESReqErrorCode("");

        mPresenter.unbind();
    }

    @Override
    public void showEnterNumberScreen() {
        // Resets the dialer and mobileNumber and enters ENTER_NUMBER, so onType enables OK only
        // from 10 characters; tagging the sign-out button with dmMode turns it into the data-mode
        // button.
        setHideProgressWheelAnimation();
        setHideVerifiedImageViewAnimation();
        dialerFunction.clear();
        dialerFunction.isVerificationEnabled(false);
        mobileNumber = "";
        mCurrentScreen = CURRENT_SCREEN.ENTER_NUMBER;
        mNavigateButton.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        viewDialPad.setVisibility(View.VISIBLE);
        mOkButton.setVisibility(View.VISIBLE);
        mSignOutButton.setTag(dmMode);
        mSignOutButton.setText(getString(R.string.dm_mode));
        mSignOutButton.setVisibility(View.VISIBLE);
        mOkButton.setEnabled(false);
        mOkButton.setText(R.string.validate_button_text);

        mStatusText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mStatusText.requestLayout();
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(R.string.es_enter_number);

        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(10);
        mStatusText.setTextSize(20.0F);
        NotificationMngr.getInstance().readOutNotif(getResources().getString(R.string.es_enter_number));

    }

    @Override
    public void showEnterCodeScreen() {
        // Same keypad layout for the code: the data-mode button is tagged but stays hidden,
        // verification formatting is turned on, and ENTER_CODE lets onType enable OK from one
        // character.
        setHideProgressWheelAnimation();
        setHideVerifiedImageViewAnimation();
        mCurrentScreen = CURRENT_SCREEN.ENTER_CODE;
        dialerFunction.clear();
        dialerFunction.resetNumberInput();
        number = "";
        mobileNumber = "";
        dialerFunction.clearVerifyFormatter();
        viewDialPad.setVisibility(View.VISIBLE);
        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setText(R.string.es_setup_button_validate);
        mSignOutButton.setTag(dmMode);
        mSignOutButton.setText(getString(R.string.dm_mode));
        mSignOutButton.setVisibility(View.GONE);
        mOkButton.setEnabled(false);
        mStatusText.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mStatusText.requestLayout();
        mStatusText.setVisibility(View.VISIBLE);
        mStatusText.setText(R.string.enter_verfication_code);
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(6);
        dialerFunction.isVerificationEnabled(true);
        mStatusText.setTextSize(20.0F);
        NotificationMngr.getInstance().readOutNotif(getResources().getString(R.string.enter_auth_code));
    }

    @Override
    public void showLineActivationText(int activatedLines) {
        // Formats remaining and total: with 3 selected lines and activatedLines 1, the text gets 2
        // and 3.
        int totalLines = mSelectedLines.size();
        mStatusText.setTextSize(22.0F);
        mStatusText.setText(getString(R.string.activating_line_status_line_number_text, totalLines - activatedLines, totalLines));
    }

    /**
     * Stored as the navigate button's tag; the button's onClick switch maps each constant to an
     * action, with NEXT falling into the retry steps.
     */
    enum NAVIGATE_TAG {
        NEXT, RETRY, DASHBOARD, RETRY_LOGIN, SKIP, SKIPFORNOW, CONTINUE, RETRYACTIVATION
    }

    /**
     * Only six constants have a case in setCurrentScreen; ENTER_NUMBER and ENTER_CODE also steer
     * the OK button and onType.
     */
    private enum CURRENT_SCREEN {
        DETECTING_NUMBER,
        IDENTIFIED_NUMBER,
        AUTHENTICATING_PHONE,
        BOOTUP_FAILED,
        IDENTIFYING_NUMBER_FAILED,
        ENTER_NUMBER,
        ENTER_CODE,
        GETTING_LINES, CONNECTIVITY_LOST
    }

    @Override
    public void showRetryOrRegisterUI(List<String> failedLines) {
        // An empty list means nothing failed, while a non-empty list shows the failed lines for
        // another try.
        if (failedLines.isEmpty()) {
            List<String> registerableMsisdns = Lines.getInstance(getActivity()).getRegisterableMsisdns();
            // After a retry that leaves nothing to register, the user goes back to line selection
            // instead of leaving.
            if ((mNavigateButton.getTag() == NAVIGATE_TAG.RETRY || mNavigateButton.getTag() == NAVIGATE_TAG.RETRYACTIVATION) && registerableMsisdns.isEmpty()) {
                initLinesRelatedViews();
                return;
            }

            // With no stored lines at all, the empty-line-list failure screen is shown.
            if (Lines.getInstance(getActivity()).getLines().isEmpty()) {
                FileLogUtils.e(TAG, "showRetryOrRegisterUI Line list is empty");
                showLoginFailedEmptyLineListScreen();
                return;
            }

            // Otherwise every registerable MSISDN becomes the selection, registration is requested
            // if no lines were activated before, and the dashboard opens.
            mSelectedLines.clear();
            mSelectedLines.addAll(registerableMsisdns);
            FileLogUtils.i(TAG, "showRetryOrRegisterUI mSelectedLines: " + mSelectedLines);

            if (!PersistenceManager.getInstance().hasLinesActivated()) {
                mPresenter.digitsRegister("", "");
            }
            PersistenceManager.getInstance().storeLinesActivationState(true);
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            navigateToDashBoard(false);
        }
        else {
            // Shows the failure panel over the list, tags the button RETRYACTIVATION so a tap
            // activates mSelectedLines again, and turns the add-or-request button into Skip.
            cancelProgress();
            setHideProgressWheelAnimation();

            mNavigateButton.setVisibility(View.VISIBLE);
            mLinesTextView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mNavigateButton.setEnabled(true);
            mSignOutButton.setVisibility(View.GONE);
            ll_status_view.setVisibility(View.VISIBLE);
            mFailedLineStatusText.setVisibility(View.VISIBLE);
            mStatusText.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the status view's space in the layout.
            mStatusTextView.setVisibility(View.INVISIBLE);
            mNavigateButton.setText(getString(R.string.retry_activation_button_text));
            mNavigateButton.setTag(NAVIGATE_TAG.RETRYACTIVATION);
            mAddOrRequestLineButton.setVisibility(View.VISIBLE);
            mAddOrRequestLineButton.setText(R.string.skip_btn_text);
            // Replaces the add/request listener; Skip registers only when no lines were activated
            // yet and some phone line is registerable, then leaves for the dashboard.
            InstrumentationCallbacks.setOnClickListenerCalled(mAddOrRequestLineButton, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddOrRequestLineButton.setVisibility(View.GONE);
                    if (!PersistenceManager.getInstance().hasLinesActivated()) {
                        if (!Lines.getInstance(getContext()).getRegisterablePhoneLines().isEmpty()) {
                            mPresenter.digitsRegister("", "");
                        }
                    }
                    PersistenceManager.getInstance().storeUserLogoutStatus(false);
                    PersistenceManager.getInstance().storeLinesActivationState(true);
                    navigateToDashBoard(false);
                }
            });

            // The failed ids become the selection that RETRYACTIVATION activates again.
            mSelectedLines.clear();
            mSelectedLines.addAll(failedLines);
        }

        // get the Line object for each selected line id and display it in list view
        final List<Line> selectedLines = new ArrayList<>();
        for (String lineId : mSelectedLines) {
            selectedLines.add(Lines.getInstance(getActivity()).getLineByLineId(lineId));
        }

        // set the list view to work as the select line UI with adapter.
        ArrayAdapter<Line> lineArrayAdapter = new ArrayAdapter<Line>(getActivity(), R.layout.error_list_item, R.id.line_name_view, selectedLines) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // A new row comes from ArrayAdapter's own inflation, while a recycled row is
                // reused as is; getForView keeps the ViewHolder in the view's tag, so binding
                // happens once per row view.
                View view = convertView;
                if (view == null) {
                    // default layout(line name & phone number)
                    view = super.getView(position, view, parent);
                }

                // layout with error details
                ViewHolder holder = ViewHolder.getForView(view);
                final Line line = selectedLines.get(position);
                holder.text1.setText(line.name);
                if (line.phone != null) {
                    PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                    try {
                        // Numbers are parsed with region US and shown in national format; a
                        // NumberParseException goes to the catch, which shows the raw number,
                        // hides the E911 views and error marker, and removes the row click.
                        String temp = phoneNumberUtil.format(phoneNumberUtil.parse(line.phone, "US"),
                                PhoneNumberUtil.PhoneNumberFormat.NATIONAL);

                        // A row with status E911_ADDRESS_NOT_SET and no location shows the
                        // add-address link and also switches the screen-wide hint and the navigate
                        // button to the E911 message and RETRYACTIVATION; getView runs per row, so
                        // any such row does this.
                        if (line.lineStatus != null && line.lineStatus.equals(Line.E911_ADDRESS_NOT_SET) && !line.locationStatus) {
                            holder.text2.setText(temp);

                            // Set address error layout here
                            if (!line.locationStatus) {
                                holder.ll_add_e911_adr_view.setVisibility(View.VISIBLE);
                            } else {
                                holder.ll_add_e911_adr_view.setVisibility(View.GONE);
                            }

                            holder.text3.setVisibility(View.VISIBLE);
                            holder.text4.setVisibility(View.GONE);
                            mAddOrRequestTextView.setTextSize(16.0F);
                            mAddOrRequestTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
                            mAddOrRequestTextView.setText(getString(R.string.e911_location_missing_hint));
                            mAddOrRequestTextView.setVisibility(View.VISIBLE);
                            // Clearing the listener keeps the hint text from running the add-line
                            // action.
                            InstrumentationCallbacks.setOnClickListenerCalled(mAddOrRequestTextView, null);
                            mNavigateButton.setText(getString(R.string.retry_activation_button_text));
                            mNavigateButton.setTag(NAVIGATE_TAG.RETRYACTIVATION);

                            InstrumentationCallbacks.setOnClickListenerCalled(holder.text3, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The web view needs both the server URL and the server data;
                                    // it is started with request code 34, which onActivityResult
                                    // matches, and the line id comes back in the result. Without
                                    // them a toast is shown.
                                    if (!TextUtils.isEmpty(line.serverURL) && !TextUtils.isEmpty(line.serverData)) {
                                        if (failedLines != null && failedLines.size() > 0) {
                                            mSelectedLines.clear();
                                            mSelectedLines.addAll(failedLines);
                                        }
                                        Intent intent = new Intent(getContext().getApplicationContext(), NineOneOneWebViewActivity.class);
                                        intent.putExtra("com.norlerel.android.phone20.ui.activities.extra_server_data", line.serverData);
                                        intent.putExtra("e911_line_id", line.lineId);
                                        intent.putExtra("com.norlerel.android.phone20.ui.activities.extra_server_url", line.serverURL);
                                        intent.putExtra("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status", line.termsAndConditionsStatus);
                                        startActivityForResult(intent, 34);
                                    } else {
                                        Toast.makeText(getContext(), getResources().getString(R.string.e911_address_not_received), Toast.LENGTH_LONG).show();
                                    }
                                }
                            });
                        } else {
                            // Other rows show the error marker; tapping the row shows the error
                            // saved in errorMap for this line, if there is one, and the
                            // accessibility delegate labels that click for screen readers.
                            holder.text3.setVisibility(View.GONE);
                            holder.text4.setVisibility(View.VISIBLE);
                            holder.ll_add_e911_adr_view.setVisibility(View.VISIBLE);
                            holder.text2.setText(temp);
                            ViewCompat.setAccessibilityDelegate(holder.parent_layout,
                                    new AccessibilityDelegateCompat() {
                                        @Override
                                        public void onInitializeAccessibilityNodeInfo(View host,
                                                                                      AccessibilityNodeInfoCompat info) {
                                            super.onInitializeAccessibilityNodeInfo(host, info);
                                            String alertBtn = getResources().getString(R.string.error_info);
                                            AccessibilityNodeInfoCompat.AccessibilityActionCompat accessibilityActionClick =
                                                    new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                                            AccessibilityNodeInfoCompat.ACTION_CLICK, alertBtn);
                                            info.addAction(accessibilityActionClick);
                                        }
                                    });

                            InstrumentationCallbacks.setOnClickListenerCalled(holder.parent_layout, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(errorMap.size() > 0 && errorMap.get(line.lineId) != null) {
                                        showESErrorDialog(Utils.errorDialogText("CDACT05", errorMap.get(line.lineId), getActivity()), false);
                                    }
                                }
                            });
                        }
                    } catch (NumberParseException e) {
                        e.printStackTrace();
                        holder.text2.setText(line.phone);
                        holder.text3.setVisibility(View.GONE);
                        holder.text4.setVisibility(View.GONE);
                        holder.ll_add_e911_adr_view.setVisibility(View.GONE);
                        InstrumentationCallbacks.setOnClickListenerCalled(holder.parent_layout, null);
                    }
                }
                return view;
            }
        };
        mListView.setAdapter(lineArrayAdapter); // binding the list view with the list adapter

        // Empties the list passed in; callers in this file pass a fresh list, and mSelectedLines
        // already holds its own copy.
        failedLines.clear();
    }

    /**
     * Skipped while detached. The dialog cannot be cancelled, so the user must press a button, and
     * only the positive button with isLogout clears the stored logout error and signs out.
     */
    private void showESErrorDialog(DeviceConfigMessagesModel deviceConfigMessagesModel, boolean isLogout) {
        if (getContext() == null) {
            FileLogUtils.d(TAG, "showESErrorDialog cannot create dialog as context is null");
            return;
        }
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
        dialogFragment.setCancelable(false);
        // After the state is saved show() would throw; the dialog is then added allowing state
        // loss, and it appears when the screen starts again.
        if (getParentFragmentManager().isStateSaved()) {
            getParentFragmentManager().beginTransaction().add(dialogFragment, "dialog").commitAllowingStateLoss();
        } else {
            dialogFragment.show(getParentFragmentManager(), "dialog");
        }
        dialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                if (isLogout) {
                    PersistenceManager.getInstance().setAppLogoutError("");
                    // Clears the error the receiver stored before signing out.
                    PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.UNKNOWN);
                    signOutOnError();
                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    /**
     * With a SIM, the call starts at once if checkAndRequestCallPhonePermission returns true;
     * otherwise a granted request finishes in onRequestPermissionsResult. Without a SIM, the
     * support number is only shown in a dialog with OK. A non-empty configured number wins over
     * the local string.
     */
    private void showCustomerSupportDialog() {

        if (getContext() == null) {
            return;
        }

        boolean isSimCardAvailable = TelephonyUtils.isSimCardAvailable(getContext());

        if (isSimCardAvailable) {
            PermissionsUtil mPermissionUtil = PermissionsUtil.getInstance();
            if (mPermissionUtil.checkAndRequestCallPhonePermission((Activity) getContext(),
                    3018, this,
                    getChildFragmentManager())) {

                String customerCarePhoneNumber = DeviceConfigData.getInstance().getCustomerCarePhoneNumber();

                Intent intent = UCCServiceIntent.getPlaceCallOnNativeDialerReq(
                        TextUtils.isEmpty(customerCarePhoneNumber) ? getString(R.string.t_mobile_customer_support_number) : customerCarePhoneNumber);
                getContext().startActivity(intent);
            }
        } else {
            DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
            deviceConfigMessagesModel.setBodytext(getString(R.string.t_mobile_customer_support_number));
            deviceConfigMessagesModel.setCleft(getString(R.string.ok));
            AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
            dialogFragment.setCancelable(false);
            dialogFragment.show(getParentFragmentManager(), "dialog");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constants.REQUEST_CALL_PHONE: {
                // Dials only if the first result is a grant; the empty result array of an
                // interrupted request does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    String customerCarePhoneNumber = DeviceConfigData.getInstance().getCustomerCarePhoneNumber();

                    Intent intent = UCCServiceIntent.getPlaceCallOnNativeDialerReq(
                            TextUtils.isEmpty(customerCarePhoneNumber) ? getString(R.string.t_mobile_customer_support_number) : customerCarePhoneNumber);
                    getContext().startActivity(intent);
                }
                break;
            }
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onType(String args, Character character) {
        if (mCurrentScreen == CURRENT_SCREEN.ENTER_NUMBER) {
            mOkButton.setEnabled(!TextUtils.isEmpty(args) && args.length() >= 10);
        } else if (mCurrentScreen == CURRENT_SCREEN.ENTER_CODE) {
            mOkButton.setEnabled(!TextUtils.isEmpty(args) && args.length() >= 1);
        }
    }
    /**
     * Row views for the failed-lines list, bound by ButterKnife through
     * ESSetupFragment$ViewHolder_ViewBinding.
     */
    public static class ViewHolder {
        @BindView(R.id.line_name_view)
        TextView text1;
        @BindView(R.id.line_number_view)
        TextView text2;
        @BindView(R.id.add_e911_adr_view)
        TextView text3;
        @BindView(R.id.error_line_view)
        TextView text4;
        @BindView(R.id.ll_e911_view)
        LinearLayout ll_add_e911_adr_view;
        @BindView(R.id.parent_layout)
        LinearLayout parent_layout;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Creates the holder on first use and stores it in the view's tag; that tag must hold
         * nothing else, since it is cast to ViewHolder.
         */
        public static ViewHolder getForView(View view) {
            ViewHolder holder = (ViewHolder) view.getTag();
            if (holder == null) {
                holder = new ViewHolder(view);
                view.setTag(holder);
            }
            return holder;
        }
    }

    /**
     * Resets the EUI SDK listener and service like the sign-out button, then signs out through the
     * app, passing the upgraded-from-PNS flag.
     */
    private void signOutOnError() {
        EUISDKLoginImpl.getInstance().setCallbackListener(null);
        EUISDKLoginImpl.getInstance().getEUISDKAgentService(getContext(), LoginUtils.getInstance().getClientId());
        UCCMainApp.getInstance().signOut(PersistenceManager.getInstance().getUpgradedFromPNS(), getActivity(), false);
    }
}
