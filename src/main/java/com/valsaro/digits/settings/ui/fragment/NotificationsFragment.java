/*
 * Lists the lines from Lines.getLinesToBeActivated with a do-not-disturb toggle for each and
 * passes every toggle to the app's ES interactor. The interactor answers through mESListener,
 * which clears that line's progress state. Connectivity changes from a BaseActivity host reach the
 * adapter on the UI thread. A receiver registered in onActivityCreated turns logout and
 * line-activation error broadcasts into dialogs. onDestroy undoes the listener, receiver and
 * callback registrations made in onCreate, onCreateView and onActivityCreated.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.esflow.ESLineAdapter;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.esflow.esNewApi.ESRequestType;
import com.valsaro.digits.gcm.PushEventMessage;
import com.valsaro.digits.settings.ui.activity.NotificationsActivity;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.dialog.AlertDialogFragment;
import com.valsaro.digits.ui.dialog.AlertDialogInterface;
import com.valsaro.digits.ui.fragments.LineErrorFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

public class NotificationsFragment extends Fragment implements ESLineAdapter.OnCheckedChangeListener, ConnectionStatusChangeListener {

    public static final String TAG = "NotificationsFragment";

    @BindView(R.id.lineListView)
    ListView mListView;

    private ESLineAdapter mAdapter;
    private String lineID = "";

    /**
     * Stores the line id under the activity's extra key, which onActivityCreated reads back.
     */
    public static NotificationsFragment newInstance(final String lineID) {

        Bundle args = new Bundle();
        args.putString(NotificationsActivity.EXTRA_LINE_ID, lineID);

        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();

        if (activity != null) {
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }

        getActivity().setTitle(getString(R.string.do_not_disturb));

        // Paired with unregisterListener in onDestroy; the listener updates mAdapter, which is
        // created in onActivityCreated.
        UCCMainApp.getInstance().getESIntertactor().registerListener(mESListener);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        ButterKnife.bind(this, view);

        // Registers for connectivity callbacks only when the host is a BaseActivity; onDestroy
        // removes it under the same check.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).addCallbackListener(this);
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both actions are app-internal, and RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps from reaching this receiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.digits.android.ES_ERROR_ACTION_LOGOUT");
        intentFilter.addAction("ACTION_ACTIVATE_LINE_IND");
        ContextCompat.registerReceiver(getActivity(), activationIndicationReciever, intentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);

        // Expects the arguments set by newInstance to be present.
        lineID = getArguments().getString(NotificationsActivity.EXTRA_LINE_ID);

        // Passing this as the listener routes each row's toggle to onCheckedChanged.
        mAdapter = new ESLineAdapter(getActivity(),
                R.layout.es_line_list_item,
                Lines.getInstance(getContext()).getLinesToBeActivated(),
                null,
                this);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Checked enables DND for the given MSISDN and unchecked disables it. The adapter is redrawn
     * at once and again when DNDStateChangeInd arrives for that line.
     */
    @Override
    public void onCheckedChanged(boolean isChecked, String mSISDN) {
        FileLogUtils.d(TAG, "onCheckedChanged enableDnd: " + isChecked);
        if (isChecked) {
            UCCMainApp.getInstance().getESIntertactor().enableDnd(mSISDN);
        } else {
            UCCMainApp.getInstance().getESIntertactor().disableDnd(mSISDN);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() != null) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).removeListener(this);
            }
            // Nulling the field after unregistering prevents a second unregister, which would
            // throw IllegalArgumentException.
            if (activationIndicationReciever != null) {
                getActivity().unregisterReceiver(activationIndicationReciever);
                activationIndicationReciever = null;
            }
        }

        // Sits outside the activity null check, so the interactor drops the listener even when the
        // fragment is already detached.
        UCCMainApp.getInstance().getESIntertactor().unregisterListener(mESListener);
    }

    @Override
    public void onConnectivityStatusChanged(boolean status) {
        if (getActivity() != null) {
            // Moves to the UI thread before touching the adapter; mAdapter is still null if
            // connectivity changes before onActivityCreated.
            getActivity().runOnUiThread(() -> {
                if (mAdapter != null) {
                    mAdapter.connectivityChanged(status);
                }
            });
        }
    }

    //region Helper Methods

    private final ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {
        // Only the DND callback is overridden; it ends the pending toggle progress for that line
        // and redraws the list.
        @Override
        public void DNDStateChangeInd(Line line) {
            mAdapter.clearProgressStateOfLine(line);
            mAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Non-final so onDestroy can null it after unregistering.
     */
    BroadcastReceiver activationIndicationReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                FileLogUtils.d(TAG, " Intent is null !!!");
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                FileLogUtils.e(TAG, " Intent action is null !!! Return");
                return;
            }
            if (TextUtils.equals(action, "com.valsaro.digits.android.ES_ERROR_ACTION_LOGOUT")) {
                // Starts with the CDACT06 text, which is kept only for an app logout. Otherwise it
                // becomes CDACT05 for a non-DND error or CD04 for a DND error; each lookup uses
                // the same extra_share_data value.
                DeviceConfigMessagesModel expiredErrorText = Utils.errorDialogText("CDACT06",
                        intent.getStringExtra("extra_share_data"), getContext());

                boolean isAppLogout = intent.getBooleanExtra("extra_is_log_out", false);
                boolean isDNDError = intent.getBooleanExtra("extra_is_dnd_error", false);
                if (!isAppLogout) {
                    if (!isDNDError) {
                        expiredErrorText = Utils.errorDialogText("CDACT05",
                                intent.getStringExtra("extra_share_data"), getContext());
                    } else {
                        expiredErrorText = Utils.errorDialogText("CD04",
                                intent.getStringExtra("extra_share_data"), getContext());
                    }
                } else {
                    // For an app logout, the dialog body and a session-failure event code are
                    // saved before the dialog shows; pressing the positive button later clears
                    // both.
                    PersistenceManager.getInstance().setAppLogoutError(expiredErrorText.getBodytext());
                    PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.WRG_SESSION_FAILURE);
                }
                showESErrorDialog(expiredErrorText, isAppLogout);

            } else if (TextUtils.equals(action, "ACTION_ACTIVATE_LINE_IND")) {
                // Both default to 0 when the extra is missing.
                int errorCode = intent.getIntExtra("EXTRA_ERROR_CODE", 0);
                int requestID = intent.getIntExtra("EXTRA_REQUEST_ID", 0);
                String msisdn = intent.getStringExtra("EXTRA_MSISDN");

                // Only error 1020 on a refresh-device-config request is silenced. Code 1020 on any
                // other request, or any other code, shows a LineErrorFragment.
                if (errorCode == 1020 &&
                        requestID == ESRequestType.ES_REFRESH_DEVICE_CONFIG.getValue()) {
                    //DO nothing
                } else {
                    LineErrorFragment.createAndShow(getChildFragmentManager(), errorCode, requestID, msisdn);
                }
            }
        }
    };

    /**
     * Builds a cancelable one-button dialog from string resources; both click handlers are empty,
     * so a click only closes it.
     */
    public void showErrorDialog() {
        DeviceConfigMessagesModel dialogModel = new DeviceConfigMessagesModel();
        dialogModel.setHeadertext(getResources().getString(R.string.dnd_cmmode_title));
        dialogModel.setBodytext(getResources().getString(R.string.dnd_cmmode_body));
        dialogModel.setCright(getResources().getString(R.string.ok));
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(dialogModel);
        fragment.show(getChildFragmentManager(), "dialog");
        fragment.setCancelable(true);
        fragment.setStyle(R.style.SSIncomingDialogTheme);
        fragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
            }

            @Override
            public void onNegativeButtonClicked() {
            }
        });
    }

    /**
     * The dialog is not cancelable, so the user must press a button. Only the positive button
     * acts, and only for an app logout: it resets the saved error and event code, then broadcasts
     * a logout request built with false.
     */
    private void showESErrorDialog(DeviceConfigMessagesModel messageModel, boolean isAppLogout) {
        AlertDialogFragment fragment = AlertDialogFragment.newInstance(messageModel);
        fragment.setCancelable(false);
        fragment.show(getChildFragmentManager(), "dialog");

        fragment.setDialogClickListener(new AlertDialogInterface() {
            @Override
            public void onPositiveButtonClicked() {
                if (isAppLogout) {
                    PersistenceManager.getInstance().setAppLogoutError("");
                    PersistenceManager.getInstance().saveAppLogoutEventCode(PushEventMessage.PushEventMessageTag.UNKNOWN);
                    UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Registration.getUCCLogoutReqIntent(false));
                }
            }

            @Override
            public void onNegativeButtonClicked() {

            }
        });
    }
    //endregion Helper Methods
}
