/*
 * Contract for reacting to line status updates delivered as intents, including updates that come
 * from OTT.
 */
package com.valsaro.digits.settings.presenter;

import android.content.Intent;

public interface LineManagementPresenter {

    void onLineStatusUpdated(Intent intent);

    void onLineStatusUpdatedFromOTT(Intent intent);
}
