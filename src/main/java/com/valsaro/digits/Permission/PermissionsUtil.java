/*
 * Keeps one shared helper that checks Android runtime permission grants. When grants are missing,
 * it hands the request to PermissionsManager, and it shows a two-button rationale dialog. Call
 * sites go through hasCallPermissions, which picks the permission set from the request code, the
 * CM mode flag and the device whitelist flag, then runs one of the checkAndRequest methods. Those
 * return true when everything is already granted; otherwise they start a request and return false.
 * The dialog reference, its request code and an optional global listener are kept on the
 * singleton, so show, dismiss and the button handlers all act on the last dialog shown.
 */
package com.valsaro.digits.Permission;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.messages.messages.ui.activities.SelectParticipantActivity;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.call.DialerActivity;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.util.DigitsCallUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;

import java.util.Arrays;
import java.util.List;

public class PermissionsUtil {

    private static final String TAG = PermissionsUtil.class.getSimpleName();
    /**
     * Created lazily by getInstance; every caller after the first gets this same object, so the
     * dialog state below is shared app-wide.
     */
    private static PermissionsUtil sPermissionsUtil = null;
    /**
     * Optional observer notified on deny and settings clicks, in addition to the per-call
     * listener; it stays set until setNeedPermissionDialogListener replaces it.
     */
    private NeedPermissionDialogListener mNeedPermissionDialogListener;
    /**
     * Holds only the most recent dialog; each showPermissionRationaleDialog call overwrites it
     * after dismissing the previous one.
     */
    private AlertDialogFragment mNeedPermissionDialog;
    /**
     * Code of the last dialog shown. dismissNeedPermissionDialog and the checkbox save in the
     * button handlers read it at the moment they run, not when the dialog was built.
     */
    private int currentRequestCode = 0;
    /**
     * Only read by isMandatoryPermission. Arrays.asList gives a fixed-size list, so contains works
     * but add or remove would throw.
     */
    private List<String> mMandatoryPermissionsList = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO);
    /**
     * getInitialPermissions returns this same list object, so every caller sees one fixed-size
     * list.
     */
    private List<String> initialPermissions = Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private PermissionsUtil() {

    }

    /**
     * No locking around the null check; callers are expected to reach it from one thread.
     */
    public static PermissionsUtil getInstance() {
        if (sPermissionsUtil == null) {
            sPermissionsUtil = new PermissionsUtil();
        }
        return sPermissionsUtil;
    }

    public List<String> getInitialPermissions() {
        return initialPermissions;
    }

    /**
     * Uses the application context, so it works without an activity; it is true only when both the
     * read and the write grant are present.
     */
    public boolean hasReadWriteContactPermission() {
        Context context = UCCMainApp.getInstance().getApplicationContext();
        return hasPermission(context, Manifest.permission.READ_CONTACTS)
                && hasPermission(context, Manifest.permission.WRITE_CONTACTS);
    }

    /**
     * Same rule as the contacts check: both storage grants must be present for true.
     */
    public boolean hasReadWriteStoragePermission() {
        Context context = UCCMainApp.getInstance().getApplicationContext();
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                && hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * With isNeedCheckOnlyPermission true, this only checks grants and never requests or shows
     * anything. Its branches test the same permission sets, in the same order, as the
     * four-argument overload, so both paths agree on what a call needs. With false, it defers to
     * that overload, which may start a request.
     */
    public boolean hasCallPermissions(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager, boolean isNeedCheckOnlyPermission) {

        FileLogUtils.d(TAG, "hasCallPermissions() ==>> onlyCheckPermission: " + isNeedCheckOnlyPermission);

        if (isNeedCheckOnlyPermission) {

            // Video codes are tested before CM mode, so a video request with CM mode on still
            // needs camera and microphone.
            if (requestCode == Constants.REQUEST_VIDEO_CALL ||
                    requestCode == Constants.REQUEST_UPGRADE_VIDEO_CALL ||
                    requestCode == Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL) {

                if (DigitsCallUtils.isDeviceWhiteListed()){
                    // The negated OR chain is true only when every listed permission is granted; a
                    // single missing one makes the result false.
                    return !(!hasPermission(activity, Manifest.permission.RECORD_AUDIO) ||
                            !hasPermission(activity, Manifest.permission.CAMERA) ||
                            !hasPermission(activity, Manifest.permission.CALL_PHONE) ||
                            !hasPermission(activity, Manifest.permission.READ_PHONE_STATE));
                }else {
                    return !(!hasPermission(activity, Manifest.permission.RECORD_AUDIO) ||
                            !hasPermission(activity, Manifest.permission.CAMERA));
                }
            } else if (PersistenceManager.getInstance().getUccCMModeStatus()) {

                // In CM mode only CALL_PHONE is checked; microphone is not part of this path.
                return hasPermission(activity, Manifest.permission.CALL_PHONE);

            } else {

                // A device that is not whitelisted needs only RECORD_AUDIO for a voice call; a
                // whitelisted one also needs CALL_PHONE and READ_PHONE_STATE.
                if (!DigitsCallUtils.isDeviceWhiteListed()){
                    return hasPermission(activity, Manifest.permission.RECORD_AUDIO);
                }else {
                    return !(!hasPermission(activity, Manifest.permission.RECORD_AUDIO) ||
                            !hasPermission(activity, Manifest.permission.CALL_PHONE) ||
                            !hasPermission(activity, Manifest.permission.READ_PHONE_STATE));
                }
            }

        } else {
            return hasCallPermissions(activity, requestCode, listener, supportFragmentManager);
        }

    }

    /**
     * Each branch ends in a checkAndRequest method, so false here means a request has just been
     * started, not that it was refused. The listener and fragment manager are handed along to
     * PermissionsManager for the rest of that flow.
     */
    public boolean hasCallPermissions(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        if (requestCode == Constants.REQUEST_VIDEO_CALL ||
                requestCode == Constants.REQUEST_UPGRADE_VIDEO_CALL ||
                requestCode == Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL) {

            // The whitelisted video path uses the four-permission set and the
            // checkIfHasCallPermission entry point rather than checkIfHasPermission.
            if (DigitsCallUtils.isDeviceWhiteListed()){
                return this.checkAndRequestVideoCallPermissionWithPhone(activity, requestCode, listener, supportFragmentManager);
            }
            else{
                return this.checkAndRequestVideoCallPermission(activity, requestCode, listener, supportFragmentManager);
            }

        } else if (PersistenceManager.getInstance().getUccCMModeStatus()) {

            return this.checkAndRequestCallPhonePermission(activity, requestCode, listener, supportFragmentManager);

        } else {

            if (DigitsCallUtils.isDeviceWhiteListed()){
                return this.checkAndRequestAudioCallPermission(activity, requestCode, listener, supportFragmentManager);
            }
            else{
                return this.checkAndRequestMicrophonePermission(activity, requestCode, listener, supportFragmentManager);
            }
        }

    }

    /**
     * A null or empty name counts as not granted without asking the platform. Otherwise it
     * compares checkSelfPermission against PERMISSION_GRANTED.
     */
    public boolean hasPermission(Context context, String permission) {
        return !TextUtils.isEmpty(permission) && ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * If the app is restricted in the background and the user is not yet marked aware, it asks
     * PermissionsManager to inform them with code 3030 and stops, skipping the notification check
     * for this call. If already aware, it moves on to the notification check. When not restricted,
     * it clears the stored state for the same key before moving on.
     */
    public void checkForBackgroundRestriction(Activity activity, FragmentManager supportFragmentManager) {
        if (UCCMainApp.getInstance().isAppRestrictedInBg()) {
            if (PersistenceManager.getInstance().isUserAwareAboutBgRestriction("BG_RESTRICTION")){
                checkForNotificationRestriction(activity, supportFragmentManager);
            } else {
                PermissionsManager.getInstance().updateUserAboutBGRestriction(activity, "BG_RESTRICTION", 3030, supportFragmentManager);
            }
        } else {
            PersistenceManager.getInstance().storeBgRestrictionStateForUser("BG_RESTRICTION", false);
            checkForNotificationRestriction(activity, supportFragmentManager);
        }

    }

    /**
     * Looks at one notification channel by id. When it is disabled and the user is not marked
     * aware, it reports code 3031. When it is disabled and the user is aware, it does nothing.
     * When it is enabled, it clears the stored state.
     */
    public void checkForNotificationRestriction(Activity activity, FragmentManager supportFragmentManager){
        if (!UCCMainApp.getInstance().isNotificationChannelEnabled(activity.getApplicationContext(), "com.valsaro.digitstest.CALLS")){
            if (!PersistenceManager.getInstance().isUserAwareAboutBgRestriction("NOTIFICATION_RESTRICTION")){
                PermissionsManager.getInstance().updateUserAboutRestriction(activity, "NOTIFICATION_RESTRICTION", 3031, supportFragmentManager);
            }
        } else {
            PersistenceManager.getInstance().storeBgRestrictionStateForUser("NOTIFICATION_RESTRICTION", false);
        }
    }

    /**
     * Same shape as every checkAndRequest method below: true means already granted and nothing is
     * requested; false means PermissionsManager was asked to request the listed permissions under
     * requestCode.
     */
    public boolean checkAndRequestCameraPermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        if (!hasPermission(activity, Manifest.permission.CAMERA)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.CAMERA}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestReadContactsPermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        // Only READ_CONTACTS is checked but both contact permissions are requested, so a missing
        // WRITE_CONTACTS alone still returns true here.
        if (!hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestWriteContactsPermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        if (!hasPermission(activity, Manifest.permission.WRITE_CONTACTS)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.WRITE_CONTACTS}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestLocationPermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        if (!hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestMicrophonePermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        if (!hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestRecordAudioPermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        // Besides the microphone, this also requires WRITE_EXTERNAL_STORAGE, and both are
        // requested together when either one is missing.
        if (!hasPermission(activity, Manifest.permission.RECORD_AUDIO) || !hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestReadPhoneStatePermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        if (!hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestCallPhonePermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        if (!hasPermission(activity, Manifest.permission.CALL_PHONE)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.CALL_PHONE}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestReadWriteStoragePermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        // Requests both storage permissions even when only one is missing, so the pair is always
        // asked for as a group.
        if (!hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) || !hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestVideoCallPermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        if (!hasPermission(activity, Manifest.permission.RECORD_AUDIO)
                || !hasPermission(activity, Manifest.permission.CAMERA)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestVideoCallPermissionWithPhone(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        // All four permissions are requested whenever any one of them is missing, through the
        // call-specific PermissionsManager entry point.
        if (!hasPermission(activity, Manifest.permission.RECORD_AUDIO)
                || !hasPermission(activity, Manifest.permission.CAMERA)
                || !hasPermission(activity, Manifest.permission.CALL_PHONE)
                || !hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
            PermissionsManager.getInstance().checkIfHasCallPermission(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, requestCode, listener, supportFragmentManager);
            return false;
        }
        return true;
    }

    public boolean checkAndRequestAudioCallPermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        if (!hasPermission(activity, Manifest.permission.RECORD_AUDIO) || !hasPermission(activity, Manifest.permission.CALL_PHONE) || !hasPermission(activity, Manifest.permission.READ_PHONE_STATE)) {

            // The three log lines repeat the grant checks so the log shows which of the three
            // permissions was missing.
            FileLogUtils.d(TAG, "Manifest.permission.RECORD_AUDIO" + hasPermission(activity, Manifest.permission.RECORD_AUDIO));

            FileLogUtils.d(TAG, "Manifest.permission.CALL_PHONE" + hasPermission(activity, Manifest.permission.CALL_PHONE));

            FileLogUtils.d(TAG, "Manifest.permission.READ_PHONE_STATE" + hasPermission(activity, Manifest.permission.READ_PHONE_STATE));

            PermissionsManager.getInstance().checkIfHasCallPermission(activity,
                    new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, requestCode, listener, supportFragmentManager);

            return false;
        }

        return true;
    }

    public boolean checkAndRequestCameraStoragePermission(Activity activity, int requestCode, PermissionsStateListener listener, FragmentManager supportFragmentManager) {

        // Only camera and write storage decide the result, but the request also includes
        // READ_EXTERNAL_STORAGE.
        if (!hasPermission(activity, Manifest.permission.CAMERA)
                || !hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionsManager.getInstance().checkIfHasPermission(activity,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode, listener, supportFragmentManager);
            return false;
        }

        return true;
    }

    /**
     * Closes any earlier dialog first, then builds and shows a new one. shouldGoToSettings picks
     * the redirect text with Cancel and Settings labels; otherwise it uses the request text with
     * Not now and Continue. The deny click calls onDeniedGoToSettings on the per-call listener in
     * both modes.
     */
    public void showPermissionRationaleDialog(final Activity activity, final String[] permissions, final int currentRequestCode, final PermissionsStateListener listener, boolean shouldGoToSettings, FragmentManager supportFragmentManager) {

        FileLogUtils.d(TAG, "neverAskAgain: " + shouldGoToSettings);

        this.dismissPermissionDialog();

        // Contact codes are rate-limited per screen. In SelectParticipantActivity or
        // DialerActivity, once the stored count is above 2 the method returns with no dialog, but
        // the earlier dialog has already been dismissed. For example, a stored count of 3 in
        // DialerActivity shows nothing. Below that, and in any other activity, a showing is
        // recorded.
        if (currentRequestCode == Constants.REQUEST_READ_CONTACT || currentRequestCode == 3006) {

            if (activity instanceof SelectParticipantActivity || activity instanceof DialerActivity) {


                if (PersistenceManager.getInstance().getContactPermissionDialogCount() > 2) {
                    return;
                } else {
                    PersistenceManager.getInstance().storeContactPermissionDialogCount(true);
                }

            } else if (!(activity instanceof SelectParticipantActivity || activity instanceof DialerActivity)) {

                PersistenceManager.getInstance().storeContactPermissionDialogCount(true);
            }
        }

        // Set before the buttons are wired, so dismissNeedPermissionDialog and the checkbox logic
        // see this dialog's code. The listener calls instead use the parameter captured here.
        this.currentRequestCode = currentRequestCode;
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View dialogView = layoutInflater.inflate(R.layout.permission_redirect_dialog, null);
        // A code neither message method maps yields an empty message, and the dialog still shows.
        String message = shouldGoToSettings ? getRedirectRationaleMessage(activity, currentRequestCode) : getRequestRationaleMessage(activity, currentRequestCode);

        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        tvMessage.setText(message);

        CheckBox checkBox = dialogView.findViewById(R.id.checkBox_neverShow);

        // The never-show checkbox appears only for the restriction codes 3030 and 3031. Each
        // toggle writes its state right away under the NEVER_SHOW_BG_RESTRICTION key.
        if (this.currentRequestCode == 3030 || this.currentRequestCode == 3031) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        PersistenceManager.getInstance().NeverShowCheckedForBGRestrictio("NEVER_SHOW_BG_RESTRICTION", true);
                    } else {
                        PersistenceManager.getInstance().NeverShowCheckedForBGRestrictio("NEVER_SHOW_BG_RESTRICTION", false);
                    }
                }
            });
        }else {
            checkBox.setVisibility(View.GONE);
        }

        // Deny button: it notifies the per-call listener, then the global listener with onDenied,
        // then closes the dialog.
        Button button1 = (Button) dialogView.findViewById(R.id.bt_deny);
        button1.setText(shouldGoToSettings ? R.string.dialog_cancel : R.string.not_now);
        InstrumentationCallbacks.setOnClickListenerCalled(button1, v -> {
            if (listener != null) {
                listener.onDeniedGoToSettings(currentRequestCode);
            }

            if (mNeedPermissionDialogListener != null) {
                mNeedPermissionDialogListener.onDenied(currentRequestCode);
            }

            if (this.currentRequestCode == 3030 || this.currentRequestCode == 3031) {

                // For restriction dialogs, the checkbox state is saved under permissions[0], so
                // the array must hold at least one entry for these codes or this click throws.
                PersistenceManager.getInstance().storeBgRestrictionStateForUser(permissions[0], checkBox.isChecked());
            }

            dismissPermissionDialog();
        });

        Button button2 = (Button) dialogView.findViewById(R.id.bt_goto_settings);
        button2.setText(shouldGoToSettings ? R.string.settings : R.string.dialog_continue);
        // Continue or Settings button. In settings mode it opens the app details screen and
        // reports onAllowGoToSettings. Otherwise it asks the per-call listener to request the
        // permissions. The global listener hears only the settings case.
        InstrumentationCallbacks.setOnClickListenerCalled(button2, v -> {


            if (shouldGoToSettings) {
                goToSettings(activity);

                if (listener != null) {
                    listener.onAllowGoToSettings(currentRequestCode);
                }
            } else {
                if (listener != null) {
                    listener.shouldRequestPermission(activity, permissions, currentRequestCode);
                }
            }

            if (mNeedPermissionDialogListener != null && shouldGoToSettings) {
                mNeedPermissionDialogListener.onGoToSettings(currentRequestCode);
            }

            if (this.currentRequestCode == 3030 || this.currentRequestCode == 3031) {
                PersistenceManager.getInstance().storeBgRestrictionStateForUser(permissions[0], checkBox.isChecked());
            }

            dismissPermissionDialog();
        });

        // The fragment is shown and made non-cancelable, so only the two buttons close it. The
        // inflated view is attached after show is called.
        mNeedPermissionDialog = AlertDialogFragment.newInstance(new DeviceConfigMessagesModel());
        mNeedPermissionDialog.show(supportFragmentManager, "dialog");
        mNeedPermissionDialog.setCancelable(false);
        mNeedPermissionDialog.setview(dialogView);
    }

    /**
     * Dismisses only a showing dialog whose activity exists and is not finishing. Dialogs for 3030
     * and 3031 are left open here; the button handlers close those through dismissPermissionDialog
     * instead.
     */
    public void dismissNeedPermissionDialog() {
        if (mNeedPermissionDialog != null) {
            if (mNeedPermissionDialog.getDialog() != null && mNeedPermissionDialog.getDialog().isShowing() &&
                    mNeedPermissionDialog.getActivity() != null && !mNeedPermissionDialog.getActivity().isFinishing()) {
                if (currentRequestCode != 3030 && currentRequestCode != 3031) {
                    mNeedPermissionDialog.dismiss();
                }
            }
        }
    }

    public NeedPermissionDialogListener getNeedPermissionDialogListener() {
        return mNeedPermissionDialogListener;
    }

    public void setNeedPermissionDialogListener(NeedPermissionDialogListener mNeedPermissionDialogListener) {
        this.mNeedPermissionDialogListener = mNeedPermissionDialogListener;
    }

    /**
     * True only when a fragment exists, it has a Dialog, and that Dialog is on screen.
     */
    public boolean isNeedPermissionDialogShowing() {
        if (mNeedPermissionDialog != null && mNeedPermissionDialog.getDialog() != null && mNeedPermissionDialog.getDialog().isShowing()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null when no dialog has been shown yet or the fragment currently has no Dialog.
     */
    public Dialog getNeedPermissionDialog() {
        return mNeedPermissionDialog != null ? mNeedPermissionDialog.getDialog() : null;
    }


    private void goToSettings(Activity activity) {
        // The package: URI targets this app's own entry in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The result comes back to the activity's onActivityResult with request code 100. The
        // dialog is then dismissed unless it is a restriction dialog.
        activity.startActivityForResult(intent, 100);
        dismissNeedPermissionDialog();
    }

    /**
     * True for fine location and record audio only; every other name, including null, gives false.
     */
    public boolean isMandatoryPermission(String permission) {
        return mMandatoryPermissionsList.contains(permission);
    }

    /**
     * First-time rationale text. Several request codes share one string, and any code not listed
     * returns an empty string. The restriction codes 3030 and 3031 have no entry here, so they
     * only get text in settings mode.
     */
    public String getRequestRationaleMessage(Activity activity, int requestCode) {
        String message;
        switch (requestCode) {
            case 3006:
            case Constants.REQUEST_READ_CONTACT:
            case 3019:
                message = activity.getResources().getString(R.string.contact_permission_rationale_1);
                break;

            case Constants.REQUEST_RECORD_AUDIO:
                message = activity.getResources().getString(R.string.record_audio_permission_rationale_1);
                break;
            case 3001:
            case 3002:
            case 3004:
            case 3005:
            case Constants.REQUEST_WRITE_STORAGE:
                message = activity.getResources().getString(R.string.storage_permission_rationale_1);
                break;
            case 3003:
            case 3007:
                message = activity.getResources().getString(R.string.camera_permission_rationale_1);
                break;
            case 3015:
                message = activity.getResources().getString(R.string.view_permission_rationale_2);
                break;
            case Constants.REQUEST_VIDEO_CALL:
            case Constants.REQUEST_UPGRADE_VIDEO_CALL:
            case Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL:
                message = activity.getResources().getString(R.string.video_call_permission_rationale_1);
                break;

            case Constants.REQUEST_AUDIO_CALL:
                message = activity.getResources().getString(R.string.microphone_permission_rationale_1);
                break;

            case Constants.REQUEST_CALL_PHONE:
                message = activity.getResources().getString(R.string.call_phone_permission_rationale_1);
                break;

            case Constants.REQUEST_PHONE_STATE:
            case Constants.REQUEST_PHONE_STATE_CM_FALLBACK:
                message = activity.getResources().getString(R.string.cm_mode_permission_rationale_1);
                break;

            case 3028:
                message = activity.getResources().getString(R.string.vm_storage_permission_rationale_1);
                break;

            case Constants.REQUEST_SHARE_LOCATION:
            case 9999:
                message = activity.getResources().getString(R.string.location_permission_rationale_1);
                break;
            case Constants.REQUEST_E911_CALL:
            case 3029:
                message = activity.getResources().getString(R.string.emergency_voice_call_permission_rationale_1);
                break;
            default:
                message = "";
        }

        return message;
    }

    /**
     * Settings-redirect text, mirroring the groups above. It adds the background and notification
     * restriction messages for 3030 and 3031; unmapped codes return an empty string.
     */
    public String getRedirectRationaleMessage(Activity activity, int requestCode) {
        String message;
        switch (requestCode) {
            case 3006:
            case Constants.REQUEST_READ_CONTACT:
            case 3019:
                message = activity.getResources().getString(R.string.contact_permission_rationale_2);
                break;

            case Constants.REQUEST_RECORD_AUDIO:
                message = activity.getResources().getString(R.string.record_audio_permission_rationale_2);
                break;
            case 3001:
            case 3002:
            case 3004:
            case 3005:
            case Constants.REQUEST_WRITE_STORAGE:
                message = activity.getResources().getString(R.string.storage_permission_rationale_2);
                break;
            case 3003:
            case 3007:
                message = activity.getResources().getString(R.string.camera_permission_rationale_2);
                break;

            case 3015:
                message = activity.getResources().getString(R.string.view_permission_rationale_2);
                break;

            case Constants.REQUEST_VIDEO_CALL:
            case Constants.REQUEST_UPGRADE_VIDEO_CALL:
            case Constants.REQUEST_ACCEPT_UPGRADE_VIDEO_CALL:
                message = activity.getResources().getString(R.string.video_call_permission_rationale_2);
                break;

            case Constants.REQUEST_AUDIO_CALL:
                message = activity.getResources().getString(R.string.microphone_permission_rationale_2);
                break;

            case Constants.REQUEST_CALL_PHONE:
                message = activity.getResources().getString(R.string.call_phone_permission_rationale_2);
                break;

            case Constants.REQUEST_PHONE_STATE:
            case Constants.REQUEST_PHONE_STATE_CM_FALLBACK:
                message = activity.getResources().getString(R.string.cm_mode_permission_rationale_2);
                break;
            case 3028:
                message = activity.getResources().getString(R.string.vm_storage_permission_rationale_2);
                break;

            case Constants.REQUEST_SHARE_LOCATION:
            case 9999:
                message = activity.getResources().getString(R.string.location_permission_rationale_2);
                break;
            case Constants.REQUEST_E911_CALL:
            case 3029:
                message = activity.getResources().getString(R.string.emergency_voice_call_permission_rationale_2);
                break;
            case 3030:
                message = activity.getResources().getString(R.string.bg_restriction_msg);
                break;
            case 3031:
                message = activity.getResources().getString(R.string.notification_restriction_msg);
                break;
            default:
                message = "";
        }

        return message;
    }


    /**
     * Expands a storage or contacts permission to its read and write pair, comparing
     * case-insensitively; any other name is wrapped alone. For example, WRITE_CONTACTS gives
     * {READ_CONTACTS, WRITE_CONTACTS}. A null argument throws at the first equalsIgnoreCase.
     */
    public String[] getPermissionGroup(String permissionStr) {
        String[] permissions;
        if (permissionStr.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) || permissionStr.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        } else if (permissionStr.equalsIgnoreCase(Manifest.permission.READ_CONTACTS) || permissionStr.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS)) {

            permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};

        } else {
            permissions = new String[]{permissionStr};
        }

        return permissions;
    }


    /**
     * Unlike dismissNeedPermissionDialog, this closes restriction dialogs too. It needs a showing
     * dialog with an activity attached, and it proceeds unless that activity is both finishing and
     * destroyed.
     */
    public void dismissPermissionDialog() {


        if (mNeedPermissionDialog != null && mNeedPermissionDialog.getDialog() != null
                && mNeedPermissionDialog.getDialog().isShowing()
                && mNeedPermissionDialog.getActivity() != null
                && (!mNeedPermissionDialog.getActivity().isFinishing() || !mNeedPermissionDialog.getActivity().isDestroyed())
        ) {
            mNeedPermissionDialog.dismiss();
        }

    }

}
