/*
 * Routes the actions offered in the call log list. Calls use the same CallActivity intent as the
 * details navigator. Messages go one of two ways: on tablets, DashBoardActivity is started with an
 * initiate-IM intent whose extras name MessagesFragment; on phones, a conversation fragment is
 * placed directly into the dashboard's phone details container. Both methods do nothing when the
 * view or its activity is null.
 */
package com.valsaro.digits.calllog.navigator;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallLogContract;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.util.ConversationUtils;
import com.valsaro.digits.util.Utils;

public class CallLogNavigator implements CallLogContract.Navigator {
    private CallLogContract.View mView;
    private Fragment mParentFragment;

    /**
     * parentFragment may be null; phone messaging is then skipped without any effect.
     */
    public CallLogNavigator(CallLogContract.View callLogFragment,Fragment parentFragment) {
        this.mView = callLogFragment;
        this.mParentFragment=parentFragment;
    }

    @Override
    public void navigateToCallScreen(String remoteUri, String pafHeader, boolean isVideoCall) {
        if (mView != null && mView.getActivity() != null) {
            Intent intent = new Intent(mView.getActivity(), CallActivity.class);
            intent.setAction("InCallActions.ActionInitiateCall");
            intent.putExtra("extra_remote_uri", remoteUri);
            intent.putExtra("extra_lineinfo_paf_header", pafHeader);
            intent.putExtra("extra_is_video_call", isVideoCall);
            mView.getActivity().startActivity(intent);
        }
    }

    @Override
    public void navigateToMessagesScreen(String remoteUri, String pafHeader) {
        if (mView != null && mView.getActivity() != null) {
            // Tablets hand the work to DashBoardActivity through intent extras instead of running
            // a fragment transaction here.
            if(Utils.isTablet(mView.getActivity())){
                Intent intent = new Intent(mView.getActivity(), DashBoardActivity.class);
                intent.setAction("InIMActions.ActionInitiateIM");
                intent.putExtra("extra_remote_uri", remoteUri);
                intent.putExtra("extra_display_name", "");
                intent.putExtra("extra_display_fragment", "MessagesFragment");
                intent.putExtra("extra_navigate_messages", true);
                intent.putExtra("extra_lineinfo_paf_header", pafHeader);
                mView.getActivity().startActivity(intent);
            }else {
                if(mParentFragment!=null){
                    // The dashboard is expected two levels above the given parent fragment; if it
                    // is of another type, the cast throws.
                    DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) mParentFragment.getParentFragment().getParentFragment();
                    if (dashboardContainerFragment != null) {
                        BaseFragment detailsFragment = ConversationUtils.newInstance(0,
                                "InIMActions.ActionOpenIM",
                                -1L,
                                null,
                                pafHeader,
                                remoteUri,
                                "",
                                null);
                        ((DashBoardActivity) mView.getActivity()).hideActionBar();
                        dashboardContainerFragment.showDetailsContainer(true);
                        // The tag "container_details" is the same one the details navigator uses,
                        // even though the container here is container_phone_details.
                        dashboardContainerFragment.getChildFragmentManager().beginTransaction().replace(R.id.container_phone_details, detailsFragment, "container_details").commit();
                    }
                }
            }
        }
    }
}
