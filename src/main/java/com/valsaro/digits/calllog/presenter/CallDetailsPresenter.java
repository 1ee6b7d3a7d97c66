/*
 * Drives a call-details screen: it loads one call-log entry by id, shows its contact card, then
 * loads the matching calls in a date range and hands them to the view. The constructor stores the
 * view, the entry id, the date range and the line id, and registers with the repository as a data
 * observer. resume() starts fetchCallDetails, whose result reaches onLogLoaded on the main thread.
 * onLogLoaded records the number and contact in fields that the call, message, share, contact and
 * favorite actions read later. It then calls fetchTotalCallList, which ends in onLogsLoaded or
 * onDataNotAvailable. destroy() unregisters, clears pending subscriptions and nulls the view, so
 * most later callbacks check mView first.
 */
package com.valsaro.digits.calllog.presenter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.Toast;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallDetailsContract;
import com.valsaro.digits.calllog.data.source.CallLogDataSource;
import com.valsaro.digits.calllog.data.source.CallLogRepository;
import com.valsaro.digits.calllog.data.source.cache.CNAMCachedData;
import com.valsaro.digits.calllog.data.source.local.CallLogLocalDataSource;
import com.valsaro.digits.calllog.model.CNAMEntry;
import com.valsaro.digits.calllog.model.CallLogEntry;
import com.valsaro.digits.calllog.navigator.CallDetailsNavigator;
import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.ui.activities.DigitsContactsActivity;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.ResourceMaybeObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * This is a Presenter class responsible for Listening to user action from the UI, retrieving call
 * details from appropriate data sources, and updating the view.
 */

