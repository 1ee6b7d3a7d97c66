/*
 * Stand-in for the edmodo image cropper (com.theartofdev.edmodo:android-image-cropper, not served):
 * only the guideline option the app sets; the cropping itself is done by the served canhub cropper
 * (see CropImage).
 */
package com.theartofdev.edmodo.cropper;

public final class CropImageView {

    private CropImageView() {
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
