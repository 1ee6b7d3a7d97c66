/*
 * Stand-in for the edmodo image cropper (com.theartofdev.edmodo:android-image-cropper, not served): hands
 * the work on to its served successor, the canhub cropper (com.vanniktech:android-image-cropper), whose
 * CropImageActivity crops the image (or first lets the user pick one) and returns the cropped file.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;

public final class CropImage {
    private static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder(null);
    }

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    /** The result of a crop started by {@link ActivityBuilder#start}, or null when there is none. */
    public static ActivityResult getActivityResult(Intent data) {
        com.canhub.cropper.CropImage.ActivityResult result = data == null ? null
                : data.getParcelableExtra(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_RESULT);
        return result == null ? null : new ActivityResult(result.getUriContent());
    }

    public static final class ActivityBuilder {
        private final Uri source;
        private final CropImageOptions options = new CropImageOptions();

        private ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            options.guidelines = com.canhub.cropper.CropImageView.Guidelines.valueOf(guidelines.name());
            return this;
        }

        public void start(Activity activity) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_SOURCE, source);
            bundle.putParcelable(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_OPTIONS, options);
            Intent intent = new Intent(activity, CropImageActivity.class)
                    .putExtra(com.canhub.cropper.CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static final class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }

        @Override
        public String toString() {
            return "ActivityResult{uri=" + uri + "}";
        }
    }
}
