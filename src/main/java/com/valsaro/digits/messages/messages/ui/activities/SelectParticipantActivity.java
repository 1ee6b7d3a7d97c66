/*
 * Activity that hosts ComposeMessageFragment for choosing chat participants. It passes the
 * fragment the preselected participants, the selected line id and a participant cap taken from
 * device config.
 */
package com.valsaro.digits.messages.messages.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.valsaro.digits.R;
import com.valsaro.digits.esflow.esNewApi.DeviceConfigData;
import com.valsaro.digits.messages.messages.ui.fragments.ComposeMessageFragment;
import com.valsaro.digits.ui.ThemeUtils;
import com.valsaro.digits.util.Utils;

public class SelectParticipantActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(ThemeUtils.getUserSelectedThemeResourceId(this));
        Utils.setDeviceStatusBarColor(this);
		setContentView(R.layout.activity_select_participant);
		// The cap passed on is one less than the configured chat limit; for example, a limit of 10
		// gives 9.
		int maxParticipant = DeviceConfigData.getInstance().getChatParticipantLimit() - 1;

		// Missing extras fall back to an empty participant string and line id 0.
		String selectedParticipants = (getIntent() != null && getIntent().hasExtra("selectedParticipants")) ? getIntent().getStringExtra("selectedParticipants") : "";
		int lineId = (getIntent() != null && getIntent().hasExtra("selectedlineid")) ? getIntent().getIntExtra("selectedlineid", 0) : 0;

		Bundle participantsBundle = new Bundle();
		participantsBundle.putString("selectedParticipants", selectedParticipants);
		participantsBundle.putInt("selectedlineid", lineId);
		participantsBundle.putInt("max_participants", maxParticipant);

		// The fragment is added only on first creation, because a recreated activity restores its
		// fragment and adding it again would duplicate it. The bundle is still built on every
		// create.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.container, ComposeMessageFragment.newInstance(participantsBundle))
					.commit();
		}
        // Reads out the screen title through Utils.readOutData when the activity is created.
        Utils.readOutData("Select Participants", this);
	}


    @Override
    protected void onPause() {
        Utils.hideScreenFromRecents(this,true);
        super.onPause();
        // The soft keyboard is hidden using the focused view's window token. If no view has focus,
        // the keyboard is left as it is.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (inputMethodManager != null && v != null) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this,false);
    }
}
