/*
 * Holds one contact's profile data, built through the nested ContactBuilder, plus a few mutable UI
 * values (selection, favorite, has-number, swipe offset) that callers can change after
 * construction. A builder is created with the required id and lookup key, optional fields are set
 * through chained calls, and build() copies every builder field into a new Contact through the
 * private constructor. Identity is by id: equals and hashCode both use mId, while compareTo orders
 * contacts by display name ignoring case, so sorting and set membership use different keys.
 */
package com.valsaro.digits.contacts.domain.model;

import android.graphics.Bitmap;

import java.util.List;

public class Contact implements Comparable<Contact>   {

    private final String mDisplayNamePrimary;
    private final  byte[] mPhotoData;
    private final String mPhotoThumbnailUri;
    private final String mPhoneNumber;
    private final String mEmail;
    private final String mId;
    private final String mLookUpKey;
    private final String mSource;
    private final String mConfHostCode;
    private final String mConfCompanyName;

    /**
     * The three lists are not copied. The contact keeps the same list objects the builder was
     * given, so later changes to those lists show through the getters.
     */
    private List<PhoneItem> mPhoneNumbers;
    private List<EmailItem> mEmailAddresses;
    private List<EmailItem> mPostalAddress;
    /**
     * Can be changed after construction through setSelected. Its starting value comes from the
     * builder's isSelected, or false if that was never set.
     */
    private boolean isSelected;
    private final Bitmap mPhotoBitmap;
    private final String mConfParticipantCode;

    /**
     * hasNumber and isFavorite are ints taken from the builder and can be changed through their
     * setters. Both are 0 when the builder never set them.
     */
    private int hasNumber;

    private int isFavorite;
    /**
     * The builder does not set this, so every new contact starts with offset 0 until
     * setSwipeOffset is called.
     */
    private int swipeOffset;


    public String getId() {
        return mId;
    }

    public String getLookUpKey() {
        return mLookUpKey;
    }

    public String getSource() {
        return mSource;
    }

    public String getDisplayName() {
        return mDisplayNamePrimary;
    }

