/*
 * Stand-in for Google Places (com.google.android.libraries.places; the served 6.x lacks these members):
 * reads the place that a picker put into its result Intent under EXTRA_PLACE.
 */
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.libraries.places.api.model.Place;

public final class Autocomplete {
    public static final String EXTRA_PLACE = "place";

    private Autocomplete() {
    }

    /** The picked place, or null when the Intent holds none (for example after a cancel). */
    public static Place getPlaceFromIntent(Intent intent) {
        return intent.getParcelableExtra(EXTRA_PLACE);
    }
}
