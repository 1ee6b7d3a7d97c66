/*
 * Shows and edits the settings of one phone line, identified by the EXTRA_LINE_ID argument: its
 * name, icon color, ringtone, E911 address, voicemail shortcuts, notifications, DND state and
 * whether the line is active. Switch changes send requests through the ES setup interactor or the
 * DMS SDK interactor. Results come back later through the mESListener callbacks and through app
 * broadcasts caught by activationIndicationReciever, and both update mLine and the views. mLine is
 * the shared state: it is loaded in onActivityCreated and reloaded from the Lines repository after
 * confirmations. The receiver, the ES listener and the BaseActivity callback are registered in
 * onActivityCreated and removed in onDestroy, and on tablets navigation runs through fragment
 * transactions on the hosting DeviceLines activity instead of new activities.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.domain.interactor.dmssdk.impl.DMSSDKInteractorImpl;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.gcm.PushEventMessage;
import com.valsaro.digits.settings.ui.activity.ChangeVoicemailPasswordActivity;
import com.valsaro.digits.settings.ui.activity.DeviceLines;
import com.valsaro.digits.settings.ui.activity.NineOneOneWebViewActivity;
import com.valsaro.digits.settings.ui.activity.NotificationsActivity;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.VoicemailEmailActivity;
import com.valsaro.digits.ui.adapters.LineIconColorsAdapter;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.fragments.LineErrorFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.ui.activity.GreetingsActivity;
import com.valsaro.dsdk.sdk.model.response.Response;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceLinesFragment extends Fragment implements View.OnClickListener, LineRingtoneDialogFragment.LineRingInteractionListener, ConnectionStatusChangeListener, CompoundButton.OnCheckedChangeListener {

    public static final  String TAG                    = DeviceLinesFragment.class.getSimpleName();
    /**
     * Request code for the system ringtone picker, launched from both onClick and okButtonClick
     * and matched in onActivityResult to store the chosen URI for the current line.
     */
    private static final int    PICK_RINGTONE          = 999;
    @BindView(R.id.tv_line_name) TextView        tv_line_name;
    @BindView(R.id.view911) LinearLayout mLLView911;
    @BindView(R.id.email_more_imageview) TextView        mIVVoicemailEmail;
    @BindView(R.id.notificationsViewHolder) TextView        notificationsView;
    @BindView(R.id.ll_adv_line_settings) TextView        llManageLine;
    @BindView(R.id.greeting_more) TextView          tvGreetings;
    @BindView(R.id.voicemail_more_imageview) TextView          mIVVoicemailPIN;
    @BindView(R.id.selectRingtoneViewHolder) TextView   selectRingtoneView;
    @BindView(R.id.viewAdvSettings) LinearLayout viewAdvSettings;
    @BindView(R.id.e911_address_error) ImageView e911_address_error;
    @BindView(R.id.e911_address) TextView    mE911_address;
    @BindView(R.id.line_switch) SwitchCompat mSwitchCompatLineSwitch;
    @BindView(R.id.enable_line_switch) SwitchCompat mLineSwitch;
    @BindView(R.id.dnd_switch) SwitchCompat mDndSwitch;
    @BindView(R.id.line_setting_activation_progress) ProgressBar mActivationProgressBar;
    @BindView(R.id.dnd_progress) ProgressBar mProgressBar;
    @BindView(R.id.enable_line_setting_activation_progress) ProgressBar mProgressBarSpinner;
    @BindView(R.id.colors) Spinner mIconColorsSpinner;

    @BindView(R.id.textView2) TextView tvLine;
    LineIconColorsAdapter adapter;
    /**
     * Shows LineErrorFragment for 401/403 errors that the receiver forwards as Messages. The
     * no-argument Handler binds to the Looper of the thread that constructs the fragment, so the
     * dialog is shown from that thread rather than from the broadcast callback.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle extras = msg.getData();
            // Absent extras fall back to 0 and an empty string, so a message without a request
            // code takes the four-argument createAndShow branch below.
            int nErrorCode = extras.getInt("EXTRA_ERROR_CODE", 0);
            int nReqId = extras.getInt("EXTRA_REQUEST_ID", 0);
            String sMsisdn = extras.getString("EXTRA_MSISDN", "");
            String sRequestCode = extras.getString("EXTRA_REQUEST_CODE", "");

            if (!TextUtils.isEmpty(sRequestCode)) {
                LineErrorFragment.createAndShow(getActivity().getSupportFragmentManager(), nErrorCode, nReqId, sMsisdn, sRequestCode);
            } else {
                LineErrorFragment.createAndShow(getActivity().getSupportFragmentManager(), nErrorCode, nReqId, sMsisdn);
            }
        }
    };
    /**
     * The Lines repository, set in onActivityCreated; mLine is the line being edited and is
     * reassigned whenever it is reloaded by id.
     */
    private Lines            mLines               = null;
    private Line             mLine                = null;
    /**
     * ES interactor taken from the application in initESInteractor; the activation, deactivation
     * and line-list requests all go through it, and their results arrive in mESListener.
     */
    private ESSetupInteractor mESModule;
    /**
     * True when the loaded line reports isDeviceLine(); in that case its name is replaced with the
     * localized device-line label before display.
     */
    private boolean deviceLine;
    /**
     * Handles app broadcasts about line registration, SDK state, call end, renames and ES errors.
     * Each case updates the switch, the progress spinner, mLine or shows a dialog. A null intent
     * or empty action is logged and ignored.
     */
    BroadcastReceiver activationIndicationReciever = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {

                FileLogUtils.d(TAG, " Intent is null !!!");
                return;
            }
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                FileLogUtils.e(TAG, " Intent action is null !!! Return");
                return;
            }
            FileLogUtils.d(TAG, "action :: " + action);
            switch (action) {
                case "ACTION_ES_ERROR_401_403": {
                    int nErrorCode = intent.getIntExtra("EXTRA_ERROR_CODE", 0);

                    // Only 401 and 403 are passed on; the whole extras bundle is copied into the
                    // Message so the handler can read error code, request id, MSISDN and request
                    // code.
                    if (nErrorCode == 401 || nErrorCode == 403) {
                        if (mHandler != null) {
                            Message message = new Message();
                            message.setData(intent.getExtras());
                            mHandler.sendMessage(message);
                        }
                    }

                }
                break;
                // Registration finished, so the spinner shown while the line status contained "in
                // progress" is hidden and the switch accepts input again.
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard":
                    mProgressBarSpinner.setVisibility(View.GONE);
                    mLineSwitch.setEnabled(true);
                    break;
                case "com.valsaro.digits.android.CallbackReceivedSDKStateChange":
                    // The banner is shown only when a forced recovery is pending and the host is a
                    // DeviceLines activity; the airplane mode flag chooses the banner variant.
                    if (PersistenceManager.getInstance().isForceRecover() && getActivity() != null && getActivity() instanceof DeviceLines) {
                        ((DeviceLines) getActivity()).showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
                    }
                    break;
                case "com.valsaro.digits.android.CallbackReceivedRegisterErrorInd":
                    // On a registration error the switch is unchecked without triggering
                    // onCheckedChanged, then re-enabled so the user can retry.
                    mProgressBarSpinner.setVisibility(View.GONE);
                    enableOrDisableSwitch(false);
                    mLineSwitch.setEnabled(true);
                    break;
                case "com.valsaro.digits.android.ACTION_LINE_ACTIVE_CALL_END":
                    if (mLine != null) {
                        // Clearing this flag lets onCheckedChanged accept a switch change again;
                        // while it is true, any change is forced back to on with a
                        // call-in-progress dialog.
                        mLine.isCallActive = false;
                    }
                    break;
                case "com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED":
                    if (mLine != null) {
                        // Reloads the line by id so the toolbar shows the name and formatted
                        // number stored in the repository.
                        mLine = Lines.getInstance(getActivity()).getLineByLineId(mLine.lineId);
                        ((DeviceLines) getActivity()).setToolbarTitle(mLine.name, Utils.getFormattedUSNumberForHome(mLine.phone));
                    }

                    break;
                case "com.valsaro.digits.android.ES_ERROR_ACTION_LOGOUT": {
                    // The model starts with the logout text; it is replaced only in the non-logout
                    // branch, where the DND flag picks between two other text keys.
                    DeviceConfigMessagesModel model = Utils.errorDialogText("CDACT06", intent.getStringExtra("extra_share_data"), getContext());
                    boolean isLogout = intent.getBooleanExtra("extra_is_log_out", false);
                    boolean isDndError = intent.getBooleanExtra("extra_is_dnd_error", false);

                    if (!isLogout) {
                        if (!isDndError) {
                            model = Utils.errorDialogText("CDACT05", intent.getStringExtra("extra_share_data"), getContext());

                        } else {
                            model = Utils.errorDialogText("CD04", intent.getStringExtra("extra_share_data"), getContext());
                        }
                    } else {
                        // For logouts, the body text and a session-failure event code are
                        // persisted before the dialog appears; the dialog's positive button clears
                        // them again and requests logout.
                        PersistenceManager.getInstance().setAppLogoutError(model.getBodytext());
                        PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.WRG_SESSION_FAILURE);
                    }
                    showESErrorDialog(model, isLogout);

                }
                break;
                case "com.valsaro.digits.android.Callbackwrgerror":
                    String wrgErrorCode = intent.getStringExtra("extra_reg_error_code");
                    boolean refreshLinesError = intent.getBooleanExtra("extra_refresh_lines_error", false);
                    FileLogUtils.i(TAG, "UCC_RECEIVED_WRG_ERROR error :" + wrgErrorCode);
                    if (refreshLinesError) {
                        // The toast uses the configured text for its key when present and falls
                        // back to the app's string resource when that text is empty.
                        String message = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
                        if (TextUtils.isEmpty(message)) {
                            message = getResources().getString(R.string.error_line_not_registered);
                        }
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };
    /**
     * Points to the object first loaded in onActivityCreated; it stops matching mLine once mLine
     * is reassigned to a reloaded instance.
     */
    private Line             mOriginalLine        = null;
    /**
     * Counts line-list requests made after a self-share. It is incremented in
     * callDeviceOnBoardingTogetSelfSharedLines and in the delayed retry in getLinesCnf, and
     * compared against 2 there.
     */
    private int              mRetryCount          = 0;
    /**
     * Line id shared with the user and waiting to show up in the line list. It is set just before
     * shareLine2myself and cleared when the line is found, when retries run out or when
     * getLinesCnf reports an error.
     */
    private String           mSuccessfulSelfSharedLine = null;

    @SuppressWarnings("WeakerAccess")
    public DeviceLinesFragment() {
    }

    /**
     * Reloads mLine from the repository by its current id, then refreshes the E911 row, voicemail
     * shortcuts and notification/DND controls from the fresh data. Callers check that mLine is not
     * null first, because its lineId is read here.
     */
    private void enableDisableItems() {
        mLine = Lines.getInstance(getActivity()).getLineByLineId(mLine.lineId);
        enableDisableE911View();
        enableDisableVoicemail();
        enableDisableDoNotDisturbNoti();
    }

    /**
     * Factory method to create new instance of the fragment
     * showing the line with the given id
     *
     * @param lineId id of the line to show
     */
    public static DeviceLinesFragment newInstance(String lineId) {
        // The id travels as a fragment argument so it survives recreation; onActivityCreated reads
        // it back and finishes the activity when no line matches.
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_LINE_ID", lineId);
        DeviceLinesFragment fragment = new DeviceLinesFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Phones are locked to portrait and get the line-settings title; tablets follow the
            // user's orientation setting and keep their title.
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                activity.setTitle(getString(R.string.line_setting));
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_lines, container, false);
        // Binds the @BindView fields and @OnClick handler to the inflated layout, so these views
        // can be used only after this call.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The order matters: the repository and ES listener are ready before the receiver is
        // registered, and the receiver is registered before the line lookup can end early with
        // finish().
        mLines = Lines.getInstance(getContext());
        initESInteractor();

        //Register intent for receivers
        IntentFilter okIntentFilter = new IntentFilter();
        okIntentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        okIntentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterErrorInd");
        okIntentFilter.addAction("com.valsaro.digits.android.CallbackReceivedSDKStateChange");
        okIntentFilter.addAction("com.valsaro.digits.android.ACTION_LINE_ACTIVE_CALL_END");
        okIntentFilter.addAction("com.valsaro.digits.android.ACTION_LINE_NAME_UPDATED");
        okIntentFilter.addAction("com.valsaro.digits.android.ES_ERROR_ACTION_LOGOUT");
        okIntentFilter.addAction("com.valsaro.digits.android.Callbackwrgerror");
        okIntentFilter.addAction("ACTION_ES_ERROR_401_403");

        // Registered as not exported, so only broadcasts from this app reach the receiver;
        // onDestroy unregisters it from the activity.
        ContextCompat.registerReceiver(getActivity(), activationIndicationReciever, okIntentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);


        Bundle inputBundle = getArguments();
        //Get the line if line key exists
        String lineid = inputBundle.getString("EXTRA_LINE_ID");

        // When no line matches the id, the host activity is finished and the rest of the setup,
        // including listeners on the switches, is skipped.
        mLine = mLines.getLineByLineId(lineid, true);
        if (mLine == null) {
            // Line id not found. Close the activity.
            getActivity().finish();

            return;
        }
        deviceLine = mLine.isDeviceLine();
        mOriginalLine = mLine;
        if (deviceLine) {
            mLine.name = mLine.name = getString(R.string.device_line);
        }
        FileLogUtils.d(TAG, " Line : " + mLine);
        // Spaces are stripped only in the label; for example the name "Main Line" is displayed as
        // "MainLine" while mLine.name keeps the space.
        tv_line_name.setText(mLine.name.replace(" ", ""));
        // Advanced line settings are shown only when the stored user role matches the ordinal of
        // ADMIN, GRANTED_ADMIN or BUSINESS_ADMIN.
        if (PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.ADMIN.ordinal() || PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.GRANTED_ADMIN.ordinal() || PersistenceManager.getInstance().getUserRoleType("") == Utils.UserType.BUSINESS_ADMIN.ordinal()) {
            viewAdvSettings.setVisibility(View.VISIBLE);
        } else {
            viewAdvSettings.setVisibility(View.GONE);
        }
        InstrumentationCallbacks.setOnClickListenerCalled(tv_line_name, this);
        // The spinner is looked up in the activity's view hierarchy, replacing the bound
        // reference; when that lookup returns null, the color setup below is skipped.
        mIconColorsSpinner = getActivity().findViewById(R.id.colors);
        adapter = new LineIconColorsAdapter(getActivity());
        if (null != mIconColorsSpinner) {
            mIconColorsSpinner.setAdapter(adapter);
            // Selects the adapter position that matches the line's current icon color.
            mIconColorsSpinner.setSelection(mLines.getLineIconColorIndex(mLine.iconColor));
            mIconColorsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Maps the chosen position to a color, stores it in preferences under the line
                    // id plus "_color" (for line "42", the key "42_color") and saves the line in
                    // the repository.
                    mLine.iconColor = mLines.getLineIconColors()[position].color;
                    PersistenceManager.getInstance().setLinePreferenceInt(mLine.lineId + "_color", mLine.iconColor);
                    mLines.updateLine(mLine);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // A line whose status contains "in progress" is still being activated, so the switch stays
        // disabled behind a spinner until a register success or error broadcast arrives.
        if (mLine != null && !TextUtils.isEmpty(mLine.lineStatus) && mLine.lineStatus.contains("in progress")) {
            mProgressBarSpinner.setVisibility(View.VISIBLE);
            mLineSwitch.setEnabled(false);
        } else {
            mProgressBarSpinner.setVisibility(View.GONE);
            mLineSwitch.setEnabled(true);
        }
        // Both switches share onCheckedChanged, which tells them apart by view id.
        mLineSwitch.setOnCheckedChangeListener(this);
        mDndSwitch.setOnCheckedChangeListener(this);

        enableDisableE911View();
        Utils.updateAccessibilityReadout(selectRingtoneView, getString(R.string.accessibility_go_to_ringtone_settings));
        Utils.updateAccessibilityReadout(notificationsView, getString(R.string.accessibility_go_to_notification_settings));
        Utils.updateAccessibilityReadout(tvGreetings, getString(R.string.accessibility_go_to_voicemail_greetings));
        Utils.updateAccessibilityReadout(mIVVoicemailPIN, getString(R.string.accessibility_go_to_voicemail_pin));
        Utils.updateAccessibilityReadout(mIVVoicemailEmail, getString(R.string.accessibility_go_to_voicemail_email));
        Utils.updateAccessibilityReadout(llManageLine, getString(R.string.accessibility_go_to_lines_permissions));
        // Registers for connectivity callbacks through the BaseActivity host; onDestroy removes
        // the listener.
        if(getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity)getActivity()).addCallbackListener(this);
        }
    }

    /**
     * Wraps the single line id in a list for the ES activation request; the outcome arrives in
     * mESListener.activateLineCnf.
     */
    private void initiateLinesActivationView(Line mLine) {

        List<String> aldLines = new ArrayList<>();
        aldLines.add(mLine.lineId);
        mESModule.serviceActivationReq(aldLines);

    }

    /**
     * Result of the self-share request: -1 comes from the observer's onError and shows the
     * activation error dialog, and any other value starts the line-list refresh that getLinesCnf
     * inspects.
     */
    public void getUnUsedLineSelfShareCallBack(int nErrorCode) {
        if (nErrorCode == -1) {
            showShare2SelfLineErrorDialog();
        } else {
            callDeviceOnBoardingTogetSelfSharedLines();
        }
    }

    /**
     * Counts this first refresh as one attempt; getLinesCnf retries once more after 5 s when the
     * shared line is still missing.
     */
    private void callDeviceOnBoardingTogetSelfSharedLines() {
        mRetryCount++;
        UCCMainApp.getInstance().getESIntertactor().getLinesReq();
    }

    /**
     * When the E911 address is not set and there is no location, the error icon is shown, the line
     * switch is unchecked without a callback, and the E911 row stays enabled so the user can reach
     * it. Otherwise the row follows mLine.enabled.
     */
    private void enableDisableE911View() {
        if (mLine != null) {
            if (TextUtils.equals(mLine.lineStatus, Line.E911_ADDRESS_NOT_SET) && !mLine.locationStatus) {
                e911_address_error.setVisibility(View.VISIBLE);
                enableOrDisableSwitch(false);
                mLLView911.setEnabled(true);
                mE911_address.setEnabled(true);
            } else {
                e911_address_error.setVisibility(View.GONE);
                Utils.updateAccessibilityReadout(mLLView911, getString(R.string.accessibility_go_to_E911));
                mLLView911.setEnabled(mLine.enabled);
                mE911_address.setEnabled(mLine.enabled);
            }
        }
    }

    /**
     * Flashes the line switch background from transparent to the focused color and back over 800
     * ms. ArgbEvaluator interpolates each color channel, so the animation does not treat the color
     * as a plain int. It is used when the E911 row is tapped while the address is missing.
     */
    private void startBlinkEffect() {
        int focusedColor = ContextCompat.getColor(mLineSwitch.getContext(), R.color.list_selector_background_focused);
        ObjectAnimator oa = ObjectAnimator.ofInt(mLineSwitch, "backgroundColor", Color.TRANSPARENT, focusedColor, Color.TRANSPARENT);
        oa.setDuration(800);
        oa.setEvaluator(new ArgbEvaluator());
        oa.setRepeatMode(ValueAnimator.REVERSE);
        oa.start();

    }

    /**
     * Shows a non-cancelable error dialog with fixed texts; both buttons only close it. It is
     * reached when sharing the line with the user fails or when the shared line never appears in
     * the list.
     */
    public void showShare2SelfLineErrorDialog() {
        DeviceConfigMessagesModel model = new DeviceConfigMessagesModel();
        model.setHeadertext(getResources().getString(R.string.error_dialog_title));
        model.setBodytext(getResources().getString(R.string.line_activation_error_default));
        model.setCright(getResources().getString(R.string.ok));

        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(model);
        alertDialogFragment.show(getChildFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.setStyle(R.style.AlertDialog_e911);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {

            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        // Each resume re-applies the toolbar and all control states from mLine, so values changed
        // in activities started from here show up on return.
        if (activity != null && mLine != null) {
            if (activity instanceof DeviceLines) {

                DeviceLines a = (DeviceLines) activity;
                a.setToolbarTitle(mLine.name, Utils.getFormattedUSNumberForHome(mLine.phone));
                a.setToolbarVisibility(true);
            }

            // When the E911 address is missing, enableDisableE911View forces the switch off;
            // otherwise the switch mirrors mLine.enabled.
            if (TextUtils.equals(mLine.lineStatus, Line.E911_ADDRESS_NOT_SET) && !mLine.locationStatus) {
                enableDisableE911View();
            } else {
                enableOrDisableSwitch(mLine.enabled);
            }
            enableDisableVoicemail();
            enableDisableDoNotDisturbNoti();
            // The DND switch is checked only when dndState is 0, and it is set without firing
            // onCheckedChanged.
            enableOrDisableDndSwitch(mLine.dndState == 0);
        }
    }

    /**
     * The greeting, PIN and email shortcuts are enabled only for a loaded, enabled line; they are
     * disabled when mLine is null.
     */
    private void enableDisableVoicemail() {
        boolean enabled = mLine != null && mLine.enabled;
        tvGreetings.setEnabled(enabled);
        mIVVoicemailPIN.setEnabled(enabled);
        mIVVoicemailEmail.setEnabled(enabled);
    }

    private void enableDisableDoNotDisturbNoti() {
        // Notifications and DND need an enabled line and are also disabled when
        // getUccCMModeStatus() is true.
        boolean enabled = (mLine != null && mLine.enabled) && !PersistenceManager.getInstance().getUccCMModeStatus();
        notificationsView.setEnabled(enabled);
        mDndSwitch.setEnabled(enabled);
    }

    @Override
    public void onDestroy() {
        // All teardown steps share one try block; any exception is logged so super.onDestroy()
        // still runs.
        try {
            if (activationIndicationReciever != null) {
                getActivity().unregisterReceiver(activationIndicationReciever);
                activationIndicationReciever = null;
            }

            if (mESModule != null && mESListener != null) {
                mESModule.unregisterListener(mESListener);
            }
            // Pairs with the registerReceiver call made when the advanced-settings row is clicked.
            DMSSDKInteractorImpl.getInstance().unregisterReceiver();
            if(getActivity() != null && getActivity() instanceof BaseActivity) {
                ((BaseActivity)getActivity()).removeListener(this);
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, e.getLocalizedMessage());
        }
        super.onDestroy();
    }

    @OnClick({R.id.tv_line_name, R.id.view911, R.id.email_more_imageview, R.id.voicemail_more_imageview, R.id.selectRingtoneViewHolder, R.id.notificationsViewHolder, R.id.ll_adv_line_settings, R.id.greeting_more})
    @Override
    public void onClick(View view) {
        // When the host is not DeviceLines, deviceLines is null and isTablet is false, so only the
        // activity-starting branches run and the tablet transactions are never called on null.
        DeviceLines deviceLines = getActivity() instanceof DeviceLines ? (DeviceLines) getActivity() : null;
        boolean isTablet = deviceLines != null && deviceLines.isTablet();
        switch (view.getId()) {
            case R.id.selectRingtoneViewHolder:
                // When getUccCMModeStatus() is true, a LineRingtoneDialogFragment is shown first
                // and its OK button reaches okButtonClick, which opens the picker; otherwise the
                // picker opens at once.
                if (PersistenceManager.getInstance().getUccCMModeStatus()) {
                    LineRingtoneDialogFragment lineRingtoneDialogFragment = new LineRingtoneDialogFragment();
                    LineRingtoneDialogFragment prev = (LineRingtoneDialogFragment) getChildFragmentManager().findFragmentByTag("LineRingtoneDialogFragment");
                    FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                    // Removing any dialog already added under the same tag keeps at most one copy
                    // of this dialog attached.
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.add(lineRingtoneDialogFragment, "LineRingtoneDialogFragment");
                    ft.commitAllowingStateLoss();
                    lineRingtoneDialogFragment.setLineRingInteractionListener(DeviceLinesFragment.this);

                } else {
                    // Pre-selects the line's current ringtone in the picker; the default entry is
                    // offered and silence is hidden.
                    Uri ringtoneLine = UCCMainApp.getInstance()
                            .getRingToneUriForLine(mLine.lineId);

                    Intent iRingtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

                    iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                            "Select ringtone for call");

                    iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

                    iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

                    iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                            RingtoneManager.TYPE_RINGTONE);

                    iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                            ringtoneLine);

                    this.startActivityForResult(iRingtone, PICK_RINGTONE);

                }


                break;
            case R.id.email_more_imageview:

                if(isTablet){
                    deviceLines.voicemailEmailFragmentTransaction(mLine.lineId);
                } else {
                    Intent intent = new Intent(getActivity(), VoicemailEmailActivity.class);
                    intent.putExtra(VoicemailEmailActivity.EXTRA_LINE_ID, mLine.lineId);
                    startActivity(intent);
                }
                break;
            case R.id.voicemail_more_imageview:

                if(isTablet){
                    deviceLines.voicemailPinFragmentTransaction(mLine.lineId);
                }else {
                    Intent intent = new Intent(getActivity(), ChangeVoicemailPasswordActivity.class);
                    intent.putExtra(VoicemailEmailActivity.EXTRA_LINE_ID, mLine.lineId);
                    startActivity(intent);
                }
                break;
            case R.id.view911:
                if (mLine != null) {
                    // A tap with the E911 address still missing only blinks the line switch.
                    // Otherwise the E911 page opens only when both serverURL and serverData are
                    // non-empty, and the tap does nothing if either is empty.
                    if (TextUtils.equals(mLine.lineStatus, Line.E911_ADDRESS_NOT_SET) && !mLine.locationStatus) {
                        startBlinkEffect();
                    } else {
                        if (!TextUtils.isEmpty(mLine.serverURL) && !TextUtils.isEmpty(mLine.serverData)) {
                            if(isTablet) {
                                deviceLines.nineOneOneFragmentTransaction(mLine);
                            } else {
                                try {
                                    Intent i = new Intent(getActivity().getApplicationContext(), NineOneOneWebViewActivity.class);
                                    i.putExtra("com.norlerel.android.phone20.ui.activities.extra_server_data", mLine.serverData);
                                    i.putExtra("com.norlerel.android.phone20.ui.activities.extra_server_url", mLine.serverURL);
                                    i.putExtra("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status", mLine.termsAndConditionsStatus);
                                    // The result for request 34 is handled in onActivityResult,
                                    // which marks the E911 address as set.
                                    startActivityForResult(i, 34);
                                } catch (ActivityNotFoundException e) {
                                    FileLogUtils.d(TAG, " No activity found to handle intent ");
                                }
                            }
                        }
                    }
                }
                break;
            case R.id.ll_adv_line_settings:

                // Registers the DMS SDK receiver before the line-management request; onDestroy
                // unregisters it. The view's context is cast to Activity for the request, and a
                // null phone is passed when no line is loaded.
                DMSSDKInteractorImpl.getInstance().registerReceiver(getActivity());
                DMSSDKInteractorImpl.getInstance().requestToLineManagement((Activity)view.getContext(),mLine!=null?mLine.phone:null,getChildFragmentManager());

                break;
            case R.id.tv_line_name:
                openLineNameEditDialog();
                break;
            case R.id.notificationsViewHolder:

                if (mLine != null) {
                    if(isTablet){
                        deviceLines.notificationsFragmentTransaction(mLine.lineId);
                    }else {
                        Intent intent = new Intent(getActivity(), NotificationsActivity.class);
                        intent.putExtra("extra_display_fragment", "NotificationsFragment");
                        intent.putExtra("EXTRA_LINE_ID", mLine.lineId);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.greeting_more:

                if(isTablet){
                    deviceLines.greetingsFragmentTransaction(mLine.lineId);
                }else {
                    Intent intent = new Intent(getActivity(), GreetingsActivity.class);
                    intent.putExtra("extra_display_fragment", "GreetingsFragment");
                    intent.putExtra("EXTRA_LINE_ID", mLine.lineId);
                    startActivity(intent);
                }
                break;
        }

    }

    /**
     * Builds a dialog with an EditText themed to the current text color. Save stores a non-empty
     * entry as the new name in the repository and updates the label; an empty entry or No changes
     * nothing.
     */
    private void openLineNameEditDialog() {
        final EditText input = new EditText(getActivity());
        input.setTextColor(ThemeUtils.getColorFromTheme(getActivity(), android.R.attr.textColor));

        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
        messagesModel.setBodytext(getString(R.string.enter_line_name));
        messagesModel.setCright(getString(R.string.save));
        messagesModel.setCleft(getString(R.string.no));
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(messagesModel);
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.show(getParentFragmentManager(), "dialog");
        alertDialogFragment.setview(input);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                if (!TextUtils.isEmpty(input.getText().toString()) && mLine != null && mLines != null) {
                    mLine.name = input.getText().toString();
                    mLines.updateLine(mLine);
                    tv_line_name.setText(mLine.name.replace(" ", ""));

                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    /**
     * Offers to open the E911 page when the line switch is turned on without an address. The
     * positive button also passes the line id and uses request code 34, so onActivityResult marks
     * the address as set.
     */
    public void showE911AddressErrorDialog() {
        DeviceConfigMessagesModel model = new DeviceConfigMessagesModel();
        model.setHeadertext(getResources().getString(R.string.e911_location_missing_title));
        model.setBodytext(getResources().getString(R.string.e911_location_missing_desc));
        model.setCright(getResources().getString(R.string.enter_address));
        model.setCleft(getResources().getString(R.string.cancel));

        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(model);
        alertDialogFragment.show(getChildFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.setStyle(R.style.AlertDialog_e911);
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                // The page opens only when both serverURL and serverData are non-empty; otherwise
                // the dialog simply closes.
                if (mLine != null && !TextUtils.isEmpty(mLine.serverURL) && !TextUtils.isEmpty(mLine.serverData)) {
                    Intent i = new Intent(getActivity().getApplicationContext(), NineOneOneWebViewActivity.class);
                    i.putExtra("com.norlerel.android.phone20.ui.activities.extra_server_data", mLine.serverData);
                    i.putExtra("e911_line_id", mLine.lineId);
                    i.putExtra("com.norlerel.android.phone20.ui.activities.extra_server_url", mLine.serverURL);
                    i.putExtra("com.norlerel.android.phone20.ui.activities.extra_terms_and_conditions_status", mLine.termsAndConditionsStatus);
                    startActivityForResult(i, 34);
                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, including cancellations, before any request code is checked.
        Utils.lockScreen = false;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_RINGTONE) {
                if (data != null) {
                    Uri uri = data
                            .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    // A null or empty picked URI is logged and ignored, so the line keeps its
                    // previous ringtone.
                    if (uri != null && !uri.toString().isEmpty()) {
                        String ringToneUri = uri.toString();
                        UCCMainApp.getInstance().setRingToneForLine(
                                mLine.lineId,
                                ringToneUri);
                        try {

                            // The title lookup is only for the log; any failure there is caught,
                            // and the ringtone saved above is kept.
                            Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), uri);
                            String title = ringtone.getTitle(getActivity());
                            FileLogUtils.v(TAG, uri.toString() + " ringtonetitle " + title);

                        } catch (Exception e) {
                            FileLogUtils.v(TAG, e.getMessage());
                        }
                    } else {
                        FileLogUtils.v(TAG, "uri is null or empty");
                    }

                }
            }
            // After the E911 page returns OK, the status is cleared and locationStatus set, so the
            // "address not set" checks in onResume, onClick and onCheckedChanged pass. The line is
            // then saved and a confirmation is shown.
            if (requestCode == 34) {
                mLine.lineStatus = "";
                mLine.locationStatus = true;
                Lines.getInstance(UCCMainApp.getInstance()).updateLine(mLine);
                Utils.showE911AddressUpdatedDialog(getActivity());
            }
        }
    }

    /**
     * Called by LineRingtoneDialogFragment when its OK button is pressed; it opens the same
     * ringtone picker as onClick, but only when a line with an id is loaded.
     */
    @Override
    public void okButtonClick() {

        if (mLine != null && mLine.lineId != null) {
            Uri ringtoneLine = UCCMainApp.getInstance()
                    .getRingToneUriForLine(mLine.lineId);

            Intent iRingtone = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);

            iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                    "Select ringtone for call");

            iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);

            iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);

            iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE,
                    RingtoneManager.TYPE_RINGTONE);

            iRingtone.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
                    ringtoneLine);

            this.startActivityForResult(iRingtone, PICK_RINGTONE);
        }

    }

    /**
     * Registers mESListener with the application's ES interactor; onDestroy unregisters it when
     * both are non-null.
     */
    protected void initESInteractor() {
        // Initialize ESModule
        mESModule = UCCMainApp.getInstance().getESIntertactor();
        mESModule.registerListener(mESListener);
    }

    /**
     * Runs the self-share request on the io scheduler and delivers results on the main thread.
     * Success reports 0 and failure reports -1 to getUnUsedLineSelfShareCallBack, which starts the
     * line-list refresh or shows the error dialog. The Disposable is not stored.
     */
    public void shareLine2myself(String selfShareLineId) {
        DMSSDKInteractorImpl.getInstance().shareLineWithSelf(selfShareLineId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        FileLogUtils.e(TAG, "shareLine2myself: onSubscribe");
                    }

                    @Override
                    public void onNext(Response<Boolean> response) {

                        FileLogUtils.e(TAG, "shareLine2myself: onNext size: " + response);
                        getUnUsedLineSelfShareCallBack(0);
                    }

                    @Override
                    public void onError(Throwable e) {
                        FileLogUtils.e(TAG, "shareLine2myself: onError: " + e.getMessage(), e);
                        getUnUsedLineSelfShareCallBack(-1);
                    }

                    @Override
                    public void onComplete() {
                        FileLogUtils.e(TAG, "shareLine2myself: onComplete");
                    }
                });
    }

    @Override
    public void onConnectivityStatusChanged(final boolean connectivityStatus) {
       if(getActivity()!= null) {
            getActivity().runOnUiThread(() -> {
                // The expression equals connectivityStatus && !isForceRecover(). For example,
                // connected with no forced recovery enables both switches, and offline or a
                // pending forced recovery disables them.
                boolean switchStatus = !(!connectivityStatus || PersistenceManager.getInstance().isForceRecover());
                mLineSwitch.setEnabled(switchStatus);
                mDndSwitch.setEnabled(switchStatus);
            });
        }
    }

    /**
     * Extends EmptyESListener and overrides only the callbacks this screen uses: activation and
     * deactivation results, line-list results and DND changes.
     */
    private final ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {

        @Override
        public void activateLineCnf(String msisdn, int nErrorCode) {
            FileLogUtils.i(TAG, "activateLineCnf msisdn: " + msisdn + " nErrorCode: " + nErrorCode);
            // A nonzero code unchecks the switch without a callback and unlocks it. A zero code
            // leaves the spinner as is; it is then hidden by the register success or error
            // broadcast.
            if (nErrorCode != 0) {
                //if rejected then show error
                enableOrDisableSwitch(false);
                mProgressBarSpinner.setVisibility(View.GONE);
                mLineSwitch.setEnabled(true);
            }

            if (mLine != null) {
                // Reloads mLine and refreshes the dependent controls after every confirmation,
                // whatever the error code.
                enableDisableItems();
            }

        }

        @Override
        public void deactivateLineCnf(String msisdn, int nErrorCode) {
            FileLogUtils.i(TAG, "deactivateLineCnf msisdn: " + msisdn + " nErrorCode: " + nErrorCode);
            if (mLine != null) {
                mProgressBarSpinner.setVisibility(View.GONE);
                mLineSwitch.setEnabled(true);
                enableDisableItems();
            }
        }

        @Override
        public void getLinesCnf(int errorCode) {
            FileLogUtils.i(TAG, "getLinesCnf");
            boolean isNewLineFound = false;
            // This branch runs only while a self-shared id of at least 10 characters is pending.
            // Starting from mRetryCount 0, the first refresh makes it 1; a miss schedules a retry
            // at 2, and a second miss shows the error dialog.
            if (mLine != null && mSuccessfulSelfSharedLine != null && mSuccessfulSelfSharedLine.length() >= 10) {
                if (isLineInLines(mSuccessfulSelfSharedLine)) {
                    // The self-shared line is available, activate it.
                    isNewLineFound = true;
                    mSuccessfulSelfSharedLine = null;
                    // Activates mLine, whose id is the one stored in mSuccessfulSelfSharedLine
                    // before the self-share began.
                    initiateLinesActivationView(mLine);
                }

                if (!isNewLineFound) {
                    if (mRetryCount < 2) {
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRetryCount++;
                                UCCMainApp.getInstance().getESIntertactor().getLinesReq();
                            }
                        }, 5000);
                    } else {
                        mSuccessfulSelfSharedLine = null;
                        // Show a Line Activation error dialog.
                        showShare2SelfLineErrorDialog();
                    }
                }
            } else if (errorCode != 0) {
                //if rejected then show error
                mSuccessfulSelfSharedLine = null;
                mProgressBarSpinner.setVisibility(View.GONE);
                mLineSwitch.setEnabled(true);
            }

        }

        @Override
        public void DNDStateChangeInd(Line line) {
            mLine.dndState = line.dndState;
            mDndSwitch.setEnabled(true);
            enableOrDisableDndSwitch(line.dndState == 0);
            mProgressBar.setVisibility(View.GONE);
            mDndSwitch.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Returns true as soon as any stored line has a status containing "in progress"; an empty list
     * or lines with null status give false.
     */
    private boolean isLinesInActivation() {
        List<Line> lines = Lines.getInstance(getActivity()).getLines();
        if (lines.size() > 0) {
            for (int i = 0; i < lines.size(); i++) {
                Line line = lines.get(i);
                if (line != null && line.lineStatus != null && line.lineStatus.contains("in progress")) {
                    FileLogUtils.v(TAG, "isLinesInActivation true");
                    return true;
                }
            }
        }
        FileLogUtils.v(TAG, "isLinesInActivation false");
        return false;
    }

    /**
     * Linear search of the repository by id; null entries are skipped and TextUtils.equals also
     * handles a null id.
     */
    private boolean isLineInLines(String lineId) {
        for (Line line : Lines.getInstance(getActivity()).getLines()) {
            if (line != null && TextUtils.equals(line.lineId, lineId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows a non-cancelable dialog for the given model. When isLogout is true, the positive
     * button clears the stored logout error and event code and broadcasts a logout request;
     * otherwise the buttons only close it.
     */
    private void showESErrorDialog(DeviceConfigMessagesModel model, boolean isLogout) {
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(model);
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.show(getChildFragmentManager(), "dialog");
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                if (isLogout) {
                    PersistenceManager.getInstance().setAppLogoutError("");
                    PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.UNKNOWN);
                    UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Registration.getUCCLogoutReqIntent(false));
                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // Runs the checks in order: missing E911 address, any line still activating, active
            // call, then activation or deactivation. Each check that blocks the change resets the
            // switch without re-entering this method. Any exception is printed and the switch is
            // left as it is.
            case R.id.enable_line_switch: {

                try {

                    if (mLine != null) {
                            if (TextUtils.equals(mLine.lineStatus, Line.E911_ADDRESS_NOT_SET) && !mLine.locationStatus) {
                                enableOrDisableSwitch(false);
                                showE911AddressErrorDialog();
                            } else {
                            // Another line is still activating, so the dialog is shown and the
                            // switch is flipped back to its previous state.
                            if (isLinesInActivation()) {
                                Utils.showLineInProgressDialog(buttonView.getContext());
                                enableOrDisableSwitch(!isChecked);
                                return;
                            } else if (mLine.isCallActive) {
                                // During an active call the switch is forced back to on and the
                                // change is dropped.
                                enableOrDisableSwitch(true);
                                Utils.showCallInProgressDialog(buttonView.getContext());
                                return;
                            } else {
                                if (isChecked) {
                                    if (mESModule != null) {
                                        // The spinner and the disabled switch stay until
                                        // activateLineCnf or a register broadcast restores them.
                                        mProgressBarSpinner.setVisibility(View.VISIBLE);
                                        mLineSwitch.setEnabled(false);
                                        FileLogUtils.i(TAG, "mLineSwitch activateLineReq :" + mLine.lineId);

                                        int userRoleType = PersistenceManager.getInstance().getUserRoleType("");
                                        if (userRoleType == Utils.UserType.ADMIN.ordinal()
                                                || userRoleType == Utils.UserType.GRANTED_ADMIN.ordinal()
                                                || userRoleType == Utils.UserType.BUSINESS_ADMIN.ordinal()) {
                                            // For admin roles, when this line id is a key in the
                                            // stored unused virtual lines, the line is first
                                            // shared with the user and activated only after
                                            // getLinesCnf finds it. Otherwise activation starts at
                                            // once.
                                            boolean isMatched = false;
                                            Map<String, String> unUsedLines = PersistenceManager.getInstance().getUnUsedVirtualLines();
                                            if (unUsedLines != null && unUsedLines.size() > 0) {

                                                for (Map.Entry<String, String> entry : unUsedLines.entrySet()) {
                                                    if (mLine.lineId.equals(entry.getKey())) {
                                                        isMatched = true;
                                                        mSuccessfulSelfSharedLine = mLine.lineId;
                                                        shareLine2myself(mLine.lineId);
                                                        break;
                                                    }
                                                }
                                                if(!isMatched){
                                                    initiateLinesActivationView(mLine);
                                                }

                                            } else {
                                                initiateLinesActivationView(mLine);
                                            }

                                        } else {
                                            initiateLinesActivationView(mLine);
                                        }
                                    }
                                } else {
                                    if (mESModule != null) {
                                        // Deactivation locks the switch behind the spinner until
                                        // deactivateLineCnf unlocks it.
                                        mProgressBarSpinner.setVisibility(View.VISIBLE);
                                        mLineSwitch.setEnabled(false);
                                        FileLogUtils.i(TAG, "mLineSwitch deactivateLineReq :" + mLine.lineId);
                                        mESModule.userInitiatedLineDeactivationReq(mLine.lineId);
                                    }
                                }


                            }
                            // Reached only when none of the earlier checks returned early.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        FileLogUtils.i(TAG, "line null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            }
            case R.id.dnd_switch: {
                // The switch is disabled and replaced by a progress bar until DNDStateChangeInd
                // reports the new state; the checked value chooses between enabling and disabling
                // DND.
                mDndSwitch.setEnabled(false);
                updateDndStateOnNetwork(isChecked);
                mDndSwitch.setVisibility(View.GONE);
                mProgressBar.setVisibility(View.VISIBLE);
                break;

            }

        }
    }

    /**
     * Uses the application's ES interactor, not mESModule, and reads mLine.lineId, so a line must
     * be loaded.
     */
    private void updateDndStateOnNetwork(boolean enableDnd) {
        FileLogUtils.d(TAG, "updateDndStateOnNetwork enableDnd: " + enableDnd);
        if (enableDnd) {
            UCCMainApp.getInstance().getESIntertactor().enableDnd(mLine.lineId);
        } else {
            UCCMainApp.getInstance().getESIntertactor().disableDnd(mLine.lineId);
        }
    }

    /**
     * Detaching the listener around setChecked stops code-driven changes from re-entering
     * onCheckedChanged, where they would send activation or deactivation requests and show
     * dialogs.
     */
    private void enableOrDisableSwitch(boolean status) {
        mLineSwitch.setOnCheckedChangeListener(null);
        mLineSwitch.setChecked(status);
        mLineSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Same guard for the DND switch, so restoring its state does not start another DND request.
     */
    private void enableOrDisableDndSwitch(boolean status) {
        mDndSwitch.setOnCheckedChangeListener(null);
        mDndSwitch.setChecked(status);
        mDndSwitch.setOnCheckedChangeListener(this);
    }
}
