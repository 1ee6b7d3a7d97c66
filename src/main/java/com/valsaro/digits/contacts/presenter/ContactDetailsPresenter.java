/*
 * Drives the contact details screen: start loads the contact through the GetContact use case and
 * hands it to the view, and the other actions start calls, messages, contact sharing or location
 * sharing, or toggle the favourite star. Each outgoing action first reads the active lines: with
 * none it shows a toast, with one it proceeds on that line, and with several it shows a
 * line-picker dialog whose click listener continues with the chosen line. Location sharing keeps
 * the remote number, display name and chosen line id in fields before calling the LocationShare
 * callback, which can read them through the getters. Favourite toggling writes the STARRED column
 * through the ContentResolver on an IO thread and notifies the view on the main thread.
 */
package com.valsaro.digits.contacts.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.common.base.Preconditions;
import com.valsaro.digits.R;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.contacts.UseCase;
import com.valsaro.digits.contacts.UseCaseHandler;
import com.valsaro.digits.contacts.domain.model.Contact;
import com.valsaro.digits.contacts.domain.usecase.GetContact;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.contacts.ui.fragments.ContactDetailsFragment;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.system.Permission;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.adapters.LineSelectionAdapter;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Listens to user actions from the DetailContact Page ({@link ContactDetailsFragment}),
 * retrieves the data and updates the UI as required.
 */
public class ContactDetailsPresenter implements ContactDetailsContract.Presenter {
    private static final String TAG = "ContactDetailsPresenter";
    /**
     * Selection clause matching one contact row by _id; the "?" is filled from the whereArgs array
     * in addToFavorites and removeFromFavorites.
     */
    final String UPDATE_SELECTION = android.provider.ContactsContract.Contacts._ID + " =?";
    private final ContactDetailsContract.View mContactsDetailView;
    private final UseCaseHandler mUseCaseHandler;
    private final GetContact mGetContact;
    /**
     * Identifier passed to GetContact, together with mIsServerContact, when start loads the
     * contact.
     */
    private String mContactId;
    /**
     * Lookup key used to build the vCard URI in shareContact; when it is null, contact sharing
     * does nothing.
     */
    private String mLookUpKey;
    private boolean mIsServerContact;
    /**
     * Used to show every line-selection dialog, so it must be set for any action that finds more
     * than one active line.
     */
    private FragmentManager supportFragmentManager;
    /**
     * Callback run by shareLocation after the chosen line id has been stored.
     */
    private LocationShare mView;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    /**
     * Line id picked for location sharing, written by shareLocation just before the LocationShare
     * callback runs.
     */
    private String lineId = null;
    /**
     * Set by initiateShareLocation before the line choice, so both values are still available when
     * a later dialog click triggers sharing.
     */
    private String remoteUri = null;
    private String displayName = null;

    /**
     * Only useCaseHandler is checked for null here, which throws NullPointerException; the view
     * receives this presenter at once through setPresenter.
     */
    public ContactDetailsPresenter(@NonNull UseCaseHandler useCaseHandler,
                                   String contactId, String lookUpKey, boolean isServerContact, LocationShare locshare,
                                   @NonNull ContactDetailsContract.View contactsDetailView, @NonNull GetContact getContact,FragmentManager fragmentManager) {
        mContactId = contactId;
        mLookUpKey = lookUpKey;
        mIsServerContact = isServerContact;
        mUseCaseHandler = Preconditions.checkNotNull(useCaseHandler, "useCaseHandler cannot be null");
        mContactsDetailView = contactsDetailView;
        mGetContact = getContact;
        mContactsDetailView.setPresenter(this);
        this.mView=locshare;
        this.supportFragmentManager=fragmentManager;
    }


    /**
     * Chooses between the voice and video launch methods, which build the same CallActivity intent
     * and differ only in the extra_is_video_call flag.
     */
    private static void startCall(final String userPhoneNumber, String lineId, boolean isVideo, Context context) {
        FileLogUtils.i(TAG, " startCall userPhoneNumber:" + userPhoneNumber + " lineId:" + lineId + " isVideo:" + isVideo);

        if (!isVideo) {
            onCall(userPhoneNumber, lineId, context);
        } else {
            onVideoCall(userPhoneNumber, lineId, context);
        }
    }

