/*
 * Connects the app-facing profile API to the SDK's event queue and back. Each request method puts
 * its arguments, plus this object under the key listener, into a Bundle. It then posts a named
 * event from APP to PROFILE through the SDKHandler obtained from SDKManager, and
 * SDKHandler.postToQueue routes PROFILE events to the config actor. HTTP results arrive through
 * onHttpQuerySuccess or onHttpQueryError and are posted back to PROFILE. The typed on...Response
 * methods pass results on to the static IProfileListener, so setListener must be given a non-null
 * listener before the first getInstance call.
 */
package com.norlerel.sdk.api;

import android.os.Bundle;
import android.os.Parcel;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.interfaces.IProfile;
import com.norlerel.sdk.api.listener.IProfileListener;
import com.norlerel.sdk.exception.SDKException;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.profile.listener.ManagerListener;
import com.norlerel.sdk.profile.profileObjects.Event;
import com.norlerel.sdk.profile.profileObjects.ProfileObj;
import com.norlerel.sdk.profile.req.HttpJsonObjectRequest;

import java.util.ArrayList;

/**
 * A single instance is created lazily by getInstance. It is Parcelable so that it can be placed in
 * each Bundle under the key listener.
 */
public class ProfileManager implements IProfile, ManagerListener {

    private final String TAG = ProfileManager.class.getSimpleName();
    /**
     * Static, so one instance serves every caller of getInstance.
     */
    private static ProfileManager mInstance;
    /**
     * Static and shared: every response callback reads it at call time, so it reaches whichever
     * listener was set most recently.
     */
    private static IProfileListener mProfileListener;
    /**
     * Read once, when the single instance is constructed. If it is null then, every request method
     * below posts nothing and no callback follows.
     */
    private SDKHandler mHandler = SDKManager.getInstance().getHandlerThread();

    /**
     * Builds the instance under the class lock. Throws SDKException while no listener has been
     * set. setListener cannot clear the listener, so once it is set this check always passes.
     */
    public synchronized static ProfileManager getInstance() {

        if (mProfileListener == null) {
            throw new SDKException("IProfile Listener can't be null");
        }

        if (mInstance == null) {
            mInstance = new ProfileManager();
        }

        return mInstance;
    }

    /**
     * A null argument is ignored and the previous listener stays. A non-null one replaces it for
     * all later callbacks.
     */
    public static void setListener(final IProfileListener profileListener) {
        if (profileListener != null) {
            mProfileListener = profileListener;
        }
    }


