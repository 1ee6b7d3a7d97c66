/*
 * Shows the account's phone lines as rows with an activation switch, and sends activate or
 * deactivate requests when a switch is flipped. The fragment builds DrawerObject rows from the
 * Lines singleton into one list that it shares with its adapter, so every refresh is clear,
 * rebuild, then notifyDataSetChanged. Refreshes are driven by three sources: line activation
 * confirmations from the ES interactor listener, registration broadcasts, and connectivity changes
 * from the hosting BaseActivity. A shared mProgressCheck flag, set by offline state, any
 * in-progress line or a user toggle, disables every switch until a confirmation, broadcast or
 * reconnect clears it.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valsaro.digits.R;
import com.valsaro.digits.common.callbacks.ConnectionStatusChangeListener;
import com.valsaro.digits.esflow.ESSetupInteractor;
import com.valsaro.digits.esflow.Line;
import com.valsaro.digits.esflow.Lines;
import com.valsaro.digits.system.BadgeCountManager;
import com.valsaro.digits.system.NotificationMngr;
import com.valsaro.digits.system.UCCMainApp;
import com.valsaro.digits.ui.base.BaseActivity;
import com.valsaro.digits.ui.models.DrawerObject;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class DeviceSettingsPreferenceFragment extends Fragment implements ConnectionStatusChangeListener {

    public static final String TAG = "DeviceSettingsPreferenceFragment";
    @BindView(R.id.drawer_recycler_view)
    RecyclerView recyclerView;
    NavigationDrawerAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it must be mutated in place (clear and
     * refill) rather than replaced, or the adapter would keep showing the old rows.
     */
    private List<DrawerObject> objectList = new ArrayList<>();
    private ESSetupInteractor mESModule;
    /**
     * While true, every row's switch is disabled. It is set by the adapter when any line is in
     * progress or a switch was flipped, and by going offline; confirmations, registration
     * broadcasts and reconnecting clear it.
     */
    private boolean mProgressCheck;
    private Lines mLines;
    /**
     * Set when an activation confirmation matches a device line; consumed once by the dashboard
     * registration broadcast to show the activation dialog.
     */
    private boolean isDeviceLineActivated = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so confirmations can arrive while no
     * view exists.
     */
    private ESSetupInteractor.ESListener mESListener = new ESSetupInteractor.EmptyESListener() {

        public void activateLineCnf(String msisdn, int nErrorCode) {
            FileLogUtils.d(TAG, "activateLineCnf msisdn: "+ msisdn+ " nErrorCode: " + nErrorCode);
            // Only a failed activation clears the progress flag here; on success the switches stay
            // disabled until a registration broadcast clears it.
            if (nErrorCode != 0) {
                adapter.setProgressCheck(false);
            }
            objectList.clear();
            populateDatainNavigationDrawer();
            adapter.notifyDataSetChanged();
            // On success, walks the device lines and sets isDeviceLineActivated when the confirmed
            // msisdn equals a device line's phone ignoring case, stopping at the first match.
            if (nErrorCode == 0) {
                NotificationMngr.getInstance().readOutNotif(getString(R.string.line_activated));
                List<Line> lines = Lines.getInstance(getContext()).getLines();
                mLines = Lines.getInstance(getContext());
                for (Line line : lines) {
                    if (line.isDeviceLine()) {
                        DrawerObject drawerObject = new DrawerObject();
                        drawerObject.setLine(line);
                        drawerObject.setLineId(line.lineId);
                        drawerObject.setObjectType(DrawerObject.ObjectType.LINE_ITEM);
                        if (msisdn.equalsIgnoreCase(line.phone)) {
                            isDeviceLineActivated = true;
                            break;
                        }
                    }
                }
            }
        }

        // Clears the progress flag whatever the error code; only a zero code announces the
        // deactivation.
        public void deactivateLineCnf(String msisdn, int nErrorCode) {
            objectList.clear();
            adapter.setProgressCheck(false);
            populateDatainNavigationDrawer();
            adapter.notifyDataSetChanged();
            if (nErrorCode == 0) {
                NotificationMngr.getInstance().readOutNotif(getString(R.string.line_deactivated));
            }
        }
    };
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "BroadcastReceiver intent action: "+ intent.getAction());
            int callbackReceived = -1;
            switch (intent.getAction()) {
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard":
                    callbackReceived = 0;
                    break;
                case "com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd":
                    callbackReceived = 1;
                    break;
                case "com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd":
                    callbackReceived = 3;
                    break;
                case "com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd":
                    callbackReceived = 4;
                    break;
                case "com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd":
                    callbackReceived = 2;
                    break;
            }

            switch (callbackReceived) {
                case 0:
                case 1:
                case 2:
                case 3:
                // All five codes get the same refresh: clear the progress flag and rebuild the
                // rows from the current line states.
                case 4: {
                    objectList.clear();
                    adapter.setProgressCheck(false);
                    populateDatainNavigationDrawer();
                    adapter.notifyDataSetChanged();
                    // Only unregister, de-unregister and dashboard register change the tab badge;
                    // plain and re-register success do not.
                    if(intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd") ||
                            intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd") ||
                            intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard"))
                        BadgeCountManager.getInstance().updateTabBadgeCount();
                    // The dialog is shown once per activation: the flag is reset before showing
                    // it, so a later dashboard broadcast without a new activation shows nothing.
                    if(intent.getAction().equals("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard") && isDeviceLineActivated) {
                        isDeviceLineActivated = false;
                        Utils.showActivationDialog(getActivity());
                    }
                }
                break;
            }
        }
    };

    public DeviceSettingsPreferenceFragment() {
    }

    /**
     * Appends one row per line and never clears, so refresh paths clear objectList first. A device
     * line shows the fixed device-line label; other lines show their own name. Also refreshes
     * mLines, which drawerItemToggle uses to look lines up.
     */
    private void populateDatainNavigationDrawer() {
        List<Line> lines = Lines.getInstance(getContext()).getLines();
        mLines = Lines.getInstance(getContext());
        for (Line line : lines) {
            DrawerObject drawerObject = new DrawerObject();
            drawerObject.setLine(line);
            drawerObject.setLineId(line.lineId);
            drawerObject.setObjectType(DrawerObject.ObjectType.LINE_ITEM);
            if (line.isDeviceLine()) {
                drawerObject.setName(getString(R.string.device_line));
            } else {
                drawerObject.setName(line.name);
            }
            drawerObject.setPhoneNumber(Utils.getFormattedUSNumberForHome(line.phone));
            objectList.add(drawerObject);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            // Phones are locked to portrait; tablets follow the user's orientation setting.
            if (!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        // The listener is registered before any view exists, so its callbacks rely on adapter
        // being created in onActivityCreated.
        initESInteractor();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_settings, container, false);
        ButterKnife.bind(this, view);
        // The receiver's lifetime follows the view: registered here and unregistered in
        // onDestroyView.
        registerReceivers();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rows are built before the adapter so the first layout already has data.
        populateDatainNavigationDrawer();
        adapter = new NavigationDrawerAdapter(objectList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        if(getActivity()!=null&&getActivity() instanceof BaseActivity){
            ((BaseActivity)getActivity()).addCallbackListener(this);
        }
        // Replays the current connectivity once, so an offline start disables the switches without
        // waiting for a change event.
        onConnectivityStatusChanged(BaseActivity.mClientHasConnectivity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getContext().unregisterReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mESModule != null) {
            mESModule.unregisterListener(mESListener);
        }
    }

    public void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessForDashboard");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedReRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedDeUnRegisterSuccessInd");
        intentFilter.addAction("com.valsaro.digits.android.CallbackReceivedUnRegisterSuccessInd");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        ContextCompat.registerReceiver(getContext(), receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    protected void initESInteractor() {
        mESModule = (UCCMainApp.getInstance().getESIntertactor());
        mESModule.registerListener(mESListener);
    }

    /**
     * Looks the row's line up by id in mLines and sends either a one-element activation request or
     * a user-initiated deactivation for that line id, then rebuilds the rows. A missing line is
     * only logged, and any exception is printed and swallowed so a failed request never crashes
     * the switch callback.
     */
    public void drawerItemToggle(DrawerObject drawerObject, boolean isDrawerItemChecked) {
        try {
            Line selectedLine = mLines.getLineByLineId(drawerObject.getLineId(), true);
            if (selectedLine != null) {
                if (isDrawerItemChecked) {
                    if (mESModule != null) {
                        FileLogUtils.d(TAG, "drawerItemToggle activateLineReq :" + selectedLine.lineId);
                        List<String> msisdns = new ArrayList<String>();
                        msisdns.add(selectedLine.lineId);
                        mESModule.serviceActivationReq(msisdns);
                    }
                } else {
                    if (mESModule != null) {
                        FileLogUtils.d(TAG, "drawerItemToggle deactivateLineReq :" + selectedLine.lineId);
                        mESModule.userInitiatedLineDeactivationReq(selectedLine.lineId);
                    }
                }
                objectList.clear();
                populateDatainNavigationDrawer();
                adapter.notifyDataSetChanged();
            } else {
                FileLogUtils.i(TAG, "line null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleOnConnectivityChanged(boolean isConnected) {
        FileLogUtils.d(TAG, "handleOnConnectivityChanged: isConnected: " + isConnected);
        // Offline sets the progress flag, which disables every switch on the next bind; online
        // clears it. Both branches rebuild the rows so the change shows.
        if (!isConnected) {
            objectList.clear();
            adapter.setProgressCheck(true);
            populateDatainNavigationDrawer();
            adapter.notifyDataSetChanged();
        } else {
            objectList.clear();
            adapter.setProgressCheck(false);
            populateDatainNavigationDrawer();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConnectivityStatusChanged(boolean isConnected) {
        FileLogUtils.d(TAG, "onConnectivityStatusChanged: isConnected: " + isConnected);
        if(getActivity()!=null){
            getActivity().runOnUiThread(() -> handleOnConnectivityChanged(isConnected));
        }
    }

    /**
     * Inner, not static, so it reads and writes the fragment's mProgressCheck and calls
     * drawerItemToggle directly.
     */
    public class NavigationDrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Replaced in the constructor by the fragment's list, so both names point to the same
         * rows.
         */
        private List<DrawerObject> objectList = new ArrayList<>();

        public NavigationDrawerAdapter(List<DrawerObject> objectList) {
            this.objectList = objectList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.drawer_line_item,
                    parent,
                    false);
            return new DrawerLineItem(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final DrawerObject object = objectList.get(position);
            final DrawerLineItem drawerLineItem = (DrawerLineItem) holder;
            drawerLineItem.phoneNumber.setText(object.getPhoneNumber());
            drawerLineItem.phoneType.setText(object.getName());
            // The listener is detached before setChecked so that restoring the state on a recycled
            // holder does not fire a toggle request.
            drawerLineItem.lineSwitch.setOnCheckedChangeListener(null);

            final boolean checkState = getCheckState(object.getLine());
            drawerLineItem.lineSwitch.setChecked(checkState);
            // Any line in progress sets the shared flag before any row reads it.
            for (DrawerObject listObject : objectList) {
                Line listLine = listObject.getLine();
                if (listLine.lineStatus != null && listLine.lineStatus.contains(getString(R.string.in_progress))) {
                    mProgressCheck = true;
                }
            }
            // Reads the flag as set from every row's status.
            String enableDisableText = (mProgressCheck ? (object.getPhoneNumber() + " Registration under progress") : checkState ? (object.getPhoneNumber() + " activated") : (object.getPhoneNumber() + " deactivated."));
            drawerLineItem.phoneNumber.setContentDescription(enableDisableText);
            drawerLineItem.lineSwitch.setContentDescription(getString(R.string.toggled));

            Line line = object.getLine();
            // A status containing the in-progress text shows a spinner. The shared flag, set from
            // every row's status above, disables every row.
            if(line.lineStatus!=null&&line.lineStatus.contains(getString(R.string.in_progress))){
                drawerLineItem.lineSwitch.setVisibility(View.GONE);
                drawerLineItem.progressBarLine.setVisibility(View.VISIBLE);
                mProgressCheck = true;
            }else{
                drawerLineItem.lineSwitch.setVisibility(View.VISIBLE);
                drawerLineItem.progressBarLine.setVisibility(View.GONE);
            }
            // A line whose status is exactly the E911-address-not-set value and whose location
            // status is false gets the missing-location error on a second line under its name.
            if(line.lineStatus!=null&&line.lineStatus.equals(Line.E911_ADDRESS_NOT_SET)&&!line.locationStatus){
                drawerLineItem.phoneType.setText(object.getName() + "\n" + drawerLineItem.phoneType.getContext().getString(R.string
                        .e911_location_missing_error_on_drawer));
            }

            drawerLineItem.lineSwitch.setEnabled(!mProgressCheck);
            String contentDescription = object.getName() + " "+ enableDisableText;
            drawerLineItem.itemView.setContentDescription(contentDescription);
            // Relabels the click action for accessibility; the hint says activate or deactivate
            // based on the check state captured at bind time.
            ViewCompat.setAccessibilityDelegate(
                    drawerLineItem.itemView, new AccessibilityDelegateCompat() {
                        @Override
                        public void onInitializeAccessibilityNodeInfo(
                                View host, AccessibilityNodeInfoCompat info) {
                            super.onInitializeAccessibilityNodeInfo(host, info);
                            StringBuilder customClick = new StringBuilder();
                            customClick.append("Go to line settings");
                            if(!checkState){
                                customClick.append(" and double tap switch to activate");
                            }else{
                                customClick.append(" and double tap switch to deactivate");
                            }
                            AccessibilityNodeInfoCompat.AccessibilityActionCompat customClickAction = new AccessibilityNodeInfoCompat.AccessibilityActionCompat(
                                    AccessibilityNodeInfoCompat.ACTION_CLICK, customClick.toString());
                            info.addAction(customClickAction);
                        }
                    });
            // The position is stored as a string tag and parsed back in the listener to find the
            // row's DrawerObject.
            drawerLineItem.lineSwitch.setTag(String.valueOf(position));
            drawerLineItem.lineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                    DrawerObject drawerObject = objectList.get(Integer.parseInt((String) view.getTag()));
                    // The listener is removed before the request so a further change cannot send a
                    // second request; the spinner replaces the switch until the next rebuild.
                    drawerLineItem.lineSwitch.setVisibility(View.GONE);
                    drawerLineItem.lineSwitch.setOnCheckedChangeListener(null);
                    drawerLineItem.progressBarLine.setVisibility(View.VISIBLE);
                    drawerItemToggle(drawerObject, isChecked);
                    // Set after the request, so rows bound from now on are disabled until a
                    // confirmation or broadcast clears the flag.
                    mProgressCheck = true;
                    if(isChecked){
                        drawerLineItem.lineSwitch.setContentDescription(getString(R.string.turn_off));
                    }else {
                        drawerLineItem.lineSwitch.setContentDescription(getString(R.string.turn_on));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return objectList.size();
        }

        private boolean getCheckState(Line line) {
            // A line counts as on if it is registered, or if it is an enabled fax line even when
            // not registered.
            if (line.registered || (line.enabled && line.isFaxLine())) {
                return true;
            }
            return false;
        }

        /**
         * Writes the fragment's shared flag; callers follow it with a rebuild and
         * notifyDataSetChanged so the bound rows pick it up.
         */
        public void setProgressCheck(boolean progressCheck) {
            mProgressCheck = progressCheck;
        }
    }

    class DrawerLineItem extends RecyclerView.ViewHolder {

        @BindView(R.id.text_phoneline_type)
        TextView phoneType;
        @BindView(R.id.text_phone_number)
        TextView phoneNumber;
        @BindView(R.id.toggle_switch)
        SwitchCompat lineSwitch;
        @BindView(R.id.line_activation_progress)
        ProgressBar progressBarLine;

        public DrawerLineItem(View itemView) {
            super(itemView);
            // Binding goes through the generated DrawerLineItem_ViewBinding, which requires all
            // four views in the drawer line layout.
            ButterKnife.bind(this, itemView);
        }
    }
}