    /**
     * With no active lines it shows the configured toast text for key "CDACT04", falling back to a
     * local string when that text is empty; with exactly one line it calls at once without a
     * dialog.
     */
    private void showChooseLineDialogForCall(String userPhoneNumber, boolean isVideo, Context context) {

        List<Line> lines = Lines.getInstance(context).getActiveLines();
        if (lines == null || lines.size() == 0) {
            String toastMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
            Toast.makeText(context, TextUtils.isEmpty(toastMessage) ? context.getResources().getString(R.string.error_line_not_registered) : toastMessage, Toast.LENGTH_SHORT).show();
            return;
        } else if (lines.size() == 1) {
            startCall(userPhoneNumber, lines.get(0).lineId, isVideo, context);
        } else {
            LineSelectionAdapter adapter = new LineSelectionAdapter(context, R.layout.lines_list_item, lines);
            DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
            deviceConfigMessagesModel.setHeadertext(context.getString(R.string.which_line_call));
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
            alertDialogFragment.show(supportFragmentManager, "dialog");
            alertDialogFragment.setAdapter(adapter);
            // The listener captures the same lines list the adapter shows, so position which maps
            // to the line in that row; the positive-button callback and out-of-range positions are
            // ignored.
            alertDialogFragment.setDialogListClickListener((dialog, which) -> {
                if (which != DialogInterface.BUTTON_POSITIVE && which < lines.size()) {
                    String lineId = lines.get(which).lineId;
                    startCall(userPhoneNumber, lineId, isVideo, context);
                }
            });
        }
    }

    /**
     * Follows the same line-selection flow as calls, but the empty case always uses a local string
     * and the chosen line goes to the fragment's sendMessage with the number and display name.
     */
    private void showChooseLineDialogForMsg(String mdn, String displayName,ContactDetailsFragment fragment) {
        Context context = fragment.getContext();
        List<Line> lines = Lines.getInstance(context).getActiveLines();
        if (lines == null || lines.size() == 0) {
            Toast.makeText(context, context.getString(R.string.currently_you_dont_have_registered_lines), Toast.LENGTH_SHORT).show();
            return;
        } else if (lines.size() == 1) {
            fragment.sendMessage(mdn, lines.get(0).lineId, displayName);
        } else {
            LineSelectionAdapter adapter = new LineSelectionAdapter(context, R.layout.lines_list_item, lines);
            DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
            deviceConfigMessagesModel.setHeadertext(context.getString(R.string.which_line_message));
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
            alertDialogFragment.show(supportFragmentManager, "dialog");
            alertDialogFragment.setAdapter(adapter);
            alertDialogFragment.setDialogListClickListener((dialog, which) -> {
                if (which != DialogInterface.BUTTON_POSITIVE && which < lines.size()) {
                    String lineId = lines.get(which).lineId;
                    fragment.sendMessage(mdn, lineId, displayName);
                }
            });
        }
    }

