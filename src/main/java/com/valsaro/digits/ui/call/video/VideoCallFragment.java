/*
 * Runs the in-call video screen: it shows the remote and local video, the caller's name and the
 * call timer, and turns button taps into calls on the CallPresenter that CallActivity owns.
 * setupUI takes that presenter and binds this view to it, and the presenter then calls back
 * through the VideoCallView methods to attach video, change hold state, update Bluetooth routing
 * and refresh the UI. An incoming request to upgrade to video is shown as a dialog that the user
 * must answer within a time limit, and the Handler mHandler holds that timeout. The answer comes
 * from a button, the timeout, or the permission flow, and every one of these paths ends in
 * handleAcceptVideoUpgrade, which clears the pending timers and broadcasts the decision. The local
 * preview can be dragged; onTouch keeps it between the header and the bottom bar, whose heights
 * are tracked as the controls are shown or hidden.
 */
package com.valsaro.digits.ui.call.video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.Permission.NeedPermissionDialogListener;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.presenter.call.CallDetailInfo;
import com.valsaro.digits.presenter.call.CallPresenter;
import com.valsaro.digits.system.HeadSetStateChange;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.Arrays;

/**
 * Acts as the video call view for the presenter, the listener for the bottom options menu, the
 * headset listener, the drag handler for the local preview, and the receiver of permission
 * callbacks. Most methods dereference presenter, so setupUI, or testSetPresenter in tests, must
 * run before they are used.
 */
public class VideoCallFragment extends BaseFragment implements VideoCallView, VideoCallBottomOptionsMenu.MenuSelectionListener, HeadSetStateChange.HeadSetStateChangeListener, View.OnTouchListener, PermissionsStateListener {

    public static final String TAG = "VideoCallFragment";

    /**
     * Keys of the argument Bundle. newInstance writes them and setupUI reads the session, number,
     * line and upgrade flag back.
     */
    static final String KEY_PHONE_NUMBER = "phoneNum";
    static final String KEY_SESSION_ID = "sessionId";
    static final String KEY_LINE_ID = "lineId";
    static final String KEY_IS_RESUME_VIDEO = "isResumeVideo";
    static final String KEY_IS_UPGRADE_VIDEO = "isUpgradeVideo";

    /**
     * Labels in the audio route list. onItemClick also switches on them, so a listed Bluetooth
     * device whose name matches one of these labels is handled as that route.
     */
    static final String ITEM_BLUETOOTH = "Bluetooth";
    static final String ITEM_WIRED_HEADSET = "Headset";
    static final String ITEM_SPEAKER = "Speaker";


    /**
     * Taken from CallActivity in setupUI. It stays null if the host activity is not a
     * CallActivity.
     */
    private CallPresenter presenter;
    private VideoCallBottomOptionsMenu videoCallBottomOptionsMenu;
    private AlertDialogFragment mUpgradeDialog;

    private String strSessionId = null;
    private String strRemoteUri = null;
    private String strLineId = null;
    private boolean isMute = false;
    /**
     * Set true in onPause and cleared in onResume. While it is true, an upgrade request also posts
     * a notification, and the next onResume rebuilds the video view.
     */
    private boolean videoPaused = false;
    /**
     * True from the moment the permission flow sends the user to the settings screen until the
     * upgrade is answered. onResume then checks the permissions again instead of waiting for the
     * timer.
     */
    private boolean goToSetting = false;
    /**
     * Set false when a new upgrade dialog opens and true once handleAcceptVideoUpgrade runs. While
     * it is true, onGoToSettings schedules no further timer.
     */
    private boolean upgradeProcessed = false;
    private boolean isVideoUpgrade = false;
    /**
     * Tells whether the header and bottom bar are currently meant to be visible. toggleControlsUi
     * flips the bars based on it.
     */
    private boolean mControlsUiVisible;
    /**
     * Set once resizeVideoLocalView has made the local preview draggable. Only then do the
     * rotation handlers animate the preview to the top-right corner.
     */
    private boolean mMoveLocalVideoView = false;
    /**
     * Bounds for dragging the preview vertically. They hold the bar heights while the bars are
     * shown and zero while hidden, so a hidden bar frees its space.
     */
    private int mHeaderHeight;
    private int mBottomHeaderHeight;

    /**
     * Offset from the touch point to the preview's top-left corner, captured on ACTION_DOWN. The
     * preview then moves with the finger without jumping.
     */
    private float dX, dY;

    @BindView(R.id.btnVideoStopCall)
    View mmBtnVideoStopCall;
    @BindView(R.id.btnVideoHold)
    View mBtnVideoHold;
    @BindView(R.id.btnVideoDowngrade)
    View mBtnVideoDownGrade;
    @BindView(R.id.localVideoView)
    LinearLayout mLocalVideoView;
    @BindView(R.id.remoteVideoView)
    LinearLayout mRemoteVideoView;
    @BindView(R.id.btnVideoSwitch)
    View mBtnVideoSwitch;
    @BindView(R.id.btnSendMessage)
    View mBtnSendMessage;
    @BindView(R.id.header_view)
    View mHeaderView;
    @BindView(R.id.bottom_view)
    View mBottomView;
    @BindView(R.id.btnVideoMute)
    View mBtnVideoMute;
    @BindView(R.id.btnVideoSpeaker)
    ImageView mBtnVideoSpeaker;
    @BindView(R.id.txtVideoStatus)
    TextView txtVideoStatus;
    @BindView(R.id.txtVideoCallerName)
    TextView txtVideoCallerName;
    @BindView(R.id.videoFrameLayout)
    FrameLayout mVideoFrameLayout;
    @BindView(R.id.swap_call)
    ImageView swapcall;
    @BindView(R.id.add_new_call)
    ImageView mAddCall;
    @BindView(R.id.bluetooth_options)
    ListView mBluetoothOptions;
    @BindView(R.id.participant_image)
    ImageView mParticipantImage;

