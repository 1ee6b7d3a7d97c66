/*
 * Navigation contract that adds opening the call screen to the base navigator.
 */
package com.valsaro.digits.messages.messages.presenter;

import com.valsaro.digits.core.navigator.BaseNavigator;

public interface Navigator extends BaseNavigator {

    void navigateToCallScreen(String remoteUri, String actionMode, boolean isVideo);
}
