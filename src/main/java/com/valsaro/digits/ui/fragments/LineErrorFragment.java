/*
 * Shows a non-cancelable error dialog for failed ES requests and, for some pairs of error code and
 * request type, starts a sign-out. The static createAndShow methods decide whether to show
 * anything, through 401, 403 (and -1 in one overload) or the shouldShowDialog table, and pass the
 * error on in the fragment arguments. onViewCreated reads them back, decides on logout through the
 * request code or the shouldLogout table, and takes the message from device config or local
 * strings. The single button either broadcasts a logout or opens a sign-out confirmation, and sets
 * the static isSigningOut flag, which mutes later table-driven dialogs until setIsSigningOut
 * changes it. As a permission listener, a granted REQUEST_CALL_PHONE result places a call to the
 * customer-care number.
 */
package com.valsaro.digits.ui.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.Permission.PermissionsStateListener;
import com.valsaro.digits.R;
import com.valsaro.digits.deviceconfig.DeviceConfigParams;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.esflow.esNewApi.ESRequestType;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.Arrays;

public class LineErrorFragment extends DialogFragment  implements PermissionsStateListener {


    /**
     * Tag for every FileLogUtils call here, including those from the static createAndShow methods.
     */
    private static String TAG = LineErrorFragment.class.getSimpleName();
    private static final String ERROR_CODE = "errorCode";
    /**
     * REQUEST_ID holds the int request type (the createAndShow parameter requestCode), while
     * REQUEST_CODE holds the string requestId; onViewCreated reads them into requestId and reqCode
     * respectively.
     */
    private static final String REQUEST_ID = "requestId";
    private static final String REQUEST_CODE = "requestCode";
    private static final String MSISDN = "msisdn";

    private Activity mParentActivity = null;

    /**
     * Copied from the Bundle in onViewCreated; these defaults remain only when an argument is
     * absent.
     */
    int errorCode = 0;
    int requestId = 0;
    String reqCode = "";
    String msisdn = "";
    /**
     * Decided once in onViewCreated and read again by the button handler, so the message chosen
     * and the action taken come from the same decision.
     */
    boolean shouldLogout = false;

    /**
     * Static, so every instance shares it and it outlives a single dialog: once a logout button
     * sets it, shouldShowDialog rejects all table-driven dialogs. The 401, 403 and -1 paths in
     * createAndShow never consult it.
     */
    static boolean isSigningOut = false;