    /**
     * Time in milliseconds, 20 seconds, for answering an upgrade request before it is declined
     * automatically.
     */
    private final long UPGRADE_REQUEST_TIMEOUT = 20000;
    /**
     * Runs both upgrade timeouts on the main thread. handleAcceptVideoUpgrade and onGoToSettings
     * clear everything queued on it, so no other work should be posted here.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Packs the call identity and the resume and upgrade flags into the fragment arguments.
     * Android can recreate the fragment from these, which is why they are not passed through a
     * constructor.
     */
    public static VideoCallFragment newInstance(String strUserName, String strCallSessionID, String lineID, boolean bResumeVideo, boolean bUpgradeVideo) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PHONE_NUMBER, strUserName);
        bundle.putString(KEY_SESSION_ID, strCallSessionID);
        bundle.putString(KEY_LINE_ID, lineID);
        bundle.putBoolean(KEY_IS_RESUME_VIDEO, bResumeVideo);
        bundle.putBoolean(KEY_IS_UPGRADE_VIDEO, bUpgradeVideo);
        VideoCallFragment fragment = new VideoCallFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance when the activity is recreated, so the fields survive a
        // rotation on tablets.
        setRetainInstance(true);

        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // Phones are locked to portrait. Tablets follow the user's rotation, which is what
            // drives onConfigurationChanged.
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_call;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "setupUI()");

        FragmentActivity parent = getActivity();
        // The presenter belongs to CallActivity. The bind that follows needs it, so this fragment
        // must be hosted there.
        if (parent instanceof CallActivity) {
            presenter = ((CallActivity) parent).getPresenter();
        }

        presenter.bindVideoCallView(this);

        Bundle bundle = getArguments();
        strSessionId = bundle.getString(KEY_SESSION_ID);
        strRemoteUri = bundle.getString(KEY_PHONE_NUMBER);
        isVideoUpgrade = bundle.getBoolean(KEY_IS_UPGRADE_VIDEO, false);

        // Removes the URI decoration so that the contact lookup and the name fallback use only the
        // number.
        strRemoteUri = Utils.Number.extractOnlyNumberFromUri(strRemoteUri);

        strLineId = bundle.getString(KEY_LINE_ID);
        FileLogUtils.d(TAG, "Remote Uri : " + strRemoteUri);
        // Name choice, in order: the contact name, then the presenter's originator name, then the
        // bare number. A bare number is read digit by digit for accessibility.
        Contact contact = ContactSearch.getContactFromNumber(getActivity(), strRemoteUri);
        if (contact == null) {
            FileLogUtils.d(TAG, "Contact not present");
            txtVideoCallerName.setText(TextUtils.isEmpty(presenter.getOriginatorName()) ? strRemoteUri : presenter.getOriginatorName());
            txtVideoCallerName.setContentDescription(TextUtils.isEmpty(presenter.getOriginatorName()) ? Utils.getCharByCharReadability(strRemoteUri) : presenter.getOriginatorName());
        } else {
            final String name = contact.getName();
            txtVideoCallerName.setText(TextUtils.isEmpty(name) ? strRemoteUri : name);
            txtVideoCallerName.setContentDescription(TextUtils.isEmpty(name) ? Utils.getCharByCharReadability(strRemoteUri) : name);
        }

        // headset state 1: a headset is connected
        if (HeadSetStateChange.getInstance(getActivity()).getHeadSetState() == 1) {
            mBtnVideoSpeaker.setImageResource(R.drawable.earpiece);
        } else {
            // With no wired headset, a video call defaults to loudspeaker, unless audio is already
            // going to a connected Bluetooth device. In every branch here the button ends up
            // activated.
            if (!presenter.isSpeakerEnabled()) {
                // audio is already routed to a connected Bluetooth device
                if (presenter.isBluetoothConnected() && presenter.isCallConnectedToBluetooth()) {
                    mBtnVideoSpeaker.setImageResource(R.drawable.ic_bluetooth);
                    mBtnVideoSpeaker.setActivated(true);
                } else {
                    // Switches the loudspeaker on. It is only reached when the speaker is off and
                    // Bluetooth is not carrying the call.
                    presenter.toggleSpeaker();
                    mBtnVideoSpeaker.setActivated(true);
                }
            } else {
                if (presenter.isSpeakerEnabled()) {
                    mBtnVideoSpeaker.setActivated(true);
                }
            }
        }
        mBtnVideoMute.setActivated(presenter.isMute());
        mBtnVideoHold.setActivated(presenter.isHolded());
        // Removing video is not offered while the call is held. setCallState keeps this in step
        // when the hold state changes later.
        enableVideoDowngradeButton(!presenter.isHolded());

        View.OnClickListener localViewListener = null; // no click handling on the local view
        mLocalVideoView.setOnClickListener(localViewListener);
        mBtnVideoDownGrade.setActivated(true);
        // Sizes both video frames and makes the preview draggable. It also attaches the SDK video,
        // so the camera output appears here.
        resizeVideoLocalView();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The swap button only appears when more than one call exists. In that case the activity
        // also redraws its held-call header.
        if (presenter.getCallsCount() > 1) {
            swapcall.setVisibility(View.VISIBLE);
            parent = getActivity();
            if (parent instanceof CallActivity) {
                ((CallActivity) parent).refreshHoldHeader();
            }
        } else {
            swapcall.setVisibility(View.GONE);
        }

        parent = getActivity();
        if (parent instanceof CallActivity) {
            ((CallActivity) parent).setEnablePipMode(true);
        }

        if (mHeaderView != null && mHeaderView.hasFocus()) {
            mHeaderView.clearFocus();
        }

        // Adds a spoken click action to the header for accessibility services.
        ViewCompat.setAccessibilityDelegate(mHeaderView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(v, info);

                String action = getString(R.string.accessibility_videocall_header);
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, action));
            }
        });

        // These delegates rebuild the content description each time accessibility info is
        // requested, so what is read aloud follows the button's current activated state.
        ViewCompat.setAccessibilityDelegate(mBtnVideoSpeaker, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                String action = mBtnVideoSpeaker.isActivated() ? getResources().getString(R.string.turn_off) : getResources().getString(R.string.turn_on);
                v.setContentDescription(mBtnVideoSpeaker.isActivated() ? getResources().getString(R.string.on_speaker) : getResources().getString(R.string.off_speaker));
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, action));
            }
        });
        ViewCompat.setAccessibilityDelegate(mBtnVideoMute, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                String action = mBtnVideoMute.isActivated() ? getResources().getString(R.string.turn_off) : getResources().getString(R.string.turn_on);
                v.setContentDescription(mBtnVideoMute.isActivated() ? getResources().getString(R.string.on_mute) : getResources().getString(R.string.off_mute));
                info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, action));
            }
        });

        // The fragment may have been created in answer to an upgrade request. In that case the
        // dialog opens as soon as the UI is ready.
        if (isVideoUpgrade) {
            showVideoUpgradeRequestDialog(strSessionId);
        }

    }


    /**
     * Opens the dialog for accepting the upgrade and starts the 20-second timeout. If the screen
     * is not in view, a notification is posted as well. Each exit path finishes in
     * handleAcceptVideoUpgrade.
     */
    public void showVideoUpgradeRequestDialog(final String callSessionId) {
        FileLogUtils.d(TAG, "showVideoUpgradeRequestDialog() callSessionId=" + callSessionId + ", videoPaused=" + videoPaused);
        // Reset for the new request, so the settings path can schedule its timer again.
        upgradeProcessed = false;

        DeviceConfigMessagesModel messageModel = new DeviceConfigMessagesModel();
        messageModel.setHeadertext(getResources().getString(R.string.upgrade_to_video));
        messageModel.setBodytext(getString(R.string.text_participant) + " " + getString(R.string.upgrade_call_to_video_title));
        messageModel.setCright(getResources().getString(R.string.accept));
        messageModel.setCleft(getResources().getString(R.string.decline));

        mUpgradeDialog = AlertDialogFragment.newInstance(messageModel);
        mUpgradeDialog.show(getChildFragmentManager(), "dialog");
        // Not cancelable, so the user can only leave it through a button or the timeout.
        mUpgradeDialog.setCancelable(false);
        mUpgradeDialog.setStyle(R.style.AlertDialog_e911);

        // The moment the dialog opened. onGoToSettings subtracts it to learn how much of the
        // timeout is left.
        final long upgradeTimeInMillis = System.currentTimeMillis();
        mUpgradeDialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                // If the permissions are already held, the upgrade is accepted at once. Otherwise
                // the listener installed below, or onRequestPermissionsResult, delivers the
                // decision.
                if (PermissionsUtil.getInstance().hasCallPermissions(getActivity(), Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL, VideoCallFragment.this, getChildFragmentManager())) {
                    FileLogUtils.d(TAG, "onPositiveButtonClicked() ==>> Has Call Permissions true :: mCallSessionId: " + strSessionId);
                    handleAcceptVideoUpgrade(true);
                } else {
                    FileLogUtils.d(TAG, "onPositiveButtonClicked() ==>> Has Call Permissions false :: mCallSessionId: " + strSessionId);
                    PermissionsUtil.getInstance().setNeedPermissionDialogListener(new NeedPermissionDialogListener() {
                        public void onDenied(int requestCode ) {
                            FileLogUtils.d(TAG, "onPositiveButtonClicked() ==>> onDenied :: requestCode: " + requestCode );
                            handleAcceptVideoUpgrade(false);
                        }

                        public void onGoToSettings(int requestCode) {
                            FileLogUtils.d(TAG, "onPositiveButtonClicked() ==>> onGoToSettings :: requestCode: " + requestCode + " upgradeProcessed: " + upgradeProcessed + " goToSetting: " + goToSetting);
                            if (!upgradeProcessed) {
                                goToSetting = true;
                                final long goToSettingTimeInMillis = System.currentTimeMillis();
                                final long gapTime = goToSettingTimeInMillis - upgradeTimeInMillis;
                                // Time left on the timeout. For example, if the user is sent to
                                // settings 5000 ms after the dialog opened, 20000 - 5000 = 15000
                                // ms are left.
                                final long pendingTime = UPGRADE_REQUEST_TIMEOUT - gapTime;
                                FileLogUtils.d(TAG, "onPositiveButtonClicked() ==>> onGoToSettings :: goToSettingTimeInMillis: " + goToSettingTimeInMillis + " upgradeTimeInMillis: "
                                        + upgradeTimeInMillis + " gapTime: " + gapTime + " pendingTime: " + pendingTime);
                                // With 1000 ms or less left, no new timer is set. The original
                                // timeout stays queued and declines the request.
                                if (pendingTime > 1000) {
                                    // Drops the original decline timeout. The replacement fires at
                                    // the same deadline but checks the permissions again instead
                                    // of declining.
                                    mHandler.removeCallbacksAndMessages(null);
                                    mHandler.postDelayed(handleGoToSettingDialogTimeout, pendingTime);
                                }
                            }
                        }

                        public void onContinue(String permission, int requestCode ) {
                            FileLogUtils.d(TAG, "onPositiveButtonClicked() ==>> onContinue :: requestCode: " + requestCode );
                        }
                    });
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                handleAcceptVideoUpgrade(false);
            }
        });
        // A paused or background screen would hide the dialog, so the request is also surfaced as
        // a notification.
        if (UCCMainApp.getInstance().isAppInBackground() || videoPaused) {
            String title = txtVideoCallerName.getText() + " " + getString(R.string.upgrade_call_to_video_title);
            NotificationMngr.getInstance().showVideoUpgradeNotification(title);
        }
        mHandler.postDelayed(handleUpgradeDialogTimeout, UPGRADE_REQUEST_TIMEOUT);
    }

    /**
     * Fires when the 20 seconds pass with no answer. It closes any dialog still showing, removes
     * the notification and declines.
     */
    private final Runnable handleUpgradeDialogTimeout = () -> {
        FileLogUtils.d(TAG, "handleUpgradeDialogTimeout()");

        if (mUpgradeDialog != null && mUpgradeDialog.getDialog() != null && mUpgradeDialog.getDialog().isShowing()) {
            FileLogUtils.d(TAG, "handleUpgradeDialogTimeout() ==>> Still showing Upgrade Dialog " + mUpgradeDialog.getDialog().isShowing() );
            mUpgradeDialog.dismiss();
            NotificationMngr.getInstance().dismissVideoUpgradeNotification();
        }
        handleAcceptVideoUpgrade(false);
    };

    /**
     * Deadline used after the user has been sent to settings. It accepts only if the permissions
     * were granted there in the meantime.
     */
    private final Runnable handleGoToSettingDialogTimeout = () -> {
        FileLogUtils.d(TAG, "handleGoToSettingDialogTimeout()");
        checkPermissionAndUpgrade();
    };

    /**
     * Accepts when the call permissions are held and declines otherwise. It is called from the
     * settings deadline and from onResume after returning from settings.
     */
    private void checkPermissionAndUpgrade() {
        if (PermissionsUtil.getInstance().hasCallPermissions(getActivity(), Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL, this, getChildFragmentManager(), true)) {
            FileLogUtils.d(TAG, "checkPermissionAndUpgrade() ==>> Has Call Permissions true :: mCallSessionId: " + strSessionId);
            handleAcceptVideoUpgrade(true);
        } else {
            FileLogUtils.d(TAG, "checkPermissionAndUpgrade() ==>> Has Call Permissions false :: mCallSessionId: " + strSessionId);
            handleAcceptVideoUpgrade(false);
        }
    }

    /**
     * Sends the upgrade decision for this session. It first clears every callback on mHandler, so
     * whichever timeout is still queued cannot send a second answer later.
     */
    private void handleAcceptVideoUpgrade(boolean accept) {
        FileLogUtils.d(TAG, "handleAcceptVideoUpgrade::accept: " + accept);
        mHandler.removeCallbacksAndMessages(null);
        goToSetting = false;
        upgradeProcessed = true;

        // The decision goes out as a broadcast built by UCCServiceIntent, carrying the accept flag
        // and the session id.
        if (UCCMainApp.getInstance().getApplicationContext() != null) {
            UCCMainApp.getInstance().getApplicationContext().
                    sendBroadcast(UCCServiceIntent.Calls.getCallAllowVideoUpgradeIntent(
                            accept, strSessionId));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Registers for headset changes so updateHeadSetStateChangeInfo can update the speaker
        // icon. onDestroy removes the registration.
        HeadSetStateChange.getInstance(getActivity()).registerHeadSetStateChangeListener(this);
        FragmentActivity parent = getActivity();
        if (parent instanceof CallActivity) {
            ((CallActivity) parent).setOrientation();
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinds before the views are destroyed, so the presenter no longer calls into views that
        // have gone.
        presenter.unbindVideoCallView(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also clears the permission dialog listener set by the upgrade dialog, so it no longer
        // points at this fragment.
        HeadSetStateChange.getInstance(getActivity()).unregisterHeadSetStateChangeListener(this);
        PermissionsUtil.getInstance().setNeedPermissionDialogListener(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        FileLogUtils.d(TAG, "onPause()");
        videoPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "onResume()");
        // Once the screen is visible, the upgrade notification is no longer needed.
        NotificationMngr.getInstance().dismissVideoUpgradeNotification();
        // Only after a real pause: the video surface is rebuilt and the controls are shown. If the
        // user went to settings, the permissions are checked now instead of waiting for the timer.
        if (videoPaused) {

            //Initialize the video surface view for this video call
            //during resume state
            presenter.resumeVideoView();
            hideVideoControlsUI(false);
            videoPaused = false;
            if (goToSetting) {
                checkPermissionAndUpgrade();
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation only reaches here on tablets, since onCreate locks phones to portrait.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //Handle for landscape
            showHorizontalView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //Handle for portrait
            showVerticalView();
        }
    }

    /**
     * One handler for all bound buttons, chosen by view id.
     */
    @OnClick({R.id.btnVideoMute, R.id.btnVideoStopCall, R.id.btnVideoDowngrade, R.id.btnVideoHold, R.id.btnVideoSwitch, R.id.btnVideoSpeaker, R.id.swap_call, R.id.add_new_call, R.id.btnSendMessage, R.id.videoFrameLayout})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.btnVideoStopCall:
                presenter.clickEndCall("");
                break;
            case R.id.btnVideoDowngrade:
                presenter.clickCallRemoveVideo();
                break;
            case R.id.btnVideoHold:
                // toggleHold returns the new hold state, which picks the content description. The
                // button highlight itself follows later through setCallState.
                boolean isHolded = presenter.toggleHold(true);
                mBtnVideoHold.setContentDescription(getString(isHolded ? R.string.hold : R.string.unhold));
                break;
            case R.id.btnVideoSwitch:
                // The switch button's activated state flips on every tap, while the presenter
                // flips the camera.
                boolean turnOnFlash = !mBtnVideoSwitch.isActivated();
                mBtnVideoSwitch.setActivated(turnOnFlash);
                presenter.clickFlipCamera();
                mBtnVideoSwitch.setContentDescription(getString(R.string.camera_switched));
                break;
            case R.id.btnVideoMute:
                // The presenter's returned mute state is stored and drives the button highlight.
                boolean mute = presenter.toggleMute();
                isMute = mute;
                mBtnVideoMute.setActivated(isMute);
                break;
            case R.id.btnVideoSpeaker:
                FileLogUtils.d(TAG, "onClick() R.id.btnVideoSpeaker");
                // The audio route list opens only when the presenter allows the route to change.
                if (presenter.canToggleSpeaker()) {
                    showAudioOptions();
                } else {
                    FileLogUtils.d(TAG, "onClick() R.id.btnVideoSpeaker  Can't toggle speaker");
                }
                break;
            case R.id.swap_call:
                presenter.swapCall();
                break;
            case R.id.add_new_call:
                // Picture-in-picture is turned off before the contact picker starts. The picked
                // number comes back through onActivityResult under CallActivity.ADD_CALL.
                FragmentActivity parent = getActivity();
                if (parent instanceof CallActivity) {
                    ((CallActivity) parent).setEnablePipMode(false);
                }

                final Intent intent = new Intent(getContext(), DigitsContactsActivity.class);
                intent.putExtra("action", DigitsContactsActivity.Action.ADD_CALL);
                startActivityForResult(intent, CallActivity.ADD_CALL);
                break;

            // Opens messaging to the same number and line, then shrinks the call into
            // picture-in-picture.
            case R.id.btnSendMessage:
                presenter.clickSendMessage(strRemoteUri, strLineId);
                parent = getActivity();
                if (parent instanceof CallActivity) {
                    ((CallActivity) parent).enterPipMode();
                }
                break;

            // A tap anywhere on the video shows or hides the header and bottom bar.
            case R.id.videoFrameLayout:
                toggleControlsUi();
                break;
            default:
                break;
        }
    }

    @Override
    public void setCallDuration(String duration) {
        // Null or empty text is ignored, so the last shown duration stays.
        if (TextUtils.isEmpty(duration))
            return;

        txtVideoStatus.setText(duration);
        txtVideoStatus.setContentDescription(duration);
    }

    @Override
    public void setCallState(CallPresenter.CallState callState) {
        // Besides updating the hold button, announces the change aloud and disables or re-enables
        // removing video. Other states change nothing here.
        switch (callState) {
            case CALL_HOLD:
                Utils.readOutData(getString(R.string.hold_button_description), getContext());
                mBtnVideoHold.setActivated(true);
                enableVideoDowngradeButton(false);
                break;
            case CALL_UNHOLD:
                Utils.readOutData(getString(R.string.unhold), getContext());
                mBtnVideoHold.setActivated(false);
                enableVideoDowngradeButton(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void setUpgradeDowngradeError(CallPresenter.CallType callType) {
        // The same downgrade-failed message is shown whatever the call type.
        Toast.makeText(getContext(), getString(R.string.downgrade_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void setOneWayMeetingVideoStatus(String call_id, boolean state) {
        Toast.makeText(getContext(), getString(R.string.one_way_meeting_video_status) + state + getString(R.string.meeting_id) + call_id, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBluetoothStateChanged(boolean smartPhoneConnected) {
        FileLogUtils.d(TAG, "onBluetoothStateChanged() connected=" + smartPhoneConnected);
        // A connected Bluetooth device shows the Bluetooth icon. Without one, the icon falls back
        // to the speaker state the presenter reports.
        if (smartPhoneConnected) {
            mBtnVideoSpeaker.setActivated(true);
            mBtnVideoSpeaker.setImageResource(R.drawable.ic_bluetooth);
        } else {
            if (presenter.isSpeakerEnabled()) {
                mBtnVideoSpeaker.setImageResource(R.drawable.ic_speaker_enabled);
                mBtnVideoSpeaker.setActivated(true);
            } else {
                mBtnVideoSpeaker.setActivated(false);
            }
        }
    }

    @Override
    public void setCallStatus(int callStatusResId) {
        txtVideoStatus.setText(getString(callStatusResId));
    }

    /**
     * Lays the screen out for portrait: the remote frame takes the full width in a 240:320 shape,
     * and a fixed-size preview sits below the header at the right. It then records the bar heights
     * and attaches the SDK video.
     */
    @Override
    public void resizeVideoLocalView() {
        mBtnVideoDownGrade.setEnabled(!presenter.isHolded());

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int localViewWidthInPixels = 240;
        int localViewHeightInPixels = 320;
        int remoteWidth = displaymetrics.widthPixels;
        // Example: a screen 1080 px wide gives 1080 / 240 = 4.5, and 4.5 * 320 = 1440 px of remote
        // height.
        int remoteHeight = Math.round((remoteWidth / (float) localViewWidthInPixels) * localViewHeightInPixels);

        final RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
        // 125 dp by 95 dp, converted to pixels. At density 2.0 that is 250 px by 190 px, the same
        // size onTouch uses to clamp.
        localParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());
        localParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getResources().getDisplayMetrics());
        localParams.addRule(RelativeLayout.BELOW, R.id.header_view);
        mLocalVideoView.setLayoutParams(localParams);
        localParams.removeRule(RelativeLayout.ABOVE);
        localParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        localParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        mLocalVideoView.setLayoutParams(localParams);
        mLocalVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swapViews();
            }
        });
        // From here on, the preview can be dragged through onTouch and is moved to the corner on
        // rotation.
        mMoveLocalVideoView = true;
        mLocalVideoView.setOnTouchListener(this);

        // Remote view fills the screen width in a 3:4 frame.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
        params.height = remoteHeight;
        params.width = remoteWidth;
        mRemoteVideoView.setLayoutParams(params);
        // These heights bound the vertical drag in onTouch until showSystemUI or hideSystemUI
        // change them.
        mBottomHeaderHeight = mBottomView.getHeight();
        mHeaderHeight = mHeaderView.getHeight();
        FileLogUtils.d(TAG, "LayoutParams resizeVideoLocalView()");
        attachVideoView(strSessionId);
    }

    /**
     * Hands both containers to the SDK for the given session. A call that is on hold is skipped,
     * while a session with no call info is still attached.
     */
    private void attachVideoView(final String sessionId) {
        FileLogUtils.d(TAG, "attachVideoView : " + sessionId);
        CallDetailInfo detail = presenter.getCallInfo(sessionId);
        if(detail != null && detail.isOnHold()) {
            return;
        }
        UCCSDKManagerImpl.AttachVideoUI(mRemoteVideoView, mLocalVideoView, sessionId);
    }

    @Override
    public void setLocalView(LinearLayout localView) {
        FileLogUtils.d(TAG, "VideoCallFragment::setLocalView");
        if (localView != null) {
            // A view can have only one parent, and Android throws if it is added while attached
            // elsewhere, so it is detached from its old parent first.
            if (localView.getParent() != null) {
                ViewGroup parent = (ViewGroup) localView.getParent();
                parent.removeView(localView);
            }

            mLocalVideoView.addView(localView);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) localView.getLayoutParams();
            // Pushes the preview content to the end (right) edge inside the container.
            layoutParams.gravity = Gravity.END;
            localView.setHorizontalGravity(Gravity.END);
            localView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setRemoteView(ImageView remoteView) {
        FileLogUtils.d(TAG, "VideoCallFragment::setRemoteView");
        // Clears the container first, so only the newest remote view is shown.
        mRemoteVideoView.removeAllViews();
        if (remoteView != null) {
            if (remoteView.getParent() != null) {
                ViewGroup parent = (ViewGroup) remoteView.getParent();
                parent.removeView(remoteView);
            }
            mRemoteVideoView.addView(remoteView);

            // The layout params are changed in place to fill the container, and center crop fills
            // the frame without letterboxing.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) remoteView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT;

            remoteView.setAdjustViewBounds(true);
            remoteView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    @Override
    public void showHoldAndRetrievedInd(boolean isHolded) {
        if (isHolded) {
            Toast.makeText(getContext(), getString(R.string.call_on_hold), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), getString(R.string.call_retrieved), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onMenuSelected(@IdRes int selectId) {
        // The menu closes before the action runs.
        videoCallBottomOptionsMenu.dismiss();
        switch (selectId) {
            case R.id.bluetooth_option:
                presenter.clickBluetooth();
                break;
            case R.id.send_message_option:
                presenter.clickSendMessage(strRemoteUri, strLineId);
                FragmentActivity parent = getActivity();
                if (parent instanceof CallActivity) {
                    ((CallActivity) parent).enterPipMode();
                }
                break;
        }
    }

    /**
     * Disabling the button also dims it to half opacity as a visual cue.
     */
    private void enableVideoDowngradeButton(boolean enable) {
        if (enable) {
            mBtnVideoDownGrade.setEnabled(true);
            mBtnVideoDownGrade.setAlpha(1.0f);
        } else {
            mBtnVideoDownGrade.setEnabled(false);
            mBtnVideoDownGrade.setAlpha(0.5f);
        }
    }

    /**
     * Tapping flips the bars based on mControlsUiVisible.
     */
    private void toggleControlsUi() {
        if (mControlsUiVisible) {
            hideSystemUI();
        } else {
            showSystemUI();
        }
    }

    private void hideSystemUI() {
        // Cleared at once, while the views only go after the delay. A tap within 200 ms calls
        // showSystemUI, which sets the flag back, so the delayed hide quits.
        mControlsUiVisible = false;
        // This Handler is separate from mHandler, so removeCallbacksAndMessages on mHandler never
        // cancels it. The 200 ms hide does nothing if the controls are shown again in
        // between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mControlsUiVisible) {
                    return;
                }
                mHeaderView.setVisibility(View.GONE);
                mBottomView.setVisibility(View.GONE);
                // With the bars gone, their heights are zeroed, so the preview can be dragged
                // across the full screen height.
                mHeaderHeight = 0;
                mBottomHeaderHeight = 0;
            }
        }, 200L);
    }

    /**
     * Shows both bars at once and records their heights, so drags stop at them again.
     */
    private void showSystemUI() {
        mControlsUiVisible = true;
        mHeaderView.setVisibility(View.VISIBLE);
        mBottomView.setVisibility(View.VISIBLE);
        mHeaderHeight = mHeaderView.getHeight();
        mBottomHeaderHeight = mBottomView.getHeight();

        final RelativeLayout.LayoutParams localParams = (RelativeLayout.LayoutParams) mLocalVideoView.getLayoutParams();
        localParams.addRule(RelativeLayout.ABOVE, R.id.bottom_view);
        mLocalVideoView.setLayoutParams(localParams);
        localParams.removeRule(RelativeLayout.ABOVE);
        mLocalVideoView.setLayoutParams(localParams);
    }

    /**
     * Landscape layout: the remote frame takes the whole screen. The preview is animated to the
     * top-right under the header, but only when it is visible, draggable and narrower than the
     * screen height.
     */
    private void showHorizontalView() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int remoteHeight = displaymetrics.heightPixels;
        int remoteWidth = displaymetrics.widthPixels;

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
        params.height = remoteHeight;
        params.width = remoteWidth;
        mRemoteVideoView.setLayoutParams(params);

        if (mLocalVideoView.getWidth() < remoteHeight) {
            if (mLocalVideoView.getVisibility() == View.VISIBLE) {
                // Moving x to screen width minus preview width aligns the preview's right edge
                // with the screen's right edge. For example, 1920 - 190 = 1730.
                final int moveDistance = remoteWidth - mLocalVideoView.getWidth();
                final int hightDistance = mHeaderHeight;
                if (mMoveLocalVideoView) {
                    mLocalVideoView.animate().x(moveDistance).y(hightDistance).setDuration(500).start();
                }
            }
        }
    }

    /**
     * Portrait layout after a rotation: the remote frame is resized the same way as in
     * resizeVideoLocalView, then a visible preview is animated to the top-right under the header
     * over 500 ms.
     */
    private void showVerticalView() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int localViewWidthInPixels = 240;
        int localViewHeightInPixels = 320;
        int remoteWidth = displaymetrics.widthPixels;
        int remoteHeight = Math.round((remoteWidth / (float) localViewWidthInPixels) * localViewHeightInPixels);

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRemoteVideoView.getLayoutParams();
        params.height = remoteHeight;
        params.width = remoteWidth;
        mRemoteVideoView.setLayoutParams(params);

        final int moveDistance = remoteWidth - mLocalVideoView.getWidth();
        final int hightDistance = mHeaderHeight;

        // A hidden preview is not moved, but the remote frame has already been resized above.
        if(mLocalVideoView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (mMoveLocalVideoView) {
            mLocalVideoView.animate().x(moveDistance).y(hightDistance).setDuration(500).start();
        }

    }

    @Override
    public void refreshVideoViews() {
        // Asks the presenter to rebuild the video views, the same call onResume makes.
        presenter.resumeVideoView();
    }

    /**
     * Hiding also removes the preview's child views and hides the bars. Showing makes the preview
     * visible and brings the bars back at once, not after a delay.
     */
    @Override
    public void hideVideoControlsUI(boolean hide) {
        if (hide) {
            mLocalVideoView.removeAllViews();
        }

        mLocalVideoView.setVisibility(hide ? View.GONE : View.VISIBLE);
        if (hide) {
            hideSystemUI();
            mControlsUiVisible = false;
        } else {
            showSystemUI();
            mControlsUiVisible = true;
        }
    }

    @Override
    public void hideSwapCallButton() {
        swapcall.setVisibility(View.GONE);
    }

    @Override
    public void enableSwapButton(boolean enable) {
        // Guards against a call arriving before the views are bound.
        if (swapcall != null) {
            swapcall.setEnabled(enable);
            swapcall.setAlpha(enable ? 1.0f : 0.5f);
        }
    }

    @Override
    public void attachVideoUI(String callSessionId, String recipient, String lineId) {
        FileLogUtils.d(TAG, "attachVideoUI() ==> callSessionId: " + callSessionId + ", recipient: " + recipient + ", lineId: " + lineId + ", strSessionId: " + strSessionId );
        // Only attaches video for this fragment's own session. strSessionId is read from the
        // arguments in setupUI and must be non-null here.
        if (strSessionId.equals(callSessionId)) {
            attachVideoView(callSessionId);
        }
    }

    @Override
    public void updateHoldButton( boolean enable) {
        // The hold button is dimmed to half opacity while disabled.
        mBtnVideoHold.setEnabled(enable);
        mBtnVideoHold.setAlpha( enable ? 1.0f : 0.5f);
    }

    private void swapViews() {
    }

    /**
     * Speaker off shows the earpiece icon when a wired headset is in (headset state 1); otherwise
     * only the description changes. Speaker on shows the speaker icon.
     */
    private void toggleSpeakerIcon(boolean speakerOn) {
        if (!speakerOn) {
            if (HeadSetStateChange.getInstance(getActivity()).getHeadSetState() == 1) {
                mBtnVideoSpeaker.setImageResource(R.drawable.earpiece);

                mBtnVideoSpeaker.setContentDescription(getString(R.string.headset_on));
            } else {
                mBtnVideoSpeaker.setContentDescription(getString(R.string.speaker_off));
            }
            mBtnVideoSpeaker.setActivated(false);
        } else {
            mBtnVideoSpeaker.setImageResource(R.drawable.ic_speaker_enabled);
            mBtnVideoSpeaker.setContentDescription(getString(R.string.speaker_on));
            mBtnVideoSpeaker.setActivated(true);
        }
    }


    @Override
    public void updateHeadSetStateChangeInfo(final int state, final int flags, final String name) {

        // Plugging in a headset shows the earpiece icon, and the button is not activated.
        // Unplugging turns the loudspeaker back on if it was off, and announces it.
        if (state == 1) {
            mBtnVideoSpeaker.setImageResource(R.drawable.earpiece);
            mBtnVideoSpeaker.setActivated(false);
            Utils.readOutData(getString(R.string.headset_on), getContext());
        } else if (!presenter.isSpeakerEnabled()) {
            presenter.toggleSpeaker();
            mBtnVideoSpeaker.setImageResource(R.drawable.ic_speaker_enabled);
            mBtnVideoSpeaker.setActivated(true);
            Utils.readOutData(getString(R.string.speaker_on), getContext());
        }
    }

    /**
     * Reads the platform's status bar height in pixels, or 0 when the platform has no such
     * resource. onTouch subtracts it from the usable height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (data == null) {
            return;
        }

        // Only a successful add-call pick is handled. The number is converted to its network form
        // and dialled on the active line, as video if the picker asked for video.
        if (requestCode == CallActivity.ADD_CALL && resultCode == Activity.RESULT_OK) {
            String line = data.getStringExtra("line");
            boolean isVideo = data.getBooleanExtra("is_video", false);

            // Check if there's network formatted number to dial
            String tempRemoteUri = Utils.getRemoteUriReplaced(UCCMainApp.getInstance().getFormatter()
                    .getNetworkPhone(line));

            // If no network-formatted number is produced, the raw number from the picker is
            // dialled.
            String toSend = TextUtils.isEmpty(tempRemoteUri) ? line : tempRemoteUri;
            presenter.clickCall(presenter.getActiveLine(), toSend, isVideo, true);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Drags the local preview, keeping it on screen and between the header and bottom bar. DOWN
     * and MOVE are consumed, while other actions return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int deviceWidth = displaymetrics.widthPixels;
        int deviceHeight = displaymetrics.heightPixels;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Example: the view is at x = 500 and the finger goes down at raw x = 600, so dX =
                // -100. A move to raw x = 650 then puts the view at 550.
                dX = view.getX() - event.getRawX();
                dY = view.getY() - event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                int newX = Math.round(event.getRawX() + dX); //local position x
                int newY = Math.round(event.getRawY() + dY); //local position Y

                // Size of the local view in pixels
                final int hight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 125, getResources().getDisplayMetrics());
                final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 95, getResources().getDisplayMetrics());

                // Horizontal clamp. For example, with a width of 1080 and a preview 190 px wide, x
                // stays between 0 and 890.
                if (newX < 0) {
                    newX = 0;   //keep view inside left screen
                } else if (newX + width > deviceWidth) {
                    newX = deviceWidth - width;  //keep view inside right screen
                }

                // Vertical clamp. The top is the header height. The bottom leaves room for the
                // preview, the status bar and the bottom bar. For example, with a height of 2000,
                // a 250 px preview, a 60 px status bar and a 200 px bar, y is at most 1490.
                if (newY < mHeaderHeight) {
                    newY = mHeaderHeight;
                } else if (newY + hight + getStatusBarHeight() + mBottomHeaderHeight > deviceHeight) {
                    newY = deviceHeight - hight - getStatusBarHeight() - mBottomHeaderHeight;
                }
                // A zero duration moves the view immediately, so it tracks the finger.
                view.animate().x(newX).y(newY).setDuration(0).start();
                break;

            default:
                return false;
        }
        return true;
    }

    private void showAudioOptions() {
        FileLogUtils.d(TAG, "showAudioOptions() ");

        // The button toggles the list: a second tap hides it. The entries are rebuilt each time it
        // opens, so they match the current devices.
        if (mBluetoothOptions.getVisibility() == View.VISIBLE) {
            mBluetoothOptions.setVisibility(View.GONE);
            return;
        }
        mBluetoothOptions.setVisibility(View.VISIBLE);
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);

        // A named Bluetooth device takes the place of the generic label, so at most one Bluetooth
        // entry appears. Speaker is always listed last.
        String bluetoothDeviceName = presenter.getBluetoothHeadSetName();
        if (!TextUtils.isEmpty(bluetoothDeviceName))
            adapter.add(bluetoothDeviceName);
        else if (presenter.isBluetoothConnected())
            adapter.add(VideoCallFragment.ITEM_BLUETOOTH);

        if (HeadSetStateChange.getInstance(getActivity()).getHeadSetState() == 1) {
            adapter.add(VideoCallFragment.ITEM_WIRED_HEADSET);
        }

        adapter.add(VideoCallFragment.ITEM_SPEAKER);
        mBluetoothOptions.setAdapter(adapter);

        Utils.readOutData(getString(R.string.bluetooth_popup_desc), getActivity());

        InstrumentationCallbacks.setOnItemClickListenerCalled(mBluetoothOptions, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                FileLogUtils.d(TAG, "onItemClick() view=" + view + ", position=" + position + ", id=" + id);
                // Turns the label into a route type. A device name matches no label, stays -1 and
                // is handled by the default branch as Bluetooth.
                int type = -1;
                switch (adapter.getItem(position)) {
                    case ITEM_BLUETOOTH:
                        type = 0;
                        break;
                    case ITEM_WIRED_HEADSET:
                        type = 1;
                        break;
                    case ITEM_SPEAKER:
                        type = 2;
                        break;
                }
                switch (type) {
                    case 0:
                        FileLogUtils.d(TAG, "onItemClick() BLUETOOTH");
                        // Bluetooth is only toggled when the call is not already on it, so
                        // choosing it again does not toggle it off.
                        if (!presenter.isCallConnectedToBluetooth()) {
                            presenter.toggleBluetooth();
                            mBtnVideoSpeaker.setActivated(true);
                            mBtnVideoSpeaker.setImageResource(R.drawable.ic_bluetooth);
                        }
                        break;
                    case 1:
                        FileLogUtils.d(TAG, "onItemClick() WIRED_HEADSET");
                        presenter.clickWiredHeadsetFromBluetoothOptionDialog();
                        mBtnVideoSpeaker.setActivated(true);
                        mBtnVideoSpeaker.setImageResource(R.drawable.ic_headphone);
                        break;
                    case 2:
                        FileLogUtils.d(TAG, "onItemClick() SPEAKER");
                        presenter.clickSpeakerFromBluetoothOptionDialog();
                        mBtnVideoSpeaker.setActivated(true);
                        mBtnVideoSpeaker.setImageResource(R.drawable.ic_speaker_enabled);
                        break;
                    default:
                        FileLogUtils.d(TAG, "onItemClick() selected named Bluetooth device: " + adapter.getItem(position));
                        /* Named Bluetooth device is selected */
                        if (!presenter.isCallConnectedToBluetooth()) {
                            presenter.toggleBluetooth();
                            mBtnVideoSpeaker.setActivated(true);
                            mBtnVideoSpeaker.setImageResource(R.drawable.ic_bluetooth);
                        }
                        break;
                }
                // The list closes after any choice.
                mBluetoothOptions.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permissions));
        // Uses the fragment's own requestPermissions, so the answer returns to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permissions));
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + permissions);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + permissions);
    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode );
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean allGranted = grantResults.length > 0;
        FileLogUtils.d(TAG, "onRequestPermissionsResult: requestCode: " + requestCode + " permissions: " + permissions + " grantResults: " + grantResults );
        // Every permission in the result is marked as asked at least once. allGranted stays true
        // only if every result is PERMISSION_GRANTED; a cancelled request (empty arrays) is denied.
        for (int i = 0; i < permissions.length; i++) {
            // the permission has now been asked at least once
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);
            // Example: results GRANTED and DENIED give true after the first entry and false after
            // the second, and once false it stays false.
            if (!(allGranted && grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                allGranted = false;
            }
        }
        // Only the upgrade request is acted on here. It feeds the overall grant result into
        // handleAcceptVideoUpgrade.
        switch (requestCode) {
            case Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL:
                handleAcceptVideoUpgrade(allGranted);
                break;
            default:
                FileLogUtils.e(TAG, "onRequestPermissionsResult: unknown requestCode: " + requestCode );
        }
    }

    /**
     * Puts in a presenter directly, so tests can run without CallActivity.
     */
    void testSetPresenter(CallPresenter presenter) {
        this.presenter = presenter;
    }
}
