/*
 * Routes the actions offered on the call details screen. Starting a call launches CallActivity
 * with an initiate-call intent that carries the remote URI, the PAF header and the video flag.
 * Opening messages builds a conversation fragment and puts it into a dashboard container, using
 * the tablet or the phone layout depending on isTablet and on the type of the parent fragment.
 * Going back pops the activity's fragment back stack.
 */
package com.valsaro.digits.calllog.navigator;

import android.content.Intent;

import com.valsaro.digits.R;
import com.valsaro.digits.calllog.contracts.CallDetailsContract;
import com.valsaro.digits.calllog.ui.fragment.CallDetailsFragment;
import com.valsaro.digits.ui.activity.DashBoardActivity;
import com.valsaro.digits.ui.base.BaseFragment;
import com.valsaro.digits.ui.call.CallActivity;
import com.valsaro.digits.ui.fragments.DashboardContainerFragment;
import com.valsaro.digits.ui.fragments.TabContainerFragment;
import com.valsaro.digits.util.ConversationUtils;

public class CallDetailsNavigator implements CallDetailsContract.Navigator {
    private CallDetailsContract.View mView;
    private CallDetailsFragment mCallDetailsFragment;

    public CallDetailsNavigator(CallDetailsContract.View callDetailsFragment) {
        this.mView = callDetailsFragment;
        // The same view is kept twice: once as the contract type for context and activity access,
        // and once cast to CallDetailsFragment for access to the fragment hierarchy, so any other
        // View implementation throws ClassCastException here.
        this.mCallDetailsFragment = (CallDetailsFragment) callDetailsFragment;
    }

    @Override
    public void navigateToCallScreen(String remoteUri, String pafHeader, boolean isVideoCall) {
        Intent intent = new Intent(mView.getContext(), CallActivity.class);
        intent.setAction("InCallActions.ActionInitiateCall");
        intent.putExtra("extra_remote_uri", remoteUri);
        intent.putExtra("extra_lineinfo_paf_header", pafHeader);
        intent.putExtra("extra_is_video_call", isVideoCall);
        mView.getContext().startActivity(intent);
    }

    @Override
    public void navigateToMessagesScreen(String remoteUri, String pafHeader) {
        // The tablet layout applies only when the parent is a TabContainerFragment; the dashboard
        // then sits two levels up, not one.
        if (mCallDetailsFragment.isTablet && mCallDetailsFragment.getParentFragment() instanceof TabContainerFragment) {
            DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) mCallDetailsFragment.getParentFragment().getParentFragment();
            if (dashboardContainerFragment != null) {
                // The Messages tab is selected before its container is requested, and the details
                // pane of that container is then replaced with the conversation.
                dashboardContainerFragment.selectTab(DashboardContainerFragment.TabType.MESSAGES);
                TabContainerFragment messageTabContainerFragment = dashboardContainerFragment.getCurrentTabContainerFragment(DashboardContainerFragment.TabType.MESSAGES);

                // The arguments match the phone branch below; only the host fragment and the
                // target container differ.
                BaseFragment detailsFragment = ConversationUtils.newInstance(0,
                        "InIMActions.ActionOpenIM",
                        -1L,
                        null,
                        pafHeader,
                        remoteUri,
                        "",
                        null);

                messageTabContainerFragment.getChildFragmentManager().beginTransaction().replace(R.id.container_details, detailsFragment, "container_details").commit();
            }
        } else {
            // Otherwise the parent itself must be the dashboard; if there is no parent, nothing
            // happens.
            DashboardContainerFragment dashboardContainerFragment = (DashboardContainerFragment) mCallDetailsFragment.getParentFragment();
            if (dashboardContainerFragment != null) {

                BaseFragment detailsFragment = ConversationUtils.newInstance(0,
                        "InIMActions.ActionOpenIM",
                        -1L,
                        null,
                        pafHeader,
                        remoteUri,
                        "",
                        null);
                ((DashBoardActivity) mCallDetailsFragment.getActivity()).hideActionBar();
                // The phone details container is made visible, after the action bar is hidden,
                // before the conversation is swapped into it.
                dashboardContainerFragment.showDetailsContainer(true);
                dashboardContainerFragment.getChildFragmentManager().beginTransaction().replace(R.id.container_phone_details, detailsFragment, "container_details").commit();
            }
        }
    }

    @Override
    public void navigateBack() {
        // popBackStack is asynchronous, so the top entry is removed once the manager next runs its
        // pending operations.
        mView.getActivity().getSupportFragmentManager().popBackStack();
    }
}
