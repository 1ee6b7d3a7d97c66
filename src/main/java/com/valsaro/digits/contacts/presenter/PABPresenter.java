package com.valsaro.digits.contacts.presenter;

public interface PABPresenter {

    void bind(View view);

    void unbind();

    void getPCCDoc() ;

    void clickOnSyncFromDevice() ;

    /**
     * The implementation treats showToast as whether to show the progress indicator.
     */
    void clickOnSyncToDevice(boolean showToast) ;

    void clickOnDeleteCloudContacts() ;

    interface View {
        void setCloudContact(boolean reason);
        void setABProgressIndicator(boolean active, String msg);
        void setABProgressResult(boolean success, String msg);
    }
}