    /**
     * Overload without a request id: 401 and 403 are always shown, any other code only when
     * shouldShowDialog accepts the pair. For example, 1060 with ES_GET_LINES is shown, while 1060
     * with ES_RENEW_SIT returns without adding a fragment.
     */
    public static void createAndShow(FragmentManager fragmentManager, int errorCode,
                                     int requestCode, String msisdn) {
        boolean shouldShowDialog = false;
        LineErrorFragment lineErrorFragment = new LineErrorFragment();

        if (errorCode == 401 || errorCode == 403) {
            FileLogUtils.d(TAG," Show dialog" );
            shouldShowDialog = true;
        } else {
            shouldShowDialog = shouldShowDialog(errorCode, ESRequestType.valueOf(requestCode));
        }
        if(shouldShowDialog) {
            Bundle bundle = new Bundle();
            bundle.putInt(ERROR_CODE, errorCode);
            bundle.putInt(REQUEST_ID, requestCode);
            bundle.putString(MSISDN, msisdn);
            lineErrorFragment.setArguments(bundle);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(lineErrorFragment, "LineErrorFragment");
            // commitAllowingStateLoss lets the add go through even after the host has saved its
            // state, where commit would throw IllegalStateException; the dialog may then be lost
            // if the host is restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Overload with a string request id, which onViewCreated uses as the request code for message
     * lookup and logout; -1 joins 401 and 403 as a code that skips the table.
     */
    public static void createAndShow(FragmentManager fragmentManager, int errorCode,
                                     int requestCode, String msisdn, String requestId) {
        boolean shouldShowDialog = false;
        LineErrorFragment lineErrorFragment = new LineErrorFragment();

        if (errorCode == 401 || errorCode == 403 || errorCode == -1) {
            FileLogUtils.d(TAG," Show dialog" );
            shouldShowDialog = true;

            // An IO error (-1) whose request id contains "ES-RD" is dropped without a dialog.
            // requestId must be non-null here, or contains throws NullPointerException.
            if(errorCode == -1 && requestId.contains("ES-RD")) {
                FileLogUtils.i(TAG,"createAndShow don't show dialog for non-user initiated req for iOException since we have retry logic reqCode:"+requestId);
                return;
            }

        } else {
            shouldShowDialog = shouldShowDialog(errorCode, ESRequestType.valueOf(requestCode));
        }
        if(shouldShowDialog) {
            Bundle bundle = new Bundle();
            bundle.putInt(ERROR_CODE, errorCode);
            bundle.putInt(REQUEST_ID, requestCode);
            bundle.putString(REQUEST_CODE, requestId);
            bundle.putString(MSISDN, msisdn);
            lineErrorFragment.setArguments(bundle);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(lineErrorFragment, "LineErrorFragment");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Whether the given error of the given request is shown to the user,
     * e.g. shouldShowDialog(1044, ESRequestType.ES_SERVICE_ACTIVATION) is true.
     */
    private static boolean shouldShowDialog(int errorCode, ESRequestType esRequestType) {
        // Checked before the switch, so while a sign-out is in progress even 9999 is suppressed.
        if(isSigningOut) return false;
        switch (errorCode) {
            case 1004:
            case 1020:
            case 1024:
            case 1111:
                switch (esRequestType) {
                    case ES_GET_LINES:
                    case ES_UPDATE_LINE_PUSH_TOKEN:
                    case ES_REFRESH_DEVICE_CONFIG:
                    case ES_REGISTERED_DEVICES:
                        return true;
                }
                // A listed code with any other request type breaks out to the final return false.
                break;
            case 1008:
                return esRequestType == ESRequestType.ES_UPDATE_LINE_PUSH_TOKEN;
            case 1040:
                switch (esRequestType) {
                    case ES_UPDATE_LINE_PUSH_TOKEN:
                    case ES_SERVICE_ACTIVATION:
                    case ES_DND_ENABLE_REQ:
                    case ES_DND_DISABLE_REQ:
                        return true;
                }
                return false;
            case 1021:
            case 1022:
            case 1023:
            case 1025:
            case 1041:
            case 1054:
                return esRequestType == ESRequestType.ES_REFRESH_DEVICE_CONFIG;
            case 1046:
            case 1048:
            case 1049:
            case 1053:
            case 1080:
                return esRequestType == ESRequestType.ES_RENEW_SIT;
            case 1060:
                return esRequestType == ESRequestType.ES_GET_LINES;
            case 1010:
                switch (esRequestType) {
                    case ES_DEVICE_ONBOARDING:
                    case ES_REFRESH_DEVICE_CONFIG:
                        return true;
                }
                break;
            // 9999 is shown for every request type.
            case 9999:
                return true;
            case 1044:
                switch (esRequestType) {
                    case ES_DND_ENABLE_REQ:
                    case ES_DND_DISABLE_REQ:
                    case ES_RENEW_SIT:
                    case ES_SERVICE_ACTIVATION:
                        return true;
                }
                break;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false; the DialogFragment places the returned view into its
        // own dialog.
        View view = inflater.inflate(R.layout.line_error_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvHeader = view.findViewById(R.id.dialog_message);
        TextView tvLeftAction = view.findViewById(R.id.dialog_ok);
        TextView textView = view.findViewById(R.id.dialog_cancel);
        TextView textview2 = view.findViewById(R.id.dialog_title);

        // Both createAndShow methods set the arguments, so a fragment created without them would
        // throw NullPointerException here. REQUEST_CODE is only put by the five-argument overload,
        // so reqCode stays empty for the other one.
        errorCode = getArguments().getInt(ERROR_CODE, 0);
        requestId = getArguments().getInt(REQUEST_ID, 0);
        msisdn = getArguments().getString(MSISDN, "");
        reqCode = getArguments().getString(REQUEST_CODE, "");
        FileLogUtils.d(TAG, " Errorcode " + errorCode + " reqId " + requestId + " msisdn " + msisdn+" requestCode "+reqCode);
        DeviceConfigMessagesModel errorText;
        if(!TextUtils.isEmpty(reqCode)) {
            // With a request code, every error except an IO error (-1) signs the user out.
            shouldLogout = errorCode == -1 ? false : true;
            if (!shouldLogout) {
                 // shouldLogout is false only for errorCode -1, so this key always ends in "-001",
                 // e.g. reqCode "R1" gives "R1-001"; CDACT05 serves the non-logout path and
                 // CDACT06 the logout path.
                 errorText = Utils.errorDialogText("CDACT05", reqCode + "-" + (errorCode == -1 ? "001" : errorCode), getActivity());
            } else {
                // errorCode is never -1 on this branch, so the key is reqCode plus the number,
                // e.g. "R1-403".
                errorText = Utils.errorDialogText("CDACT06", reqCode + "-" + (errorCode == -1 ? "001" : errorCode), getActivity());
            }
        } else {
            // Without a request code, logout follows the shouldLogout table and the text comes
            // from getErrorString. A logout case then swaps in CDACT06, whose key is just "-" plus
            // the code because reqCode is empty, e.g. 1024 gives "-1024".
            shouldLogout = shouldLogout(errorCode, ESRequestType.valueOf(requestId));
            errorText = getErrorString(errorCode);
            if(shouldLogout) {
                errorText = Utils.errorDialogText("CDACT06", reqCode + "-" + (errorCode == -1 ? "001" : errorCode), getActivity());
            }
        }

        // The body is replaced only when a non-empty text was found; otherwise the layout's own
        // text stays.
        if (errorText != null && !TextUtils.isEmpty(errorText.getBodytext())) {
            tvHeader.setText(errorText.getBodytext());
        }
        // Only the left action stays visible, because the cancel view and the title are hidden, so
        // this button is the one way the user closes the dialog.
        tvLeftAction.setText(getString(R.string.cdact05_cleft));
        textView.setVisibility(View.GONE);

        mParentActivity = getActivity();
        tvLeftAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isSigningOut is set first, so any table-driven dialog raised from now on is
                // muted. With activated lines, a logout broadcast is sent, flagged true only for
                // 401 and 403; with none, the sign-out confirmation opens instead.
                if(shouldLogout) {
                    isSigningOut = true;
                    if (PersistenceManager.getInstance().hasLinesActivated()) {
                        LineErrorFragment.this.getContext().sendBroadcast(UCCServiceIntent.Registration
                                .getUCCLogoutReqIntent((errorCode == 401) || (errorCode == 403))
                        );
                    }else {
                        showSignOutConfirmationDialog();
                    }
                }
                // Dismissed in every case, including after the confirmation opens, since that
                // dialog is a separate fragment.
                LineErrorFragment.this.getDialog().dismiss();
            }
        });

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LineErrorFragment.this.getDialog().dismiss();
            }
        });

        DialogInterface.OnKeyListener keyboardHandle = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming the back key keeps it from closing the dialog; other keys go on to
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        };

