package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.IPRX;
import com.norlerel.sdk.api.interfaces.ISDKManager;
import com.norlerel.sdk.api.listener.IPRXListener;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.prx.listener.ManagerListener;
import com.norlerel.sdk.prx.prxObjects.Contact;
import com.norlerel.sdk.prx.prxObjects.ContactCollection;
import com.norlerel.sdk.prx.prxObjects.PRXObj;

import java.util.ArrayList;
import java.util.UUID;

/**
 * <p>PRX feature can be used for manipulation of client’s address book associated with the clients line on the PRX
 * server or to retrieve profiles and presence of the user’s contacts from the PRX server.</p>
 */
public class PRXManager implements IPRX, ManagerListener, SdkStateChangeObserver {

    private final String TAG = PRXManager.class.getSimpleName();

    /**
     * All state is static. The instance, handler and listener are shared by every caller and
     * outlive any single request.
     */
    private static PRXManager mInstance;
    private static SDKHandler mHandler;
    private static IPRXListener mPRXListener;

    private PRXManager(SDKManager sdkManager) {
        // The subscription happens only when the singleton is first created, because both factory
        // paths build it only while mInstance is null.
        sdkManager.subscribe(this);
    }

    /**
     * <p>Method which returns the instance of PRXManager</p>
     *
     * @return PRXManager
     * @throws SDKException if no IPRXListener has been set
     */
    public static synchronized PRXManager getInstance() {
        // setListener must have been called with a non-null listener first; otherwise every call
        // here throws. This guard keeps the callbacks below from running without a listener when
        // the instance is obtained this way.
        if (mPRXListener == null) {
            throw new SDKException("IPRX Listener can't be null");
        }
        if (mInstance == null) {
            mInstance = new PRXManager(SDKManager.getInstance());
        }
        // The handler is fetched lazily. If SDKManager has none yet, it is retried on the next
        // getInstance or setListener call, and requests made in the meantime are dropped.
        if (mHandler == null) {
            mHandler = SDKManager.getInstance().getHandlerThread();
        }
        return mInstance;
    }

    /**
     * <p>Method to set the IPRXListener</p>
     * @param listener listener
     */
    public static synchronized void setListener(IPRXListener listener) {
        // Creating the instance here also subscribes it to SDKManager. A listener can therefore be
        // registered before getInstance is ever called.
        if (mInstance == null) {
            mInstance = new PRXManager(SDKManager.getInstance());
        }
        // A null listener is ignored rather than clearing the current one. Once a listener is set,
        // it can only be replaced, never removed.
        if (listener != null) {
            mPRXListener = listener;
        }
        if (mHandler == null) {
            mHandler = SDKManager.getInstance().getHandlerThread();
        }
    }

    /**
     * <p>Method used to upload the given client’s address book to the PRX service.</p>
     *
     * @param account           the account
     * @param lineInfo          the SDK_LineInfo
     * @param contactCollection all clients’address book entries to be uploaded.
     */
    @Override
    public void uploadAddressBook(Account account, String lineInfo, ContactCollection contactCollection) {

        // Each request gets a fresh random correlator. The callbacks log prxObj's correlator, so a
        // START line and its "Telling UI" line can be paired in the logs.
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "uploadAddressBook ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", lineInfo);
        bundle.putString("requestCorrelator", requestCorrelator);
        // The collection goes into the bundle as a Serializable, so ContactCollection has to
        // remain Serializable for this call to compile.
        bundle.putSerializable("contactCollectionObj", contactCollection);
        // The manager passes itself as the listener. Every result therefore returns through the
        // ManagerListener callbacks below, which forward it to the static IPRXListener.
        bundle.putParcelable("listener", this);

