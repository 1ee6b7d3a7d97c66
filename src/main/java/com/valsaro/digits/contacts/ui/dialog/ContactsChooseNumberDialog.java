/*
 * Shows a contact's phone numbers (and, for messaging, email addresses) so the user can pick one,
 * then starts an audio call, a video call or a message to it. The fragment is built with
 * newInstance, reads its arguments in onCreate, creates a ContactDetailsPresenter in onCreateView
 * and starts it in onResume, and receives the contact in loadDetails. loadDetails either acts at
 * once on a single distinct target or fills the list in updateUi, whose row clicks reach onClick
 * and then performAction. When a permission request or the E911 permissions activity is pending,
 * mPhoneNumber and mAwaitingResult carry the choice until onRequestPermissionsResult or
 * onActivityResult finishes the action and dismisses the dialog.
 */
package com.valsaro.digits.contacts.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.UseCaseHandler;
import com.valsaro.digits.contacts.data.source.ContactsRepository;
import com.valsaro.digits.contacts.data.source.local.ContactsLocalDataSource;
import com.valsaro.digits.contacts.data.source.remote.ContactsRemoteDataSource;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.domain.model.EmailItem;
import com.valsaro.digits.contacts.domain.model.PhoneItem;
import com.valsaro.digits.contacts.domain.usecase.GetContact;
import com.valsaro.digits.contacts.presenter.ContactDetailsContract;
import com.valsaro.digits.contacts.presenter.ContactDetailsPresenter;
import com.valsaro.digits.contacts.search.ContactUtil;
import com.valsaro.digits.contacts.ui.fragments.DigitsContactsListFragments;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.ui.adapters.LineSelectionAdapter;
import com.valsaro.digits.ui.customviews.TintableImageView;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as the presenter's view and location-share callback, as the click listener for its rows,
 * and as the permission listener passed to PermissionsUtil.
 */
