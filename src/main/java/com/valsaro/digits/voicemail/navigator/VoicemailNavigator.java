package com.valsaro.digits.voicemail.navigator;

import android.content.Intent;

import com.valsaro.digits.R;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.voicemail.contracts.VoicemailContract;
import com.valsaro.digits.voicemail.ui.fragment.GreetingsFragment;
import com.valsaro.digits.voicemail.ui.fragment.VoicemailListenFragment;

/**
 * Handles navigation from the voicemail screens.
 */
public class VoicemailNavigator implements VoicemailContract.Navigator {

    private static final String TAG = "VoicemailNavigator";
    private VoicemailContract.View mView;

    public VoicemailNavigator(VoicemailContract.View view) {
        mView = view;
    }

    /**
     * Navigates to screen which contains details for selected voicemail.
     *
     * @param id of Voicemail.
     */
    @Override
    public void navigateToVoicemailDetails(long id) {
        FileLogUtils.d(TAG, "navigateToVoicemailDetails()");
        // Details go into R.id.container_tab, while greetings use R.id.content. The back stack
        // entry is named like the tag so Back pops this screen.
        mView.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_tab,
                        VoicemailListenFragment.newInstance(id, false, ""),
                        "VoicemailListenFragment")
                .addToBackStack("VoicemailListenFragment")
                .commit();
    }

    /**
     * Navigates to screen where voicemail greetings are displayed.
     */
    @Override
    public void navigateToVoicemailGreetings() {
        FileLogUtils.d(TAG, "navigateToVoicemailGreetings()");
        // A new GreetingsFragment is created on every call, and each call adds another back stack
        // entry.
        mView.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content,
                        new GreetingsFragment(),
                        "GreetingsFragment")
                .addToBackStack("GreetingsFragment")
                .commit();
    }

    /**
     * Navigates to create a call with remote URI
     *
     * @param rUri        remote Uri account to receive call
     * @param pAfHeader   lineInfo associated with the call
     * @param isVideoCall specify if video call
     */
    @Override
    public void navigateToCallScreen(String rUri, String pAfHeader, boolean isVideoCall) {
        // The action string and extra keys must match what CallActivity reads. rUri and pAfHeader
        // are passed on as given, null included.
        Intent voiceCallIntent = new Intent(mView.getActivity(), CallActivity.class);
        voiceCallIntent.setAction("InCallActions.ActionInitiateCall");
        voiceCallIntent.putExtra("extra_remote_uri", rUri);
        voiceCallIntent.putExtra("extra_lineinfo_paf_header", pAfHeader);
        voiceCallIntent.putExtra("extra_is_video_call", isVideoCall);
        mView.getActivity().startActivity(voiceCallIntent);
    }

    /**
     * Navigates to screen to send message to remote URI
     *
     * @param rUri              destination to receive message
     * @param pAfHeader         lineInfo associated with the message
     */
    @Override
    public void navigateToMessagesScreen(String rUri, String pAfHeader) {
        // DashBoardActivity is told to show MessagesFragment with an empty display name. The extra
        // keys must match what it reads.
        Intent messageIntent = new Intent(mView.getActivity(), DashBoardActivity.class);
        messageIntent.setAction("InIMActions.ActionInitiateIM");
        messageIntent.putExtra("extra_remote_uri", rUri);
        messageIntent.putExtra("extra_display_name", "");
        messageIntent.putExtra("extra_display_fragment", "MessagesFragment");
        messageIntent.putExtra("extra_navigate_messages", true);
        messageIntent.putExtra("extra_lineinfo_paf_header", pAfHeader);
        mView.getActivity().startActivity(messageIntent);
    }
}
