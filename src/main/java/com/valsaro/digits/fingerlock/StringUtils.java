package com.valsaro.digits.fingerlock;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * String utilities
 */
public class StringUtils {

    /**
     * Hashes a String with an MD5 or returns null if the hash could not be performed
     * @param s String s to hash
     * @return MD5 hash of s
     */
    public static String getMd5Hash(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(new BigInteger(1, messageDigest).toString(16));
            // Adjust for leading zeros, if necessary, so we get length 32 digest
            while(hexString.length() < 32) {
                hexString.insert(0, "0");
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e("MD5",e.getLocalizedMessage());
        }
        return null;
    }
}
