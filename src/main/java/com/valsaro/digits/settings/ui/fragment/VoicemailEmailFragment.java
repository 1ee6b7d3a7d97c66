/*
 * Lets the user view, add, change and remove up to two voicemail email addresses for one phone
 * line, keeping a copy of each in shared preferences. Screen state is loaded from preferences in
 * onActivityCreated and onResume, after which onResume asks the server, through
 * HTTPVMTranscriptRequest, for the current addresses. Update and delete clicks send requests the
 * same way. The answers come back as broadcasts, which LocalVMTranscriptReceiver turns into
 * Messages for mHandler; the handler then refreshes the two rows, the preferences and the progress
 * dialog. Notifications that list the addresses are applied directly by processVVMEPns, and the
 * action field lets only one delete run at a time.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.domain.dataaccess.httpvvmtranscript.HTTPVMTranscriptRequest;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.ui.activity.VoicemailEmailActivity;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoicemailEmailFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = VoicemailEmailFragment.class.getSimpleName();
    /**
     * Bundle keys under which the receiver packs the first and second address into a Message and
     * the handler reads them back.
     */
    public static final String EMAIL1 = "email1";
    public static final String EMAIL2 = "email2";

    /**
     * Values of Message.what, one per server answer; each selects a case in mHandler.
     */
    private static final int EVENT_GET_VVM_EMAIL_RESP = 0;
    private static final int EVENT_SET_VVM_EMAIL_RESP = 1;
    private static final int EVENT_DELETE_VVM_EMAIL_RESP = 2;

    /**
     * Values of the action field. A non-idle value means a delete is waiting for its answer, and
     * it tells the delete handler which row to clear.
     */
    private static final int ACTION_IDLE = 0;
    private static final int ACTION_CANCEL_EMAIL1 = 1;
    private static final int ACTION_CANCEL_EMAIL2 = 2;

    @BindView(R.id.layout1)
    LinearLayout mLayout1;

    @BindView(R.id.layout2)
    LinearLayout mLayout2;

    @BindView(R.id.email1)
    EditText mEmail1Text;

    @BindView(R.id.email2)
    EditText mEmail2Text;

    @BindView(R.id.addEmail)
    TextView mAddEmail;

    @BindView(R.id.email1Cancel)
    ImageView mEmail1Cancel;

    @BindView(R.id.email2Cancel)
    ImageView mEmail2Cancel;

    @BindView(R.id.updateEmail)
    Button mUpdateEmail;

    /**
     * In-memory copies of the two addresses. Both null and "" mean no address, so every check here
     * tests for both.
     */
    private String mEmail1Value;
    private String mEmail2Value;

    /**
     * Set by a cancel click and reset to ACTION_IDLE only when a delete answer arrives, whatever
     * its response code; a second cancel before then only shows a toast.
     */
    private int  action;

    private Lines mLines = null;
    /**
     * The line whose addresses are shown, looked up once from the fragment arguments; every
     * preference key and server request uses its lineId.
     */
    private Line mLine = null;

    /* Local Members */
    private HTTPVMTranscriptRequest httpVMTranscriptReq = null;
    private LocalVMTranscriptReceiver mLocalVMTranscriptReceiver = null;
    private ProgressDialog mProgressDialog;

    private SharedPreferences mSharedPreferences;

    /**
     * Stores the line id under the activity's EXTRA_LINE_ID key, where onActivityCreated reads it
     * back to find the Line.
     */
    public static VoicemailEmailFragment newInstance(String lineId) {
        Bundle bundle = new Bundle();
        bundle.putString(VoicemailEmailActivity.EXTRA_LINE_ID, lineId);
        VoicemailEmailFragment fragment = new VoicemailEmailFragment();
        fragment.setArguments(bundle);
        return  fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Phones are locked to portrait, while tablets follow the user's orientation setting.
        Activity activity = getActivity();
        if (activity != null) {
            if (!Utils.isTablet(activity))
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        getActivity().setTitle(getString(R.string.app_pref_voice_mail_email));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voicemail_email, container, false);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shared preferences must be set up before getPref is called below. The file "vvm_pref" is
        // private to the app.
        httpVMTranscriptReq = new HTTPVMTranscriptRequest(getActivity());
        mLines = Lines.getInstance(getActivity());
        mSharedPreferences = getActivity().getSharedPreferences("vvm_pref", Context.MODE_PRIVATE);

        String lineId = getArguments().getString(VoicemailEmailActivity.EXTRA_LINE_ID);
        mLine = mLines.getLineByLineId(lineId, true);
        // An unknown line id closes the activity and returns early, before the dialog, the
        // listeners and the receiver are created. mLocalVMTranscriptReceiver then stays null, so
        // onDestroy skips unregistering.
        if (mLine == null) {
            getActivity().finish();
            return;
        }

        mProgressDialog = new ProgressDialog(getActivity(), R.style.AlertDialog);

        // Slot 0 of the preferences fills the first row. The row itself always stays visible, and
        // only its cancel icon depends on whether a value is stored.
        mEmail1Value = getPref(mLine.lineId, 0);
        if (mEmail1Value != null && !mEmail1Value.equals("")) {
            mEmail1Cancel.setVisibility(View.VISIBLE);
            mEmail1Text.setText(mEmail1Value);
        }
        else {
            mEmail1Cancel.setVisibility(View.GONE);
        }

        // The second row is shown only when slot 1 holds a non-empty address.
        mEmail2Value = getPref(mLine.lineId, 1);
        if (mEmail2Value != null && !mEmail2Value.equals("")) {
            mLayout2.setVisibility(View.VISIBLE);
            mEmail2Cancel.setVisibility(View.VISIBLE);
            mEmail2Text.setText(mEmail2Value);
        }
        else {
            mLayout2.setVisibility(View.GONE);
            mEmail2Cancel.setVisibility(View.GONE);
        }

        // Registers this fragment for the clicks of all six views; onClick tells them apart by
        // view id.
        InstrumentationCallbacks.setOnClickListenerCalled(mEmail1Text, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mEmail2Text, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mAddEmail, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mEmail1Cancel, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mEmail2Cancel, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mUpdateEmail, this);

        action = ACTION_IDLE;

        // mLayout1 is never hidden in this class, so in practice the add link is disabled exactly
        // when the second row is already visible.
        if (mLayout1.getVisibility() == View.VISIBLE &&
                mLayout2.getVisibility() == View.VISIBLE) {
            mAddEmail.setClickable(false);
        }
        else {
            mAddEmail.setClickable(true);
        }

        registerLocalVMTranscriptReceiver();

    }

    /**
     * Listens for four actions: the address notification and the get, update and delete answers.
     * Registering with RECEIVER_NOT_EXPORTED keeps other apps from reaching the receiver, and
     * onDestroy unregisters it.
     */
    private void registerLocalVMTranscriptReceiver() {

        mLocalVMTranscriptReceiver = new LocalVMTranscriptReceiver();

        // Create an intent filter to listen to the broadcast sent
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.valsaro.digits.android.vvme_noti");
        intentFilter.addAction("com.valsaro.digits.android.action_vvm_get_email_response");
        intentFilter.addAction("com.valsaro.digits.android.action_vvm_update_email_response");
        intentFilter.addAction("com.valsaro.digits.android.action_vvm_delete_email_response");

        // Register the receiver with the intent-filter
        ContextCompat.registerReceiver(getActivity(), mLocalVMTranscriptReceiver, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Applies a notification's address list without asking the server again. When called from the
     * receiver, email2 is non-null only if email1 is, so the three branches below cover every call
     * from there.
     */
    private void processVVMEPns(String email1, String email2, String lineId) {

        FileLogUtils.d(TAG, " processVVMEPns email1 " + email1 +  "  email2 " + email2 + "  line " + lineId);

        // Both addresses are present: they fill both rows and overwrite preference slots 0 and 1.
        if (email1 != null && email2 != null) {

            mLayout2.setVisibility(View.VISIBLE);
            mEmail1Value = email1;
            mEmail2Value = email2;
            mEmail1Text.setText(mEmail1Value);
            mEmail2Text.setText(mEmail2Value);
            mEmail1Cancel.setVisibility(View.VISIBLE);
            mEmail2Cancel.setVisibility(View.VISIBLE);
            setPref(mEmail1Value, 0, lineId);
            setPref(mEmail2Value, 1, lineId);
            mAddEmail.setClickable(true);
        }
        else if (email1 != null) {

            // Only one address is present. If it matches the cached first address, ignoring case,
            // the second address is the one that is gone, so slot 1 is cleared and its row hidden.
            if (mEmail1Value != null && mEmail1Value.equalsIgnoreCase(email1)) {

                mEmail2Value = "";

                mLayout2.setVisibility(View.GONE);
                mEmail2Cancel.setVisibility(View.GONE);
                setPref("", 1, lineId);
                mAddEmail.setClickable(true);
            }
            else if (mEmail2Value != null && mEmail2Value.equalsIgnoreCase(email1)) {

                mEmail1Value = "";
                mEmail1Text.setText("");
                mEmail1Cancel.setVisibility(View.GONE);
                setPref("", 0, lineId);
                mAddEmail.setClickable(true);
            }
            else if (mEmail1Value == null || (mEmail1Value != null && mEmail1Value.equals("")) ||
                    (mEmail1Value != null && !mEmail1Value.equals(email1))) {

                mEmail1Value = email1;
                mEmail1Text.setText(email1);
                setPref(mEmail1Value, 0, lineId);
                mEmail1Cancel.setVisibility(View.VISIBLE);
                mAddEmail.setClickable(true);
            }
        }
        else if (email1 == null && email2 == null) {
            mEmail1Value = "";
            mEmail1Text.setText("");
            mEmail2Value = "";
            mLayout2.setVisibility(View.GONE);
            mEmail1Cancel.setVisibility(View.GONE);
            mEmail2Cancel.setVisibility(View.GONE);
            setPref("", 0, lineId);
            setPref("", 1, lineId);
            mAddEmail.setClickable(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mProgressDialog is null when onActivityCreated returned early, so it is checked before
        // dismissing.
        if (mProgressDialog != null) mProgressDialog.dismiss();

        if (mLocalVMTranscriptReceiver != null)
            getActivity().unregisterReceiver(mLocalVMTranscriptReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // getPref returns "" for a missing key, so equals is safe here without a null check.
        mEmail1Value = getPref(mLine.lineId, 0);
        if (!mEmail1Value.equals("")) {
            mEmail1Cancel.setVisibility(View.VISIBLE);
            mEmail1Text.setText(mEmail1Value);
        }
        else {
            mEmail1Cancel.setVisibility(View.GONE);
        }

        mEmail2Value = getPref(mLine.lineId, 1);
        if (mEmail2Value != null && !mEmail2Value.equals("")) {
            mLayout2.setVisibility(View.VISIBLE);
            mEmail2Cancel.setVisibility(View.VISIBLE);
            mEmail2Text.setText(mEmail2Value);
        }
        else {
            mLayout2.setVisibility(View.GONE);
            mEmail2Cancel.setVisibility(View.GONE);
        }

        // The server answer arrives later as a get-response broadcast and may then overwrite the
        // values just read from preferences.
        fetchVVMEmailAdress();

        if (mLayout1.getVisibility() == View.VISIBLE &&
                mLayout2.getVisibility() == View.VISIBLE) {
            mAddEmail.setClickable(false);
        }
        else {
            mAddEmail.setClickable(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.addEmail :

                // The first field is read before deciding, so an address typed but not yet saved
                // is enough to allow a second row.
                mEmail1Value = mEmail1Text.getText().toString();

                if (mLayout2.getVisibility() != View.VISIBLE) {
                    if (mEmail1Value != null && !mEmail1Value.equals("")) {
                        // The second field is emptied each time its row is shown again, so text
                        // left from a hidden row is never reused.
                        mEmail2Text.setText("");
                        mEmail2Text.setHint(getString(R.string.alternate_email));
                        mLayout2.setVisibility(View.VISIBLE);
                    }
                    else {
                        Toast.makeText(getActivity(), getString(R.string.enter_first_email) , Toast.LENGTH_LONG).show();
                    }
                }

                break;

            case R.id.email1Cancel :

                // Marks the delete as pending before the request is sent. The answer handler reads
                // this value to know that the first row must be cleared.
                if (action == ACTION_IDLE) {

                    action = ACTION_CANCEL_EMAIL1;
                    mEmail1Value = null;
                    // With the second row visible, the request list holds only the current second
                    // address; without it, the list is empty.
                    if (mLayout2.getVisibility() != View.VISIBLE) {
                        mEmail2Value = null;
                    }

                    deleteEmailAddress(mEmail1Value, mEmail2Value);
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.delete_in_progress) , Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.email2Cancel :

                if (action == ACTION_IDLE) {

                    // The request list holds only the first address; the handler later hides the
                    // second row and clears slot 1.
                    action = ACTION_CANCEL_EMAIL2;
                    mEmail2Value = null;

                    deleteEmailAddress(mEmail1Value, null);
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.delete_in_progress) , Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.updateEmail :

                // The first address is trimmed but the second is not. An empty second field
                // becomes null, so updateEmailAddress leaves it out of the list.
                mEmail1Value = mEmail1Text.getText().toString();

                if (mEmail1Value != null && !mEmail1Value.equals("")) {

                    mEmail1Value = mEmail1Value.trim();

                    if (mLayout2.getVisibility() == View.VISIBLE) {
                        mEmail2Value = mEmail2Text.getText().toString();

                        if (mEmail2Value == null || mEmail2Value.equals("")) {
                            mEmail2Value = null;
                        }
                    }
                    else {
                        mEmail2Value = null;
                    }

                    updateEmailAddress(mEmail1Value, mEmail2Value);
                }
                else {
                    Toast.makeText(getActivity(), getString(R.string.primary_email_ist) , Toast.LENGTH_LONG).show();
                }


                break;
        }
    }


    /**
     * Created without a Looper argument, so it runs on the thread that builds the fragment. All
     * view and preference updates from server answers pass through here, and msg.arg1 carries the
     * response code.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            FileLogUtils.d(TAG, "[restim vvmp] handleMessage " + " event " + msg.what + "resp code " + msg.arg1);
            int respCode = msg.arg1;

            switch (msg.what) {

                case EVENT_GET_VVM_EMAIL_RESP:
                    // Only code 200 counts as success. A broadcast with no response_code extra
                    // arrives as 0 and is treated as a failure.
                    if (respCode == 200) {
                        Bundle bundle = msg.getData();

                        String email1 = bundle.getString(EMAIL1);
                        String email2 = bundle.getString(EMAIL2);

                        // mEmail2Value takes the server's second address before branching. When
                        // only email1 comes back, mEmail2Value is therefore null, so the first
                        // test below is false and the address always replaces slot 0. Example:
                        // cached slot 0 is "" and the server returns "a@b" alone, so "a@b" is
                        // written to slot 0 and the first field.
                        mEmail2Value = email2;

                        mAddEmail.setClickable(true);

                        if (email1 != null && email2 != null) {
                            mLayout2.setVisibility(View.VISIBLE);

                            mEmail1Value = email1;
                            mEmail2Value = email2;
                            mEmail1Text.setText(mEmail1Value);
                            mEmail2Text.setText(mEmail2Value);
                            mEmail1Cancel.setVisibility(View.VISIBLE);
                            mEmail2Cancel.setVisibility(View.VISIBLE);
                            setPref(mEmail1Value, 0, mLine.lineId);
                            setPref(mEmail2Value, 1, mLine.lineId);
                            // With both addresses set, no third can be added, so the add link is
                            // disabled.
                            mAddEmail.setClickable(false);

                        } else if (email1 != null) {

                            if (TextUtils.isEmpty(mEmail1Value) && !TextUtils.isEmpty(mEmail2Value)) {
                                mEmail2Value = email1;
                                mEmail2Text.setText(mEmail2Value);
                                mEmail2Cancel.setVisibility(View.VISIBLE);
                                setPref(mEmail2Value, 1, mLine.lineId);
                            } else if (TextUtils.isEmpty(mEmail2Value)) {
                                mEmail1Value = email1;
                                setPref(mEmail1Value, 0, mLine.lineId);
                                mEmail1Cancel.setVisibility(View.VISIBLE);
                                mEmail1Text.setText(mEmail1Value);
                            }
                        } else {
                            mLayout2.setVisibility(View.GONE);
                        }
                    }
                    else {

                        Toast.makeText(getActivity(), getString(R.string.failed_to_get_email) , Toast.LENGTH_LONG).show();
                    }

                    break;

                case EVENT_SET_VVM_EMAIL_RESP:

                    // The update answer carries the addresses as the server now stores them, and
                    // those replace the in-memory copies.
                    if (respCode == 200) {

                        Bundle bundle = msg.getData();

                        String email1 = bundle.getString(EMAIL1);
                        String email2 = bundle.getString(EMAIL2);

                        mEmail1Value = email1;
                        mEmail2Value = email2;

                        mAddEmail.setClickable(true);

                        if (mEmail1Value != null && mEmail2Value != null) {

                            mEmail1Text.setText(mEmail1Value);
                            mEmail2Text.setText(mEmail2Value);
                            mEmail1Cancel.setVisibility(View.VISIBLE);
                            mEmail2Cancel.setVisibility(View.VISIBLE);
                            mAddEmail.setClickable(false);
                            setPref(mEmail1Value, 0, mLine.lineId);
                            setPref(mEmail2Value, 1, mLine.lineId);
                        }
                        else if (mEmail1Value != null) {

                                mEmail1Text.setText(mEmail1Value);
                                mEmail1Cancel.setVisibility(View.VISIBLE);
                                setPref(mEmail1Value, 0, mLine.lineId);

                                Toast.makeText(getActivity(), getString(R.string.vm_email_updated) + mEmail1Value, Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                        }
                    }

                    else {

                        Toast.makeText(getActivity(), getString(R.string.app_failed_to_update_email_address) , Toast.LENGTH_LONG).show();
                    }

                    // Dismissed on every update answer, success or not, which ends the dialog
                    // shown by updateEmailAddress.
                    mProgressDialog.dismiss();
                    break;

                case EVENT_DELETE_VVM_EMAIL_RESP:

                    if (respCode == 200) {

                        // The delete answer carries no addresses, so the pending action alone
                        // decides which row to clear.
                        if (action == ACTION_CANCEL_EMAIL1) {

                            mEmail1Value = null;
                            mEmail1Text.setText("");
                            mEmail1Cancel.setVisibility(View.GONE);
                            setPref("", 0, mLine.lineId);
                        }
                        else if (action == ACTION_CANCEL_EMAIL2) {
                            mEmail2Value = null;

                            // Hiding the second row also hides its text; the add click empties the
                            // field before showing the row again.
                            mLayout2.setVisibility(View.GONE);
                            setPref("", 1, mLine.lineId);
                            mEmail2Cancel.setVisibility(View.GONE);
                            mAddEmail.setClickable(true);

                        }

                        Toast.makeText(getActivity(), getString(R.string.vm_email_deleted) , Toast.LENGTH_LONG).show();
                    }
                    else {

                        Toast.makeText(getActivity(), getString(R.string.failed_to_delete_vm_email) , Toast.LENGTH_LONG).show();
                    }

                    // Reset for every delete answer, including failures, so the user can try
                    // again.
                    action = ACTION_IDLE;

                    mProgressDialog.dismiss();
                    break;
            }
        }
    };


    /**
     * Only the server request here has an effect; the answer comes back through the get-response
     * broadcast, not through the Message obtained below.
     */
    private void fetchVVMEmailAdress() {

        FileLogUtils.d(TAG, "fetchVVMEmailAdress email address 1" + mEmail1Value + "email address 2" + mEmail2Value);

        Message msg = mHandler.obtainMessage(EVENT_GET_VVM_EMAIL_RESP);

        if (msg == null) {
            FileLogUtils.d(TAG, " [restim vvmp] null msg");
        }

        FileLogUtils.d(TAG, " [restim vvmp] handler " + (msg != null ? msg.getTarget() : null));

        httpVMTranscriptReq.getVMTranscriptEmailAddress(mLine.lineId);
    }


    private void updateEmailAddress(String email1, String email2) {

        // Both addresses empty means there is nothing to send, so no request goes out and no
        // dialog is shown.
        if (TextUtils.isEmpty(email1) && TextUtils.isEmpty(email2)) {
            return;
        }

        // Each address is checked with isValidEmail: the first whenever it is non-null, the second
        // only when it is non-empty. Any failure stops the update before the request.
        if (email1 != null && !isValidEmail(email1)) {
            Toast.makeText(getActivity(), getString(R.string.invalid_email_warning) , Toast.LENGTH_LONG).show();
            return;
        }

        if (email2 != null && !email2.equals("") && !isValidEmail(email2)) {
            Toast.makeText(getActivity(), getString(R.string.invalid_email_warning) , Toast.LENGTH_LONG).show();
            return;
        }

        FileLogUtils.d(TAG, "[restim vvmp] updateEmailAddress email address 1" + email1 + "email address 2" + email2);

        // Non-empty addresses are sent in order, first then second. For example, ("a@b", null)
        // sends the list [a@b].
        ArrayList<String> emailList = new ArrayList<>();
        if (!TextUtils.isEmpty(email1))
            emailList.add(email1);
        if (!TextUtils.isEmpty(email2))
            emailList.add(email2);

        httpVMTranscriptReq.updateVMTranscriptEmailAddress(mLine.lineId, emailList);

        // The dialog is shown after the request is issued and stays up until the update answer
        // dismisses it.
        mProgressDialog.setMessage(getString(R.string.updating_email));
        mProgressDialog.show();
    }

    private void deleteEmailAddress(String email1, String email2) {

        FileLogUtils.d(TAG, "[restim vvmp] updateEmailAddress email address 1" + email1 + "email address 2" + email2);

        // Empty or null values are left out, so the list can hold zero, one or two addresses,
        // depending on which cancel was clicked.
        ArrayList<String> emailList = new ArrayList<>();
        if (!TextUtils.isEmpty(email1))
            emailList.add(email1);
        if (!TextUtils.isEmpty(email2))
            emailList.add(email2);

        httpVMTranscriptReq.deleteVMTranscriptEmailAddress(mLine.lineId, emailList);

        mProgressDialog.setMessage(getString(R.string.delete_email));
        mProgressDialog.show();
    }

    /**
     * Builds the key from the line id and slot index; for example, line "7" with index 1 gives
     * "vvm_pref_email_7_1". Returns "" when nothing is stored.
     */
    private String getPref(String lineId, int index) {

        String KEY = "vvm_pref_email_" + lineId + "_" + index;

        return  mSharedPreferences.getString(KEY, "");
    }

    /**
     * Same key scheme as getPref. commit writes to disk synchronously on the calling thread before
     * it returns.
     */
    private void setPref(String str, int index, String lineId) {

        String KEY = "vvm_pref_email_" + lineId + "_" + index;

        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(KEY, str);
        editor.commit();
    }


    private boolean isValidEmail(String email) {

        Pattern pattern = Pattern.compile("^(.+)@(.+)$");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();

    }


    private class LocalVMTranscriptReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // This local String shadows the fragment's int action field, so inside onReceive
            // "action" means the intent action only.
            String action = intent.getAction();

            FileLogUtils.d(TAG, " LocalVMTranscriptReceiver action :" + action);

            if (action.equals("com.valsaro.digits.android.vvme_noti")) {

                FileLogUtils.d(TAG, " fetch on vvme notification");

                String emailStr = intent.getStringExtra("email");
                String lineId = mLine.lineId;

                String email1 = null;
                String email2 = null;

                // The extra is a comma-separated list. StringTokenizer skips empty tokens and
                // anything after the second is ignored; for example, "a@x,b@y,c@z" gives email1
                // "a@x" and email2 "b@y", and ",b@y" gives email1 "b@y". A missing extra leaves
                // both null.
                if (emailStr != null) {
                    StringTokenizer st = new StringTokenizer(emailStr, ",");
                    if (st.hasMoreElements())
                        email1 = st.nextToken();
                    if (st.hasMoreElements())
                        email2 = st.nextToken();
                }

                processVVMEPns(email1, email2, lineId);

            } else if (action.equals("com.valsaro.digits.android.action_vvm_get_email_response")) {
                String email1 = intent.getStringExtra("email1");
                String email2 = intent.getStringExtra("email2");

                int responseCode = intent.getIntExtra("response_code", 0);

                FileLogUtils.d(TAG, " LocalVMTranscriptReceiver email1 :" + email1);
                FileLogUtils.d(TAG, " LocalVMTranscriptReceiver email2 :" + email2);
                FileLogUtils.d(TAG, " LocalVMTranscriptReceiver responseCode :" + responseCode);

                // Get and update answers are forwarded as Messages, with the response code in arg1
                // and the addresses in a Bundle under EMAIL1 and EMAIL2, so mHandler does the
                // actual UI work.
                Message msg = Message.obtain();
                msg.what = EVENT_GET_VVM_EMAIL_RESP;
                msg.arg1 = responseCode;

                Bundle bundle = new Bundle();
                bundle.putString(EMAIL1, email1);
                bundle.putString(EMAIL2, email2);

                msg.setData(bundle);

                mHandler.sendMessage(msg);

            } else if (action.equals("com.valsaro.digits.android.action_vvm_update_email_response")) {
                String email1 = intent.getStringExtra("email1");
                String email2 = intent.getStringExtra("email2");

                int responseCode = intent.getIntExtra("response_code", 0);

                FileLogUtils.d(TAG, " LocalVMTranscriptReceiver email1 :" + email1);
                FileLogUtils.d(TAG, " LocalVMTranscriptReceiver email2 :" + email2);
                FileLogUtils.d(TAG, " LocalVMTranscriptReceiver responseCode :" + responseCode);

                Message msg = Message.obtain();
                msg.what = EVENT_SET_VVM_EMAIL_RESP;
                msg.arg1 = responseCode;

                Bundle bundle = new Bundle();
                bundle.putString(EMAIL1, email1);
                bundle.putString(EMAIL2, email2);

                msg.setData(bundle);

                mHandler.sendMessage(msg);

            } else if (action.equals("com.valsaro.digits.android.action_vvm_delete_email_response")) {

                // The delete answer carries only the response code; mHandler decides which row to
                // clear from the fragment's action field.
                int responseCode = intent.getIntExtra("response_code", 0);

                FileLogUtils.d(TAG, " LocalVMTranscriptReceiver responseCode :" + responseCode);

                Message msg = Message.obtain();
                msg.arg1 = responseCode;
                msg.what = EVENT_DELETE_VVM_EMAIL_RESP;

                mHandler.sendMessage(msg);
            }
        }
    }
}