        // A request is dropped without any callback or error when no handler has been obtained or
        // the account is null. The caller then never hears back for this correlator. The same rule
        // applies to every request method below.
        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "uploadAddressBook", bundle, account);
        }
    }

    /**
     * <p>Method used to download a client’s address book which is hosted at the PRX server.</p>
     *
     * @param account  the account
     * @param lineInfo the SDK_LineInfo
     * @param etag     the etag
     */
    @Override
    public void downloadAddressBook(Account account, String lineInfo, String etag) {

        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "downloadAddressBook ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", lineInfo);
        bundle.putString("requestCorrelator", requestCorrelator);
        // The etag is forwarded as given; no check is made here that it is non-null.
        bundle.putString("etag", etag);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "downloadAddressBook", bundle, account);
        }
    }

    /**
     * <p>Method used to remove a client’s address book which is hosted at the Server.</p>
     *
     * @param account  the account
     * @param lineInfo the SDK_LineInfo
     */
    @Override
    public void deleteAddressBook(Account account, String lineInfo) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "deleteAddressBook ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", lineInfo);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "deleteAddressBook", bundle, account);
        }
    }

    /**
     * <p>Method used to retrieve the RCS contacts list from PRX service.</p>
     *
     * @param account          the account
     * @param line             the SDK_LineInfo
     */
    @Override
    public void getRCSContacts(Account account, String line) {

        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "getRCSContacts ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "getRCSContacts", bundle, account);
        }
    }

    /**
     * <p>Method to Add or Update a contact in address book.</p>
     *
     * @param account  the account
     * @param lineInfo the SDK_LineInfo
     * @param contact  contact
     * @param etag     the etag
     */
    @Override
    public void addOrUpdateContact(Account account, String lineInfo, Contact contact, String etag) {

        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "addOrUpdateContact ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", lineInfo);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putSerializable("contact", contact);
        bundle.putString("etag", etag);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "addOrUpdateContact", bundle, account);
        }
    }

    /**
     * <p>Method to delete a contact.</p>
     *
     * @param account   the account
     * @param lineInfo  the SDK_LineInfo
     * @param contactId contact id
     * @param etag      the etag
     */
    @Override
    public void deleteContact(Account account, String lineInfo, String contactId, String etag) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "deleteContact ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", lineInfo);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putString("contactId", contactId);
        bundle.putString("etag", etag);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "deleteContact", bundle, account);
        }
    }

    /**
     * <p>Method to download a contact which is hosted at the Server.</p>
     *
     * @param account   the account
     * @param lineInfo  the SDK_LineInfo
     * @param contactId contact Id
     */
    @Override
    public void downloadContact(Account account, String lineInfo, String contactId) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "downloadContact ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", lineInfo);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putString("contactId", contactId);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "downloadContact", bundle, account);
        }
    }

    /**
     * <p>Method to upload the profile picture.</p>
     *
     * @param account  the account
     * @param line     the SDK_LineInfo
     * @param storeUrl the store url
     * @param filePath the file path
     */
    @Override
    public void uploadProfilePicture(Account account, String line, String storeUrl, String filePath) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "uploadProfilePicture ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putString("filePath", filePath);
        bundle.putString("mStoreUrl", storeUrl);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "uploadProfilePicture", bundle, account);
        }
    }

    /**
     * <p>Method to delete the profile picture.</p>
     *
     * @param account the  account
     * @param line    the SDK_LineInfo
     * @param userId  the user id
     * @param fileUrl the fileUrl
     */
    @Override
    public void deleteProfilePicture(Account account, String line, String userId, String fileUrl) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "deleteProfilePicture ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        // Here "mStoreUrl" carries the user id and "mStoreFilePath" carries the file URL. The
        // "deleteProfilePicture" handler depends on this pairing, which differs from the one used
        // by downloadIconFromMstore.
        bundle.putString("mStoreUrl", userId);
        bundle.putString("mStoreFilePath", fileUrl);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "deleteProfilePicture", bundle, account);
        }
    }

    /**
     * <p>Method to request a user profile info.</p>
     *
     * @param account          the account
     * @param line             the SDK_LineInfo
     * @param presentityUserId the uri
     */
    @Override
    public void fetchProfile(Account account, String line, String presentityUserId) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "fetchProfile ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putString("presentityUserId", presentityUserId);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "fetchProfile", bundle, account);
        }

    }

    /**
     * <p>To download profile picture which is hosted at the MStore server.</p>
     *
     * @param account           the account
     * @param line              the SDK_LineInfo
     * @param localFileUrl      file url
     * @param presentityFileUrl user id
     */
    @Override
    public void downloadIconFromMstore(Account account, String line, String localFileUrl, String presentityFileUrl) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "downloadIconFromMstore ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        // The keys are filled against their names. The presentity file URL goes under
        // "mStoreFilePath" and the local file URL under "mStoreUrl". Swapping the two lines would
        // hand the handler each URL in the other's role.
        bundle.putString("mStoreFilePath", presentityFileUrl);
        bundle.putString("mStoreUrl", localFileUrl);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "downloadIconFromMstore", bundle,
                    account);
        }

    }

    /**
     * <p>To fetch a presence attributes for contacts from various sources.</p>
     *
     * @param account          the account
     * @param line             the SDK_LineInfo
     * @param presentityUserId the contactId
     */
    @Override
    public void fetchPresence(Account account, String line, String presentityUserId) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "fetchPresence ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putString("presentityUserId", presentityUserId);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "fetchPresence", bundle, account);
        }
    }

    /**
     * <p>Method to publish the users presence information.</p>
     *
     * @param account          the account
     * @param line             the SDK_LineInfo
     * @param activity         the activity value
     * @param deviceId         the deviceId
     * @param deviceTypeString the type of device
     */
    @Override
    public void publishPresence(Account account, String line, String activity, String deviceId, String deviceTypeString) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "publishPresence ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        // The activity value travels under the "mStoreFilePath" key and the device type under
        // "displayName", not under keys named after these parameters. Whatever handles
        // "publishPresence" must read them from exactly these keys, so a rename here alone would
        // silently drop both values.
        bundle.putString("mStoreFilePath", activity);
        bundle.putString("deviceId", deviceId);
        bundle.putString("displayName", deviceTypeString);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "publishPresence", bundle, account);
        }
    }

    /**
     * <p>Method to upload/add list contacts in the user's address book to the PRX service.</p>
     *
     * @param account           the account
     * @param line              the SDK_LineInfo
     * @param contactCollection all client’s address book entries to be uploaded.
     * @param etag              the etag
     */
    @Override
    public void addOrUpdateBulkContacts(Account account, String line, ContactCollection contactCollection, String etag) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "addOrUpdateBulkContacts ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putSerializable("contactCollectionObj", contactCollection);
        bundle.putString("etag", etag);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "addOrUpdateBulkContacts", bundle,
                    account);
        }
    }

    /**
     * <p>Method to delete/remove given contacts from users address book which is hosted at the PRX server.</p>
     *
     * @param account         the account
     * @param line            the SDK_LineInfo
     * @param contactIdArrSet the contactIdArrayList
     * @param etag            the etag
     */
    @Override
    public void deleteBulkContacts(Account account, String line, ArrayList<String> contactIdArrSet, String etag) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "deleteBulkContacts ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        // The id list is handed over as given; an empty or null list is not filtered here.
        bundle.putStringArrayList("contactIdList", contactIdArrSet);
        bundle.putString("etag", etag);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "deleteBulkContacts", bundle, account);
        }
    }

    /**
     * <p>To fetch a user profile including the presence attributes for multiple contact.</p>
     *
     * @param account           the account
     * @param line              the SDK_LineInfo
     * @param presentityUserSet the uri set
     */
    @Override
    public void fetchBulkUserProfile(Account account, String line, ArrayList<String> presentityUserSet) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "fetchBulkUserProfile ==>> START :: requestCorrelator == " + requestCorrelator);

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        // As with bulk delete, the id list is forwarded unchecked, so an empty list still produces
        // a queued request.
        bundle.putStringArrayList("presentityUserIdList", presentityUserSet);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "fetchBulkUserProfile", bundle, account);
        }

    }

    /*****************************************************************************************************************************************
     ************************************************* Other Methods *************************************************************************
     *****************************************************************************************************************************************/

    /**
     * Method to fetch the Prx rules
     * @param account  the account
     * @param line the SDK_LineInfo
     */
    @Override
    public void getPrxRules(Account account, String line) {
        String requestCorrelator = UUID.randomUUID().toString();
        // A correlator is generated and sent, but it is not logged here. The rules callbacks
        // receive no PRXObj, so rules requests cannot be matched to their results by correlator.
        Log.i(TAG, "getPrxRules ");

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "getPrxRules", bundle, account);
        }
    }

    /**
     * Method to enable/Disable prxRules
     * @param account Account
     * @param line Line info
     * @param enable enable/Disable prxRules
     */
    @Override
    public void setPRxRules(Account account, String line, boolean enable) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "setPRxRules enable: " + enable);

        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putBoolean("enablePrx", enable);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            // The command string is "setPrxRules", which differs in case from this method's name.
            // Keep it as written, since the queued command is named by this string.
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "setPrxRules", bundle, account);
        }
    }

    /**
     * This method to delete Prx rules
     * @param account Account
     * @param line Line info
     */
    @Override
    public void deletePrxRules(Account account, String line) {
        String requestCorrelator = UUID.randomUUID().toString();
        Log.i(TAG, "deletePrxRules");

        // construct bundle
        Bundle bundle = new Bundle();
        bundle.putString("lineInfo", line);
        bundle.putString("requestCorrelator", requestCorrelator);
        bundle.putParcelable("listener", this);

        if (mHandler != null && account != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PRX, "deletePrxRules", bundle, account);
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so the content flags are zero.
        return 0;
    }

    /**
     * No fields are written, so the manager carries no state through a parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    @Override
    public void onLogin(SDKHandler.Module modules, Account account) {

    }

    @Override
    public void onLogout(SDKHandler.Module modules, Account account, boolean forceStack) {

    }

    @Override
    public void setSDKStateChangeListener(ISDKManager sdkStateChangeNotifier) {

    }

    /**
     * SDK state changes, login and logout reach this manager through the subscription, but they
     * are ignored. Pending requests and the cached handler are left as they are.
     */
    @Override
    public void update(SDKManager.SDK_State state, Account account) {

    }

    /*****************************************************  Callback Functions   ****************************************************************/

    // uploadAddressBook callback
    @Override
    public void onUploadAddressBook(PRXObj prxObj, boolean isSuccess, int code) {
        Log.i(TAG, "Telling UI ==>> onUploadAddressBook :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        // Callbacks use mPRXListener without a null check. A listener must already be set when any
        // response arrives, or the callback throws.
        mPRXListener.onUploadAddressBook(prxObj.getLineInfo(), isSuccess, prxObj.getEtag(), code);
    }

    // downloadAddressBook callback
    @Override
    public void onDownloadAddressBook(PRXObj prxObj, boolean isSuccess, int code) {
        Log.i(TAG, "Telling UI ==>> onDownloadAddressBook :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        // A response without a contact collection is forwarded as a null list rather than failing.
        mPRXListener.onDownloadAddressBook(prxObj.getLineInfo(), isSuccess, prxObj.getEtag(), prxObj.getContactCollectionObj() == null ? null : prxObj.getContactCollectionObj().getContactCollection(), code);
    }

    // deleteAddressBook callback
    @Override
    public void onDeleteAddressBook(PRXObj prxObj, boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> onDeleteAddressBook :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        mPRXListener.onDeleteAddressBook(prxObj.getLineInfo(), isSuccess);
    }

    // getRCSContacts callback
    @Override
    public void onGetRCSContactsResponse(PRXObj prxObj, boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> onGetRCSContactsResponse :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        mPRXListener.onGetRCSContactsResponse(prxObj.getLineInfo(), isSuccess, prxObj.getContactIdList());
    }

    // addOrUpdateContact callback
    @Override
    public void onAddOrUpdateContact(PRXObj prxObj, boolean isSuccess, int code) {
        Log.i(TAG, "Telling UI ==>> onAddOrUpdateContact :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        // The contact is dereferenced regardless of isSuccess. The PRX result must therefore carry
        // the contact even on failure, or this callback throws before the listener is told.
        mPRXListener.onAddOrUpdateContact(prxObj.getLineInfo(), isSuccess, prxObj.getEtag(), prxObj.getContact().getContactId(), code, prxObj.getContactIdList());
    }

    // downloadContact callback
    @Override
    public void onDownloadContact(PRXObj prxObj, boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> onDownloadContact :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        mPRXListener.onDownloadContact(prxObj.getLineInfo(), isSuccess, prxObj.getEtag(), prxObj.getContact());
    }

    // deleteContact callback
    @Override
    public void onDeleteContact(PRXObj prxObj, boolean isSuccess, int code) {
        Log.i(TAG, "Telling UI ==>> onDeleteContact :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        // As with add or update, the contact is read even on failure, so a result without a
        // contact throws here.
        mPRXListener.onDeleteContact(prxObj.getLineInfo(), isSuccess, prxObj.getContact().getContactId(), code, prxObj.getEtag());
    }

    // uploadProfilePicture callback
    @Override
    public void onUploadProfilePicture(PRXObj prxObj, boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> onUploadProfilePicture :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        mPRXListener.onUploadProfilePicture(prxObj.getFileName(), prxObj.getLineInfo(), isSuccess);
    }

    // deleteProfilePicture callback
    @Override
    public void onDeleteProfilePicture(PRXObj prxObj, boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> onDeleteProfilePicture :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        mPRXListener.onDeleteProfilePicture(prxObj.getLineInfo(), isSuccess);
    }

    // downloadProfilePicture callback, only logged
    @Override
    public void onDownloadProfilePicture(PRXObj prxObj, boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> onDownloadProfilePicture :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
    }

    // fetchProfile callback
    @Override
    public void onFetchProfile(PRXObj prxObj, boolean isSuccess, int code) {
        Log.i(TAG, "Telling UI ==>> onFetchProfile :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        // Unlike the other callbacks, the whole PRXObj is passed on, leaving the listener to pick
        // out line, profile and correlator itself.
        mPRXListener.onFetchProfile(prxObj, isSuccess, code);

    }

    // fetchPresence callback
    @Override
    public void onFetchPresence(PRXObj prxObj, boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> onFetchPresence :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        // Presence is reported as activity, device id and presentity, all read from the PRXObj the
        // PRX side filled in.
        mPRXListener.onFetchPresence(prxObj.getLineInfo(), isSuccess, prxObj.getActivityValue(), prxObj.getDeviceId(), prxObj.getPresentityUserId());
    }

    // publishPresence callback
    @Override
    public void onPublishPresence(PRXObj prxObj, boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> onPublishPresence :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        mPRXListener.onPublishPresence(prxObj.getLineInfo(), isSuccess);
    }

    // addOrUpdateBulkContacts callback
    @Override
    public void onAddOrUpdateBulkContacts(PRXObj prxObj, boolean isSuccess, int code) {
        Log.i(TAG, "Telling UI ==>> onAddOrUpdateBulkContacts :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        mPRXListener.onAddOrUpdateBulkContacts(prxObj.getLineInfo(), isSuccess, prxObj.getEtag(), code, prxObj.getContactIdList());
    }

    // deleteBulkContacts callback
    @Override
    public void onDeleteBulkContacts(PRXObj prxObj, boolean isSuccess, int code) {
        Log.i(TAG, "Telling UI ==>> onDeleteBulkContacts :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        mPRXListener.onDeleteBulkContacts(prxObj.getLineInfo(), isSuccess, code, prxObj.getEtag());
    }

    // fetchBulkUserProfile callback
    @Override
    public void onFetchBulkUserProfile(PRXObj prxObj, boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> onFetchBulkUserProfile :: requestCorrelator == " + prxObj.getRequestCorrelator() + " :: isSuccess == " + isSuccess);
        // The presence list is passed through as received; a failed fetch may deliver whatever
        // list the PRXObj holds.
        mPRXListener.onFetchBulkUserProfile(prxObj.getLineInfo(), isSuccess, prxObj.getPresenceList());
    }

    /**
     * This method is invoked  when Prx rules fetched and informed
     * @param line line info
     * @param isSuccess true if getPrxRules request is successfull
     */
    @Override
    public void onGetPrxRules(String line, boolean isSuccess) {
        // Rules results arrive without a PRXObj, so no correlator or etag can be reported. The set
        // and delete results do not carry the line either.
        Log.i(TAG, "Telling UI ==>> getPrxRule isSuccess: " + isSuccess);
        mPRXListener.onGetPrxRules(line, isSuccess);
    }

    /**
     * This method to setPrxRules state changes
     * @param isSuccess true if SetPrx is successfull
     */
    @Override
    public void onSetPrxRules(boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> SetPrxRules isSuccess: " + isSuccess);
        mPRXListener.onSetPrxRules(isSuccess);
    }

    /**
     * This method to Delete PrxRules
     * @param isSuccess true if DeletePrx is success
     */
    @Override
    public void onDeletePRxRules(boolean isSuccess) {
        Log.i(TAG, "Telling UI ==>> DeletePRxRules isSuccess: " + isSuccess);
        mPRXListener.onDeletePrxRules(isSuccess);
    }



}
