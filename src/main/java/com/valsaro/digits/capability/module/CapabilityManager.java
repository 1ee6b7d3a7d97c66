/*
 * Coordinates capability requests for participants, keeping an in-memory cache of CapabilityModel
 * per participant and a map from participant to the pending transaction id. getCapability marks a
 * participant in progress, records its transaction and asks CapabilityModule to broadcast the
 * request, skipping the request when one is already pending. The module's receiver later calls
 * handleCapabilityResponse, which parses and stores results on an I/O thread and notifies
 * registered CapabilityListener objects on the main thread. The remaining queries read the cache
 * and defer the validity, file type and size decisions to CapabilityModule.
 */
package com.valsaro.digits.capability.module;

import android.content.Context;
import android.text.TextUtils;

import com.valsaro.digits.capability.listener.CapabilityListener;
import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.capability.module.parser.CapabilityParser;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.util.FileLogUtils;

import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

public class CapabilityManager {
    private static final String TAG = "CapabilityManager";

    /**
     * Created lazily by getInstance with the first context passed in; later contexts are ignored
     * until destroy clears it.
     */
    private static CapabilityManager sInstance;
    private final Context mContext;
    /**
     * Listeners are shared by every request, so each one hears about every transaction, not only
     * the ones it started; addListener and removeListener lock on this list.
     */
    final List<CapabilityListener> mListeners = new ArrayList<CapabilityListener>();
    private final CapabilityModule mCapabilityModule;
    /**
     * Keyed by participant number; an entry marked CAPABILITY_FETCH_IN_PROGRESS blocks a second
     * request for that participant until the response arrives.
     */
    private ConcurrentHashMap<String, CapabilityModel> mCapabilityCache;
    /**
     * Maps participant to the transaction id of its pending request; handleCapabilityResponse
     * searches it by value to find which participant a response belongs to.
     */
    private ConcurrentHashMap<String, String> mTransactions;

    private CapabilityManager(Context context) {
        mContext = context;
        mCapabilityModule = CapabilityModule.getInstance(mContext);
        mCapabilityCache = new ConcurrentHashMap<>();
        mTransactions = new ConcurrentHashMap<>();
    }

