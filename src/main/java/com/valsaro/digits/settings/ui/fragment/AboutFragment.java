/*
 * Shows a screen with three tappable rows: device, network and line permissions. A tap on any row
 * is forwarded to the hosting LineManagementActivity, which decides what to open. onCreate fixes
 * the orientation and the activity title. onCreateView then binds the views with ButterKnife and
 * calls init, which registers this fragment as each row's click listener and sets the text that
 * accessibility services read for each row.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.valsaro.digits.R;
import com.valsaro.digits.settings.ui.activity.LineManagementActivity;
import com.valsaro.digits.util.Utils;

public class AboutFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = AboutFragment.class.getSimpleName();

    @BindView(R.id.textViewDeviceLine)
    TextView mtextViewDevice;
    @BindView(R.id.textViewNetwork)
    TextView mtextViewNetwork;
    @BindView(R.id.textViewLinePermissions)
    TextView mtextViewLinePermissions;

    @BindView(R.id.linePermissionsDivider)
    View mDivider;

    public AboutFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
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
        getActivity().setTitle(getString(R.string.advance_options));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.about_fragment, container, false);
        // Binding has to happen before init(), because init() uses the bound fields. A missing
        // required view makes the binding throw.
        ButterKnife.bind(this, rootView);
        init();
        return rootView;
    }

    /**
     * The cast requires the host to be a LineManagementActivity; any other activity causes a
     * ClassCastException when a row is tapped. The tapped view is passed on so the activity can
     * tell the rows apart.
     */
    @Override
    public void onClick(View view) {
        ((LineManagementActivity) getActivity()).onHelpItemListener(view);
    }

    private void init() {
        Log.i(TAG, "init()");
        // The listener is registered through the instrumentation call so the click is recorded as
        // well as delivered. All three rows end up in onClick.
        InstrumentationCallbacks.setOnClickListenerCalled(mtextViewDevice, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mtextViewNetwork, this);
        InstrumentationCallbacks.setOnClickListenerCalled(mtextViewLinePermissions, this);

        // The permissions row is made visible in code, whatever its visibility in the layout.
        mtextViewLinePermissions.setVisibility(View.VISIBLE);
        //Show accessibility
        Utils.updateAccessibilityReadout(mtextViewLinePermissions,
                getString(R.string.accessibility_go_line_permissions));
        //Show accessibility
        Utils.updateAccessibilityReadout(mtextViewDevice,
                getString(R.string.accessibility_go_device_management));
        //Show accessibility
        Utils.updateAccessibilityReadout(mtextViewNetwork,
                getString(R.string.accessibility_go_network_settings));
    }
}
