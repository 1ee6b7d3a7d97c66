/*
 * Turns SIP, tel and uid addresses into bare phone numbers or lower-case URIs, and formats
 * ten-digit numbers in the US style.
 */
package com.valsaro.digits.util;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.Locale;

public class NumberUtils {

    /**
     * Only the first matching scheme is handled, and only when it is at the very start and in
     * lower case. So "sip:tel:5551234" gives "tel:5551234" and "SIP:bob" is unchanged. replace
     * also removes later copies of the same prefix, and null is returned as null.
     */
    public static String stripPrefixes(String strInput) {
        if (strInput != null && strInput.startsWith("sip:")) {
            strInput = strInput.replace("sip:", "");
        } else if (strInput != null && strInput.startsWith("tel:")) {
            strInput = strInput.replace("tel:", "");
        } else if (strInput != null && strInput.startsWith("uid:")) {
            strInput = strInput.replace("uid:", "");
        }

        return strInput;
    }

    /**
     * The text before the first ';' or '@' is tested for letters. With none, it is normalized to a
     * dialable number, so "tel:+1 (555) 123-4567;x=y" gives "+15551234567", or "(555) 123-4567"
     * when formatNumberToUS is set. Otherwise the whole lower-cased string, parameters and host
     * included, is returned.
     */
    public static String getNumberOrUri(String strInput, boolean formatNumberToUS) {
        String result = stripPrefixes(strInput);
        if (result != null) {
            result = result.toLowerCase(Locale.ROOT);
            int stringIndex = result.indexOf(';');
            int atIndex = result.indexOf('@');
            if (stringIndex > -1 && atIndex > -1) {
                stringIndex = Math.min(stringIndex, atIndex);
            } else if (atIndex > -1) {
                stringIndex = atIndex;
            }

            String number;
            if (stringIndex > -1) {
                number = result.substring(0, stringIndex);
            } else {
                number = result;
            }

            if (!Utils.Number.containsLetters(number)) {
                //no letters, treat as a phone number
                result = PhoneNumberUtils.normalizeNumber(number);

                if(formatNumberToUS){
                    result = NumberUtils.getFormattedUSNumber(result);
                }
            }
        }
        return result;
    }

    /**
     * Removes whitespace and punctuation but keeps '+'. Above ten characters, the last ten are the
     * number and the rest is a country code, which is dropped when it is "1" or "+1". So
     * "+15551234567" gives "(555) 123-4567" and "449876543210" gives "44(987) 654-3210". Other
     * lengths are returned with only the separators removed.
     */
    public static String getFormattedUSNumber(String number) {
        if (TextUtils.isEmpty(number))
            return number;

        String digits = number.replaceAll("[\\s\\-\\p{P}]", "");
        String countryCode = "";
        if (digits.length() > 10) {
            countryCode = digits.substring(0, digits.length() - 10);
            if (countryCode.equals("1") || countryCode.equals("+1"))
                countryCode = "";
            digits = digits.substring(digits.length() - 10);
        }

        if (digits.length() == 10)
            digits = "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);

            return countryCode+digits;
    }

    public static boolean isValidPhoneNumber(String phoneNumber)
    {
        return Utils.isPhoneNumber(phoneNumber);
    }
}
