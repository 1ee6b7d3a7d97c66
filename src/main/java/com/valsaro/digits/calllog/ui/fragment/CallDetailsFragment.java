/*
 * Shows the details of one call-log entry: a contact card with avatar and number, a list of call
 * entries with clickable footer actions, and call, message and video-call buttons. setupUI reads
 * the arguments packed by newInstance, builds a CallDetailsPresenter around this fragment and the
 * stored CallLogCallback, and the contract's View methods (initializeControls, setData,
 * updateContactCard, updateContactActions) are how that presenter fills the screen. Button taps
 * pass SIM, connectivity, emergency-number and permission checks before reaching the presenter.
 * Results from the E911 permission screen, runtime permission prompts and the place picker are
 * routed back into the same presenter calls. When opened from voicemail, the transcript is read
 * straight from the call-log provider.
 */
package com.valsaro.digits.calllog.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.valsaro.digits.Permission.LocationPermissionActivity;
import com.valsaro.digits.Permission.NeedPermissionDialogListener;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallDetailsContract;
import com.valsaro.digits.calllog.data.source.local.CallLog;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.calllog.presenter.CallDetailsPresenter;
import com.valsaro.digits.calllog.ui.adapter.CallDetailsAdapter;
import com.valsaro.digits.calllog.ui.model.ClickableFooterItem;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactUtils;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.model.Voicemail;
import com.valsaro.digits.voicemail.presenter.VoicemailListenPresenterImpl;
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker;

import java.util.Arrays;
import java.util.List;

/**
 * Acts as the contract's View and also as the listener for buttons, popup menu items, footer rows
 * and permission-flow events, so every user or system callback on this screen lands in this class.
 */
