/*
 * Extends RecipientEntry with a synthetic "New Contact" row: constructNewContactEntry builds it
 * from fixed placeholder values, and isSelectable recognises that row by its data and contact ids,
 * so it can be chosen even though it is marked invalid.
 */
package com.valsaro.digits.contacts.search;

import android.net.Uri;

public class ContactRecipientEntry extends RecipientEntry {
    public static final String ENTRY_NEW_CONTACT_TEXT = "New Contact";
    public static final int ENTRY_TYPE_NEW_CONTACT = 2;

    protected static final int GENERATED_CONTACT = -2;

    protected ContactRecipientEntry(int entryType, String displayName, String destination,
            int destinationType, String destinationLabel, long contactId, Long directoryId,
            long dataId, Uri photoThumbnailUri, boolean isFrequent, boolean isValid,
            String lookupKey) {
        super(entryType, displayName, destination, destinationType, destinationLabel, contactId,
                directoryId, dataId, photoThumbnailUri, isFrequent, isValid, lookupKey);
    }

    protected static RecipientEntry constructNewContactEntry() {
        // The row gets entryType 0 but dataId 2, which with contactId -1 is the pair isSelectable
        // checks against ENTRY_TYPE_NEW_CONTACT.
        return new ContactRecipientEntry(0 /* entryType */, ENTRY_NEW_CONTACT_TEXT, "", 0 /* destinationType */,
                "" /* destinationLabel */, -1 /* contactId */, null /* directoryId */, 2 /* dataId */,
                null /* photoThumbnailUri */, true /* isFrequent */, false /* isValid */, null /* lookUpKey */);
    }

    @Override
    public boolean isSelectable() {
        // The new-contact entry (dataId 2, contactId -1) is selectable, even though it is built with
        // isValid false.
        if (getDataId() == ENTRY_TYPE_NEW_CONTACT && getContactId() == -1) {
            return true;
        }

        // Any other entry, including one with dataId 2 but a real contact id, follows the base
        // class rule.
        return super.isSelectable();
    }
}
