/*
 * Copies contacts between the Android contacts provider and the app's contact models. Writes use
 * the active account from UCCAccountManager. Server groups become provider groups whose members
 * are new raw contacts, joined to the group through group-membership rows. Synced contacts become
 * raw contacts tagged with the server contact id in SOURCE_ID and the caller's id in DATA_SET, and
 * deleteUCCContacts later uses that DATA_SET value to remove them. Writes are built as
 * ContentProviderOperation lists in which each data row points back at its raw-contact insert by
 * batch index, so the counter kept beside each list must grow by exactly the number of operations
 * added. Reads merge raw contacts from other account types per aggregated contact, and the name
 * and organisation text they read is escaped with getUTF8String, which getUTFDecString reverses on
 * the sync write path.
 */
package com.valsaro.digits.domain.dataaccess.httppab.storage;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.accountmanager.UCCAccountManager;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.data.source.remote.ContactsRemoteDataSource;
import com.valsaro.digits.contacts.domain.model.EmailItem;
import com.valsaro.digits.domain.dataaccess.httppab.model.GroupMemberDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.NameEntry;
import com.valsaro.digits.domain.dataaccess.httppab.model.OrgDetailEntry;
import com.valsaro.digits.domain.dataaccess.httppab.model.PCCContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Holds no state of its own: every method looks up the active account, or the account type, and
 * the app-wide content resolver on each call, so the result depends on which account is active at
 * that moment.
 */
public class ABContactStorage {


    /**
     * Inserts one provider group owned by the active account and returns its content URI, or null
     * when no account is active. insertGroupToDb reads the group's row id from that URI.
     */
    private static Uri creategroup(Context mContext, String strC_Gname, String strC_Id) {

        Uri newuri = null;
        Account mAccount = UCCAccountManager.getInstance().getActiveAccount();
        if (mAccount != null) {
            ContentResolver mContctResolver = mContext.getContentResolver();
            ContentValues cvValue = new ContentValues();
            cvValue.put(ContactsContract.Groups.ACCOUNT_NAME,
                    mAccount.name);

            cvValue.put(ContactsContract.Groups.ACCOUNT_TYPE,
                    mAccount.type);
            cvValue.put(ContactsContract.Groups.TITLE, strC_Gname);
            // The server-side group index goes into SOURCE_ID; deleteExistingGroup later finds the
            // group again by matching that column together with the account name and type.
            cvValue.put(ContactsContract.Groups.SOURCE_ID, strC_Id);
            // The returned URI ends in the new group's row id. That last path segment is what a
            // group-membership data row stores to join a raw contact to this group.
            newuri = mContctResolver.insert(
                    ContactsContract.Groups.CONTENT_URI, cvValue);
        }
        return newuri;
    }


    /**
     * Delete all existing groups
     */
    public static void deleteAllExistingGroups() {
        // Deletes the members before the groups, because deleteAllGroupsContacts finds members
        // through the group rows. Once the groups are gone there is nothing left to query them by.
        // With no active account only the member step runs, and it also does nothing.
        deleteAllGroupsContacts();
        Account mAccount = UCCAccountManager.getInstance().getActiveAccount();
        if (mAccount != null) {
            // The same account name-and-type clause used throughout this file, so groups of other
            // accounts are never touched.
            String mClause = ContactsContract.Groups.ACCOUNT_NAME + "= ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "= ?";
            String[] mCloseArgs = {mAccount.name, mAccount.type};

            Uri uri = ContactsContract.Groups.CONTENT_URI;
            // Marking the call as coming from a sync adapter asks the provider to remove the group
            // rows outright rather than only flag them as deleted.
            uri = uri.buildUpon()
                    .appendQueryParameter(
                            android.provider.ContactsContract.CALLER_IS_SYNCADAPTER, "1")
                    .build();

            UCCMainApp.getInstance().getContentResolver().delete(uri, mClause, mCloseArgs);
        }

    }

