/*
 * Shows the details of one voicemail and acts on it. The fragment reads a data id, a line id and a
 * delete flag from its arguments, builds a presenter, and the presenter calls back through the
 * view methods to fill the card, the play icon and the call-detail list. Button clicks, the delete
 * menu item, the popup menu and list footer items are all passed on to the presenter. Location
 * sharing runs in order: a permission activity if needed, then a place picker, then an intent to
 * the dashboard activity carrying the coordinates. The presenter is created in setupUI and
 * destroyed and set to null in onDestroy.
 */
package com.valsaro.digits.voicemail.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.valsaro.digits.Permission.LocationPermissionActivity;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallDetailsContract;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.calllog.ui.adapter.CallDetailsAdapter;
import com.valsaro.digits.calllog.ui.model.ClickableFooterItem;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.contact_search.ContactUtils;
import com.valsaro.digits.contacts.ui.customview.VoicemailPopupMenu;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.customviews.ActionsToolbar;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.util.ConversationUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.MediaPlayerView;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;
import com.valsaro.digits.voicemail.presenter.VoicemailListenPresenter;
import com.valsaro.digits.voicemail.presenter.VoicemailListenPresenterImpl;
import com.valsaro.digits.voicemail.ui.view.VoicemailListenView;
import com.valsaro.uccapp.placepickerlibrary.CustomPlacePicker;

import java.util.Arrays;
import java.util.List;

/**
 * Serves as the presenter's view, the click listener for its own buttons, the listener for the
 * voicemail popup menu and list footer items, and the receiver of permission callbacks.
 */
public class VoicemailListenFragment extends BaseFragment implements VoicemailListenView, View.OnClickListener, VoicemailPopupMenu.voicemailPopupMenuListener, ClickableFooterItem.CustomItemClickListener, PermissionsStateListener {

    public static final String TAG = "VoicemailListenFragment";
    /**
     * Argument keys written by newInstance and read back in setupUI; the strings must match on
     * both sides.
     */
    public static final String ARG_DATA_ID = "arg_data_id";
    public static final String ARG_DATA_LINEID = "arg_data_lineid";
    public static final String IS_DELETE_ACTIVTY = "is_delete_activty";
    ActionsToolbar mActionsToolbar;
    private VoicemailListenPresenter mPresenter;

    @BindView(R.id.name)
    TextView mContactName;

    @BindView(R.id.tvNumber)
    TextView tvNumber;

    @BindView(R.id.play)
    ImageView icon_play;

    @BindView(R.id.playVoiceMailView)
    MediaPlayerView voiceMailControls;

    @BindView(R.id.time)
    TextView mTime;

    @BindView(R.id.image)
    ImageView mImageView;

    @BindView(R.id.transcriptLabel)
    TextView mTranscriptLabel;

    @BindView(R.id.transcript)
    TextView mTranscript;

    @BindView(R.id.internal_recycler_view_id)
    RecyclerView mRecyclerView;

    @BindView(R.id.callButton)
    ImageButton callButton;

    @BindView(R.id.messageButton)
    ImageButton messageButton;

    @BindView(R.id.videoCallButton)
    ImageButton videoCallButton;

    @BindView(R.id.contact_profile_image_txt)
    TextView contactprofileimagetxt;

    @BindView(R.id.back_img)
    ImageView back_img;

    @BindView(R.id.contact_profile_image_txt_container)
    LinearLayout contactprofileimagetxtcontainer;

    private CallDetailsAdapter mAdapter;
    private long dataId;
    /**
     * Request code for the place picker; onActivityResult matches it to route the picked place to
     * handlePlacePickerResult.
     */
    private final int LOCATION_PICKER_REQUEST_FOR_CONTACT = 5001;
    /**
     * Line id passed to shareLocationToContact and kept until the place picker returns, when it is
     * sent as the extra_lineinfo_paf_header extra.
     */
    private String lindId;
    /**
     * When true, onDeleteFinish finishes the host activity after a delete.
     */
    private boolean isDeleteActivty = false;
    /**
     * Line id from the arguments, exposed through getLineId; it is separate from the lindId field
     * used for location sharing.
     */
    private String lineIdFromExtras = "";
    /**
     * Packs the three values into the argument bundle so setupUI can read them; creating the
     * fragment any other way leaves getArguments null and setupUI fails.
     */
    public static VoicemailListenFragment  newInstance(long dataId, boolean isDeleteActivty, String lineId) {
        Bundle args = new Bundle();
        args.putLong(ARG_DATA_ID, dataId);
        args.putBoolean(IS_DELETE_ACTIVTY,isDeleteActivty);
        args.putString(ARG_DATA_LINEID, lineId);

        VoicemailListenFragment fragment = new VoicemailListenFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voicemail_details;
    }

