/*
 * While a call is set up, this class writes a temporary raw contact into the Android contacts
 * provider, so the other party's number shows a name and a label built from the "calling" or
 * "using" string plus the line's name. The incoming path also gives the number's existing phone
 * rows the call label. It saves their original type in PersistenceManager and restores it on the
 * next call from another number or when the temporary contacts are cleared. That clearing is
 * scheduled 20 seconds after an incoming temporary contact is created. Every temporary raw contact
 * is tagged with one data set, so a single delete removes all of them.
 */
package com.valsaro.digits.contacts.data.source;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.search.ContactUtil;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.WRITE_CONTACTS;

public class CsCallLineDataSource {

    private static final String TAG = "CsCallLineDataSource";
    /**
     * Account type given to every temporary raw contact. The account name comes from the user
     * profile's email.
     */
    private static final String ACC_TYPE = "com.valsaro.digitstest";
    /**
     * Data set that marks a raw contact as temporary. rxClearTmpContacts deletes by this value.
     */
    private static final String DATA_SET_TMP = ACC_TYPE + "/plus";

    /**
     * The context is not kept, and every operation of the class is static.
     */
    public CsCallLineDataSource(Context context) {

    }


    /**
     * Marks a provider request as coming from a sync adapter. For deletes on RawContacts, this
     * removes the rows outright instead of only flagging them as deleted.
     */
    private static Uri syncAdapterUri(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true")
                .build();
    }

