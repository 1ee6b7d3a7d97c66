/*
 * Activity that starts the crop-image flow once and passes its result back to the caller. A
 * non-empty "path" extra opens the cropper on that URI, and without it the user picks an image
 * with guidelines on. cropStarted stops a second launch on later onStart calls. It is also set
 * when the activity is recreated from saved state, on the assumption that the cropper was already
 * started. Every result is returned as RESULT_OK with the cropper's data intent, and the activity
 * then finishes.
 */
package com.valsaro.digits.messages.messages.ui.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.valsaro.digits.util.Utils;

public class ImagePickerActivity extends AppCompatActivity {
    String cropPath = "";
    private boolean cropStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null saved state means the activity was recreated, so the cropper is not started
        // again.
        cropStarted = savedInstanceState != null;

        // Phones are locked to portrait, while tablets follow the user's orientation setting.
        if (!Utils.isTablet(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("path")) {
            cropPath = bundle.getString("path");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (cropStarted) return;
        cropStarted = true;
        if (TextUtils.isEmpty(cropPath)) // if no path is provided it will open default gallery
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        else {
            CropImage.activity(Uri.parse(cropPath)).start(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode and requestCode are ignored, so a cancelled crop also reports RESULT_OK and
        // callers must inspect the data intent.
        setResult(RESULT_OK, data);
        finish();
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
