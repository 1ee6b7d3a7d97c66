package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.apptentive.android.sdk.Apptentive;
import com.apptentive.android.sdk.module.messagecenter.UnreadMessagesListener;
import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.settings.ui.activity.HelpActivity;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.ui.activity.ShareLogsDialogActivity;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.PersistenceManager;
import com.valsaro.digits.util.Utils;

/**
 * Help menu screen. Each item row passes its click to the hosting HelpActivity. The feedback row
 * is shown and wired only when Apptentive reports that the message center can be shown.
 */
public class HelpListFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = HelpListFragment.class.getSimpleName();

    /**
     * Intent extra key. If the host activity's intent carries this key, with any value, the
     * message center is opened as soon as the view is created.
     */
    public static String APPTENTIVE_NOTIF_EXTRA="apptentive_extras";
    private UnreadMessagesListener listener;
    @BindView(R.id.textViewAboutDigits)
    TextView mTextViewAbout;
    @BindView(R.id.textViewFAQ)
    TextView mTextViewFAQ;
    @BindView(R.id.textViewSupport)
    TextView mTextViewSupport;
    @BindView(R.id.textViewPrivacy)
    TextView mTextViewPrivacy;
    @BindView(R.id.textViewPrivacyCenter)
    TextView mTextViewPrivacyCenter;
    @BindView(R.id.textViewdoNotSellPersonalInformation)
    TextView mTextViewdoNotSellPersonalInformation;
    @BindView(R.id.textViewTermsConditions)
    TextView mTextViewTermsAndConditions;
    @BindView(R.id.textViewFeedBack)
    TextView mTextViewFeedback;
    @BindView(R.id.txtUnreadIndicator)
    ImageView imgUnreadMsgCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait and tablets follow the user's rotation setting. The
        // request applies to the whole host activity, not just this fragment.
        Activity containerActivity = getActivity();
        if (containerActivity != null) {
            if (!Utils.isTablet(containerActivity)) {
                containerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                containerActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        getActivity().setTitle(getString(R.string.drawer_help));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help_list, container, false);
        // Views must be bound before init(), because init() sets listeners on the bound fields.
        ButterKnife.bind(this, v);
        init();
        if(getActivity().getIntent()!=null){
            Bundle extras = getActivity().getIntent().getExtras();
            if(extras!=null && extras.containsKey(APPTENTIVE_NOTIF_EXTRA)){
                // The check is asynchronous. The message center opens only if the callback reports
                // it can be shown; otherwise the attempt is only logged.
                Apptentive.canShowMessageCenter(canShow -> {
                    if(canShow){
                        openApptentiveActivity();
                    }else{
                        FileLogUtils.v(TAG,canShow+"cannot open apptentive screen");
                    }
                });

            }
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This event fires on every resume, including the return from the message center.
        Apptentive.engage(getActivity(), "message_center_feedback_event");
    }

    @Override
    public void onClick(View view) {
        ((HelpActivity) getActivity()).onHelpItemListener(view);
    }

    private void init() {
        FileLogUtils.i(TAG, "init()");

            // The feedback row is left out here. It gets its listener below, and only when the
            // message center is available.
            InstrumentationCallbacks.setOnClickListenerCalled(mTextViewAbout, this);
            InstrumentationCallbacks.setOnClickListenerCalled(mTextViewFAQ, this);
            InstrumentationCallbacks.setOnClickListenerCalled(mTextViewSupport, this);
            InstrumentationCallbacks.setOnClickListenerCalled(mTextViewPrivacy, this);
            InstrumentationCallbacks.setOnClickListenerCalled(mTextViewPrivacyCenter, this);
            InstrumentationCallbacks.setOnClickListenerCalled(mTextViewdoNotSellPersonalInformation, this);
            InstrumentationCallbacks.setOnClickListenerCalled(mTextViewTermsAndConditions, this);
            Apptentive.canShowMessageCenter(canShow -> {
                if(canShow){
                    mTextViewFeedback.setVisibility(View.VISIBLE);
                    updateUnreadMsgCountOfMsgCenter();
                    InstrumentationCallbacks.setOnClickListenerCalled(mTextViewFeedback, view -> {
                        openApptentiveActivity();
                        // Opening from this row also clears any pending Apptentive notification.
                        NotificationMngr.getInstance().clearApptentiveNotification();
                    });
                    // The unread indicator is refreshed only while the fragment is still attached
                    // to an activity.
                    listener = unreadCount -> {
                        if (getActivity() != null) {
                            updateUnreadMsgCountOfMsgCenter();
                        }
                    };
                    Apptentive.addUnreadMessagesListener(listener);
                }else{
                    mTextViewFeedback.setVisibility(View.GONE);
                }
            });

    }

    /**
     * The count is stored before the UI is updated. The unread dot shows only for a count above
     * zero; zero or a negative value hides it.
     */
    private void updateUnreadMsgCountOfMsgCenter() {
        int unreadMsgCount = Apptentive.getUnreadMessageCount();
        PersistenceManager.getInstance().storeApptentiveMsgCount(unreadMsgCount);
        FileLogUtils.i(TAG, "updateUnreadMsgCountOfMsgCenter unreadMsgCount:"+ unreadMsgCount);
        if (unreadMsgCount > 0) {
            imgUnreadMsgCount.setVisibility(View.VISIBLE);
        } else {
            imgUnreadMsgCount.setVisibility(View.GONE);
        }

    }

    /**
     * The share-logs dialog follows only when the message center was actually shown, no messages
     * are unread, and device config enables share logs. In any other case nothing more happens.
     */
    private void openApptentiveActivity() {
        Apptentive.showMessageCenter(getActivity(), shown -> {
            if (shown) {
                if (Apptentive.getUnreadMessageCount() <= 0) {
                    if (DeviceConfigData.getInstance().getShareLogsEnabled()) {
                        // The dialog opens 1000 ms after the message center is shown, posted on
                        // the calling thread's looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ShareLogsDialogActivity.createAndShow(getActivity());
                            }
                        }, 1000);
                    } else {
                        FileLogUtils.d(TAG, "Share logs not enabled in device config.");
                    }
                }
            }
        });
    }

}
