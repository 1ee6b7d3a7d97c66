/*
 * Static helpers that hash an app's signing certificate into identifiers. getSignature reads the
 * first signature of a package through PackageManager, but for the app's own package it returns a
 * signature injected through setSignature when one is set. computeFacetID and getCallerID digest
 * the signature bytes; every failure is logged and returned as null.
 */
package com.dorrotro.android.client.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class AppUtils {
    /**
     * Used only for the app's own package; lookups for other packages always go to PackageManager.
     */
    private static Signature cachedSignature;
    public enum Algorithm {
        SHA1,
        SHA256
    }

    public static String computeFacetID(Context context ,String pkgName, Algorithm algorithm){
        Signature mSig = getSignature(context,pkgName);
        if (mSig == null) {
            Logger.e("AppUtils", "Null Signature. Failed to get callerId for " + pkgName);
            return null;
        }

        // SHA1 facets use the standard Base64 alphabet and the other algorithm uses the URL-safe
        // one. Both are encoded without padding or line breaks.
        int flags = Base64.NO_WRAP | Base64.NO_PADDING;
        if (!algorithm.equals(Algorithm.SHA1)) {
            flags |= Base64.URL_SAFE;
        }

        try {
            // The enum constant's name is passed as the digest algorithm name; if it is
            // unavailable, the exception is logged and null is returned.
            MessageDigest md = MessageDigest.getInstance(algorithm.name());
            md.update(mSig.toByteArray());
            
            String facet = "android:apk-key-hash:" + Base64.encodeToString(md.digest(),flags);
            return facet;
        } catch (NoSuchAlgorithmException e) {
            Logger.e("AppUtils", "Failed to generate FacetID for " + context.getPackageName(), e);
        }

        return null;
    }

    public static byte[] getCallerID(Context context, String pkgName) {
        Signature mSig = getSignature(context,pkgName);
        if (mSig == null) {
            Logger.e("AppUtils", "Null Signature. Failed to get callerId for " + pkgName);
            return null;
        }

        MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA256");
        } catch (NoSuchAlgorithmException e) {
            Logger.e("AppUtils", "Failed to get callerId for " + pkgName, e);
            return null;
        }
        md.update(mSig.toByteArray());
        return md.digest();
    }

    public static Signature getSignature(Context context, String pkgName) {
        if (pkgName == null)
            pkgName = context.getPackageName();

        // A null pkgName was replaced above with the app's own package, so it also reaches the
        // cache.
        if (pkgName.equals(context.getPackageName())) {
            if (cachedSignature != null)
                return cachedSignature;
        }

        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // Only the first signature is used; an empty array falls through to null.
            if (packageInfo.signatures.length != 0)
                return packageInfo.signatures[0];
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e("AppUtils", "Failed to get signature for " + context.getPackageName(), e);
        }

        return null;
    }

    /**
     * Passing null clears the cache, so the next own-package lookup queries PackageManager.
     */
    public static void setSignature(String sig) {
        if (sig == null)
            cachedSignature = null;
        else
            cachedSignature = new Signature(sig);

        Logger.i("AppUtils", "setSignature " + sig);
    }

    public static void setSignature(Signature sig) {
        cachedSignature = sig;
        Logger.i("AppUtils", "setSignature "+sig);
    }
}