    /**
     * Returns at once. registerIncomingCall runs on the RxJava IO scheduler, and the 0 it returns
     * is discarded.
     */
    public static void rxRegisterIncomingCall(final Context context, final String strOtherPartyNum, final String strAssertedNum, final String displayName) {
        Completable
                .fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        registerIncomingCall(context, strOtherPartyNum, strAssertedNum, displayName);
                        return 0;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void registerIncomingCall(final Context context, final String strOtherPartyNum, final String strAssertedNum, final String otherDisplayName) {
        String otherPartyNum = strOtherPartyNum;
        // Keeps only the part before "@", so "5551234@host" becomes "5551234". The check index > 0
        // leaves a string that starts with "@" unchanged.
        int index = strOtherPartyNum.indexOf("@");
        if (index > 0) {
            otherPartyNum = strOtherPartyNum.substring(0, index);
        }
        FileLogUtils.d(TAG, "strOtherPartyNum : " + otherPartyNum);

        String otherDisplyName = otherPartyNum;

        // A contact name found for the number wins. Otherwise the bare number is shown, so an
        // unknown "5551234" is displayed as "5551234".
        Contact contact = ContactSearch.getContactFromNumber(otherPartyNum);

        if (contact != null && !TextUtils.isEmpty(contact.getName())) {
            otherDisplyName = contact.getName();
        }else{
            otherDisplyName = null;
        }

        if (TextUtils.isEmpty(otherDisplyName)) {
            // This log line is written only when no contact name was found.
            FileLogUtils.d(TAG, "otherDisplayName : " + otherDisplyName);
        }
        String displayName = otherPartyNum;
        if(otherDisplyName != null){
            displayName = otherDisplyName;
        }
        if(displayName == null)
            displayName = context.getString(R.string.display_me);

        // If a line with id strAssertedNum exists and has a name, the label is the calling string
        // plus that name, for example the calling string plus "Work". Otherwise the label is the
        // calling string plus strAssertedNum itself.
        String callLabel = strAssertedNum;
        Line line = Lines.getInstance(context).getLineByLineId(strAssertedNum);
        if (line != null) {
            String assertNum = line.name;
            if (TextUtils.isEmpty(assertNum)) {
                callLabel = context.getString(R.string.calling) + strAssertedNum;
            } else {
                callLabel = context.getString(R.string.calling) + assertNum;
            }
        } else {
            callLabel = context.getString(R.string.calling) + callLabel;
        }

        // A number still remembered from an earlier call gets its original label back first.
        String prevNumber = PersistenceManager.getInstance().getRemotePhoneNumber();
        String prevType = PersistenceManager.getInstance().getRemotePhoneType();
        // Only a different number is restored, so a repeated call from the same number does not
        // overwrite that number's own saved original type.
        if (!TextUtils.isEmpty(prevType) && !TextUtils.isEmpty(prevNumber) && !prevNumber.equals(otherPartyNum)) {
            modifyNumberLabel(prevNumber, prevType);
        }
        // Saved so that rxClearTmpContacts, or the next incoming call, knows which number to
        // restore.
        PersistenceManager.getInstance().setRemotePhoneNumer(otherPartyNum);

        // The temporary contact is written before the label change, so modifyNumberLabel also
        // finds the new temporary row. That row's label starts with the calling string, so its
        // type is not saved as the original.
        String ret = createTmpContact(context, -1, displayName, null, otherPartyNum, callLabel);
        modifyNumberLabel(otherPartyNum, callLabel);

        // An empty srcId, returned when there is no profile email, still schedules the clear. A
        // null value, meaning no write permission or a failed batch, schedules nothing.
        if (ret != null) {
            // After 20 × 1000 ms (20 s) on the main looper, the clear is handed back to the IO
            // scheduler.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    clearTmpContacts(context);
                }
            }, 20 * 1000);
        }else{
            FileLogUtils.e(TAG, "registerIncomingCall not created");
        }
    }

    /**
     * Returns at once. registerOutgoingCall runs on the IO scheduler. This path neither relabels
     * existing rows nor schedules a clear.
     */
    public static void rxRegisterOutgoingCall(final Context context, final String strOtherPartyURI, final String strAssertedNum, final String otherPartyNum) {
        Completable
                .fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        registerOutgoingCall(context, strOtherPartyURI, strAssertedNum, otherPartyNum);
                        return 0;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private static void registerOutgoingCall(final Context context, final String strOtherPartyURI, final String strAssertedNum, final String otherPartyNum) {

        String otherDisplyName = null;
        String destNumber = otherPartyNum;
        // A URI with pass codes, such as "tel:5551234,,99#" with otherPartyNum "5551234", gives
        // destNumber "5551234,,99#". That full string is then looked up, and column 1 of the first
        // row is used as the name.
        if(strOtherPartyURI.contains(",") && strOtherPartyURI.endsWith("#")){
            // append the pass codes after the comma to the destination number
            String passCodes = strOtherPartyURI.substring(strOtherPartyURI.indexOf(","));
            destNumber = destNumber + passCodes;
            Cursor cursor = ContactUtil.lookupDestination(context, destNumber).performSynchronousQuery();
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        otherDisplyName = cursor.getString(1);
                    }
                } finally {
                    cursor.close();
                }
            }
        }else {
            Contact contact = ContactSearch.getContactFromNumber(otherPartyNum);

            if (contact != null && !TextUtils.isEmpty(contact.getName())) {
                otherDisplyName = contact.getName();
            }
        }
        // With no match, the number including any pass codes is used as the name.
        if (otherDisplyName == null) {
            otherDisplyName = destNumber;
        }

        String callLabel = strAssertedNum;
        // Builds the label the same way as the incoming path, but with the "using" string.
        Line line = Lines.getInstance(context).getLineByLineId(strAssertedNum);
        if (line != null) {
            String assertNum = line.name;
            if (TextUtils.isEmpty(assertNum)) {
                callLabel = context.getString(R.string.using) + strAssertedNum;
            } else {
                callLabel = context.getString(R.string.using) + assertNum;
            }
        } else {
            callLabel = context.getString(R.string.using) + callLabel;
        }

        // Takes the text after the first colon, so "tel:5551234,,99#" becomes "5551234,,99#". With
        // no colon, indexOf gives -1, and -1 + 1 = 0 keeps the whole string.
        String uri = strOtherPartyURI.substring(strOtherPartyURI.indexOf(":") + 1);
        // The returned srcId is ignored here.
        createTmpContact(context, -1, otherDisplyName, null, uri, callLabel);
    }

    /**
     * Returns the new source id on success. It returns "" when there is no user profile or email,
     * and null when write permission is missing or the batch fails. Both callers pass -1 for
     * contactIdToLink, so the aggregation step is skipped for them.
     */
    private static String createTmpContact(Context context, long contactIdToLink, String givenName, String familyName, String phoneNumber, String label) {
        // Write permission is required to pass this check.
        if ((Permission.hasPermission(context, WRITE_CONTACTS)) == false) {
            FileLogUtils.i(TAG, "createTmpContact no contact permission to read/write contacts");
            return null;
        }

        String displayName = givenName;
        // The profile email becomes the raw contact's account name, so no contact is written
        // without it.
        if (PersistenceManager.getInstance().getUserProfile() == null || TextUtils.isEmpty(PersistenceManager.getInstance().getUserProfile().mEmail))
            return "";

        // displayName only decides whether a name row is added. The row itself stores givenName
        // and familyName exactly as they were passed.
        if (!TextUtils.isEmpty(familyName) && TextUtils.isEmpty(givenName)) {
            displayName = familyName;
        }

        // The current time in milliseconds makes the source id distinct for creations at least one
        // millisecond apart.
        final String srcId = "TmpContact" + System.currentTimeMillis();
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        FileLogUtils.d(TAG, "createTmpContact: srcId=" + srcId + " label: " + label);
        // This insert is operation 0 of the batch. The rows after it use
        // withValueBackReference(..., 0) to pick up the raw contact id it creates.
        operationList.add(ContentProviderOperation.newInsert(syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI))
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, ACC_TYPE)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, PersistenceManager.getInstance().getUserProfile().mEmail)
                .withValue(ContactsContract.RawContacts.DATA_SET, DATA_SET_TMP)
                .withValue(ContactsContract.RawContacts.SOURCE_ID, srcId)
                .build());

        if (!TextUtils.isEmpty(displayName)) {
            FileLogUtils.d(TAG, "createTmpContact: displayName=" + displayName + ", given=" + givenName + ", family=" + familyName);
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, familyName)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, givenName)
                    .build());
        }

        String labelInfo = label;
        // An empty label is replaced by the "unknown" string.
        if(TextUtils.isEmpty(label))
            labelInfo = context.getString(R.string.unknown);
        if (!TextUtils.isEmpty(phoneNumber)) {
            FileLogUtils.d(TAG, "createTmpContact: phone=" + phoneNumber + " label: " + labelInfo);
            String phoneNumberTmp = phoneNumber;
            // Only the digits before the first comma are stored, so "5551234,,99#" is saved as
            // "5551234".
            if(phoneNumberTmp.contains(",")){
                phoneNumberTmp = phoneNumberTmp.substring(0, phoneNumberTmp.indexOf(","));
            }
            operationList.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNumberTmp)
                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
                    .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, labelInfo)
                    .build());
        }

        // Asks the provider to aggregate the temporary raw contact together with the raw contact
        // that has the given id.
        if (contactIdToLink > 0) {
            FileLogUtils.d(TAG, "createTmpContact: contactIdToLink=" + contactIdToLink);
            operationList.add(ContentProviderOperation.newUpdate(ContactsContract.AggregationExceptions.CONTENT_URI)
                    .withValue(ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER)
                    .withValue(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, contactIdToLink)
                    .withValueBackReference(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, 0)
                    .build());
        }

        try {
            FileLogUtils.d(TAG, "createTmpContact: adding tmp contact " + srcId);

            ContentResolver contentResolver = context.getContentResolver();
            // Only OperationApplicationException and RemoteException are caught here. Any other
            // exception goes to the caller.
            contentResolver.applyBatch("com.android.contacts", operationList);
            return srcId;
        } catch (OperationApplicationException e) {
            FileLogUtils.e(TAG, "handleAsContactAddOutgoing", e);
        } catch (RemoteException e) {
            FileLogUtils.e(TAG, "handleAsContactAddOutgoing", e);
        }

        return null;
    }

    /**
     * Returns at once, and the work runs on the IO scheduler.
     */
    public static void clearTmpContacts(Context context) {
        rxClearTmpContacts(context);
    }

    public static void rxClearTmpContacts(final Context context) {
        Completable
                .fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {

                        FileLogUtils.d(TAG, "clearTmpContacts: clear tmp contact ");
                        // The saved original type is restored before the permission check, and
                        // modifyNumberLabel checks READ_CONTACTS itself. The saved number and type
                        // stay in PersistenceManager afterwards.
                        String remotePhoneType = PersistenceManager.getInstance().getRemotePhoneType();
                        if(!TextUtils.isEmpty(remotePhoneType)){
                            modifyNumberLabel(PersistenceManager.getInstance().getRemotePhoneNumber(), remotePhoneType);
                        }
                        // The delete goes ahead if either the read or the write permission is
                        // held.
                        if ((Permission.hasPermission(context, READ_CONTACTS)
                                || Permission.hasPermission(context, WRITE_CONTACTS)) == false) {
                            FileLogUtils.i(TAG, "createTmpContact no contact permission to read/write contacts");
                            return -1;
                        }
                        try {
                            ContentResolver cr = context.getContentResolver();
                            // Deletes every temporary raw contact, including ones created for
                            // outgoing calls.
                            int deleted = cr.delete(syncAdapterUri(ContactsContract.RawContacts.CONTENT_URI), "data_set = ? ", new String[]{DATA_SET_TMP});
                            // Any count other than 1 is logged, for example 0 when nothing was
                            // left or 2 after two calls.
                            if (deleted != 1)
                                FileLogUtils.d(TAG, "clearTmpContacts: deleted: " + deleted);
                            return deleted;
                        }catch (Exception e){
                            FileLogUtils.e(TAG, "rxClearTmpContacts: Exception: "+e.getMessage());
                            return -1;
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    /**
     * Finds phone rows through the provider's filter URI, confirms each one with
     * PhoneNumberUtils.compare, and sets every confirmed row to currentLabel. A digits-only label
     * is taken as a saved TYPE value: "2" sets TYPE 2 and clears LABEL. Any other label, for
     * example the calling string plus "Work", sets TYPE_CUSTOM with that text.
     */
    private static void modifyNumberLabel(final String number, final String currentLabel) {
        if ((Permission.hasPermission(UCCMainApp.getInstance(), READ_CONTACTS)) == false) {
            FileLogUtils.i(TAG, "modifyNumberLabel no contact permission to read/write contacts");
            return;
        }
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        Uri phoneUri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = UCCMainApp.getInstance().getContentResolver().query(phoneUri,
                new String[]{ContactsContract.CommonDataKinds.Phone._ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.TYPE,
                        ContactsContract.CommonDataKinds.Phone.LABEL}, null, null, null);

        // label is never reassigned, so every matched row gets the same value.
        String label = currentLabel;
        try {
            if (cursor != null) {
                // This check is needed because the do-while reads the first row before it checks
                // moveToNext.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    do {
                        String fNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        if (PhoneNumberUtils.compare(fNumber, number)) {
                            long id = cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                            // TYPE is read as a string so it can be saved and later passed back as
                            // a digits-only label.
                            String strLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                            String curLabel = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                            // A row whose label already holds a call label is not saved, so the value
                            // kept for restore stays the earlier one. With several matching rows,
                            // the last qualifying one is kept.
                            if (curLabel == null || !curLabel.startsWith(UCCMainApp.getInstance().getString(R.string.calling))) {
                                PersistenceManager.getInstance().setRemotePhoneType(strLabel);
                            }

                            FileLogUtils.d(TAG, "ModifyNumberTypeCustomToOriginal: updating label " + label + " Phone " + fNumber);
                            operationList.add(ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                                    .withSelection(ContactsContract.CommonDataKinds.Phone._ID + " = ? and " + ContactsContract.CommonDataKinds.Phone.NUMBER + "= ?", new String[]{String.valueOf(id), fNumber})
                                    .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, TextUtils.isDigitsOnly(label) ? Integer.valueOf(label) : ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM)
                                    .withValue(ContactsContract.CommonDataKinds.Phone.LABEL, TextUtils.isDigitsOnly(label) ? null : label)
                                    .build());
                        }
                    } while (cursor.moveToNext());

                    // The batch runs only when at least one row passed the number comparison.
                    if (!operationList.isEmpty()) {
                        try {
                            FileLogUtils.d(TAG, "ModifyNumberLabel : updating phones");
                            ContentResolver contentResolver = UCCMainApp.getInstance().getContentResolver();
                            contentResolver.applyBatch("com.android.contacts", operationList);
                        } catch (OperationApplicationException e) {
                            FileLogUtils.e(TAG, "handleAsContactAddIncoming ModifyNumberLabel", e);
                        } catch (RemoteException e) {
                            FileLogUtils.e(TAG, "handleAsContactAddIncoming ModifyNumberLabel", e);
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any other failure during the query walk or the update is logged here, and the
            // finally block still closes the cursor.
            FileLogUtils.e(TAG, "ModifyNumberTypeToCustom", e);
        } finally {
            if ((cursor != null) && (!cursor.isClosed())) {
                cursor.close();
            }
        }
    }

}
