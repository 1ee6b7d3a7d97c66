/*
 * Hosts the MessageInfoFragment declared in its layout and hands it the message id from the
 * launching intent's "_id" extra, finishing at once when the intent or the id is missing. Phones
 * are held in portrait, the home button closes the screen, and recents hiding is switched on in
 * onPause and off in onResume.
 */
package com.valsaro.digits.ui.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.valsaro.digits.R;
import com.valsaro.digits.util.Utils;

/**
 * Shows the info screen of a single message.
 */
public class MessageInfoActivity extends AppCompatActivity {

    private static final String TAG = "MessageInfo";

    MessageInfoFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones stay in portrait, tablets follow the user's rotation.
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
        setContentView(R.layout.message_info_activity);
        FragmentManager fm = getSupportFragmentManager();
        // The fragment comes from the layout, so message_info_activity must declare it with this
        // id; otherwise processIntent's init call throws NullPointerException.
        mFragment = (MessageInfoFragment) fm.findFragmentById(R.id.message_info_fragment_id);
        if (getIntent() == null) {
            Log.e(TAG, "ERROR !!! Intent is null !!! Finishing activity");
           finish();
        } else {
            processIntent(getIntent());
        }
    }

    public void processIntent(Intent i) {
        long localMessageId = i.getLongExtra("_id", -1);
        // -1 is the default when the extra is absent, so a message id of -1 is treated the same as
        // a missing one.
        if (localMessageId == -1) {
            Log.e(TAG, "ERROR !!! Intent doesnt specifiy the message _ID !!! Finishing activity");
            finish();
        } else {
            mFragment.init(localMessageId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // Up finishes the screen; other items return false and go on to default handling.
        if (itemId == android.R.id.home) {
            MessageInfoActivity.this.finish();
            return true;
        }
        return false;
    }

    @Override
    protected void onPause() {
        Utils.hideScreenFromRecents(this, true);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.hideScreenFromRecents(this, false);
    }
}
