/*
 * Turns picked contacts, or free typed text, into the parallel name, address and avatar arrays of
 * an IntentData. It also strips phone-number punctuation and builds up to two initials from a
 * display name. All methods are static and keep no state.
 */
package com.valsaro.digits.contacts.contact_search;

import android.text.TextUtils;

import com.valsaro.digits.common.MingleUtils;

import java.util.Arrays;
import java.util.List;

public class ContactUtils {

    public static String cleanNumber(String number) {
        if (number == null) return "";
        // A null input gives an empty string. Otherwise brackets, parentheses, whitespace, capital
        // N, comma, semicolon, hyphen, star, hash, plus and dot are removed, so "+1 (555)
        // 123-4567" becomes "15551234567".
        return number.replaceAll("[\\[\\](\\s)N,;\\-*#+.]", "");
    }

    /**
     * Slot i of each array comes from contact i. The name falls back to the typed text when empty.
     * The email slot takes the number when the flag is set and the email otherwise.
     */
    public static IntentData getIntentData(List<Contact> selectedContacts, boolean shouldAddNumberToEmailsList) {
        IntentData data = new IntentData(selectedContacts.size());
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (!TextUtils.isEmpty(selectedContacts.get(i).getName()))
                data.names[i] = selectedContacts.get(i).getName();
            else
                data.names[i] = selectedContacts.get(i).getTypedText();

                if(shouldAddNumberToEmailsList)
                    data.emails[i] = selectedContacts.get(i).getNumber();
                else
                    data.emails[i] = selectedContacts.get(i).getEmail();

            // This typed-text fallback applies in both modes.
            if(TextUtils.isEmpty(data.emails[i])){
                data.emails[i] = selectedContacts.get(i).getTypedText();
            }

            // Stripping runs after the fallback, so a typed-text fallback is reduced to digits
            // too.
            if (shouldAddNumberToEmailsList)
                data.emails[i] = MingleUtils.Number.removeNonNumericChars(data.emails[i]);
            data.avatars[i] = selectedContacts.get(i).getPhotoThumbnail();
        }

        return data;
    }

    public static IntentData getIntentData(String typedText) {
        IntentData data = new IntentData(1);
        data.names[0] = typedText;
        data.emails[0] = typedText;
        return data;
    }

    public static String getInitials(String name) {
        String initial = "";
        String[] names = name.trim().split(" ");

        int length = names.length;
        System.out.println("Array: " + Arrays.toString(names));

        if (length > 0) {
            int count = 0;
            for (int i = 0; i < length; i++) {
                names[i] = names[i].trim();
                if (names[i].length() > 0) {
                    char charIndex = names[i].charAt(0);
                    if (Character.isLetterOrDigit(charIndex)) {
                        initial = initial + charIndex;

                        count++;
                        if (count == 2) break;
                    }
                }
            }
        }

        return initial.toUpperCase();
    }
}
