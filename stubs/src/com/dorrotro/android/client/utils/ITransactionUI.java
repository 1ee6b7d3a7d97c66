/*
 * Stand-in for the FIDO client SDK's transaction prompt interface (com.dorrotro utils, not served):
 * shows a transaction's text or image and answers with the user's choice.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;

import java.util.Map;

public interface ITransactionUI {
    Outcome openUI(Activity caller, String strBase64Img, String mimeType, Map<String, String> params);
}