    /**
     * Delete all contacts for Groups
     */
    private static void deleteAllGroupsContacts() {
        // Lists every group of the active account by row id and empties each one through
        // deleteAllContactInIndividualGroup. The groups themselves are left in place.
        String[] projection = new String[]{
                ContactsContract.Groups._ID,
        };

        Account mAccount = UCCAccountManager.getInstance().getActiveAccount();
        if (mAccount != null) {
            String mClause = ContactsContract.Groups.ACCOUNT_NAME + "= ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "= ?";
            String[] mCloseArgs = {mAccount.name, mAccount.type};

            // Only _ID is projected, and the loop below reads it back by column name, as a string.
            Cursor c = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection, mClause, mCloseArgs, null);
            FileLogUtils.d("ABContactStorage", "cursor size:" + c.getCount());
            while (c.moveToNext()) {
                String _id = c.getString(c.getColumnIndex(ContactsContract.Groups._ID));
                // One batch per group, so a failure in one group's batch is logged and the
                // remaining groups are still processed.
                deleteAllContactInIndividualGroup(UCCMainApp.getInstance().getApplicationContext(), _id);
            }
            c.close();
        }


    }

    /**
     * Delete all contacts under a group
     */
    private static void deleteAllContactInIndividualGroup(Context mContext, String group_id) {

        // Finds the data rows whose group row id column equals group_id, collects their aggregated
        // CONTACT_IDs, and deletes the raw contacts behind each of those contacts in one batch.
        final String where = String.format("%s = ?", ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);
        final String[] whereParams = {group_id};
        // CONTACT_ID is the aggregated contact, not the raw contact, so the delete below reaches
        // every raw contact joined into that aggregate.
        final String[] projection = {ContactsContract.Data.CONTACT_ID};
        Cursor c = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereParams, null);

        ArrayList<ContentProviderOperation> opList = new ArrayList<>();
        // One delete operation per matching data row. If the same contact shows up twice, a second
        // operation is added; it simply matches nothing by the time it runs.
        while (c.moveToNext()) {
            final String where1 = String.format("%s = ?", ContactsContract.RawContacts.CONTACT_ID);
            // Column 0 is CONTACT_ID, the only column in the projection.
            final String[] whereParams1 = {Long.toString(c.getLong(0))};
            opList.add(ContentProviderOperation.newDelete(ContactsContract.RawContacts.CONTENT_URI).withSelection(where1, whereParams1).build());
        }
        c.close();

        try {
            // An empty cursor gives an empty operation list, which is still passed to applyBatch.
            mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, opList);

        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }


    /**
     * Delete an existing group
     */
    public static void deleteExistingGroup(String strC_Id) {

        // Removes the single server group whose SOURCE_ID equals strC_Id in the active account. It
        // first deletes its member raw contacts, then the group row. With no active account it
        // does nothing.
        Account mAccount = UCCAccountManager.getInstance().getActiveAccount();
        if (mAccount != null) {
            String[] projection = new String[]{
                    ContactsContract.Groups._ID,
            };
            // Account name, account type and SOURCE_ID together pick out the group created by
            // creategroup for this server index.
            String mClause = ContactsContract.Groups.ACCOUNT_NAME + "= ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "= ? AND "
                    + ContactsContract.Groups.SOURCE_ID + "= ?";
            String[] mCloseArgs = {mAccount.name, mAccount.type, strC_Id};
            Cursor c = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Groups.CONTENT_URI, projection, mClause, mCloseArgs, null);
            FileLogUtils.d("ABContactStorage", "cursor size:" + c.getCount());
            while (c.moveToNext()) {
                String _id = c.getString(c.getColumnIndex(ContactsContract.Groups._ID));
                // More than one row can match if the same index was inserted twice, and each one
                // is emptied.
                deleteAllContactInIndividualGroup(UCCMainApp.getInstance().getApplicationContext(), _id);
            }
            c.close();
            ContentResolver contentResolver = UCCMainApp.getInstance().getContentResolver();
            String mClause2 = ContactsContract.Groups.ACCOUNT_NAME + "= ? AND " + ContactsContract.Groups.ACCOUNT_TYPE + "= ? AND "
                    + ContactsContract.Groups.SOURCE_ID + "= ?";
            String[] mCloseArgs2 = {mAccount.name, mAccount.type, strC_Id};
            // The group row is deleted only after its members, because the member query above
            // needs the group's _ID.
            contentResolver.delete(ContactsContract.Groups.CONTENT_URI, mClause2, mCloseArgs2);

        }
    }

    /**
     * Method to insert group contacts to device DB
     *
     * @param mContext: context
     * @param mPGD:     Group Model
     */
    public static void insertGroupToDb(Context mContext, PersonalGroupDetail mPGD) {
        // Used when a member has no name entry, so the name row is still inserted, with empty
        // strings.
        String displayName = "";
        String givenName = "";
        String familyName = "";
        String middleName = "";

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
        Account mAccount = UCCAccountManager.getInstance().getActiveAccount();
        // With no active account nothing is created at all, neither the group nor its members.
        if (mAccount != null) {

            // The group is created outside the batch, before it runs, so its row id is known and
            // can be written into each member's membership row.
            Uri url = creategroup(mContext, mPGD.getStrGroupDisplayName(), mPGD.getStrGroupIndex());
            ArrayList<GroupMemberDetail> mLGMD = mPGD.getGroupMemberDetailList();

            // Index, inside operationList, of the current member's raw-contact insert. Every data
            // row of that member back-references it.
            int rawId = 0;
            for (int i = 0; i < mLGMD.size(); i++) {
                GroupMemberDetail mGMD = mLGMD.get(i);

                // Each member becomes a new raw contact of the active account with aggregation
                // disabled, so the provider does not merge it into other contacts.
                operationList.add(ContentProviderOperation
                        .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,
                                mAccount.type)
                        .withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
                                mAccount.name)
                        .withValue(
                                ContactsContract.RawContacts.AGGREGATION_MODE,
                                ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                        .build());

                NameEntry mNameEntry = mGMD.getMemberNameEntry();
                // Name text is written as stored in NameEntry, without the getUTFDecString step
                // that saveSyncedContactsToNative applies.
                operationList.add(ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(
                                ContactsContract.Data.RAW_CONTACT_ID, rawId)
                        .withValue(
                                ContactsContract.Data.MIMETYPE,
                                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                mNameEntry != null ? mNameEntry
                                        .getDisplayName() : displayName)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                                mNameEntry != null ? mNameEntry
                                        .getFamilyName() : familyName)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                mNameEntry != null ? mNameEntry.getGivenName()
                                        : givenName)
                        .withValue(
                                ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                                mNameEntry != null ? mNameEntry.getMiddleName()
                                        : middleName).build());


                // The member's detail URL is stored as the member's single email address.
                String value_email = mGMD.getMemberDetailUrl();


                List<EmailItem> rows = new ArrayList<>();
                // Exactly one email row per member, using the default type and label from
                // EmailItem.
                rows.add(new EmailItem(value_email, EmailItem.DEFAULT_TYPE, EmailItem.DEFAULT_TYPE_LABEL));

                if (rows.size() != 0) {
                    for (int j = 0; j < rows.size(); j++) {
                        EmailItem entry = rows.get(j);
                        operationList
                                .add(ContentProviderOperation
                                        .newInsert(
                                                ContactsRemoteDataSource
                                                        .addCallerIsSyncAdapterParameter(
                                                                ContactsContract.Data.CONTENT_URI, true))
                                        .withValueBackReference(
                                                ContactsContract.Data.RAW_CONTACT_ID,
                                                rawId)
                                        .withValue(
                                                ContactsContract.Data.MIMETYPE,
                                                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Email.DATA,
                                                entry.address)
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Email.TYPE,
                                                entry.type)
                                        .withValue(
                                                ContactsContract.CommonDataKinds.Email.LABEL,
                                                entry.typeLabel).build());
                    }
                }


                // If creategroup returned null, members are still inserted but are not joined to
                // any group.
                if (url != null) {
                    operationList
                            .add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.Data.RAW_CONTACT_ID,
                                            rawId)
                                    .withValue(
                                            ContactsContract.Data.DATA1,
                                            url.getLastPathSegment())
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE)
                                    .build());
                }
                // Back-reference index of the next member's raw-contact insert. Each member adds
                // one raw-contact insert, one name row, rows.size() email rows and one
                // group-membership row, so the step is 3 + rows.size(). With the single email row
                // built above, members start at 0, 4, 8, and so on. The membership row is counted
                // only when url is non-null, since only then is it added.
                rawId = rawId + (url != null ? 3 : 2);
                if (rows.size() != 0) {
                    rawId = rawId + rows.size();
                }

            }


            try {
                // The whole group goes through a single applyBatch call. Unlike
                // saveSyncedContactsToNative there is no chunking, so the batch size grows with
                // the member count.
                UCCMainApp.getInstance().getContentResolver()
                        .applyBatch(ContactsContract.AUTHORITY, operationList);
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }



    /**
     * Appends to mICD one IndividualContactDetail per aggregated contact, built from every
     * non-deleted raw contact whose account type differs from the app's own. Raw contacts that
     * share a CONTACT_ID are merged into one entry.
     */
    public static void fetchContactsFromNative(ArrayList<IndividualContactDetail> mICD) {

        String[] projection = new String[]{
                ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.CONTACT_ID
        };

        // In SQLite, IS NOT also passes rows whose account type is null, which a plain !=
        // comparison would drop.
        String selection = ContactsContract.RawContacts.ACCOUNT_TYPE + " IS NOT ?  AND " + ContactsContract.RawContacts.DELETED + "= ?";
        String[] args = new String[]{UCCAccountManager.getInstance().getAcountType(), "0"};
        Cursor contactsCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, projection, selection, args, null);
        // A null or empty cursor leaves mICD unchanged.
        if (contactsCursor != null && contactsCursor.getCount() != 0) {
            contactsCursor.moveToFirst();
            // Keyed by the aggregated CONTACT_ID, so later raw contacts of the same person land on
            // the entry the first one created.
            Map<String, IndividualContactDetail> mMap = new HashMap<String, IndividualContactDetail>();

            do {
                IndividualContactDetail individualContactDetail;
                // contactID is the raw contact's own _ID, used for the per-row queries; contactId
                // is the aggregate id, used as the map key.
                String contactID = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.RawContacts._ID));
                String contactId = null;
                contactId = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));


                FileLogUtils.d("ABContactStorage", "fetchContactsFromNative Raw rawContactId:" + contactID);
                FileLogUtils.d("ABContactStorage", "fetchContactsFromNative contactId:" + contactId);

                // The first raw contact seen for an aggregate supplies the stored id, name and
                // organisation; later ones add only phones and emails.
                if (mMap.containsKey(contactId) == false) {
                    individualContactDetail = new IndividualContactDetail();
                    // The stored id is the raw contact id, which is also what
                    // fetchIndividualContactData expects.
                    individualContactDetail.setContactId(contactID);
                    individualContactDetail.setNameData(fetchNameData(contactID));

                    ArrayList<IndividualContactDetail.PhoneData> mLPD = fetchPhoneData(contactID);
                    for (IndividualContactDetail.PhoneData mPD : mLPD) {
                        individualContactDetail.addPhonesData(mPD);
                    }

                    ArrayList<IndividualContactDetail.EmailData> mLED = fetchEmailData(contactID);
                    for (IndividualContactDetail.EmailData mED : mLED) {
                        individualContactDetail.addEmailsData(mED);
                    }

                    individualContactDetail.setOrgDetailEntry(fetchOrgDetailData(contactID));

                    // A raw contact with no phones, no emails and a null display name is not
                    // stored. A later raw contact of the same aggregate then goes through this
                    // first-seen branch again with its own data.
                    if (individualContactDetail.getPhonesData().size() != 0 ||
                            individualContactDetail.getEmailsData().size() != 0 ||
                            individualContactDetail.getNameData().getDisplayName() != null) {
                        mMap.put(contactId, individualContactDetail);
                    }
                } else {
                    FileLogUtils.d("ABContactStorage", "fetchContactsFromNative already present contactId:" + contactId);

                    // Phones and emails of the extra raw contact are appended as read, without
                    // removing duplicates of ones already present.
                    individualContactDetail = mMap.get(contactId);


                    ArrayList<IndividualContactDetail.PhoneData> mLPD = fetchPhoneData(contactID);
                    for (IndividualContactDetail.PhoneData mPD : mLPD) {
                        individualContactDetail.addPhonesData(mPD);
                    }

                    ArrayList<IndividualContactDetail.EmailData> mLED = fetchEmailData(contactID);
                    for (IndividualContactDetail.EmailData mED : mLED) {
                        individualContactDetail.addEmailsData(mED);
                    }

                }
            } while (contactsCursor.moveToNext());

            contactsCursor.close();

            // Existing entries in mICD are kept. The order of the added entries follows the
            // HashMap, which is unspecified.
            mICD.addAll(new ArrayList<IndividualContactDetail>(mMap.values()));

        } else if (contactsCursor != null) {
            contactsCursor.close();
        }

    }

    /**
     * Builds one IndividualContactDetail from a raw contact id, since each fetch method below
     * filters on RAW_CONTACT_ID. It runs the same four queries as the first-seen branch of
     * fetchContactsFromNative, but does not filter out empty results.
     */
    public static IndividualContactDetail fetchIndividualContactData(String contactId) {
        IndividualContactDetail individualContactDetail;
        individualContactDetail = new IndividualContactDetail();
        individualContactDetail.setContactId(contactId);
        individualContactDetail.setNameData(fetchNameData(contactId));

        ArrayList<IndividualContactDetail.PhoneData> mLPD = fetchPhoneData(contactId);
        for (IndividualContactDetail.PhoneData mPD : mLPD) {
            individualContactDetail.addPhonesData(mPD);
        }

        ArrayList<IndividualContactDetail.EmailData> mLED = fetchEmailData(contactId);
        for (IndividualContactDetail.EmailData mED : mLED) {
            individualContactDetail.addEmailsData(mED);
        }

        individualContactDetail.setOrgDetailEntry(fetchOrgDetailData(contactId));
        return individualContactDetail;
    }

    /**
     * Method to fetch name data of individual contact from device DB.
     */
    private static NameEntry fetchNameData(String contactID) {
        // Reads the structured-name row of one raw contact into a NameEntry. If there is no such
        // row, the NameEntry comes back as newly constructed, with no fields set here.
        String[] projection = new String[]{ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, ContactsContract.CommonDataKinds.StructuredName.PREFIX, ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME};

        // The arguments follow the order of the where clause: mime type first, then the raw
        // contact id.
        String[] args = new String[]{ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactID};

        String where = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?";

        NameEntry nameEntry = new NameEntry();

        Cursor displayNameCur = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, args, null);

        // Only the first structured-name row is read.
        if (displayNameCur != null && displayNameCur.getCount() > 0) {
            displayNameCur.moveToFirst();
            nameEntry.setDisplayName(getUTF8String(displayNameCur.getString(displayNameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME))));
            nameEntry.setGivenName(getUTF8String(displayNameCur.getString(displayNameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME))));
            nameEntry.setFamilyName(getUTF8String(displayNameCur.getString(displayNameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME))));
            nameEntry.setTitle(getUTF8String(displayNameCur.getString(displayNameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.PREFIX))));
            nameEntry.setMiddleName(getUTF8String(displayNameCur.getString(displayNameCur.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME))));
        }
        if (displayNameCur != null) {
            displayNameCur.close();
        }
        return nameEntry;
    }


    /**
     * Method to fetch organisational details of individual contact from device DB.
     */
    private static OrgDetailEntry fetchOrgDetailData(String contactID) {
       // Reads the first organisation row of one raw contact. Company, title and department map to
       // displayName, orgEntity and orgUnit, each escaped by getUTF8String.
       OrgDetailEntry orgDetailEntry=new OrgDetailEntry();

        String where = ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
        String[] params = new String[]{contactID, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};
        // A null projection returns all columns, which the getColumnIndex calls below rely on.
        Cursor nameCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, null,
                where, // clause.
                params, // parameters to be substituted.
                null);

        // If there is no organisation row, the fields stay as OrgDetailEntry's constructor leaves
        // them.
        if (nameCursor.moveToFirst()) {
            orgDetailEntry.setDisplayName(getUTF8String(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY))));
            orgDetailEntry.setOrgEntity(getUTF8String(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE))));
            orgDetailEntry.setOrgUnit(getUTF8String(nameCursor.getString(nameCursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DEPARTMENT))));

        }
        nameCursor.close();

        if (nameCursor != null) {
            nameCursor.close();
        }
        return orgDetailEntry;
    }


    /**
     * Method to fetch list of phones of individual contact from device DB.
     */
    private static ArrayList<IndividualContactDetail.PhoneData> fetchPhoneData(String contactID) {

        // Lists every phone row of one raw contact, in cursor order. An empty list is returned
        // when there are none.
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL, ContactsContract.CommonDataKinds.Phone.NORMALIZED_NUMBER, ContactsContract.Data.DATA5};

        String[] whereName = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, contactID};

        String where = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?";

        Cursor phoneCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereName, null);

        ArrayList<IndividualContactDetail.PhoneData> mAL = new ArrayList<IndividualContactDetail.PhoneData>();

        if (phoneCursor != null && phoneCursor.getCount() > 0) {
            phoneCursor.moveToFirst();
            do {
                String mStrPhoneNum = null;
                int phoneType;
                String typelabel;
                IndividualContactDetail.PhoneData ph = new IndividualContactDetail.PhoneData();
                // The number is cleaned by Utils.Number.removeNonNumericCharsLeaveDtmfSignals
                // before it is stored; phone text is not passed through getUTF8String.
                mStrPhoneNum = Utils.Number.removeNonNumericCharsLeaveDtmfSignals(phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                phoneType = phoneCursor.getInt(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                // LABEL may be null; it is copied as is.
                typelabel = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));

                ph.setPhoneType(phoneType);
                ph.setTypeLabel(typelabel);
                ph.setTelephoneNumber(mStrPhoneNum);
                mAL.add(ph);
            } while (phoneCursor.moveToNext());
        }
        if (phoneCursor != null) {
            phoneCursor.close();
        }
        return mAL;
    }


    /**
     * Method to fetch list of emails of individual contact from device DB.
     */
    private static ArrayList<IndividualContactDetail.EmailData> fetchEmailData(String contactID) {

        // Lists every email row of one raw contact, reading address, type and label as stored,
        // without escaping.
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Email.ADDRESS, ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.LABEL, ContactsContract.Data.DATA4, ContactsContract.Data.DATA5};

        String[] whereName = new String[]{ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, contactID};

        String where = ContactsContract.Data.MIMETYPE + " = ? AND " + ContactsContract.Data.RAW_CONTACT_ID + " = ?";

        Cursor emailCursor = UCCMainApp.getInstance().getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, where, whereName, null);

        ArrayList<IndividualContactDetail.EmailData> mAL = new ArrayList<IndividualContactDetail.EmailData>();

        if (emailCursor != null && emailCursor.getCount() > 0) {
            emailCursor.moveToFirst();
            do {
                String emailAddress;
                int emailType;
                String typelabel;
                IndividualContactDetail.EmailData ed = new IndividualContactDetail.EmailData();
                emailType = emailCursor.getInt(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
                typelabel = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                emailAddress = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));

                ed.setEmailType(emailType);
                ed.setTypeLabel(typelabel);
                ed.setEmailAddress(emailAddress);

                mAL.add(ed);
            } while (emailCursor.moveToNext());
        }
        if (emailCursor != null) {
            emailCursor.close();
        }
        return mAL;
    }


    /**
     * Function to save synced contacts to phone DB.
     */
    public static void saveSyncedContactsToNative(PCCContactDetail mPCCD, String strId) {
        // Writes each contact of mPCCD as a raw contact of the active account, tagged with
        // SOURCE_ID = the server contact id and DATA_SET = strId, plus name, organisation, phone
        // and email rows. Operations are sent in chunks once a count passes 490, and the remainder
        // is sent at the end.
        FileLogUtils.d("ABContactStorage", "In saveSyncedContactsToNative db for ID : " + strId);

        Account mAccount = UCCAccountManager.getInstance().getActiveAccount();
        if (mAccount == null) {
            FileLogUtils.i("ABContactStorage", "In saveSyncedContactsToNative, account is null");
            return;
        }


        // Back-reference index of the current contact's raw-contact insert within the current
        // operationList. It is reset whenever the list is sent.
        int appRawCount = 0;


        ArrayList<IndividualContactDetail> size_List = mPCCD.getIndividualContactDetail();

        ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();

        for (int i = 0; i < size_List.size(); i++) {
            String contactId = size_List.get(i).getContactId();
            NameEntry nameEntry = size_List.get(i).getNameData();
            OrgDetailEntry orgDetailEntry = size_List.get(i).getOrgDetailEntry();
            List<IndividualContactDetail.PhoneData> phonesList = size_List.get(i).getPhonesData();
            List<IndividualContactDetail.EmailData> emailsList = size_List.get(i).getEmailsData();
            // A contact whose only phone carries the call_audio_conference label is skipped
            // entirely and adds no operations.
            if (phonesList != null
                    && phonesList.size() == 1
                    && phonesList.get(0).getTypeLabel() != null
                    && phonesList
                    .get(0)
                    .getTypeLabel()
                    .equals(UCCMainApp.getInstance().getString(
                            R.string.call_audio_conference))) {
                continue;
            }


            // strId is written to DATA_SET; deleteUCCContacts removes exactly the raw contacts
            // with this account type and DATA_SET.
            operationList.add(ContentProviderOperation
                    .newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE,
                            mAccount.type)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME,
                            mAccount.name)
                    .withValue(ContactsContract.RawContacts.SOURCE_ID,
                            contactId)
                    .withValue(ContactsContract.RawContacts.DATA_SET,
                            strId)
                    .withValue(ContactsContract.RawContacts.AGGREGATION_MODE,
                            ContactsContract.RawContacts.AGGREGATION_MODE_DISABLED)
                    .build());


            // nameEntry is used without a null check, so every contact passed in must carry name
            // data. Each name field is un-escaped by getUTFDecString, and null becomes "".
            operationList
                    .add(ContentProviderOperation
                            .newInsert(
                                    ContactsContract.Data.CONTENT_URI)
                            .withValueBackReference(
                                    ContactsContract.Data.RAW_CONTACT_ID,
                                    appRawCount)
                            .withValue(
                                    ContactsContract.Data.MIMETYPE,
                                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                            .withValue(
                                    ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                                    getUTFDecString(nameEntry
                                            .getDisplayName()))
                            .withValue(
                                    ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                                    getUTFDecString(nameEntry
                                            .getFamilyName()))
                            .withValue(
                                    ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                                    getUTFDecString(nameEntry
                                            .getGivenName()))
                            .withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME,
                                    getUTFDecString(nameEntry
                                            .getMiddleName()))
                            .build());


            // The organisation row is added only when the entry exists, and the counter below adds
            // 1 in the same case.
            if (orgDetailEntry != null) {
                operationList
                        .add(ContentProviderOperation
                                .newInsert(
                                        ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(
                                        ContactsContract.Data.RAW_CONTACT_ID,
                                        appRawCount)
                                .withValue(
                                        ContactsContract.Data.MIMETYPE,
                                        ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                                .withValue(
                                        ContactsContract.CommonDataKinds.Organization.COMPANY,
                                        getUTFDecString(orgDetailEntry
                                                .getDisplayName()))
                                .withValue(

                                        ContactsContract.CommonDataKinds.Organization.TITLE,
                                        getUTFDecString(orgDetailEntry
                                                .getOrgEntity()))
                                .withValue(
                                        ContactsContract.CommonDataKinds.Organization.DEPARTMENT,
                                        getUTFDecString(orgDetailEntry
                                                .getOrgUnit())).build());
            }


            // Phone and email values are written as held in the model, with no getUTFDecString
            // step.
            if (phonesList != null && phonesList.size() != 0) {
                for (int j = 0; j < phonesList.size(); j++) {
                    operationList
                            .add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.Data.RAW_CONTACT_ID,
                                            appRawCount)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                    .withValue(

                                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                                            phonesList.get(j)
                                                    .getTelephoneNumber())
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Phone.TYPE,
                                            phonesList.get(j).getPhoneType())
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Phone.LABEL,
                                            phonesList.get(j)
                                                    .getTypeLabel()).build());
                }
            }


            if (emailsList != null && emailsList.size() != 0) {
                for (int k = 0; k < emailsList.size(); k++) {
                    operationList
                            .add(ContentProviderOperation
                                    .newInsert(
                                            ContactsContract.Data.CONTENT_URI)
                                    .withValueBackReference(
                                            ContactsContract.Data.RAW_CONTACT_ID,
                                            appRawCount)
                                    .withValue(
                                            ContactsContract.Data.MIMETYPE,
                                            ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                                    .withValue(

                                            ContactsContract.CommonDataKinds.Email.ADDRESS,
                                            emailsList.get(k)
                                                    .getEmailAddress())
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Email.TYPE,
                                            emailsList.get(k).getEmailType())
                                    .withValue(
                                            ContactsContract.CommonDataKinds.Email.LABEL,
                                            emailsList.get(k)
                                                    .getTypeLabel()).build());
                }
            }


            // Advances by this contact's operation count: 2 for the raw and name rows, plus
            // phones, plus 1 for organisation, plus emails. For example, a contact with an
            // organisation, two phones and one email adds 1+1+1+2+1 = 6 operations, and the
            // counter goes 0 → 6, which is where the next contact's raw insert lands.
            if (phonesList != null && phonesList.size() != 0) {
                appRawCount = appRawCount + 2;
                appRawCount = appRawCount + phonesList.size();
            } else {
                appRawCount = appRawCount + 2;
            }

            if (orgDetailEntry != null) {
                appRawCount = appRawCount + 1;
            }
            if (emailsList != null && emailsList.size() != 0) {
                appRawCount = appRawCount + emailsList.size();
            }


            // Checked only after a whole contact is added, so a contact's rows never span two
            // batches and their back references stay valid. A batch can therefore exceed 490 by up
            // to one contact's size.
            if (appRawCount > 490) {
                try {
                    // Without read-write contact permission the chunk is not sent, and the finally
                    // block below still discards it.
                    if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
                        UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                    }
                } catch (OperationApplicationException e) {
                    FileLogUtils.e("ABContactStorage", "applyBatch : " + e.getLocalizedMessage());
                } catch (RemoteException e) {
                    FileLogUtils.e("ABContactStorage", "applyBatch : " + e.getLocalizedMessage());
                } finally {
                    // Reset after every apply attempt, so a failed chunk does not carry over into
                    // the next one.
                    operationList = new ArrayList<ContentProviderOperation>();
                    appRawCount = 0;
                }

            }
        }

        // Sends whatever is left after the last chunk. The list may be empty when the total landed
        // exactly on a chunk boundary or when every contact was skipped.
        try {
            if (PermissionsUtil.getInstance().hasReadWriteContactPermission()) {
                UCCMainApp.getInstance().getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
            }
        } catch (OperationApplicationException e) {
            FileLogUtils.e("ABContactStorage", "applyBatch1 : " + e.getLocalizedMessage());
        } catch (RemoteException e) {
            FileLogUtils.e("ABContactStorage", "applyBatch1 : " + e.getLocalizedMessage());
        }
    }


    /**
     * Delete all contacts of PCC
     *
     * @param cEmailID
     */
    public static void deleteUCCContacts(final String cEmailID) {
        // Runs the delete on an io thread and returns at once; the caller is not told when it
        // finishes. It removes every raw contact of the app's account type whose DATA_SET equals
        // cEmailID, the tag that saveSyncedContactsToNative writes.
        Completable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The search cache is cleared on the io thread before the delete, so cached
                // results from these contacts are not served afterward.
                ContactSearch.clearCache();
                // The deleted-row count is returned, but Completable ignores it; only completion
                // or failure reaches the observer.
                return UCCMainApp.getInstance().getContentResolver()
                        .delete(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts.ACCOUNT_TYPE + " =?  AND " + ContactsContract.RawContacts.DATA_SET + " =? ",
                                new String[]{UCCAccountManager.getInstance().getAcountType(), cEmailID});
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new CompletableObserver() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            // Called on the main thread because of observeOn; it only logs.
            @Override
            public void onComplete() {
                FileLogUtils.d("ABContactStorage ", " Contact delete is completed");

            }

            @Override
            public void onError(Throwable e) {
                // Any exception thrown by the cache clear or the delete arrives here and is only
                // logged.
                FileLogUtils.e("ABContactStorage :: contact delete:-  ", e.getMessage());
            }
        });
    }


    /**
     * Method to handle special UTF-8 characters in the contact information
     *
     * @param pValue
     */
    private static String getUTFDecString(String pValue) {
        String result = "";
        if (pValue == null || pValue.isEmpty()) {
            return result;
        } else {
            try {
                // This must run before unescapeJava, which does not know the &apos; entity.
                if(pValue.contains("&apos;")){
                    pValue = pValue.replaceAll("&apos;", "'");
                }
                result = StringEscapeUtils.unescapeJava(pValue);
            } catch (Exception e) {
                FileLogUtils.e("ABContactStorage", "Exception during decoding");
                e.printStackTrace();
            }
        }
        return result;

    }

    private static String getUTF8String(String pValue) {
        String result = "";
        if (pValue == null || pValue.isEmpty()) {
            return result;
        } else {
            try {
                result = StringEscapeUtils.escapeJava(pValue);
                // The apostrophe step runs after escapeJava, so the ampersand it adds is never
                // itself escaped.
                if(result.contains("'")){
                    result = result.replaceAll("'","&apos;");
                }

            } catch (Exception e) {
                // On failure the method returns "", because result is only replaced when
                // escapeJava succeeds.
                FileLogUtils.e("ABContactStorage", "Exception during encoding");
                e.printStackTrace();
            }
        }

        return result;
    }

}
