/*
 * Shows a transaction prompt, as text or as a decoded image, and reports the user's choice through
 * ActivityStarter. The result is keyed to this activity's launch intent. Authorize yields SUCCESS,
 * while Decline or Back yields CANCELED. A pause after the window is attached, or while finishing,
 * records a system or inactivity outcome. Setup depends on the starter's state: a first launch
 * binds and fills the views, a recreation only rebinds, and an already-completed one finishes at
 * once.
 */
package com.dorrotro.android.client.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks;
import com.dorrotro.android.common.databinding.NnlAsmsdkCorConfConfirmationLayoutBinding;
import com.valsaro.asdkfat.R;

public class ConfirmationActivity extends FragmentActivity implements View.OnClickListener {
    public static final String KEY_PROMPT_TEXT = "KEY_PROMPT_TEXT";
    public static final String KEY_PROMPT_IMG_64 = "KEY_PROMPT_IMG_64";
    public static final String KEY_SHOW_WHEN_LOCKED = "KEY_SHOW_WHEN_LOCKED";
    private static final String TAG = ConfirmationActivity.class.getSimpleName();
    public static final String TRANSACTION_TYPE = "TRANSACTION_TYPE";
    /**
     * Set once the window is attached; onPause uses it to tell an early pause from the user
     * leaving a visible prompt.
     */
    private boolean attached = false;
    private NnlAsmsdkCorConfConfirmationLayoutBinding binding;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    public void onBackPressed() {
        Logger.i(TAG, "BACK button is pressed");
        ActivityStarter.setResult(getIntent(), Outcome.CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Clicks record a result only in Started state. Other states, apart from New, finish
        // without setting anything here.
        if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.Started) {
            if (v.getId() == R.id.asm_presence_authorize_button) {
                ActivityStarter.setResult(getIntent(), Outcome.SUCCESS);
            } else if (v.getId() == R.id.asm_presence_decline_button) {
                Logger.d(TAG, "'Decline' button pressed, canceling");
                ActivityStarter.setResult(getIntent(), Outcome.CANCELED);
            }
        } else if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.New) {
            throw new IllegalStateException("Illegal ActivityStarter state, should call ActivityStarter.setActivity first");
        }

        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.v(TAG, "onCreate");
        binding = NnlAsmsdkCorConfConfirmationLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if(getIntent().getBooleanExtra(KEY_SHOW_WHEN_LOCKED, false))
            ShowWhenLocked.enable(this);

        Intent intent = getIntent();
        // Matches on the ordinal positions of the state enum, so reordering its constants changes
        // these branches. Ordinal 0 binds and fills the views, 1 only rebinds, 3 finishes, and any
        // other ordinal does nothing.
        switch (ActivityStarter.getState(intent).ordinal()) {
            case 0:
                ActivityStarter.setActivity(this, intent);
                initIntentExtras(getIntent());
                break;
            case 1:
                ActivityStarter.setActivity(this, intent);
                break;
            case 3:
                Logger.e(TAG, "Activity had been recreated in Completed state and will be finished.");
                finish();
                break;
        }
    }

    @Override
    protected void onPause() {
        Logger.i(TAG, "onPause called");
        super.onPause();
        // Only a pause that comes before attachment and while not finishing is ignored. Any later
        // pause ends the prompt with a result.
        if (!isFinishing() && !attached)
            // not finishing and not yet attached to a window: keep running
            return;

        // Example: if the starter has already marked the session Inactive, the outcome is
        // USER_NOT_RESPONSIVE. Otherwise it is SYSTEM_CANCELED.
        Outcome outcome = Outcome.SYSTEM_CANCELED;
        if (ActivityStarter.getState(getIntent()) == ActivityStarter.State.Inactive)
            outcome = Outcome.USER_NOT_RESPONSIVE;

        ActivityStarter.setResult(getIntent(), outcome);
        finish();
    }

    private void initIntentExtras(Intent intent) {
        // Both views stay hidden until content for them is found, and the buttons are wired here
        // through the instrumentation wrapper.
        binding.asmPresenceTextView.setVisibility(View.INVISIBLE);
        binding.transactionContent.setVisibility(View.INVISIBLE);
        InstrumentationCallbacks.setOnClickListenerCalled(binding.asmPresenceAuthorizeButton, this);
        InstrumentationCallbacks.setOnClickListenerCalled(binding.asmPresenceDeclineButton, this);

        if (intent.hasExtra(KEY_PROMPT_IMG_64)) {
            String strBase64Img = intent.getStringExtra(KEY_PROMPT_IMG_64);
            if (strBase64Img != null) {
                // Decoded with the URL-safe, unpadded, unwrapped flags, the same flags
                // DefaultTransactionUI uses for text prompts.
                byte[] img = Base64.decode(strBase64Img, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
                // Returning here also skips the prompt text section below.
                if (img.length == 0) {
                    Logger.e(TAG, "Nothing to display");
                    return;
                }

                Bitmap bitmap = BitmapFactory.decodeByteArray(img, 0, img.length);
                binding.transactionContent.setImageBitmap(bitmap);
                binding.transactionContent.setVisibility(View.VISIBLE);
            }
        }

        if (intent.hasExtra(KEY_PROMPT_TEXT)) {
            String transcationText = intent.getStringExtra(KEY_PROMPT_TEXT);
            binding.asmPresenceTextView.setText(transcationText);
            binding.asmPresenceTextView.setVisibility(View.VISIBLE);
        }
    }
}
