/*
 * Bridges to another component over broadcasts: getCapability sends a request intent, and a
 * receiver registered at construction forwards each capabilities indication to
 * CapabilityManager.handleCapabilityResponse. It also holds the policy checks used by
 * CapabilityManager: whether a participant needs a capability check, whether a cached model is
 * still fresh compared with the refresh time from DeviceConfigData, and which file types and size
 * limit apply. The file checks widen the legacy defaults only for a fresh model, preferring HTTP
 * file transfer over plain file transfer.
 */
package com.valsaro.digits.capability.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.ArraySet;
import androidx.core.content.ContextCompat;

import com.valsaro.digits.capability.model.CapabilityModel;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.FileUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;

/**
 * Class for capability api calls. Layer between UCC and Capability module.
 */
public class CapabilityModule {
    private static String TAG = "CapabilityModule";
    private static CapabilityModule sInstance;
    Context mContext = null;

    public static final long CD_REFRESH_HRS = 86400*1000; // 24hrs
    /**
     * CapabilityManager uses this as a local status when telling listeners a request has started;
     * it is matched case-sensitively, while CAPABILITY_RESPONSE_OK is matched ignoring case.
     */
    public static final String CAPABILITY_IN_PROGRESS = "InProgress";
    public static final String CAPABILITY_RESPONSE_OK = "ok";
    public static final boolean CAPABILITY_ENABLED_ONE_TO_ONE = true;
    public static final boolean CAPABILITY_ENABLED_OGC = false;
    public static final boolean MAKE_ADMIN_ENABLED = false;
    public static final boolean MO_OGC_ENABLED = false;
    public static final boolean OGC_ENABLED = false;
    public static final boolean HTTP_FT_ENABLED = true;
    public static int LARGE_MODE_BYTE_LIMIT = 1000000; //1MB
    public static int PAGE_MODE_BYTE_LIMIT = 1300;
    public static final long CAPABILITY_REQ_TIMEOUT_FOR_UI = 3000;
    public static final int FILE_SIZE_LIMIT_RCS = 10; /*10 mb MAX*/
    public static final int FILE_SIZE_LIMIT_UP1 = 100; /*100 mb MAX*/
    /**
     * Returned by getFileSizeLimit whenever the model is missing, expired or supports neither file
     * transfer type.
     */
    private static final int FILE_SIZE_LIMIT_LEGACY = 10;



