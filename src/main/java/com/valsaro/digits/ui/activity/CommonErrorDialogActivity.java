/*
 * Shows one error message in a non-cancelable alert dialog hosted by a bare activity, so any
 * Context can raise it through createAndShow. The message travels as a string extra and is read in
 * init. There it is placed in a custom layout that the dialog fragment displays. Tapping the OK
 * text finishes the activity, and that is the only way out because back presses are ignored.
 */
package com.valsaro.digits.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.util.Utils;

public class CommonErrorDialogActivity extends AppCompatActivity {

    /**
     * Key under which createAndShow stores the message and init reads it back.
     */
    public static String EXTRA_MESSAGE="EXTRA_MESSAGE";
    public static void createAndShow(Context context, String message) {
        Intent intent=new Intent(context,CommonErrorDialogActivity.class);
        intent.putExtra(EXTRA_MESSAGE,message);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait, while tablets follow the user's rotation setting.
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        init();
    }

    private void init(){
        LayoutInflater inflater = this.getLayoutInflater();
        View alertlayout = inflater.inflate(R.layout.line_error_dialog, null, false);

        TextView textError = (TextView) alertlayout.findViewById(R.id.dialog_message);
        TextView textOk = (TextView) alertlayout.findViewById(R.id.dialog_ok);

        // The OK label is the dismiss control: finishing the activity also removes the dialog
        // fragment it hosts.
        InstrumentationCallbacks.setOnClickListenerCalled(textOk,v -> finish());

        textError.setText(getIntent().getStringExtra(EXTRA_MESSAGE));

        // No button labels are set on this model, unlike the share-logs dialog, so the custom
        // layout's OK text is the intended control.
        DeviceConfigMessagesModel messagesModel = new DeviceConfigMessagesModel();

        AlertDialogFragment alertDialogFragment = AlertDialogFragment.newInstance(messagesModel);
        alertDialogFragment.show(getSupportFragmentManager(), "dialog");
        alertDialogFragment.setCancelable(false);
        //adding layout above
        alertDialogFragment.setview(alertlayout);

        // Both callbacks are empty; closing happens only through the OK text's listener set above.
        alertDialogFragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {

            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }

    @Override
    protected void onPause() {
        // Passes true while paused and false once resumed, the same pairing every activity here
        // uses.
        Utils.hideScreenFromRecents(this,true);
        super.onPause();
    }



    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this,false);

    }
    /**
     * Left empty so the back key cannot close the error; the user must tap OK.
     */
    @Override
    public void onBackPressed() {
    }
}