public class ContactsChooseNumberDialog extends DialogFragment
        implements ContactDetailsContract.View, ContactDetailsPresenter.LocationShare,
        View.OnClickListener, PermissionsStateListener {

    public static final String TAG = "ContactsChooseNumberDialog";
    /**
     * Values for mCallType. A negative type is also handled: no action runs at once, and a click
     * with no listener set only dismisses.
     */
    public static final int TYPE_AUDIO_CALL = 0;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_VIDEO_CALL = 2;
    private static final String ARGUMENT_LOOKUP_KEY = "LOOKUP_KEY";
    private static final String ARGUMENT_CONTACT_ID = "CONTACT_ID";
    private static final String ARG_KEY_TYPE = "call_type";
    /**
     * The activity request code for the E911 permissions screen. The E911 codes below are given to
     * that screen and matched again against its result's key_permission_request_code extra, as
     * well as in onRequestPermissionsResult.
     */
    private static final int REQUEST_LAUNCH_LOCATION_PERMISSIONS = 1221;
    private static final int REQUEST_CODE_CALL_AUDIO = 3021;
    private static final int REQUEST_CODE_CALL_VIDEO = 3022;
    private static final int REQUEST_CODE_E911_AUDIO_CALL = 3025;
    private static final int REQUEST_CODE_MESSAGING_EMERGENCY = 3029;

    @BindView(R.id.contact_profile_image_txt)
    TextView mContactProfileImageTxt;

    @BindView(R.id.contact_profile_image_txt_container)
    LinearLayout mContactProfileImageTxtContainer;

    @BindView(R.id.contact_profile_image)
    ImageView mProfileImageView;

    @BindView(R.id.contact_profile_name_txt)
    TextView mContactProfileNameTxt;

    @BindView(R.id.contact_profile_title_txt)
    TextView mContactProfileTitleTxt;

    @BindView(R.id.contact_numbers_container)
    LinearLayout mContactNumbersContainer;
    /**
     * Made visible in loadDetails only when a list has to be shown.
     */
    @BindView(R.id.item_contact_options_layout)
    LinearLayout mRootView;
    /**
     * When set, clicks on a row are passed to this listener and the dialog closes, and
     * performAction is not used.
     */
    Listener mListener;
    private Contact mContact;
    private ContactDetailsPresenter mContactDetailsPresenter;
    private String mContactId;
    private String mLookUpKey;
    /**
     * Holds the chosen target while a permission request is pending; the result handlers use it
     * and then set it to null.
     */
    private String mPhoneNumber;
    /**
     * True while a permission request or the E911 activity is pending. It keeps performAction from
     * dismissing so the result still reaches this fragment. The result handlers reset it and
     * dismiss.
     */
    private boolean mAwaitingResult;
    private boolean mIsServerContact;
    private int mCallType = TYPE_AUDIO_CALL;
    private ProgressDialog progressDialog = null;
    /**
     * Normalized numbers that updateUi has already turned into rows, so that each distinct number
     * gets only one row.
     */
    private List<String> uniqueNumber = new ArrayList<>();

    /**
     * The argument keys must match those read in onCreate. "IS_SERVER_CONTACT" is a literal in
     * both places.
     */
    public static ContactsChooseNumberDialog newInstance(String contactId, String lookUpKey,
                                                         boolean isServerContact, int type) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_CONTACT_ID, contactId);
        arguments.putString(ARGUMENT_LOOKUP_KEY, lookUpKey);
        arguments.putBoolean("IS_SERVER_CONTACT", isServerContact);
        arguments.putInt(ARG_KEY_TYPE, type);
        ContactsChooseNumberDialog fragment = new ContactsChooseNumberDialog();
        fragment.setArguments(arguments);
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.PanelDialogTheme);
        fragment.setCancelable(true);
        return fragment;
    }

    /**
     * Chooses a line for a message. With exactly one active line it sends at once. With several
     * lines it shows a chooser. With none, or a null list, it only shows a toast. For example,
     * with three active lines, tapping the second entry sends on activeLines.get(1).lineId.
     */
    public static void showChooseLineDialogForMsg(final String userPhoneNumber,
                                                  final String displayName,
                                                  final DigitsContactsListFragments
                                                              digitsContactsListFragments) {
        Context context = digitsContactsListFragments.getContext();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.AlertDialog);
        final List<Line> activeLines = Lines.getInstance(context).getActiveLines();
        if (activeLines != null && !activeLines.isEmpty()) {
            if (activeLines.size() == 1) {
                digitsContactsListFragments.sendMessage(userPhoneNumber, activeLines.get(0).lineId, displayName);
            } else {
                builder.setTitle(context.getString(R.string.line_option_for_message));

                builder.setAdapter(new LineSelectionAdapter(context, R.layout.lines_list_item,
                                activeLines),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Adapter clicks give an item index. A value of BUTTON_POSITIVE or
                                // an index past the end of the list sends nothing.
                                if (which == DialogInterface.BUTTON_POSITIVE
                                        || which >= activeLines.size()) {
                                    return;
                                }
                                digitsContactsListFragments.sendMessage(userPhoneNumber,
                                        activeLines.get(which).lineId, displayName);
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }
        } else {
            // A null or empty configured text falls back to the error_line_not_registered string.
            String msg = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
            Toast.makeText(context,
                    (TextUtils.isEmpty(msg)) ? context.getResources().getString(R.string.error_line_not_registered) : msg,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The flag is set before the request so that performAction leaves the dialog open. The
     * fragment's own requestPermissions sends the result to onRequestPermissionsResult here.
     */
    @Override
    public void shouldRequestPermission(Activity activity,
                                        String[] permission, int requestCode) {
        FileLogUtils.i(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        mAwaitingResult = true;
        requestPermissions(permission, requestCode);
    }

    /**
     * This and the next callbacks only log. A denial path does not dismiss the dialog here.
     */
    @Override
    public void onPermissionGranted(Activity activity,
                                    String[] permission, int requestCode) {
        FileLogUtils.i(TAG, "onPermissionGranted: permission: " + permission);
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity,
                                             String[] permission, int requestCode) {
        FileLogUtils.i(TAG, "onPermissionPreviouslyDenied: permission: " + permission);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity,
                                            String[] permission, int requestCode) {
        FileLogUtils.i(TAG, "onPermissionRequestDisabled: permission: " + permission);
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
     * Left empty on purpose, because the presenter is created and held in onCreateView.
     */
    @Override
    public void setPresenter(ContactDetailsContract.Presenter presenter) {

    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Needs the arguments bundle from newInstance. If the fragment is built without it,
     * getArguments() returns null and this throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContactId = getArguments().getString(ARGUMENT_CONTACT_ID);
        mLookUpKey = getArguments().getString(ARGUMENT_LOOKUP_KEY);
        mIsServerContact = getArguments().getBoolean("IS_SERVER_CONTACT");
        mCallType = getArguments().getInt(ARG_KEY_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new presenter is built each time the view is created. This fragment is passed as both
        // the view and the location-share callback, and the contact comes through GetContact from
        // the local and remote sources.
        mContactDetailsPresenter =
                new ContactDetailsPresenter(UseCaseHandler.getInstance(),
                        mContactId, mLookUpKey, mIsServerContact, this, this,
                        new GetContact(ContactsRepository.getInstance(
                                ContactsLocalDataSource
                                        .getInstance(getActivity()),
                                ContactsRemoteDataSource
                                        .getInstance()
                        )),
                        getParentFragmentManager()
                );

        return inflater.inflate(R.layout.choose_number_dialog, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        final Dialog dialog = getDialog();
        if (dialog != null) {
            // Stretches the dialog window to full width and makes it only as tall as its content.
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The views are bound here, before onResume starts the presenter, so loadDetails and
        // updateUi find them set.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before each start, so that a reload after resuming builds every row again
        // instead of skipping numbers that were already seen.
        uniqueNumber.clear();
        mContactDetailsPresenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a loading dialog that is still showing, so it does not outlive the fragment.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        uniqueNumber.clear();
    }

    @Override
    public void loadDetails(Contact contact) {
        mContact = contact;
        // Counts distinct normalized numbers and stops at two, because only zero, one, or more
        // than one matters below. For example, with entries a, a2 and b, where a and a2 normalize
        // the same, the count stays 1 after a2 and becomes 2 at b, and the loop ends.
        List<String> validNumbers = new ArrayList<>();
        for (PhoneItem phoneItem : mContact.getPhoneNumbers()) {
            if (!validNumbers
                    .contains(ContactUtil.NormalizeNumberAndRemoveCountryCode(phoneItem.number))) {
                validNumbers.add(ContactUtil.NormalizeNumberAndRemoveCountryCode(phoneItem.number));
                if (validNumbers.size() > 1) {
                    break;
                }
            }
        }
        // With exactly one distinct number and a non-negative type, the action runs at once and no
        // list is shown. The
        // first raw entry is used because every entry normalizes to that same number. When
        // messaging, any email forces the list so the email stays selectable.
        if (validNumbers.size() == 1 && mCallType >= 0 && (mCallType != TYPE_MESSAGE || mContact.getEmailAddresses().size() == 0)) {
            PhoneItem phoneItem = mContact.getPhoneNumbers().get(0);
            performAction(phoneItem.number);
        } else if (mCallType == TYPE_MESSAGE && validNumbers.size() == 0 && mContact.getEmailAddresses().size() == 1){
            EmailItem emailItem = mContact.getEmailAddresses().get(0);
            performAction(emailItem.address);
        } else {
            // Every other case shows the chooser, for example several distinct numbers, or
            // messaging with numbers plus emails.
            mRootView.setVisibility(View.VISIBLE);
            updateUi();
        }
    }

    @Override
    public void onFavouriteUpdate() {

    }

    @Override
    public void setLoadingIndicator(boolean active) {
        // Does nothing once the view is gone, so no progress dialog is shown or dismissed for a
        // fragment that is not on screen.
        if (getView() == null) {
            return;
        }
        if (active) {
            showProgressDialog();
        } else {
            dismissProgressDailog();
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Wait while loading...");
        progressDialog.show();
    }

    private void dismissProgressDailog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isActive() {
        // Reports whether the fragment is still attached to its activity.
        return isAdded();
    }

    @Override
    public void shareTabLocation() {

    }

    private void updateUi() {
        // Show the profile picture
        if (!TextUtils.isEmpty(mContact.getPhotoThumbnailUri())) {
            final String photoThumbnailUri = mContact.getPhotoThumbnailUri();
            final String contactImageUri;
            if (Build.VERSION.SDK_INT >= 23) {
                int imageEndIndex = photoThumbnailUri.lastIndexOf("/");
                contactImageUri = photoThumbnailUri.substring(0, imageEndIndex);
            } else {
                contactImageUri = photoThumbnailUri.startsWith("/") ?
                        "file://" + photoThumbnailUri : "file:///" + photoThumbnailUri;
            }

            mProfileImageView.setVisibility(View.VISIBLE);

            // The signature changes on every load, so Glide does not match a cached result and
            // fetches a fresh photo for the same URI. The placeholder, error and fallback images
            // all show the default photo.
            Glide.with(getActivity())
                    .load(contactImageUri)
                    .apply(new RequestOptions().centerCrop()
                            .circleCrop())
                    .signature(new ObjectKey(System.currentTimeMillis()))
                    .placeholder(R.drawable.photo)
                    .error(R.drawable.photo)
                    .fallback(R.drawable.photo)
                    .into(mProfileImageView);
            mContactProfileImageTxtContainer.setVisibility(View.GONE);
        } else {
            createContactImageText(mContact.getDisplayName());
        }
        mContactProfileNameTxt.setText(mContact.getDisplayName());
        mContactProfileTitleTxt.setText(mContact.getmConfCompanyName());

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Rows are rebuilt from scratch on each call, so repeated calls do not stack duplicate
        // rows.
        mContactNumbersContainer.removeAllViews();
        for (PhoneItem phoneItem : mContact.getPhoneNumbers()) {
            // Duplicates are found by their normalized form. The row shows and tags the raw text
            // of the first entry with that form.
            if (!uniqueNumber.contains(ContactUtil.NormalizeNumberAndRemoveCountryCode(phoneItem.number))) {
                uniqueNumber.add(ContactUtil.NormalizeNumberAndRemoveCountryCode(phoneItem.number));
            } else {
                continue;
            }
            View numberItem = inflater
                    .inflate(R.layout.choose_number_dialog_item, mContactNumbersContainer, false);
            final TextView tvType = (TextView) numberItem.findViewById(R.id.tvType);
            tvType.setText(phoneItem.typeLabel);
            TextView tvNumber = (TextView) numberItem.findViewById(R.id.tvNumber);
            tvNumber.setText(phoneItem.number);
            if (!TextUtils.isEmpty(phoneItem.number)) {
                // Screen readers get the number spelled out character by character, with hyphens
                // removed first. For example, "555-0100" is passed on as "5550100".
                tvNumber.setContentDescription(Utils.getCharByCharReadability(phoneItem.number.replaceAll("[-]", "")));
            }

            // onClick reads this tag back as the target to act on.
            numberItem.setTag(phoneItem.number);
            InstrumentationCallbacks.setOnClickListenerCalled(numberItem, this);

            // With a negative type no button is made visible. The audio and video buttons only
            // carry the number as their tag, and onClick reads that tag for the listener.
            if (mCallType < 0) {
                ((TintableImageView) numberItem.findViewById(R.id.ibCallAudio))
                        .setTag(phoneItem.number);
                ((TintableImageView) numberItem.findViewById(R.id.ibCallVideo))
                        .setTag(phoneItem.number);
            } else {
                // Only the button for the current type is shown. The type label is read aloud with
                // the action name in front, for example the audio_call text, two spaces, and
                // "Mobile".
                switch (mCallType) {
                    case TYPE_AUDIO_CALL:
                        ((TintableImageView) numberItem.findViewById(R.id.ibCallAudio))
                                .setVisibility(View.VISIBLE);
                        tvType.setContentDescription(getString(R.string.audio_call) + "  "
                                + phoneItem.typeLabel);
                        break;
                    case TYPE_VIDEO_CALL:
                        ((TintableImageView) numberItem.findViewById(R.id.ibCallVideo))
                                .setVisibility(View.VISIBLE);
                        tvType.setContentDescription(getString(R.string.videocall_button_description) + "  "
                                + phoneItem.typeLabel);
                        break;
                    case TYPE_MESSAGE:
                        ((TintableImageView) numberItem.findViewById(R.id.ibMessage))
                                .setVisibility(View.VISIBLE);
                        tvType.setContentDescription(getString(R.string.message) + "  "
                                + phoneItem.typeLabel);
                        break;
                    default:
                        break;
                }
            }

            mContactNumbersContainer.addView(numberItem);
        }

        // Email rows are not deduplicated and do not get a spelled-out content description.
        for (EmailItem emailItem : mContact.getEmailAddresses()) {
            View numberItem = inflater
                    .inflate(R.layout.choose_number_dialog_item, mContactNumbersContainer, false);
            final TextView tvType = (TextView) numberItem.findViewById(R.id.tvType);
            tvType.setText(emailItem.typeLabel);
            ((TextView) numberItem.findViewById(R.id.tvNumber)).setText(emailItem.address);

            numberItem.setTag(emailItem.address);
            InstrumentationCallbacks.setOnClickListenerCalled(numberItem, this);

            if (mCallType < 0) {
                ((TintableImageView) numberItem.findViewById(R.id.ibCallAudio))
                        .setTag(emailItem.address);
                ((TintableImageView) numberItem.findViewById(R.id.ibCallVideo))
                        .setTag(emailItem.address);
            } else {
                switch (mCallType) {
                    case TYPE_MESSAGE:
                        ((TintableImageView) numberItem.findViewById(R.id.ibMessage))
                                .setVisibility(View.VISIBLE);
                        tvType.setContentDescription(getString(R.string.message) + "  "
                                + emailItem.typeLabel);
                        break;
                    default:
                        break;
                }
            }

            // For call types the email row is inflated but never added, so only messaging lists
            // emails.
            if (mCallType == TYPE_MESSAGE) {
                mContactNumbersContainer.addView(numberItem);
            }
        }

        // Logs the final visibility of the photo and the initials views once the list is built.
        FileLogUtils.d(TAG, "createContactImageText() mProfileImageView visibility = "
                + mProfileImageView.getVisibility());
        FileLogUtils.d(TAG, "createContactImageText() mContactProfileImageTxtContainer visibility = "
                + mContactProfileImageTxtContainer.getVisibility());
        FileLogUtils.d(TAG, "createContactImageText() mContactProfileImageTxt visibility = "
                + mContactProfileImageTxt.getVisibility());
    }

    private void createContactImageText(String displayName) {
        // Shows up to two initials of the display name, or the default avatar
        if (displayName == null || displayName.length() == 0) {
            setDefaultAvatar();
            return;
        }
        // Initials are used only when the first character is an ASCII letter. A name starting with
        // a digit, a symbol or an accented letter gets the default avatar.
        char firstChar = displayName.charAt(0);
        if ((firstChar >= 'a' && firstChar <= 'z') || (firstChar >= 'A' && firstChar <= 'Z')) {
            // Splits on runs of whitespace and keeps at most two words. For example, "ada lovelace
            // king" gives ["ada", "lovelace", "king"], count 2, and the text "AL". "Ada " gives
            // ["Ada"] and "A", because split drops trailing empty strings.
            String[] strings = displayName.split("\\s+");
            int count = strings.length;
            if (count > 2) {
                count = 2;
            }
            String contactImageTxt = "";
            if (count > 0) {
                firstChar = strings[0].charAt(0);
                switch (count) {
                    case 1:
                        contactImageTxt += firstChar;
                        break;
                    case 2:
                        if (TextUtils.isEmpty(strings[1])) {
                            contactImageTxt += firstChar;
                        } else {
                            contactImageTxt += firstChar;
                            firstChar = strings[1].charAt(0);
                            contactImageTxt += firstChar;
                        }

                        break;
                    default:
                        break;
                }
                contactImageTxt = contactImageTxt.toUpperCase();
                mContactProfileImageTxt.setText(contactImageTxt);
                mContactProfileImageTxtContainer.setVisibility(View.VISIBLE);
            } else {
                setDefaultAvatar();
            }
        } else {
            setDefaultAvatar();
        }
    }

    private void setDefaultAvatar() {
        final int defaultAvatarResId = R.drawable.default_avatar;
        // Shows the default avatar image and hides the initials container.
        mProfileImageView.setImageResource(defaultAvatarResId);
        mContactProfileImageTxtContainer.setVisibility(View.GONE);
        mProfileImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // With a listener set, the view id decides the video flag, and any click dismisses the
        // dialog, even one on an unknown id that notifies nobody. Without a listener, a non-empty
        // tag goes to performAction, and an empty or null tag is only logged.
        String phoneNumber = (String) v.getTag();
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.ibCallAudio:
                    mListener.onItemClicked(phoneNumber, false);
                    break;
                case R.id.ibCallVideo:
                    mListener.onItemClicked(phoneNumber, true);
                    break;
                case R.id.viewPhoneItem:
                    mListener.onItemClicked(phoneNumber, false);
                    break;
                default:
                    break;
            }
            dismiss();
        } else if (!TextUtils.isEmpty(phoneNumber)) {
            performAction(phoneNumber);
        } else {
            FileLogUtils.e(TAG, "onClick() view.getTag() is null or empty");
            return;
        }
    }

    /**
     * Acts on the chosen number or address according to mCallType. Every path dismisses the dialog
     * except the missing-SIM case, which leaves it open behind the SIM dialog, and a pending
     * permission request, whose result callback dismisses it.
     */
    private void performAction(String phoneNumber){
        switch (mCallType) {
            case TYPE_AUDIO_CALL:
            case TYPE_VIDEO_CALL:
                // With no SIM in this mode, the SIM dialog is shown and the break skips the
                // dismiss below, so this dialog stays open.
                if (Utils.isSimNotPresentInCMMode(getContext())) {
                    Utils.showSimNotPresentDialog(getContext());
                    break;
                }

                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Emergency numbers skip the normal call-permission check. They are called at
                    // once when a SIM is present on a non-tablet device, or when all E911
                    // permissions are held. Otherwise the E911 permissions screen is launched. An
                    // emergency call is always placed as audio, even for the video type.
                    boolean isEmergencyNumberCall = TelephonyUtils.isEmergencyCallingNumber(phoneNumber);
                    if (isEmergencyNumberCall) {
                        if ((TelephonyUtils
                                .isSimCardAvailable(getContext()) && !Utils.isTablet(getContext()))
                                || Utils.hasAllE911Permissions(getContext())) {
                            mContactDetailsPresenter.initiateCall(phoneNumber, false, getContext());
                        } else {
                            mPhoneNumber = phoneNumber;
                            mAwaitingResult = true;
                            Utils.launchE911PermissionsActivity(this,
                                    REQUEST_LAUNCH_LOCATION_PERMISSIONS, REQUEST_CODE_E911_AUDIO_CALL);
                        }
                    } else {
                        // The number is stored before the check because hasCallPermissions may
                        // start a request. The result handler then places the call using
                        // mPhoneNumber. The request code tells that handler whether to check audio
                        // or video grants.
                        mPhoneNumber = phoneNumber;
                        if (PermissionsUtil.getInstance().hasCallPermissions(getActivity(),
                                (mCallType == TYPE_VIDEO_CALL) ? REQUEST_CODE_CALL_VIDEO :
                                        REQUEST_CODE_CALL_AUDIO,
                                this, getChildFragmentManager())) {
                            mContactDetailsPresenter.initiateCall(phoneNumber, mCallType == TYPE_VIDEO_CALL, getContext());
                        }
                    }
                }
                // Stays open while a permission request is pending, so its result reaches this
                // fragment; the result callbacks dismiss it. They use mPhoneNumber and the
                // presenter rather than the dialog's views.
                if (!mAwaitingResult) {
                    dismiss();
                }
                break;
            case TYPE_MESSAGE:
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // Emergency messaging numbers need all E911 permissions before the line
                    // chooser appears. The value may also be an email address taken from an email
                    // row.
                    boolean isEmergencyMessaginNumber =
                            TelephonyUtils.isEmergencyMessagingNumber(phoneNumber);
                    if (isEmergencyMessaginNumber) {
                        mPhoneNumber = phoneNumber;
                        if (Utils.hasAllE911Permissions(getContext())) {
                            showChooseLineDialogForMsg(phoneNumber,
                                    mContact.getDisplayName(), (DigitsContactsListFragments) getParentFragment());
                        } else {
                            mAwaitingResult = true;
                            Utils.launchE911PermissionsActivity(this,
                                    REQUEST_LAUNCH_LOCATION_PERMISSIONS, REQUEST_CODE_MESSAGING_EMERGENCY);
                        }
                    } else {
                        // The cast needs the dialog to be a child of DigitsContactsListFragments.
                        // It throws for any other parent, and a missing parent fails inside
                        // showChooseLineDialogForMsg.
                        showChooseLineDialogForMsg(phoneNumber, mContact.getDisplayName(), (DigitsContactsListFragments) getParentFragment());
                    }
                }
                if (!mAwaitingResult) {
                    dismiss();
                }
                break;
            default:
                // A negative or unknown type takes no action and only closes the dialog.
                dismiss();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        // Each requested permission is stored in PersistenceManager with its first-time flag set
        // to false, before the request code is looked at.
        for (String permission : permissions) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permission, false);
        }
        switch (requestCode) {
            case REQUEST_CODE_CALL_AUDIO:
                // An audio call needs only the first grant. A video call needs the first two. For
                // example, video results of [GRANTED, DENIED] place no call, but the dialog still
                // closes below.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mContactDetailsPresenter.initiateCall(mPhoneNumber, false, getContext());
                    mPhoneNumber = null;
                }
                break;
            case REQUEST_CODE_CALL_VIDEO:
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                        grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    mContactDetailsPresenter.initiateCall(mPhoneNumber, true, getContext());
                    mPhoneNumber = null;
                }
                break;
            case REQUEST_CODE_E911_AUDIO_CALL:
                // The E911 codes go ahead without checking grantResults.
                mContactDetailsPresenter.initiateCall(mPhoneNumber, false, getContext());
                mPhoneNumber = null;
                break;
            case REQUEST_CODE_MESSAGING_EMERGENCY:
                showChooseLineDialogForMsg(mPhoneNumber, mContact.getDisplayName(), (DigitsContactsListFragments) getParentFragment());
                mPhoneNumber = null;
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The dialog closes only when this fragment was waiting for the result, and it does so
        // just once, because the flag is cleared first.
        if (mAwaitingResult) {
            mAwaitingResult = false;
            dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the E911 permissions screen are handled, and they are handled whatever
        // the resultCode is. The dialog then closes if it was waiting.
        if (requestCode == REQUEST_LAUNCH_LOCATION_PERMISSIONS) {
            handleLocationPermissionsResult(data);
            if (mAwaitingResult) {
                mAwaitingResult = false;
                dismiss();
            }
        }
    }

    private void handleLocationPermissionsResult(Intent data) {
        // A missing extra defaults to -1, which matches no request code, so nothing runs. A null
        // data also runs nothing.
        if (data == null) {
            return;
        }
        int requestCode = data.getIntExtra("key_permission_request_code", -1);
        // Places an emergency audio call with the stored number. The presenter check covers a
        // result that arrives before the view has been created.
        if (requestCode == REQUEST_CODE_E911_AUDIO_CALL &&
                mContactDetailsPresenter != null) {

            mContactDetailsPresenter.initiateCall(mPhoneNumber, false, getContext());
            mPhoneNumber = null;
            return;
        }

        // Continues an emergency message by offering the line chooser for the stored target.
        if (requestCode == REQUEST_CODE_MESSAGING_EMERGENCY) {

            showChooseLineDialogForMsg(mPhoneNumber, mContact.getDisplayName(), (DigitsContactsListFragments) getParentFragment());
            mPhoneNumber = null;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Commits allowing state loss; a failing transaction is logged instead of thrown
        try {
            // Adds this fragment under the given tag and puts it on the back stack, in one
            // transaction.
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ex) {
            FileLogUtils.e("AlertDialogFragment", ex.getMessage());
        }
    }

    /**
     * The listener receives the clicked view's tag. On an email row that tag is an email address,
     * not a phone number.
     */
    public interface Listener {
        /**
         * @param phoneNumber    the contact phone number selected
         * @param isVideoCallBtn {@code true} if the video call button from the item was clicked,
         *                       {@code false} otherwise
         */
        void onItemClicked(String phoneNumber, boolean isVideoCallBtn);
    }
}