    public String getPhotoThumbnailUri() {
        return mPhotoThumbnailUri;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getEmailAddress() {
        return mEmail;
    }

    public byte[] getPhotoData() {
        return mPhotoData;
    }

    public Bitmap getPhotoBitmap() {
        return mPhotoBitmap;
    }

    public List<PhoneItem> getPhoneNumbers() {
        return mPhoneNumbers;
    }

    public List<EmailItem> getEmailAddresses() {
        return mEmailAddresses;
    }

    public int getIsFavorite() {
        return isFavorite;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsFavorite(int favorite) {
        this.isFavorite = favorite;
    }

    public List<EmailItem> getPostalAddress() {
        return mPostalAddress;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getmConfCompanyName() {
        return mConfCompanyName;
    }

    public String getmConfHostCode() {
        return mConfHostCode;
    }

    public String getmConfParticipantCode() {
        return mConfParticipantCode;
    }

    /**
     * Reachable only through ContactBuilder.build(). It copies each builder field once, so later
     * builder calls do not affect a contact that is already built, except through shared list,
     * array or bitmap objects.
     */
    private Contact(ContactBuilder builder) {
        mId = builder.mId;
        mLookUpKey = builder.mLookUpKey;
        mSource = builder.mSource;
        mDisplayNamePrimary = builder.mDisplayNamePrimary;
        mPhotoThumbnailUri = builder.mPhotoThumbnailUri;
        mPhoneNumber = builder.mPhoneNumber;
        mEmail = builder.mEmail;
        mPhotoData = builder.mPhotoData;
        mPhotoBitmap = builder.mPhotoBitmap;
        mPhoneNumbers = builder.mPhoneNumbers;
        mEmailAddresses = builder.mEmailAddresses;
        isFavorite = builder.isFavorite;
        mPostalAddress = builder.mPostalAddress;
        isSelected = builder.mSelected;
        mConfCompanyName = builder.mConfCompanyName;
        mConfHostCode = builder.mConfHostCode;
        mConfParticipantCode = builder.mConfParticipantCode;
        hasNumber=builder.hasNumber;
    }

    public int getHasNumber() {
        return hasNumber;
    }

    public void setHasNumber(int hasNumber) {
        this.hasNumber = hasNumber;
    }


    public int getSwipeOffset() {
        return swipeOffset;
    }

    public void setSwipeOffset(int swipeOffset) {
        this.swipeOffset = swipeOffset;
    }

    /**
     * Each setter stores its value and returns the same builder, so calls chain, e.g. new
     * ContactBuilder("12", key).displayNamePrimary("Ann").build(). Fields that are never set stay
     * null, 0 or false.
     */
    public static class ContactBuilder {
        private final String mId;
        private final String mLookUpKey;
        private String mSource;
        private String mDisplayNamePrimary;
        private String mPhotoThumbnailUri;
        private byte[] mPhotoData;
        private Bitmap mPhotoBitmap;
        private String mPhoneNumber;
        private String mEmail;
        private int isFavorite;
        private boolean mSelected;
        private String mConfCompanyName;
        private String mConfHostCode;
        private String mConfParticipantCode;

        private int hasNumber;

        private List<EmailItem> mPostalAddress;

        private List<PhoneItem> mPhoneNumbers;
        private List<EmailItem> mEmailAddresses;


        /**
         * The id and lookup key are the only fields fixed at construction, and the builder offers
         * no way to change them afterwards.
         */
        public ContactBuilder(String id, String lookUpKey) {
            mId = id;
            mLookUpKey = lookUpKey;
        }


        public ContactBuilder sourceType(String source) {
            mSource = source;
            return this;
        }

        public ContactBuilder displayNamePrimary(String displayNamePrimary) {
            mDisplayNamePrimary = displayNamePrimary;
            return this;
        }


        public ContactBuilder photoThumbnailUri(String photoThumbnailUri) {
            mPhotoThumbnailUri = photoThumbnailUri;
            return this;
        }


        public ContactBuilder emailAddress(String emailAddress) {
            mEmail = emailAddress;
            return this;
        }


        public ContactBuilder phoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
            return this;
        }


        public ContactBuilder photoData(byte[] photoData) {
            mPhotoData = photoData;
            return this;
        }

        public ContactBuilder photoBitmap(Bitmap photoBitmap) {
            mPhotoBitmap = photoBitmap;
            return this;
        }

        public ContactBuilder phoneNumbers(List<PhoneItem> phoneNumbers) {
            this.mPhoneNumbers = phoneNumbers;
            return this;
        }

        public ContactBuilder emailAddresses(List<EmailItem> emailAddresses) {
            this.mEmailAddresses = emailAddresses;
            return this;
        }

        /**
         * Can be called more than once. Each call returns a new Contact holding the builder's
         * current values.
         */
        public Contact build() {
            return new Contact(this);
        }

        public ContactBuilder isFavourite(int isFavourite) {
            this.isFavorite = isFavourite;
            return this;
        }

        public ContactBuilder postalAddress(List<EmailItem> mPostalAddress) {
            this.mPostalAddress = mPostalAddress;
            return this;
        }

        public ContactBuilder isSelected(boolean isSelected) {
            this.mSelected = isSelected;
            return this;
        }

        public ContactBuilder confCompanyName(String confCompanyName) {
            this.mConfCompanyName = confCompanyName;
            return this;
        }


        public ContactBuilder confHostCode(String confHostCode) {
            this.mConfHostCode = confHostCode;
            return this;
        }

        public ContactBuilder confParticipantCode(String confParticipantCode) {
            this.mConfParticipantCode = confParticipantCode;
            return this;
        }
        public ContactBuilder hasPhoneNumber(int hasNumber) {
            this.hasNumber = hasNumber;
            return this;
        }


    }


    @Override
    public int compareTo(Contact contact) {
        // Starts at -1 and stays -1 whenever the other contact, this name or the other name is
        // null, so such pairs report this contact as the smaller one.
        int compare = -1;
        if (null != contact && null != mDisplayNamePrimary && null != contact.getDisplayName()) {
            if (null != mDisplayNamePrimary) {
                // Otherwise the result is a case-insensitive String comparison. For example,
                // "alice" against "Bob" compares 'a' with 'b' and gives a negative value, while
                // "ANN" against "ann" gives 0.
                compare = mDisplayNamePrimary.compareToIgnoreCase(contact.getDisplayName());
                if (compare == 0)
                    compare = mDisplayNamePrimary.compareToIgnoreCase(contact.getDisplayName());
            }

        }
        return compare;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires exactly the same runtime class, so an instance of a subclass never equals a
        // plain Contact.
        if (o == null || (Contact.this.getClass() != o.getClass())) {
            return false;
        }
        Contact that = (Contact) o;
        // Equality depends only on the id; the display name and all other fields are ignored. mId
        // must be non-null here, or a NullPointerException is thrown.
        return mId.equals(that.getId());

    }

    @Override
    public int hashCode() {
        // Parses the id as a decimal int, so equal ids give equal hashes, as equals requires. An
        // id of "42" hashes to 42, but a non-numeric or out-of-range id such as "abc" makes
        // Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(mId);
    }
}
