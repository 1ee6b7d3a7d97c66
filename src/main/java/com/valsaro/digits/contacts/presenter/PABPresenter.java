/*
 * Contract between an address-book sync screen and its presenter: the presenter is bound to a
 * View, takes the user's sync actions, and reports cloud-contact state, progress and results back.
 */
package com.valsaro.digits.contacts.presenter;

public interface PABPresenter {

    void bind(View view);

    void unbind();

    void getPCCDoc() ;

    void clickOnSyncFromDevice() ;

    /**
     * In PABPresenterImpl the flag only decides whether the progress indicator is shown.
     */
    void clickOnSyncToDevice(boolean showToast) ;

    void clickOnDeleteCloudContacts() ;

    interface View {
        void setCloudContact(boolean isCloudContactEmpty);
        void setABProgressIndicator(boolean status, String textMessage);
        void setABProgressResult(boolean status, String textMessage);
    }
}
