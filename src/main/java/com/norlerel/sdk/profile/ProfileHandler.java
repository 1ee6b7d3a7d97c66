package com.norlerel.sdk.profile;

import android.os.Bundle;

import com.norlerel.sdk.account.Account;
import com.norlerel.sdk.api.SDKHandler.Module;
import com.norlerel.sdk.api.builders.IBuild;
import com.norlerel.sdk.config.configObjects.UCCProfile;
import com.norlerel.sdk.logger.Log;
import com.norlerel.sdk.profile.listener.HttpConnListener;
import com.norlerel.sdk.profile.listener.ManagerListener;
import com.norlerel.sdk.profile.profileObjects.Event;
import com.norlerel.sdk.profile.profileObjects.ProfileObj;
import com.norlerel.sdk.profile.req.HttpJsonObjectRequest;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Dispatches profile requests taken from a Bundle to ProfileUtils and receives their HTTP results
 * as the HttpConnListener. Results are handed back to the ManagerListener carried in the bundle. A
 * request is sent only when the bundle holds a non-null "listener"; otherwise nothing is sent and
 * nothing is reported.
 */
public class ProfileHandler implements HttpConnListener {

    private final String TAG = ProfileHandler.class.getSimpleName();

    /**
     * Every bundle entry point, including both bundle-based onHttpQuery* overloads, overwrites
     * this with the "listener" from its bundle. The HttpConnListener callbacks below deliver to
     * whichever listener was stored last on this instance. Two requests with different listeners
     * on one instance therefore both report to the later one.
     */
    private ManagerListener mProfileListener = null;

    public ProfileHandler() {
        super();
    }

    /**
     * This returns a new handler on every call, not a shared one. A listener stored on one
     * instance is never seen by callbacks routed to another.
     */
    public static ProfileHandler getInstance() {
        return new ProfileHandler();
    }

    /**
     * authApi method to perform authentication with gateway for other APIs
     * @param_account = The {Account} instance. It is used against which account the operation must be performed
     * @param_src = The {Module} instance. To which module response must be send after completion of appropriate operation
     * @param_dest = The {Module} instance. task to be performed.
     * @param_MSG = The {Bundle} instance. it has all required parameters/objects to perform the task.
     */
    public void authApi(Account _account, Module _src, Module _dest, Bundle _MSG) {
        mProfileListener = _MSG.getParcelable("listener");
        // "profileObj" must be present whenever a listener is given, because its userID is read
        // for logging before the request is made.
        ProfileObj emptyDataSet = (ProfileObj) _MSG.getSerializable("profileObj");
        if (mProfileListener != null)  {
            Log.i(TAG, "authApi :: src ==>> " + _src.toString()+" :: userID == "+emptyDataSet.userID);
            ProfileUtils.authApi(emptyDataSet, this);
        }
    }

    /**
     * updateAttribute method to update an attribute on server
     * @param_account = The {Account} instance. It is used against which account the operation must be performed
     * @param_src = The {Module} instance. To which module response must be send after completion of appropriate operation
     * @param_dest = The {Module} instance. task to be performed.
     * @param_MSG = The {Bundle} instance. it has all required parameters/objects to perform the task.
     */
    public void updateAttribute(Account _account, Module _src, Module _dest, Bundle _MSG) {
        mProfileListener = _MSG.getParcelable("listener");
        ProfileObj dataObj = (ProfileObj) _MSG.getSerializable("profileObj");

        if (mProfileListener != null) {
            Log.i(TAG, "updateAttribute :: src ==>> " + _src.toString() + " :: attribute == " + dataObj.attribute);

            // The switch throws NullPointerException if dataObj.attribute is null. Password
            // updates use the TUI path, and every other attribute goes through the generic update.
            switch (dataObj.attribute) {
                case Password:
                    ProfileUtils.sendUpdateTUI(_account, dataObj, this);
                    break;
                default:
                    //--- method to perform all other attribute updation -----------
                    ProfileUtils.sendUpdateAttribute(_account, dataObj, this);
                    break;
            }
        }
    }

