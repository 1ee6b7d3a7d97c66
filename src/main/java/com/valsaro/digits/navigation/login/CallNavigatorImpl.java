/*
 * Carries out each CallNavigator request on one FragmentActivity. Call screens are swapped into a
 * container with fragment replace transactions. The switch-device screen is also pushed on the
 * back stack, so removeSwitchFragment can pop it by name. Messaging and native-dialer requests
 * start activities instead. Some transactions use the container id given to the constructor and
 * others the fixed fragmentContainer id. Every transaction is committed allowing state loss, so it
 * does not throw when issued after the activity has saved its state.
 */
package com.valsaro.digits.navigation.login;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.valsaro.digits.R;
import com.valsaro.digits.conference.models.ConferenceParticipant;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigMessagesModel;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.call.ConnectedCallFragment;
import com.valsaro.digits.ui.call.EmergencyCallFragment;
import com.valsaro.digits.ui.call.IncomingCallFragment;
import com.valsaro.digits.ui.call.OutGoingCallFragment;
import com.valsaro.digits.ui.call.SwitchDeviceFragment;
import com.valsaro.digits.ui.call.SwitchDeviceView;
import com.valsaro.digits.ui.call.video.VideoCallFragment;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.util.TelephonyUtils;
import com.valsaro.digits.util.UCCServiceIntent;
import com.valsaro.digits.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallNavigatorImpl implements CallNavigator {
    private final String TAG = "CallNavigatorImpl";
    private FragmentActivity activity;
    /**
     * All three fields are fixed at construction; fm is fetched from the activity once and reused
     * by every transaction below.
     */
    private FragmentManager fm;
    private int containerViewId;

    public CallNavigatorImpl(FragmentActivity activity, int containerViewId) {
        this.activity = activity;
        this.containerViewId = containerViewId;
        fm = activity.getSupportFragmentManager();
    }

    @Override
    public void navigateToOutgoingCall(String callee, String calleePhotoUrl, boolean isAutoAnsCallFromAnotherDevice, String
            autoAnsLineId, boolean outgoingVideo) {
        // Replacing removes whatever fragment sat in the container, and the tag lets other code
        // find this screen with findFragmentByTag.
        fm.beginTransaction()
                .replace(containerViewId, OutGoingCallFragment.newInstance(callee, calleePhotoUrl, isAutoAnsCallFromAnotherDevice,
                        autoAnsLineId, outgoingVideo), "OutGoingCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToIncomingCall(String caller, String callerPhotoUrl, boolean isAutoAnsCall, String showInvitePopUp, String
            lineId) {
        // Hides any open soft keyboard before the incoming-call screen replaces the current one.
        Utils.hideKeyBoard(activity.getWindow().getDecorView());
        // This uses R.id.fragmentContainer, not containerViewId, so it targets that container
        // whatever id the constructor received.
        fm.beginTransaction().replace(R.id.fragmentContainer, IncomingCallFragment.newInstance(caller, callerPhotoUrl, isAutoAnsCall,
                showInvitePopUp, lineId), "IncomingCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToEmergencyCall() {
        fm.beginTransaction()
                .replace(R.id.fragmentContainer, EmergencyCallFragment.newInstance(), "EmergencyCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToConnectedCall() {
        // The connected and conference screens share the tag ConnectedCallFragment and differ only
        // in the factory used, so a lookup by that tag finds either.
        fm.beginTransaction()
                .replace(containerViewId, ConnectedCallFragment.newInstanceBackToConnected(), "ConnectedCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToConferenceCall() {
        fm.beginTransaction()
                .replace(containerViewId, ConnectedCallFragment.newInstanceBackToConference(), "ConnectedCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void navigateToInVideoCall(String caller, String callerPhotoUrl, String lineId, boolean isVideoPausedFromOtherLine) {
        // Delegates to the five-argument form with flipCamera false.
        navigateToInVideoCall(caller, callerPhotoUrl, lineId, isVideoPausedFromOtherLine, false);

    }

    @Override
    public void navigateToInVideoCall(String caller, String callerPhotoUrl, String lineId,
                                      boolean isVideoPausedFromOtherLine, boolean flipCamera) {
        fm.beginTransaction()
                .replace(R.id.fragmentContainer, VideoCallFragment.newInstance(caller, callerPhotoUrl, lineId, isVideoPausedFromOtherLine,
                        flipCamera), "VideoCallFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void startSwitchDevice(String remoteUri, String lineId) {
        // This is the only transaction here added to the back stack, under the name
        // SwitchDeviceFragment, which removeSwitchFragment pops by.
        fm.beginTransaction()
                .replace(R.id.fragmentContainer, SwitchDeviceFragment.newInstance(remoteUri, lineId,
                        SwitchDeviceView.SWITCH_TRANSFER.SWITCH_DEVICE), "SwitchDeviceFragment")

                .addToBackStack("SwitchDeviceFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void finishCallScreen() {
        // Ends the whole activity, not just the current fragment.
        activity.finish();
    }

    @Override
    public void removeSwitchFragment() {
        FileLogUtils.d(TAG, "removeSwitchDeviceFragment ");
        try {
            // POP_BACK_STACK_INCLUSIVE removes the named entry itself and everything above it; if
            // no entry has that name, nothing is popped. The Immediate variant runs at once and
            // throws if state is already saved, which the catch absorbs.
            fm.popBackStackImmediate("SwitchDeviceFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogUtils.e(TAG, "removeSwitchDeviceFragment " + e.getMessage());
        }
        try {
            // Repeats the pop for an entry named RegisteredDevicesFragment; its own try block lets
            // it run even when the first pop threw.
            fm.popBackStackImmediate("RegisteredDevicesFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            FileLogUtils.e(TAG, "removeSwitchDeviceFragment " + e.getMessage());
        }
    }

    @Override
    public void navigateToMessagesScreen(String address, String lineId, HashMap<String, ConferenceParticipant> participants) {

        // A non-null map starts a group conversation and ignores address; null opens a one-to-one
        // conversation with address.
        if (participants != null) {
            //Group Chat - Initiate invite
            Intent mOpenConversation = null;
            // participantNew holds display labels and participantsList holds ids, both filled in
            // the map's iteration order, which for a HashMap is unspecified.
            String[] participantNew = new String[participants.size()];
            int index = 0;
            List<String> participantsList = new ArrayList<String>();
             for (Map.Entry<String, ConferenceParticipant> entry : participants.entrySet()) {
                ConferenceParticipant participant = entry.getValue();
                // Falls back to the id when the name is null or empty; for example {name Ann, id
                // id1} and {name empty, id id2} give labels [Ann, id2] and ids [id1, id2], in
                // whatever order the map yields them.
                if (!TextUtils.isEmpty(participant.getName())) {
                    participantNew[index] = participant.getName();
                } else {
                    participantNew[index] = participant.getId();
                }
                participantsList.add(participant.getId());
                index++;
            }

            // An empty map reaches here with zero labels and zero ids and passes the emergency
            // check, so the initiate intent is still sent.
            String grpChatDisplayName = Utils.getGroupChatDisplayName(participantNew);
            FileLogUtils.d(TAG, " participantsList " + participantsList);
            // Passes a new list, so nothing the helper does to its argument changes
            // participantsList, which is still scanned below.
            String remoteUri = Utils.getRemoteUriFromListForeDigits(new ArrayList<>(participantsList), lineId);

            // A single emergency messaging id among the participants blocks the whole group chat.
            boolean contains = false;
            for (String address1 : participantsList) {
                if (TelephonyUtils.isEmergencyMessagingNumber(address1)) {
                    contains = true;
                    break;
                }
            }
            if (contains) {
                FileLogUtils.w(TAG, "Emergency numbers not allowed in Group chat");
                DeviceConfigMessagesModel modelByCode = DeviceConfigData.getInstance().getModalMessage("CDM12");
                // If configuration has no CDM12 message, a model is built from string resources so
                // the error dialog still shows.
                if (modelByCode == null) {
                    modelByCode = new DeviceConfigMessagesModel();
                    modelByCode.setHeadertext("");
                    modelByCode.setBodytext(activity.getString(R.string.emergency_error_attachment));
                    modelByCode.setCleft("");
                    modelByCode.setCright(activity.getString(R.string.cdm12_cright));
                }

                Utils.showErrorDialog(modelByCode, activity);
                // Returns without starting any activity.
                return;
            }
            mOpenConversation = new Intent(activity, DashBoardActivity.class);
            mOpenConversation.setAction("InIMActions.ActionInitiateIM");
            mOpenConversation.putExtra("extra_remote_uri", remoteUri);
            mOpenConversation.putExtra("extra_display_name", grpChatDisplayName);
            mOpenConversation.putExtra("extra_display_fragment", "MessagesFragment");
            mOpenConversation.putExtra("extra_navigate_messages", true);
            mOpenConversation.putExtra("extra_lineinfo_paf_header", lineId);
            // CLEAR_TOP finishes activities above an existing DashBoardActivity in the task and
            // delivers the intent to it instead of stacking another copy.
            mOpenConversation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mOpenConversation.putExtra("extras_launch_conversation", true);
            activity.startActivity(mOpenConversation);
        } else {
            // Uses the same extras as the group branch, but with action ActionOpenIM, the raw
            // address as remote URI and an empty display name.
            Intent mOpenConversation = new Intent(activity, DashBoardActivity.class);
            mOpenConversation.setAction("InIMActions.ActionOpenIM");
            mOpenConversation.putExtra("extra_remote_uri", address);
            mOpenConversation.putExtra("extra_display_name", "");
            mOpenConversation.putExtra("extra_display_fragment", "MessagesFragment");
            mOpenConversation.putExtra("extra_navigate_messages", true);
            mOpenConversation.putExtra("extra_lineinfo_paf_header", lineId);
            mOpenConversation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mOpenConversation.putExtra("extras_launch_conversation", true);
            activity.startActivity(mOpenConversation);
        }
    }

    @Override
    public void startCallOnNativeDialer(String number,boolean finishActivity){
        Intent startama = UCCServiceIntent
                .getPlaceCallOnNativeDialerReq(number);
        activity.startActivity(startama);
        // finish runs after startActivity, so the dialer launch is requested before this screen
        // closes.
        if(finishActivity){
            activity.finish();
        }
    }
}
