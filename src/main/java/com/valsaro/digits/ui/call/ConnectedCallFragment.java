/*
 * Drives the in-call screen for a connected audio call: the single-party header, the conference
 * participant list, the DTMF dial pad, hold, swap, transfer, device switch and incoming
 * video-upgrade prompts. The fragment acts as a view, and setupUI binds it to the CallPresenter
 * owned by the hosting CallActivity and creates a ConnectedCallPresenter for dial-pad characters
 * and tones. After that, the presenter pushes state in through the view callbacks, and taps go
 * back out through onClick and the bottom-sheet listeners. The contacts screen is started for
 * adding and transferring calls, and its result returns through onActivityResult as presenter
 * calls. Shared view state is held in a few fields: the participant map keyed by id, the merge
 * status text, the initials-placeholder flag and the hold state stored as the tag of tvHold.
 */
package com.valsaro.digits.ui.call;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;
import com.valsaro.digits.Permission.NeedPermissionDialogListener;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.common.TextAndIconArrayAdapter;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.core.view.BottomSheet;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.presenter.call.CallPresenter;
import com.valsaro.digits.presenter.call.CallPresenterImpl;
import com.valsaro.digits.presenter.call.ConnectedCallPresenter;
import com.valsaro.digits.presenter.call.ConnectedCallPresenterImpl;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.adapters.ConferenceParticipantAdapter;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.bottom_sheet.BottomSheetCallOptions;
import com.valsaro.digits.ui.bottom_sheet.BottomSheetCallOptionsTransfer;
import com.norlerel.digits.digits3x.ui.customviews.KeypadlessKeypad;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.models.RegisteredDevices;
import com.valsaro.digits.util.Chronometer;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.NumberUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.StringUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * One instance serves as the connected-call view, the click handler for the bound controls, the
 * listener for both call-option bottom sheets and the permission-flow listener, so the same object
 * is passed to each of those collaborators.
 */
