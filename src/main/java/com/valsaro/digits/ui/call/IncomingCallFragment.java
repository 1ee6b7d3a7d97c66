/*
 * Shows the incoming audio or video call screen and turns the accept and reject taps into calls on
 * the CallPresenter of the hosting CallActivity. newInstance packs the session id, remote URI,
 * video flag, line and caller name into arguments, and setupUI reads them back. setupUI then looks
 * up the contact through its own IncomingCallPresenter and fills in the caller, the line, the
 * avatar and the verification label. The call presenter is bound in onResume and unbound in
 * onPause, and while bound it refreshes the ongoing-call header through updateActiveTime.
 * Accepting first checks call permissions, and the permission result either resumes the accept or
 * rejects the call.
 */
package com.valsaro.digits.ui.call;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactUtils;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.presenter.call.CallPresenter;
import com.valsaro.digits.presenter.call.IncomingCallPresenter;
import com.valsaro.digits.presenter.call.IncomingCallPresenterImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.adapters.IconTextAdapter;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.Arrays;

public class IncomingCallFragment extends BaseFragment implements IncomingCallView, View.OnClickListener, PermissionsStateListener {

    public static final String TAG = "IncomingCallFragment";
    /**
     * Argument keys shared by newInstance and setupUI; a value written under one key is only found
     * if both use the same string.
     */
    static final String KEY_SESSION_ID = "sessionId";
    static final String KEY_REMOTE_URI = "remoteUri";
    static final String KEY_IS_VIDEO_CALL = "isVideoCall";
    static final String KEY_CNAM = "cnam";
    static final String KEY_LINE = "line";
    /**
     * Contact matched to the remote URI in setupUI, or null when no contact matched.
     */
    Contact mContactIncoming;
    ImageButton ibReject;
    ImageButton ibAccept;
    ImageButton ibVideoAccept;
    ImageButton ibCallMerge;
    ImageButton ibCallTransfer;
    ImageButton ibCallVM;
    TextView tvUserLine;
    TextView tvCallStatusHeader;
    TextView tvRemoteLine;
    TextView tvName;
    TextView tvRemoteType;
    ImageView ivPic;
    TextView tvPlaceHolder;
    AlertDialogFragment dialogCallOptions;
    private boolean isVideoCall = false;
    private IncomingCallPresenter presenter;
    private CallPresenter callPresenter;
    private String mRemoteUri;
    /**
     * Starts as the caller name passed in the arguments and is replaced by the contact name when
     * the contact has one, so the title, the options dialog and the accept calls all use the best
     * known name.
     */
    private String OriginatorName;
    private String line;
    private String sessionId;
    private TextView tvCallerVerfication;

    /**
     * Set by onAllowGoToSettings, passed to clickAcceptCall on the next accept tap, and cleared at
     * the end of every onClick.
     */
    private boolean isAfterPermissionReq;

