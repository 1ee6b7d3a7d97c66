/*
 * Turns PRX requests that arrive as Bundles into PRXObj requests, sends them through PRXUtils, and
 * routes the HTTP results back to a ManagerListener. Each request method reads its values from the
 * Bundle, fills a fresh PRXObj and passes itself to PRXUtils as the HttpConnListener. PRXUtils
 * then answers through onHttpQuerySuccess or onHttpQueryError, and a switch on the request type
 * picks the listener callback. On success, most types first parse the response into the same
 * PRXObj. All requests share one mutable listener field, so callbacks go to whichever listener the
 * most recent request supplied. On error, a 403 whose service message id is SVC3000 also posts a
 * configuration task before the listener is told.
 */
package com.norlerel.sdk.prx;

import android.os.Bundle;
import android.text.TextUtils;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.PRXManager;
import com.norlerel.sdk.api.SDKHandler;
import com.norlerel.sdk.api.SDKManager;
import com.norlerel.sdk.call.callObject.RequestError;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.prx.listener.HttpConnListener;
import com.norlerel.sdk.prx.listener.ManagerListener;
import com.norlerel.sdk.prx.prxObjects.Contact;
import com.norlerel.sdk.prx.prxObjects.ContactCollection;
import com.norlerel.sdk.prx.prxObjects.ContactCollectionObj;
import com.norlerel.sdk.prx.prxObjects.PRXObj;
import com.norlerel.sdk.prx.req.HttpJsonObjectRequest;

import java.util.ArrayList;

/**
 * Shared by every PRX request. The instance keeps no per-request state except the listener, so
 * each outgoing PRXObj carries its own correlator and data through the HTTP round trip and back
 * into the callbacks.
 */
public class PRXHandler implements HttpConnListener {

    private final String TAG = PRXHandler.class.getSimpleName();

    /**
     * Holds the shared handler that getInstance creates the first time it is asked for one.
     */
    private static PRXHandler mInstance = null;
    /**
     * Each request method overwrites this with the Bundle's "listener" entry, and every later
     * callback goes to whichever listener is stored at that moment, whatever request it answers.
     * Bundle.getParcelable returns null when the key is missing, so a Bundle without a listener
     * both skips its own request and silences callbacks for requests still in flight.
     */
    private ManagerListener mPRXListener = null;
    /**
     * Read only in onHttpQueryError, where it queues a configuration task for the CONFIGURE
     * module.
     */
    private SDKHandler mHandler = null;


    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * constructor is public, so objects made with new are separate from this one.
     */
    public static PRXHandler getInstance() {
        if(mInstance == null) {
            mInstance = new PRXHandler();
        }
        return mInstance;
    }

    /**
     * Seeds the listener with PRXManager so the field starts out non-null. The first request
     * method then replaces it with the Bundle's listener. The SDK handler thread is captured here
     * once and reused for every error-path post.
     */
    public PRXHandler() {
        mPRXListener = PRXManager.getInstance();
        mHandler = SDKManager.getInstance().getHandlerThread();
    }

    /**
     * Wraps the Bundle's ContactCollection in a new ContactCollectionObj and attaches it to the
     * PRXObj. The result arrives as UPLOAD_ADDRESSBOOK, which parses the response into that PRXObj
     * before the listener is called.
     */
    public void uploadAddressBook(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        // The cast fails with ClassCastException if "listener" holds a Parcelable that is not a
        // ManagerListener. A missing key gives null and no cast error.
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        ContactCollection contactCollection = (ContactCollection) objectMap.getSerializable("contactCollectionObj");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");

        ContactCollectionObj collectionObj = new ContactCollectionObj();
        collectionObj.setContactCollection(contactCollection);

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setContactCollectionObj(collectionObj);

        // Nothing is sent and no callback fires when the Bundle brought no listener. The same
        // guard closes every request method below.
        if (mPRXListener != null)
            PRXUtils.uploadAddressBook(account, prxObj, lineInfo, this);
    }

    /**
     * The etag from the Bundle rides on the PRXObj, and the DOWNLOAD_ADDRESSBOOK logs read it back
     * from the PRXObj. A missing "etag" key leaves it null.
     */
    public void downloadAddressBook(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String etag = objectMap.getString("etag");
        String requestCorrelator = objectMap.getString("requestCorrelator");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setEtag(etag);

        if (mPRXListener != null)
            PRXUtils.downloadAddressBook(account, prxObj, lineInfo, this);
    }

