/*
 * Process-wide cache of two maps read from the contacts provider through UCCAccountManager: raw
 * contact id to phone-number set, and raw contact id to version. It also holds an in-memory list
 * of emails excluded from sync. initInBackground loads both maps on an io thread. The init methods
 * load the same maps synchronously on the caller's thread. Until a load finishes, each map is the
 * empty ConcurrentHashMap made in the constructor.
 */
package com.valsaro.digits.contacts.contactstaticcollection;

import android.content.Context;
import android.util.Log;

import com.valsaro.digits.accountmanager.UCCAccountManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ContactsCollection {
    private static ContactsCollection sInstance;
    private AndroidPhoneNumbersMap mAllAndroidPhoneNumbersMap;
    private AndroidContactsVersionMap mAllAndroidContactVersionsMap;
    private Context mContext;
    private Disposable mDisposable;

    private ContactsCollection(Context context){
        mAllAndroidPhoneNumbersMap = new AndroidPhoneNumbersMap();
        mAllAndroidContactVersionsMap = new AndroidContactsVersionMap();
        mContext = context;
    }

    /**
     * Only the first caller's Context is kept, and later Context arguments are ignored.
     */
    public static ContactsCollection getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ContactsCollection(context);
        }

        return sInstance;
    }

    public void initInBackground() {
        // RxJava 2 rejects a null result from fromCallable, so a dummy 0 is returned. The
        // main-thread onNext does nothing, and a failure is only logged.
        mDisposable = Observable.fromCallable(() -> {
            background_init();
            return 0;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> { },
                        throwable -> Log.e("ContactsCollection", "Background init failed", throwable));
    }

    private void background_init() {
        mAllAndroidPhoneNumbersMap.background_init();
        mAllAndroidContactVersionsMap.background_init();
    }

    /**
     * Keyed by raw contact id, as containsAndroidRawContactId checks, with the set of phone
     * numbers as the value.
     */
    public class AndroidPhoneNumbersMap {
        private ConcurrentHashMap<Long, HashSet<String>> mAllPhoneNumbersMap;
        public AndroidPhoneNumbersMap() {
            mAllPhoneNumbersMap = new ConcurrentHashMap<>();
        }

        public void background_init() {
            // The field is reassigned rather than refilled, so callers must fetch getMap again
            // after a reload to see new data.
            mAllPhoneNumbersMap = UCCAccountManager.lookupAllAndroidPhoneNumbersMap(mContext);
        }

        public boolean containsAndroidRawContactId(final long androidRawContactId) {
            return mAllPhoneNumbersMap.containsKey(androidRawContactId);
        }

        public Map<Long, HashSet<String>> getMap() {
            return mAllPhoneNumbersMap;
        }

        public Collection<HashSet<String>> getAllPhoneNumbers() {
            return mAllPhoneNumbersMap.values();
        }

        public Set<Long> getAllContactIds() {
            return mAllPhoneNumbersMap.keySet();
        }
    }

     public class AndroidContactsVersionMap {
        private ConcurrentHashMap<Long, Integer> mAllContactVersionsMap;
        /**
         * A plain ArrayList, so the same email may be added twice and each remove drops only one
         * occurrence.
         */
        private ArrayList<String> mExcludeFromSyncList;
        public AndroidContactsVersionMap() {
            mAllContactVersionsMap = new ConcurrentHashMap<>();
            mExcludeFromSyncList = new ArrayList<>();
        }

        public void background_init() {
            mAllContactVersionsMap = UCCAccountManager.lookupAllAndroidContactVersionsMap(mContext);
        }

        public Map<Long, Integer> getMap() {
            return mAllContactVersionsMap;
        }

        public void addToExcludeSyncList(String email) {
            mExcludeFromSyncList.add(email);
        }
        public void removeFromExcludeSyncList(String email) {
            mExcludeFromSyncList.remove(email);
        }

        public ArrayList<String> getExcludeSyncList() {
            return mExcludeFromSyncList;
        }
    }

    /**
     * Reloads on the calling thread and returns the freshly loaded map.
     */
    public  Map<Long, HashSet<String>> initAllAndroidPhoneNumbersMap() {
        mAllAndroidPhoneNumbersMap.background_init();
        return mAllAndroidPhoneNumbersMap.getMap();
    }

    /**
     * Reloads versions on the calling thread and returns the new map.
     */
    public Map<Long, Integer> initAllAndroidContactsVersionMap() {
        mAllAndroidContactVersionsMap.background_init();
        return mAllAndroidContactVersionsMap.getMap();
    }

    public  AndroidPhoneNumbersMap getAndroidPhoneNumbers(){
        return mAllAndroidPhoneNumbersMap;
    }

    public AndroidContactsVersionMap getAndroidContactVersions() {
        return mAllAndroidContactVersionsMap;
    }

    public void addToExcludeSyncList(String email) {
        mAllAndroidContactVersionsMap.addToExcludeSyncList(email);
    }

    public void removeFromExcludeSyncList(String email) {
        mAllAndroidContactVersionsMap.removeFromExcludeSyncList(email);
    }

    /**
     * Returns the live list, so changes made by the caller alter the stored exclusions.
     */
    public ArrayList<String> getExcludeSyncList() { return mAllAndroidContactVersionsMap.getExcludeSyncList(); }

    /**
     * Cancels a background load still in flight. A second call, or a call before initInBackground,
     * does nothing.
     */
    public void clearDisposable() {
        if(mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
