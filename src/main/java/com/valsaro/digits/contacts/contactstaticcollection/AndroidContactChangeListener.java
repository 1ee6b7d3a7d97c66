package com.valsaro.digits.contacts.contactstaticcollection;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.ContactsContract;

import com.valsaro.digits.Permission.Permission;
import com.valsaro.digits.util.FileLogUtils;

/**
 * Singleton that watches phone data rows and passes throttled change notices to one listener.
 */
public class AndroidContactChangeListener {

    private static final String TAG = "AndroidContactChangeListener";

    /**
     * Minimum gap in ms between two notices that get passed on.
     */
    private final long CHANGE_UPDATE_TIME = 2000L;
    private long mLastTimeChangeOccured = 0L;
    private long mLastTimeChangeProcessed = 0L;

    private static AndroidContactChangeListener sInstance;

    private static IContactChangeListener mListener;

    private Context mContext;
    private ContentResolver mContentResolver;

    private ContactsContractObserver mContentObserver;
    private boolean mObserverIsRegistered = false;

    /**
     * This is a listener interface useful for getting notified on user's device address
     * book changes ( for example each time a contact is added)
     */
    public interface IContactChangeListener {
        /**
         * This callback is invoked when user's contact changes:
         * notifies the caller please note that multiple contacts
         * change may occur in a short time and caller
         * should decide how to handled the notification
         */
        void onAndroidContactChanged();
    }

    /**
     * Not synchronized. The first context passed is kept, and later contexts are ignored.
     */
    public static AndroidContactChangeListener getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AndroidContactChangeListener(context);
        }
        return sInstance;
    }

    private AndroidContactChangeListener(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
    }


    /**
     * Call this API to start monitoring users device addressBook
     */
    public void startContactsMonitoring(IContactChangeListener listener) {
        FileLogUtils.d(TAG, "Starting native address book monitoring...");
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        if (!mObserverIsRegistered) {
            mContentObserver = new ContactsContractObserver(new Handler());
        }

        // permission ids: 5 = READ_CONTACTS, 11 = WRITE_CONTACTS
        FileLogUtils.i(TAG, " Has Permission ? READ_CONTACTS:" + Permission.hasPermission(mContext, 5) + " WRITE_CONTACTS:" + Permission.hasPermission(mContext, 11));
        // Needs both permissions. A call made while already registered leaves the current listener
        // in place.
        if (!mObserverIsRegistered && Permission.hasPermission(mContext, 5) && Permission.hasPermission(mContext, 11)) {
            // notifyForDescendants = true, so changes under sub-URIs of Phone.CONTENT_URI also
            // fire.
            mContentResolver.registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    true, mContentObserver);
            mObserverIsRegistered = true;
            mListener = listener;
        }
    }

    public void stopContactsMonitoring(){
        FileLogUtils.d(TAG, "Stopping native address book monitoring...");
        if(mObserverIsRegistered) {
            mContentResolver.unregisterContentObserver(mContentObserver);
            // Clearing the listener makes any late onChange a no-op.
            mListener = null;
            mObserverIsRegistered = false;
        }
    }


    private class ContactsContractObserver extends ContentObserver {
        public ContactsContractObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            FileLogUtils.i(TAG,"Android contact change occured!");
            // The class lock guards both timestamps across concurrent onChange calls.
            synchronized (AndroidContactChangeListener.class) {
                mLastTimeChangeOccured = System.currentTimeMillis();

                // With the last notice at 10000 ms, a change at 11500 is dropped and one at 12100
                // fires. Dropped changes are never replayed, so the end of a burst can go
                // unreported.
                if (mLastTimeChangeOccured - mLastTimeChangeProcessed > CHANGE_UPDATE_TIME) {
                    // last processed change was more than CHANGE_UPDATE_TIME ms
                    // ago, let's trigger a change
                    notifyContactChanged();
                    mLastTimeChangeProcessed = System.currentTimeMillis();
                }
            }
        }
    }


    private void notifyContactChanged(){
        if(mListener!=null){
            mListener.onAndroidContactChanged();
        }
    }
}
