/*
 * String helpers for comparing numbers and colon-prefixed addresses, normalizing whitespace,
 * building initials, checking phone numbers and turning a location string into a maps search link.
 * getLocationDetails returns street, city and region in the array order that createLocationLink
 * reads.
 */
package com.valsaro.digits.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;

public class StringUtils {
    private static final String TAG = "StringUtils";
    /**
     * Two empty values (null or "") count as equal, so null matches "". Otherwise a null first
     * value gives false, and any other pair is compared exactly.
     */
    public static boolean equalsNull(String number1, String number2) {
        if(TextUtils.isEmpty(number1) && TextUtils.isEmpty(number2)){
            return true;
        }else if (number1 == null) {
            return false;
        } else {
            return number1.equals(number2);
        }
    }

    /**
     * Returns false if either value is null or empty, even when both are.
     */
    public static boolean equalsNotNull(String number1, String number2) {
        if(TextUtils.isEmpty(number1) || TextUtils.isEmpty(number2)){
            return false;
        }else{
            return number1.equals(number2);
        }
    }

    /**
     * Compares the values after dropping everything up to the first colon, so "tel:123" equals
     * "123". An empty or null value on either side gives false.
     */
    public static  boolean equalsUri(String number1, String number2){
        if(!TextUtils.isEmpty(number1) && !TextUtils.isEmpty(number2)){
            number1 = getUri(number1);
            number2 = getUri(number2);
            return number1.equals(number2);
        }else{
            return false;
        }
    }
    /**
     * Returns the text after the first colon, or the input unchanged when it has no colon or is
     * empty; "sip:a:b" gives "a:b".
     */
    public static  String getUri(String number){
            String retUri = number;
            if(!TextUtils.isEmpty(number)) {
                int index = number.indexOf(":");
                retUri = (index != -1) ? number.substring(index + 1):number;
            }
            return retUri;
    }

    /**
     * Trims, then deletes the remaining whitespace runs, where removeWhiteSpaces collapses each
     * run to one space. Both throw on null.
     */
    public static String removeAllSpaces(String source){
        return source.trim().replaceAll("\\s+", "");
    }

    public static String removeWhiteSpaces(String source){
        return source.trim().replaceAll("\\s+", " ");
    }

    /**
     * Collapses whitespace and upper-cases, then builds initials. One word gives its first letter,
     * max2Letters gives the first letters of the first two words, and otherwise each word gives
     * one letter: "ada  king lovelace" gives "AKL", or "AK" with max2Letters. Blank input gives
     * null.
     */
    public static String getFirstLetters(String source, boolean max2Letters) {
        source = removeWhiteSpaces(source).toUpperCase();
        if(TextUtils.isEmpty(source)){
            Log.d(TAG, "getFirstLetters: null" );
            return null;
        }

        StringBuilder sb = new StringBuilder();
        String[] parts = source.split(" ");
        if(parts.length==1){
            Log.d(TAG, "length 1 : " +parts[0]);
            return parts[0].substring(0,1);
        }
        if (max2Letters) {
            Log.d(TAG, "max2Letters: "+ parts[0]+ " "+parts[1]);
            return parts[0].substring(0,1) + parts[1].substring(0,1);
        }
        for (String part : parts) {
            sb.append(part.substring(0,1));
        }
        Log.d(TAG, "moreThan3: "+ sb);
        return sb.toString();
    }

    /**
     * Needs a non-empty value that Android's Patterns.PHONE matches in full, not just a part of.
     */
    public static boolean isValidPhone(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }

    public static String[] getLocationDetails(String location) {
        String street = "";
        String city = "";
        String region = "";
        // Split on the whole "||||", so an empty field keeps its place. The first field is
        // discarded, and missing fields stay "". If there is no field at all, this throws.
        Iterator<String> tokenizer = Arrays.asList(location.split(Pattern.quote("||||"))).iterator();
        tokenizer.next();
        if (tokenizer.hasNext()) {
            street = tokenizer.next();
        }
        if (tokenizer.hasNext()) {
            city = tokenizer.next();
        }
        if (tokenizer.hasNext()) {
            region = tokenizer.next();
        }
        return new String[]{street, city, region};
    }

    public static String createLocationLink(String[] addressDetails) {
        String mapUrlFormat;
        // A non-empty region alone forms the query and is URI-encoded. Otherwise street and city
        // are inserted URI-encoded, and the array needs at least two entries.
        if (addressDetails.length > 2 && !TextUtils.isEmpty(addressDetails[2])) {
            mapUrlFormat = "https://www.google.com/maps/search/?api=1&query=%s";
            return String.format(mapUrlFormat, Uri.encode(addressDetails[2]));
        } else {
            mapUrlFormat = "https://www.google.com/maps/search/?api=1&query=%s,%s";
            return String.format(mapUrlFormat, Uri.encode(addressDetails[0]), Uri.encode(addressDetails[1]));
        }
    }

}