        textview2.setVisibility(View.GONE);
        // Together with the back-key listener, this blocks outside touches and cancel, so only the
        // action button ends the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        getDialog().setOnKeyListener(keyboardHandle);
        // When the app is in the background, an error that does not log out is dismissed at once,
        // while a logout dialog stays up.
        if(UCCMainApp.getInstance().isAppInBackground() && !shouldLogout){
            if(getDialog()!=null)
                getDialog().dismiss();
        }
    }

    /**
     * Builds the text for the table path. 1010, 1040 and 1044 use their device-config modal
     * message (CDACT01 to CDACT03) when one exists, else a local model with a matching body and
     * right-button text. 9999 and all other codes get text built around the "ES-" prefix.
     */
    private DeviceConfigMessagesModel getErrorString(int errorCode) {
        // Check device config if it has an error string for the error code
        DeviceConfigMessagesModel deviceConfigMessagesModel = null;
        switch (errorCode) {
            case 1010:
                deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDACT01");

                if (deviceConfigMessagesModel == null) {
                    deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                    deviceConfigMessagesModel.setHeadertext("");
                    deviceConfigMessagesModel.setBodytext(getActivity().getString(R.string.line_activation_error_1010));
                    deviceConfigMessagesModel.setCleft("");
                    deviceConfigMessagesModel.setCright(getActivity().getString(R.string.cdact01_cright));
                }
                break;
            case 1040:
                deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDACT02");

                if (deviceConfigMessagesModel == null) {
                    deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                    deviceConfigMessagesModel.setHeadertext("");
                    deviceConfigMessagesModel.setBodytext(getActivity().getString(R.string.line_activation_error_1040_1));
                    deviceConfigMessagesModel.setCleft("");
                    deviceConfigMessagesModel.setCright(getActivity().getString(R.string.cdact02_cright));
                }
                break;
            case 1044:
                deviceConfigMessagesModel = DeviceConfigData.getInstance().getModalMessage("CDACT03");

                if (deviceConfigMessagesModel == null) {
                    deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                    deviceConfigMessagesModel.setHeadertext("");
                    deviceConfigMessagesModel.setBodytext(getActivity().getString(R.string.line_activation_error_1044));
                    deviceConfigMessagesModel.setCleft("");
                    deviceConfigMessagesModel.setCright(getActivity().getString(R.string.cdact03_cright));
                }
                break;
            case 9999:
                // The contact string resource is used as a format, with "ES-" as its argument.
                String msg = String.format(getString(R.string.error_contact_tmobile), formESErrorCodeToDisplay());
                deviceConfigMessagesModel = new DeviceConfigMessagesModel();
                deviceConfigMessagesModel.setHeadertext("");
                deviceConfigMessagesModel.setBodytext(msg);
                deviceConfigMessagesModel.setCleft("");
                deviceConfigMessagesModel.setCright(getActivity().getString(R.string.cdact03_cright));
                break;
            // 1004 takes the same CDACT05 path as the default case.
            case 1004:
                deviceConfigMessagesModel = Utils.errorDialogText("CDACT05", formESErrorCodeToDisplay(), getActivity());
                break;
            default:
                deviceConfigMessagesModel = Utils.errorDialogText("CDACT05", formESErrorCodeToDisplay(), getActivity());
                break;
        }
        return deviceConfigMessagesModel;
    }

    /**
     * Lists the error and request-type pairs that end in logout; any pair not listed returns
     * false. For example, 1024 with ES_GET_LINES logs out, 1111 with ES_REGISTERED_DEVICES does
     * not, and 1008 or 1080 log out only for ES_UPDATE_LINE_PUSH_TOKEN.
     */
    private boolean shouldLogout(int errorCode, ESRequestType esRequestType) {
        switch (errorCode) {
            case 1024:
            case 9999:
                switch (esRequestType) {
                    case ES_GET_LINES:
                    case ES_UPDATE_LINE_PUSH_TOKEN:
                    case ES_REFRESH_DEVICE_CONFIG:
                    case ES_REGISTERED_DEVICES:
                        return true;
                }
                break;
            case 1008:
            case 1080:
                switch (esRequestType) {
                    case ES_UPDATE_LINE_PUSH_TOKEN:
                        return true;
                }
                return false;
            case 1021:
            case 1022:
            case 1023:
            case 1025:
            case 1054:
                switch (esRequestType) {
                    case ES_REFRESH_DEVICE_CONFIG:
                        return true;
                }
                break;
            case 1020:
                switch (esRequestType) {
                    case ES_REGISTERED_DEVICES:
                    case ES_GET_LINES:
                    case ES_REFRESH_DEVICE_CONFIG:
                        return true;
                }
                break;
            case 1060:
                switch (esRequestType) {
                    case ES_GET_LINES:
                        return true;
                }
                break;
            case 1010:
                switch (esRequestType) {
                    case ES_DEVICE_ONBOARDING:
                    case ES_REFRESH_DEVICE_CONFIG:
                        return true;
                }
                break;
            case 1004:
            case 1111:
                switch (esRequestType) {
                    case ES_REFRESH_DEVICE_CONFIG:
                    case ES_GET_LINES:
                    case ES_UPDATE_LINE_PUSH_TOKEN:
                        return true;
                }
        }

        return false;
    }

    /**
     * Opened from the logout button when no line is activated. Its view is built here and handed
     * to an AlertDialogFragment created with an empty message model.
     */
    private void showSignOutConfirmationDialog() {

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialogView = layoutInflater.inflate(R.layout.sign_out, null);
        CheckBox checkBoxRetainCachedData = dialogView.findViewById(R.id.checkbox_retain_data);
        TextView message = dialogView.findViewById(R.id.message);
        // The retain-data label comes from the device config's logout pop-up when
        // DeviceConfigParams and its config object exist, else from the local string.
        String dataRetentionPopUp = DeviceConfigParams.getInstance() != null && DeviceConfigParams.getInstance().getDeviceConfigObject() != null?DeviceConfigParams.getInstance().getDeviceConfigObject().getLoginLogout().getLogoutPopUp().getDataRetentionPopUp():getString(R.string.sign_out_clear_cache_dialog_message_digits);
        checkBoxRetainCachedData.setChecked(true);
        checkBoxRetainCachedData.setText(dataRetentionPopUp);
        // Cancel and the message are hidden, leaving sign-out as the only visible action.
        dialogView.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        Button signOutButton = dialogView.findViewById(R.id.btn_signout);
        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(new DeviceConfigMessagesModel());
        alertDialogFragment.show(getFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(false);
        alertDialogFragment.setview(dialogView);

        // Both callbacks are empty; the sign-out action runs through the button's own click
        // listener below.
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {

            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });

        InstrumentationCallbacks.setOnClickListenerCalled(signOutButton, view -> {
            // Sends an unregister broadcast through the application context, with both flags
            // false.
            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Registration
                    .getUnRegisterReqIntent(false,false));
            PersistenceManager.getInstance().getUpgradedFromPNS();
        });

    }

    @Override
    public void shouldRequestPermission(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permission));
        requestPermissions(permission, requestCode);
    }

    /**
     * This callback and the ones below it only log.
     */
    @Override
    public void onPermissionGranted(Activity activity, String[] permissions, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionGranted: permission: " + Arrays.toString(permissions));
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionPreviouslyDenied: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permission, int requestCode) {
        FileLogUtils.d(TAG, "onPermissionRequestDisabled: permission: " + Arrays.toString(permission));
    }

    @Override
    public void onDeniedGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode) {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only the first result is checked.
            // The device-config care number is used when set, otherwise the local string.
            case Constants.REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String customerCarePhoneNumber = DeviceConfigData.getInstance().getCustomerCarePhoneNumber();
                    String number = getString(R.string.t_mobile_customer_support_number);
                    Intent placeCallIntent = UCCServiceIntent.getPlaceCallOnNativeDialerReq(TextUtils.isEmpty(customerCarePhoneNumber) ? number : customerCarePhoneNumber);
                    getContext().startActivity(placeCallIntent);
                }
                break;
            default:
                // Other request codes go to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }

    /**
     * Static and shared, so a change here affects every instance and every later createAndShow
     * call that consults the table.
     */
    public static void setIsSigningOut(boolean isSigningOut) {
        LineErrorFragment.isSigningOut = isSigningOut;
    }

    /**
     * Returns "ES-" on every call; no error number is appended.
     */
    private String formESErrorCodeToDisplay() {
        StringBuilder errCodeStartMsg = new StringBuilder();
        errCodeStartMsg.append("ES");
        errCodeStartMsg.append("-");

        return errCodeStartMsg.toString();
    }


}
