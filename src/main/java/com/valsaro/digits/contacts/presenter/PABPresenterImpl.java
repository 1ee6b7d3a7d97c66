/*
 * Turns the user's address-book sync actions and the interactor's results into requests queued on
 * UCCABContactInteractor and updates to a bound View. bind registers this object as the
 * interactor's callback and unbind removes it, and every view update checks that a view is bound.
 * getPCCDoc queues PAB_GET_PCC until a stored flag is set; getPCCStatusInd then queues an upload
 * or a download on 200, or marks the cloud as empty and opens a prompt dialog on 404. The prompt's
 * buttons queue further requests. Completion callbacks hide the progress indicator, show a result
 * message, and for one device role clear the contact search cache and broadcast a contact-change
 * intent.
 */
package com.valsaro.digits.contacts.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.valsaro.digits.Permission.PermissionsUtil;
import com.valsaro.digits.R;
import com.valsaro.digits.contacts.contact_search.ContactSearch;
import com.valsaro.digits.contacts.preference.ContactSettingsPreference;
import com.valsaro.digits.contacts.ui.dialog.ContactsSyncPromptDialog;
import com.valsaro.digits.domain.interactor.uccsdk.UCCABContactInteractor;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

public class PABPresenterImpl implements PABPresenter, UCCABContactInteractor.Callback {
    private static final String TAG = "PABPresenterImpl";

    private UCCABContactInteractor mUCCABContactInteractor  = null;
    private PABPresenter.View mViewCallback = null;
    /**
     * Used for strings, preferences and toasts, and cast to FragmentActivity to show the sync
     * dialog, so the dialog only appears when this is an activity context.
     */
    private Context mContext = null;

    public PABPresenterImpl(Context context, UCCABContactInteractor uccABContactInteractor){
        this.mContext = context;
        this.mUCCABContactInteractor = uccABContactInteractor;
    }

    @Override
    public void bind(PABPresenter.View callback) {
        // The view is set before the callback is registered, so a result delivered right after
        // registration finds the view.
        this.mViewCallback = callback;
        mUCCABContactInteractor.addCallback(this);
    }

    @Override
    public void unbind(){
        // The callback is removed before the view is cleared; after this, results no longer reach
        // this presenter through the interactor.
        mUCCABContactInteractor.removeCallback(this);
        this.mViewCallback = null;
    }

