/*
 * Asks for a four-character passcode, then asks for it again. Each tap on the save button is
 * checked for exact length: a wrong length shows a toast. A correct first entry switches the
 * heading to the re-enter prompt, relabels the button to done and clears the field. Whether the
 * button still reads "next" is what marks the first pass. Once the button reads done, a valid
 * entry causes no further change in this fragment. The toolbar title is set on each resume.
 */
package com.valsaro.digits.settings.ui.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valsaro.digits.R;
import com.valsaro.digits.settings.ui.activity.AppSettingsActivity;
import com.valsaro.digits.util.Utils;

public class ChangePasscodePreferenceFragment extends Fragment {

    public static final String TAG = "ChangePasscodePreferenceFragment";

    @BindView(R.id.pin)
    EditText pin;

    @BindView(R.id.save)
    Button saveButton;

    @BindView(R.id.title_heading)
    TextView titleHeading;

    /**
     * This is an exact length, not a limit: both "123" and "12345" trigger the toast.
     */
    private int MAX_LENGTH =4;

    public ChangePasscodePreferenceFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            if(!Utils.isTablet(activity)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_change_passcode_preference, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        // The title is set here rather than in onCreate so it is reapplied each time the fragment
        // comes back to the foreground. The host must be an AppSettingsActivity, or the cast
        // throws.
        super.onResume();
        ((AppSettingsActivity) getActivity()).setToolbarTitle(getString(R.string.passcode_name));
    }

    /**
     * The binding class attaches this method to the save button through a debouncing listener.
     */
    @OnClick(R.id.save)
    public void onViewClicks(View view) {
        switch (view.getId()) {
            case R.id.save:
                // For example, "1234" on the first pass moves to the re-enter step, and "12" shows
                // the length toast at any stage.
                if(pin.getText().toString().length() == MAX_LENGTH){
                    // The label is compared with the localized "next" string, ignoring case, so
                    // this branch runs only before the button is relabelled.
                    if(saveButton.getText().toString().equalsIgnoreCase(getString(R.string.next))) {
                        titleHeading.setText(getString(R.string.app_pref_re_enter_password));
                        saveButton.setText(getString(R.string.done));
                        // The field is cleared so the second entry starts empty.
                        pin.setText("");
                    }
                }
                else{
                    Toast.makeText(getContext(),getString(R.string.passcode_length_should_be_4),Toast.LENGTH_SHORT).show();
                }
        }
    }
}
