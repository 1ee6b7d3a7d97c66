/*
 * Keeps a concurrent map from phone number text to Contact for a conversation's participants. The
 * constructor seeds one bare Contact per comma-separated number. bind then replaces entries with
 * contact-database rows, matching numbers loosely through PhoneNumberUtils.compare, and pushes
 * both found and not-found results into the ContactSearch cache. getParticipantsData returns the
 * current contacts.
 */
package com.valsaro.digits.messages.conversation.datamodel;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.valsaro.digits.common.MingleUtils;
import com.valsaro.digits.contacts.contact_search.Contact;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.util.FileLogUtils;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ParticipantData {

    ConcurrentHashMap<String, Contact> mContactData = new ConcurrentHashMap<String, Contact>();

    public ParticipantData(String number) {
        populate(number);
    }

    /**
     * Splits on commas with no trimming, so "123,456" gives keys "123" and "456"; a repeated
     * number keeps one entry, with the later placeholder replacing the earlier one.
     */
    public void populate(String number) {

        String[] addr_array = number.split(",");
        for (int i = 0; i < addr_array.length; i++) {
            Contact contact = new Contact();
            contact.setNumber(addr_array[i]);
            mContactData.put(addr_array[i], contact);
        }
    }

    /**
     * Reuses the existing key that loosely matches addr, so a differently formatted number
     * replaces that entry instead of adding a second one; the cache is updated under addr as
     * given.
     */
    public void updateEntry(String addr, Contact contact) {
        String key = findEntry(addr);
        ContactSearch.updateCacheWithContact(addr, contact);
        mContactData.put(key, contact);
    }

    private String findEntry(String addr) {
        Iterator<String> iterator = ((AbstractMap<String, Contact>) mContactData).keySet().iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            if (PhoneNumberUtils.compare(str, addr)) {
                return str;
            }
        }

        // With no loose match, addr itself becomes a new key.
        return addr;
    }

    /**
     * Order follows the map's iteration, not the order the numbers were given.
     */
    public ArrayList<Contact> getParticipantsData() {
        ArrayList<Contact> partList = new ArrayList<>();
        if (mContactData.size() > 0) {
            Iterator<String> iterator = ((AbstractMap<String, Contact>) mContactData).keySet().iterator();
            while (iterator.hasNext()) {
                String str = (String) iterator.next();
                partList.add(mContactData.get(str));
            }
        }
        return partList;
    }

    public void bind(Cursor cursor) {
        String prevNumber = "";
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Contact contact = new Contact();
                contact.setId("" + cursor.getLong(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
                contact.setLookupKey("" + cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)));

                contact.setName(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));

                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                number = MingleUtils.getUnNormalizednumber(number);

                contact.setNumber(number);

                String photoThumbnail = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
                String photo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                contact.setPhotoThumbnail(photoThumbnail);
                contact.setPhoto(photo);

                int starred = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.STARRED));

                contact.setIsFavouriteContact(starred == 1);
                // Only consecutive duplicates are skipped: with rows for A, A, B the second A is
                // logged and dropped, so this relies on rows with the same number arriving
                // together.
                if (!PhoneNumberUtils.compare(prevNumber, number)) {
                    updateEntry(number, contact);
                    prevNumber = number;
                } else {
                    FileLogUtils.v("ConversationContact", number);
                }
            }
        }
        // Runs even when the cursor is null, in which case no entry was updated first.
        updateContactNotFoundEntries();
    }

    /**
     * Tells ContactSearch that each number whose stored contact has a null or empty name has no
     * contact.
     */
    private void updateContactNotFoundEntries() {
        Iterator<String> iterator = ((AbstractMap<String, Contact>) mContactData).keySet().iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            if (TextUtils.isEmpty(mContactData.get(str).getName())) {
                ContactSearch.updateCacheWithNoContact(str);
            }
        }
    }


}
