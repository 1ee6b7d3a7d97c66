package com.valsaro.digits.domain.interactor.uccsdk;

import com.valsaro.digits.domain.dataaccess.httppab.model.PCCContactDetail;
import com.valsaro.digits.domain.interactor.base.Interactor;

/**
 * Contact sync work enters through queueRequest as a CloudContactRequestData, and outcomes are
 * reported to every Callback registered through addCallback.
 */
public interface UCCABContactInteractor extends Interactor {

    /**
     * Callback methods based on UCC response
     */
    interface Callback {

        /**
         * updates the CMCDWidget's primary state
         *
         * @param newSecondaryStatus secondary status to be set for CMCDWidget
         * @param forceMiniPlayer    state of CMCD view, mini player or embedded view
         */
        void getPCCStatusInd(int http_rsp_code, boolean is_device_primary);

        /**
         * Callback method from GetPAB with AB and Send CAD Status Ind Message to explorer
         *
         * @param isSuccess actual result of GetPAB
         */
        void getCloudPersonalAddressBookInd(boolean isSuccesFul);

        /**
         * Callback method from CreatePAB with AB and Send CAD Status Ind Message to explorer
         *
         * @param isSuccess actual result of CreatePAB
         */
        void createCloudXDMSAddressBookInd(boolean isSuccesFul);

        /**
         * Callback method from DeletePAB with AB and Send CAD Status Ind Message to explorer
         *
         * @param isSuccess actual result of DeletePAB
         */
        void deleteCloudPersonalAddressBookInd(boolean isSuccesFul);

        /**
         * update error message in call explorer contact card
         *
         * @param contactABGetError contactABGetError
         */
        void showContactABFailMessage(String contactABGetError);

        /**
         * stops the contact download because this device is the primary device
         */
        void stopDownloadDueToDevicePrimary();


    }

    // define the PAB contact state
    enum CloudContactState {
        PAB_NONE,        //default PAB_None
        PAB_GET_PCCONLY, //download PCC only
        PAB_GET_PCC,     //PCC download only when no exception, no PAB put/get locally.
        PAB_PUT_PCC,     //Put PCC only.
        PAB_PUT_AB,      //Put AB only.


        //Put both PCC and AB. upload local change first then call GET PCCAB again
        PAB_PUT_PCCAB,

        //Download PCCAB, update/create XDMS PAB is needed
        PAB_GET_PCCAB,

        //only Download AB for PUT 412, TOKEN Fail.
        PAB_GET_AB,

        //delete PCC AB for validate Crediential.
        PAB_DELETE_PCC_AB,

        //Update single contact CloudContactData will  keep contact detail for update
        PAB_UPDATE_SINGLE_CONTACT,

        PAB_DELETE_SINGLE_CONTACT,

        PAB_GET_TIMER_TRIGGER,

        PAB_GET_RAT_CHANGE_TRIGGER,

        PAB_DELETE_AB,

    }

    /**
     * Pairs a CloudContactState with the contact it acts on. The only constructor sets both
     * fields, so the field initializers below are always overwritten. A null contact detail passed
     * in stays null.
     */
    class CloudContactRequestData {

        private CloudContactState cloudContactState = CloudContactState.PAB_NONE;
        private PCCContactDetail pccContactDetail = null;

        public CloudContactRequestData(CloudContactState contactState, PCCContactDetail contactDetail) {
            this.cloudContactState = contactState;
            this.pccContactDetail = contactDetail;
        }

        public CloudContactState getCloudContactState() {
            return cloudContactState;
        }

        public void setCloudContactState(CloudContactState cloudContactState) {
            this.cloudContactState = cloudContactState;
        }

        public PCCContactDetail getPccContactDetail() {
            return pccContactDetail;
        }

        /**
         * Passing null leaves the request with no contact detail, and getPccContactDetail then
         * returns null.
         */
        public void setPccContactDetail(PCCContactDetail pccContactDetail) {
            this.pccContactDetail = pccContactDetail;
        }
    }


    /**
     * Takes both the state and the contact detail in one object. Set the state before queueing,
     * because the setters leave it mutable.
     */
    void queueRequest(UCCABContactInteractor.CloudContactRequestData requestData);

    void destroy();

    void addCallback(Callback callback);

    /**
     * Give the same Callback instance that was passed to addCallback.
     */
    void removeCallback(Callback callback);

}
