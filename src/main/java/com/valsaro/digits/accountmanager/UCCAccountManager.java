/*
 * Wraps the platform AccountManager for one account whose type is the app's package name, and adds
 * two static helpers that read device contact cursors into maps keyed by contact id. A lazily
 * built singleton tied to the application object holds the AccountManager. Create, delete and
 * token lookups all go through getActiveAccount, so they only act on the first account of that
 * type.
 */
package com.valsaro.digits.accountmanager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.valsaro.digits.contacts.contactstaticcollection.AndroidContact;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

public class UCCAccountManager {
    private static final String TAG = "UCCAccountManager";
    private Context mContext;
    private AccountManager mAccountManager;
    private static UCCAccountManager sInstance = null;
    /**
     * Computed once when the class loads, from the application object rather than from mContext.
     */
    public static final String ACCOUNT_TYPE = UCCMainApp.getInstance().getPackageName();

    /**
     * Read once at class load, so ACCOUNT_NAME keeps the email saved at that moment and is null
     * when no profile was stored then.
     */
    private static UserProfile userProfile =
            PersistenceManager.getInstance().getUserProfile();
    public static final String ACCOUNT_NAME =(userProfile != null)?userProfile.mEmail:null;

    private UCCAccountManager(Context context) {
        this.mContext = context;
        this.mAccountManager = AccountManager.get(context);
    }

    /**
     * The first call builds the instance with the application object as its context, and later
     * calls return that same instance.
     */
    public static UCCAccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new UCCAccountManager(UCCMainApp.getInstance());
        }
        return sInstance;
    }

    /**
     * Groups digits-only phone numbers by raw contact id. For example, rows "+1 555-0100" and
     * "15550100" for one contact both become "15550100", which the set keeps once. If reading
     * fails midway, the rows read so far are still returned.
     */
    public static ConcurrentHashMap<Long, HashSet<String>> lookupAllAndroidPhoneNumbersMap(Context context) {
        ConcurrentHashMap<Long, HashSet<String>> map = new ConcurrentHashMap<>();
        Cursor phones = null;
        try {
            phones = AndroidContact.queryAllContacts(context);
            if (!(phones == null)) {
                int idx = phones.getColumnIndex("raw_contact_id");

                int normalizedNumberIdx = phones.getColumnIndex("data1");

                while (phones.moveToNext()) {
                    long contactId = phones.getLong(idx);
                    String phoneNumber = Utils.Number.removeNonNumericChars(phones.getString(normalizedNumberIdx));
                    if (map.containsKey(contactId)) {
                        map.get(contactId).add(phoneNumber);
                    } else {
                        HashSet<String> set = new HashSet<>();
                        set.add(phoneNumber);
                        map.put(contactId, set);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e.getCause());
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        return map;
    }

    /**
     * Maps each contact _id to its version, and a repeated id keeps the last row's value. A null
     * cursor, or an exception before the first row, gives an empty map.
     */
    public static ConcurrentHashMap<Long, Integer> lookupAllAndroidContactVersionsMap(Context context) {
        ConcurrentHashMap<Long, Integer> map = new ConcurrentHashMap<>();
        Cursor phones = null;
        try {
            phones = AndroidContact.queryAllContactsForVersion(context);
            if (!(phones == null)) {
                int idx = phones.getColumnIndex("_id");

                int contactversion = phones.getColumnIndex("version");

                while (phones.moveToNext()) {
                    long contactId = phones.getLong(idx);
                    int version = phones.getInt(contactversion);
                    map.put(contactId, version);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e.getCause());
        } finally {
            if (phones != null) {
                phones.close();
            }
        }
        return map;
    }

    public String getAcountType() {
        return mContext.getPackageName();
    }

    public Account getActiveAccount() {
        Account account = null;
        // When several accounts of this type exist, the platform's order decides which one counts
        // as active.
        Account[] accounts = mAccountManager.getAccountsByType(getAcountType());
        if (accounts.length > 0) {
            account = accounts[0];
        }
        return account;
    }

    public Account createAccount(String email, String password) {
        FileLogUtils.d(TAG, "createAccount: " + email);
        Account account = null;
        try {
            // When an account already exists, nothing is added and null is returned. Otherwise the
            // new Account is returned whatever addAccountExplicitly reports.
            if (getActiveAccount() == null) {
                account = new Account(email, getAcountType());
                boolean success = this.mAccountManager.addAccountExplicitly(account, password, null);
                FileLogUtils.i(TAG, "added: " + success);
            }
        } catch (Exception ae) {
            Log.d(TAG, "account creation failed");
            FileLogUtils.e(TAG, ae.getLocalizedMessage(), ae);
        }
        return account;
    }

    public void deleteAccount(Activity activity) {
        Account account = getActiveAccount();
        if (account == null) {
            // delete account error
        } else {
            // removeAccountExplicitly exists only from API 22. Older releases use the asynchronous
            // removeAccount with no callback, so removal may finish after this method returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                mAccountManager.removeAccountExplicitly(account);
            } else {
                mAccountManager.removeAccount(account, activity, null, null);
            }
        }
    }

    public String getActiveAccountAuthToken() {
        Account account = getActiveAccount();
        if (account == null) {
            // get auth account error
            return null;
        } else {
            // peekAuthToken only reads a cached token and never prompts or fetches, so this can be
            // null even when an account exists.
            return mAccountManager.peekAuthToken(account, getDefaultAuthTokenType());
        }
    }

    public String getDefaultAuthTokenType() {
        return mContext.getPackageName();
    }

    public String getDefaultAccountPassword() {
        return "PLACEHOLDER_PASSWORD";
    }
}
