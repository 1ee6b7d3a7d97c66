/*
 * Keeps the phone's contacts and a cloud personal address book in step through a request queue
 * that sends one request at a time. Callers queue CloudContactRequestData objects. executeRequest
 * sends the head to an HTTPPABRequest call chosen by its state. The matching *Ind listener method
 * handles the response: it may chain a further server call for the same request, and it ends by
 * settling that request so the next one runs. Android contact changes, an exact alarm that is
 * re-armed on each refresh, and registration-success broadcasts all feed the queue; contact
 * changes compare cached and current contact versions to choose single-contact updates or a full
 * upload. Preferences hold the synced and primary flags and a comma-joined list of contact edits
 * made offline, which executePendingAddUpdateContact replays.
 */
package com.valsaro.digits.domain.interactor.uccsdk.impl;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.contactstaticcollection.AndroidContactChangeListener;
import com.valsaro.digits.contacts.contactstaticcollection.ContactsCollection;
import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.contacts.receiver.PABTimerExpiryReciever;
import com.valsaro.digits.domain.dataaccess.httppab.HTTPPABRequest;
import com.valsaro.digits.domain.dataaccess.httppab.listener.HTTPABResponseListener;
import com.valsaro.digits.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.model.PCCContactDetail;
import com.valsaro.digits.domain.dataaccess.httppab.storage.ABContactStorage;
import com.valsaro.digits.domain.dataaccess.httppab.xml.ABXMLParser;
import com.valsaro.digits.domain.executor.Executor;
import com.valsaro.digits.domain.executor.MainThread;
import com.valsaro.digits.domain.executor.impl.ThreadExecutor;
import com.valsaro.digits.domain.interactor.base.AbstractInteractor;
import com.valsaro.digits.domain.interactor.login.UserProfile;
import com.valsaro.digits.domain.interactor.uccsdk.UCCABContactInteractor;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.threading.MainThreadImpl;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.LoginUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class used as a Interactor Implementation between business logic and HTTP PAB Request
 */

