/*
 * Turns a colon-separated error-handling string into a WRGApiActionOnError. convertStringToArray
 * splits the string and logs the field count. parseWRGErrorActionValue then maps positions 0 to 3
 * onto action, attempt count, retry delay and final action, and leaves absent or empty fields at
 * the object's defaults.
 */
package com.valsaro.digits.esflow.errormodel;

import android.text.TextUtils;

import com.valsaro.digits.util.FileLogUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class ErrorValueParser {

    /**
     * Returns null for null or empty input, and ignores any field past the fourth. For example,
     * "RETRY:3:5:LOGOUT" gives attempt 3 and delay 5, while "RETRY::5" keeps attempt at 0.
     */
    public static WRGApiActionOnError parseWRGErrorActionValue(String actionOnErrors) {
        if (!TextUtils.isEmpty(actionOnErrors)) {
            ArrayList<String> arrListErr = convertStringToArray(actionOnErrors);

            if (arrListErr != null) {
                WRGApiActionOnError objWRGApiActionOnError = new WRGApiActionOnError();
                int i = arrListErr.size();
                if (i >= 1) {
                    objWRGApiActionOnError.setAction(arrListErr.get(0));
                }
                if (i >= 2) {
                    String attempt = arrListErr.get(1);
                    if (!TextUtils.isEmpty(attempt))
                        objWRGApiActionOnError.setAttempt(Integer.parseInt(attempt));
                }
                if (i >= 3) {
                    String delay = arrListErr.get(2);
                    if (!TextUtils.isEmpty(delay))
                        objWRGApiActionOnError.setDelayBetweenRetry(Integer.parseInt(delay));
                }
                if (i >= 4) {
                    objWRGApiActionOnError.setFinalAction(arrListErr.get(3));
                }

                return objWRGApiActionOnError;
            }
        }
        return null;
    }

    public static ArrayList<String> convertStringToArray(String values) {
        // The split drops trailing empty fields, so "RETRY:3:" yields two entries, not three.
        String[] strArray = values.split(":");

        FileLogUtils.i("ErrorValueParser", "convertStringToArray length :"+strArray.length);

        return new ArrayList<String>(Arrays.asList(strArray));
    }
}