public class CallDetailsPresenter implements CallDetailsContract.Presenter, CallLogDataSource.GetCallLogCallback, CallLogDataSource.LoadCallLogsCallback, CallLogDataSource.DeleteCallback,
        CallLogDataSource.DataObserverCallback {

    /**
     * Log tag passed to every FileLogUtils call in this class.
     */
    private static final String TAG = "CallDetailsPresenter";

    // Call Type properties
    private static final String MESSAGE = "message";
    /**
     * MESSAGE and VIDEO_CALL are compared with TextUtils.equals in navigateToSelectedFunction; any
     * other call type, such as "Audio Call", takes the voice-call branch.
     */
    private static final String VIDEO_CALL = "Video Call";
    /**
     * Selection that matches one contact row by _ID through a single "?" placeholder; the favorite
     * helpers build the same string locally.
     */
    final String UPDATE_SELECTION = ContactsContract.Contacts._ID + " =?";

    /**
     * Id of the call-log entry passed to fetchCallDetails on resume and on data changes.
     */
    private long mDataId;
    /**
     * Start and end of the date range used to filter the call list and to bound bulk deletion.
     */
    private long mStartDate;
    /**
     * Moved to the current time in notifyDataSetChanged, so calls logged after the screen opened
     * fall inside the range.
     */
    private long mEndDate;
    /**
     * Passed through Long.parseLong before list queries, so it must hold a numeric string or a
     * NumberFormatException is thrown.
     */
    private String mLineId;
    /**
     * Stays null until onLogLoaded copies the entry's number; the action handlers validate and use
     * this value.
     */
    private String mNumberOrUri = null;
    /**
     * Set in onLogLoaded from whether a contact matched, then passed to the view with each list.
     */
    private boolean mIsKnownContact = false;
    /**
     * Contact matched to the entry's number, or null when none matches; favoriteContact toggles
     * its favorite flag in place.
     */
    private Contact mContact;
    /**
     * Read once from the is_tablet resource; it selects what happens after a delete and when no
     * data is found.
     */
    private boolean isTablet = false;

    private CallDetailsContract.View mView;
    private CallLogRepository mRepository;
    private CallDetailsContract.Navigator mNavigator;
    /**
     * Holds every Rx subscription so destroy() can clear them; the fetch methods recreate it if it
     * is null.
     */
    private CompositeDisposable mCompositeDisposable = null;
    /**
     * Used only on tablets, to remove the details pane after a successful delete.
     */
    private TabContainerFragment.CallLogCallback mCallLogCallback;

    /**
     * Presenters in MVP make sure the view doesn't manipulate the model directly.
     * @param view
     * @param id
     * @param startTime
     * @param endTime
     * @param lineId
     * @param callback
     */
    public CallDetailsPresenter(CallDetailsContract.View view, long id, long startTime,
                                long endTime, String lineId, TabContainerFragment.CallLogCallback callback) {

        mView = view;
        mDataId = id;
        mStartDate = startTime;
        mEndDate = endTime;
        mLineId = lineId;

        // Shared repository instance; it is used for bulk deletes and for observer registration.
        mRepository = CallLogRepository.getInstance();
        mNavigator = new CallDetailsNavigator(mView);

        // Registration makes notifyDataSetChanged reload the details when call-log data changes;
        // destroy() removes it.
        mRepository.registerDataObserver(mView.getContext(), this);

        isTablet = mView.getContext().getResources().getBoolean(R.bool.is_tablet);
        mCallLogCallback = callback;

        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void create() {
        // Only sets up the view's controls; loading waits for resume().
        FileLogUtils.d(TAG, "create()");

        if (mView != null)
            mView.initializeControls();
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");

        // Runs on every resume, so returning to the screen always reloads the entry and then its
        // call list.
        fetchCallDetails(mView.getContext(), mDataId, this);
    }

    @Override
    public void pause() {
        // Only logs.
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");

        // Must run before mView is nulled below, because it reads the view's context.
        mRepository.unregisterDataObserver(mView.getContext(), this);

        // clear() disposes pending queries, so their callbacks do not reach a destroyed view; the
        // container remains usable afterwards.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();

        // After these assignments, callbacks that check mView for null do nothing.
        mRepository = null;
        mNavigator = null;
        mView = null;
    }

    @Override
    public void onError(int resId) {

        // Shows the string resource as a toast only while a view is attached.
        if (mView != null) {
            String error = mView.getContext().getString(resId);

            FileLogUtils.e(TAG, "onError(): " + error);
            mView.showToastMessage(error);
        }
    }

    @Override
    public void onError(String messageCode) {
        // do nothing yet
    }


    @Override
    public void onInfo(int resId) {

        // Same as onError(int), but logged at debug level.
        if (mView != null) {
            String info = mView.getContext().getString(resId);
            FileLogUtils.d(TAG, "onInfo(): " + info);
            mView.showToastMessage(info);
        }
    }

    @Override
    public void onMenuDeleteClicked() {
        FileLogUtils.d(TAG, "onMenuDeleteClicked()");
        // Deletes every call log in the mStartDate..mEndDate range; the result arrives at
        // onDeleteSuccess or onDeleteFailed.
        mRepository.bulkDeleteCallLogs(mView.getContext(), mStartDate, mEndDate, this); // delete date range
    }

    @Override
    public void onCallClicked() {
        FileLogUtils.d(TAG, "onCallClicked()");

        // Invalid numbers produce an invalid-number toast and stop here.
        if (Utils.isInvalidNumber(mNumberOrUri)) {
            FileLogUtils.e(TAG, "onCallClicked isInvalidNumber " + mNumberOrUri);
            Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
        }

        //navigate to call screen
        navigateToSelectedFunction(mNumberOrUri, "Audio Call");
    }

    @Override
    public void onMessageClicked(CallDetailsContract.MessageType type) {
        FileLogUtils.d(TAG, "onMessageClicked()");

        if (Utils.isInvalidNumber(mNumberOrUri)) {
            FileLogUtils.e(TAG, "isInvalidNumber " + mNumberOrUri);
            Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
        }

        // Messaging further requires a valid phone number per MingleUtils or an email address;
        // anything else gets the same toast.
        if(!(MingleUtils.isValidNumber(mNumberOrUri)) && !(Utils.Number.isEmailAddress(mNumberOrUri))){
            FileLogUtils.e(TAG, "Invalid number " + mNumberOrUri);
            Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
        }

        // The message recipient is the number without its "+". For example "+15551234567" becomes
        // "15551234567".
        String messageNumber = mNumberOrUri.replace("+","");

        // navigate to message compose screen
        navigateToSelectedFunction(messageNumber, MESSAGE);
    }

    @Override
    public void onVideoCallClicked() {
        FileLogUtils.d(TAG, "onVideoCallClicked()");

        if (Utils.isInvalidNumber(mNumberOrUri)) {
            FileLogUtils.e(TAG, "onVideoCallClicked isInvalidNumber" + mNumberOrUri);
            Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
        }

        //navigate to call screen
        navigateToSelectedFunction(mNumberOrUri, VIDEO_CALL);
    }

    @Override
    public void onShareContact() {

        // Sharing needs a registered line; otherwise the toast reports either no internet or that
        // the client is still initializing.
        Line line = Lines.getInstance(mView.getContext()).getLineByLineId(mLineId);
        if (line != null && line.registered)
            shareContact(mLineId);
        else
        {
            if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
                Toast.makeText(mView.getContext(), mView.getContext().getResources()
                        .getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.please_wait_client_initializing), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Opens the participant picker with the contact's vCard URI, the line's position among active
     * lines and the line id, for a SHARE_LOCAL_DEVICE_CONTACT result. It dereferences mContact and
     * casts the view's context to an Activity.
     */
    private void shareContact(String lineId) {

        Intent intent = new Intent(mView.getContext(), SelectParticipantActivity.class);
        intent.setType("text/x-vcard");
        intent.putExtra(Intent.EXTRA_STREAM, mContact.getVCardShareUri().toString());
        intent.putExtra("selectedlineid",getLinePosition(mView.getContext(), lineId));
        intent.putExtra("extra_lineinfo_paf_header",lineId);
        intent.putExtra("action",DigitsContactsActivity.Action.SHARE_CONTACT);
        ((Activity)mView.getContext()).startActivityForResult(intent, UCCServiceIntent.SHARE_LOCAL_DEVICE_CONTACT);

    }


    /**
     * Linear search that returns the index of the first active line with this id, or 0 when none
     * matches. For active lines [A, B, C], id B gives 1, and an unknown id also gives 0, the same
     * as A.
     */
    private int getLinePosition(Context context, String mLineId) {
        List<Line> activeLines = Lines.getInstance(context).getActiveLines();
        int position = 0;
        for (int i = 0 ; i < activeLines.size() ; i++) {
            if (activeLines.get(i).lineId.equals(mLineId)) {
                position = i;
                break;
            }
        }
        return position;
    }


    @Override
    public void onShareLocation() {

        // Applies the same validity check as the call actions, then leaves location sharing to the
        // view.
        if (Utils.isInvalidNumber(mNumberOrUri)) {
            FileLogUtils.e(TAG, "onShareLocation isInvalidNumber " + mNumberOrUri);
            Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.invalid_number), Toast.LENGTH_SHORT).show();
            return;
        }

        // navigate to location share screen
        if (mView != null)
            mView.shareLocationToContact();

    }

    /**
     * Creates a new contact using the call detail’s phone number
     */
    @Override
    public void onCreateContact() {
        // An 11-digit number starting with "1", such as "15551234567", is reformatted through
        // Utils.getFormattedUSNumber and prefixed with "+". The assignment overwrites
        // mNumberOrUri, so later actions see the formatted value.
        if (mNumberOrUri.length() == 11 && mNumberOrUri.startsWith("1")) {
            mNumberOrUri = "+" + Utils.getFormattedUSNumber(mNumberOrUri);
        }
        // EXTRA_FORCE_CREATE makes the contacts app go straight to creating a contact when no
        // contact matches the tel: URI.
        Intent createContactIntent = new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + mNumberOrUri));
        createContactIntent.putExtra(ContactsContract.Intents.EXTRA_FORCE_CREATE, true);
        // A failure to start the activity, for example when no app handles the intent, is only
        // logged.
        try {
            if (mView != null)
                mView.getContext().startActivity(createContactIntent);
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "In onCreateContact(), exception while calling intent with Action SHOW_OR_CREATE_CONTACT");
        }

    }

    /**
     * Launches the device contacts app insert or edit screen with the Call Detail’s phone number in the phone field
     */
    @Override
    public void onAddContact() {

        // Opens the contacts app's insert screen with the phone field pre-filled; the number is
        // used as stored, without the reformatting done in onCreateContact.
        Intent addContactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
        addContactIntent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        addContactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, mNumberOrUri);

        try {
            if (mView != null)
                mView.getContext().startActivity(addContactIntent);
        } catch (Exception ex) {
            FileLogUtils.e(TAG, "In onAddContact(), exception while calling intent with Action ACTION_INSERT_OR_EDIT");
        }

    }

    @Override
    public void onSendMessage() {
        // Only shows an informational toast.
        onInfo(R.string.call_details_send_message);
    }

    @Override
    public void onAddFavorites() {
        // Toggles the favorite state only while a view is attached.
        if (mView != null)
            favoriteContact(mView.getContext());
    }

    @Override
    public void onBlockCaller() {
        // Only shows an informational toast.
        onInfo(R.string.call_details_block_caller);
    }

    /**
     * @return the line id of the call details
     */
    @Override
    public String getLinedID(){
        return mLineId;
    }


    @Override
    public String getContactName() {

        // Looks the contact up again on each call rather than reading mContact; it returns an
        // empty string when no contact matches.
        Contact contact = ContactSearch.getContactFromNumber(mNumberOrUri);
        if (contact == null)
            return "";

        return contact.getName();
    }


    @Override
    public String getContactNumber() {

        // Returns null until onLogLoaded has run.
        return mNumberOrUri;
    }


    /**
     * Implementation of the CallLogDataSource.GetCallLogCallback
     * triggered from fetchCallDetails()
     * @param entry
     */
    @Override
    public void onLogLoaded(CallLogEntry entry) {
        // A null entry comes from fetchCallDetails when the query finds no row, and it leads to
        // the else branch below.
        if (entry != null) {
            mNumberOrUri = entry.getNumber();
            FileLogUtils.d(TAG, "onLogsLoaded(): " + mNumberOrUri);

            // Matches on the raw entry number, not on mNumberOrUri, which onCreateContact may
            // later reformat.
            mContact = ContactSearch.getContactFromNumber(entry.getNumber());
            FileLogUtils.d(TAG, "onLogsLoaded(): isFavourite : " + (mContact != null ? mContact.getIsFavouriteContact() : false));
            String name = mContact == null ? "" : mContact.getName();

            if (mView != null) {
                // The cached display name is shown only when the contact name is empty. For
                // example, contact name "" with cached name "X" shows "X", while a non-empty
                // contact name always wins.
                CNAMEntry cnamEntry = CNAMCachedData.getInstance(mView.getContext()).getCachedEntry(entry.getNumber());
                if (cnamEntry != null && !TextUtils.isEmpty(cnamEntry.getDisplayName())) {
                    FileLogUtils.d(TAG, "cnamEntry name :" + cnamEntry.getDisplayName());
                    mView.updateContactCard(null, TextUtils.isEmpty(name) ? cnamEntry.getDisplayName() : name, entry.getNumber(), mContact);
                } else {
                    FileLogUtils.d(TAG, "cnamEntry else casename :" + name);
                    mView.updateContactCard(null, name, entry.getNumber(), mContact);
                }
                // Enables all four contact actions on the card.
                mView.updateContactActions(true, true, true, true);

                // Recorded before the list query so onLogsLoaded can pass it to the view.
                mIsKnownContact = mContact != null ? true : false;
                // load filtered call logs
                fetchTotalCallList(mView.getContext(), mStartDate, mEndDate, true, Long.parseLong(mLineId), mNumberOrUri, this);
            }

        } else {
            FileLogUtils.e(TAG, "onLogsLoaded(): Failed to load call log");
            onError(R.string.call_details_failed_to_load);
            // Leaves the screen, because there is no entry to show.
            mNavigator.navigateBack();
        }
    }

    /**
     * Implementation of the CallLogDataSource.LoadCallLogsCallback
     * @param entries
     * @param isInitialLoad
     */
    @Override
    public void onLogsLoaded(List<CallLogEntry> entries, boolean isInitialLoad) {
        FileLogUtils.d(TAG, "onLogsLoaded(): count: " + (entries != null ? entries.size() : 0));

        // The favorite flag is false when no contact matched.
        if (mView != null)
            mView.setData(entries, mIsKnownContact, mContact != null ? mContact.getIsFavouriteContact() : false);

    }

    @Override
    public void onDataNotAvailable() {
        FileLogUtils.e(TAG, "onDataNotAvailable()");

        if (mView != null) {
            // On phones the screen is closed; on tablets it stays open.
            if (!isTablet) {
                mView.getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onDeleteSuccess(CallLogDataSource.DataType dataType, int count) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): count: " + count);

        if (mView != null) {
            // The plural resource gets count twice: once to pick the plural form and once as the
            // format argument. For example, 3 selects the plural form and prints 3.
            mView.showToastMessage(mView.getContext().getResources().getQuantityString(R.plurals.call_log_deleted, count, count));
            // Tablets clear the details pane through the container callback, while phones go back.
            if (isTablet) {
                mCallLogCallback.removeCallLogDetails();
            } else {
                mView.getActivity().onBackPressed();
            }
        }
    }

    @Override
    public void onDeleteFailed(CallLogDataSource.DataType dataType) {
        FileLogUtils.e(TAG, "onDeleteFailed()");
        // Shows the deletion error as a toast.
        onError(R.string.call_log_error_deleting);
    }

    @Override
    public void onRemoteDeleteSuccess(String id, CallLogDataSource.DataType dataType, int count) {
        //TODO: No Use Here Yet!
        FileLogUtils.d(TAG, "onRemoteDeleteSuccess(): No Use Here Yet!");
    }

    @Override
    public void onRemoteDeleteFailed(String id, CallLogDataSource.DataType dataType) {
        //TODO: No Use Here Yet!
        FileLogUtils.d(TAG, "onRemoteDeleteFailed(): No Use Here Yet!");
    }

    /**
     * Helper function to navigate to the call or message screen
     * @param deepLink: number or uri to call or message
     * @param callType: type of the selected function
     */


    private void navigateToSelectedFunction(String deepLink, String callType) {

        // Does nothing once the view is gone.
        if (mView == null)
            return;

        Line line = Lines.getInstance(mView.getContext()).getLineByLineId(mLineId);
        // Navigation happens only on a registered line; otherwise the user gets a toast and
        // nothing opens.
        if (line != null && line.registered)
        {
            // True only for VIDEO_CALL, so "Audio Call" starts a voice call.
            boolean isVideo = TextUtils.equals(callType, VIDEO_CALL) ? true : false;

            if (TextUtils.equals(callType, MESSAGE)) {  //message

                // For messages, deepLink is the number with "+" already removed by
                // onMessageClicked.
                mNavigator.navigateToMessagesScreen(deepLink, mLineId);

            } else {  //call

                mNavigator.navigateToCallScreen(deepLink, mLineId, isVideo);
            }

        } else {

            if (!ConnectivityUtils.isInternetConnectivityAvailable()) {

                // Toast text comes from the device config under key "CDC06"; a null or empty value
                // falls back to the local connection-error string.
                String toast = DeviceConfigData.getInstance().getToastMessageBodyText("CDC06");
                if(TextUtils.isEmpty(toast))
                    toast = mView.getContext().getString(R.string.call_error_connection);
                Toast.makeText(mView.getContext(), toast, Toast.LENGTH_LONG).show();
            } else {

                // Online but not registered means the client is still starting up.
                Toast.makeText(mView.getContext(), mView.getContext().getString(R.string.please_wait_client_initializing), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /*changing recipient to favorite contact and updating contact card data */
    public void favoriteContact(Context context) {
        // Flips the STARRED column in the device contacts and mirrors the change on mContact,
        // which must have been set by onLogLoaded.
        if(!mContact.getIsFavouriteContact()) {
            addToFavorites(mContact.getId(), context);
            // Updating the local flag lets the list reload pass the new state without another
            // contact lookup.
            mContact.setIsFavouriteContact(true);
        }else{
            removeFromFavorites(mContact.getId(),context);
            mContact.setIsFavouriteContact(false);
        }

        // Reloads the list so that onLogsLoaded hands the updated favorite flag to the view.
        fetchTotalCallList(mView.getContext(), mStartDate, mEndDate, true, Long.parseLong(mLineId), mNumberOrUri, this);
    }

    /* Add a contact to Favorites List*/
    private void addToFavorites(String contactId,Context context) {
        // Skipped when the contact has no id; otherwise it sets STARRED to 1 on the contact row
        // with that _ID.
        if (contactId != null) {
            Uri uri = ContactsContract.Contacts.CONTENT_URI;

            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.STARRED, 1);  //Starred = 1 means Favourite
            String selection = ContactsContract.Contacts._ID + " =?";
            String[] arr = {contactId};
            context.getContentResolver().update(uri, values, selection, arr);
        }
    }

    /* Remove contact from favourite list*/
    private void removeFromFavorites(String contactId,Context context) {
        // Sets STARRED to 0 on the contact row with that _ID.
        Uri uri = ContactsContract.Contacts.CONTENT_URI;

        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, 0);
        String selection = ContactsContract.Contacts._ID + " =?";
        String[] arr = {contactId};
        context.getContentResolver().update(uri, values, selection, arr);
    }

    /**
     * Implementation of the CallLogDataSource.DataObserverCallback
     */
    @Override
    public void notifyDataSetChanged() {

        // Runs only while the presenter is attached; after destroy() the repository is null and
        // the change is ignored.
        if (mView != null && mRepository != null) {
            // update date range
            mEndDate = System.currentTimeMillis();
            // update call details
            fetchCallDetails(mView.getContext(), mDataId, this);
        }
    }

    /**
     * To get call log details from the local data source
     */


    public void fetchCallDetails(final Context context, Long number, final CallLogDataSource.GetCallLogCallback callback) {

        // The number parameter receives the call-log entry id; callers in this class pass mDataId.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        try {
            // The query runs on the io scheduler and its result is delivered on the main thread,
            // so callbacks can update views.
            mCompositeDisposable.add(CallLogLocalDataSource.getInstance().fetchCallLogDetails(number, context)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResourceMaybeObserver<CallLogEntry>() {

                        @Override
                        public void onSuccess(CallLogEntry callLog) {
                            if (callback != null) {
                                // When the Maybe completes without an entry, onComplete runs and
                                // reports a null entry to the callback.
                                callback.onLogLoaded(callLog);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors are only logged; the callback is not called, so the screen
                            // keeps its current content.
                            FileLogUtils.e(TAG, "Details onError");
                        }

                        @Override
                        public void onComplete() {
                            // A Maybe ends in either onSuccess or onComplete, never both, so the
                            // callback is called once per query.
                            if (callback != null) {
                                callback.onLogLoaded(null);
                            }
                        }
                    }));
        } catch (Exception ex) {
            // Exceptions thrown while building the subscription are printed rather than reported
            // to the callback.
            ex.printStackTrace();
        }
    }
    /**
     * To get the calls of the clicked contacts
     *
     * @param context
     * @param startDate
     * @param endDate
     * @param isSync
     * @param lineId
     * @param number
     * @param callback
     */

    public void fetchTotalCallList(final Context context, Long startDate, Long endDate, boolean isSync, Long lineId, String number, final CallLogDataSource.LoadCallLogsCallback callback) {
        // Loads the calls for one number on one line within the date range; isSync is passed
        // through unchanged.
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        try {
            mCompositeDisposable.add(CallLogLocalDataSource.getInstance().fetchTotalList(context, startDate, endDate, isSync, lineId, number).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResourceMaybeObserver<List<CallLogEntry>>() {

                        @Override
                        public void onSuccess(List<CallLogEntry> callLogs) {
                            if (callback != null) {
                                // An empty result goes to onDataNotAvailable instead of showing an
                                // empty list.
                                if (callLogs.isEmpty()) {
                                    callback.onDataNotAvailable();
                                } else {
                                    callback.onLogsLoaded(callLogs, false);


                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            FileLogUtils.e(TAG, "Details onError");

                            // Query errors are handled the same way as an empty result.
                            callback.onDataNotAvailable();

                        }

                        // Completion without a list needs no action.
                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same flow as fetchTotalCallList, but without filtering by line or number, so it covers all
     * call logs in the date range.
     */
    public void fetchAllCallList(final Context context, Long startDate, Long endDate, boolean isSync, final CallLogDataSource.LoadCallLogsCallback callback) {

        if (mCompositeDisposable == null) {
            mCompositeDisposable = new CompositeDisposable();
        }
        try {
            mCompositeDisposable.add(CallLogLocalDataSource.getInstance().fetchAllCallLogs(context, startDate, endDate, isSync).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ResourceMaybeObserver<List<CallLogEntry>>() {

                        @Override
                        public void onSuccess(List<CallLogEntry> callLogs) {
                            if (callback != null) {
                                // An empty list is routed to onDataNotAvailable, just like a query
                                // error.
                                if (callLogs.isEmpty()) {
                                    callback.onDataNotAvailable();
                                } else {
                                    callback.onLogsLoaded(callLogs, false);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            FileLogUtils.e(TAG, "Details onError");
                            callback.onDataNotAvailable();
                        }

                        @Override
                        public void onComplete() {
                        }
                    }));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
