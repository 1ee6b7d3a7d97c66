/*
 * Lets the user change the voicemail PIN of one line, picked by a line id stored in the fragment
 * arguments. Text watchers on the new and confirm fields flag length and match problems on their
 * input layouts while the user types. Tapping save runs stricter rule checks, shows a progress
 * dialog and sends the old and new PINs through the HTTP request object. The result comes back as
 * a broadcast, which the inner receiver turns into a toast and a handler message; the handler
 * dismisses the dialog, posts a notification and finishes the hosting activity. The receiver is
 * registered in onActivityCreated and unregistered in onDestroy.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.google.android.material.textfield.TextInputLayout;
import com.valsaro.digits.R;
import com.valsaro.digits.domain.dataaccess.httpvvmtranscript.HTTPVMTranscriptRequest;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.settings.ui.activity.VvmPasswordTipsActivity;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.ui.activity.VoicemailEmailActivity;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

public class VoicemailPinFragment extends Fragment {
    public static String TAG = VoicemailPinFragment.class.getSimpleName();

    /**
     * Message code shared by the receiver, which sends it, and mHandler, which switches on it.
     */
    private static final int EVENT_UPDATE_VVM_TUI_PIN_RESP = 0;

    /**
     * The save-time regex uses these bounds, but the text watchers compare against the literals 4
     * and 9, so changing these alters only the save check.
     */
    private static final int TUI_PIN_MINLEN = 4;
    private static final int TUI_PIN_MAXLEN = 9;

    private EditText newPin;
    private EditText newPinC;
    private EditText oldPin;
    /**
     * Resolved from the argument id in onActivityCreated; onSaveClicked treats null as no active
     * line and stops before validating.
     */
    private Line mLine;

    private HTTPVMTranscriptRequest httpVMTranscriptReq = null;

    private LocalVMPasswordReceiver mLocalVMPasswordReceiver = null;

    private ProgressDialog mProgressDialog;


    /**
     * Notification id handed to NotificationMngr with the PIN change result.
     */
    public static final int NOTIFICATION_ID_TUI_PIN_CHANGE = 1011111;


    /**
     * Stores the line id under VoicemailEmailActivity's extra key, and onActivityCreated reads it
     * back with that same key, so the two must stay in step.
     */
    public static VoicemailPinFragment newInstance(String lineId) {
        Bundle args = new Bundle();
        args.putString(VoicemailEmailActivity.EXTRA_LINE_ID, lineId);
        VoicemailPinFragment fragment = new VoicemailPinFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Phones are locked to portrait, while tablets follow the user's rotation setting.
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        // Unlike the block above, this call has no null check, so it expects the fragment to be
        // attached.
        getActivity().setTitle(getString(R.string.change_vm_passsword));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voicemail_pin, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expects the arguments set by newInstance.
        String lineId = getArguments().getString(VoicemailEmailActivity.EXTRA_LINE_ID);
        mProgressDialog = new ProgressDialog(getActivity());
        // Views are found through the activity rather than the inflated view; this works because
        // the fragment's view is already in the activity's hierarchy here.
        oldPin = (EditText) getActivity().findViewById(R.id.old_pin);
        mLine = Lines.getInstance(getActivity()).getLineByLineId(lineId);
        newPin = (EditText) getActivity().findViewById(R.id.new_pin);
        newPinC = (EditText) getActivity().findViewById(R.id.new_pin_confirm);
        layoutOldError = (TextInputLayout) getActivity().findViewById(R.id.input_layout_password);
        layoutNewPin = (TextInputLayout) getActivity().findViewById(R.id.input_layout_new_pin);
        layoutConfirmPin = (TextInputLayout) getActivity().findViewById(R.id.input_layout_confirm_pin);
        CheckBox cbnew_pin = (CheckBox) getActivity().findViewById(R.id.cbnew_pin);
        CheckBox cbold_pin = (CheckBox) getActivity().findViewById(R.id.cbold_pin);

        Button btnPasswordTips = (Button) getActivity().findViewById(R.id.btnSecurePassTip);
        Button save = (Button) getActivity().findViewById(R.id.save);

        // Checked shows the old PIN as plain text and unchecked masks it again; the confirm field
        // has no such toggle.
        cbold_pin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (!b) {
                    oldPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    oldPin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        cbnew_pin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean b) {
                if (!b) {
                    newPin.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    newPin.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
            }
        });

        newPin.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Runs before each edit of the new PIN field, so the old PIN is judged once the
                // user moves on; a length outside 4 to 9 marks the old PIN layout with an error
                // icon.
                String value = oldPin.getText().toString();

                int oldLen = String.valueOf(value).length();
                if (oldLen < 4 || oldLen > 9) {
                    layoutOldError.setErrorEnabled(true);
                    layoutOldError.setError(getString(R.string.invalid_old_pin));
                    layoutOldError.setEndIconDrawable(R.drawable.ic_remove_red);
                } else {
                    layoutOldError.setErrorEnabled(false);
                    layoutOldError.setEndIconDrawable(R.drawable.ic_dismiss_vm_pin);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                String oldPinVal = oldPin.getText().toString();
                String newPinVal = newPin.getText().toString();
                String confirmVal = newPinC.getText().toString();

                // Checks run in order: too short, same as old, then confirm mismatch. For example,
                // "12" needs 4 - 2 = 2 more digits, which is passed into the message. An empty
                // confirm field is not treated as a mismatch yet.
                int newLen = newPinVal.length();
                if (newLen < 4) {
                    layoutNewPin.setError(getString(R.string.new_pin_must_not_bigger, 4 - newLen));
                    layoutNewPin.setErrorEnabled(true);
                    layoutNewPin.setEndIconDrawable(R.drawable.ic_remove_red);

                } else if (newPinVal.equals(oldPinVal)) {
                    layoutNewPin.setError(getString(R.string.new_pin_must_not_equal));
                    layoutNewPin.setErrorEnabled(true);
                    layoutNewPin.setEndIconDrawable(R.drawable.ic_remove_red);

                } else if (newPinVal.equals(confirmVal) || confirmVal.isEmpty()) {
                    layoutNewPin.setErrorEnabled(false);
                    layoutNewPin.setEndIconDrawable(R.drawable.ic_dismiss_vm_pin);

                } else {
                    layoutNewPin.setError(getString(R.string.pins_not_equal_try_again));
                    layoutNewPin.setErrorEnabled(true);
                    layoutNewPin.setEndIconDrawable(R.drawable.ic_remove_red);
                }
            }
        });

        newPinC.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Before each edit of the confirm field, the new PIN is rechecked for a length of
                // 4 to 9, with a different message than the one its own watcher shows.
                String newPinVal = newPin.getText().toString();
                int newLen = String.valueOf(newPinVal).length();
                if (newLen < 4 || newLen > 9) {
                    layoutNewPin.setErrorEnabled(true);
                    layoutNewPin.setError(getString(R.string.invalid_new_pin));
                    layoutNewPin.setEndIconDrawable(R.drawable.ic_remove_red);
                } else {
                    layoutNewPin.setErrorEnabled(false);
                    layoutNewPin.setEndIconDrawable(R.drawable.ic_dismiss_vm_pin);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                String newVal = newPin.getText().toString();
                String oldPinVal = oldPin.getText().toString();
                String confirmVal = newPinC.getText().toString();

                int confirmPinLen = String.valueOf(confirmVal).length();
                // Starts in the error state with a length hint, e.g. "12" gives "Enter 2 more
                // digits..", and four or more digits give a blank placeholder; the branch below
                // then replaces that text or clears the error.
                layoutConfirmPin.setErrorEnabled(true);
                layoutConfirmPin.setEndIconDrawable(R.drawable.ic_remove_red);
                layoutConfirmPin.setError((confirmPinLen < 4) ? "Enter " + (4 - confirmPinLen) + " more digits.." : "  ");

                // A mismatch takes priority over reuse of the old PIN; the error is cleared only
                // when confirm equals the new PIN and that PIN differs from the old one.
                if (!newVal.equals(confirmVal)) {
                    layoutConfirmPin.setError(getString(R.string.pins_not_equal_try_again));
                } else if (newVal.equals(oldPinVal)) {
                    layoutConfirmPin.setError(getString(R.string.new_pin_must_not_equal));
                } else {
                    layoutConfirmPin.setErrorEnabled(false);
                    layoutConfirmPin.setEndIconDrawable(R.drawable.ic_dismiss_vm_pin);
                }
            }
        });

        //  PasswordTips Click
        InstrumentationCallbacks.setOnClickListenerCalled(btnPasswordTips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the password tips screen, built from the application context.
                Intent passwordTips = new Intent(getActivity().getApplicationContext(), VvmPasswordTipsActivity.class);
                startActivity(passwordTips);
            }
        });

        //  Save click
        InstrumentationCallbacks.setOnClickListenerCalled(save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveClicked();
            }
        });

        // The request object and receiver are set up only after the listeners, but before any save
        // can send a request, so the response broadcast has a receiver.
        httpVMTranscriptReq = new HTTPVMTranscriptRequest(getActivity());
        registerLocalVMTranscriptReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null) mProgressDialog.dismiss();
        // Undoes the registration made in registerLocalVMTranscriptReceiver.
        getActivity().unregisterReceiver(mLocalVMPasswordReceiver);
    }

    /**
     * Listens only for the change-password response action, and RECEIVER_NOT_EXPORTED keeps other
     * apps from delivering to it.
     */
    private void registerLocalVMTranscriptReceiver() {
        mLocalVMPasswordReceiver = new LocalVMPasswordReceiver();
        IntentFilter pwFilter = new IntentFilter();
        pwFilter.addAction("com.valsaro.digits.android.action_vvm_change_password_response");
        ContextCompat.registerReceiver(getActivity(), mLocalVMPasswordReceiver, pwFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Assigned in onActivityCreated and written by the text watchers to show field errors.
     */
    private TextInputLayout layoutOldError;
    private TextInputLayout layoutNewPin;
    private TextInputLayout layoutConfirmPin;

    //   Validates the entered PINs and sends the PIN change request
    private boolean onSaveClicked() {
        if (getActivity() != null) {
            String oldPinval = oldPin.getText().toString();
            String newPinval = newPin.getText().toString();

            String oldPinCval = newPinC.getText().toString();
            // Checked before validation because the rules below read the line id.
            if (mLine == null) {
                Toast.makeText(getActivity(), R.string.no_line_active, Toast.LENGTH_SHORT).show();
                return false;
            }
            // Returns false at the first failing rule, after that rule has shown its toast.
            boolean flag = handlePinChangeErrorCases(oldPinval, newPinval, oldPinCval, mLine.lineId);
            if (!flag) {
                return false;
            }
            // The line must also carry a non-empty service instance token and be enabled before a
            // request is sent.
            if (mLine == null || mLine.serviceInstanceToken == null || mLine.serviceInstanceToken.isEmpty() || !mLine.enabled) {
                Toast.makeText(getActivity(), R.string.no_line_active, Toast.LENGTH_SHORT).show();
                return false;
            }
            // Hides the keyboard before the progress dialog covers the screen.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            mProgressDialog.setMessage(getString(R.string.updating_tui_pin));
            mProgressDialog.show();
            // Re-reads the line by id so the request uses the latest stored entry.
            mLine = Lines.getInstance(getActivity()).getLineByLineId(mLine.lineId);
            handlePinChangeReq(oldPinval, newPinval, mLine.lineId);
        }
        // The click listener ignores this result.
        return true;
    }


    /**
     * Rules are checked in a fixed order and the first failure shows its own toast; true comes
     * back only when every rule passes.
     */
    private boolean handlePinChangeErrorCases(String oldPIN, String newPIN, String newPINC, String lineId) {
        FileLogUtils.d(TAG, "Validating PIN change request");

        StringBuilder sb = new StringBuilder(newPIN);

        //   newPIN must be 4 to 9 digits
        if (newPIN.isEmpty() || !newPIN.matches("\\d{" + TUI_PIN_MINLEN + "," + TUI_PIN_MAXLEN + "}")) {
            Toast.makeText(getActivity(), getString(R.string.new_pin_limit), Toast.LENGTH_SHORT).show();
            return false;
        }
        // new_pin != old_pin
        else if (newPIN.equals(oldPIN)) {
            Toast.makeText(getActivity(), getString(R.string.new_pin_must_not_equal), Toast.LENGTH_SHORT).show();
            return false;
        }
        // The line id must not end with the last four digits of the new PIN
        else if (lineId.endsWith(newPIN.substring(newPIN.length() - 4))) {
            Toast.makeText(getActivity(), getString(R.string.pin_sud_not_end_no), Toast.LENGTH_SHORT).show();
            return false;
        } else if (newPIN.matches("\\d*(012|123|234|345|456|567|678|789)\\d*") || sb.reverse().toString().matches("\\d*(012|123|234|345|456|567|678|789)\\d*")) {
            Toast.makeText(getActivity(), getString(R.string.sequential_warning), Toast.LENGTH_SHORT).show();
            return false;
        } else if (newPIN.matches("\\d*(\\d)\\1{2,}\\d*") || newPIN.matches("\\b([0-9])\\1\\1+\\b")) {
            Toast.makeText(getActivity(), getString(R.string.repetitive_warning), Toast.LENGTH_SHORT).show();
            return false;
        } else if (!newPIN.equals(newPINC)) {
            Toast.makeText(getActivity(), getString(R.string.new_password_not_matching), Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * Only sends the request; the result arrives later through the broadcast handled by
     * LocalVMPasswordReceiver.
     */
    private void handlePinChangeReq(String old_pin, String new_pin, String lineId) {
        httpVMTranscriptReq.updateVMTUIPin(lineId, old_pin, new_pin);
    }

    /*
     * Handles the PIN change response posted by the receiver
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_UPDATE_VVM_TUI_PIN_RESP: {
                    String notificationMsg = "";
                    // Only code 200 counts as success; any other code, including 0 when the extra
                    // was missing, gives the failure text.
                    if (msg.arg1 == 200) {
                        notificationMsg = getString(R.string.tui_pin_success);
                    } else {
                        notificationMsg = getString(R.string.tui_pin_failure);
                    }

                    // The dialog shown in onSaveClicked is closed here, once per response.
                    mProgressDialog.dismiss();
                    NotificationMngr.getInstance().sendNotification(getActivity().getApplicationContext(),
                            getString(R.string.app_name),
                            notificationMsg, NOTIFICATION_ID_TUI_PIN_CHANGE);

                    // Closes the PIN screen after every response, whether it succeeded or failed.
                    getActivity().finish();
                }
                break;
            }
        }
    };

    /**
     * Turns the response broadcast into a toast and forwards the response code to mHandler, which
     * does the dialog, notification and finish steps.
     */
    private class LocalVMPasswordReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context local, Intent intent) {
            String action = intent.getAction();
            FileLogUtils.d("ChangeVoicemailPasswordActivity", " LocalVMPasswordReceiver action :" + action);

            if (action.equals("com.valsaro.digits.android.action_vvm_change_password_response")) {
                String toastMsg = getString(R.string.tui_pin_failure);
                String reason_phrase = "";
                int responseCode = 0;
                // A missing response_code defaults to 0, which is treated as failure.
                responseCode = intent.getIntExtra("response_code", 0);
                reason_phrase = intent.getStringExtra("reason_phrase");

                if (responseCode == 200) {
                    toastMsg = getString(R.string.tui_pin_success);
                } else if (!TextUtils.isEmpty(reason_phrase)) {
                    // On failure, a non-empty reason phrase is added on a new indented line under
                    // the generic failure text.
                    toastMsg = toastMsg + "\n      " + reason_phrase;
                }
                Toast.makeText(getActivity().getApplicationContext(), toastMsg, Toast.LENGTH_LONG).show();

                // arg1 carries the response code so the handler makes the same 200 check as the
                // toast above.
                Message msg = Message.obtain();
                msg.what = EVENT_UPDATE_VVM_TUI_PIN_RESP;
                msg.arg1 = responseCode;
                mHandler.sendMessage(msg);
            }
        }
    }
}