public class ConnectedCallFragment extends BaseFragment implements ConnectedCallView,
        View.OnClickListener, BottomSheetCallOptions.Listener, BottomSheetCallOptionsTransfer.Listener, InCallView, PermissionsStateListener {

    public static final String TAG = "ConnectedCallFragment";

    @BindView(R.id.constraintLayout)
    ConstraintLayout rootLayout;
    @BindView(R.id.ivPic)
    ImageView ivPic;
    @BindView(R.id.tvHold)
    TextView tvHold;
    @BindView(R.id.tvPlaceHolder)
    TextView tvPlaceHolder;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvEndCall)
    TextView tvEndCall;
    @BindView(R.id.tvEndAndTransfer)
    TextView tvEndAndTransfer;
    @BindView(R.id.tvSwap)
    TextView tvSwap;
    @BindView(R.id.tvUserLine)
    TextView tvUserLine;
    @BindView(R.id.tvRemoteLine)
    TextView tvRemoteLine;
    @BindView(R.id.ibSpeaker)
    ImageButton ibSpeaker;
    @BindView(R.id.ibMic)
    ImageButton ibMic;
    @BindView(R.id.ibCallVideo)
    ImageButton ibCallVideo;
    @BindView(R.id.ibMore)
    ImageButton ibMore;
    @BindView(R.id.viewDialer)
    View viewDialer;
    @BindView(R.id.etInputDialer)
    KeypadlessKeypad etInputDialer;
    @BindView(R.id.ibDialpad)
    ImageButton ibDialpad;
    @BindView(R.id.tvRemoteType)
    TextView tvRemoteType;
    @BindView(R.id.tvCallDuration)
    Chronometer tvCallDuration;
    @BindView(R.id.view1)
    View backgroundView;
    @BindView(R.id.ibBluetooth)
    ImageButton ibBluetooth;
    @BindView(R.id.bluetooth_devices_list)
    ListView mListView;
    @BindView(R.id.group_call_header)
    TextView mGroupcallHeader;
    @BindView(R.id.conference_participants)
    RecyclerView mParticipantList;
    /**
     * Set to true only when setContactDetails shows the contact's initials in tvPlaceHolder
     * instead of a picture. toggleDialer reads it to decide whether the placeholder should come
     * back when the dial pad closes.
     */
    boolean showPlceHolderName = false;

    /**
     * Host activity, captured in both onAttach and onCreate. The device-switch listener uses it to
     * build its bottom sheet, format strings and reach CallView.
     */
    private FragmentActivity activity;
    /**
     * Created in setupUI or injected through setConnectedCallPresenter. It maps keypad button ids
     * to characters, plays local DTMF tones and looks up the contact shown in the header.
     */
    ConnectedCallPresenter presenter;
    /**
     * Obtained from CallActivity in setupUI or injected through setCallPresenter. Almost every
     * method dereferences it without a null check, so it must be set before any view callback or
     * click arrives.
     */
    private CallPresenter callPresenter;

    private BottomSheetCallOptions bsCallOptionsDialog;
    private BottomSheetCallOptionsTransfer bsCallOptionsTransferDialog;
    /**
     * Session id of the pending incoming video-upgrade request. It is set when the dialog is
     * shown, sent with the accept or decline broadcast, and reset to an empty string after each
     * permission result.
     */
    private String mCallSessionId;
    private String mHeldNumber = "";
    /**
     * Merge status text pushed by the presenter through setMergeCallText. The End button checks it
     * for the substring "Merging" to choose a forced end of all calls.
     */
    private String callStatus = "";
    private AlertDialogFragment mUpgradeDialog;
    /**
     * Conference participants keyed by participant id. showMergeCallUI rebuilds it on every
     * update. A size of 5 disables More and hides Add Call, and an empty map lets toggleDialer
     * restore the initials placeholder.
     */
    private Map<String, ConferenceParticipant> conferenceParticipants = new HashMap<>();
    /**
     * Bound to the main looper so the upgrade-dialog timeout runs on the UI thread, where it can
     * touch the dialog and the child fragment manager.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * True between onPause and onResume. showVideoUpgradeRequestDialog uses it, together with the
     * app-level background flag, to decide whether a system notification must accompany the
     * dialog.
     */
    private boolean mIsPaused = false;

    /**
     * Marks the arguments with extra_is_conf_call set to true. setupUI reads this flag and asks
     * the presenter to redraw the conference UI on return to this screen.
     */
    public static ConnectedCallFragment newInstanceBackToConference() {
        Bundle args = new Bundle();
        args.putBoolean("extra_is_conf_call", true);
        ConnectedCallFragment fragment = new ConnectedCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty arguments leave extra_is_conf_call false, so setupUI draws the single-call layout
     * without the conference redraw.
     */
    public static ConnectedCallFragment newInstanceBackToConnected() {
        Bundle args = new Bundle();
        ConnectedCallFragment fragment = new ConnectedCallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps this object, and with it the participant map, presenters and
        // session id, across configuration changes, while its views are still rebuilt and rebound.
        setRetainInstance(true);
        activity = getActivity();
        // Phones are locked to portrait and tablets follow the user's orientation. Nothing is
        // applied when the fragment is not yet attached to an activity.
        if (null != activity)
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_connected;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        Activity activity = getActivity();
        // All wiring happens only when the host is a CallActivity. Under any other host the
        // presenter fields stay null unless the setters inject them.
        if (activity instanceof CallActivity) {
            CallActivity callActivity = (CallActivity) activity;
            callPresenter = callActivity.getPresenter();
            // The view is bound before the first refresh, so presenter callbacks caused by the
            // refresh can already reach this fragment.
            callPresenter.bindConnectedCallView(this);
            presenter = new ConnectedCallPresenterImpl(this);
            // Bluetooth state is applied before refreshScreen, and refreshScreen then sets the
            // speaker selection from the presenter again.
            onBluetoothStateChanged(callPresenter.isCallConnectedToBluetooth());

            refreshScreen();
            // Until the call is activated, the mic button is disabled and drawn at half opacity.
            // handleMute re-enables it once the presenter reports that the call can be activated.
            if (!callPresenter.isCallActivated()) {
                ibMic.setEnabled(false);
                ibMic.setAlpha(0.5f);
            }
            if (!callPresenter.isVideoCallUpgradeEnabled()) {
                ibCallVideo.setEnabled(false);
                ibCallVideo.setAlpha(0.5f);
            }
            // Returning false leaves the long press unconsumed, so Android still delivers the
            // normal click when the finger lifts. A long press therefore re-reads presenter state
            // and then toggles the dial pad as usual.
            ibDialpad.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    refreshScreen();
                    return false;
                }
            });

            ((CallActivity) activity).setOrientation();
            tvCallDuration.setVisibility(View.VISIBLE);
            // Gives TalkBack a click action labelled with what the tap will do. A selected speaker
            // button announces "turn off", and an unselected one announces "turn on".
            ViewCompat.setAccessibilityDelegate(ibSpeaker, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info); // let TalkBack do its job
                    // Add the action to perform a click
                    String s = "";
                    if (ibSpeaker.isSelected()) {
                        s = getResources().getString(R.string.turn_off);
                    } else {
                        s = getResources().getString(R.string.turn_on);
                    }

                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, s));
                }
            });

            // Same labelling as the speaker button, based on the mic button's selected state,
            // which refreshScreen and updateMic keep in step with the mute flag.
            ViewCompat.setAccessibilityDelegate(ibMic, new AccessibilityDelegateCompat() {
                @Override
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info); // let TalkBack do its job
                    // Add the action to perform a click
                    String s = "";
                    if (ibMic.isSelected()) {
                        s = getResources().getString(R.string.turn_off);
                    } else {
                        s = getResources().getString(R.string.turn_on);
                    }

                    info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfoCompat.ACTION_CLICK, s));
                }
            });
            // Set only by newInstanceBackToConference. A missing bundle or a missing flag both
            // skip the conference redraw.
            Bundle args = this.getArguments();
            if ((args != null) && args.getBoolean("extra_is_conf_call", false)) {
                callPresenter.updateConfCallUi();
            }
        }
    }

    @Override
    @OnClick({R.id.button0, R.id.buttonStar, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6,
            R.id.button7, R.id.ibMore, R.id.button8, R.id.button9, R.id.buttonHash, R.id.ibMic,
            R.id.tvEndAndTransfer, R.id.tvSwap, R.id.tvHold, R.id.tvEndCall, R.id.ibSpeaker, R.id.ibDelete, R.id.ibDialpad, R.id.ibCallVideo, R.id.ibBluetooth})
    public void onClick(View v) {
        // ButterKnife routes every id listed in the annotation here, and the switch picks the
        // action by view id. Ids with no case fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.ibMic:
                // toggleMute returns the new mute state, which selects the spoken description of
                // the mic button.
                boolean isMute = callPresenter.toggleMute();
                ibMic.setContentDescription(isMute ? getResources().getString(R.string.on_mute) : getResources().getString(R.string.off_mute));
                break;
            case R.id.ibSpeaker:
                FileLogUtils.d(TAG, "onClick() R.id.ibSpeaker");
                // When the presenter refuses to toggle the speaker, the tap is only logged.
                // Otherwise the Bluetooth device list is closed so a route chooser does not stay
                // open after the speaker has been picked.
                if (callPresenter.canToggleSpeaker()) {
                    updateSpeaker(callPresenter.toggleSpeaker());

                    if (mListView.getVisibility() == View.VISIBLE)
                        mListView.setVisibility(View.GONE);
                } else {
                    FileLogUtils.d(TAG, "onClick() R.id.ibSpeaker Can't toggle speaker");
                }
                break;
            case R.id.ibCallVideo:
                PermissionsUtil permissionsUtil = PermissionsUtil.getInstance();
                // hasCallPermissions returns true when the permissions are already granted.
                // Otherwise it drives the request through this fragment's listener callbacks, and
                // the upgrade resumes in onRequestPermissionsResult under
                // REQUEST_UPGRADE_VIDEO_CALL.
                if (permissionsUtil.hasCallPermissions(getActivity(), Constants.REQUEST_UPGRADE_VIDEO_CALL, this, getChildFragmentManager())) {
                    upgradeToVideoCall();
                }
                break;
            case R.id.ibDelete:
                deleteFromInput();
                break;
            case R.id.ibDialpad:
                toggleDialer();
                break;
            case R.id.ibMore:
                showOptions();
                break;
            case R.id.ibBluetooth:
                FileLogUtils.d(TAG, "onClick() R.id.ibBluetooth");
                // The device list is closed before the presenter handles the tap. The presenter
                // can open it again through toggleAudio with a fresh device list.
                if (mListView.getVisibility() == View.VISIBLE)
                    mListView.setVisibility(View.GONE);

                callPresenter.clickBluetooth();

                break;
            case R.id.tvHold:
                callPresenter.toggleHold(true);
                break;
            case R.id.tvEndCall:
                // While the presenter reports a merge containing "Merging", End forcibly ends the
                // current calls and clears the status. Otherwise it ends the call normally, puts
                // mHeldNumber in the remote-line field and hides the complete-transfer button.
                if (!TextUtils.isEmpty(callStatus) && callStatus.contains("Merging")) {
                    callPresenter.forceEndCurrentCalls();
                    callStatus = "";
                } else {
                    callPresenter.clickEndCall("");
                    tvRemoteLine.setText(mHeldNumber);
                    tvEndAndTransfer.setVisibility(View.GONE);
                }
                break;
            case R.id.tvSwap:
                // Swapping needs at least two calls. With one call a toast explains this and the
                // presenter is not called.
                if (callPresenter.getCallsCount() > 1) {
                    callPresenter.swapCall();
                } else {
                    showToast(getString(R.string.you_need_2_calls_for_swap));
                }
                break;
            case R.id.tvEndAndTransfer:
                // Completes a consult transfer. The consult flag is cleared and the button hidden
                // first, then the presenter holds the active remote URI for a CCT request, and a
                // toast names the party currently shown in the header.
                callPresenter.setConsultTransfer(false);
                tvEndAndTransfer.setVisibility(View.GONE);
                callPresenter.uccInitiateHoldForTransferCases(CallPresenterImpl.CallRequestState.CCT, callPresenter.getActiveRemoteUri());
                ((CallView) getActivity()).showToastDialog(String.format(getString(R.string.call_transfer_ongoing), tvName.getText()), R.drawable.ic_call_transfer_with_intro);
                break;
            // This id is not in the @OnClick list, so the case runs only when other code calls
            // onClick directly. The clicked view's tag must hold the participant identifier,
            // because a null tag would throw on toString.
            case R.id.remove_participant:
                callPresenter.uccAudioConfRemoveParticipant(v.getTag().toString());
                break;
            case R.id.button0:
            case R.id.button1:
            case R.id.button2:
            case R.id.button3:
            case R.id.button4:
            case R.id.button5:
            case R.id.button6:
            case R.id.button7:
            case R.id.button8:
            case R.id.button9:
            case R.id.buttonHash:
            case R.id.buttonStar:
                // Keypad digits, star and hash all take the same path: the presenter maps the
                // button id to its character, and addToInput inserts it and sends the tone.
                addToInput(presenter.getDialerChar(v.getId()));
                break;
            default:
                break;
        }
    }

    @Override
    public void handleMute(boolean canActivateCall)
    {
        // The mic is enabled at full opacity only when the call can be activated, and is otherwise
        // disabled and dimmed to half opacity.
        if (canActivateCall)
        {
            ibMic.setEnabled(true);
            ibMic.setAlpha(1F);
        }
        else
        {
            ibMic.setEnabled(false);
            ibMic.setAlpha(0.5F);
        }
    }

    private void upgradeToVideoCall() {
        // The toast is shown before the request because the presenter reports the outcome later,
        // through setUpgradeDowngradeError on failure.
        showToastMessage(getString(R.string.upgrading_to_video));
        callPresenter.clickCallAddVideo();
    }

    private void handleAcceptVideoUpgrade(boolean response) {
        FileLogUtils.d(TAG, "handleAcceptVideoUpgrade::accept: " + response);
        // Accept and decline are both delivered as a broadcast that carries the answer and the
        // stored session id. The broadcast is skipped if the application context is unavailable.
        if (UCCMainApp.getInstance().getApplicationContext() != null) {
            UCCMainApp.getInstance().getApplicationContext()
                    .sendBroadcast(UCCServiceIntent.Calls
                            .getCallAllowVideoUpgradeIntent(response, mCallSessionId));
        }
    }

    private void toggleDialer() {
        // The centre guideline moves to 25% of the height while the dial pad shows, giving the
        // keypad the lower three quarters, and returns to 50% when it closes.
        Guideline guideline = getView().findViewById(R.id.guidelineCenter);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) guideline.getLayoutParams();
        // A GONE dial pad means it is opening. The avatar and user line are hidden, and the
        // initials placeholder is hidden only if it was the one being shown.
        if (viewDialer.getVisibility() == View.GONE) {
            viewDialer.setVisibility(View.VISIBLE);
            ibDialpad.setSelected(true);
            ibDialpad.setContentDescription(getResources().getString(R.string.hide_dialpad));
            NotificationMngr.getInstance().readOutNotif(getString(R.string.dialpad_showing));
            ivPic.setVisibility(View.GONE);
            if (showPlceHolderName) {
                if (tvPlaceHolder.getVisibility() == View.VISIBLE) {
                    tvPlaceHolder.setVisibility(View.GONE);
                }
            }
            tvUserLine.setVisibility(View.GONE);
            // On tablets with the conference list showing, layout passes of the participant list
            // are suppressed while the dial pad is open and resumed when it closes.
            if (Utils.isTablet(getContext()))
                if (mGroupcallHeader.getVisibility() == View.VISIBLE)
                    mParticipantList.suppressLayout(true);
            params.guidePercent = 0.25f; // 25% guideline
        } else {
            viewDialer.setVisibility(View.GONE);
            ivPic.setVisibility(View.VISIBLE);
            tvUserLine.setVisibility(View.VISIBLE);
            ibDialpad.setSelected(false);
            ibDialpad.setContentDescription(getResources().getString(R.string.dialpad));
            NotificationMngr.getInstance().readOutNotif(getString(R.string.dialpad_closed));
            if (showPlceHolderName) {
                if (tvPlaceHolder.getVisibility() == View.GONE) {
                    // The initials placeholder returns only when no conference participants are
                    // stored, because during a conference the participant list takes that area.
                    if (conferenceParticipants.size() == 0)
                        tvPlaceHolder.setVisibility(View.VISIBLE);
                }
            }
            if (Utils.isTablet(getContext()))
                if (mGroupcallHeader.getVisibility() == View.VISIBLE)
                    mParticipantList.suppressLayout(false);
            params.guidePercent = 0.5f; // 50% guideline
        }
        // The guideline reads its new percentage only when the changed params are set back on it.
        guideline.setLayoutParams(params);
    }

    @OnLongClick(R.id.ibDelete)
    public boolean onLongClick(View v) {
        // A long press on delete clears every typed digit and returns true so the long press is
        // consumed. Other ids are left unhandled.
        switch (v.getId()) {
            case R.id.ibDelete:
                etInputDialer.setText("");
                return true;
            default:
                return false;
        }
    }

    private void addToInput(char c) {
        // The character is inserted at the cursor rather than appended, so digits can be placed in
        // the middle of what was already typed.
        Editable editable = etInputDialer.getText();
        editable.insert(etInputDialer.getSelectionStart(), c + "");
        int length = etInputDialer.length();
        // The cursor is hidden once it sits at the end of the text with no selection, which is the
        // normal state while digits are being keyed in.
        if (length == etInputDialer.getSelectionStart() && length == etInputDialer.getSelectionEnd())
            etInputDialer.setCursorVisible(false);
        // The tone is played locally and also sent as DTMF through the call presenter, so each key
        // press reaches the remote side as well.
        presenter.playDTMF(c);
        callPresenter.clickCallTransferDtmf(c);
    }

    private void deleteFromInput() {
        // Nothing happens on empty input or with the cursor at position 0. For "123" with the
        // cursor after "2", the range 1 to 2 is deleted and "13" remains.
        if (etInputDialer.length() <= 0 || etInputDialer.getSelectionStart() <= 0)
            return;

        Editable editable = etInputDialer.getText();
        editable.delete(etInputDialer.getSelectionStart() - 1, etInputDialer.getSelectionStart());

        if (etInputDialer.length() == 0)
            etInputDialer.setCursorVisible(false);
    }

    @Override
    public void setCallDuration(String callDuration) {
        // Empty text is ignored. During a conference the text is set only while the conference is
        // on hold; otherwise the chronometer started in showMergeCallUI keeps the displayed time.
        if (!TextUtils.isEmpty(callDuration)) {
            if (!callPresenter.isConference()) {
                tvCallDuration.setText(callDuration);
            } else {
                if (callPresenter.isConferenceCallOnHold()) {
                    tvCallDuration.setText(callDuration);
                }
            }
        }
    }

    @Override
    public void initializeControls() {

    }

    @Override
    public boolean isVideoCall() {
        return false;
    }

    @Override
    public void resizeVideoLocalView() {

    }

    @Override
    public void setCallerId(String callerID) {

    }

    @Override
    public void setCallerName(String name) {

    }

    @Override
    public void setCallerImage(String imageUri) {

    }

    @Override
    public void setCallInfoText(String infoText) {

    }

    @Override
    public void setCallDuration(long DURATION, long ELAPSED_REAL_TIME) {

    }

    @Override
    public void onBluetoothStateChanged(boolean connected) {
        FileLogUtils.d(TAG, "onBluetoothStateChanged() btEnabled=" + connected);

        // The Bluetooth button's selected state mirrors the connection, and the device list is
        // closed when the connection drops.
        ibBluetooth.setSelected(connected);

        if (!connected && mListView.getVisibility() == View.VISIBLE)
            mListView.setVisibility(View.GONE);
        // The speaker shows as on only when no Bluetooth device is connected and the presenter
        // reports the speaker enabled, so the two audio routes are never both drawn as active.
        ibSpeaker.setSelected(!connected && callPresenter.isSpeakerEnabled());
    }

    @Override
    public void showMergeCallUI(List<ConferenceParticipant> participants) {
        // On the first merge the incoming list is used as it is. Once participants are known, the
        // list is rebuilt so that ids already present reuse their stored objects.
        List<ConferenceParticipant> mergeList = new ArrayList<>(participants);
        if (!conferenceParticipants.isEmpty()) {
            mergeList = new ArrayList<>();
            Iterator i = participants.iterator();
            while (i.hasNext()) {
                ConferenceParticipant participant = (ConferenceParticipant) i.next();
                // A known id keeps its stored object, with uri and status refreshed from the
                // update. Unknown ids are added as new entries, and stored ids missing from the
                // update are dropped when the map is cleared below.
                if (conferenceParticipants.get(participant.getId()) != null) {
                    ConferenceParticipant con = conferenceParticipants.get(participant.getId());
                    con.setUri(participant.getUri());
                    con.setStatus(participant.getStatus());
                    mergeList.add(con);
                } else mergeList.add(participant);
            }
        }
        Context context = getContext();
        // The single-party header views are hidden so the participant list can take their place.
        ivPic.setVisibility(View.INVISIBLE);
        tvPlaceHolder.setVisibility(View.GONE);
        tvName.setVisibility(View.GONE);
        tvRemoteLine.setVisibility(View.GONE);
        tvRemoteType.setVisibility(View.GONE);
        tvUserLine.setTextColor(Utils.isTablet(getContext()) ? ThemeUtils.getColorFromTheme(getContext(), R.attr.textColorInverse) : ThemeUtils.getColorFromTheme(context, R.attr.iconTintColor));
        tvCallDuration.setTextColor(Utils.isTablet(getContext()) ? ThemeUtils.getColorFromTheme(getContext(), R.attr.textColorInverse) : ThemeUtils.getColorFromTheme(context, R.attr.iconTintColor));
        // The base is set so the chronometer counts from the held call's start time. If that start
        // was 90,000 ms ago, the base is the current elapsed realtime minus 90,000, and the
        // display starts at 1:30.
        tvCallDuration.setBase(SystemClock.elapsedRealtime() - (System.currentTimeMillis() - callPresenter.getHeldCallStartTime()));
        tvCallDuration.start();
        backgroundView.setBackgroundColor(Utils.isTablet(getContext()) ? ThemeUtils.getColorFromTheme(context, R.attr.backgroundSecondary) : ThemeUtils.getColorFromTheme(getContext(), R.attr.background));

        ArrayList<ConferenceParticipant> adapterParticipants = new ArrayList<>(mergeList);
        // The map is rebuilt from the merged list. Each participant's picture, name and type are
        // looked up by id and overwritten, with empty strings when no contact is found; null
        // entries are skipped, and null ids stay in the adapter list but not in the map.
        conferenceParticipants.clear();
        for (ConferenceParticipant participant : adapterParticipants) {
            if (participant != null) {
                Contact contact = ContactSearch.getContactDataFromNumber(getContext(), participant.getId());

                participant.setImageUrl((null != contact) ? contact.getPhoto() : "");
                participant.setName((null != contact) ? contact.getName() : "");
                participant.setDescription((null != contact) ? contact.getType() : "");
                if (participant.getId() != null)
                    conferenceParticipants.put(participant.getId(), participant);
            }
        }
        // An empty participant list leaves the header views hidden and returns before any adapter,
        // header or button state is set.
        if (adapterParticipants.isEmpty()) return;
        FileLogUtils.d(TAG, "showMergeCallUI() ==> Adapter participants: " + adapterParticipants);
        ConferenceParticipantAdapter recyclerAdapter = new ConferenceParticipantAdapter(context, R.layout.item_coverflow, adapterParticipants, this);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mParticipantList.setLayoutManager(horizontalLayoutManager);
        mParticipantList.setItemAnimator(new DefaultItemAnimator());

        mParticipantList.setAdapter(recyclerAdapter);

        // The header text includes the participant count, and the list uses a new adapter each
        // time, with this fragment passed to the adapter.
        mGroupcallHeader.setText(getString(R.string.group_call_header_text, adapterParticipants.size()));
        mGroupcallHeader.setVisibility(View.VISIBLE);

        mParticipantList.setVisibility(View.VISIBLE);

        // Five stored participants is the limit at which More is disabled and dimmed. Below that,
        // More is enabled again.
        if (conferenceParticipants.size() == 5) {
            ibMore.setEnabled(false);
            ibMore.setAlpha(0.5f);
            NotificationMngr.getInstance().readOutNotif(getString(R.string.more_option_showing));
        } else {
            ibMore.setEnabled(true);
            ibMore.setAlpha(1f);
            NotificationMngr.getInstance().readOutNotif(getString(R.string.speaker_on));
        }


        // The hold tint follows the conference's hold state. With a second call present,
        // refreshUIonSwapWithConfCall then applies the swapped-conference layout.
        setTintForHoldButton(callPresenter.isConferenceCallOnHold());
        FileLogUtils.d(TAG, "showMergeCallUI() call count=" + callPresenter.getCallsCount());
        if (callPresenter.getCallsCount() > 1)
            refreshUIonSwapWithConfCall();

        // Video upgrade is disabled whenever the conference list is shown. hideConfCallUI enables
        // it again.
        ibCallVideo.setEnabled(false);
    }

    @Override
    public void showSwapcallUI(boolean showSwapButton) {
        // The presenter decides whether swapping is possible, and this method only shows or hides
        // the button.
        tvSwap.setVisibility(showSwapButton ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMergeCallText(String mergeText) {
        // Stored so the End button can see whether a merge is in progress; the text is not drawn
        // on screen here.
        callStatus = mergeText;
    }

    public String getMergeCallText() {
        return callStatus;
    }

    @Override
    public void onSwitchDeviceResponse(boolean success) {
        ((CallView) getActivity()).dismissToastDialog();
        // The "switching" toast is dismissed before the result toast appears, so only one toast
        // dialog is visible, and the result is shown with a duration of 2000.
        String text = success ? getString(R.string.call_switch_device_success) : getString(R.string.cdc05_header_text);
        ((CallView) getActivity()).showToastDialog(text, R.drawable.ic_call_switch_device, 2000);
    }

    @Override
    public void onCallTransferResponse(boolean withIntro, boolean success) {
        ((CallView) getActivity()).dismissToastDialog();
        // A transfer with introduction uses its own icon. The result is also read out through the
        // notification manager for accessibility users.
        String text = success ? getString(R.string.call_transfer_success) : getString(R.string.call_transfer_failed);
        ((CallView) getActivity()).showToastDialog(text, withIntro ? R.drawable.ic_call_transfer_with_intro : R.drawable.ic_call_transfer, 2000);
        NotificationMngr.getInstance().readOutNotif(text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is visible again, so any video-upgrade notification posted while paused is
        // removed and the in-app dialog takes over.
        mIsPaused = false;
        NotificationMngr.getInstance().dismissVideoUpgradeNotification();
    }

    @Override
    public void showHoldAndRetrievedInd(boolean isHeld) {
        // Forwards the hold state to setTintForHoldButton, which also decides whether to toast the
        // change.
        if (isHeld) {
            setTintForHoldButton(true);
        } else {
            setTintForHoldButton(false);
        }
    }

    @Override
    public void enableSwapButton(boolean enable) {
        // The null check allows this callback to arrive before views are bound, in which case it
        // does nothing.
        if (tvSwap != null) {
            tvSwap.setEnabled(enable);
            tvSwap.setAlpha(enable ? 1f : 0.5f);
        }
    }

    @Override
    public void toggleAudio(String title, List<BluetoothDevice> devices) {
        // A detached fragment ignores the request. The adapter's dismiss callback hides the list
        // again once a device is chosen or the chooser is closed.
        if (getActivity() == null) {
            return;
        }

        TextAndIconArrayAdapter.Listener listener = new TextAndIconArrayAdapter.Listener() {
            @Override
            public void onDismiss() {
                mListView.setVisibility(View.GONE);
            }
        };

        TextAndIconArrayAdapter adapter = new TextAndIconArrayAdapter(getActivity(),
                R.layout.list_item_bluetooth, devices, title, listener);

        mListView.setAdapter(adapter);
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAppMoveToBackGround() {
        // During a conference, the chronometer's base is handed to the presenter so the conference
        // time can keep running while the app is in the background.
        if (callPresenter.isConference()) {
            callPresenter.startConferenceTimer(tvCallDuration.getBase());
        }
    }

    @Override
    public void refreshUIonSwapWithConfCall() {
        FileLogUtils.d(TAG, "refreshUIonSwapWithConfCall() isConference=" + callPresenter.isConference() +
                ", isConferenceCallOnHold=" + callPresenter.isConferenceCallOnHold());
        // Only conference calls are affected. A held conference gives way to the single-call
        // layout with the hold tint of the active call, while an active conference keeps the video
        // button disabled.
        if (callPresenter.isConference()) {
            if (callPresenter.isConferenceCallOnHold()) {
                FileLogUtils.d(TAG, "refreshUIonSwapWithConfCall() conference call is on hold");
                hideConfCallUI();
                setTintForHoldButton(callPresenter.isHolded());
            } else {
                ibCallVideo.setEnabled(false);
                ibCallVideo.setAlpha(0.5f);
            }
        }
    }

    @Override
    public void hideConfCallUI() {
        FileLogUtils.d(TAG, "hideConfCallUI()");
        // The method acts only while the group header is visible, so repeated calls do nothing. It
        // reverses showMergeCallUI: it restores the header views, enables video, stops the
        // chronometer and sets the colours back.
        if (mGroupcallHeader.getVisibility() == View.VISIBLE) {
            mParticipantList.setVisibility(View.GONE);
            mGroupcallHeader.setVisibility(View.GONE);
            ivPic.setVisibility(View.VISIBLE);
            tvPlaceHolder.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.VISIBLE);
            tvRemoteLine.setVisibility(View.VISIBLE);
            tvRemoteType.setVisibility(View.VISIBLE);
            ibCallVideo.setEnabled(true);
            backgroundView.setBackgroundColor(ThemeUtils.getColorFromTheme(getContext(), R.attr.backgroundSecondary));
            tvCallDuration.stop();

            Context context = getContext();
            if (context != null) {
                tvUserLine.setTextColor(Utils.isTablet(getContext()) ? ThemeUtils.getColorFromTheme(context, R.attr.iconTintColor) : ThemeUtils.getColorFromTheme(context, R.attr.textColorInverse));
                tvCallDuration.setTextColor(Utils.isTablet(getContext()) ? ThemeUtils.getColorFromTheme(context, R.attr.iconTintColor) : ThemeUtils.getColorFromTheme(context, R.attr.textColorInverse));
            }
        }
    }

    @Override
    public void updateHoldButton(boolean enable) {
        FileLogUtils.d(TAG, "updateHoldButton() enable=" + enable);
        // Disabled hold is also drawn at half opacity, matching the other dimmed controls.
        tvHold.setEnabled(enable);
        tvHold.setAlpha(enable ? 1f : 0.5f);
    }

    @Override
    public void onSendMessageClicked() {
        callPresenter.clickOnMessage();
    }

    @Override
    public void onContactsClicked() {
        // The contacts screen opens in ADD_CALL mode, and the chosen number comes back to
        // onActivityResult under CallActivity.ADD_CALL.
        if (null != getContext()) {
            Intent intent = new Intent(getContext(), DigitsContactsActivity.class);
            intent.putExtra("action", DigitsContactsActivity.Action.ADD_CALL);
            startActivityForResult(intent, CallActivity.ADD_CALL);
        }
    }

    @Override
    public void onMergeClicked() {
        callPresenter.merge();
    }

    @Override
    public void onTransferClicked() {
        showTransferOptions();
    }

    @Override
    public void onSwitchDeviceClicked() {
        // The listener is registered before the request so the reply cannot be missed. The
        // listener unregisters itself after one reply, and onDestroy also unregisters it.
        UCCMainApp.getInstance().getESIntertactor().registerListener(mESListener);
        UCCMainApp.getInstance().getESIntertactor().registeredDevicesReq(callPresenter.getActiveLine());
        if (null != getActivity()) {
            showToastMessage(getActivity().getString(R.string.fetching_devices));
        }
    }

    @Override
    public void onTransferWithIntroduction() {
        transferCall(true, false);
    }

    @Override
    public void onTransfer() {
        // With more than one call, the user first chooses which call to transfer. With a single
        // call, the active call is transferred blind.
        if (callPresenter.getCallsCount() > 1) {
            showDialogForTransferCallSelection();
        } else {
            transferCall(false, false);
        }
    }

    private void transferCall(boolean isConsultTransfer, boolean isHeldCallTransfer) {
        // The header name defaults to the bare number and is replaced by the contact's name when
        // one exists. The photo stays null unless the contact has one.
        String remoteUri = callPresenter.getActiveRemoteUri();
        remoteUri = callPresenter.getNumberFromUri(remoteUri);
        Contact contact = (Contact) callPresenter.getContact(remoteUri);
        String name = remoteUri;
        String photo = null;
        if (null != contact) {
            if (TextUtils.isEmpty(contact.getName())) {
                name = remoteUri;
            } else {
                name = contact.getName();
            }

            if (!TextUtils.isEmpty(contact.getPhoto())) {
                photo = contact.getPhoto();
            }
        }

        // The consult and held-call flags travel with the request, and onActivityResult reads the
        // same extra keys from the returned data to choose the transfer path.
        if (null != getContext()) {
            Intent intent = new Intent(getContext(), DigitsContactsActivity.class);
            intent.putExtra("action", DigitsContactsActivity.Action.CALL_TRANSFER);
            intent.putExtra("name", name);
            intent.putExtra("photo", photo);
            intent.putExtra("is_consult_transfer", isConsultTransfer);
            intent.putExtra("extra_is_holded_call", isHeldCallTransfer);
            startActivityForResult(intent, CallActivity.CALL_TRANSFER);
        }
    }

    private void setTintForHoldButton(boolean isHold) {
        FileLogUtils.d(TAG, "setTintForHoldButton() isHold=" + isHold);
        // The tag holds the last applied hold state as a Boolean. A toast and a new spoken
        // description appear only when a known previous state differs, so the first call, with a
        // null tag, is silent.
        if (null != tvHold.getTag() && !tvHold.getTag().equals(isHold)) {
            Toast.makeText(getContext(), isHold ? getString(R.string.call_on_hold) : getString(R.string.call_retrieved), Toast.LENGTH_SHORT).show();
            tvHold.setContentDescription(isHold ? getString(R.string.unhold_button_description) : getString(R.string.hold_button_description));
        }

        tvHold.setTag(isHold);
        // Held is shown with a magenta drawable tint and retrieved with dark black.
        if (isHold) {
            Utils.setTextViewDrawableColor(tvHold, R.color.tm_magenta);
        } else {
            Utils.setTextViewDrawableColor(tvHold, R.color.dark_black);
        }
    }

    @Override
    public void setVideoCallButtonState(boolean upgradeAllowed) {
        // The button is enabled at full opacity or disabled at half opacity, the same convention
        // as the mic and hold buttons.
        if (upgradeAllowed) {
            ibCallVideo.setEnabled(true);
            ibCallVideo.setAlpha(1f);
        } else {
            ibCallVideo.setEnabled(false);
            ibCallVideo.setAlpha(0.5f);
        }
    }

    @Override
    public void showOptions() {
        // The options sheet is created once and reused, and each call only updates which options
        // are visible.
        if (null == bsCallOptionsDialog) {
            bsCallOptionsDialog = new BottomSheetCallOptions(getContext(), this);
        }

        // The count starts at five and drops by one for each hidden option. With one call, no
        // conference and fewer than five participants, only Merge is hidden, giving 4; in a
        // conference with one call and five participants, all but one option are hidden, giving 1.
        int optCount = 5;

        // Merge needs at least two calls and either no conference or a conference on hold.
        boolean showMerge = callPresenter.getCallsCount() > 1 && (!callPresenter.isConference() || callPresenter.isConferenceCallOnHold());

        optCount = (showMerge) ? optCount : optCount - 1;
        bsCallOptionsDialog.setMergeOptionVisibility(showMerge);

        // Add Call needs fewer than two calls and a conference that has not reached five
        // participants.
        boolean showAddCall = (callPresenter.getCallsCount() < 2) && conferenceParticipants.size() != 5;

        optCount = showAddCall ? optCount : optCount - 1;
        bsCallOptionsDialog.setAddCallOptionVisibility(showAddCall);

        boolean showTransfer = !callPresenter.isConference();

        optCount = showTransfer ? optCount : optCount - 1;
        bsCallOptionsDialog.setTransferOptionVisibility(showTransfer);

        // Switch Device uses the same flag as Transfer, so in a conference both options are hidden
        // and the count drops by two.
        optCount = showTransfer ? optCount : optCount - 1;
        bsCallOptionsDialog.setSwitchDeviceOptionVisibility(showTransfer);

        // The spoken title receives 1 and the option count twice, for example 1, 4, 4 when four
        // options remain.
        bsCallOptionsDialog.setTitle(String.format(getString(R.string.popup_window), 1, optCount, optCount));
        bsCallOptionsDialog.show();
    }

    @Override
    public void showTransferOptions() {
        if (null == bsCallOptionsTransferDialog) {
            bsCallOptionsTransferDialog = new BottomSheetCallOptionsTransfer(getContext(), this);
        }

        // Plain transfer is always offered. Transfer with introduction is added only when exactly
        // one call exists, which makes the count 2.
        int optCount = 1;

        boolean showTransferWithIntro = callPresenter.getCallsCount() == 1;

        optCount = showTransferWithIntro ? optCount + 1 : optCount;
        bsCallOptionsTransferDialog.setTransferWithIntroductionVisibility(showTransferWithIntro);

        bsCallOptionsTransferDialog.setTitle(String.format(getString(R.string.popup_window), 1, optCount, optCount));
        bsCallOptionsTransferDialog.show();
    }

    @Override
    public void refreshScreen() {
        FileLogUtils.d(TAG, "refreshScreen() ");
        String remoteUri = callPresenter.getActiveRemoteUri();

        // The speaker and mic selections are taken from presenter state, so the buttons match the
        // audio route after the screen is rebuilt.
        ibSpeaker.setSelected(callPresenter.isSpeakerEnabled());
        ibMic.setSelected(callPresenter.isMute());

        setTintForHoldButton(callPresenter.isHolded());
        // Video stays enabled while the call is not held, or while held if the presenter still
        // allows the upgrade.
        setVideoCallButtonState(!callPresenter.isHolded() || callPresenter.isVideoCallUpgradeEnabled());

        // The number is extracted only from a non-empty URI, and the empty or null value is passed
        // on unchanged to the contact lookup.
        if (!TextUtils.isEmpty(remoteUri)) {
            remoteUri = callPresenter.getNumberFromUri(remoteUri);
        }
        setContactDetails(remoteUri, presenter.getContact(remoteUri));

        // The consult-transfer state decides whether the complete-transfer button shows, whether
        // video and More are usable, and whether swap can appear.
        boolean isConsultTransfer = callPresenter.getConsultTransfer();
        refreshConsultTransferButton(isConsultTransfer);
        refreshSwapButton(isConsultTransfer);
        tvHold.setVisibility(View.VISIBLE);
    }

    private void refreshConsultTransferButton(boolean isConsultTransfer) {
        FileLogUtils.d(TAG, "refreshConsultTransferButton() ==>> isConsultTransfer: " + isConsultTransfer);
        // During a consult transfer, Complete Transfer is the only way forward, so video and More
        // are disabled and dimmed.
        tvEndAndTransfer.setVisibility(isConsultTransfer ? View.VISIBLE : View.GONE);

        ibCallVideo.setEnabled(!isConsultTransfer);
        ibCallVideo.setAlpha(isConsultTransfer ? 0.5f : 1f);
        ibMore.setEnabled(!isConsultTransfer);
        ibMore.setAlpha(isConsultTransfer ? 0.5f : 1f);
    }

    private void refreshSwapButton(boolean isConsultTransfer) {
        // Swap appears only with more than one call and no consult transfer in progress.
        tvSwap.setVisibility(callPresenter.getCallsCount() > 1 && !isConsultTransfer ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setContactDetails(String remoteUri, Contact contact) {
        // The remote number is taken out of the URI and formatted before it is drawn in the
        // header.
        String remoteLine = Utils.getFormattedUSNumberForCall(Utils.Number.extractNumberFromUriLink(remoteUri));
        String activeCallLineId = callPresenter.getActiveCallLineId();

        // The active line id is formatted with its country code before lookup. The user line then
        // shows the line's name when it has one, and otherwise the formatted id.
        if (null != activeCallLineId) {
            activeCallLineId = Utils.formatNumberWithCountryCode(activeCallLineId);
        }

        Line line = Lines.getInstance(getContext()).getLineByLineId(activeCallLineId);

        if (line != null && !TextUtils.isEmpty(line.name))
            tvUserLine.setText(line.name);
        else
            tvUserLine.setText(activeCallLineId);

        // Any tint from a previous generic avatar is cleared before a photo or a new avatar is
        // applied.
        ivPic.clearColorFilter();
        // Without a contact, the name comes from the originator name supplied by the presenter,
        // falling back to "unknown", and the type label is hidden.
        if (null == contact) {

            Log.d(TAG, "contact null");
            if (!TextUtils.isEmpty(callPresenter.getOriginatorName()))
                tvName.setText(callPresenter.getOriginatorName());
            else
                tvName.setText(R.string.unknown);

            remoteLine = NumberUtils.getFormattedUSNumber(remoteLine);
            tvRemoteLine.setText(remoteLine);
            if (!TextUtils.isEmpty(remoteLine)) {
                // Dashes are removed and two spaces are placed after every character except the
                // last, so "555-1234" becomes "5  5  5  1  2  3  4" and TalkBack reads the digits
                // one by one.
                CharSequence contentDescription = remoteLine.replaceAll("[-]", "");
                CharSequence charSequence = contentDescription;
                String res = charSequence.toString();
                CharSequence finarray = res.replaceAll(".(?!$)", "$0  ");
                tvRemoteLine.setContentDescription(finarray);
            }

            tvRemoteType.setVisibility(View.GONE);
            Log.d(TAG, "setText " + remoteLine);
            tvPlaceHolder.setVisibility(View.INVISIBLE);
            showPlceHolderName = false;
            ivPic.setVisibility(View.VISIBLE);
            ivPic.setImageResource(R.drawable.avatar_round_border_black);
            // The generic avatar is tinted black on tablets and white on phones so it shows
            // against each layout's background.
            ivPic.setColorFilter(isTablet ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } else {
            // A contact with an empty name still shows the "no name" string, while its type is
            // shown in the type label.
            if (TextUtils.isEmpty(contact.getName())) {
                Log.d(TAG, "contact name empty");

                tvName.setText(getString(R.string.no_name));
            } else {
                Log.d(TAG, "contact name is there");

                tvName.setText(contact.getName());
            }

            tvRemoteType.setVisibility(View.VISIBLE);
            tvRemoteType.setText(contact.getType());

            remoteLine = NumberUtils.getFormattedUSNumber(remoteLine);
            tvRemoteLine.setText(remoteLine);

            // The spoken description is built as in the unknown-contact branch. Here it runs
            // without an empty check, so remoteLine must not be null.
            CharSequence contentDescription = remoteLine.replaceAll("[-]", "");
            CharSequence charSequence = contentDescription;
            String res = charSequence.toString();
            CharSequence finarray = res.replaceAll(".(?!$)", "$0  ");
            tvRemoteLine.setContentDescription(finarray);

            // Without a photo, initials are shown only when the name starts with an ASCII letter.
            // A name starting with a digit or an accented letter gets the tinted generic avatar
            // instead.
            if (TextUtils.isEmpty(contact.getPhoto())) {
                boolean isNameAlpha = false;
                String theName = contact.getName();
                Log.d(TAG, "contact Name:" + theName);
                if (!TextUtils.isEmpty(theName)) {
                    int firstChar = theName.charAt(0);
                    isNameAlpha = (firstChar >= 'a' && firstChar <= 'z') || (firstChar >= 'A' && firstChar <= 'Z');
                }
                if (!TextUtils.isEmpty(contact.getName()) && isNameAlpha) {
                    tvPlaceHolder.setVisibility(View.VISIBLE);
                    String firstLetters = StringUtils.getFirstLetters(contact.getName(), true);

                    tvPlaceHolder.setText(firstLetters);
                    showPlceHolderName = true;
                    ivPic.setVisibility(View.INVISIBLE);
                } else {
                    tvPlaceHolder.setVisibility(View.INVISIBLE);
                    showPlceHolderName = false;
                    ivPic.setVisibility(View.VISIBLE);
                    ivPic.setImageResource(R.drawable.avatar_round_border_black);
                    ivPic.setColorFilter(isTablet ? Color.BLACK : Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                }
            } else {
                ivPic.setVisibility(View.VISIBLE);
                // Glide loads the contact photo asynchronously, crops it to a circle, and ties the
                // request to this fragment's lifecycle.
                Glide.with(this)
                        .load(contact.getPhoto())
                        .circleCrop()
                        .into(ivPic);

                tvPlaceHolder.setVisibility(View.INVISIBLE);
                showPlceHolderName = false;
            }
        }
    }

    @Override
    public void showToastMessage(String message) {
        // The toast is skipped when the fragment is detached.
        if (null != getActivity()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result without data is ignored, and in that case the superclass handler is not called
        // either.
        if (data == null) {
            return;
        }

        switch (requestCode) {
            case CallActivity.ADD_CALL:
                // Add Call acts only on RESULT_OK. The chosen number is placed on the active line
                // with the returned video flag.
                if (resultCode == Activity.RESULT_OK) {
                    String uri = data.getStringExtra("line");
                    boolean isVideo = data.getBooleanExtra("is_video", false);
                    // The number is converted to E.164 using the US region. When the conversion
                    // yields an empty result, the raw returned value is dialled instead.
                    String transform = PhoneNumberUtils.formatNumberToE164(UCCMainApp.getInstance().getFormatter().getNetworkPhone(uri), "US");
                    transform = TextUtils.isEmpty(transform) ? uri : transform;

                    callPresenter.clickCall(callPresenter.getActiveLine(), transform, isVideo, true);
                }
                break;
            case CallActivity.CALL_TRANSFER:

                // The transfer branch acts on any result code that carries data, and builds a
                // participant from the returned name and converted number.
                String contactName = data.getStringExtra("name");
                String uri = data.getStringExtra("line");
                String transform = PhoneNumberUtils.formatNumberToE164(UCCMainApp.getInstance().getFormatter().getNetworkPhone(uri), "US");
                transform = TextUtils.isEmpty(transform) ? uri : transform;

                ConferenceParticipant conParcipant = new ConferenceParticipant();
                conParcipant.setName(contactName);
                conParcipant.setUri(transform);
                boolean isConsultRequired = data.getBooleanExtra("is_consult_transfer", false);
                FileLogUtils.d(TAG, "uri : " + transform + " isConsultRequired : " + isConsultRequired);

                // For a blind transfer of the active call, the presenter first holds it for a BCT
                // request. A held call is transferred directly, and both paths show the "transfer
                // ongoing" toast.
                if (!isConsultRequired) {
                    if (!data.getBooleanExtra("extra_is_holded_call", false))
                        callPresenter.uccInitiateHoldForTransferCases(CallPresenterImpl.CallRequestState.BCT, transform);
                    else
                        callPresenter.initiateBlindCallTransfer(transform, true);
                    ((CallView) getActivity()).showToastDialog(String.format(getString(R.string.call_transfer_ongoing), tvName.getText()), R.drawable.ic_call_transfer);
                } else {
                    // For a consult transfer, the target is recorded and the consult flag set
                    // before dialling, so the next refresh shows the complete-transfer button and
                    // disables video and More.
                    callPresenter.setCallingContact(conParcipant);
                    callPresenter.setConsultTransfer(true);
                    callPresenter.clickCall(callPresenter.getActiveLine(), transform, false, true);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showVideoUpgradeRequestDialog(String callSessionId) {
        // The session id is kept so that the accept, decline and timeout paths can all answer the
        // same request.
        mCallSessionId = callSessionId;
        DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
        messagesModel.setHeadertext(getResources().getString(R.string.upgrade_to_video));
        String message = tvName.getText() + " " + getString(R.string.upgrade_call_to_video_title);
        messagesModel.setBodytext(message);
        messagesModel.setCright(getResources().getString(R.string.accept));
        messagesModel.setCleft(getResources().getString(R.string.decline));
        mUpgradeDialog = AlertDialogFragment.newInstance(messagesModel);
        mUpgradeDialog.show(getChildFragmentManager(), "dialog");
        // The dialog cannot be cancelled, so it ends only through a button or the timeout below.
        mUpgradeDialog.setCancelable(false);
        mUpgradeDialog.setStyle(R.style.AlertDialog_e911);
        mUpgradeDialog.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                PermissionsUtil permissionsUtil = PermissionsUtil.getInstance();
                // On accept with permissions already granted, the upgrade is accepted at once.
                // Otherwise the permission request is in progress: a grant arrives in
                // onRequestPermissionsResult, and a denial from the permission dialog declines
                // here.
                if (permissionsUtil.hasCallPermissions(getActivity(), Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL, ConnectedCallFragment.this, getChildFragmentManager())) {
                    FileLogUtils.d(TAG, "mCallSessionId: " + mCallSessionId);
                    handleAcceptVideoUpgrade(true);
                } else {
                    permissionsUtil.setNeedPermissionDialogListener(new NeedPermissionDialogListener() {
                        @Override
                        public void onContinue(String s, int i) {
                        }

                        @Override
                        public void onDenied(int i) {
                            handleAcceptVideoUpgrade(false);
                        }

                        @Override
                        public void onGoToSettings(int i) {
                        }
                    });
                }
            }

            @Override
            public void onNegativeButtonClicked() {
                handleAcceptVideoUpgrade(false);
            }
        });
        // A notification is posted only when the dialog may be out of sight, because the app is in
        // the background or this fragment is paused.
        if (UCCMainApp.getInstance().isAppInBackground() || mIsPaused) {
            NotificationMngr.getInstance().showVideoUpgradeNotification(message);
        }
        // Any earlier timeout is cancelled first, so only one 20-second timeout is pending,
        // counted from the latest request.
        mHandler.removeCallbacks(handleUpgradeDialogTimeout);
        mHandler.postDelayed(handleUpgradeDialogTimeout, 20000);
    }

    private Runnable handleUpgradeDialogTimeout = new Runnable() {
        @Override
        public void run() {
            // The timeout acts only if the dialog is still showing. It declines the request,
            // removes the dialog and clears the notification, using commitAllowingStateLoss
            // because it may run after state has been saved.
            if (mUpgradeDialog != null && mUpgradeDialog.getDialog() != null && mUpgradeDialog.getDialog().isShowing()) {
                handleAcceptVideoUpgrade(false);
                getChildFragmentManager().beginTransaction().remove(mUpgradeDialog).commitAllowingStateLoss();
                NotificationMngr.getInstance().dismissVideoUpgradeNotification();
            }
        }
    };

    @Override
    public void onDestroy() {
        // The pending timeout is cancelled and the device listener unregistered, so neither can
        // reach the fragment after it is destroyed. The shared permission listener is cleared
        // after super.
        mHandler.removeCallbacks(handleUpgradeDialogTimeout);
        UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
        super.onDestroy();
        PermissionsUtil.getInstance().setNeedPermissionDialogListener(null);
    }

    private void showDialogForTransferCallSelection() {
        // Index 0 transfers the active call and index 1 the held call, matching the order of these
        // labels.
        String[] arrayDialog = {"Active Call", "Held Call"};

        DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();
        messagesModel.setHeadertext(getResources().getString(R.string.call_transfer));
        messagesModel.setStringArray(arrayDialog);
        AlertDialogFragment dialogFragment = AlertDialogFragment.newInstance(messagesModel);
        dialogFragment.show(getChildFragmentManager(), "dialog");

        dialogFragment.setDialogListClickListener((dialog, which) -> {
            if (which == 0) {
                transferCall(false, false);
                dialog.dismiss();
            } else {
                transferCall(false, true);
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onTTYClicked() {

    }

    @Override
    public void updateMic(boolean isActivated) {
        // The mic button's selected state is taken directly from the presenter's value.
        ibMic.setSelected(isActivated);
    }

    /**
     * updates speaker button UI
     *
     * @param isSpeakerOn true/false
     */
    @Override
    public void updateSpeaker(boolean isSpeakerOn) {
        FileLogUtils.d(TAG, "updateSpeaker() enabled=" + isSpeakerOn);
        // Each change is read out and the spoken description updated, so accessibility users hear
        // which state the speaker is now in.
        ibSpeaker.setSelected(isSpeakerOn);
        if (isSpeakerOn) {
            Utils.readOutData(getResources().getString(R.string.speaker_on), getActivity());
            ibSpeaker.setContentDescription(getResources().getString(R.string.on_speaker));
        } else {
            Utils.readOutData(getResources().getString(R.string.speaker_off), getActivity());
            ibSpeaker.setContentDescription(getResources().getString(R.string.off_speaker));
        }
    }

    @Override
    public void hideControlsUI() {

    }

    @Override
    public void showConferenceViewStart(ArrayList<String> numberList) {
        // The conference numbers are shown with the list's own string form appended after the
        // label.
        tvRemoteLine.setText(getString(R.string.call_audio_conference) + " " + numberList);
        setCallInfoText(getString(R.string.call_status_connecting));
    }

    @Override
    public void setCallState(CallPresenter.CallState callState) {
        // Hold disables video outright. Unhold allows it again unless an active, un-held
        // conference is showing; other states are ignored.
        switch (callState) {
            case CALL_HOLD:
                setTintForHoldButton(true);
                setVideoCallButtonState(false);
                break;
            case CALL_UNHOLD:
                setTintForHoldButton(false);
                setVideoCallButtonState(!callPresenter.isConference() || callPresenter.isConferenceCallOnHold());
                break;
        }
    }

    @Override
    public void uccSetRemoteView(ImageView remoteVideo) {
        FileLogUtils.d(TAG, "uccSetRemoteView");
    }

    @Override
    public void uccSetLocalView(LinearLayout localVideo) {
        FileLogUtils.d(TAG, "uccSetLocalView");
    }

    @Override
    public void setOneWayMeetingVideoStatus(String status, boolean isLineActivated) {
    }

    @Override
    public void setUpgradeDowngradeError(CallPresenter.CallType callType) {
        // The same failure toast is shown for any call type.
        Toast.makeText(getContext(), getString(R.string.upgrade_failed), Toast.LENGTH_LONG).show();
    }

    @Override
    public void showCompleteTransferButton(boolean consultTransferState) {
        FileLogUtils.d(TAG, "showCompleteTransferButton " + consultTransferState);
        // Hiding the button also clears the presenter's consult flag, so a later refreshScreen
        // will not show it again.
        if (consultTransferState) {
            tvEndAndTransfer.setVisibility(View.VISIBLE);
        } else {
            tvEndAndTransfer.setVisibility(View.GONE);
            callPresenter.setConsultTransfer(false);
        }
    }

    private ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {
        @Override
        public void registeredDevicesFetch(int status, List<RegisteredDevices> devicesList) {
            // Only a zero status with a non-empty list opens the chooser. Any other reply shows
            // the "no registered devices" toast.
            if (status == 0 && devicesList != null && !devicesList.isEmpty()) {
                List<String> theData = new ArrayList<>();
                List<Integer> theImageData = new ArrayList<>();

                // Names and icons are built as parallel lists, so a tapped position indexes
                // straight back into devicesList.
                for (int counter = 0; counter < devicesList.size(); counter++) {
                    theData.add(devicesList.get(counter).mName);
                    theImageData.add(R.drawable.mobile_phone);
                }

                final BottomSheet addCallFragment = new BottomSheet(activity, theData, theImageData);
                addCallFragment.setListener(new BottomSheet.Listener() {
                    @Override
                    public void onBottomSheetItemClicked(BottomSheet dialog, int which) {

                        if (null != activity) {
                            dialog.dismiss();
                            // The chosen device's instance id is passed to the presenter with the
                            // SWITCH request, which holds the call for the switch.
                            callPresenter.uccInitiateHoldForTransferCases(CallPresenterImpl.CallRequestState.SWITCH, devicesList.get(which).mInstanceId);

                            ((CallView) activity).showToastDialog(String.format(activity.getString(R.string.call_switch_device_ongoing_message), devicesList.get(which).mName), R.drawable.ic_call_switch_device);
                        } else {
                            showToastMessage(activity.getString(R.string.switch_error));
                        }
                    }
                });
                addCallFragment.show();

                // The chooser's position summary is read out, with 1 and the device count twice,
                // only when the sheet is actually showing.
                if (addCallFragment.isShowing() && theData.size() > 0)
                    Utils.readOutData(String.format(activity.getString(R.string.popup_window), 1, theData.size(), theData.size()), activity);
            } else {
                showToastMessage(activity.getString(R.string.registered_device_empty));
            }
            // The listener removes itself after one reply, so a later switch request has to
            // register it again.
            UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean enableCallInAppPermissions = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);
            // The flag stays true only if every listed permission was granted. Empty arrays, from
            // a cancelled request, leave it false.
            enableCallInAppPermissions = (enableCallInAppPermissions && (grantResults[i] == PackageManager.PERMISSION_GRANTED));
        }
        // The request code decides what the combined grant flag unlocks: starting an outgoing
        // upgrade, or answering the pending incoming one.
        switch (requestCode) {
            case Constants.REQUEST_UPGRADE_VIDEO_CALL:
                if (enableCallInAppPermissions) {
                    upgradeToVideoCall();
                } else {
                    FileLogUtils.e(TAG, "Video upgrade failed:: Cannot upgrade to video without Camera permission!");
                }
                break;
            case Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL:
                handleAcceptVideoUpgrade(enableCallInAppPermissions);
                break;
            default:
                FileLogUtils.e(TAG, "onRequestPermissionsResult: unknown requestCode: " + requestCode);
                break;
        }
        // The session id is cleared after every permission result, whatever the request code, so a
        // later answer cannot reuse an old request id.
        mCallSessionId = "";
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permissions));
    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permissions));
        // Requesting through the fragment sends the result to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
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
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onDestroyView() {
        // The view is unbound before its views are torn down, so presenter callbacks stop reaching
        // a fragment without views.
        callPresenter.unbindConnectedCallView(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Marks the screen as not visible, which showVideoUpgradeRequestDialog uses to decide
        // whether to also post a notification.
        mIsPaused = true;
    }

    /**
     * Lets a caller inject the call presenter instead of taking it from CallActivity in setupUI.
     */
    public void setCallPresenter(CallPresenter callPresenter) {
        this.callPresenter = callPresenter;
    }

    /**
     * Lets a caller inject the connected-call presenter. setupUI replaces it when the host is a
     * CallActivity.
     */
    public void setConnectedCallPresenter(ConnectedCallPresenter presenter) {
        this.presenter = presenter;
    }
}