    /**
     * Stores the call data as fragment arguments so that it survives re-creation of the fragment;
     * setupUI is the only reader.
     */
    public static IncomingCallFragment newInstance(String uri, String sessionId, boolean isVideo, String line, String cnam) {
        Bundle args = new Bundle();
        args.putString(KEY_REMOTE_URI, uri);
        args.putString(KEY_SESSION_ID, sessionId);
        args.putBoolean(KEY_IS_VIDEO_CALL, isVideo);
        args.putString(KEY_LINE, line);
        args.putString(KEY_CNAM, cnam);
        IncomingCallFragment rootFragment = new IncomingCallFragment();
        rootFragment.setArguments(args);
        return rootFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields across configuration changes such as a rotation on
        // tablets.
        setRetainInstance(true);

        Activity activity = getActivity();
        if (activity != null) {
            // Phones are locked to portrait, while tablets follow the user's preferred
            // orientation.
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        FileLogUtils.d(TAG, "onResume()");
        // While bound, the call presenter can push updates such as updateActiveTime; onPause
        // unbinds this view again.
        callPresenter.bindIncomingCallView(this);
        // dismiss the permission dialog if it is showing.
        if (getActivity() != null &&
                (!getActivity().isFinishing() &&
                !getActivity().isDestroyed() &&
                PermissionsUtil.getInstance().getNeedPermissionDialog() != null &&
                PermissionsUtil.getInstance().getNeedPermissionDialog().isShowing())) {
            PermissionsUtil.getInstance().getNeedPermissionDialog().dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        FileLogUtils.d(TAG, "onPause()");
        callPresenter.unbindIncomingCallView(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A session marked for deletion in the application object is rejected as soon as the
        // fragment starts, through the same presenter call as the reject button.
        if (UCCMainApp.getInstance().checkIfCallMarkedForDelete(sessionId)) {
            // reject the call
            callPresenter.clickRejectCall(sessionId, mRemoteUri, line);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_incoming;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        sessionId = bundle.getString(KEY_SESSION_ID);
        line = bundle.getString(KEY_LINE);
        // Adds the country code to the line number before it is used for the Lines lookup and the
        // user-line text.
        line = Utils.formatNumberWithCountryCode(line);
        mRemoteUri = bundle.getString(KEY_REMOTE_URI);
        isVideoCall = bundle.getBoolean(KEY_IS_VIDEO_CALL);
        OriginatorName = bundle.getString(KEY_CNAM);


        tvCallStatusHeader = (TextView) getView().findViewById(R.id.tvCallStatusHeader);
        ivPic = (ImageView) getView().findViewById(R.id.ivPic);
        tvPlaceHolder = (TextView) getView().findViewById(R.id.tvPlaceHolder);
        tvName = (TextView) getView().findViewById(R.id.tvName);
        tvUserLine = (TextView) getView().findViewById(R.id.tvUserLine);
        tvRemoteType = (TextView) getView().findViewById(R.id.tvRemoteType);
        tvRemoteLine = (TextView) getView().findViewById(R.id.tvRemoteLine);
        ibAccept = (ImageButton) getView().findViewById(R.id.ibAccept);
        ibVideoAccept = (ImageButton) getView().findViewById(R.id.ibVideoAccept);
        // For audio calls the video button is INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        ibVideoAccept.setVisibility(isVideoCall ? View.VISIBLE : View.INVISIBLE);
        ibVideoAccept.setOnClickListener(this);
        ibAccept.setOnClickListener(this);
        ibReject = (ImageButton) getView().findViewById(R.id.ibReject);
        ibReject.setOnClickListener(this);
        tvCallerVerfication = getView().findViewById(R.id.tvCallVerfication);


        // callPresenter is only supplied when the host is a CallActivity, and the rest of the
        // fragment relies on it.
        if (getActivity() instanceof CallActivity) {
            this.callPresenter = ((CallActivity) getActivity()).getPresenter();
        }
        //region Update presenters
        if (this.presenter == null) {
            this.presenter = new IncomingCallPresenterImpl(this);
        }
        presenter.create();
        //endregion Update presenters

        mContactIncoming = presenter.getContact(mRemoteUri);
        setContactDetails(mContactIncoming);
        // A count of 2 means another call is already in progress, so the header that names the
        // active call is shown; any other count is only logged.
        int index = callPresenter.getCallsCount();
        switch (index) {
            case 0:
                Log.d(TAG, "0th incoming Call");
                break;
            case 1:
                Log.d(TAG, "First incoming Call");
                break;
            case 2:
                toggleOngoingCallHeader(true);
                Log.d(TAG, "Second incoming Call");
                break;
            default:
                Log.d(TAG, index + "th incoming Call");
        }
        // The verification label shows only for a caller the presenter reports as verified, and is
        // otherwise emptied and removed from the layout.
        boolean b = callPresenter.isCallerVerified(sessionId);
        if(b)
        {
            tvCallerVerfication.setVisibility(View.VISIBLE);
            tvCallerVerfication.setText(getString(R.string.call_verification_text));
        }
        else
        {
            tvCallerVerfication.setText("");
            tvCallerVerfication.setVisibility(View.GONE);
        }
        if (getActivity() instanceof CallActivity){
            ((CallActivity) getActivity()).setOrientation();
        }
        // The title uses the caller name or, when that is empty, the digit-by-digit description of
        // the remote number, so setContactDetails must have run before this line.
        getActivity().setTitle(String.format(getString(isVideoCall ? R.string.accessibility_incoming_video_call :
                R.string.accessibility_incoming_audio_call),
                    (TextUtils.isEmpty(OriginatorName) ? tvRemoteLine.getContentDescription() : OriginatorName), tvUserLine.getText()));
    }

    @Override
    public void initializeControls() {

    }

    @Override
    public void showToastMessage(String errorMessage) {

    }

    /**
     * The user line shows the name of the matching Line, or the formatted line number when the
     * Line is missing or unnamed. The caller is shown by contact name, then by caller name, then
     * as unknown. A contact name also overwrites OriginatorName.
     */
    @Override
    public void setContactDetails(Contact contact) {

        // Set User (Dialed) Line/Number
        Line userLine = Lines.getInstance(getContext()).getLineByLineId(line);

        if (userLine != null && !TextUtils.isEmpty(userLine.name)) {
            tvUserLine.setText(String.format(getString(R.string.call_incoming_user_line), userLine.name));
        } else {
            tvUserLine.setText(String.format(getString(R.string.call_incoming_user_line), line));
        }

        setContactImage(contact);

        if (contact == null) {
            if (TextUtils.isEmpty(OriginatorName)) {
                tvName.setText(R.string.call_incoming_unknown);
            } else {
                tvName.setText(OriginatorName);
            }
            // The number is shown formatted for display, and the same digits get a
            // character-by-character content description for screen readers.
            tvRemoteLine.setText(Utils.getFormattedUSNumberForCall(Utils.Number.extractNumberFromUriLink(mRemoteUri)));
            tvRemoteLine.setContentDescription(Utils.getCharByCharReadability(Utils.Number.extractNumberFromUriLink(mRemoteUri)));
            tvRemoteType.setVisibility(View.INVISIBLE);
        } else {
            if (TextUtils.isEmpty(contact.getName())) {
                if (TextUtils.isEmpty(OriginatorName)) {
                    tvName.setText(R.string.call_incoming_unknown);
                } else {
                    tvName.setText(OriginatorName);
                }
            } else {
                OriginatorName = contact.getName();
                tvName.setText(OriginatorName);
            }
            tvRemoteLine.setText(Utils.getFormattedUSNumberForCall(Utils.Number.extractNumberFromUriLink(mRemoteUri)));
            tvRemoteLine.setContentDescription(Utils.getCharByCharReadability(Utils.Number.extractNumberFromUriLink(mRemoteUri)));
            // With an empty contact type, the type view is hidden instead of showing blank text.
            if (!TextUtils.isEmpty(contact.getType())) {
                tvRemoteType.setText(contact.getType());
            } else {
                tvRemoteType.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Initials appear only for a contact that has no photo and whose name starts with a letter or
     * digit. A contact named "Ana Ruiz" with no photo gets the placeholder, while a name like "+1
     * 555" starts with '+' and falls back to the default avatar.
     */
    private void setContactImage(Contact contact) {
        if (contact != null && TextUtils.isEmpty(contact.getPhoto())
                && !TextUtils.isEmpty(contact.getName())
                && Character.isLetterOrDigit(contact.getName().charAt(0))) {
            tvPlaceHolder.setText(ContactUtils.getInitials(contact.getName()));
            tvPlaceHolder.setVisibility(View.VISIBLE);
            ivPic.setVisibility(View.INVISIBLE);
        } else {
            tvPlaceHolder.setVisibility(View.INVISIBLE);
            ivPic.setVisibility(View.VISIBLE);
            loadAvatar(contact == null ? null : contact.getPhoto());
        }
    }

    /**
     * Returns without loading anything when the activity is null or finishing. An empty URL loads
     * the default contact drawable tinted white, and any other URL is loaded as a URI and cropped
     * to a circle.
     */
    private void loadAvatar(String imgUrl) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            if (TextUtils.isEmpty(imgUrl)) {
                Glide.with(getActivity())
                        .load(R.drawable.logo_avatar_contact)
                        .into(ivPic);
                ivPic.setColorFilter(Color.WHITE);
            } else {
                Glide.with(getActivity())
                        .load(Uri.parse(imgUrl))
                        .apply(new RequestOptions().centerCrop().circleCrop())
                        .into(ivPic);
            }
        }
    }

    /**
     * Enables or disables all three call buttons together: they are turned off while a permission
     * request is pending and turned back on by the settings callbacks.
     */
    private void updateCallActionButtons(boolean shouldEnableButtons) {
        ibReject.setEnabled(shouldEnableButtons);
        ibAccept.setEnabled(shouldEnableButtons);
        ibVideoAccept.setEnabled(shouldEnableButtons);
    }

    /**
     * Offers two choices for a second incoming call. Index 0 holds the active call and accepts,
     * and index 1 ends it and accepts; the texts and icons must stay in that order. When the
     * active call is held, the first text uses the accept string with this caller's name;
     * otherwise it uses the hold string with the active call's contact name or number. A
     * conference replaces the name in both options.
     */
    @Override
    public void showAcceptOptions(final boolean isVideo) {

        IconTextAdapter iconTextAdapter = new IconTextAdapter(R.layout.list_item_icon_and_text);
        String callEnd = null;
        String callHold =null;
        if (callPresenter.isHolded()) {
            if (!TextUtils.isEmpty(OriginatorName)) {
                callEnd = OriginatorName;
            } else {
                callEnd = Utils.getFormattedUSNumberForCall(Utils.Number.extractNumberFromUriLink(mRemoteUri));
            }
            callHold=getString(R.string.call_accept);
        } else {
            Contact contact = callPresenter.getContact(callPresenter.getActiveRemoteUri());
            if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                callEnd= contact.getName();

            } else {
                callEnd = Utils.getFormattedUSNumberForCall(Utils.Number.extractNumberFromUriLink(callPresenter.getActiveRemoteUri()));

            }
            callHold=getString(R.string.call_accept_options_hold_call);
        }
        // For example, with an active, unheld call with contact "Ana" that is not a conference,
        // both options are formatted with "Ana".
        String[] options = new String[] {
                String.format(callHold, callPresenter.isConference() ? getString(R.string.call_audio_conference) : callEnd),
                String.format(getString(R.string.call_accept_options_end_call), (callPresenter.isConference() ? "Conference " : callEnd))
        };
        Integer[] images = {R.drawable.ic_call_hold, R.drawable.ic_dismiss};

        iconTextAdapter.setTexts(Arrays.asList(options));
        iconTextAdapter.setIcons(Arrays.asList(images));

        DeviceConfigMessagesModel dialogModel = new DeviceConfigMessagesModel();
        dialogModel.setHeadertext(getResources().getString(R.string.call_accept_options_title));

        dialogCallOptions = AlertDialogFragment.newInstance(dialogModel);
        dialogCallOptions.show(getChildFragmentManager(), "dialog");
        dialogCallOptions.setAdapter(iconTextAdapter);
        dialogCallOptions.setDialogListClickListener((dialog, which) -> {

            switch (which) {
                case 0:
                    callPresenter.holdActiveAndAccept(sessionId, line, mRemoteUri, isVideo, OriginatorName);
                    break;
                case 1:
                    callPresenter.endActiveAndAccept(sessionId, line, mRemoteUri, isVideo);
                    break;
            }

            // Runs after either choice, because the incoming call then becomes the active one and
            // the header about the other call no longer applies.
            toggleOngoingCallHeader(false);
        });

    }

    /**
     * Shows the header only when asked to and when there is an active remote URI; every other case
     * hides it. The status bar colour changes only when the visibility actually flips. The five
     * spaces passed to the label fill the slot that updateActiveTime later overwrites.
     */
    private void toggleOngoingCallHeader(boolean shouldShow) {
        String activeRemoteUri = callPresenter.getActiveRemoteUri();
        if (shouldShow && !TextUtils.isEmpty(activeRemoteUri)) {
            if (TextUtils.isEmpty(activeRemoteUri)) return;
            if (tvCallStatusHeader.getVisibility() == View.GONE) {
                tvCallStatusHeader.setVisibility(View.VISIBLE);
                Utils.setInCallStatusBarColor(getActivity());
            }
            // Names the active call by its contact name, or by the bare number taken from its URI.
            Contact contact = presenter.getContact(activeRemoteUri);
            String name = contact != null && !TextUtils.isEmpty(contact.getName()) ? contact.getName() :
                    Utils.Number.extractNumberFromUriLink(activeRemoteUri);
            tvCallStatusHeader.setText(String.format(getResources().getString(R.string.call_incoming_ongoing_label),
                    name, "     "));

        } else {
            if (tvCallStatusHeader.getVisibility() == View.VISIBLE) {
                tvCallStatusHeader.setVisibility(View.GONE);
                Utils.setDeviceStatusBarColor(getActivity());
            }

        }
    }

    /**
     * Replaces the last five characters of the header, the placeholder or the previous time, with
     * the new time. The slot keeps its width only while each time has five characters, such as
     * 01:23. Updates are skipped while the header is hidden or has no such slot.
     */
    @Override
    public void updateActiveTime(String time) {
        if (tvCallStatusHeader.getVisibility() == View.VISIBLE) {
            if (tvCallStatusHeader.length() > 5) {
                String text = tvCallStatusHeader.getText().toString();
                text = text.substring(0, text.length() - 5) + time;
                tvCallStatusHeader.setText(text);
            }
        }
    }

    /**
     * The call count is read once before dispatch. Accepting checks call permissions first, using
     * request code 3021 for audio and 3022 for video. With permission, 2 calls open the options
     * dialog and 1 call accepts directly, while other counts do nothing. Without permission, the
     * buttons stay disabled until a permission or settings callback arrives.
     */
    @Override
    public void onClick(View v) {

        FileLogUtils.d(TAG, "onClick() v=" + v);

        int index = callPresenter.getCallsCount();
        switch (v.getId()) {
            case R.id.ibReject:
                FileLogUtils.d(TAG, "onClick() R.id.ibReject ==>> isAfterPermissionReq: " + isAfterPermissionReq);
                callPresenter.clickRejectCall(sessionId, mRemoteUri, line);
                break;
            case R.id.ibAccept:
                FileLogUtils.d(TAG, "onClick() R.id.ibAccept ==>> isAfterPermissionReq: " + isAfterPermissionReq);
                // check permission if not enabled then disable accept buttons momentarily
                if (PermissionsUtil.getInstance().hasCallPermissions(
                        getActivity(), 3021, this, getChildFragmentManager())) {
                    if (index == 2) {
                        showAcceptOptions(false);
                    } else if (index == 1) {
                        callPresenter.clickAcceptCall(sessionId, mRemoteUri, false, line, OriginatorName, isAfterPermissionReq);
                        // Disables the accept button after a direct audio accept, so a second tap
                        // cannot accept again.
                        ibAccept.setEnabled(false);
                    }
                } else {
                    FileLogUtils.d(TAG, "onClick() :: Permission requested, disable accept button!");
                    updateCallActionButtons(false);
                }
                break;
            case R.id.ibVideoAccept:
                FileLogUtils.d(TAG, "onClick() R.id.ibVideoAccept ==>> isAfterPermissionReq: " + isAfterPermissionReq);
                // check permission if not enabled then disable accept buttons momentarily
                if (PermissionsUtil.getInstance().hasCallPermissions(
                        getActivity(), 3022, this, getChildFragmentManager())) {
                    if (index == 2) {
                        showAcceptOptions(true);
                    } else if (index == 1) {
                        callPresenter.clickAcceptCall(sessionId, mRemoteUri, true, line, OriginatorName, isAfterPermissionReq);
                    }
                } else {
                    FileLogUtils.d(TAG, "onClick() :: Permission requested, disable accept button!");
                    updateCallActionButtons(false);
                }
                break;
        }

        // Cleared after every click so that only the first tap after returning from settings
        // reports it.
        isAfterPermissionReq = false;
    }

    /**
     * Restores the device status bar colour if the header was still visible. It also releases both
     * presenters, closes the options dialog if it is open, and clears the activity title set in
     * setupUI.
     */
    @Override
    public void onDestroy() {
        if (tvCallStatusHeader != null && tvCallStatusHeader.getVisibility() == View.VISIBLE) {
            tvCallStatusHeader.setVisibility(View.GONE);
            Utils.setDeviceStatusBarColor(getActivity());
        }

        if (presenter != null) {
            presenter.destroy();
        }
        presenter = null;
        callPresenter = null;

        if(dialogCallOptions != null && dialogCallOptions.getDialog() != null
                && dialogCallOptions.getDialog().isShowing()) {
            dialogCallOptions.dismiss();
        }

        getActivity().setTitle("");
        super.onDestroy();
    }

    /**
     * Requests through the fragment so the result comes back to onRequestPermissionsResult here,
     * after clearing Utils.lockScreen.
     */
    @Override
    public void shouldRequestPermission(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permissions));
        Utils.lockScreen = false;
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

    /**
     * Both settings callbacks re-enable the buttons, but only onAllowGoToSettings marks the next
     * accept as following a permission request.
     */
    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
        updateCallActionButtons(true);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
        updateCallActionButtons(true);
        isAfterPermissionReq = true;
    }

    /**
     * Results for the video-upgrade request codes are ignored here. Every permission in the result
     * is recorded as no longer asked for the first time, and a single denied one rejects the call.
     * If all are granted, the accept resumes with the same count rules as onClick and with the
     * after-permission flag set, and it is a video accept only when the request code equals
     * Constants.REQUEST_VIDEO_CALL.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        FileLogUtils.d(TAG, "onRequestPermissionsResult: permission: " + Arrays.toString(permissions) + "requestCode : " + requestCode);

        boolean granted = true;
        int index = callPresenter.getCallsCount();
        if (requestCode == Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL || requestCode == Constants.REQUEST_UPGRADE_VIDEO_CALL)
            return;

        for (int i = 0; i < permissions.length; i++) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permissions[i], false);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                FileLogUtils.i(TAG, "Permission denied " + permissions[i]);
                granted = false;
            }
        }

        if (granted) {
            // 3022 is the request code used for video accept
            boolean isVideo = (requestCode == Constants.REQUEST_VIDEO_CALL);
            if (index == 2) {
                showAcceptOptions(isVideo);
            } else if (index == 1) {
                callPresenter.clickAcceptCall(sessionId, mRemoteUri, isVideo, line, OriginatorName, true);
            }
        } else {
            // Reject call, we do not have the permission to proceed
            callPresenter.clickRejectCall(sessionId, mRemoteUri, line);
        }

    }

    /*
        Methods to assist test cases. Do not use it.
     */
    void testSetPresenter(IncomingCallPresenter presenter) {
        this.presenter = presenter;
    }

    void testSetCallPresenter(CallPresenter presenter) {
        this.callPresenter = presenter;
    }

}