    @Override
    public void  getPCCDoc()  {
        // The PCC fetch is skipped once the stored flag is set. getPCCStatusInd sets it only for
        // 404 and 200, so a failed fetch is retried here.
        if (!ContactSettingsPreference.getContactIsGetPCCDone(this.mContext))  {
            UCCABContactInteractor.CloudContactRequestData mRequestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCC, null);
            mUCCABContactInteractor.queueRequest(mRequestData);
        }
    }

    @Override
    public void clickOnSyncFromDevice() {
        FileLogUtils.d(TAG, "clickOnSyncFromDevice");
        // Nothing is queued and no indicator is shown when the line check returns true.
        if(!Utils.isLineNotActiveShowErrorDialog(mContext)){
            UCCABContactInteractor.CloudContactRequestData mRequestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_PUT_PCCAB, null);
            mUCCABContactInteractor.queueRequest(mRequestData);
            if (mViewCallback != null) {
                mViewCallback.setABProgressIndicator(true, mContext.getString(R.string.uploading_contacts));
            }
        }
    }

    @Override
    public void clickOnSyncToDevice(boolean showProgressIndicator) {
        FileLogUtils.d(TAG, "clickOnSyncToDevice");
        if(!Utils.isLineNotActiveShowErrorDialog(mContext)){
            UCCABContactInteractor.CloudContactRequestData mRequestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_PCCAB, null);
            mUCCABContactInteractor.queueRequest(mRequestData);
            if ((showProgressIndicator) && (mViewCallback != null)) {
                mViewCallback.setABProgressIndicator(true, mContext.getString(R.string.downloading_contacts));
            }
        }
    }

    @Override
    public void clickOnDeleteCloudContacts() {
        FileLogUtils.d(TAG, "clickOnDeleteCloudContacts");
        if(!Utils.isLineNotActiveShowErrorDialog(mContext)){
            UCCABContactInteractor.CloudContactRequestData mRequestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_DELETE_PCC_AB, null);
            mUCCABContactInteractor.queueRequest(mRequestData);
            if (mViewCallback != null) {
                mViewCallback.setABProgressIndicator(true, mContext.getString(R.string.deleting_contacts));
            }
        }
    }

    @Override
    public void getPCCStatusInd(int http_rsp_code, boolean is_device_primary){
        FileLogUtils.d(TAG, "getPCCStatusInd statusCode: " + http_rsp_code + " isPrimary:" + is_device_primary);
        // The flag is stored only for 404 and 200; other codes leave the fetch to be retried and
        // do nothing more.
        if (http_rsp_code == 404 || http_rsp_code == 200) {
            ContactSettingsPreference.storeContactIsGetPCCDone(this.mContext, true);
        }

        // A 404 marks the cloud address book as empty on the view and opens the sync prompt.
        if (http_rsp_code == 404) {
            if (mViewCallback != null) {
                mViewCallback.setCloudContact(true);
            }
            showContactSyncDialog(true);
        }else if (http_rsp_code == 200) {
            // On 200 a primary device queues PAB_PUT_AB and any other device queues PAB_GET_AB.
            if (is_device_primary) {
                UCCABContactInteractor.CloudContactRequestData mRequestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_PUT_AB, null);
                mUCCABContactInteractor.queueRequest(mRequestData);
            } else{
                UCCABContactInteractor.CloudContactRequestData mRequestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_AB, null);
                mUCCABContactInteractor.queueRequest(mRequestData);
            }
        }
    }

    @Override
    public void createCloudXDMSAddressBookInd(boolean isSuccesFul) {

        FileLogUtils.d(TAG, "createCloudXDMSAddressBookInd() isSuccesFul: " + isSuccesFul);
        // The cache clear and the broadcast sit inside this null check, so they are skipped too
        // when no view is bound.
        if (mViewCallback != null) {
            mViewCallback.setABProgressIndicator(false, "");
            mViewCallback.setABProgressResult(isSuccesFul, mContext.getString(R.string.sync_complete));
            // Only the primary device refreshes after an upload; getCloudPersonalAddressBookInd does the
            // reverse after a download. The cache is cleared before the broadcast so receivers read fresh
            // contacts.
            if (ContactSettingsPreference.getIsDevicePrimary(UCCMainApp.getInstance())) {
                ContactSearch.clearCache();
                final Intent contactsRefreshIntent = new Intent("com.valsaro.digits.android.callback.contactchange");
                UCCMainApp.getInstance().sendBroadcast(contactsRefreshIntent);
                FileLogUtils.i(TAG, "onAndroidContactChanged : Broadcasted to notify");
            }
        }

    }

    @Override
    public void getCloudPersonalAddressBookInd(boolean isSuccesFul) {

        FileLogUtils.d(TAG, "getCloudPersonalAddressBookInd() isSuccesFul: " + isSuccesFul);
        if (mViewCallback != null) {
            mViewCallback.setABProgressIndicator(false, "");
            mViewCallback.setABProgressResult(isSuccesFul, mContext.getString(R.string.download_complete));
            // A failed download marks the cloud contacts as empty, while a successful one marks
            // them as present.
            mViewCallback.setCloudContact(!isSuccesFul);

            if (!ContactSettingsPreference.getIsDevicePrimary(UCCMainApp.getInstance())) {
                ContactSearch.clearCache();
                final Intent contactsRefreshIntent = new Intent("com.valsaro.digits.android.callback.contactchange");
                UCCMainApp.getInstance().sendBroadcast(contactsRefreshIntent);
                FileLogUtils.i(TAG, "onAndroidContactChanged : Broadcasted to notify");
            }
        }
    }

    @Override
    public void deleteCloudPersonalAddressBookInd(boolean isSuccesFul) {

        FileLogUtils.d(TAG, "deleteCloudPersonalAddressBookInd() isSuccesFul: " + isSuccesFul);
        // Only the indicator and the result message change; the cloud-contact state on the view is
        // left as it was.
        if (mViewCallback != null) {
            mViewCallback.setABProgressIndicator(false, "");
            mViewCallback.setABProgressResult(isSuccesFul, mContext.getString(R.string.delete_complete));
        }
    }

    @Override
    public void stopDownloadDueToDevicePrimary() {

        FileLogUtils.d(TAG, "stopDownloadDueToDevicePrimary() ");
        // Stopping the download is reported to the view as a successful download.
        if (mViewCallback != null) {
            mViewCallback.setABProgressIndicator(false, "");
            mViewCallback.setABProgressResult(true, mContext.getString(R.string.download_complete));
        }
    }

    @Override
    public void showContactABFailMessage(String strErrorMsg) {
        FileLogUtils.d(TAG, "showContactABFailMessage() strErrorMsg:" + strErrorMsg);
        if (mViewCallback != null) {
            mViewCallback.setABProgressIndicator(false, "");
            // The message is download_failed, then " : ", then the error text passed in.
            mViewCallback.setABProgressResult(false, mContext.getString(R.string.download_failed) + " : " + strErrorMsg);
        }

        // The toast is independent of the bound view and appears only when the error_811 string is
        // non-empty.
        String strMsg = DeviceConfigData.getInstance().getErrorString("error_811");
        if (!TextUtils.isEmpty(strMsg)) {
            // Posting to the main looper lets the toast be shown even when this callback runs off
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, strMsg, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * The dialog is shown only with read/write contact permission; without it the prompt is logged
     * and dropped.
     */
    private void showContactSyncDialog(boolean isPrimary) {
        boolean hasWriteContactsPermission = PermissionsUtil.getInstance().hasReadWriteContactPermission();
        if (hasWriteContactsPermission) {
            try {
                ContactsSyncPromptDialog contactsSyncPromptDialog = ContactsSyncPromptDialog.newInstance(isPrimary);
                contactsSyncPromptDialog.show(((FragmentActivity)mContext).getSupportFragmentManager(), "ContactsSyncPromptDialog");
                // The listener is attached after show; a failed cast or show skips both, and the
                // exception is only logged.
                contactsSyncPromptDialog.setListener(contactsSyncPromptDialogListener);
            } catch (Exception e) {
                FileLogUtils.d(TAG, "showContactSyncDialog exception :" + e.getMessage());
            }
        } else {
            FileLogUtils.e(TAG, "showContactSyncDialog: App doesn't have permission to read/write contact provider");
        }
    }

    /**
     * Handles the prompt opened from a 404 in getPCCStatusInd.
     */
    private final ContactsSyncPromptDialog.ContactsSyncPromptDialogListener contactsSyncPromptDialogListener = new ContactsSyncPromptDialog.ContactsSyncPromptDialogListener() {
        @Override
        public void onUpdateButtonClicked(boolean isDevicePrimary) {
            // Queues the same upload as clickOnSyncFromDevice but without the line check.
            UCCABContactInteractor.CloudContactRequestData mRequestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_PUT_PCCAB, null);
            mUCCABContactInteractor.queueRequest(mRequestData);
            if (mViewCallback != null) {
                mViewCallback.setABProgressIndicator(true, mContext.getString(R.string.uploading_contacts));
            }
        }

        @Override
        public void onLaterButtonClicked(boolean isDevicePrimary) {
            // A non-primary device queues PAB_GET_AB without showing an indicator; a primary
            // device only hides the indicator.
            if (!isDevicePrimary) {
                UCCABContactInteractor.CloudContactRequestData mRequestData = new UCCABContactInteractor.CloudContactRequestData(UCCABContactInteractor.CloudContactState.PAB_GET_AB, null);
                mUCCABContactInteractor.queueRequest(mRequestData);
            } else {
                if (mViewCallback != null) {
                    mViewCallback.setABProgressIndicator(false, "");
                }
            }
        }
    };
}