public class UCCABContactInteractorImpl extends AbstractInteractor
        implements UCCABContactInteractor, HTTPABResponseListener, AndroidContactChangeListener.IContactChangeListener {

    private static final String TAG = "UCCABContactInteractorImpl";
    /**
     * Created lazily by getInstance and reused afterwards, so the context, receiver and alarm it
     * sets up live as long as this one object.
     */
    private static UCCABContactInteractorImpl mUCCABContactInteractorImpl;
    /**
     * Only one listener is held: addCallback replaces it and removeCallback clears it. Every
     * response handler null-checks it, so responses arriving with no listener only update
     * preferences and local storage.
     */
    private Callback mUCCABContactCallback = null;
    /**
     * Used for system services, preferences, the receiver and broadcasts; it comes from the first
     * getInstance call.
     */
    private Context mContext = null;
    /**
     * Sole channel to the server; its responses come back through this class's
     * HTTPABResponseListener methods because the constructor registers this object as its
     * listener.
     */
    private HTTPPABRequest mHTTPPABRequest = null;
    /**
     * Set when executeRequest sends the queue head and cleared only by settleTheRequestQueue or
     * retryCurrentRequest; while it is true, new requests only wait in the queue.
     */
    private boolean isRequestInProgress = false;
    /**
     * FIFO of pending requests whose head is the one being served; the head stays in the queue
     * while in flight, so queueRequest can compare new requests against it, and is removed only by
     * settleTheRequestQueue.
     */
    private Queue<CloudContactRequestData> mCloudContactReqList = new LinkedList<>();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the singleton; both contact-change runnables are started there.
     */
    private Handler mWorkHandler = new Handler();
    /**
     * Kept so destroy can unregister the same instance that registerBroadcastReceiver registered.
     */
    private UCCRegistrationStateBroadcastReceiver mUCCRegistrationStateBroadcastReceiver = null;
    /**
     * Lets startPersonalAddressBookTimer arm the alarm at most once per instance; later re-arming
     * happens in personalAddressBookTimerTrigger, which does not look at this flag.
     */
    private boolean isTimerStarted = false;
    // for pab timer implementation
    private AlarmManager alarmManager;
    /**
     * Both timer methods build it with the same receiver class and request code, so re-arming
     * replaces the earlier alarm and destroy can cancel whichever one is pending.
     */
    private PendingIntent pendingIntent;
    /**
     * Guards handleAndroidLocalContactChange so only one local-change scan runs at a time.
     */
    boolean androidContactChangeInProgress = false;
    /**
     * Records that a contact change arrived during a scan, so one more scan is posted when the
     * current one ends, however many changes came in between.
     */
    boolean needToRunAfterCompletion = false;
    /**
     * Holds every background Rx task started here so destroy can dispose them together.
     */
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    /**
     * Tags per-contact sync work. The saved pending list stores ordinal(), which equals value here
     * (0 for ADD, 1 for DELETE), so reordering the constants would change how already-saved
     * entries are read back.
     */
    public static enum CONTACT_OPERATION_TYPE {
        ADD(0),
        DELETE(1);

        private int value;

        CONTACT_OPERATION_TYPE(int value) {
            this.value = value;
        }

        public int GetCONTACT_OPERATION_TYPE() {
            return this.value;
        }
    }

    /**
     * Private constructor based on concurrent handling strategy
     *
     * @param threadExecutor
     * @param mainThread
     * @param context
     */
    private UCCABContactInteractorImpl(Executor threadExecutor, MainThread mainThread, Context context) {
        super(threadExecutor, mainThread);
        mContext = context;

        // Registering this object as listener routes every HTTP response to the *Ind methods
        // below; it is done before the steps that can lead to a request being queued.
        mHTTPPABRequest = new HTTPPABRequest(mContext);
        mHTTPPABRequest.setListener(this);

        // Starts loading the contact cache in the background; the cached version maps compared by
        // the contact-change runnables come from this collection.
        ContactsCollection.getInstance(mContext).initInBackground();
        startMoniteringContacts();
        // Arms the refresh alarm only if preferences already show a fetched PCC and a synced
        // device; otherwise it is armed later from createAddressBookInd or
        // getCreatedAddressBookInd.
        startPersonalAddressBookTimer();
        registerBroadcastReceiver();
    }

    /**
     * Singleton method to get the Interactor instance
     *
     * @return the shared instance
     */
    public static UCCABContactInteractorImpl getInstance(Context context) {

        // The context from the first call is kept; contexts passed on later calls are ignored
        // because the existing instance is returned.
        if (mUCCABContactInteractorImpl == null) {
            mUCCABContactInteractorImpl = new UCCABContactInteractorImpl(ThreadExecutor.getInstance(),
                    MainThreadImpl.getInstance(), context);
        }

        return mUCCABContactInteractorImpl;
    }

    @Override
    public void run() {

    }

    public void startMoniteringContacts() {
        // Registers this object so onAndroidContactChanged fires when Android contacts change;
        // destroy stops this monitoring.
        AndroidContactChangeListener.getInstance(mContext).startContactsMonitoring(this);
    }

    /**
     * Destroying Contact Interactor instance
     */
    @Override
    public void destroy() {
        // Stops contact monitoring, cancels the refresh alarm if one was set up, and disposes
        // pending Rx tasks before unregistering the receiver.
        AndroidContactChangeListener.getInstance(mContext).stopContactsMonitoring();
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
        mCompositeDisposable.clear();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example on a second destroy, so it is wrapped and only logged;
        // clearDisposable shares the try and is skipped if that call throws.
        try {
            mContext.unregisterReceiver(mUCCRegistrationStateBroadcastReceiver);
            ContactsCollection.getInstance(mContext).clearDisposable();
        } catch (Exception e) {
            FileLogUtils.e(TAG, "destroy " + e);
        }
    }

    @Override
    public void addCallback(Callback callback) {
        // Replaces any earlier listener; responses are delivered only to the latest one.
        mUCCABContactCallback = callback;
    }

    @Override
    public void removeCallback(Callback callback) {
        // Clears the stored listener whichever callback is passed in.
        mUCCABContactCallback = null;
    }


    @Override
    public void queueRequest(CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "queueRequest state:" + cloudContactRequestData.toString());
        // Skip the request if a PCC/AB request is at the head of the queue, or if a request
        // with the same state is already in progress

        CloudContactRequestData cloudContactOngoingRequestData = mCloudContactReqList.peek();
        // Only the head is compared. Example: with PAB_GET_PCCAB at the head, any new request is
        // dropped, even PAB_UPDATE_SINGLE_CONTACT. With PAB_GET_AB in flight, a second PAB_GET_AB
        // is dropped but PAB_PUT_AB is queued. An equal state further back in the queue is not
        // checked, so it can be queued twice.
        if (cloudContactOngoingRequestData != null) {
            if (cloudContactOngoingRequestData.getCloudContactState() == CloudContactState.PAB_PUT_PCCAB
                    || cloudContactOngoingRequestData.getCloudContactState() == CloudContactState.PAB_GET_PCCAB
                    || cloudContactOngoingRequestData.getCloudContactState() == CloudContactState.PAB_DELETE_PCC_AB) {
                FileLogUtils.i(TAG, "queueRequest Already same request is in progress so don't queue this request for :" + cloudContactOngoingRequestData.getCloudContactState());
                return;

            } else {
                if (isRequestInProgress) {
                    if (cloudContactOngoingRequestData.getCloudContactState() == cloudContactRequestData.getCloudContactState()) {
                        FileLogUtils.i(TAG, "queueRequest Already same request is in progress so don't queue this request for : cloudContactOngoingRequestData.getCloudContactState()" + cloudContactOngoingRequestData.getCloudContactState());
                        return;
                    }
                }
            }
        }
        // executeRequest returns at once if something is in flight, so the new entry waits until
        // the head is settled.
        mCloudContactReqList.add(cloudContactRequestData);
        executeRequest();
    }

    /**
     * Execute the request based on request data
     */
    private void executeRequest() {

        // Gate that lets only one request reach the server at a time; the others wait in order.
        if (isRequestInProgress) {
            FileLogUtils.i(TAG, "executeRequest currenlty in progress request is:" + String.valueOf(mCloudContactReqList.peek()));
            return;
        }
        if (mCloudContactReqList.size() > 0) {
            CloudContactRequestData cloudContactRequestData = mCloudContactReqList.peek();
            if (cloudContactRequestData != null) {
                // Set before dispatch. Every handler path must end in settleTheRequestQueue,
                // directly or after a chain of server calls, because that is the only place
                // besides retryCurrentRequest that clears the flag; a path that skips it leaves
                // later requests waiting.
                isRequestInProgress = true;
                FileLogUtils.i(TAG, "executeRequest state:" + cloudContactRequestData.getCloudContactState());
                // Several states share an entry call and differ only in how the response is
                // handled. PUT_PCC and PUT_PCCAB both run putPCC, then putPCCStatusInd,
                // createCloudPersonalAddressBook and createAddressBookInd. The GET_PCC-based
                // states all call getPCC and branch in getPCCStatusInd.
                switch (cloudContactRequestData.getCloudContactState()) {
                    case PAB_PUT_PCC:
                        putPCC(cloudContactRequestData);
                        break;
                    case PAB_GET_PCC:
                        getPCC(cloudContactRequestData);
                        break;
                    case PAB_PUT_AB:
                        // Building the upload reads native contacts, so without READ_CONTACTS the
                        // request is settled at once and the next one runs.
                        if (PermissionsUtil.getInstance().hasPermission(mContext,
                                Manifest.permission.READ_CONTACTS)) {
                            createCloudPersonalAddressBook(cloudContactRequestData);

                        } else {
                            FileLogUtils.e(TAG, "executeRequest: PAB_PUT_AB failed. Doesn't have READ_CONTACTS permission.");
                            settleTheRequestQueue(cloudContactRequestData);
                        }
                        break;
                    case PAB_PUT_PCCAB:
                        putPCC(cloudContactRequestData);
                        break;
                    case PAB_GET_PCCAB:
                        getPCC(cloudContactRequestData);
                        break;
                    case PAB_GET_AB:
                        getCloudPersonalAddressBook(cloudContactRequestData);
                        break;
                    case PAB_DELETE_PCC_AB:
                        deletePCC(cloudContactRequestData);
                        break;
                    case PAB_UPDATE_SINGLE_CONTACT:
                        addUpdateIndividualContact(cloudContactRequestData);
                        break;
                    case PAB_DELETE_SINGLE_CONTACT:
                        deleteIndividualContact(cloudContactRequestData);
                        break;
                    case PAB_GET_TIMER_TRIGGER:
                        // Re-arms the refresh alarm before fetching the PCC, so the next refresh
                        // is scheduled even if this fetch fails.
                        personalAddressBookTimerTrigger(cloudContactRequestData);
                        break;
                    case PAB_GET_RAT_CHANGE_TRIGGER:
                        getPCC(cloudContactRequestData);
                        break;
                    case PAB_GET_PCCONLY:
                        getPCC(cloudContactRequestData);
                        break;
                    case PAB_DELETE_AB:
                        deleteCloudPersonalAddressBook(cloudContactRequestData);
                        break;
                    default:
                        break;

                }
            }
        }

    }

    /**
     * Remove a completeted request from queue
     */
    private void settleTheRequestQueue(CloudContactRequestData cloudContactRequestData) {
        // remove(Object) drops the first queued entry equal to this one, normally the head.
        // Clearing the flag and calling executeRequest starts the next queued request immediately,
        // before the caller's remaining code runs.
        mCloudContactReqList.remove(cloudContactRequestData);
        isRequestInProgress = false;
        executeRequest();
    }

    /**
     * Retry the current request after failure of request
     */
    public void retryCurrentRequest() {
        // Leaves the head in the queue, so executeRequest sends that same request again; with an
        // empty queue nothing is sent.
        isRequestInProgress = false;
        executeRequest();
    }

    /**
     * get pcc document for address book from cloud server
     *
     * @param cloudContactRequestData
     */
    private void getPCC(CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "getPCC");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        // With no stored profile there is no user ID to address, so the request is settled rather
        // than left in flight.
        if (userProfile != null) {
            String userPhone = userProfile.mUID;
            mHTTPPABRequest.getPCC(userPhone, cloudContactRequestData);
        } else {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * put pcc document to cloud server for address book.
     *
     * @param cloudContactRequestData
     */
    private void putPCC(CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "putPCC");
        putNewPCCDocument(cloudContactRequestData);
    }

    /**
     * delete pcc ducument from cloud server for address book.
     *
     * @param cloudContactRequestData
     */
    private void deletePCC(CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "getCloudPersonalAddressBook");
        // The response goes to deletePCCStatusInd, which goes on to delete the address book
        // whatever the status code.
        String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String userPhone = userProfile.mUID;
            mHTTPPABRequest.deletePCCForPAB(accessToken, userPhone, cloudContactRequestData);
        } else {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * delete individual contact detail from cloud address book.
     *
     * @param cloudContactRequestData
     */
    private void deleteIndividualContact(CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "deleteIndividualContact ");
        // Each missing piece (request, profile, contact detail, first contact entry) settles the
        // request so the queue moves on instead of waiting for a response that was never
        // requested.
        if (cloudContactRequestData != null) {
            String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile != null) {
                String userPhone = userProfile.mUID;
                PCCContactDetail pccContactDetail = cloudContactRequestData.getPccContactDetail();
                if (pccContactDetail != null) {
                    // The requests built in this class add exactly one IndividualContactDetail, so
                    // index 0 is the contact to delete; only its ID is sent.
                    IndividualContactDetail individualContactDetail =
                            pccContactDetail.getIndividualContactDetail().get(0);
                    if (individualContactDetail != null) {
                        mHTTPPABRequest.deleteIndividualContact(accessToken, userPhone, individualContactDetail.getContactId(), cloudContactRequestData);
                    } else {
                        settleTheRequestQueue(cloudContactRequestData);
                    }
                } else {
                    settleTheRequestQueue(cloudContactRequestData);
                }
            } else {
                settleTheRequestQueue(cloudContactRequestData);
            }
        } else {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * add or update individual contact detail on cloud address book.
     *
     * @param cloudContactRequestData
     */
    private void addUpdateIndividualContact(CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "addUpdateIndividualContact ");
        // Same guard chain as deleteIndividualContact. The response arrives in
        // addUpdateIndividualContactInd, which on a 2xx status drops the contact from the saved
        // pending list.
        if (cloudContactRequestData != null) {
            String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile != null) {
                String userPhone = userProfile.mUID;
                PCCContactDetail pccContactDetail = cloudContactRequestData.getPccContactDetail();
                if (pccContactDetail != null) {
                    IndividualContactDetail individualContactDetail =
                            pccContactDetail.getIndividualContactDetail().get(0);
                    if (individualContactDetail != null) {
                        mHTTPPABRequest.addUpdateIndividualContact(accessToken,
                                userPhone, individualContactDetail.getContactId(),
                                individualContactDetail, cloudContactRequestData);
                    } else {
                        settleTheRequestQueue(cloudContactRequestData);
                    }
                } else {
                    settleTheRequestQueue(cloudContactRequestData);
                }
            } else {
                settleTheRequestQueue(cloudContactRequestData);
            }
        } else {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * Create a new address book on cloud.
     *
     * @param cloudContactRequestData
     */
    private void createCloudPersonalAddressBook(CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "createCloudPersonalAddressBook");
        // Runs in the background because it reads the native contact store; the result arrives in
        // createAddressBookInd, which settles the request.
        createNewAddressBookAysncTask(cloudContactRequestData);
    }

    /**
     * Get existing address book from cloud to application.
     *
     * @param cloudContactRequestData
     */
    private void getCloudPersonalAddressBook(CloudContactRequestData cloudContactRequestData) {
        // Also reached from getPCCStatusInd for the PCCAB and timer states; there the same request
        // is still at the head and is settled in getCreatedAddressBookInd.
        FileLogUtils.d(TAG, "getCloudPersonalAddressBook");
        String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String userPhone = userProfile.mUID;
            mHTTPPABRequest.getCreatedAddressBook(accessToken, userPhone, cloudContactRequestData);
        } else {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * delete synced address book on cloud.
     *
     * @param cloudContactRequestData
     */
    private void deleteCloudPersonalAddressBook(CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "deleteCloudPersonalAddressBook");
        // The result is handled in deleteCreatedAddressBookInd, which settles the request and
        // clears local copies on success.
        String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            String userPhone = userProfile.mUID;
            mHTTPPABRequest.deleteCreatedAddressBook(accessToken, userPhone, cloudContactRequestData);
        } else {
            settleTheRequestQueue(cloudContactRequestData);
        }
    }

    /**
     * personal addressbook timer trigger which is configured timeinterval.
     *
     * @param cloudContactRequestData
     */
    private void personalAddressBookTimerTrigger(CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "personalAddressBookTimerTrigger");
        // Reuses the manager and intent from startPersonalAddressBookTimer when they exist and
        // creates them only if the timer was never armed, for example when the device was not yet
        // synced at construction.
        if (alarmManager == null) {
            alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        }
        if (pendingIntent == null) {
            Intent intent = new Intent(mContext, PABTimerExpiryReciever.class);
            pendingIntent = PendingIntent.getBroadcast(mContext, 280192, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }
        // The refresh value is in seconds: 3600 gives now plus 3,600,000 ms. The long literal
        // keeps the multiplication in long arithmetic.
        long triggerAt = Calendar.getInstance().getTimeInMillis() + ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()) * 1000L;
        // setExact fires once, so the alarm does not repeat by itself; each timer-trigger request
        // arms the next one here.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        getPCC(cloudContactRequestData);
    }

    /**
     * callback for get pcc document response from server
     *
     * @param responseCode
     * @param responseXML
     * @param cloudContactRequestData
     */
    @Override
    public void getPCCStatusInd(int responseCode, String responseXML, CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "getPCCStatusInd statusCode :" + responseCode);
        if (cloudContactRequestData != null) {
            // For any state, a 404 resets the next trigger time to -1 and clears the downloaded
            // flag before the state-specific handling below.
            if (responseCode == 404) {
                PersistenceManager.getInstance().setAddressBookNextTriggerTime(-1);
                ContactSettingsPreference.storeIsContactDownloaded(mContext, false);
            }
            // PCCONLY only refreshes the stored primary flag and, on 404, removes locally synced
            // contacts; it never notifies the callback.
            if (cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_PCCONLY) {
                settleTheRequestQueue(cloudContactRequestData);
                // These actions run only when the request carries no contact detail; a request
                // queued with a detail is just settled.
                if (cloudContactRequestData.getPccContactDetail() == null) {
                    if (responseCode == 404) {
                        if (ContactSettingsPreference.getIsDeviceSynched(mContext)) {
                            // delete the address book from native
                            UserProfile profile = PersistenceManager.getInstance().getUserProfile();
                            if (profile != null) {
                                ABContactStorage.deleteUCCContacts(profile.mUID);
                            }
                        }
                    } else if (responseCode == 200) {
                        String strCloudDeviceID = ABXMLParser.getCloudDeviceId(responseXML);
                        String localDeviceID = Utils.getUniqueDeviceId(mContext);
                        FileLogUtils.i(TAG, "getPCCStatusInd cloud device Id :" + strCloudDeviceID +
                                " local device id:" + Utils.getUniqueDeviceId(mContext));
                        boolean isDevicePrimary = false;
                        // The device is primary when the device ID recorded in the cloud PCC
                        // equals this device's ID; an empty local ID never counts as primary.
                        if (!TextUtils.isEmpty(localDeviceID) && localDeviceID.equals(strCloudDeviceID)) {
                            isDevicePrimary = true;
                        }
                        ContactSettingsPreference.storeIsDevicePrimary(mContext, isDevicePrimary);
                    } else {
                        // Any status other than 200 or 404 clears the primary flag.
                        ContactSettingsPreference.storeIsDevicePrimary(mContext, false);
                    }
                }
            } else if (cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_PCC) {
                // Settled first, so the next queued request has already started before the
                // callback below runs.
                settleTheRequestQueue(cloudContactRequestData);
                if (cloudContactRequestData.getPccContactDetail() == null) {
                    if (responseCode == 404) {
                        if (ContactSettingsPreference.getIsDeviceSynched(mContext)) {
                            // delete the address book from native
                            UserProfile profile = PersistenceManager.getInstance().getUserProfile();
                            if (profile != null) {
                                ABContactStorage.deleteUCCContacts(profile.mUID);
                            }
                        }
                        // The 404 case reports true as the primary argument, together with the 404
                        // code.
                        if (mUCCABContactCallback != null) {
                            mUCCABContactCallback.getPCCStatusInd(responseCode, true);
                        }
                    } else if (responseCode == 200) {
                        String strCloudDeviceID = ABXMLParser.getCloudDeviceId(responseXML);
                        String localDeviceID = Utils.getUniqueDeviceId(mContext);
                        FileLogUtils.i(TAG, "getPCCStatusInd cloud device Id :" + strCloudDeviceID +
                                " local device id:" + Utils.getUniqueDeviceId(mContext));
                        boolean isDevicePrimary = false;
                        if (!TextUtils.isEmpty(localDeviceID) && localDeviceID.equals(strCloudDeviceID)) {
                            isDevicePrimary = true;
                        }
                        ContactSettingsPreference.storeIsDevicePrimary(mContext, isDevicePrimary);
                        if (mUCCABContactCallback != null) {
                            mUCCABContactCallback.getPCCStatusInd(responseCode, isDevicePrimary);
                        }
                    } else {
                        if (mUCCABContactCallback != null) {
                            mUCCABContactCallback.getPCCStatusInd(responseCode, false);
                            // The error tag is the prefix plus the status: for example, 500 gives
                            // WS-GPC-500.
                            mUCCABContactCallback.showContactABFailMessage("WS-GPC-" + responseCode);
                        }
                        ContactSettingsPreference.storeIsDevicePrimary(mContext, false);
                    }
                }
            } else if (cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_PCCAB) {
                // A 404 means there is no cloud PCC, so locally synced contacts are removed, both
                // the synced and primary flags are cleared, and the download is stopped.
                if (responseCode == 404) {
                    settleTheRequestQueue(cloudContactRequestData);
                    if (ContactSettingsPreference.getIsDeviceSynched(mContext)) {
                        // delete the address book from native
                        UserProfile profile = PersistenceManager.getInstance().getUserProfile();
                        if (profile != null) {
                            ABContactStorage.deleteUCCContacts(profile.mUID);
                        }
                    }
                    ContactSettingsPreference.storeIsDeviceSynched(mContext, false);
                    ContactSettingsPreference.storeIsDevicePrimary(mContext, false);
                    if (mUCCABContactCallback != null) {
                        mUCCABContactCallback.stopDownloadDueToDevicePrimary();
                        mUCCABContactCallback.getPCCStatusInd(responseCode, true);
                    }
                } else if (responseCode == 200) {
                    String strCloudDeviceID = ABXMLParser.getCloudDeviceId(responseXML);
                    String strLocalDeviceID = Utils.getUniqueDeviceId(mContext);
                    FileLogUtils.i(TAG, "PAB_GET_PCCAB getPCCStatusInd cloud device Id :" + strCloudDeviceID +
                            " local device id:" + strLocalDeviceID);
                    boolean isDevicePrimary = false;
                    isDevicePrimary = strLocalDeviceID.equals(strCloudDeviceID);
                    ContactSettingsPreference.storeIsDevicePrimary(mContext, isDevicePrimary);
                    // A non-primary device downloads the book; the request is not settled here but
                    // stays at the head until getCreatedAddressBookInd settles it. On a primary
                    // device the request is settled and the callback is told to stop the download.
                    if (!isDevicePrimary) {
                        getCloudPersonalAddressBook(cloudContactRequestData);
                    } else {
                        settleTheRequestQueue(cloudContactRequestData);
                        if (mUCCABContactCallback != null) {
                            mUCCABContactCallback.stopDownloadDueToDevicePrimary();
                        }
                    }
                } else {
                    settleTheRequestQueue(cloudContactRequestData);
                    if (mUCCABContactCallback != null) {
                        mUCCABContactCallback.showContactABFailMessage("WS-GPC-" + responseCode);
                    }
                }
            } else if (cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_TIMER_TRIGGER) {
                if (responseCode == 200) {
                    String strCloudDeviceID = ABXMLParser.getCloudDeviceId(responseXML);
                    String strLocalDeviceID = Utils.getUniqueDeviceId(mContext);
                    FileLogUtils.i(TAG, "PAB_GET_TIMER_TRIGGER getPCCStatusInd cloud device Id :" + strCloudDeviceID + " local device id:" + strLocalDeviceID);
                    boolean isDevicePrimary = false;
                    isDevicePrimary = strLocalDeviceID.equals(strCloudDeviceID);
                    ContactSettingsPreference.storeIsDevicePrimary(mContext, isDevicePrimary);
                    // A primary device uploads its contacts and any other device downloads. Each
                    // chain ends in createAddressBookInd or getCreatedAddressBookInd, which
                    // settles the request; a non-200 status just settles it.
                    if (isDevicePrimary) {
                        createCloudPersonalAddressBook(cloudContactRequestData);
                    } else {
                        getCloudPersonalAddressBook(cloudContactRequestData);

                    }
                } else {
                    settleTheRequestQueue(cloudContactRequestData);
                }
            } else if (cloudContactRequestData.getCloudContactState() == CloudContactState.PAB_GET_RAT_CHANGE_TRIGGER) {
                // Settled at once; on a primary device the version diff then runs in the
                // background and queues its own single-contact or full-upload requests.
                settleTheRequestQueue(cloudContactRequestData);
                if (responseCode == 200) {
                    String strCloudDeviceID = ABXMLParser.getCloudDeviceId(responseXML);
                    String strLocalDeviceID = Utils.getUniqueDeviceId(mContext);
                    FileLogUtils.i(TAG, "PAB_GET_RAT_CHANGE_TRIGGER getPCCStatusInd cloud device Id :" + strCloudDeviceID + " local device id:" + strLocalDeviceID);
                    boolean isDevicePrimary = false;
                    isDevicePrimary = strLocalDeviceID.equals(strCloudDeviceID);
                    ContactSettingsPreference.storeIsDevicePrimary(mContext, isDevicePrimary);
                    if (isDevicePrimary) {
                        mWorkHandler.post(handleAndroidContactChangeOnRATChange);
                    }
                }
            }
        }
    }

    /**
     * callback for put pcc document as per address book response from server
     *
     * @param responseCode
     * @param cloudContactRequestData
     */
    @Override
    public void putPCCStatusInd(int responseCode, CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "putPCCStatusInd statusCode :" + responseCode);

        // Statuses 200 through 300 inclusive count as success. The same request then continues
        // into the address book upload, which settles it later; the trigger time and downloaded
        // flag are reset as well.
        if (responseCode >= 200 && responseCode <= 300) {
            createCloudPersonalAddressBook(cloudContactRequestData);
            PersistenceManager.getInstance().setAddressBookNextTriggerTime(-1);
            ContactSettingsPreference.storeIsContactDownloaded(mContext, false);

        } else {
            settleTheRequestQueue(cloudContactRequestData);
            if (mUCCABContactCallback != null) {
                mUCCABContactCallback.showContactABFailMessage("WS-CPC-" + responseCode);
            }
        }
    }

    /**
     * callback for delete pcc document as per address book response from server
     *
     * @param responseCode
     * @param cloudContactRequestData
     */
    @Override
    public void deletePCCStatusInd(int responseCode, CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "deletePCCStatusInd statusCode :" + responseCode);
        // The status code is not checked; the address book delete follows in every case and
        // settles the request.
        deleteCloudPersonalAddressBook(cloudContactRequestData);
    }

    /**
     * callback for create addressbook response from server
     *
     * @param responseCode
     * @param cloudContactRequestData
     */
    @Override
    public void createAddressBookInd(int responseCode, CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "createAddressBookInd statusCode :" + responseCode);
        // Settled first; preferences and the callback then reflect the outcome, with 200 or 201
        // counting as created.
        settleTheRequestQueue(cloudContactRequestData);
        boolean isABCreated = responseCode == 200 || responseCode == 201;

        if (isABCreated) {
            PersistenceManager.getInstance().setAddressBookNextTriggerTime(-1);
            ContactSettingsPreference.storeIsDevicePrimary(mContext, true);
            ContactSettingsPreference.storeIsDeviceSynched(mContext, true);
            // Does nothing if this instance has already armed the alarm; otherwise it arms it now
            // that the device is synced.
            startPersonalAddressBookTimer();
            UCCMainApp.getInstance().clearCloudContactsList();
        }
        if (mUCCABContactCallback != null) {
            mUCCABContactCallback.createCloudXDMSAddressBookInd(isABCreated);
            if (!isABCreated) {
                mUCCABContactCallback.showContactABFailMessage("WS-CAB-" + responseCode);
            }
        }
    }

    /**
     * callback for get address book as per address book response from server
     *
     * @param responseCode
     * @param responseXML
     * @param strDeleteAddressBook
     * @param cloudContactRequestData
     */
    @Override
    public void getCreatedAddressBookInd(int responseCode, String responseXML,
                                         String strDeleteAddressBook, CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "getCreatedAddressBookInd statusCode :" + responseCode);
        settleTheRequestQueue(cloudContactRequestData);
        // Parsing and saving run in the background; for 200 the callback comes from
        // ParseAndUpdateGetABDBBackGroundTask after the contacts are written, not from this
        // method.
        if (responseCode == 200) {
            ParseAndUpdateGetABDBBackGroundTask(responseXML, responseCode, strDeleteAddressBook);
            ContactSettingsPreference.storeIsDeviceSynched(mContext, true);
            startPersonalAddressBookTimer();
            PersistenceManager.getInstance().setAddressBookNextTriggerTime(-1);
            ContactSettingsPreference.storeIsContactDownloaded(mContext, true);
        } else if (responseCode == 404) {
            // A 404 means the cloud book is absent, so local copies from an earlier sync are
            // removed, the synced and downloaded flags are cleared, and the callback receives
            // false.
            if (ContactSettingsPreference.getIsDeviceSynched(mContext)) {
                // delete the address book from native
                UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                if (userProfile != null) {
                    ABContactStorage.deleteUCCContacts(userProfile.mUID);
                }
            }
            ContactSettingsPreference.storeIsDeviceSynched(mContext, false);
            ContactSettingsPreference.storeIsContactDownloaded(mContext, false);

            if (mUCCABContactCallback != null) {
                mUCCABContactCallback.getCloudPersonalAddressBookInd(responseCode == 200);
            }
        } else {
            // Any other status reports false with a WS-GAB tag and clears the same two flags
            // without touching local contacts.
            if (mUCCABContactCallback != null) {
                mUCCABContactCallback.getCloudPersonalAddressBookInd(responseCode == 200);
                mUCCABContactCallback.showContactABFailMessage("WS-GAB-" + responseCode);
            }
            ContactSettingsPreference.storeIsDeviceSynched(mContext, false);
            ContactSettingsPreference.storeIsContactDownloaded(mContext, false);
        }
    }

    /**
     * callback for add or  update a contact detail as per address book response from server
     *
     * @param responseCode
     * @param strContactId
     * @param strAddressBook
     * @param cloudContactRequestData
     */
    @Override
    public void addUpdateIndividualContactInd(int responseCode, String strContactId,
                                              String strAddressBook, CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "addUpdateIndividualContactInd statusCode :" + responseCode + " strContactId:" + strContactId);
        // On a 2xx status the contact leaves the saved pending list. On failure any saved entry
        // stays for a later executePendingAddUpdateContact. The request is settled either way.
        if (responseCode >= 200 && responseCode <= 300) {
            removedContactForUpdate(CONTACT_OPERATION_TYPE.ADD.ordinal(), strContactId);
        }
        settleTheRequestQueue(cloudContactRequestData);
    }

    /**
     * callback for delete a contact detail as per address book response from server
     *
     * @param responseCode
     * @param strContactId
     * @param strAddressBook
     * @param cloudContactRequestData
     */
    @Override
    public void deleteIndividualContactInd(int responseCode, String strContactId,
                                           String strAddressBook, CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "deleteIndividualContactInd statusCode :" + responseCode + " strContactId:" + strContactId);
        // Mirrors addUpdateIndividualContactInd with the DELETE ordinal, so only the saved entry
        // for a deletion of this ID is removed.
        if (responseCode >= 200 && responseCode <= 300) {
            removedContactForUpdate(CONTACT_OPERATION_TYPE.DELETE.ordinal(), strContactId);
        }
        settleTheRequestQueue(cloudContactRequestData);
    }

    /**
     * callback for delete address book as per address book response from server
     *
     * @param responseCode
     * @param strDeleteAddressBook
     * @param cloudContactRequestData
     */
    @Override
    public void deleteCreatedAddressBookInd(int responseCode, String strDeleteAddressBook,
                                            CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "deleteCreatedAddressBookInd statusCode :" + responseCode);
        settleTheRequestQueue(cloudContactRequestData);
        // Both 200 and 404 count as deleted. Success clears local copies in the background and
        // reports through that task. On failure the callback receives false, because responseCode
        // cannot be 200 in that branch.
        boolean isAddressDeleted = isSuccessABDeleteResponseStatus(responseCode);
        if (isAddressDeleted) {
            deleteAddressBookDBBackGroundTask(responseCode, strDeleteAddressBook);
            ContactSettingsPreference.storeIsDeviceSynched(mContext, false);
            ContactSettingsPreference.storeIsDevicePrimary(mContext, false);
        } else {
            if (mUCCABContactCallback != null) {
                mUCCABContactCallback.deleteCloudPersonalAddressBookInd(responseCode == 200);
            }
        }
    }


    /**
     * Notify about android contact change
     */
    @Override
    public void onAndroidContactChanged() {
        FileLogUtils.i(TAG, "onAndroidContactChanged : Android contact change occured!");
        if (mWorkHandler == null) {
            FileLogUtils.e(TAG, "onAndroidContactChanged: module not active");
            return;
        }

        // Only a synced primary device pushes local edits to the cloud. Missing connectivity is
        // only logged: the diff still runs and saves each edit to the pending list instead of
        // queueing it.
        if (ContactSettingsPreference.getIsDeviceSynched(mContext) && ContactSettingsPreference.getIsDevicePrimary(mContext)) {
            if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
                FileLogUtils.d(TAG, "Ignore contact change trigger as no data connection");
                FileLogUtils.d(TAG, "isMobileDataConnected :" + ConnectivityUtils.isMobileDataConnected());
                FileLogUtils.d(TAG, "isWifiConnected :" + ConnectivityUtils.isWifiConnected());
            }
            if (mContext != null) {
                FileLogUtils.d(TAG, "onAndroidContactChanged: handleAndroidContactChangeOnRATChange");
                mWorkHandler.post(handleAndroidContactChangeOnRATChange);
            }
        } else {
            FileLogUtils.i(TAG, "onAndroidContactChanged : Either device is not primary or not synced yet");
        }

        // The local-change scan runs whatever the sync state, so the search cache and broadcast
        // listeners learn of changes on every device.
        if (mContext != null) {
            mWorkHandler.post(handleAndroidLocalContactChange);
        }
    }

    /**
     * start timer for triggering address book as per configured timeinterval
     */
    private void startPersonalAddressBookTimer() {
        // Arms the alarm only after the PCC has been fetched and the device is synced. At first
        // launch neither may hold, so arming waits until createAddressBookInd or
        // getCreatedAddressBookInd calls this again.
        if (ContactSettingsPreference.getContactIsGetPCCDone(UCCMainApp.getInstance().getApplicationContext())) {
            if (ContactSettingsPreference.getIsDeviceSynched(UCCMainApp.getInstance().getApplicationContext())) {
                if (!isTimerStarted) {
                    FileLogUtils.i(TAG, "startPersonalAddressBookTimer : Starting for :"
                            + ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()));
                    Intent intentReceiver = new Intent(mContext, PABTimerExpiryReciever.class);
                    pendingIntent = PendingIntent.getBroadcast(mContext, 280192, intentReceiver, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                    long triggerAt = Calendar.getInstance().getTimeInMillis() + ContactSettingsPreference.getContactProfileRefreshTimerValue(UCCMainApp.getInstance().getApplicationContext()) * 1000L;
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
                    isTimerStarted = true;
                }
            }
        }
    }

    /**
     * register an intent here to listen registration success event.
     */
    private void registerBroadcastReceiver() {
        mUCCRegistrationStateBroadcastReceiver = new UCCRegistrationStateBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        ContextCompat.registerReceiver(mContext, mUCCRegistrationStateBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

    }

    /**
     * Broacast receiver for checking registration state changes
     */
    private class UCCRegistrationStateBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context contexts, Intent intent) {
            // On register or re-register success, if the PCC was already fetched, a RAT-change
            // trigger rechecks primary status and, on a primary device, pushes contact edits made
            // in the meantime.
            if (intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd") || intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd")) {
                boolean isContactPcc = ContactSettingsPreference.getContactIsGetPCCDone(mContext);
                if (isContactPcc) {
                    FileLogUtils.i(TAG, "UCCRegistrationStateBroadcastReceiver : Register success and getPCC done");
                    CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_GET_RAT_CHANGE_TRIGGER, null);
                    queueRequest(cloudContactRequestData);
                }
            }
        }
    }


    /**
     * Compares cached and current contact versions and queues either individual contact
     * updates or a full address book upload.
     */
    private Runnable handleAndroidContactChangeOnRATChange = new Runnable() {
        @Override
        public void run() {

            // Runs on the io scheduler. Cached versions are compared with freshly read ones: an ID
            // that is cached but now missing becomes DELETE, a changed version becomes ADD, and an
            // ID that was not cached becomes ADD.
            Disposable disposable = Observable.fromCallable(() -> {

                Map<Long, Integer> androidVersionCacheMap = ContactsCollection.getInstance(mContext).getAndroidContactVersions().getMap();
                Map<Long, Integer> latestVersionMap = ContactsCollection.getInstance(mContext).initAllAndroidContactsVersionMap();
                Map<Long, CONTACT_OPERATION_TYPE> finalOperations = new ConcurrentHashMap<>();
                int fullSyncLimit = LoginUtils.getContactsABFullSyncLimit();
                for (Long contactId : androidVersionCacheMap.keySet()) {
                    if (!latestVersionMap.containsKey(contactId)) {
                        FileLogUtils.d(TAG, " delete case " + contactId);
                        finalOperations.put(contactId, CONTACT_OPERATION_TYPE.DELETE);
                    } else if (!androidVersionCacheMap.get(contactId).equals(latestVersionMap.get(contactId))) {
                        FileLogUtils.d(TAG, "Updated case " + contactId);
                        finalOperations.put(contactId, CONTACT_OPERATION_TYPE.ADD);
                    }
                    // Counting stops once the operations exceed the limit, since a full upload
                    // follows anyway. With a limit of 3 and 10 changed contacts, the loop breaks
                    // at 4 operations.
                    if (finalOperations.size() > fullSyncLimit) {
                        FileLogUtils.d(TAG, "Operations count: " + finalOperations.size() + " exceeds fullSyncLimit: " + fullSyncLimit + ", hence avoiding further additions.");
                        break;
                    }
                }
                for (Long contactId : latestVersionMap.keySet()) {
                    if (!androidVersionCacheMap.containsKey(contactId)) {
                        FileLogUtils.i(TAG, " add case " + contactId);
                        finalOperations.put(contactId, CONTACT_OPERATION_TYPE.ADD);
                    }
                    if (finalOperations.size() > fullSyncLimit) {
                        FileLogUtils.i(TAG, "Operations count: " + finalOperations.size() + " exceeds fullSyncLimit: " + fullSyncLimit + ", hence avoiding further additions.");
                        break;
                    }
                }
                FileLogUtils.d(TAG, "Operations count: " + finalOperations.size() + " fullSyncLimit: " + fullSyncLimit);

                // A limit of -1 always selects the full upload, and both loops above stop after
                // their first key because any size exceeds -1. With a limit of 3, 4 operations
                // give PAB_PUT_AB, while 3 give three single-contact requests.
                if (fullSyncLimit == -1 || finalOperations.size() > fullSyncLimit) {
                    FileLogUtils.d(TAG, " Full put case ");
                    CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_PUT_AB,
                            null);
                    // queueRequest changes the LinkedList queue and the in-progress flag, so each
                    // call from this io-thread callable is handed to the main thread through
                    // scheduleDirect.
                    AndroidSchedulers.mainThread().scheduleDirect(() -> queueRequest(cloudContactRequestData));
                } else {
                    FileLogUtils.d(TAG, " Individual put case ");

                    for (Long contactId : finalOperations.keySet()) {
                        if (finalOperations.get(contactId).equals(CONTACT_OPERATION_TYPE.ADD)) {
                            // Without connectivity the edit is saved as ordinal:id in the pending
                            // list for executePendingAddUpdateContact to replay later.
                            if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
                                saveContactForUpdate(CONTACT_OPERATION_TYPE.ADD, contactId);
                            } else {
                                // ADD reads the current contact from the native store to send its
                                // details; DELETE below needs only the ID.
                                IndividualContactDetail individualContactDetail = ABContactStorage.fetchIndividualContactData(String.valueOf(contactId));
                                PCCContactDetail pccContactDetail = new PCCContactDetail();
                                pccContactDetail.addIndividualContactDetail(individualContactDetail);
                                CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_UPDATE_SINGLE_CONTACT, pccContactDetail);
                                AndroidSchedulers.mainThread().scheduleDirect(() -> queueRequest(cloudContactRequestData));
                            }
                        } else if (finalOperations.get(contactId).equals(CONTACT_OPERATION_TYPE.DELETE)) {
                            if (!ConnectivityUtils.isInternetConnectivityAvailable()) {
                                saveContactForUpdate(CONTACT_OPERATION_TYPE.DELETE, contactId);
                            } else {
                                IndividualContactDetail individualContactDetail = new IndividualContactDetail();
                                individualContactDetail.setContactId(String.valueOf(contactId));
                                PCCContactDetail pccContactDetail = new PCCContactDetail();
                                pccContactDetail.addIndividualContactDetail(individualContactDetail);
                                CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_DELETE_SINGLE_CONTACT, pccContactDetail);
                                AndroidSchedulers.mainThread().scheduleDirect(() -> queueRequest(cloudContactRequestData));
                            }
                        }
                    }
                }

                return 0;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
            mCompositeDisposable.add(disposable);
        }
    };


    /**
     * Detects whether any local contact changed and, if so, clears the search cache and
     * broadcasts the change. Reruns once if triggered while already running.
     */
    private Runnable handleAndroidLocalContactChange = new Runnable() {
        @Override
        public void run() {
            // Merges bursts of changes: a trigger that arrives during a scan only sets
            // needToRunAfterCompletion, which gives one follow-up scan.
            if (androidContactChangeInProgress) {
                FileLogUtils.d(TAG, "Already in progress. Try after completion.");
                needToRunAfterCompletion = true;
                return;
            }
            androidContactChangeInProgress = true;
            Disposable disposable = Observable.fromCallable(() -> {

                FileLogUtils.d(TAG, " androidContactChangeInProgress " + androidContactChangeInProgress);
                Map<Long, Integer> androidVersionCacheMap = ContactsCollection.getInstance(mContext).getAndroidContactVersions().getMap();
                Map<Long, Integer> latestVersionMap = ContactsCollection.getInstance(mContext).initAllAndroidContactsVersionMap();
                Map<Long, CONTACT_OPERATION_TYPE> finalOperations = new ConcurrentHashMap<>();

                boolean isIndividualChange = false;
                // Unlike the RAT-change diff, each loop breaks at the first difference, because
                // this scan only needs to know whether anything changed.
                for (Long contactId : androidVersionCacheMap.keySet()) {
                    if (!latestVersionMap.containsKey(contactId)) {
                        isIndividualChange = true;
                        FileLogUtils.d(TAG, " delete case " + contactId);
                        finalOperations.put(contactId, CONTACT_OPERATION_TYPE.DELETE);
                        break;
                    } else if (!androidVersionCacheMap.get(contactId).equals(latestVersionMap.get(contactId))) {
                        isIndividualChange = true;
                        FileLogUtils.d(TAG, "Updated case " + contactId);
                        finalOperations.put(contactId, CONTACT_OPERATION_TYPE.ADD);
                        break;
                    }
                }
                for (Long contactId : latestVersionMap.keySet()) {
                    if (!androidVersionCacheMap.containsKey(contactId)) {
                        isIndividualChange = true;
                        FileLogUtils.i(TAG, " add case " + contactId);
                        finalOperations.put(contactId, CONTACT_OPERATION_TYPE.ADD);
                        break;
                    }
                }
                // When the versions match, nothing is broadcast and the search cache is kept, so a
                // change callback with no real difference has no effect.
                if (isIndividualChange) {
                    ContactSearch.clearCache();
                    Intent intentReceiver = new Intent("com.valsaro.digits.android.callback.contactchange");
                    mContext.sendBroadcast(intentReceiver);
                    FileLogUtils.i(TAG, "onAndroidContactChanged : Broadcasted to notify");
                }
                return 0;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(x -> {
                // Runs on the main thread. The rerun is posted to the work handler rather than
                // called directly, so it goes back through the in-progress guard.
                androidContactChangeInProgress = false;
                FileLogUtils.d(TAG, " needToRunAfterCompletion " + needToRunAfterCompletion + " androidContactChangeInProgress " + androidContactChangeInProgress);
                if (needToRunAfterCompletion) {
                    if (mWorkHandler != null) {
                        mWorkHandler.post(handleAndroidLocalContactChange);
                    }
                    needToRunAfterCompletion =false;
                }
            });
            mCompositeDisposable.add(disposable);
        }
    };

    /**
     * Queue the saved pending contact updates and, if allowed, an address book download.
     */
    public void executePendingAddUpdateContact() {
        // The saved list is a comma-joined string such as ,0:42,1:7. Splitting gives an empty
        // first element, which the isEmpty check skips, then 0:42 (ADD contact 42) and 1:7 (DELETE
        // contact 7); an entry without a colon is ignored.
        String strPendingContactUpdates = PersistenceManager.getInstance().getSavedContactIds();
        String strContactsUpdates[] = strPendingContactUpdates.split(",");
        FileLogUtils.d(TAG, "executePendingAddUpdateContact: " + Arrays.toString(strContactsUpdates));
        for (String contactUpdate : strContactsUpdates) {
            if (!TextUtils.isEmpty(contactUpdate)) {
                FileLogUtils.d(TAG, "value: " + contactUpdate);
                if (contactUpdate.contains(":")) {
                    String split[] = contactUpdate.split(":");
                    int updateFlag = Integer.valueOf(split[0]);
                    String contactId = split[1];
                    // Compared with ordinal() to match how saveContactForUpdate encoded the type.
                    if (updateFlag == CONTACT_OPERATION_TYPE.ADD.ordinal()) {
                        IndividualContactDetail individualContactDetail = ABContactStorage.fetchIndividualContactData(String.valueOf(contactId));
                        PCCContactDetail pccContactDetail = new PCCContactDetail();
                        pccContactDetail.addIndividualContactDetail(individualContactDetail);
                        CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_UPDATE_SINGLE_CONTACT, pccContactDetail);
                        // Entries stay saved here and are removed only when the server confirms in
                        // addUpdateIndividualContactInd or deleteIndividualContactInd, so a
                        // dropped or failed request is tried again on the next call.
                        queueRequest(cloudContactRequestData);
                    } else if (updateFlag == CONTACT_OPERATION_TYPE.DELETE.ordinal()) {
                        IndividualContactDetail individualContactDetail = new IndividualContactDetail();
                        individualContactDetail.setContactId(String.valueOf(contactId));
                        PCCContactDetail pccContactDetail = new PCCContactDetail();
                        pccContactDetail.addIndividualContactDetail(individualContactDetail);
                        CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_DELETE_SINGLE_CONTACT, pccContactDetail);
                        queueRequest(cloudContactRequestData);
                    }
                }
            }
        }
        // Queued after the replayed edits so the download follows them in the queue.
        if (PersistenceManager.getInstance().isAllowedToTriggerABDownload()) {
            FileLogUtils.d(TAG, "executePendingAddUpdateContact(): addressBook -> downloading address book");
            CloudContactRequestData cloudContactRequestData = new CloudContactRequestData(CloudContactState.PAB_GET_AB,
                    null);
            // getInstance returns this same singleton, so this queues onto the same queue as the
            // edits above.
            getInstance(mContext).queueRequest(cloudContactRequestData);
        }
    }

    /**
     * For saving the contacts for future execution.
     *
     * @param contactOperationType
     * @param contactId
     */
    private void saveContactForUpdate(CONTACT_OPERATION_TYPE contactOperationType, Long contactId) {
        FileLogUtils.d(TAG, "saveContactForUpdate: type: " + contactOperationType.name() + ", contactId: " + contactId);
        String savedValues = PersistenceManager.getInstance().getSavedContactIds();
        // Entries are encoded as ordinal:id: adding ADD for 42 to ,1:7 gives ,1:7,0:42. Nothing is
        // de-duplicated, so the same edit saved twice appears twice.
        String newValue = contactOperationType.ordinal() + ":" + contactId;
        FileLogUtils.d(TAG, "saveContactForUpdate: saved: " + savedValues + ",  newValue: " + newValue);
        String newToAdd = savedValues + "," + newValue;
        PersistenceManager.getInstance().saveContactIdForUpdate(newToAdd);

    }

    /**
     * Removing contact id , operation type details from the saved pending updates
     */
    private void removedContactForUpdate(int operationType, String contactId) {
        // Every entry equal to type:id is dropped and the rest keep their order, each with a
        // leading comma: removing 0:5 from ,0:5,1:5,0:5 leaves ,1:5.
        String newValue = "," + operationType + ":" + contactId;
        String savedValues = PersistenceManager.getInstance().getSavedContactIds();
        FileLogUtils.d(TAG, "saved: " + savedValues + " --- remove: " + newValue);
        // Remove only exact entries, so removing id 5 keeps an entry for id 55
        StringBuilder newToRemain = new StringBuilder();
        for (String entry : savedValues.split(",")) {
            if (!entry.isEmpty() && !("," + entry).equals(newValue)) {
                newToRemain.append(",").append(entry);
            }
        }
        PersistenceManager.getInstance().saveContactIdForUpdate(newToRemain.toString());
    }

    /**
     * put pcc document as per address book from application to cloud server
     *
     * @param cloudContactRequestData
     */
    private void putNewPCCDocument(final CloudContactRequestData cloudContactRequestData) {
        // Runs on the io scheduler. The PCC sent carries only this device's ID, which later getPCC
        // responses compare with the local ID to decide primary status.
        Disposable disposable = Observable.fromCallable(() -> {
            String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile != null) {
                String userPhone = userProfile.mUID;
                PCCContactDetail pccContactDetail = new PCCContactDetail();
                pccContactDetail.setDeviceID(Utils.getUniqueDeviceId(mContext));
                mHTTPPABRequest.putPCCForPAB(accessToken, userPhone, pccContactDetail, cloudContactRequestData);
            } else {
                settleTheRequestQueue(cloudContactRequestData);
            }

            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        mCompositeDisposable.add(disposable);

    }

    /**
     * create new address book on cloud server
     *
     * @param cloudContactRequestData
     */
    private void createNewAddressBookAysncTask(final CloudContactRequestData cloudContactRequestData) {
        Disposable disposable = Observable.fromCallable(() -> {
            String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if (userProfile != null) {
                String userPhone = userProfile.mUID;
                // deleteUCCContacts runs for this user before the native store is read, so
                // whatever it removes is left out of the upload list.
                ABContactStorage.deleteUCCContacts(userPhone);
                PCCContactDetail pccContactDetail = new PCCContactDetail();
                // Fills the detail's contact list in place with the native contacts that are
                // uploaded next.
                ABContactStorage.fetchContactsFromNative(pccContactDetail.getIndividualContactDetail());
                mHTTPPABRequest.createAddressBook(accessToken, userPhone, pccContactDetail, cloudContactRequestData);
            } else {
                settleTheRequestQueue(cloudContactRequestData);
            }

            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
        mCompositeDisposable.add(disposable);
    }

    /**
     * Parses the downloaded address book XML and saves its contacts into the native contact book.
     *
     * @param responseXML
     * @param responseCode
     * @param strDeleteAddressBook
     */
    private void ParseAndUpdateGetABDBBackGroundTask(final String responseXML, final int responseCode, final String strDeleteAddressBook) {
        Disposable disposable = Observable.fromCallable(() -> {

            PCCContactDetail pccContactDetail = ABXMLParser.parserPersonalAddressBookXML(responseXML);
            if (pccContactDetail != null) {
                // The flag is raised only while contacts are being rewritten and is lowered in the
                // main-thread subscriber.
                UCCMainApp.getInstance().contactSyncInProgress = true;
                FileLogUtils.i(TAG, "ParseAndUpdateGetABDBBackGroundTask pccContactDetail : " + pccContactDetail.toString());
                // Deletes and then saves under the same key, so the local copy is replaced rather
                // than merged.
                ABContactStorage.deleteUCCContacts(strDeleteAddressBook);
                ABContactStorage.saveSyncedContactsToNative(pccContactDetail, strDeleteAddressBook);
            }
            // The only caller passes 200, so the callback below reports true even when parsing
            // returns null and nothing is written.
            return responseCode;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(status -> {
            UCCMainApp.getInstance().contactSyncInProgress = false;
            if (mUCCABContactCallback != null) {
                mUCCABContactCallback.getCloudPersonalAddressBookInd(status == 200);
            }
        });
        mCompositeDisposable.add(disposable);
    }

    /**
     * delete address book synced in local native contact.
     *
     * @param responseCode
     * @param strDeleteAddressBook
     */
    private void deleteAddressBookDBBackGroundTask(final int responseCode, final String strDeleteAddressBook) {
        Disposable disposable = Observable.fromCallable(() -> {
            // The local delete runs off the main thread; the callback then reports true, because
            // the only caller runs this only for 200 or 404.
            ABContactStorage.deleteUCCContacts(strDeleteAddressBook);
            return responseCode;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(status -> {
            if (mUCCABContactCallback != null) {
                mUCCABContactCallback.deleteCloudPersonalAddressBookInd(isSuccessABDeleteResponseStatus(responseCode));
            }
        });
        mCompositeDisposable.add(disposable);
    }


    private boolean isSuccessABDeleteResponseStatus(int responseCode) {
        // 404 counts as deleted as well as 200, so deleteCreatedAddressBookInd treats a 404 reply
        // as success and clears local copies.
        boolean isAddressDeleted = responseCode == 200 || responseCode == 404;
        return isAddressDeleted;
    }


}
