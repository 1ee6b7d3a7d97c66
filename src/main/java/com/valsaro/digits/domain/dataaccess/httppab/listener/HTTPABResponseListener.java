/*
 * Declares the callbacks that deliver results of address-book HTTP requests: getting, creating and
 * deleting the created address book; putting, getting and deleting the PCC status; and
 * adding/updating or deleting an individual contact. Every callback carries an int request status
 * and the CloudContactRequestData of the request it answers, so the implementer can match each
 * result to its request.
 */
package com.valsaro.digits.domain.dataaccess.httppab.listener;

import com.valsaro.digits.domain.interactor.uccsdk.UCCABContactInteractor;

public interface HTTPABResponseListener
{

    void getCreatedAddressBookInd(int HTTPABRequestStatus, String noContactErrorMsg, String errormessage ,
                                  UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);

    void createAddressBookInd(int HTTPABRequestStatus,
                              UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    void putPCCStatusInd(int HTTPABRequestStatus,
                          UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    void getPCCStatusInd(int HTTPABRequestStatus,
                          String message,
                          UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    /**
     * Both contact callbacks pass an eTag and the individual contact URL, but in opposite order:
     * here the eTag comes before the URL, while addUpdateIndividualContactInd takes the URL first.
     */
    void deleteIndividualContactInd(int HTTPABRequestStatus, String eTag,
                                    String individualContactURL,
                                     UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    void deleteCreatedAddressBookInd(int HTTPABRequestStatus, String individualContactURL,
                                     UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);

    void addUpdateIndividualContactInd(int HTTPABRequestStatus, String individualContactURL,String eTag,
                                       UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
    void deletePCCStatusInd(int HTTPABRequestStatus,
                                    UCCABContactInteractor.CloudContactRequestData cloudContactRequestData);
}
