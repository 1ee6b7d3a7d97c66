/*
 * Opens ConfirmationActivity for a transaction prompt: a PNG is passed on as Base64, and any other
 * MIME type is decoded into UTF-8 text. The outcome comes from ActivityStarter, using the
 * configured inactivity timeout.
 */
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.util.Map;

public class DefaultTransactionUI implements ITransactionUI {
    @Override
    public Outcome openUI(Activity caller, String strBase64Img, String mimeType, Map<String,String> params) {
        if (caller == null)
            throw new IllegalArgumentException("Caller Activity is required for showing Transaction UI");

        Intent intent = new Intent(caller, ConfirmationActivity.class);
        // Every MIME type other than "image/png" is treated as Base64url-encoded text.
        if (!mimeType.equals("image/png")) {
            byte[] promptText = Base64.decode(strBase64Img, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
            intent.putExtra(ConfirmationActivity.KEY_PROMPT_TEXT, new String(promptText, Charsets.utf8Charset));
        } else {
            intent.putExtra(ConfirmationActivity.KEY_PROMPT_IMG_64, strBase64Img);
        }

        // Missing params, or a missing entry, give false, because parseBoolean returns false for
        // null.
        intent.putExtra(ConfirmationActivity.KEY_SHOW_WHEN_LOCKED, params!=null?Boolean.parseBoolean(params.get("KEY_SHOW_WHEN_LOCKED")):false);
        return (Outcome) ActivityStarter.startActivityForResult(caller, intent, null,
                AppSDKConfig.getInstance(caller).get(AppSDKConfig.Key.inactivityTimeout).getAsInt());
    }
}