    @Override
    protected void setupUI(Bundle savedInstanceState) {
        dataId = getArguments().getLong(ARG_DATA_ID);
        lineIdFromExtras = getArguments().getString(ARG_DATA_LINEID);
        isDeleteActivty = getArguments().getBoolean(IS_DELETE_ACTIVTY);
        // A presenter already set, for example through testSetPresenter, is kept; create is still
        // called on it every time setupUI runs.
        if(mPresenter == null) {
            mPresenter = new VoicemailListenPresenterImpl(getActivity(), this, dataId, voiceMailControls, getChildFragmentManager());
        }
        mPresenter.create();
        // On tablets the back arrow is hidden; on phones it calls the activity's back handling.
        if (isTablet){
            back_img.setVisibility(View.GONE);
        }
        InstrumentationCallbacks.setOnClickListenerCalled(back_img, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        // The screen title string is passed to the notification manager only on phones.
        if (!isTablet) {
            NotificationMngr.getInstance().readOutNotif(getString(R.string.vm_details));
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The presenter is cleared after destroy, which is why the delete dialog checks it for
        // null before use.
        mPresenter.destroy();
        mPresenter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.voicemail_listen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The delete menu item calls the presenter straight away, while the delete view in onClick
        // first shows a confirmation dialog.
        if (item.getItemId() == R.id.delete) {
            mPresenter.deleteClicked();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initializeControls() {
        // The fragment is the listener for all four views, and onClick tells them apart by view
        // id.
        InstrumentationCallbacks.setOnClickListenerCalled(icon_play, this);
        InstrumentationCallbacks.setOnClickListenerCalled(callButton, this);
        InstrumentationCallbacks.setOnClickListenerCalled(messageButton, this);
        InstrumentationCallbacks.setOnClickListenerCalled(videoCallButton, this);


        // The transcript views start invisible, which keeps their space in the layout, and
        // updateVoiceMailCard shows them only when a transcript is present.
        if (mTranscriptLabel != null) {
            mTranscriptLabel.setVisibility(View.INVISIBLE);
        }
        if (mTranscript != null) {
            mTranscript.setVisibility(View.INVISIBLE);
        }
        // The adapter starts with no data; the presenter fills it later through setData, which
        // does nothing if this method has not run yet.
        mAdapter = new CallDetailsAdapter(getActivity(), null, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

    }

    /**
     * Clears the old menu before inflating the new one so items do not pile up, and does nothing
     * while mActionsToolbar is null.
     */
    public void setMenuItems(int menu , Toolbar.OnMenuItemClickListener listener) {

        if (mActionsToolbar != null) {
            mActionsToolbar.getMenu().clear();
            mActionsToolbar.inflateMenu(menu);

            mActionsToolbar.setOnMenuItemClickListener(listener);
        }
    }
    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateVoiceMailCard(String contact, String subtitle, String time, boolean isRead, String transcript, int duration, String displayNumber, String filePath) {
        if (mTime != null) {
            mTime.setText(time);
        }

        // With an empty or null transcript the transcript views keep whatever visibility they
        // already had.
        if (!TextUtils.isEmpty(transcript)) {
            if (mTranscriptLabel != null) {
                mTranscriptLabel.setVisibility(View.VISIBLE);
            }
            if (mTranscript != null) {
                mTranscript.setVisibility(View.VISIBLE);
                mTranscript.setText(transcript);
            }
        }
        // The player view gets the audio file path, and playback is then driven through the
        // presenter's play, stop and speaker calls.
        voiceMailControls.setFile(filePath);
        Contact appContact = ContactSearch.getContactDataFromNumber(getActivity(), displayNumber);

        String cName = "";
        if (appContact != null && !TextUtils.isEmpty(appContact.getName())) {
            contact = appContact.getName();
        }
        //Check CNAM
        if (TextUtils.isEmpty(contact) || contact.equalsIgnoreCase(displayNumber)) {
            // This branch runs when no name is known or the name is just the number itself; the
            // comparison ignores case.
            CNAMEntry cachedEntry = CNAMCachedData.getInstance(getContext()).getCachedEntry(displayNumber);
            if (cachedEntry != null && !TextUtils.isEmpty(cachedEntry.getDisplayName())) {
                cName = cachedEntry.getDisplayName();
            }
            FileLogUtils.d(TAG, "CNAMEntry : " + cachedEntry + "cName : " + cName);
            contact = cName;
        }

        FileLogUtils.d(TAG, "cNumber : " + displayNumber + "cName : " + contact);
        loadContactThumbnail(contact, appContact, displayNumber);

    }

    @Override
    public void updatePlayStatus(boolean isPlaying, boolean isStop) {
        // isStop wins over isPlaying: isPlaying true with isStop true still ends on the play icon.
        icon_play.setImageResource(isPlaying ? android.R.drawable.ic_media_pause : R.drawable.play);
        if (isStop) {
            icon_play.setImageResource(R.drawable.play);
        }
    }

    @Override
    public void updateDuration() {
    }

    @Override
    public void onDeleteClicked(int index) {
    }
    @Override
    public void onDeleteFinish(){
        // Finishes the host activity only when the fragment was opened with the delete flag;
        // otherwise nothing happens here.
        if (isDeleteActivty){
            getActivity().finish();
        }
    }

    @Override
    public void navigateToMessages(String contactNumber, String contactName, String lineId) {
        // The parent must be a DashboardContainerFragment or the cast throws; with no parent
        // nothing happens. The conversation replaces container_details on tablets and
        // container_tab on phones, using the same tag in both cases.
        DashboardContainerFragment mParentFragment = ((DashboardContainerFragment) getParentFragment());
        if (mParentFragment != null) {
            BaseFragment fragment = ConversationUtils.newInstance(0, "InIMActions.ActionInitiateIM", -1L, null,
                    contactName, contactNumber, lineId, null);
            mParentFragment.showDetailsContainer(true);
            if (isTablet) {
                mParentFragment.getChildFragmentManager().beginTransaction().replace(R.id.container_details, fragment, "container_details").commit();
            } else {
                mParentFragment.getChildFragmentManager().beginTransaction().replace(R.id.container_tab, fragment, "container_details").commit();
            }
        }
    }
    @Override
    public void onPlayingStarted() {

    }

    @Override
    public void onPlayingStopped() {

    }

    @Override
    public void speakerToggled(boolean speakerOn) {

    }

    @Override
    public void setData(List<CallLogEntry> data, boolean isDeletable, boolean vmCheckBoxNeeded) {
        if (mAdapter != null)
            mAdapter.setData(data, isDeletable, vmCheckBoxNeeded,this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids with no case do nothing.
        switch (view.getId()) {
            case R.id.callButton:
                mPresenter.onCallClicked();
                break;
            case R.id.messageButton:
                // Messages are always started with the DID message type from this screen.
                mPresenter.onMessageClicked(CallDetailsContract.MessageType.DID);
                break;
            case R.id.videoCallButton:
                mPresenter.onVideoCallClicked();
                break;

            case R.id.stopButton:
                mPresenter.stopClicked();
                break;

            case R.id.play:
                mPresenter.playClicked();
                break;

            case R.id.speaker:
                mPresenter.speakerClicked();
                break;
            case R.id.more:
                showMoreOptionPopupMenu(view);
                break;
            // Delete from a view goes through the confirmation dialog in deletDialogue before the
            // presenter is called.
            case R.id.delete:
                deletDialogue();
                break;
        }
    }

    /**
     * First fills the name and avatar from the address book contact, then the block at the end
     * overwrites the name text. If contact is empty, the name field shows the number and tvNumber
     * is made invisible; otherwise the name shows contact and tvNumber shows the number.
     */
    private void loadContactThumbnail(String contact, Contact appContact, String cNumber) {
        if (appContact != null) {
            mContactName.setText(appContact.getName());

            // Initials replace the image only when there is no photo and the name is not empty. A
            // contact with neither a photo nor a name goes to loadContactAvatar with a null URI
            // and gets the default avatar.
            boolean isProfileImageMissing = (appContact.getPhoto() == null && !TextUtils.isEmpty(appContact.getName()));
            if (isProfileImageMissing) {
                contactprofileimagetxtcontainer.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);
                contactprofileimagetxt.setText(ContactUtils.getInitials(appContact.getName()));
            } else {
                loadContactAvatar(appContact.getPhoto());
            }
        } else {
            loadContactAvatar(null);
        }

        if (!TextUtils.isEmpty(contact)) {
            mContactName.setText(contact);
            tvNumber.setVisibility(View.VISIBLE);
            tvNumber.setText(cNumber);
        } else {
            mContactName.setText(cNumber);
            tvNumber.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Hides the initials container, shows the image view and loads it with Glide. An empty or null
     * URI loads the default avatar drawable; any other value is parsed as a URI. Either way the
     * image is centre cropped and then cut into a circle.
     */
    private void loadContactAvatar(String imageUri) {
        contactprofileimagetxtcontainer.setVisibility(View.GONE);
        mImageView.setVisibility(View.VISIBLE);
        Glide.with(getActivity())
                .load(TextUtils.isEmpty(imageUri) ? (Object) Integer.valueOf(R.drawable.default_avatar) : (Object) Uri.parse(imageUri))
                .apply(new RequestOptions().centerCrop().circleCrop())
                .into(mImageView);
    }

    public void showMoreOptionPopupMenu(View v) {

        // initialize a pop up window type
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes only from the WRAP_CONTENT values
        // below. The fragment is passed as the menu listener, so share and save come back to
        // onShareClicked and onSaveClicked.
        View popupView = layoutInflater.inflate(R.layout.voicemail_more_menu, null);
        VoicemailPopupMenu popupWindow = new VoicemailPopupMenu(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, this, "", 0, "");

        // With no background, an outside touch, together with focusable, lets a tap outside the
        // popup or the back key close it.
        popupWindow.setBackgroundDrawable(null);

        // make it outside touchable to dismiss the popup window
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // show the popup menu
        popupWindow.showAsDropDown(v);
    }

    @Override
    public void onShareClicked(String path, String fileName) {
        mPresenter.shareClicked();
    }

    @Override
    public void onSaveClicked(String path) {
        // As with share, the path given here is not passed on; the presenter decides what to save.
        mPresenter.saveClicked();
    }

    /**
     * Builds a confirmation dialog with "yes" on the right button and "no" on the left. It cannot
     * be cancelled, so the user must press one of them. The click listener is attached after show
     * is called, and only the positive button does anything.
     */
    private void deletDialogue() {
        DeviceConfigMessagesModel deleteAlertMessageModel = new DeviceConfigMessagesModel();
        deleteAlertMessageModel.setHeadertext(getString(R.string.delete));
        deleteAlertMessageModel.setBodytext(getString(R.string.VM_delete_confirm));
        deleteAlertMessageModel.setCright(getString(R.string.yes));
        deleteAlertMessageModel.setCleft(getString(R.string.no));

        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deleteAlertMessageModel);
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.show(getParentFragmentManager(), "dialog");

        AlertDialogInterface listener = new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                // The dialog can still be on screen after onDestroy has cleared the presenter, so
                // a null presenter makes the positive button do nothing.
                if (mPresenter != null) {
                    mPresenter.deleteClicked();
                }
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        };
        alertDialogFragment.setDialogClickListener(listener);
    }
    /**
     * Location sharing code
     */
    @Override
    public void shareLocationToContact(String lindId) {
        // Saved here because the result of the picker arrives later in a separate callback,
        // handlePlacePickerResult, which reads it.
        this.lindId = lindId;
        // Launch the Place picker activity to select a Location

        if (Utils.hasAllE911Permissions(getContext())) {
            launchPlacePicker();
        } else {
            // The permission activity is started with REQUEST_E911_ACTIVITY as its result code and
            // REQUEST_SHARE_LOCATION as the inner code. handleLocationPermissionsResult checks
            // that inner code before opening the picker.
            Utils.launchE911PermissionsActivity(this, LocationPermissionActivity.REQUEST_E911_ACTIVITY, Constants.REQUEST_SHARE_LOCATION);
            FileLogUtils.e(TAG, "selectLocation:: GPS is not enabled.");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes the permission activity's result and the place picker's result; other request
        // codes are ignored.
        switch (requestCode) {
            case LocationPermissionActivity.REQUEST_E911_ACTIVITY:
                handleLocationPermissionsResult(resultCode, data);
                break;
            case LOCATION_PICKER_REQUEST_FOR_CONTACT:
                // A cancelled picker, or one that returns no data, sends nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handlePlacePickerResult(data);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On click on an item of the list
     *
     * @param view     which is clicked
     * @param position position in the RecyclerView
     */
    @Override
    public boolean onItemClick(View view, int position) {
        // Only footer items are handled. Their string id is mapped to a code from 0 to 3 and then
        // to a presenter call, returning true when one was made. An unknown id maps to -1, and it
        // returns false, as does any item that is not a footer.
        FileLogUtils.d(TAG, "onItemClick(): position: " + position);
        if (mAdapter.getItem(position) instanceof ClickableFooterItem) {
            ClickableFooterItem footerItem = (ClickableFooterItem) mAdapter.getItem(position);
            //Handle footer item click
            if (footerItem != null) {
                int requestCode;
                switch (footerItem.getId()) {
                    case "shareContact":
                        requestCode = 0;
                        break;

                    case "shareLocation":
                        requestCode = 1;
                        break;
                    case "createContact":
                        requestCode = 2;
                        break;
                    case "addContact":
                        requestCode = 3;
                        break;
                    default:
                        requestCode = -1;
                        break;
                }

                if (requestCode == 0) {
                    mPresenter.onShareContact();

                    return true;
                } else if (requestCode == 1) {
                    mPresenter.onShareLocation();
                    return true;
                } else if (requestCode == 2) {
                    mPresenter.onCreateContact();
                    return true;
                } else if (requestCode == 3) {
                    mPresenter.onAddContact();
                    return true;
                }
            }

        }
        return false;
    }

    private void launchPlacePicker() {

        try {
            if (getActivity() != null) {
                // Skipped when the fragment is not attached to an activity. Any failure to start
                // the picker is caught and only logged, so the user sees nothing happen.
                startActivityForResult(CustomPlacePicker.build(getActivity(), Utils.getMapKey()), LOCATION_PICKER_REQUEST_FOR_CONTACT);
            }
        } catch (ActivityNotFoundException e) {
            FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + e.getMessage(), e);
        } catch (Throwable e) {
            FileLogUtils.e(TAG, "launchPlacePicker::Exception: " + e.getMessage(), e);
        }
    }

    private void handlePlacePickerResult(Intent data) {
        Place place = Autocomplete.getPlaceFromIntent(data);
        FileLogUtils.d(TAG, "parsePlacePickerResponse: " + place.toString() + (place.getLatLng() == null ? "latLng is null!" : " lat: " + place.getLatLng().latitude + " lng: " + place.getLatLng().longitude));
        // Without coordinates there is nothing to share, so no toast is shown and no intent is
        // sent.
        if (place == null || place.getLatLng() == null) {
            return;
        }
        // Formatting with %s turns a null name or address into the text "null" instead of
        // throwing.
        String name = String.format("%s", place.getName());
        String latitude = String.valueOf(place.getLatLng().latitude);
        String longitude = String.valueOf(place.getLatLng().longitude);
        String address = String.format("%s", place.getAddress());

        Toast.makeText(getActivity(), "Name: " + name + "\n" +
                "Latitude: " + latitude + "\n" +
                "Logitude: " + longitude + "\n" +
                "Address: " + address, Toast.LENGTH_SHORT).show();


        // Launch the thread to send the location
        Intent intent = new Intent(getActivity(), DashBoardActivity.class);
        // The dashboard activity gets the share-location action, the presenter's contact number
        // and the saved line id. The coordinates and address travel as strings inside a nested
        // intent under extra_share_data.
        intent.setAction("InIMActions.ActionShareLocation");
        intent.putExtra("extra_remote_uri", mPresenter.getContactNumber());
        intent.putExtra("extra_lineinfo_paf_header", lindId);

        Intent intent1 = new Intent();
        intent1.putExtra("extra_latitude", latitude);
        intent1.putExtra("extra_longitude", longitude);
        intent1.putExtra("extra_address", address);

        intent.putExtra("extra_share_data", intent1);
        startActivity(intent);
    }
    @Override
    public void shouldRequestPermission(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permissions));
        // Asks through the fragment rather than the activity, so the result comes back to this
        // fragment's onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onPermissionGranted(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permissions));
    }

    @Override
    public void onDeniedGoToSettings(int resultCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + resultCode);
    }

    @Override
    public void onAllowGoToSettings(int resultCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + resultCode);
    }

    @Override
    public void onPermissionPreviouslyDenied(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        //not in use
    }

    @Override
    public void onPermissionRequestDisabled(@NonNull Activity activity, @NonNull String[] permissions, int requestCode) {
        //not in use
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each requested permission is marked as no longer being asked for the first time, whether
        // it was granted or not.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Maintain a flag for first time asking permissions.
        for (String permission : permissions) {
            PersistenceManager.getInstance().firstTimeAskingPermission(permission, false);
        }
    }

    private void handleLocationPermissionsResult(int resultCode, Intent data) {
        // The inner request code comes from the key_permission_request_code extra and is -1 when
        // the data or the extra is missing. The picker is opened only for REQUEST_SHARE_LOCATION
        // with RESULT_OK; for example, null data gives -1 and nothing happens.
        int requestCode = data != null ? data.getIntExtra("key_permission_request_code", -1) : -1;
        if (requestCode == Constants.REQUEST_SHARE_LOCATION && resultCode == Activity.RESULT_OK) {
            // we need location so call the device location picker
            launchPlacePicker();
        }
    }


    public String getLineId () {return lineIdFromExtras;}

    /**
     * A presenter set before setupUI runs is kept by the null check there, so
     * VoicemailListenPresenterImpl is never built.
     */
    void testSetPresenter(VoicemailListenPresenter presenter) { mPresenter = presenter;}

}