public class CallDetailsFragment extends BaseFragment implements View.OnClickListener,
        CallDetailsContract.View,
        PopupMenu.OnMenuItemClickListener,
        ClickableFooterItem.CustomItemClickListener,
        PermissionsStateListener,
        NeedPermissionDialogListener {

    /**
     * Bundle keys written by newInstance and read back in setupUI; the two sides must use the same
     * constants or setupUI reads default values.
     */
    public static final String ARG_DATA_ID = "arg_data_id";
    public static final String ARG_START_DATE = "arg_start_date";
    public static final String ARG_END_DATE = "arg_end_date";
    public static final String ARG_LINE_ID = "arg_line_id";
    public static final String TAG = "CallDetailsFragment";
    /**
     * Bundle key for the voicemail flag; when the flag is true, setupUI also loads the transcript
     * for the entry id.
     */
    public static String FROM_VOICEMAIL = "fromVoicemail";

    @BindView(R.id.callButton)
    ImageButton mCallButton;
    @BindView(R.id.callButtonParent)
    LinearLayout mCallButtonParent;
    @BindView(R.id.messageButton)
    ImageButton mMessageButton;
    @BindView(R.id.messageButtonParent)
    LinearLayout mMessageButtonParent;
    @BindView(R.id.videoCallButton)
    ImageButton mVideoCallButton;
    @BindView(R.id.videoCallButtonParent)
    LinearLayout mVideoCallButtonParent;
    @BindView(R.id.transcript)
    TextView mTranscript;
    @BindView(R.id.scroll_trans)
    ScrollView scroll_trans;
    @BindView(R.id.transcriptLabel)
    TextView mTranscriptLabel;
    /**
     * Created in setupUI, replaceable through setPresenter and cleared in onDestroy, which is why
     * most callbacks that can arrive late check it for null first.
     */
    private CallDetailsContract.Presenter mPresenter;

    @BindView(R.id.name)
    TextView mContactName;
    @BindView(R.id.tvNumber)
    TextView tvNumber;
    @BindView(R.id.layout_tab)
    LinearLayout layout_tab;
    /**
     * Detail Recycler View
     */
    @BindView(R.id.internal_recycler_view_id)
    RecyclerView mRecyclerView;
    /**
     * Created in initializeControls and cleared in onDestroy; setData ignores data while it is
     * null.
     */
    private CallDetailsAdapter mAdapter;
    /**
     * Taken from the arguments in setupUI and handed to the presenter; getLineId returns null
     * before setupUI has run.
     */
    private String lineId ;
    /**
     * Passed to the presenter's constructor in setupUI, so setCallLogCallback or setCallback has
     * to be called before setupUI for the presenter to receive it.
     */
    private TabContainerFragment.CallLogCallback mCallLogCallback;
    /**
     * Holds the dialog created by showProgressDialog; dismissProgressDailog only acts when one has
     * been created.
     */
    private ProgressDialog progressDialog = null;

    @BindView(R.id.viewTopBar)
    View viewTopBar;
    @BindView(R.id.tv_tab_delete)
    TextView tv_tab_delete;
    @BindView(R.id.tv_tab_title)
    TextView tv_tab_title;
    @BindView(R.id.image)
    ImageView mImageView;
    @BindView(R.id.contact_profile_image_txt)
    TextView contactprofileimagetxt;
    @BindView(R.id.contact_profile_image_txt_container)
    LinearLayout contactprofileimagetxtcontainer;
    Menu menu;

    /**
     * Wraps dismissProgressDailog in a Runnable so the dismissal can be posted to run later on a
     * handler.
     */
    private Runnable handleDismissDialog = new Runnable() {
        @Override
        public void run() {
            dismissProgressDailog();
        }
    };

    /**
     * Packs every value setupUI needs into the fragment arguments; creating the fragment this way
     * is what makes getArguments non-null in setupUI. For example, newInstance(42, start, end,
     * lineId, true) leads setupUI to build the presenter for entry 42 and then query row 42 for a
     * voicemail transcript.
     */
    public static CallDetailsFragment newInstance(long id, long startDate, long endDate, String lineId, boolean fromVoicemail) {
        Bundle bundle = new Bundle();
        bundle.putLong(ARG_DATA_ID, id);
        bundle.putLong(ARG_START_DATE, startDate);
        bundle.putLong(ARG_END_DATE, endDate);
        bundle.putString(ARG_LINE_ID, lineId);
        bundle.putBoolean(FROM_VOICEMAIL, fromVoicemail);

        CallDetailsFragment fragment = new CallDetailsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Turns off accessibility importance on the parent only when the parent is a
     * DashboardContainerFragment; under any other parent nothing changes.
     */
    private void setImportantForAccessibility() {
        if (getParentFragment() instanceof DashboardContainerFragment) {
            DashboardContainerFragment fragment = (DashboardContainerFragment) getParentFragment();
            fragment.setImportantForAccessibility(false);
        }
    }

    /**
     * The steps run in order: hide the tab bar, wire its delete action, read the arguments, then
     * create and start the presenter, and only after that load the transcript for voicemail
     * entries.
     */
    @Override
    protected void setupUI(Bundle bundle) {
        setImportantForAccessibility();
        setHasOptionsMenu(true);
        // INVISIBLE rather than GONE keeps the tab bar's space in the layout while hiding it.
        layout_tab.setVisibility(View.INVISIBLE);
        // Deleting from the tab bar asks for confirmation first; only the positive button reaches
        // the presenter's delete, and the negative button does nothing.
        tv_tab_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceConfigMessagesModel alertTitleDialogModel = new DeviceConfigMessagesModel();

                alertTitleDialogModel.setHeadertext(getString(R.string.calllog_dialog_delete_title));
                alertTitleDialogModel.setBodytext(getResources().getString(R.string.calllog_dialog_delete_message));
                alertTitleDialogModel.setCright(getResources().getString(R.string.yes));
                alertTitleDialogModel.setResourceId(android.R.drawable.ic_dialog_alert);

                AlertDialogFragment newFragment = AlertDialogFragment.newInstance(alertTitleDialogModel);
                newFragment.show(getChildFragmentManager(), "dialog");
                newFragment.setDialogClickListener(new AlertDialogInterface() {
                    @Override
                    public void onPositiveButtonClicked() {
                        mPresenter.onMenuDeleteClicked();
                    }

                    @Override
                    public void onNegativeButtonClicked() {

                    }

                });

            }
        });
        long id = getArguments().getLong(ARG_DATA_ID);
        long startDate = getArguments().getLong(ARG_START_DATE);
        long endDate = getArguments().getLong(ARG_END_DATE);
        lineId = getArguments().getString(ARG_LINE_ID);
        boolean vmFlag = getArguments().getBoolean(FROM_VOICEMAIL);

        // The callback held at this moment is what the presenter gets; a callback set after this
        // line does not reach this presenter.
        mPresenter = new CallDetailsPresenter(this, id, startDate, endDate, lineId, mCallLogCallback);
        mPresenter.create();
        // The transcript is only looked up for entries opened from voicemail; for other entries
        // its views keep their layout visibility.
        if (vmFlag) {
            loadDataFromDb(id);
        }
        // On phones the screen title is announced through Utils.readOutData; tablets skip the
        // announcement.
        if (!isTablet) {
            Utils.readOutData(getString(R.string.call_details_title), getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_call_details;
    }

    /**
     * Queries the single row addressed by appending the id to CallLog.Calls.CONTENT_URI, using the
     * voicemail summary projection so that the Voicemail constructor can read its columns from the
     * cursor.
     */
    private void loadDataFromDb(long id) {
        Voicemail voicemail;
        Cursor cursor = null;
        try {
            cursor = getActivity().getContentResolver().query(ContentUris.withAppendedId(CallLog.Calls.CONTENT_URI, id),
                    VoicemailListenPresenterImpl.VOICEMAIL_SUMMARY_PROJECTION, null, null, null);
            if (cursor != null) {
                // Only the first row is read; an empty cursor leaves the transcript views
                // untouched.
                if (cursor.moveToFirst()) {
                    voicemail = new Voicemail(cursor);
                    if (voicemail.getTranscript() != null) {
                        String transcribedData = voicemail.getTranscript();
                        // A null or empty transcript leaves the label, scroll area and text
                        // hidden; only non-empty text reveals all three.
                        if (!TextUtils.isEmpty(transcribedData)) {
                            if (mTranscriptLabel != null) {
                                mTranscriptLabel.setVisibility(View.VISIBLE);
                            }
                            scroll_trans.setVisibility(View.VISIBLE);
                            if (mTranscript != null) {
                                mTranscript.setVisibility(View.VISIBLE);
                                mTranscript.setText(transcribedData);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the query or in parsing the row is logged and swallowed, so the
            // screen still opens without a transcript.
            FileLogUtils.d(TAG, ": loadDataFromDb(): " + e);
        } finally {
            // The cursor is closed in finally so it is released on success, on an empty result and
            // on an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    /**
     * The presenter is destroyed first and then both references are dropped, so callbacks arriving
     * after this find null and return without acting.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        mAdapter = null;
        mPresenter = null;
    }

    /**
     * Shows the same delete confirmation as the tab bar's delete, but the dialog can be cancelled
     * and uses its own theme; the result of the superclass is always returned, so this method does
     * not mark the event as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            DeviceConfigMessagesModel alertTitleDialogModel = new DeviceConfigMessagesModel();
            alertTitleDialogModel.setHeadertext(getString(R.string.calllog_dialog_delete_title));
            alertTitleDialogModel.setBodytext(getResources().getString(R.string.calllog_dialog_delete_message));
            alertTitleDialogModel.setCright(getResources().getString(R.string.yes));
            alertTitleDialogModel.setResourceId(android.R.drawable.ic_dialog_alert);

            AlertDialogFragment newFragment = AlertDialogFragment.newInstance(alertTitleDialogModel);
            newFragment.show(getChildFragmentManager(), "dialog");
            newFragment.setCancelable(true);
            newFragment.setStyle(R.style.SSIncomingDialogTheme);
            newFragment.setDialogClickListener(new AlertDialogInterface() {
                @Override
                public void onPositiveButtonClicked() {
                    mPresenter.onMenuDeleteClicked();
                }

                @Override
                public void onNegativeButtonClicked() {

                }

            });

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps each popup entry to its message type for the presenter; any other item returns false so
     * other handlers can take it.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.cwl:
                mPresenter.onMessageClicked(CallDetailsContract.MessageType.CWL);
                return true;
            case R.id.uid:
                mPresenter.onMessageClicked(CallDetailsContract.MessageType.UID);
                return true;
            case R.id.did:
                mPresenter.onMessageClicked(CallDetailsContract.MessageType.DID);
                return true;
            default:
                return false;
        }
    }

    /**
     * Each action is bound to both the button and its parent layout, so tapping either area
     * follows the same path.
     */
    @Override
    @OnClick({R.id.messageButton, R.id.callButton,R.id.videoCallButton,
             R.id.messageButtonParent, R.id.callButtonParent,R.id.videoCallButtonParent})
    public void onClick(View view) {
        String contactNumber;
        String message;
        switch (view.getId()) {

            case R.id.callButton:
                case R.id.callButtonParent:{
                    // With no SIM in this mode a dialog is shown and the tap ends here, before the
                    // connectivity check.
                    if (Utils.isSimNotPresentInCMMode(getContext())){
                        Utils.showSimNotPresentDialog(getContext());
                        return;
                    }
                    if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                        contactNumber = mPresenter.getContactNumber();

                        // An empty number ends the tap silently with no message.
                        if (!TextUtils.isEmpty(contactNumber)) {
                            if (TelephonyUtils.isEmergencyCallingNumber(contactNumber)) {
                                // An emergency number goes straight to the presenter when a SIM is
                                // present on a non-tablet device, or when all E911 permissions are
                                // held; otherwise the E911 permission screen opens with
                                // REQUEST_E911_CALL, and its result comes back through
                                // onActivityResult to handleLocationPermissionsResult, which
                                // places the call.
                                if ((TelephonyUtils.isSimCardAvailable(getContext())&&!Utils.isTablet(getContext())) ||
                                        Utils.hasAllE911Permissions(getContext())) {
                                    mPresenter.onCallClicked();
                                } else {
                                    Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_E911_CALL);
                                }
                            } else {
                                // For other numbers the call is placed here only when
                                // hasCallPermissions returns true; otherwise this fragment is the
                                // listener, so the outcome arrives through the permission
                                // callbacks below.
                                if (PermissionsUtil.getInstance().hasCallPermissions(
                                        getActivity(), 3021,
                                        this, getChildFragmentManager())) {
                                    mPresenter.onCallClicked();
                                }
                            }

                        }
                    } else {
                        // The toast text is looked up in the device configuration under its key,
                        // and the string resource is used whenever that lookup returns null or
                        // empty.
                        message = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                        if (TextUtils.isEmpty(message)) {
                            message = getActivity().getString(R.string.call_error_connection);
                        }
                        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                        toast.show();
                    }
                    break;
                }

            case R.id.messageButton:
                case R.id.messageButtonParent:{

                    // Messaging has no SIM or connectivity check; every message from this button
                    // uses the DID type.
                    contactNumber = mPresenter.getContactNumber();

                    if (!TextUtils.isEmpty(contactNumber)) {
                        // Emergency messaging numbers need all E911 permissions; otherwise the
                        // E911 screen opens with request code 3029, the same code that
                        // onRequestPermissionsResult, onDenied and handleLocationPermissionsResult
                        // match to send the DID message.
                        if (TelephonyUtils.isEmergencyMessagingNumber(contactNumber)) {

                            if (Utils.hasAllE911Permissions(getContext())) {
                                mPresenter.onMessageClicked(CallDetailsContract.MessageType.DID);
                            } else {
                                Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, 3029);
                            }
                        } else {
                            mPresenter.onMessageClicked(CallDetailsContract.MessageType.DID);

                        }
                    }
                    break;

                }


            case R.id.videoCallButton:
                case R.id.videoCallButtonParent:{
                if (Utils.isSimNotPresentInCMMode(getContext())){
                    Utils.showSimNotPresentDialog(getContext());
                    return;
                }
                    if (ConnectivityUtils.isInternetConnectivityAvailable()) {
                    contactNumber = mPresenter.getContactNumber();
                    if (!TextUtils.isEmpty(contactNumber)) {
                        // An emergency number reached from the video button is passed to
                        // onCallClicked, the same voice-call path the call button uses.
                        if (TelephonyUtils.isEmergencyCallingNumber(contactNumber)) {
                            if ((TelephonyUtils.isSimCardAvailable(getContext())&&!Utils.isTablet(getContext())) ||
                                    Utils.hasAllE911Permissions(getContext())) {
                                mPresenter.onCallClicked();
                            } else {
                                Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_E911_CALL);
                            }
                        } else {
                            // Non-emergency video calls use request code 3022 for the permission
                            // check and go to onVideoCallClicked only when it returns true.
                            if (PermissionsUtil.getInstance().hasCallPermissions(
                                    getActivity(), 3022,
                                    this, getChildFragmentManager())) {
                                mPresenter.onVideoCallClicked();
                            }
                        }

                    }
                } else {
                    message = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                    if (TextUtils.isEmpty(message)) {
                        message = getActivity().getString(R.string.call_error_connection);
                    }
                    Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * The adapter starts with null data and this fragment as its click listener; rows only appear
     * once setData is called. The list itself is hidden from accessibility services.
     */
    @Override
    public void initializeControls() {
        setHasOptionsMenu(true);
        CallDetailsAdapter adapter = new CallDetailsAdapter(
                CallDetailsFragment.this.getActivity(),
                null, this);
        this.mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CallDetailsFragment.this.getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the avatar from the contact first, then sets the name and number lines from contactName
     * and contactNumber, so a non-empty contactName replaces the name written from the contact.
     */
    @Override
    public void updateContactCard(Bitmap bitmap, String contactName, String contactNumber, Contact contact) {

        if (contact != null) {
            if (contact != null) {
                FileLogUtils.d(TAG, "updateContactCard name :" + contact.getName());
            }
            mContactName.setText(contact.getName());
            boolean isImageBlank = false;
            // Initials are shown only when the contact has no photo and its name produces
            // non-empty initials; in every other case loadContactAvatar shows the photo or the
            // default image.
            if (contact.getPhoto() == null && !TextUtils.isEmpty(contact.getName())
                    && !TextUtils.isEmpty(ContactUtils.getInitials(contact.getName()))) {
                isImageBlank = true;
            }
            if (isImageBlank) {
                contactprofileimagetxtcontainer.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                contactprofileimagetxt.setText(ContactUtils.getInitials(contact.getName()));
            } else {
                loadContactAvatar(contact.getPhoto());
            }


        } else {
            // With no contact, the default avatar is loaded.
            loadContactAvatar(null);

        }

        // With a name, the name goes on the first line and the formatted number on the second;
        // without one, the formatted number takes the name line and the second line is hidden but
        // keeps its space.
        if (!TextUtils.isEmpty(contactName)) {
            mContactName.setText(contactName);
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(Utils.getFormattedUSNumber(contactNumber));
            // The pattern matches every character except the last and appends two spaces to each,
            // so "123" becomes "1  2  3" and a screen reader speaks the digits one by one.
            tvNumber.setContentDescription(
                    String.valueOf(contactNumber)
                            .replaceAll(".(?!$)", "$0  "));
        } else {
            mContactName.setText(Utils.getFormattedUSNumber(contactNumber));
            mContactName.setContentDescription(
                    String.valueOf(contactNumber)
                            .replaceAll(".(?!$)", "$0  "));
            tvNumber.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always hides the initials view and shows the image view. A null or empty uri loads the
     * default avatar drawable, and any other value is parsed as a Uri; the image is center-cropped
     * and then clipped to a circle.
     */
    private void loadContactAvatar(String photoUri) {
        contactprofileimagetxtcontainer.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(TextUtils.isEmpty(photoUri) ? R.drawable.default_avatar : Uri.parse(photoUri))
                .apply(new RequestOptions()
                        .centerCrop()
                        .circleCrop())
                .into(mImageView);
    }

    /**
     * Data that arrives before initializeControls or after onDestroy, while the adapter is null,
     * is dropped.
     */
    @Override
    public void setData(List<CallLogEntry> data, boolean favorite, boolean hasBlockedNumber) {
        if (mAdapter != null) {
            mAdapter.setData(data, favorite, hasBlockedNumber, this);
        }
    }

    /**
     * Both the button and its parent layout are enabled or disabled together, so neither tap area
     * of a disabled action responds.
     */
    @Override
    public void updateContactActions(boolean enableCall, boolean enableMessage, boolean enableVideoCall,
                                     boolean enableContactCard) {
        mCallButton.setEnabled(enableCall);
        mMessageButton.setEnabled(enableMessage);
        mVideoCallButton.setEnabled(enableVideoCall);
        mCallButtonParent.setEnabled(enableCall);
        mMessageButtonParent.setEnabled(enableMessage);
        mVideoCallButtonParent.setEnabled(enableVideoCall);
    }

    /**
     * Opens the place picker directly when all E911 permissions are held; otherwise it opens the
     * E911 permission screen with REQUEST_SHARE_LOCATION and logs an error.
     */
    @Override
    public void shareLocationToContact() {
        if (Utils.hasAllE911Permissions(getContext())) {
            launchPlacePicker();
        } else {
            Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_SHARE_LOCATION);
            FileLogUtils.e(TAG, "selectLocation:: GPS is not enabled.");
        }
    }

    /**
     * Each call creates a new dialog and stores it in progressDialog.
     */
    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getString(R.string.calling_in_progress));
        progressDialog.show();

    }

    private void dismissProgressDailog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Results from the E911 screen are handled whatever the result code and even when data is
     * null; place picker results are only used on RESULT_OK with non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1221: E911 permissions screen, 4001: place picker
        if (requestCode == LocationPermissionActivity.REQUEST_E911_ACTIVITY) {
            handleLocationPermissionsResult(data);
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            // In case of Place Picker Result:
            if (requestCode == Constants.PLACE_PICKER_REQUEST) {
                handlePlacePickerResult(data);
            }
        }
    }

    /**
     * Sets the same field as setCallback; either must be called before setupUI for the presenter
     * to get the callback.
     */
    public void setCallLogCallback(TabContainerFragment.CallLogCallback callback) {
        this.mCallLogCallback = callback;
    }

    /**
     * Only footer rows are acted on: the row's string id picks the presenter action and true is
     * returned. Other rows and unknown ids return false.
     */
    @Override
    public boolean onItemClick(View view, int position) {
        FileLogUtils.d(TAG, "onItemClick(): position: " + position);

        if (mAdapter.getItem(position) instanceof ClickableFooterItem) {
            ClickableFooterItem clickedItem = (ClickableFooterItem) mAdapter.getItem(position);

            if (clickedItem != null) {
                switch (clickedItem.getId()) {
                    case "shareContact":
                        mPresenter.onShareContact();
                        return true;
                    case "shareLocation":
                        mPresenter.onShareLocation();
                        return true;
                    case "createContact":
                        mPresenter.onCreateContact();
                        return true;
                    case "sendMessage":
                        mPresenter.onSendMessage();
                        return true;
                    case "addContact":
                        mPresenter.onAddContact();
                        return true;
                    case "addFavorites":
                        mPresenter.onAddFavorites();
                        return true;
                    case "blockCaller":
                        mPresenter.onBlockCaller();
                        return true;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Uses the fragment's own requestPermissions so that the result is delivered to this
     * fragment's onRequestPermissionsResult.
     */
    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        requestPermissions(permission, requestCode);
    }

    /**
     * This and the following permission-flow callbacks up to onDeniedGoToSettings only log; none
     * of them changes state or calls the presenter.
     */
    @Override
    public void onPermissionGranted(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + permission);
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

    /**
     * Each permission in the result is first recorded as no longer a first-time request, whether
     * it was granted or not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (String permission : permissions) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permission, false);
        }
        switch (requestCode) {
            // The E911 call and code 3029 message paths go on to the presenter without checking
            // grantResults, so they run even when the request was denied.
            case Constants.REQUEST_E911_CALL:
                if (mPresenter != null) {
                    mPresenter.onCallClicked();
                }
                break;
            case 3029:
                if (mPresenter != null) {
                    mPresenter.onMessageClicked(CallDetailsContract.MessageType.DID);
                }
                break;
            case Constants.REQUEST_AUDIO_CALL:
                // A voice call is placed only when the first permission in the result was granted;
                // an empty result places nothing.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.onCallClicked();
                }
                break;
            case Constants.REQUEST_VIDEO_CALL:
                // A video call is placed only when the first two permissions in the result were
                // granted.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mPresenter.onVideoCallClicked();
                }
                break;
            case Constants.REQUEST_SHARE_LOCATION:
                // Share location checks the E911 permissions again and either opens the picker or
                // opens the permission screen once more.
                if (Utils.hasAllE911Permissions(getContext())) {
                    launchPlacePicker();
                } else {
                    Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_SHARE_LOCATION);
                    FileLogUtils.e(TAG, "selectLocation:: GPS is not enabled.");
                }
                break;
            default:
                FileLogUtils.e(TAG, "unknown onRequestPermission requestCode: " + requestCode);
        }
        // The superclass is called last, after the presenter actions above have started.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Even on denial, REQUEST_E911_CALL still places the call and code 3029 still sends the DID
     * message; other codes only log.
     */
    @Override
    public void onDenied(int requestCode) {
        FileLogUtils.d(TAG, "onDenied: requestCode: " + requestCode);
        if( mPresenter == null ) {
            return;
        }
        if (requestCode == Constants.REQUEST_E911_CALL) {
            mPresenter.onCallClicked();
        } else if (requestCode == 3029) {
            mPresenter.onMessageClicked(CallDetailsContract.MessageType.DID);
        }
    }

    @Override
    public void onGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onContinue(String permission, int requestCode) {
        FileLogUtils.d(TAG, "onGoToSettings: requestCode: " + requestCode);
    }

    //Custom Place Picker implementation
    private void launchPlacePicker() {
        // The picker is built from the activity and the map key and started with
        // PLACE_PICKER_REQUEST, so its result returns through onActivityResult; nothing starts
        // while the fragment is detached, and any failure is logged and swallowed.
        try {
            if (getActivity() != null) {
                startActivityForResult(CustomPlacePicker.build(getActivity(), Utils.getMapKey()), Constants.PLACE_PICKER_REQUEST);
            }
        } catch (ActivityNotFoundException ex) {
            FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + ex.getMessage(), ex);
        } catch (Throwable throwable) {
            FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + throwable.getMessage(), throwable);
        }
    }

    /**
     * Acts only when the place has coordinates. It shows a toast summary, then starts
     * DashBoardActivity with the share-location action, the contact number, line id and, when
     * non-empty, the contact name, plus a nested intent holding latitude, longitude and address.
     */
    private void handlePlacePickerResult(Intent data) {
        Place place = Autocomplete.getPlaceFromIntent(data);
        FileLogUtils.d(TAG, "parsePlacePickerResponse: " + place.toString() + (place.getLatLng() == null ? "latLng is null!" : (" lat: " + place.getLatLng().latitude + " lng: " + place.getLatLng().longitude))  );
        if (place != null && place.getLatLng() != null) {
            //Prepare strings to share
            String address = String.format("%s", place.getName());
            // Coordinates are sent as strings, so a latitude of 37.42 travels as "37.42".
            String latitude = String.valueOf(place.getLatLng().latitude);
            String longitude = String.valueOf(place.getLatLng().longitude);
            String staticMapUrl = String.format("%s", place.getAddress());

            Toast.makeText(getActivity(), "Name: " + address + "\nLatitude: " + latitude + "\nLogitude: " +
                            longitude + "\nAddress: " + staticMapUrl, Toast.LENGTH_SHORT).show();

            Intent dashIntent = new Intent(getActivity(), DashBoardActivity.class);

            dashIntent.setAction("InIMActions.ActionShareLocation");
            dashIntent.putExtra("extra_remote_uri", mPresenter.getContactNumber());
            if (!TextUtils.isEmpty(mPresenter.getContactName())) {
                dashIntent.putExtra("extra_display_name", mPresenter.getContactName());
            }
            dashIntent.putExtra("extra_lineinfo_paf_header", mPresenter.getLinedID());

            // This intent is never started; it only carries the share extras inside dashIntent.
            Intent shareData = new Intent();
            shareData.putExtra("extra_latitude", latitude);
            shareData.putExtra("extra_longitude", longitude);
            shareData.putExtra("extra_address", place.getAddress());

            dashIntent.putExtra("extra_share_data", shareData);

            startActivity(dashIntent);
        }
    }

    /**
     * Reads the request code that the E911 screen returns in its result extras, using -1 when
     * there is no data or no code. Only REQUEST_E911_CALL and code 3029 continue to the presenter;
     * any other code, REQUEST_SHARE_LOCATION included, does nothing here.
     */
    private void handleLocationPermissionsResult(Intent data) {
        int requestCode = data == null ? -1 : data.getIntExtra("key_permission_request_code",
                -1);
        if (mPresenter != null) {
            if (requestCode == Constants.REQUEST_E911_CALL) {
                mPresenter.onCallClicked();
            } else if (requestCode == 3029) {
                mPresenter.onMessageClicked(CallDetailsContract.MessageType.DID);
            }
        }
    }

    public String getLineId() {
        return lineId;
    }

    /**
     * Replaces the presenter; setupUI always builds a new one, so a presenter set before setupUI
     * runs is overwritten.
     */
    public void setPresenter(CallDetailsContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    @Override
    public CallDetailsContract.Presenter getPresenter() {
        return mPresenter;
    }

    /**
     * Sets the same field as setCallLogCallback, with the same timing rule.
     */
    public void setCallback(TabContainerFragment.CallLogCallback callback) {
        this.mCallLogCallback = callback;
    }
}