    /**
     * Only the line and correlator identify this request, so the PRXObj carries no contact data.
     * Neither DELETE_ADDRESSBOOK callback parses a body.
     */
    public void deleteAddressBook(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);

        if (mPRXListener != null)
            PRXUtils.deleteAddressBook(account, prxObj, lineInfo, this);
    }

    /**
     * Builds a PRXObj from the line and correlator only. On success the GET_RCS_CONTACTS case
     * fills it from the response before calling onGetRCSContactsResponse.
     */
    public void getRCSContacts(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);

        if (mPRXListener != null)
            PRXUtils.getRCSContacts(account, prxObj, lineInfo, this);
    }

    /**
     * The Contact comes from the Bundle as a Serializable and goes onto the PRXObj with the etag.
     * Both ADD_UPDATE_CONTACT callbacks log prxObj.getContact().getContactId(), so they read the
     * contact stored here.
     */
    public void addOrUpdateContact(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {

        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String etag = objectMap.getString("etag");
        Contact contact = (Contact)objectMap.getSerializable("contact");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setEtag(etag);
        prxObj.setContact(contact);

        if (mPRXListener != null)
            PRXUtils.addOrUpdateContact(account, prxObj, lineInfo, this);
    }

    /**
     * The server needs only an id, so a new Contact is made holding just the "contactId" value.
     * Having a Contact on the PRXObj also lets the DELETE_CONTACT logs call
     * getContact().getContactId() without a null contact.
     */
    public void deleteContact(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {

        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String etag = objectMap.getString("etag");
        String contactId = objectMap.getString("contactId");


        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setEtag(etag);
        Contact contact = new Contact();
        contact.setContactId(contactId);
        prxObj.setContact(contact);

        if (mPRXListener != null)
            PRXUtils.deleteContact(account, prxObj, lineInfo, this);
    }

    /**
     * Like deleteContact, it wraps the bare id in a new Contact. On success,
     * parseDownloadContactResponse fills the same PRXObj from the response body.
     */
    public void downloadContact(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String contactId = objectMap.getString("contactId");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        Contact contact = new Contact();
        contact.setContactId(contactId);
        prxObj.setContact(contact);

        if (mPRXListener != null)
            PRXUtils.downloadContact(account, prxObj, lineInfo, this);
    }

    /**
     * Takes the local file from the "filePath" key and stores it with setFileUrl. The
     * UPLOAD_PROFILE_PICTURE logs print that value back.
     */
    public void uploadProfilePicture(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {

        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String mStoreUrl = objectMap.getString("mStoreUrl");
        String filePath = objectMap.getString("filePath");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setmStoreUrl(mStoreUrl);
        prxObj.setFileUrl(filePath);

        if (mPRXListener != null)
            PRXUtils.uploadProfilePicture(account, prxObj, lineInfo, this);
    }

    /**
     * Unlike uploadProfilePicture, the file location comes from the "mStoreFilePath" key, yet it
     * is stored through the same setFileUrl setter.
     */
    public void deleteProfilePicture(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {

        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String mStoreUrl = objectMap.getString("mStoreUrl");
        String filePath = objectMap.getString("mStoreFilePath");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setmStoreUrl(mStoreUrl);
        prxObj.setFileUrl(filePath);

        if (mPRXListener != null)
            PRXUtils.deleteProfilePicture(account, prxObj, lineInfo, this);
    }

    /**
     * The presentity user id is the only data beyond line and correlator. On success,
     * parseFetchProfileResponse writes into this PRXObj before onFetchProfile receives it.
     */
    public void fetchProfile(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {

        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String presentityUserId = objectMap.getString("presentityUserId");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setPresentityUserId(presentityUserId);

        if (mPRXListener != null)
            PRXUtils.fetchProfile(account, prxObj, lineInfo, this);
    }

    /**
     * Reads the same keys as deleteProfilePicture, "mStoreUrl" and "mStoreFilePath". The result
     * comes back as DOWNLOAD_ICON and reaches the listener through onDownloadProfilePicture.
     */
    public void downloadIconFromMstore(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String mStoreUrl = objectMap.getString("mStoreUrl");
        String filePath = objectMap.getString("mStoreFilePath");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setmStoreUrl(mStoreUrl);
        prxObj.setFileUrl(filePath);

        if (mPRXListener != null)
            PRXUtils.downloadIconFromMstore(account, prxObj, lineInfo, this);
    }

    /**
     * Builds the same PRXObj shape as fetchProfile. The success path uses
     * parseFetchPresenceResponse and calls onFetchPresence, which takes no response code.
     */
    public void fetchPresence(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String presentityUserId = objectMap.getString("presentityUserId");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setPresentityUserId(presentityUserId);

        if (mPRXListener != null)
            PRXUtils.fetchPresence(account, prxObj, lineInfo, this);
    }

    /**
     * Only the display name is stored on the PRXObj. The file path and device id go to PRXUtils as
     * separate arguments, so callbacks cannot read them back from the PRXObj.
     */
    public void publishPresence(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String mStoreFilePath = objectMap.getString("mStoreFilePath");
        String deviceId = objectMap.getString("deviceId");
        String displayName = objectMap.getString("displayName");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setDisplayName(displayName);

        if (mPRXListener != null)
            PRXUtils.publishPresence(account, prxObj, lineInfo, mStoreFilePath, deviceId, this);
    }

    /**
     * Builds the same ContactCollectionObj wrapping as uploadAddressBook and adds the etag. The
     * success path parses with parseAddContactResponse, the parser ADD_UPDATE_CONTACT uses.
     */
    public void addOrUpdateBulkContacts(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String etag = objectMap.getString("etag");
        ContactCollection collectionObj = (ContactCollection) objectMap.getSerializable("contactCollectionObj");

        ContactCollectionObj contactCollectionObj = new ContactCollectionObj();
        contactCollectionObj.setContactCollection(collectionObj);

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setEtag(etag);
        prxObj.setContactCollectionObj(contactCollectionObj);

        if (mPRXListener != null)
            PRXUtils.addOrUpdateBulkContacts(account, prxObj, lineInfo, this);
    }

    /**
     * The ids come as a String ArrayList from "contactIdList". A missing key yields null, which is
     * stored on the PRXObj as is.
     */
    public void deleteBulkContacts(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        String etag = objectMap.getString("etag");
        ArrayList<String> contactIdList = objectMap.getStringArrayList("contactIdList");


        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setEtag(etag);
        prxObj.setContactIdList(contactIdList);

        if (mPRXListener != null)
            PRXUtils.deleteBulkContacts(account, prxObj, lineInfo, this);
    }

    /**
     * The presentity ids are stored through setContactIdList, the same slot deleteBulkContacts
     * uses for contact ids.
     */
    public void fetchBulkUserProfile(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        ArrayList<String> presentityUserIdList = objectMap.getStringArrayList("presentityUserIdList");


        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);
        prxObj.setContactIdList(presentityUserIdList);

        if (mPRXListener != null)
            PRXUtils.fetchBulkUserProfile(account, prxObj, lineInfo, this);
    }

    /**
     * Only this request, setUserPrxRules and deletePrxRules log at info level on entry. Their
     * callbacks receive no PRXObj, so the correlator built here never reaches the listener.
     */
    public void getUserPrxRules(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        Log.i(TAG, "getUserPrxRules");
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);

        if (mPRXListener != null)
            PRXUtils.getUserPrxRules(account, prxObj, lineInfo, this);
    }

    /**
     * Bundle.getBoolean returns false when "enablePrx" is absent, so a Bundle without the key asks
     * PRXUtils to disable. The flag goes to PRXUtils as an argument rather than on the PRXObj.
     */
    public void setUserPrxRules(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");
        boolean enablePrx = objectMap.getBoolean("enablePrx");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);

        Log.i(TAG, "setUserPrxRules enable: "+ enablePrx);
        if (mPRXListener != null)
            PRXUtils.setUserPrxRules(account, prxObj, lineInfo, this, enablePrx);
    }

    /**
     * Like getUserPrxRules, it builds a PRXObj only to carry line and correlator to PRXUtils. Both
     * outcomes reach the listener as onDeletePRxRules with just a boolean.
     */
    public void deletePrxRules(Account account, SDKHandler.Module sourceModuleId, SDKHandler.Module targetModuleId, Bundle objectMap) {
        Log.i(TAG, "deletePrxRules");
        mPRXListener = (ManagerListener) objectMap.getParcelable("listener");
        String lineInfo = objectMap.getString("lineInfo");
        String requestCorrelator = objectMap.getString("requestCorrelator");

        PRXObj prxObj = new PRXObj(lineInfo, requestCorrelator);

        if (mPRXListener != null)
            PRXUtils.deletePrxRules(account, prxObj, lineInfo, this);
    }

    // HTTPLISTENER CALLBACKS

    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request requestType, int responseCode, String responseMessage, Account account, PRXObj prxObj) {
        // Called by PRXUtils when a request succeeds, with the PRXObj the request method built.
        // Every branch calls the listener with true. Cases that parse do so before the callback,
        // so the listener sees the filled-in PRXObj.
        Log.v(TAG, "onHttpQuerySuccess ==>> "+requestType.toString()+" ::"
                +" responseCode == "+responseCode
                +" :: responseMessage == "+responseMessage);

        // Each case checks the listener again because a newer request may have cleared it since
        // this request was sent. A request type with no case falls through silently.
        switch (requestType) {
            case UPLOAD_ADDRESSBOOK:
                if(mPRXListener != null) {
                    Log.v(TAG, "UPLOAD_ADDRESSBOOK ::"
                            +" responseCode == "+responseCode
                            +" :: lineInfo == "+prxObj.lineInfo);
                    // Parsing writes into prxObj in place. The listener then gets the same object
                    // along with the HTTP code.
                    PRXUtils.parseUploadAddressBookResponse(prxObj, responseMessage);
                    mPRXListener.onUploadAddressBook(prxObj, true, responseCode);
                }

                break;

            case DOWNLOAD_ADDRESSBOOK:
                if(mPRXListener != null) {
                    Log.v(TAG, "DOWNLOAD_ADDRESSBOOK ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: eTag == "+prxObj.etag);
                    // The etag is logged before parsing, so the log shows the value sent with the
                    // request, not any value read from the response.
                    PRXUtils.parseDownloadAddressBookResponse(prxObj, responseMessage);
                    mPRXListener.onDownloadAddressBook(prxObj, true, responseCode);
                }

                break;

            case DELETE_ADDRESSBOOK:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_ADDRESSBOOK ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: lineInfo == "+prxObj.lineInfo);
                    // No parse step, so the listener gets the PRXObj exactly as it was sent, and
                    // no response code.
                    mPRXListener.onDeleteAddressBook(prxObj, true);
                }

                break;

            case GET_RCS_CONTACTS :
                if(mPRXListener != null) {
                    Log.v(TAG, "GET_RCS_CONTACTS ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: lineInfo == "+prxObj.lineInfo);
                    // The listener callback takes only the PRXObj and a flag, so the response code
                    // appears only in the log.
                    PRXUtils.parseGetRCSContactsResponse(prxObj, responseMessage);
                    mPRXListener.onGetRCSContactsResponse(prxObj, true);
                }

                break;

            case ADD_UPDATE_CONTACT:
                if(mPRXListener != null) {
                    Log.v(TAG, "ADD_UPDATE_CONTACT ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: contactId == "+prxObj.getContact().getContactId());
                    // Fills the PRXObj from the body before the listener runs.
                    // ADD_UPDATE_BULK_CONTACTS uses the same parser.
                    PRXUtils.parseAddContactResponse(prxObj, responseMessage);

                    mPRXListener.onAddOrUpdateContact(prxObj, true, responseCode);
                }

                break;

            case DELETE_CONTACT:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_CONTACT ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: contactId == "+prxObj.getContact().getContactId());

                    // DELETE_CONTACT parses its body with the address-book upload parser.
                    // PUBLISH_PRESENCE and DELETE_BULK_CONTACTS do the same.
                    PRXUtils.parseUploadAddressBookResponse(prxObj, responseMessage);

                    mPRXListener.onDeleteContact(prxObj, true, responseCode);
                }

                break;

            case DOWNLOAD_CONTACT:
                if(mPRXListener != null) {
                    Log.v(TAG, "DOWNLOAD_CONTACT ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: contactId == "+prxObj.getContact().getContactId());
                    // The contact id logged above is the one the request sent, since it is read
                    // before this parse.
                    PRXUtils.parseDownloadContactResponse(prxObj, responseMessage);

                    mPRXListener.onDownloadContact(prxObj, true);
                }

                break;

            case UPLOAD_PROFILE_PICTURE:
                if(mPRXListener != null) {
                    Log.v(TAG, "UPLOAD_PROFILE_PICTURE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: fileUrl == "+prxObj.getFileUrl());

                    // No parse for picture upload: the listener gets the PRXObj holding the store
                    // URL and file location set by the request method.
                    mPRXListener.onUploadProfilePicture(prxObj, true);
                }

                break;

            case DELETE_PROFILE_PICTURE:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_PROFILE_PICTURE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: fileUrl == "+prxObj.getFileUrl());

                    mPRXListener.onDeleteProfilePicture(prxObj, true);
                }

                break;

            case FETCH_PROFILE:
                if(mPRXListener != null) {
                    Log.v(TAG, "FETCH_PROFILE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: presentityUserId == "+prxObj.getPresentityUserId());

                    // onFetchProfile is one of the few success callbacks that also receives the
                    // response code.
                    PRXUtils.parseFetchProfileResponse(prxObj, responseMessage);

                    mPRXListener.onFetchProfile(prxObj,true, responseCode);
                }

                break;

            case DOWNLOAD_ICON:
                if(mPRXListener != null) {
                    Log.v(TAG, "DOWNLOAD_ICON ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: fileUrl == "+prxObj.getFileUrl());

                    // The icon download reports through onDownloadProfilePicture. Like the other
                    // picture cases, it does not read the response body.
                    mPRXListener.onDownloadProfilePicture(prxObj, true);
                }

                break;

            case FETCH_PRESENCE:
                if(mPRXListener != null) {
                    Log.v(TAG, "FETCH_PRESENCE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: presentityUserId == "+prxObj.getPresentityUserId());

                    // Fills the PRXObj from the presence response. The listener gets only the
                    // flag, not the code.
                    PRXUtils.parseFetchPresenceResponse(prxObj, responseMessage);

                    mPRXListener.onFetchPresence(prxObj,true);
                }

                break;

            case PUBLISH_PRESENCE:
                if(mPRXListener != null) {
                    Log.v(TAG, "PUBLISH_PRESENCE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: displayName == "+prxObj.getDisplayName());

                    // Publishing parses with the address-book upload parser before notifying.
                    PRXUtils.parseUploadAddressBookResponse(prxObj, responseMessage);

                    mPRXListener.onPublishPresence(prxObj,true);
                }

                break;

            case ADD_UPDATE_BULK_CONTACTS:
                if(mPRXListener != null) {
                    Log.v(TAG, "ADD_UPDATE_BULK_CONTACTS ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: responseMessage == "+responseMessage);

                    // The log prints the whole response body, because bulk requests have no single
                    // id to show.
                    PRXUtils.parseAddContactResponse(prxObj, responseMessage);

                    mPRXListener.onAddOrUpdateBulkContacts(prxObj,true, responseCode);
                }
                break;

            case DELETE_BULK_CONTACTS:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_BULK_CONTACTS ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: responseMessage == "+responseMessage);

                    // Bulk delete reuses the address-book upload parser and passes the response
                    // code on, like single-contact delete.
                    PRXUtils.parseUploadAddressBookResponse(prxObj, responseMessage);
                    mPRXListener.onDeleteBulkContacts(prxObj, true, responseCode);
                }
                break;

            case FETCH_BULK_USER_PROFILE:
                if(mPRXListener != null) {
                    Log.v(TAG, "FETCH_BULK_USER_PROFILE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: responseMessage == "+responseMessage);

                    // Fills the PRXObj whose contact-id list held the requested presentity ids.
                    PRXUtils.parseFetchBulkUserProfileResponse(prxObj,responseMessage);
                    mPRXListener.onFetchBulkUserProfile(prxObj, true);
                }
                break;


            case GET_PRX_RULES:
                if(mPRXListener != null) {
                    Log.v(TAG, "GET_PRX_RULES ==>> " + "code: "
                            + responseCode + " :: responseMsg: "
                            +responseMessage);

                    // The rules body is handed over raw as a String, with no PRXObj and no parsing
                    // here.
                    mPRXListener.onGetPrxRules(responseMessage, true);
                }
                break;

            case SET_PRX_RULES:
                if(mPRXListener != null) {
                    Log.v(TAG, "SET_PRX_RULES ==>> " + "code: "
                            + responseCode + " :: responseMsg: "
                            +responseMessage);

                    // Only the outcome is reported. The response body and code appear in the log
                    // alone.
                    mPRXListener.onSetPrxRules(true);
                }
                break;

            case DELETE_PRX_RULES:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_PRX_RULES ==>> " + "code: "
                            + responseCode + " :: responseMsg: "
                            +responseMessage );

                    mPRXListener.onDeletePRxRules(true);
                }
                break;

        }
    }

    /**
     * Called by PRXUtils when a request fails. It may first queue a configuration task, and then
     * it tells the listener with false. No error branch parses the body. Types whose success
     * callback carries a code pass the error code the same way.
     */
    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request requestType, int responseCode, String responseMessage, Account account, PRXObj prxObj) {
        Log.v(TAG, "onHttpQueryError ==>> "+requestType.toString()+" ::"
                +" responseCode == "+responseCode
                +" :: responseMessage == "+responseMessage);

        // All three tests must pass. For example, code 403 with a body containing "requestError"
        // goes on to parsing, while code 404 or a 403 with an empty body skips straight to the
        // switch.
        if (responseCode == 403 && !TextUtils.isEmpty(responseMessage) && responseMessage.contains("requestError")) {
            try {
                RequestError reqError = account.getMsgUtils().parseRequestError(responseMessage, account);
                // The comparison ignores case, so "svc3000" matches as well. Any other message id
                // leaves the configuration step out.
                if (reqError != null && reqError.getServiceException().getMessageId().equalsIgnoreCase("SVC3000")) {
                    Bundle tmpBundle = new Bundle();
                    // Posts to the handler queue instead of calling CONFIGURE directly. An empty
                    // Bundle is sent because only the task name and the account are needed.
                    mHandler.postToQueue(SDKHandler.Module.PRX, SDKHandler.Module.CONFIGURE, "configureForSSFailure", tmpBundle, account);
                }
            } catch (Exception exp) {
                // Any exception from parsing or from the chained getters is logged and swallowed,
                // so the listener below is still notified.
                Log.e(TAG, "parseRequestError FAILED !!! ", exp);
            }
        }

        // The switch runs whether or not a configuration task was queued, so the listener always
        // hears about the failure when it is set.
        switch (requestType) {
            case UPLOAD_ADDRESSBOOK:
                if(mPRXListener != null) {
                    Log.v(TAG, "UPLOAD_ADDRESSBOOK ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: lineInfo == "+prxObj.lineInfo);
                    // Upload failures pass the HTTP code, so the listener can tell a 403 from
                    // other errors.
                    mPRXListener.onUploadAddressBook(prxObj, false, responseCode);
                }
                break;

            case DOWNLOAD_ADDRESSBOOK:
                if(mPRXListener != null) {
                    Log.v(TAG, "DOWNLOAD_ADDRESSBOOK ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: eTag == "+prxObj.etag);
                    mPRXListener.onDownloadAddressBook(prxObj, false, responseCode);
                }
                break;

            case DELETE_ADDRESSBOOK:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_ADDRESSBOOK ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: lineInfo == "+prxObj.lineInfo);
                    mPRXListener.onDeleteAddressBook(prxObj, false);
                }
                break;

            case GET_RCS_CONTACTS :
                if(mPRXListener != null) {
                    Log.v(TAG, "GET_RCS_CONTACTS ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: lineInfo == "+prxObj.lineInfo);
                    // The error path sends the PRXObj unchanged, so fields the success parser
                    // would fill stay as the request left them.
                    mPRXListener.onGetRCSContactsResponse(prxObj, false);
                }

                break;

            case ADD_UPDATE_CONTACT:
                if(mPRXListener != null) {
                    Log.v(TAG, "ADD_UPDATE_CONTACT ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: contactId == "+prxObj.getContact().getContactId());
                    // The failed contact's id is logged from the Contact set by the request
                    // method, and the code is passed on.
                    mPRXListener.onAddOrUpdateContact(prxObj, false, responseCode);
                }

                break;

            case DELETE_CONTACT:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_CONTACT ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: contactId == "+prxObj.getContact().getContactId());

                    mPRXListener.onDeleteContact(prxObj, false, responseCode);
                }

                break;

            case DOWNLOAD_CONTACT:
                if(mPRXListener != null) {
                    Log.v(TAG, "DOWNLOAD_CONTACT ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: contactId == "+prxObj.getContact().getContactId());

                    mPRXListener.onDownloadContact(prxObj, false);
                }

                break;

            case UPLOAD_PROFILE_PICTURE:
                if(mPRXListener != null) {
                    Log.v(TAG, "UPLOAD_PROFILE_PICTURE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: fileUrl == "+prxObj.getFileUrl());

                    mPRXListener.onUploadProfilePicture(prxObj, false);
                }

                break;

            case DELETE_PROFILE_PICTURE:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_PROFILE_PICTURE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: fileUrl == "+prxObj.getFileUrl());

                    mPRXListener.onDeleteProfilePicture(prxObj, false);
                }

                break;

            case FETCH_PROFILE:
                if(mPRXListener != null) {
                    Log.v(TAG, "FETCH_PROFILE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: presentityUserId == "+prxObj.getPresentityUserId());

                    mPRXListener.onFetchProfile(prxObj, false, responseCode);
                }

                break;

            case DOWNLOAD_ICON:
                if(mPRXListener != null) {
                    Log.v(TAG, "DOWNLOAD_ICON ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: fileUrl == "+prxObj.getFileUrl());

                    mPRXListener.onDownloadProfilePicture(prxObj, false);
                }

                break;

            case FETCH_PRESENCE:
                if(mPRXListener != null) {
                    Log.v(TAG, "FETCH_PRESENCE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: presentityUserId == "+prxObj.getPresentityUserId());

                    mPRXListener.onFetchPresence(prxObj, false);
                }

                break;

            case PUBLISH_PRESENCE:
                if(mPRXListener != null) {
                    Log.v(TAG, "PUBLISH_PRESENCE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: displayName == "+prxObj.getDisplayName());

                    mPRXListener.onPublishPresence(prxObj,  false);
                }

                break;

            case ADD_UPDATE_BULK_CONTACTS:
                if(mPRXListener != null) {
                    Log.v(TAG, "ADD_UPDATE_BULK_CONTACTS ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: responseMessage == "+responseMessage);

                    mPRXListener.onAddOrUpdateBulkContacts(prxObj,  false, responseCode);
                }
                break;

            case DELETE_BULK_CONTACTS:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_BULK_CONTACTS ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: responseMessage == "+responseMessage);

                    mPRXListener.onDeleteBulkContacts(prxObj, false, responseCode);
                }
                break;

            case FETCH_BULK_USER_PROFILE:
                if(mPRXListener != null) {
                    Log.v(TAG, "FETCH_BULK_USER_PROFILE ==>> ::"
                            +" responseCode == "+responseCode
                            +" :: responseMessage == "+responseMessage);

                    mPRXListener.onFetchBulkUserProfile(prxObj, false);
                }

                break;

            case GET_PRX_RULES:
                if(mPRXListener != null) {
                    Log.v(TAG, "GET_PRX_RULES ==>> " + "code: "
                            + responseCode + " responseMessage == "
                            +responseMessage);

                    // The raw error body goes to the same onGetPrxRules callback as the success
                    // body. The listener tells them apart by the false flag.
                    mPRXListener.onGetPrxRules(responseMessage, false);
                }
                break;
            case SET_PRX_RULES:
                if(mPRXListener != null) {
                    Log.v(TAG, "SET_PRX_RULES ==>> " + "code: "
                            + responseCode + " :: responseMsg: "
                            +responseMessage);

                    mPRXListener.onSetPrxRules(false);
                }
                break;

            case DELETE_PRX_RULES:
                if(mPRXListener != null) {
                    Log.v(TAG, "DELETE_PRX_RULES ==>> " + "code: "
                            + responseCode + " :: responseMsg: "
                            +responseMessage);

                    mPRXListener.onDeletePRxRules(false);
                }
                break;
        }
    }
}
