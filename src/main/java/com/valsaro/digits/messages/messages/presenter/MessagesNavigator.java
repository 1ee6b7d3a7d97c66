/*
 * Starts the call screen: builds an explicit intent for CallActivity with an initiate-call action
 * and extras for the remote number, the PAF header and the video flag, then launches it from the
 * stored context.
 */
package com.valsaro.digits.messages.messages.presenter;

import android.content.Context;
import android.content.Intent;

import com.valsaro.digits.ui.call.CallActivity;

public class MessagesNavigator implements Navigator {

	private Context mContext;

	public MessagesNavigator(Context context) {
		mContext = context;
	}

	@Override
	public void navigateToCallScreen(String number, String paf, boolean isVideoCall) {
		Intent modalCallIntent = new Intent(mContext, CallActivity.class);
		modalCallIntent.setAction("InCallActions.ActionInitiateCall");
		modalCallIntent.putExtra("extra_remote_uri", number);
		modalCallIntent.putExtra("extra_lineinfo_paf_header", paf);
		modalCallIntent.putExtra("extra_is_video_call", isVideoCall);
		mContext.startActivity(modalCallIntent);
	}
}