    /**
     * retrieveAttribute method to retrieve attribute info from server
     * @param_account = The {Account} instance. It is used against which account the operation must be performed
     * @param_src = The {Module} instance. To which module response must be send after completion of appropriate operation
     * @param_dest = The {Module} instance. task to be performed.
     * @param_MSG = The {Bundle} instance. it has all required parameters/objects to perform the task.
     */
    public void retrieveAttribute(Account _account, Module _src, Module _dest, Bundle _MSG) {
        mProfileListener = _MSG.getParcelable("listener");
        ProfileObj dataObj = (ProfileObj) _MSG.getSerializable("profileObj");

        if (mProfileListener != null) {
            Log.i(TAG, "retrieveAttribute :: src ==>> " + _src.toString() + " :: attribute == " + dataObj.attribute);

            // Only these attributes are sent. Any other attribute returns without a request and
            // without any listener callback.
            switch (dataObj.attribute) {
                case Password:
                case Default:
                case NUT:
                case VVMOn:
                case COSName:
                case Language:
                case IsBlocked:
                case EmailAddress:
                    ProfileUtils.sendRetrieveAttribute(_account, dataObj, this);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * syncContactsForURL method to Sync contacts to server
     * @param_account = The {Account} instance. It is used against which account the operation must be performed
     * @param_src = The {Module} instance. To which module response must be send after completion of appropriate operation
     * @param_dest = The {Module} instance. task to be performed.
     * @param_MSG = The {Bundle} instance. it has all required parameters/objects to perform the task.
     */
    public void syncContactsForURL(Account _account, Module _src, Module _dest, Bundle _MSG) {
        mProfileListener = _MSG.getParcelable("listener");
        ProfileObj dataObj = (ProfileObj) _MSG.getSerializable("profileObj");
        if (mProfileListener != null) {
            Log.i(TAG, "syncContactsForURL :: src ==>> " + _src.toString() + " :: contactURL == " + dataObj.contactURL);
            ProfileUtils.sendSyncContact(_account, dataObj, this);
        }
    }

    /**
     * callDirectorApi method to set call forwarding and barring details to server.
     * @param_account = The {Account} instance. It is used against which account the operation must be performed
     * @param_src = The {Module} instance. To which module response must be send after completion of appropriate operation
     * @param_dest = The {Module} instance. task to be performed.
     * @param_MSG = The {Bundle} instance. it has all required parameters/objects to perform the task.
     */
    public void callDirectorApi(Account _account, Module _src, Module _dest, Bundle _MSG) {
        // Unlike the other entry points, this reads loose keys from the bundle and builds its own
        // ProfileObj instead of reading a "profileObj".
        mProfileListener = _MSG.getParcelable("listener");
        String fwdNumber = _MSG.getString("fwdNumber");
        String fwdCondition = _MSG.getString("fwdCondition");
        // Bundle.getBoolean returns false for a missing key, so forwarding is switched off unless
        // "enableFwd" is set explicitly. The same applies to "enableBarre".
        boolean enableFwd = _MSG.getBoolean("enableFwd");

        ArrayList<String> barredNumbers = _MSG.getStringArrayList("barredNumbers");
        String barreCondition = _MSG.getString("barreCondition");
        boolean enableBarre = _MSG.getBoolean("enableBarre");

        String entityID = _MSG.getString("entityID");
        Event event = (Event) _MSG.getSerializable("event");

        ProfileObj profileObj = new ProfileObj();
        profileObj.event = event;
        profileObj.entityID = entityID;

        // Switching on a null enum throws NullPointerException, so "event" must be present. This
        // runs before the listener check, so the profiles are built even when no request will be
        // sent. Events other than Set_CallDirector leave both profile fields unset.
        switch (event) {
            case Set_CallDirector:
                if(enableFwd){
                    ArrayList<String> forwardTargets = new ArrayList<>();
                    // Every DID on the account becomes a forward target. getProfileInfo() and its
                    // DID list must be non-null here. An empty list yields a policy with no
                    // targets.
                    for(UCCProfile.Dids obj : _account.getProfileInfo().getDids())
                    {
                        forwardTargets.add(obj.getDid());
                    }
                    // Only the number and condition come from the bundle. The validity window spans
                    // the current calendar year and the all-days routine is a fixed literal.
                    String fwdYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                    profileObj.forwardingProfile = IBuild.forwardingProfileBuilder("").setForwardingPolicy("true", forwardTargets).setFwdDetails(fwdNumber, fwdCondition, fwdYear + "-01-01", fwdYear + "-12-31").
                            setRoutine("alldays", "00:00:01+05:00", "23:59:59+05:00").build();
                }else{
                    // When disabled, an empty built profile is sent rather than a null field, so
                    // the request always carries a forwarding section.
                    profileObj.forwardingProfile = IBuild.forwardingProfileBuilder("").build();
                }

                if(enableBarre){
                    // getStringArrayList returns null when "barredNumbers" is absent, and that
                    // null is passed to setService unchanged.
                    profileObj.pCallScreeningProfile = IBuild.screeningProfileBuilder("").setPCallScreenPolicy("audio").
                            setCondition(barreCondition, "true").setService("blacklist", barredNumbers).build();
                }else{
                    profileObj.pCallScreeningProfile = IBuild.screeningProfileBuilder("").build();
                }
                break;

            default:
                break;
        }

        if (mProfileListener != null) {
            Log.i(TAG, "callDirectorApi :: src ==>> " + _src.toString() + " :: event == " + profileObj.event);

            // A false return is the only synchronous failure path. It is reported at once with an
            // empty message and success false. A true return means the outcome arrives later
            // through the HTTP callbacks.
            if(!ProfileUtils.callDirectorApi(_account, profileObj, this)){
                mProfileListener.onCallDirectorApiResponse("", _account, profileObj, false);
            }
        }
    }

    /**
     * addToPNBList method to add PNB number to server.
     * @param_account = The {Account} instance. It is used against which account the operation must be performed
     * @param_src = The {Module} instance. To which module response must be send after completion of appropriate operation
     * @param_dest = The {Module} instance. task to be performed.
     * @param_MSG = The {Bundle} instance. it has all required parameters/objects to perform the task.
     */
    public void addToPNBList(Account _account, Module _src, Module _dest, Bundle _MSG) {
        mProfileListener = _MSG.getParcelable("listener");
        ProfileObj dataObj = (ProfileObj) _MSG.getSerializable("profileObj");

        if (mProfileListener != null) {
            Log.i(TAG, "addToPNBList :: src ==>> " + _src.toString() + " :: profileObj == " + dataObj.toString());

            ProfileUtils.sendAddToPNBList(_account, dataObj, this);
        }
    }

    /**
     * deletePNBNumber method to delete PNB number FROM server.
     * @param_account = The {Account} instance. It is used against which account the operation must be performed
     * @param_src = The {Module} instance. To which module response must be send after completion of appropriate operation
     * @param_dest = The {Module} instance. task to be performed.
     * @param_MSG = The {Bundle} instance. it has all required parameters/objects to perform the task.
     */
    public void deletePNBNumber(Account _account, Module _src, Module _dest, Bundle _MSG) {
        mProfileListener = _MSG.getParcelable("listener");
        _MSG.getInt("userPrefId");

        ProfileObj profileObj = (ProfileObj) _MSG.getSerializable("profileObj");
        if (mProfileListener != null) {
            Log.i(TAG, "deletePNBNumber :: src ==>> " + _src.toString() + " :: profileObj == " + profileObj.toString());

            ProfileUtils.sendDeletePNBNumber(_account, profileObj, this);
        }
    }

    /**
     * getPNBList method to get all available PNB list from server.
     * @param_account = The {Account} instance. It is used against which account the operation must be performed
     * @param_src = The {Module} instance. To which module response must be send after completion of appropriate operation
     * @param_dest = The {Module} instance. task to be performed.
     * @param_MSG = The {Bundle} instance. it has all required parameters/objects to perform the task.
     */
    public void getPNBList(Account _account, Module _src, Module _dest, Bundle _MSG) {
        mProfileListener = _MSG.getParcelable("listener");
        ProfileObj profileObj = (ProfileObj) _MSG.getSerializable("profileObj");
        if (mProfileListener != null) {
            Log.i(TAG, "getPNBList :: src ==>> " + _src.toString() + " :: profileObj == " + profileObj.toString());
            ProfileUtils.sendGetPNBList(_account, profileObj, this);
        }
    }

    /**
     * getPNBFromTransaction method to get PNB details from server.
     * @param_account = The {Account} instance. It is used against which account the operation must be performed
     * @param_src = The {Module} instance. To which module response must be send after completion of appropriate operation
     * @param_dest = The {Module} instance. task to be performed.
     * @param_MSG = The {Bundle} instance. it has all required parameters/objects to perform the task.
     */
    public void getPNBFromTransaction(Account _account, Module _src, Module _dest, Bundle _MSG) {
        mProfileListener = _MSG.getParcelable("listener");
        ProfileObj profileObj = (ProfileObj) _MSG.getSerializable("profileObj");
        if (mProfileListener != null) {
            Log.i(TAG, "getPNBFromTransaction :: src ==>> " + _src.toString() + " :: profileObj == " + profileObj.toString());
            ProfileUtils.sendGetPNBFromTransaction(_account, profileObj, this);
        }
    }

    /**
     * onHttpQuerySuccess method will be invoked by lower layers on success response.
     * @param_account = The {Account} instance. account against which operation is performed
     * @param_src = The {Module} instance. From which module request has been made to perform the task
     * @param_dest = The {Module} instance. to which module response must be sent.
     * @param_MSG = The {Bundle} instance. it contain all necessary objects/parameters to process further.
     */
    public void onHttpQuerySuccess(Account _account, Module _src, Module _dest, Bundle _MSG) {
        // "requestCategory" must be present, since a null value fails in the switch. "profileObj"
        // must be non-null in every case. The attribute cases also dereference obj.attribute, and
        // CALL_DIRECTOR dereferences obj.event, for logging.
        mProfileListener = _MSG.getParcelable("listener");
        String messageText = _MSG.getString("responseMessage");
        int responseCode = _MSG.getInt("responseCode");

        HttpJsonObjectRequest.Request requestCat = (HttpJsonObjectRequest.Request) _MSG.getSerializable("requestCategory");
        ProfileObj obj = (ProfileObj) _MSG.getSerializable("profileObj");
        switch (requestCat) {
            case UPDATE_ATTRIBUTE:
                if (mProfileListener != null) {
                    Log.i(TAG, "onUpdateAttributeResponse ==>> " + obj.attribute.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onUpdateAttributeResponse(messageText, _account, obj, true);
                }
                break;
            case RETRIEVE_ATTRIBUTE:
                if (mProfileListener != null) {
                    Log.i(TAG, "onRetrieveAttributeResponse ==>> " + obj.attribute.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onRetrieveAttributeResponse(messageText, _account, obj, true);
                }
                break;
            case AUTH_API:
                if (mProfileListener != null) {
                    Log.i(TAG, "onAuthApiResponse ==>> " + obj.attribute.toString() +
                            " :: responseCode == " + responseCode);

                    // This must run before the callback, because it fills obj.gatewayURL and
                    // obj.code from the response body. The listener then receives those two
                    // fields, not the raw message.
                    ProfileUtils.parseAuthResponse(messageText, obj);
                    mProfileListener.onAuthApiResponse(obj.gatewayURL, obj.code, obj, true);
                }
                break;
            case SYNC_CONTACT:
                if (mProfileListener != null) {
                    Log.i(TAG, "onSyncContactResponse ==>> " + obj.attribute.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onSyncContactResponse(messageText, _account, obj, true);
                }
                break;
            case CALL_DIRECTOR:
                if (mProfileListener != null) {
                    Log.i(TAG, "onCallDirectorApiResponse ==>> " + obj.event.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onCallDirectorApiResponse(messageText, _account, obj, true);
                }
                break;
            case ADD_TO_PNB_LIST:
                if (mProfileListener != null) {
                    Log.i(TAG, "onAddToPNBListResponse ==>> " + obj.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onAddToPNBListResponse(messageText, _account, obj, true);
                }
                break;
            case DELETE_PNB_NUMBER:
                if (mProfileListener != null) {
                    Log.i(TAG, "onDeletePNBNumberResponse ==>> " + obj.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onDeletePNBNumberResponse(messageText, _account, obj, true);
                }
                break;

            case GET_PNB_LIST:
                if (mProfileListener != null) {
                    Log.i(TAG, "onGetPNBListResponse ==>> " + obj.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onGetPNBListResponse(messageText, _account, obj, true);
                }
                break;
            case GET_PNB_FROM_TRANSACTION:
                if (mProfileListener != null) {
                    Log.i(TAG, "onGetPNBTransactionResponse ==>> " + obj.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onGetPNBTransactionResponse(messageText, _account, obj, true);
                }
                break;

            // Unknown request categories are dropped with no callback, so a caller waiting on its
            // listener is never told.
            default:
                break;
        }
    }

    /**
     * onHttpQueryError method will be called by lower layer in case of error response.
     * @param_account = The {Account} instance. account against which operation is performed
     * @param_src = The {Module} instance. From which module request has been made to perform the task
     * @param_dest = The {Module} instance. to which module response must be sent.
     * @param_MSG = The {Bundle} instance. it contain all necessary objects/parameters to process further.
     */
    public void onHttpQueryError(Account _account, Module _src, Module _dest, Bundle _MSG) {
        Log.i(TAG, "onHttpQueryError :: src ==>> " + _src.toString());
        // Same dispatch as the success overload, with the same null requirements on
        // "requestCategory" and "profileObj". Each callback receives false and the server's error
        // text.
        mProfileListener = _MSG.getParcelable("listener");

        String errorMessage = _MSG.getString("responseMessage");
        int responseCode = _MSG.getInt("responseCode");
        HttpJsonObjectRequest.Request requestCat = (HttpJsonObjectRequest.Request) _MSG.getSerializable("requestCategory");
        ProfileObj obj = (ProfileObj) _MSG.getSerializable("profileObj");
        switch (requestCat) {
            case UPDATE_ATTRIBUTE:
                if (mProfileListener != null) {
                    Log.i(TAG, "onUpdateAttributeResponse ==>> " + obj.attribute.toString() +
                            " :: responseCode == " + responseCode + " :: responseMessage == " + errorMessage);
                    mProfileListener.onUpdateAttributeResponse(errorMessage, _account, obj, false);
                }

                break;
            case RETRIEVE_ATTRIBUTE:
                if (mProfileListener != null) {
                    Log.i(TAG, "onRetrieveAttributeResponse ==>> " + obj.attribute.toString() +
                            " :: responseCode == " + responseCode + " :: responseMessage == " + errorMessage);
                    mProfileListener.onRetrieveAttributeResponse(errorMessage, _account, obj, false);
                }

                break;
            case AUTH_API:
                if (mProfileListener != null) {
                    Log.i(TAG, "onAuthApiResponse ==>> " + obj.attribute.toString() +
                            " :: responseCode == " + responseCode + " :: responseMessage == " + errorMessage);
                    // On auth failure the listener gets null for both the gateway URL and the
                    // code, and the error text is only logged. Callers must check the boolean
                    // rather than the strings.
                    mProfileListener.onAuthApiResponse(null, null, obj, false);
                }

                break;
            case SYNC_CONTACT:
                if (mProfileListener != null) {
                    Log.i(TAG, "onSyncContactResponse ==>> " + obj.attribute.toString() +
                            " :: responseCode == " + responseCode + " :: responseMessage == " + errorMessage);
                    mProfileListener.onSyncContactResponse(errorMessage, _account, obj, false);
                }

                break;

            case CALL_DIRECTOR:
                if (mProfileListener != null) {
                    Log.i(TAG, "onCallDirectorApiResponse ==>> " + obj.event.toString() +
                            " :: responseCode == " + responseCode + " :: responseMessage == " + errorMessage);
                    mProfileListener.onCallDirectorApiResponse(errorMessage, _account, obj, false);
                }

                break;

            case ADD_TO_PNB_LIST:
                if (mProfileListener != null) {
                    Log.i(TAG, "onAddToPNBListResponse ==>> " + obj.toString() +
                            " :: responseCode == " + responseCode + " :: responseMessage == " + errorMessage);
                    mProfileListener.onAddToPNBListResponse(errorMessage, _account, obj, false);
                }

                break;

            case DELETE_PNB_NUMBER:
                if (mProfileListener != null) {
                    Log.i(TAG, "onDeletePNBNumberResponse ==>> " + obj.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onDeletePNBNumberResponse(errorMessage, _account, obj, false);
                }

                break;

            case GET_PNB_LIST:
                if (mProfileListener != null) {
                    Log.i(TAG, "onGetPNBListResponse ==>> " + obj.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onGetPNBListResponse(errorMessage, _account, obj, false);
                }

                break;

            case GET_PNB_FROM_TRANSACTION:
                if (mProfileListener != null) {
                    Log.i(TAG, "onGetPNBTransactionResponse ==>> " + obj.toString() +
                            " :: responseCode == " + responseCode);
                    mProfileListener.onGetPNBTransactionResponse(errorMessage, _account, obj, false);
                }

                break;

            default:
                break;
        }
    }


    /**
     * onHttpQuerySuccess method will be invoked by lower layers on success response.
     * @param_request = The {Request} instance. To which module request has been made to perform the task
     * @param_responseCode = The {int} . it contain http response code. which might be success/redirect
     * @param_response = The {String}. it contain json formatted string object which must parse to proceed further
     * @param_account = The {Account} instance. account against which operation is performed
     * @param_emptyDataSet = The {ProfileObj} instance. it is use to pass some request if required to process further.
     */
    @Override
    public void onHttpQuerySuccess(HttpJsonObjectRequest.Request _request, int responseCode, String response, Account _account, ProfileObj emptyDataSet) {
        // Forwards to the listener stored by the last bundle entry point. If none was ever stored,
        // the result is only logged. Note that the listener takes the response text before the
        // code, the reverse of this method's order.
        Log.v(TAG, "onHttpQuerySuccess ==>> " + _request.toString() + " :: responseCode == " + responseCode+ " :: message == "+response);

        if (mProfileListener != null) {
            mProfileListener.onHttpQuerySuccess(_request, response, responseCode, _account, emptyDataSet);
        }
    }

    /**
     * onHttpQueryError method will be called by lower layer in case of error response.
     * A 2xx response that failed to parse is passed on as a success.
     * @param_request = The {Request} instance. To which module request has been made to perform the task
     * @param_responseCode = The {int} . it contain http response code. which might be error code(400/401,.... etc/500/501/502...etc)
     * @param_response = The {String}. it contain json formatted string object which must parse to proceed further
     * @param_account = The {Account} instance. account against which operation is performed
     * @param_emptyDataSet = The {ProfileObj} instance. it is use to pass some request if required to process further.
     */
    @Override
    public void onHttpQueryError(HttpJsonObjectRequest.Request _request, int responseCode, String response, Account _account, ProfileObj emptyDataSet) {

        // A 2xx code whose body contains "ParseError" is passed on as a success, with the body
        // left unchanged. For example, 200 with a "ParseError" body goes to onHttpQuerySuccess,
        // while 500 with the same body and 200 without it both go to onHttpQueryError. Because &&
        // short-circuits, response is only dereferenced for 2xx codes, so a null response is fine
        // only outside 200..299.
        if (responseCode >= 200 && responseCode < 300 && response.contains("ParseError"))  {
            if (mProfileListener != null) {
                Log.v(TAG, "onHttpQuerySuccess ==>> " + _request.toString() + " :: responseCode == " + responseCode+ " :: message == "+response);
                mProfileListener.onHttpQuerySuccess(_request, response, responseCode, _account, emptyDataSet);
            }
        } else {
            if (mProfileListener != null) {
                Log.v(TAG, "onHttpQueryError ==>> " + _request.toString() + " :: responseCode == " + responseCode + " :: message == " + response);
                mProfileListener.onHttpQueryError(_request, response, responseCode, _account, emptyDataSet);
            }
        }
    }
}