    /**
     * Created lazily with the first context passed in; construction registers the receiver, so
     * each new instance after destroy registers it again.
     */
    public static CapabilityModule getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CapabilityModule(context);
        }
        return sInstance;
    }

    /**
     * Checks whether capability data is expired or not.
     * If not expired, returns true else false
     *
     * @param currentModel CapabilityModel
     * @return boolean
     */
    public boolean isCapabilityValid(CapabilityModel currentModel) {
        FileLogUtils.d(TAG, "isCapabilityValid " + currentModel);
        boolean isCapabilityValid = false;
        if (currentModel != null) {
            long refetchtimestamp = currentModel.getTimestamp();
            // A timestamp of 0 is always invalid. Otherwise the age in milliseconds must be
            // strictly below the configured refresh time: with a refresh time of 86,400,000 a
            // model fetched 1,000 ms ago is valid, one exactly 86,400,000 ms old is not, and a
            // future timestamp gives a negative age and counts as valid.
            if (refetchtimestamp != 0) {
                if ((System.currentTimeMillis() - refetchtimestamp) < DeviceConfigData.getInstance().getCapabilityRefreshTime()) {
                    isCapabilityValid = true;
                }
            }
        }
        return isCapabilityValid;

    }

    private BroadcastReceiver mCapabilityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Null intents or actions are dropped before the action comparison, which would
            // otherwise throw.
            if (intent == null || intent.getAction() == null) {
                FileLogUtils.d(TAG, " intent is null or action is null");
                return;
            }
            // Only the capabilities indication action is handled; missing extras are passed on as
            // null, and a null status makes handleCapabilityResponse take its failure branch.
            if(intent.getAction().equals("com.manenir.ucc.android.GetCapabilitiesInd")){
                String capabilitiesJSON = intent.getStringExtra("extra_msg_capabilities");
                String status = intent.getStringExtra("extra_msg_trs_status");
                String transactionId = intent.getStringExtra("extra_msg_trs_id");
                FileLogUtils.d(TAG, "MSG_GET_CAPABILITIES_IND => transId " + transactionId + " status : "+ status + " = " + capabilitiesJSON);
                // The manager is fetched through getInstance, so the response reaches whichever
                // manager instance is current.
                CapabilityManager.getInstance(mContext).handleCapabilityResponse(transactionId, status, capabilitiesJSON);
            }

        }
    };

    private CapabilityModule(Context context) {
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.manenir.ucc.android.GetCapabilitiesInd");
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, so the indication has to
        // come from within this app.
        ContextCompat.registerReceiver(mContext, mCapabilityReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public void destroy () {
        if(mCapabilityReceiver!= null){
            // Unregistering a receiver that is not registered throws IllegalArgumentException, so
            // the failure is only logged; nulling the field afterwards makes a second destroy skip
            // the call.
            try {
                mContext.unregisterReceiver(mCapabilityReceiver);
            } catch (Exception e){
                FileLogUtils.e(TAG, "destroy(): "+e);
            }
            mCapabilityReceiver = null;
        }
        sInstance = null;
    }


    /**
     * Check for capability if the number is individual
     * @param number Number of the participant
     * @return boolean whether call capability or not
     */
    public boolean needCapability(String number) {

        // Empty numbers, groups, email addresses, chatbot contacts and emergency messaging numbers
        // never get a capability request; every other number does.
        if (TextUtils.isEmpty(number) || Utils.isGroup(number)
                || Utils.Number.isEmailAddress(number)
                || Utils.Number.isChatbotContact(number)
                || TelephonyUtils.isEmergencyMessagingNumber(number)) {
            FileLogUtils.d(TAG, "No need of capability check for " + number);
            return false;
        }
        FileLogUtils.d(TAG, "Need capability check for " + number);
        return true;
    }

    /**
     * Sends the capability request broadcast.
     * @param transactionId
     * @param number
     * @param lineInfo
     */
    protected void getCapability(String transactionId, String number, String lineInfo) {
        FileLogUtils.d(TAG, "getCapability transactionId:"+transactionId+" participant:"+number+" lineInfo:"+lineInfo);
        // The answer is not returned here; it arrives later through mCapabilityReceiver and is
        // matched back to the participant by transaction id.
        mContext.sendBroadcast(UCCIMServiceIntent.IMIntent.getMsgGetCapabilityReqIntent(transactionId, number, lineInfo));
    }

    /**
     * Only logs the request.
     * @param transactionId
     * @param callId
     * @param participants
     * @param lineID
     */
    public void getCapability(String transactionId, String callId, ArrayList<String> participants, String lineID) {
        FileLogUtils.d(TAG, " getCapability transactionId:"+callId + " participants :" + participants);
    }

    /**
     * Returns whether the file type is supported, widening the supported list when the cached capability is not expired.
     * @param currentModel
     * @param fileUri
     * @return
     */
    protected boolean isFileTypeSupported(CapabilityModel currentModel, String fileUri) {
        // Starts from the legacy file types, which apply to every participant, including ones with
        // no or expired capability data.
        ArraySet<String> supportedFileTypes = DeviceConfigData.getInstance().getSupportedLegacyFileTypes();

        if (currentModel != null && isCapabilityValid(currentModel)) {
            // HTTP file transfer adds both the UP1 and RCS delta types, plain file transfer adds
            // only the RCS types, and a model with neither adds nothing; null or empty delta sets
            // are skipped.
            if (currentModel.isFileTransferViaHTTPCapable()) {
                ArraySet<String> filTypes = DeviceConfigData.getInstance().getSupportedUP1DeltaFileTypes();
                if (filTypes != null && !filTypes.isEmpty()) {
                    supportedFileTypes.addAll(filTypes);
                }
                ArraySet<String> rcsTypes = DeviceConfigData.getInstance().getSupportedRCSDeltaFileTypes();
                if (rcsTypes != null && !rcsTypes.isEmpty()) {
                    supportedFileTypes.addAll(rcsTypes);
                }
            } else if (currentModel.isFileTransferCapable()) {
                ArraySet<String> filTypes = DeviceConfigData.getInstance().getSupportedRCSDeltaFileTypes();
                if (filTypes != null && !filTypes.isEmpty()) {
                    supportedFileTypes.addAll(filTypes);
                }
            }
        }

        String fileExtn = FileUtils.getExtensionFromFileUrl(fileUri);
        // A URI whose extension is null or empty is never supported, whatever the type lists hold.
        if (TextUtils.isEmpty(fileExtn)) {
            return false;
        }
        FileLogUtils.d(TAG, " isFileTypeSupported Model: " + currentModel + " \n fileURl " + fileUri + " \n Supported Filetypes : " + supportedFileTypes);
        // The extension is lowercased before lookup, so an extension read as PDF matches a
        // supported entry pdf; entries in the sets must be lowercase to match.
        return supportedFileTypes.contains(fileExtn.toLowerCase());
    }

    /**
     * Returns the fileSizeLimit by checking the cache whether it is expired or not.
     * If expired or missing, this returns the legacy FT filesize limit
     * @param currentModel
     * @return
     */
    protected int getFileSizeLimit(CapabilityModel currentModel) {
        // Starts at the legacy limit; a fresh model with HTTP file transfer gets the configured
        // maximum limit, one with only plain file transfer gets the configured file size limit,
        // and HTTP is checked first when both are set.
        int fileSizeLimit = FILE_SIZE_LIMIT_LEGACY;

        if (currentModel != null && isCapabilityValid(currentModel)) {
            if (currentModel.isFileTransferViaHTTPCapable()) {
                fileSizeLimit = DeviceConfigData.getInstance().getMaxUPFileSizeLimit();
            } else if (currentModel.isFileTransferCapable()) {
                fileSizeLimit = DeviceConfigData.getInstance().getFileSizeLimit();
            }
        }
        FileLogUtils.d(TAG, " getFileSizeLimit Model: " + currentModel + " \n fileSizeLimit: " + fileSizeLimit);
        return fileSizeLimit;
    }
}
