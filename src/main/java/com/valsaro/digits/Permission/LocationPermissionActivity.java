/*
 * Gets location permission and then makes sure GPS is on, reporting the outcome to whatever
 * started this activity. onCreate passes the check to PermissionsUtil, which calls back through
 * PermissionsStateListener. The OS permission answer arrives in onRequestPermissionsResult, which
 * leads to handleTurnOnGps. GPS is switched on through the Play services settings client, and its
 * resolution dialog answers in onActivityResult. Results go out through setResultData, which
 * returns the caller's request code with OK or CANCELED and finishes the activity.
 */
package com.valsaro.digits.Permission;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.Task;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.messages.conversation.models.Constants;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

import java.util.Arrays;

public class LocationPermissionActivity extends AppCompatActivity implements PermissionsStateListener,
        NeedPermissionDialogListener
{
    /**
     * The same key reads the caller's request code from the starting intent and writes it back
     * into the result intent.
     */
    public static final String KEY_PERMISSION_REQUEST_CODE = "key_permission_request_code";
    private static final String TAG = LocationPermissionActivity.class.getSimpleName();

    public static final int REQUEST_E911_ACTIVITY = 1221;
    /**
     * Request code for the Play services resolution dialog started in turnOnGps; onActivityResult
     * only accepts this code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1220;

    /**
     * Holds -1 when the starting intent has no request code; setResultData echoes it back
     * unchanged.
     */
    private int mRequestCode;
    private LocationManager mLocationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mRequestCode = getIntent().getIntExtra(KEY_PERMISSION_REQUEST_CODE, -1);
        mLocationManager = (LocationManager)getSystemService(LOCATION_SERVICE);

        // A true return means the permission check passed, so GPS handling starts at once.
        // Otherwise this activity registers as the dialog listener, so that a deny from
        // PermissionsUtil's dialog reaches onDenied.
        if(PermissionsUtil.getInstance().checkAndRequestLocationPermission(this, mRequestCode, this, getSupportFragmentManager()))
            handleTurnOnGps();
        else
            PermissionsUtil.getInstance().setNeedPermissionDialogListener(this);
    }

    /**
     * After permission is granted, handling GPS
     */
    private void handleTurnOnGps()
    {
        // Without GPS hardware the flow ends with a toast and CANCELED, and no settings request is
        // made.
        if(Utils.hasGPSDevice(mLocationManager))
        {
            if(!Utils.isGPSEnabled(mLocationManager))
            {
                // On the first attempt the system settings dialog is tried directly; on later
                // attempts the rationale dialog comes first and then leads to turnOnGps.
                if(!wasPreviouslyDenied())
                    turnOnGps();
                else
                    showGPSRationaleDialog();
            }
            else
                setResultData(RESULT_OK);
        }
        else
        {
            Toast.makeText(this, getString(R.string.error_gps_not_found), Toast.LENGTH_SHORT).show();
            setResultData(RESULT_CANCELED);
        }
    }

    /**
     * Returns true only when the stored first-time flag for the GPS key is already false. It then
     * writes false again. When the flag is still set, it returns false and stores nothing.
     */
    private boolean wasPreviouslyDenied()
    {
        if (!PersistenceManager.getInstance().isFirstTimeAskingPermission("locationservice.enable.gps"))
        {
            PersistenceManager.getInstance().firstTimeAskingPermission("locationservice.enable.gps", false);
            return true;
        }

        return false;
    }

    private void turnOnGps()
    {
        // High accuracy together with setAlwaysShow(true) asks Play services to offer turning GPS
        // on, not only to report that it is off.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest).setAlwaysShow(true);

        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        task.addOnCompleteListener((Task<LocationSettingsResponse> t) -> {
            try
            {
                LocationSettingsResponse response =
                        t.getResult(ApiException.class);

                // Success means the location settings already meet the request, so the result is
                // OK with no dialog.
                setResultData(RESULT_OK);
            }
            catch (ApiException ae)
            {
                FileLogUtils.e(TAG, "turnOnGps:: " + ae.toString());
                switch (ae.getStatusCode())
                {
                    // Only this status can be resolved by the user. The exception starts the
                    // system dialog, and its answer comes back to onActivityResult under
                    // REQUEST_CHECK_SETTINGS.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try
                        {
                            ResolvableApiException rae = (ResolvableApiException)ae;
                            rae.startResolutionForResult(LocationPermissionActivity.this, REQUEST_CHECK_SETTINGS);
                        }
                        catch (IntentSender.SendIntentException sie)
                        {
                            FileLogUtils.e(TAG, "turnOnGps() :: IntentSender.SendIntentException " + sie);
                            setResultData(RESULT_CANCELED);
                        }
                        catch (ClassCastException cce)
                        {
                            FileLogUtils.e(TAG, "turnOnGps() :: ClassCastException " + cce);
                            setResultData(RESULT_CANCELED);
                        }
                        break;
                    // Any other status, such as settings that cannot be changed, ends the flow
                    // with CANCELED.
                    default:
                        setResultData(RESULT_CANCELED);
                }
            }
        });
    }

    /**
     * Each finishing path calls this. It attaches mRequestCode so the caller can match the result,
     * then closes the activity.
     */
    private void setResultData(int result)
    {
        Intent data = new Intent();
        data.putExtra(KEY_PERMISSION_REQUEST_CODE, mRequestCode);
        setResult(result, data);
        finish();
    }

    /**
     * Reuses the permission redirect layout. It hides the never-show checkbox and relabels the two
     * buttons as not now and continue. The dialog cannot be cancelled, so the user must press one
     * of them: continue retries turnOnGps and not now ends with CANCELED.
     */
    public void showGPSRationaleDialog()
    {
        int resId = R.layout.permission_redirect_dialog;
        View dialogView = LayoutInflater.from(LocationPermissionActivity.this).inflate(resId, null);
        TextView tv_message = (TextView) dialogView.findViewById(R.id.tv_message);
        tv_message.setText(getRationaleMessage());
        CheckBox checkBox_neverShow = (CheckBox) dialogView.findViewById(R.id.checkBox_neverShow);
        checkBox_neverShow.setVisibility(View.GONE);
        Button bt_deny = (Button) dialogView.findViewById(R.id.bt_deny);
        bt_deny.setText(R.string.not_now);
        Button bt_goto_settings = (Button) dialogView.findViewById(R.id.bt_goto_settings);
        bt_goto_settings.setText(R.string.dialog_continue);

        final AlertDialogFragment dialog = AlertDialogFragment.newInstance(new DeviceConfigMessagesModel());
        dialog.show(getSupportFragmentManager(), "dialog");
        dialog.setCancelable(false);
        dialog.setview(dialogView);

        bt_goto_settings.setOnClickListener((View view) -> {
            turnOnGps();
            dialog.dismiss();
        });

        bt_deny.setOnClickListener((View view) -> {
            setResultData(RESULT_CANCELED);
            dialog.dismiss();
        });
    }

    private int getRationaleMessage()
    {
        // Either of these two request codes selects the E911 wording; any other code, including
        // -1, selects the share-location wording.
        return (mRequestCode == Constants.REQUEST_E911_CALL ||
                mRequestCode == 3029 ?
                R.string.enable_gps_rationale_e911 : R.string.enable_gps_rationale_share_loc);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and the code must equal mRequestCode. Anything
        // else, including an empty result array from an interrupted request, ends with CANCELED.
        if(requestCode == mRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            handleTurnOnGps();
        else
            setResultData(RESULT_CANCELED);
    }

    @Override
    public void onPermissionGranted(Activity activity, String[] permissions, int requestCode)
    {}

    @Override
    public void shouldRequestPermission(Activity activity, String[] permissions, int requestCode)
    {
        FileLogUtils.d(TAG, "shouldRequestPermission: permission: " + Arrays.toString(permissions));
        // Asks the OS directly; the answer arrives in onRequestPermissionsResult.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onPermissionPreviouslyDenied(Activity activity, String[] permissions, int requestCode)
    {}

    @Override
    public void onDeniedGoToSettings(int requestCode)
    {
        FileLogUtils.d(TAG, "onDeniedGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onAllowGoToSettings(int requestCode)
    {
        FileLogUtils.d(TAG, "onAllowGoToSettings: requestCode: " + requestCode);
    }

    @Override
    public void onPermissionRequestDisabled(Activity activity, String[] permissions, int requestCode)
    {}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer to the GPS resolution dialog counts; any other request code or result
        // cancels.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK)
            setResultData(RESULT_OK);
        else
            setResultData(RESULT_CANCELED);
    }

    @Override
    public void onContinue(String permission, int requestCode)
    {}

    @Override
    public void onGoToSettings(int requestCode)
    {}

    @Override
    public void onDenied(int requestCode)
    {
        // A deny in PermissionsUtil's dialog ends the flow with CANCELED.
        setResultData(RESULT_CANCELED);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the shared listener only while it still points to this activity, so a listener
        // set by another screen is left alone.
        if(PermissionsUtil.getInstance().getNeedPermissionDialogListener() == this)
            PermissionsUtil.getInstance().setNeedPermissionDialogListener(null);
    }

    @Override
    protected void onPause()
    {
        // Calls Utils.hideScreenFromRecents with true while paused; onResume calls it with false.
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Utils.hideScreenFromRecents(this, false);
    }
}
