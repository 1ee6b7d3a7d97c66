/*
 * Opens the greeting-assignment screen for a chosen greeting id inside the hosting activity's
 * content container.
 */
package com.valsaro.digits.voicemail.navigator;

import com.valsaro.digits.R;
import com.valsaro.digits.util.FileLogUtils;
import com.valsaro.digits.voicemail.contracts.GreetingsContract;
import com.valsaro.digits.voicemail.ui.fragment.AssignGreetingFragment;

public class GreetingsNavigator implements GreetingsContract.Navigator {

    private static final String TAG = "GreetingsNavigator";
    private GreetingsContract.View mView;

    public GreetingsNavigator(GreetingsContract.View view) {
        mView = view;
    }

    /**
     * Navigates to screen which contains details for selected greeting.
     *
     * @param id of Greetings.
     */
    @Override
    public void navigateToGreetingDetails(long id) {
        FileLogUtils.d(TAG, "navigateToGreetingDetails()");
        // Replaces whatever fragment fills R.id.content and records the swap on the back stack, so
        // Back returns to the previous screen; commit schedules the change rather than running it
        // at once.
        mView.getActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.content,
                        AssignGreetingFragment.newInstance(id),
                        "AssignGreetingFragment")
                .addToBackStack("AssignGreetingFragment")
                .commit();
    }
}
