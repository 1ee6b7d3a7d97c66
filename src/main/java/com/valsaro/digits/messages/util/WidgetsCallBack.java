package com.valsaro.digits.messages.util;

import android.content.pm.ResolveInfo;

/**
 * Told which app the user picked in the conversation's share chooser.
 */
public interface WidgetsCallBack {
    void startActivityFromConversation(ResolveInfo resolvedInfo);
}