    public static CapabilityManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CapabilityManager(context);
        }
        return sInstance;
    }

    /**
     * Capability request for contact.
     * @param transactionId
     * @param participant number for which capability request to be sent
     * @param lineID
     * @param listener
     */
    public void getCapability(String transactionId, String participant, String lineID, CapabilityListener listener) {
        FileLogUtils.d(TAG, " getCapability participant :" + participant + " lineID " + lineID);

        // A null listener is allowed; the request still goes out and already registered listeners
        // are still notified.
        if (listener!= null) {
            addListener(listener);
        }
        // The in-progress notice goes to all registered listeners with a null list, and is sent
        // even when the request below is skipped as a duplicate.
        notifyListener(CapabilityModule.CAPABILITY_IN_PROGRESS, transactionId, null);
        // When a fetch is pending no new request is sent; the eventual response is reported under
        // the first caller's transaction id, not this one.
        String transactionNumber = fetchInProgress(participant);
        if (transactionNumber != null) {
            FileLogUtils.d(TAG, "getCapability Fetch is already in progress " + participant);
            return;
        }
        // The cache entry is marked before the transaction is recorded and the broadcast is sent,
        // so a second call for the same participant sees the pending state.
        setCapabilityInProgress(participant);
        mTransactions.put(participant, transactionId);
        mCapabilityModule.getCapability(transactionId, participant, lineID);
    }

    /**
     * Returns the pending transaction id only while the cached model is marked in progress; a
     * fetched, failed or absent entry gives null.
     */
    public String fetchInProgress(String participant) {
        CapabilityModel capabilityModel = mCapabilityCache.get(participant);
        if ((capabilityModel != null )&&  capabilityModel.getCapabilityStatus()== CapabilityModel.CAPABILITY_FETCH_IN_PROGRESS) {
            return mTransactions.get(participant);
        }
        return null;
    }

    private void setCapabilityInProgress(String participant) {
        FileLogUtils.d(TAG, "setCapabilityInProgress " + participant);
        CapabilityModel capabilityModel = mCapabilityCache.get(participant);
        // An existing cached model is reused, keeping its previous capabilities and timestamp, and
        // only its status changes; otherwise a bare model holding just the number is created.
        if (capabilityModel == null) {
            capabilityModel = new CapabilityModel();
            capabilityModel.setNumber(participant);
        }
        capabilityModel.setCapabilityStatus(CapabilityModel.CAPABILITY_FETCH_IN_PROGRESS);
        mCapabilityCache.put(participant, capabilityModel);
    }

    /**
     * Accepts a model only when it has a number; the given object itself is changed to
     * CAPABILITY_FETCHED, so the caller sees its status change.
     */
    public void setCapabilityModel(CapabilityModel capabilityModel) {
        FileLogUtils.d(TAG, "setCapabilityModel " + capabilityModel);
        if (capabilityModel.getNumber() != null) {
            String number = capabilityModel.getNumber();
            CapabilityModel capabilityModelinMap = mCapabilityCache.get(number);
            // A cached entry that is in progress is left untouched and the new model is dropped,
            // keeping the duplicate-request guard for the pending fetch.
            if (capabilityModelinMap == null || (capabilityModelinMap != null && capabilityModelinMap.getCapabilityStatus() != CapabilityModel.CAPABILITY_FETCH_IN_PROGRESS)) {
                capabilityModel.setCapabilityStatus(CapabilityModel.CAPABILITY_FETCHED);
                mCapabilityCache.put(number, capabilityModel);
            }
        }
    }

    public CapabilityModel getCapabilityModel(String participant) {
        return mCapabilityCache.get(participant);
    }

    public void removeListener(CapabilityListener listener) {
        FileLogUtils.d(TAG, " removeListener ");
        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
                FileLogUtils.d(TAG, " removedListener " + listener);
            }
        }
    }

    public void addListener(CapabilityListener listener) {
        FileLogUtils.d(TAG, " addListener ");
        synchronized (mListeners) {
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
                FileLogUtils.d(TAG, " addedListener " + listener + " " + mListeners.size());
            }
        }
    }

    /**
     * Called from the broadcast receiver in capabilitymodule on receiving the capabilities broadcast.
     * @param transactionId
     * @param status
     * @param capabilities
     */
    public void handleCapabilityResponse(final String transactionId, final String status, final String capabilities) {
        FileLogUtils.d(TAG, "handleCapabilityResponse " + transactionId + " " + status + " capabilities " + capabilities);
        // Parsing and database work run on an I/O thread through subscribeOn, and the observer
        // callbacks run on the main thread through observeOn, so listeners on this path are called
        // on the main thread.
        Single.fromCallable(new Callable<List<CapabilityModel>>() {
            @Override
            public List<CapabilityModel> call() throws Exception {
                List<CapabilityModel> capabilityModels = null;
                // The participant is found by reverse lookup before the result is checked, so both
                // success and failure can clear that participant's entries; an unknown transaction
                // id gives null.
                String transactionNumber = getTransactionNumber(transactionId);
                // Success needs a non-null payload and a status equal to "ok" ignoring case;
                // anything else, including a null or empty status, takes the failure branch.
                if (capabilities != null && !TextUtils.isEmpty(status) && status.equalsIgnoreCase(CapabilityModule.CAPABILITY_RESPONSE_OK)) {
                    long timeStamp = System.currentTimeMillis();
                    // All parsed models share one timestamp taken here, which later drives
                    // isCapabilityValid.
                    capabilityModels = new CapabilityParser().parseServiceCapabilitiesResponse(capabilities, transactionNumber, timeStamp);
                    // Each model is written to the database even when the transaction id is
                    // unknown; the cache is updated only for a known participant, and if several
                    // models come back they are all stored under that same participant, so the
                    // last one remains.
                    for (CapabilityModel model : capabilityModels) {
                        MessagesRepositoryInterface dataManager = new MessagesRepositoryInterface(mContext);
                        dataManager.updateCapabilityInDb(model);
                        if (transactionNumber != null) {
                            mCapabilityCache.put(transactionNumber, model);
                            mTransactions.remove(transactionNumber);
                        }
                    }
                } else if (transactionNumber != null) {
                    mCapabilityCache.remove(transactionNumber);
                    mTransactions.remove(transactionNumber);
                }
                // This is null on the failure branch; RxJava 2 does not let fromCallable emit
                // null, so that case arrives at onError instead of onSuccess.
                return capabilityModels;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<CapabilityModel>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(List<CapabilityModel> capabilityModels) {
                // The status from the broadcast picks the callback, so an "ok" response reaches
                // onCapabilityDone with the parsed list.
                if (mListeners != null) {
                    synchronized (mListeners) {
                        notifyListener(status, transactionId, capabilityModels);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                FileLogUtils.e(TAG, "handleCapabilityResponse OnError " + e.getMessage());
                // Listeners are called with the original status and a null list, so every callback
                // must handle null capabilities.
                if (mListeners != null) {
                    synchronized (mListeners) {
                        notifyListener(status, transactionId, null);
                    }
                }
            }
        });
    }

    /**
     * Scans all pending transactions and returns the first participant whose id matches;
     * TextUtils.equals treats two nulls as equal, so a null transaction id matches a participant
     * recorded with a null id.
     */
    private String getTransactionNumber(final String transactionId) {
        if (mTransactions != null) {
            Set<String> keySet = mTransactions.keySet();
            for (String number : keySet) {
                if (TextUtils.equals(mTransactions.get(number), transactionId)) {
                    return number;
                }
            }
        }
        return null;
    }

    /**
     * Picks one callback per listener from the status: "ok" in any case means done, exactly
     * "InProgress" means in progress, and anything else, including null or "inprogress", means
     * failed.
     */
    private void notifyListener(String status, String transactionId, List<CapabilityModel> capabilities) {
        FileLogUtils.d(TAG, " notifyListeners " + status + " mListeners " + mListeners.size());
        for (CapabilityListener listener : mListeners) {
            if (status != null && status.equalsIgnoreCase(CapabilityModule.CAPABILITY_RESPONSE_OK)) {
                listener.onCapabilityDone(transactionId, capabilities);
            } else if (status != null && status.equals(CapabilityModule.CAPABILITY_IN_PROGRESS)) {
                listener.capabilityInProgress(transactionId, capabilities);
            } else {
                listener.onCapabilityFailed(transactionId, capabilities);
            }
        }
    }

    public boolean isCapabilityValid(CapabilityModel capabilityModel) {
        return mCapabilityModule.isCapabilityValid(capabilityModel);
    }

    /**
     * Returns whether capability check is required for this participant
     * @param participant
     * @return True if capability check is required, False if capability check is unnecessary
     */

    public boolean needCapability(String participant) {
        return mCapabilityModule.needCapability(participant);
    }

    /**
     * Returns whether supported filetype or not depending on the local cache for the participant.
     * @param participant
     * @param fileUri
     * @return boolean
     */
    public boolean isFileTypeSupported(String participant, String fileUri) {
        FileLogUtils.d(TAG, " isFileSupported " + participant + " fileUrl : "+ fileUri);
        // A participant with no cache entry passes null, which CapabilityModule answers with the
        // legacy defaults.
        CapabilityModel capabilityModel = mCapabilityCache.get(participant);
        return mCapabilityModule.isFileTypeSupported(capabilityModel, fileUri);
    }

    public int getFileSizeLimit(String participant) {
        FileLogUtils.d(TAG, " getFileSizeLimit " + participant );
        CapabilityModel capabilityModel = mCapabilityCache.get(participant);
        return mCapabilityModule.getFileSizeLimit(capabilityModel);
    }

    /**
     * Clears listeners and pending transactions and tears down the module; the cache is left as is
     * but becomes unreachable once sInstance is null, so the next getInstance starts with an empty
     * cache.
     */
    public void destroy() {
        FileLogUtils.d(TAG, "Destroy ");
        sInstance = null;
        mListeners.clear();
        mTransactions.clear();
        mCapabilityModule.destroy();
    }
}
