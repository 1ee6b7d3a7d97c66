/*
 * Holds one search result as an immutable value: every field is final and set once by the
 * protected constructor, which takes them in a fixed positional order, and the getters only read
 * them back. ContactUtil.searchRemoteContacts builds these for remote directory phone rows,
 * passing entry type 0, the directory's id, not frequent and valid.
 */
package com.valsaro.digits.contacts.search;

import android.net.Uri;

/**
 * One recipient found by a contacts search: the contact's name, one destination (number or
 * address) with its type and label, contact/directory/data ids, photo and lookup key.
 */
public class RecipientEntry {

    private final int mEntryType;
    private final String mDisplayName;
    private final String mDestination;
    private final int mDestinationType;
    private final String mDestinationLabel;
    private final long mContactId;
    /**
     * Boxed, unlike the other ids, so it can hold null; searchRemoteContacts always fills it with
     * the directory row's id.
     */
    private final Long mDirectoryId;
    private final long mDataId;
    private final Uri mPhotoThumbnailUri;
    private final boolean mIsFrequent;
    private final boolean mIsValid;
    private final String mLookupKey;

    /**
     * Twelve positional arguments; neighbours share types (contactId and dataId are long,
     * isFrequent and isValid are boolean), so swapping two of them still compiles.
     */
    protected RecipientEntry(int entryType, String displayName, String destination,
            int destinationType, String destinationLabel, long contactId, Long directoryId,
            long dataId, Uri photoThumbnailUri, boolean isFrequent, boolean isValid,
            String lookupKey) {
        mEntryType = entryType;
        mDisplayName = displayName;
        mDestination = destination;
        mDestinationType = destinationType;
        mDestinationLabel = destinationLabel;
        mContactId = contactId;
        mDirectoryId = directoryId;
        mDataId = dataId;
        mPhotoThumbnailUri = photoThumbnailUri;
        mIsFrequent = isFrequent;
        mIsValid = isValid;
        mLookupKey = lookupKey;
    }

    public int getEntryType() {
        return mEntryType;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public String getDestination() {
        return mDestination;
    }

    public int getDestinationType() {
        return mDestinationType;
    }

    public String getDestinationLabel() {
        return mDestinationLabel;
    }

    public long getContactId() {
        return mContactId;
    }

    public Long getDirectoryId() {
        return mDirectoryId;
    }

    public long getDataId() {
        return mDataId;
    }

    public Uri getPhotoThumbnailUri() {
        return mPhotoThumbnailUri;
    }

    public boolean isFrequent() {
        return mIsFrequent;
    }

    public String getLookupKey() {
        return mLookupKey;
    }

    /** Only valid entries can be picked. */
    public boolean isSelectable() {
        // Selectability is exactly the isValid constructor argument; entries from
        // searchRemoteContacts pass true.
        return mIsValid;
    }
}
