/*
 * Activity that hosts one conversation fragment chosen from its intent. The fragment either shows
 * a conversation with error-message mode on, or opens the thread of a given message id. On create
 * it first starts SDK registration if needed and then processes the intent. onNewIntent repeats
 * that processing, so a reused instance swaps its fragment. From onStart to onStop it receives
 * network callbacks that toggle a no-connection banner and are forwarded to one optional listener.
 * From onResume to onPause it receives call status updates that drive a tappable ongoing-call
 * header.
 */
package com.valsaro.digits.messages.messages.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.common.network.INetworkCallback;
import com.valsaro.digits.common.network.NetworkCallbackManager;
import com.valsaro.digits.domain.dataaccess.sdk.RegManager;
import com.valsaro.digits.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.valsaro.digits.messages.data.source.MessagesData;
import com.valsaro.digits.messages.data.source.MessagesRepositoryInterface;
import com.valsaro.digits.messages.messages.ui.fragments.ConversationFragment;
import com.valsaro.digits.messages.util.UCCIMServiceIntent;
import com.valsaro.digits.presenter.call.CallPresenterImpl;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.call.CallStatusListener;
import com.valsaro.digits.util.ConnectivityUtils;
import com.valsaro.digits.util.ConversationUtils;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

public class ConversationScreenActivity extends AppCompatActivity implements INetworkCallback {
    private static final String TAG = ConversationScreenActivity.class.getSimpleName();
    TextView mNoNetworkBanner;
    private ConnectionStatusChangeListener mListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception during setup is logged and swallowed, so the activity stays open, possibly
        // with no fragment shown.
        try {
            Utils.setDeviceStatusBarColor(this);
            setContentView(R.layout.conversation_screen);

            FileLogUtils.d(TAG, "onCreate " + getIntent());
            startDigitsRegistration();

            processIntent(getIntent());
        } catch (Exception e) {
            FileLogUtils.e(TAG, "onCreate :" + e);
        }
    }

    private void processIntent(Intent intent) {
        String remoteUri = intent.getStringExtra("extra_remote_uri");
        String msgId = intent.getStringExtra("extra_msg_message_id");
        String lineId = intent.getStringExtra("extra_lineinfo_paf_header");

        boolean isGroupChat = intent.getBooleanExtra("extra_is_group_chat", false);
        // Group chats pass convo type 1 to ConversationUtils.newInstance and all others pass -1.
        int chatType = isGroupChat ? 1 : -1;
        //Showing error message status for group chat list in dashboard
        boolean showError = intent.getBooleanExtra(UCCIMServiceIntent.IMIntent.EXTRA_SHOW_ERROR_MESSAGE, false);
        FileLogUtils.d(TAG, " processIntent remoteUri:" + remoteUri + " msgId " + msgId + " lineId " + lineId);
        // The error path takes the thread id and timestamp straight from the extras, defaulting to
        // -1 and 0. The other path needs a message id and finishes the activity when it is empty.
        if (showError) {
            showConversationFragment(lineId, chatType, intent.getLongExtra("ext_msg_thread_id", -1),
                    remoteUri, intent.getLongExtra
                            (UCCIMServiceIntent.IMIntent.EXTRA_ERROR_MESSAGE_TIMESTAMP, 0));
        } else {
            if (TextUtils.isEmpty(msgId)) {
                finish();
            } else {
                // If no message matches, no fragment is shown but the activity stays open.
                MessagesData data = new MessagesRepositoryInterface(this).
                        getDBMessage(msgId, 2, lineId);

                if (data != null) {
                    // Both line arguments get lineId and both remote arguments get remoteUri.
                    showMessagesForShare(chatType, "InIMActions" +
                                    ".ActionInitiateIM",
                            data.mThreadId,
                            lineId, lineId,
                            remoteUri,
                            remoteUri, null);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call is paired with the one in onPause: the screen is hidden from recents while
        // paused and shown again while resumed.
        Utils.hideScreenFromRecents(this, false);
        // The call status listener is static on CallPresenterImpl and is removed in onPause, so
        // header updates arrive only while this activity is resumed.
        CallPresenterImpl.setCallStatusListener(callStatusListener);
    }

    @Override
    protected void onPause() {
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
        CallPresenterImpl.removeCallStatusListener();
        // Hiding the header on pause means no stale status shows on return until the next update
        // arrives.
        if (tvCallStatusHeader != null) {
            tvCallStatusHeader.setVisibility(View.GONE);
        }
    }

    private void showConversationFragment(String lineId, int convoType, long threadId, String remoteId, long msgTimestamp) {
        FileLogUtils.i(TAG, " showErrMsgConversationFragment " + convoType + " threadId " + threadId + " lineId " + lineId + " remoteUri " + remoteId);

        // An existing fragment is removed first, looked up by tag and otherwise by container id.
        // The removal is committed separately from the replace below.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ConversationFragment");
        FileLogUtils.d(TAG, " showErrMsgConversationFragment fragment by tag : " + fragment);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.conversation_fragment_id);
            FileLogUtils.d(TAG, " showErrMsgConversationFragment fragment by ID : " + fragment);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }

        BaseFragment convoFragment = (BaseFragment) ConversationUtils.newInstance(convoType,
                "InIMActions" +
                        ".ActionInitiateIM",
                threadId,
                lineId, lineId,
                remoteId,
                "", null);
        // Only a ConversationFragment gets error-message mode and the error message's timestamp.
        if (convoFragment != null && convoFragment instanceof ConversationFragment) {
            ((ConversationFragment) convoFragment).setShowErrorMessage(true, msgTimestamp);
        }
        // No tag is given here, so a later tag lookup misses this fragment and the removal falls
        // back to the container-id lookup.
        getSupportFragmentManager().beginTransaction().replace(R.id.conversation_fragment_id, convoFragment).commit();
    }

    private void showMessagesForShare(final int convoType, String action, long threadId, String
            line, String lineIdentifier, String lineDetails, String clientIdentifier, Intent intent) {
        FileLogUtils.d(TAG, " showMessagesForShare " + convoType + " threadId " + threadId + " lineId " + line + " remoteUri " + lineDetails);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ConversationFragment");

        FileLogUtils.d(TAG, " showMessagesForShare fragment by tag : " + fragment);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.conversation_fragment_id);
            FileLogUtils.d(TAG, " showMessagesForShare fragment by ID : " + fragment);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }

        BaseFragment convoFragment = (BaseFragment) ConversationUtils.newInstance(convoType,
                action, threadId,
                line, lineIdentifier, lineDetails, clientIdentifier, intent);
        // Unlike the error path, this fragment is added with ConversationFragment.TAG.
        getSupportFragmentManager().beginTransaction().replace(R.id.conversation_fragment_id, convoFragment, ConversationFragment.TAG).commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        FileLogUtils.d(TAG, "onNewIntent " + intent);
        super.onNewIntent(intent);
        processIntent(intent);
    }

    /**
     * If the SDK service is not running, it is started with the register action, and an
     * IllegalStateException from that start is only logged. If the service is running and already
     * registered, nothing happens. Otherwise, after 500 ms, a register request is broadcast only
     * when the service is active and neither registered nor registering. The no-argument Handler
     * posts on the looper of the calling thread, which is the main thread when this is called from
     * onCreate.
     */
    private void startDigitsRegistration() {
        //Check if UCC Service is not running
        if (!UCCMainApp.getInstance().isSDKServiceRunning()) {
            FileLogUtils.i(TAG, "UCCSDKManagerImpl service not running");
            try {
                UCCMainApp.getInstance().startSDKService("com.valsaro.digits.android.ActionDIGITSRegisterReq");

            } catch (IllegalStateException e) {
                FileLogUtils.i(TAG, "startDigitsRegistration :" + e.getMessage());
            }
        } else {
            // Check if already registered
            FileLogUtils.i(TAG, "UCCSDKManagerImpl service already running");
            if(RegManager.isUCCSdkRegistered() == RegManager.SDKRegState.STATE_REGISTERED)
                return;//do nothing
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //check for UCCSDKManagerImpl active state
                    if (UCCSDKManagerImpl.isServiceActive()) {
                        if ((RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_REGISTERED) &&
                                (RegManager.isUCCSdkRegistered() != RegManager.SDKRegState.STATE_REGISTERING)) {
                            FileLogUtils.i(TAG, "SDK is going to register");
                            //send ACTION_DIGITS_REGISTER_REQ
                            UCCMainApp.getInstance().sendBroadcast(UCCServiceIntent.Registration.getDigitsRegisterReqIntent("",""));
                        } else {
                            FileLogUtils.i(TAG, "SDK already registered or is registering");
                        }
                    }
                }
            }, 500); // wait for 500 ms before checking the service state
        }
    }

    /**
     * Only one listener is held, so adding a new one replaces the previous one.
     */
    public void addCallbackListener(ConnectionStatusChangeListener listener) {
        mListener = listener;
        FileLogUtils.d(TAG, "addCallbackListener: " + mListener);
    }

    public void removeCallbackListener() {
        mListener = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The network callback is registered in onStart and unregistered in onStop, so banner
        // updates happen only while the activity is visible.
        NetworkCallbackManager.getInstance().register(this, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        NetworkCallbackManager.getInstance().unregister(this);
    }

    public void showNoConnectionBanner(final boolean show, boolean isAirplaneModeOn) {
        FileLogUtils.d(TAG, "showNoConnectionBanner: show: " + show + ", isAirplaneMode: " + isAirplaneModeOn);
        // The banner view is looked up on first use and cached after that.
        if (null == mNoNetworkBanner) {
            mNoNetworkBanner = findViewById(R.id.no_network_banner);
        }
        Utils.showNoConnectionBanner(show, isAirplaneModeOn, mNoNetworkBanner, this);
    }

    @Override
    public void onAvailable(Network network) {
        FileLogUtils.d(TAG, " OnAvailable");
        onConnectivityChanged(true);
    }

    @Override
    public void onLost(Network network) {
        FileLogUtils.d(TAG, " OnLost");

        onConnectivityChanged(false);
    }

    @Override
    public void onUnavailable() {
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
    }

    @Override
    public void onLosing(Network network, int maxMsToLive) {
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
    }

    /**
     * Only the banner update is posted to the UI thread. The listener is called directly on
     * whatever thread delivered the network callback.
     */
    public void onConnectivityChanged(final boolean isConnected) {
        FileLogUtils.d(TAG, "onConnectivityChanged: " + isConnected);
        //show no connection banner whenever there is no network
        runOnUiThread(() -> {
            if (!isConnected) {//show no connection banner, if not showing already
                showNoConnectionBanner(true, ConnectivityUtils.isAirplaneModeOn());
            } else {//hide no connection banner
                showNoConnectionBanner(false, false);
            }
        });
        if (mListener != null)
            mListener.onConnectivityStatusChanged(isConnected);
    }

    @Override
    public void onBackPressed() {
        // On API 26 and lower, Back also opens DashBoardActivity before this activity finishes. On
        // newer versions it only finishes.
        if (Build.VERSION.SDK_INT <= 26) {
            startActivity(new Intent(this, DashBoardActivity.class));
        }
        super.onBackPressed();
    }

    /**
     * The header is looked up on the first status update, and its click handler is attached only
     * then.
     */
    TextView tvCallStatusHeader;

    private CallStatusListener callStatusListener = new CallStatusListener() {
        @Override
        public void onCallStatusChanged(String statusMsg, String contentDesc) {
            // If the layout has no header view, the update is ignored and the lookup is retried on
            // the next update.
            if (tvCallStatusHeader == null) {
                tvCallStatusHeader = findViewById(R.id.tvCallStatusHeader);
                if (tvCallStatusHeader == null)
                    return;

                tvCallStatusHeader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // A tap sends the ongoing-call PendingIntent with request code 10102.
                            // If that intent is cancelled, only a stack trace is printed.
                            CallActivity.showOngoingCallIntent(ConversationScreenActivity.this, 10102).send();
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // A non-empty status shows the header, and the text color is set only when the header
            // goes from GONE to visible. With accessibility on and a non-empty description, the
            // double-tap hint is appended and focus moves to the header. An empty status clears
            // the header and hides it.
            if (!TextUtils.isEmpty(statusMsg)) {
                if (tvCallStatusHeader.getVisibility() == View.GONE) {
                    tvCallStatusHeader.setVisibility(View.VISIBLE);
                    tvCallStatusHeader.setTextColor(ThemeUtils.getColorFromTheme(ConversationScreenActivity.this, R.attr.textColorInverse));
                }
                tvCallStatusHeader.setText(statusMsg);
                if (Utils.isAccessibilitySettingsOn(UCCMainApp.getInstance()) && !TextUtils.isEmpty(contentDesc)) {
                    tvCallStatusHeader.setContentDescription(contentDesc + ConversationScreenActivity.this.getString(R.string.accessibility_double_tap));
                    tvCallStatusHeader.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
                }
            } else {
                tvCallStatusHeader.setText("");
                tvCallStatusHeader.setContentDescription("");
                tvCallStatusHeader.setVisibility(View.GONE);
            }
        }
    };

}