    /**
     * The intent targets CallActivity through the application context but is launched with the
     * caller's context; the line id travels in extra_lineinfo_paf_header.
     */
    private static void onCall(String userPhoneNumber, String mLineId, Context context) {
        Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), CallActivity.class);
        intent.setAction("InCallActions.ActionInitiateCall");
        intent.putExtra("extra_remote_uri", userPhoneNumber);
        intent.putExtra("extra_lineinfo_paf_header", mLineId);
        intent.putExtra("extra_is_video_call", false);
        context.startActivity(intent);
    }

    private static void onVideoCall(String userPhoneNumber, String mLineId, Context context) {
        Intent intent = new Intent(UCCMainApp.getInstance().getApplicationContext(), CallActivity.class);
        intent.setAction("InCallActions.ActionInitiateCall");
        intent.putExtra("extra_remote_uri", userPhoneNumber);
        intent.putExtra("extra_lineinfo_paf_header", mLineId);
        intent.putExtra("extra_is_video_call", true);
        context.startActivity(intent);
    }

    @Override
    public void start() {
        Log.d(TAG, "start: ");
        openContact();
    }

    /**
     * Runs the GetContact use case; both callbacks return early when the view is no longer active,
     * and an error only hides the loading indicator.
     */
    private void openContact() {
        Log.d(TAG, "openContact: ");
        mUseCaseHandler.execute(mGetContact, new GetContact.RequestValues(mContactId, mIsServerContact),
                new UseCase.UseCaseCallback<GetContact.ResponseValue>() {
                    @Override
                    public void onSuccess(GetContact.ResponseValue response) {
                        Contact contact = response.getContact();

                        // The view may not be able to handle UI updates anymore
                        if (!mContactsDetailView.isActive()) {
                            return;
                        }
                        mContactsDetailView.setLoadingIndicator(false);

                        showContact(contact);
                    }

                    @Override
                    public void onError() {
                        // The view may not be able to handle UI updates anymore
                        if (!mContactsDetailView.isActive()) {
                            return;
                        }
                        mContactsDetailView.setLoadingIndicator(false);
                    }
                });
    }

    private void showContact(Contact contact) {
        mContactsDetailView.loadDetails(contact);
    }


    @Override
    public void initiateCall(String mdn, boolean isVideo, Context context) {
        FileLogUtils.i(TAG, " initiateCall remoteUri:" + mdn + " isVideo:" + isVideo);

        showChooseLineDialogForCall(mdn, isVideo, context);
    }

    @Override
    public void initiateMessage(String mdn, String displayName, ContactDetailsFragment fragment) {
        FileLogUtils.i(TAG, " initiateMessage remoteUri:" + mdn + " displayName:" + displayName);
        // Only an email address or a number accepted by MingleUtils.isValidNumber reaches line
        // selection; anything else is logged and answered with a toast.
        if (Utils.Number.isEmailAddress(mdn) || MingleUtils.isValidNumber(mdn)) {
            showChooseLineDialogForMsg(mdn, displayName, fragment);
        } else {
            FileLogUtils.e(TAG, " Invalid number " + mdn);
            Toast.makeText(fragment.getContext(), R.string.invalid_num, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Requires location services to be on and the fine-location permission to pass both checks. If
     * services are off it opens the system location settings; if the permission is missing nothing
     * happens.
     */
    private void shareLocation(Activity activity, String lineId) {

        boolean isLocationEnabled = Permission.isLocationServiceEnabled(activity);

        if (isLocationEnabled) {
            if (com.valsaro.digits.Permission.Permission.hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    // The line id is stored first so the callback can read it through getLineId;
                    // exceptions thrown by the callback are printed and swallowed.
                    setLineId(lineId);
                    mView.shareTabLocation();
                } catch (Exception ie) {
                    ie.printStackTrace();
                }
            }
        } else {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }


    /**
     * The context must be an Activity, because the result is requested with startActivityForResult
     * under SHARE_LOCAL_DEVICE_CONTACT so the caller's result handler can match this request.
     */
    private void shareContact(Context mContext, String lineId) {
        if (mLookUpKey != null) {
            // Builds the contact's vCard URI from the lookup key and passes it as a string in
            // EXTRA_STREAM, along with the line id and its position in the active line list.
            Uri uri = Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_VCARD_URI, mLookUpKey);
            Intent intent = new Intent(mContext, SelectParticipantActivity.class);
            intent.setType("text/x-vcard");
            intent.putExtra(Intent.EXTRA_STREAM, uri.toString());
            intent.putExtra("action", DigitsContactsActivity.Action.SHARE_CONTACT);
            intent.putExtra("extra_lineinfo_paf_header", lineId);
            intent.putExtra("selectedlineid", getLinePosition(mContext, lineId));
            ((Activity) mContext).startActivityForResult(intent, UCCServiceIntent.SHARE_LOCAL_DEVICE_CONTACT);
        }
    }

    /**
     * Returns the index of lineId among the active lines, or 0 when it is absent: with lines A, B
     * and C, "B" gives 1 and "D" gives 0, the same as "A".
     */
    private int getLinePosition(Context context, String lineId) {
        List<Line> mList = Lines.getInstance(context).getActiveLines();
        int position = 0;
        for (int y = 0; y < mList.size(); y++) {
            if (mList.get(y).lineId.equals(lineId)) {
                position = y;
                break;
            }
        }
        return position;
    }

    @Override
    public void favoriteContact(Contact mContact, Context context) {
        FileLogUtils.d(TAG, "favoriteContact()!");

        if (mContact != null) {
            Observable.fromCallable(() -> {
                int fav;
                if (mContact.getIsFavorite() == 0) {
                    addToFavorites(mContact.getId(), context);
                    mContact.setIsFavorite(1);
                    fav = 1;
                } else {
                    removeFromFavorites(mContact.getId(), context);
                    mContact.setIsFavorite(0);
                    fav = 0;
                }
                return fav;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<Integer>() {
                @Override
                public void onNext(Integer fv) {
                    if (mContactsDetailView != null) {
                        mContactsDetailView.onFavouriteUpdate();
                    }
                    //Prevent multiple calls!
                    dispose();
                    FileLogUtils.d(TAG, "onNext() ==>> updateFileLocationFromURI() :: isDisposed: " + isDisposed());
                }

                @Override
                public void onError(Throwable e) {
                    FileLogUtils.d(TAG, "onError() ==>> favoriteContact() :: exception: " + e.toString());
                }

                @Override
                public void onComplete() {
                    FileLogUtils.d(TAG, "onComplete() ==>> favoriteContact()!");
                }
            });
        }
    }

    @Override
    public void initiateShareContact(Context mContext) {
        // Which contact is shared depends on mLookUpKey from the constructor; the line choice only
        // decides which line id goes with the share.
        showChooseLineDialogForShareContact(mContext);
    }


    @Override
    public void initiateShareLocation(String mdn,String displayName, Activity activity) {
        // Number and name are kept in fields because the share path ends in the LocationShare
        // callback, which takes no arguments.
        setRemoteUri(mdn);
        setDisplayName(displayName);

        showChooseLineDialogForShareLocation(activity);

    }

    /**
     * Sets STARRED to 1 on the contacts row whose _id equals contactId; a null id skips the
     * update.
     */
    public void addToFavorites(String contactId, Context mContext) {
        if (contactId != null) {
            Uri uri = android.provider.ContactsContract.Contacts.CONTENT_URI;
            ContentValues values = new ContentValues();
            values.put(android.provider.ContactsContract.Contacts.STARRED, 1);
            String[] whereArgs = new String[]{contactId};
            mContext.getContentResolver().update(uri, values, UPDATE_SELECTION, whereArgs);

        }
    }

    /**
     * Sets STARRED to 0 on the matching row; when no row has that id, nothing changes.
     */
    public void removeFromFavorites(String contactId, Context mContext) {
        Uri uri = android.provider.ContactsContract.Contacts.CONTENT_URI;
        ContentValues values = new ContentValues();
        values.put(android.provider.ContactsContract.Contacts.STARRED, 0);

        String[] whereArgs = new String[]{contactId};
        mContext.getContentResolver().update(uri, values, UPDATE_SELECTION, whereArgs);

    }

    /**
     * With several lines, the dialog header uses the originator_line string; an empty list shows
     * the same configured "CDACT04" toast as calls.
     */
    private void showChooseLineDialogForShareLocation(Activity activity) {
        List<Line> lines = Lines.getInstance(activity).getActiveLines();
        if (lines == null || lines.size() == 0) {
            String toastMessage = DeviceConfigData.getInstance().getToastMessageBodyText("CDACT04");
            Toast.makeText(activity, TextUtils.isEmpty(toastMessage) ? activity.getResources().getString(R.string.error_line_not_registered) : toastMessage, Toast.LENGTH_SHORT).show();
            return;
        } else if (lines.size() == 1) {
            shareLocation(activity, lines.get(0).lineId);
        } else {
            LineSelectionAdapter adapter = new LineSelectionAdapter(activity, R.layout.lines_list_item, lines);
            DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
            deviceConfigMessagesModel.setHeadertext(activity.getString(R.string.originator_line));
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
            alertDialogFragment.show(supportFragmentManager, "dialog");
            alertDialogFragment.setAdapter(adapter);
            alertDialogFragment.setDialogListClickListener((dialog, which) -> {
                if (which != DialogInterface.BUTTON_POSITIVE && which < lines.size()) {
                    String lineId = lines.get(which).lineId;
                    shareLocation(activity, lineId);
                }
            });
        }
    }

    /**
     * Mirrors the location-sharing line choice, but an empty line list shows a fixed local string
     * and the chosen line goes to shareContact.
     */
    private void showChooseLineDialogForShareContact(Context context) {
        List<Line> lines = Lines.getInstance(context).getActiveLines();
        if (lines == null || lines.size() == 0) {
            Toast.makeText(context, context.getString(R.string.currently_you_dont_have_registered_lines), Toast.LENGTH_SHORT).show();
            return;
        } else if (lines.size() == 1) {
            shareContact(context, lines.get(0).lineId);
        } else {
            LineSelectionAdapter adapter = new LineSelectionAdapter(context, R.layout.lines_list_item, lines);
            DeviceConfigMessagesModel deviceConfigMessagesModel = new DeviceConfigMessagesModel();
            deviceConfigMessagesModel.setHeadertext(context.getString(R.string.originator_line));
            AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(deviceConfigMessagesModel);
            alertDialogFragment.show(supportFragmentManager, "dialog");
            alertDialogFragment.setAdapter(adapter);
            alertDialogFragment.setDialogListClickListener((dialog, which) -> {
                if (which != DialogInterface.BUTTON_POSITIVE && which < lines.size()) {
                    String lineId = lines.get(which).lineId;
                    shareContact(context, lineId);
                }
            });
        }
    }

    public String getRemoteUri() {
        return remoteUri;
    }

    public void setRemoteUri(String remoteUri) {
        this.remoteUri = remoteUri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Takes no parameters, so the number, name and line id for the share are exposed through this
     * presenter's getters.
     */
    public interface LocationShare {
        void shareTabLocation();
    }

}