    @Override
    public void authApi(ProfileObj profileObj) {
        // profileObj must not be null: reading its attribute for the log throws
        // NullPointerException before anything is posted. The same holds in updateAttribute,
        // retrieveAttribute and deleteAttribute.
        Log.i(TAG, "authApi ==>> " + profileObj.attribute);
        Bundle data = new Bundle();
        // Every event posted from this class carries this object under the key listener, alongside
        // its own payload.
        data.putParcelable("listener", this);
        data.putSerializable("profileObj", profileObj);
        if (mHandler != null) {
            // Posted with a null account, unlike the other requests. onAuthApiResponse likewise
            // takes a reason string in place of an Account.
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "authApi", data, null);
        }
    }

    @Override
    public void syncContactsForURL(Account sipAccount, ProfileObj profileObj) {
        Log.i(TAG, "syncContactsForURL ==>> START ");
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        data.putSerializable("profileObj", profileObj);

        // Unlike the attribute methods, this posts even when sipAccount is null.
        if (mHandler != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "syncContactsForURL", data, sipAccount);
        }
    }

    @Override
    public void callDirectorApi(Account sipAccount, String fwdNumber, String fwdCondition, boolean enableFwd,
                                ArrayList<String> barredNumbers, String barreCondition, boolean enableBarre, String mEntityID,
                                Event event) {
        Log.i(TAG, "callDirectorApi ==>> START ");
        // Forwarding and barring settings go in as separate Bundle entries rather than inside a
        // ProfileObj. A null barredNumbers list is stored as null under its key.
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        data.putString("fwdNumber", fwdNumber);
        data.putString("fwdCondition", fwdCondition);
        data.putBoolean("enableFwd", enableFwd);
        data.putStringArrayList("barredNumbers", barredNumbers);
        data.putString("barreCondition", barreCondition);
        data.putBoolean("enableBarre", enableBarre);
        data.putString("entityID", mEntityID);
        data.putSerializable("event", event);
        if (mHandler != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "callDirectorApi", data, sipAccount);
        }
    }

    @Override
    public void addToPNBList(Account sipAccount, String pnb, int pnbIndex, int pnbStatus) {
        Log.i(TAG, "addToPNBList ==>> START ");
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        // Wraps the number, its index and its status in one ProfileObj, so the PNB events use the
        // same profileObj key as the other requests.
        data.putSerializable("profileObj", new ProfileObj(pnb, pnbIndex, pnbStatus));

        if (mHandler != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "addToPNBList", data, sipAccount);
        }
    }


    @Override
    public void deletePNBNumber(Account sipAccount, int index) {
        Log.i(TAG, "deletePNBNumber ==>> START ");
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        // Only the index is sent to identify the entry.
        data.putSerializable("profileObj", new ProfileObj(index));

        if (mHandler != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "deletePNBNumber", data, sipAccount);
        }
    }

    @Override
    public void getPNBList(Account sipAccount) {
        Log.i(TAG, "getPNBList ==>> START ");
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        // An empty ProfileObj keeps the profileObj key present, even though this request takes no
        // arguments.
        data.putSerializable("profileObj", new ProfileObj());

        if (mHandler != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "getPNBList", data, sipAccount);
        }
    }

    @Override
    public void getPNBFromTransaction(Account sipAccount, String transactionId) {
        Log.i(TAG, "getPNBFromTransaction ==>> START ");
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        // Tags the lookup with the fixed string PNB together with the transaction id.
        data.putSerializable("profileObj", new ProfileObj("PNB", transactionId));

        if (mHandler != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "getPNBFromTransaction", data, sipAccount);
        }
    }

    @Override
    public void updateAttribute(Account sipAccount, ProfileObj profileObj) {
        Log.i(TAG, "updateAttribute ==>> " + profileObj.attribute);
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        data.putSerializable("profileObj", profileObj);

        // Both a handler and an account are required. With a null sipAccount the request is
        // dropped without any callback.
        if (mHandler != null && sipAccount != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "updateAttribute", data, sipAccount);
        }
    }

    @Override
    public void retrieveAttribute(Account sipAccount, ProfileObj profileObj) {
        Log.i(TAG, "retrieveAttribute ==>> " + profileObj.attribute);
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        data.putSerializable("profileObj", profileObj);

        // Dropped without a callback when sipAccount is null, as in updateAttribute.
        if (mHandler != null && sipAccount != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "retrieveAttribute", data, sipAccount);
        }
    }

    @Override
    public void deleteAttribute(Account sipAccount, ProfileObj profileObj) {
        Log.i(TAG, "deleteAttribute ==>> " + profileObj.attribute);
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        data.putSerializable("profileObj", profileObj);

        // Same guard as the other attribute requests: a null sipAccount means nothing is posted.
        if (mHandler != null && sipAccount != null) {
            mHandler.postToQueue(SDKHandler.Module.APP, SDKHandler.Module.PROFILE, "deleteAttribute", data, sipAccount);
        }
    }


    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request requestCategory, String message, int httpStatusCode, Account sipAccount, ProfileObj profileObj) {
        // requestCategory must not be null, because its toString is called for the log before
        // anything is posted.
        Log.v(TAG, "onHttpQuerySuccess :: requestCategory ==>> " + requestCategory.toString() + " :: message == " + message);
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        data.putString("responseMessage", message);
        data.putSerializable("requestCategory", requestCategory);
        data.putInt("responseCode", httpStatusCode);
        data.putSerializable("profileObj", profileObj);

        if (mHandler != null) {
            // Posts the result again with PROFILE as both source and destination, so it is
            // processed from the queue rather than inside this call.
            mHandler.postToQueue(SDKHandler.Module.PROFILE, SDKHandler.Module.PROFILE, "onHttpQuerySuccess", data, sipAccount);
        }

    }

    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request requestCategory, String message, int httpStatusCode, Account sipAccount, ProfileObj profileObj) {
        Log.v(TAG, "onHttpQueryError :: requestCategory ==>> " + requestCategory.toString() + " :: message == " + message);
        Bundle data = new Bundle();
        data.putParcelable("listener", this);
        data.putString("responseMessage", message);
        data.putSerializable("requestCategory", requestCategory);
        data.putInt("responseCode", httpStatusCode);
        data.putSerializable("profileObj", profileObj);

        if (mHandler != null) {
            // Takes the same route as the success path. Only the event name tells the two outcomes
            // apart.
            mHandler.postToQueue(SDKHandler.Module.PROFILE, SDKHandler.Module.PROFILE, "onHttpQueryError", data, sipAccount);
        }

    }

    @Override
    public void onUpdateAttributeResponse(String message, Account sipAccount, ProfileObj object, boolean success) {
        // Passes the result through unchanged. The other on...Response methods follow the same
        // pattern, each calling the matching listener method.
        if (mProfileListener != null) {
            mProfileListener.onUpdateAttributeResponse(message, sipAccount, object, success);
        }

    }

    @Override
    public void onRetrieveAttributeResponse(String message, Account sipAccount, ProfileObj object, boolean success) {
        if (mProfileListener != null) {
            mProfileListener.onRetrieveAttributeResponse(message, sipAccount, object, success);
        }
    }

    @Override
    public void onSyncContactResponse(String message, Account sipAccount, ProfileObj object, boolean success) {
        if (mProfileListener != null) {
            mProfileListener.onSyncContactResponse(message, sipAccount, object, success);
        }
    }

    @Override
    public void onCallDirectorApiResponse(String message, Account sipAccount, ProfileObj object, boolean success) {

        if (mProfileListener != null) {
            mProfileListener.onCallDirectorApiResponse(message, sipAccount, object, success);
        }
    }

    @Override
    public void onAuthApiResponse(String message, String reason, ProfileObj object, boolean success) {

        if (mProfileListener != null) {
            mProfileListener.onAuthApiResponse(message, reason, object, success);
        }
    }

    @Override
    public void onAddToPNBListResponse(String message, Account sipAccount, ProfileObj object, boolean success) {
        if (mProfileListener != null) {
            mProfileListener.onAddToPNBListResponse(message, sipAccount, object, success);
        }
    }

    @Override
    public void onDeletePNBNumberResponse(String message, Account sipAccount, ProfileObj object, boolean success) {
        if (mProfileListener != null) {
            mProfileListener.onDeletePNBNumberResponse(message, sipAccount, object, success);
        }
    }

    @Override
    public void onGetPNBListResponse(String message, Account sipAccount, ProfileObj object, boolean success) {
        if (mProfileListener != null) {
            mProfileListener.onGetPNBListResponse(message, sipAccount, object, success);
        }
    }

    @Override
    public void onGetPNBTransactionResponse(String message, Account sipAccount, ProfileObj object, boolean success) {
        if (mProfileListener != null) {
            mProfileListener.onGetPNBTransactionResponse(message, sipAccount, object, success);
        }
    }

    @Override
    public int describeContents() {
        // Declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


}
