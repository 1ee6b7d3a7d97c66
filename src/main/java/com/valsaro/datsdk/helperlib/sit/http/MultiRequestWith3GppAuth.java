/*
 * Builds a MultiRequest holding one X3GppAuthenticationRequest, kept in authRequest and also
 * passed to addRequest.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiRequestWith3GppAuth extends MultiRequest {

    public X3GppAuthenticationRequest authRequest;

    public static final Parcelable.Creator<MultiRequestWith3GppAuth> CREATOR = new Parcelable.Creator<MultiRequestWith3GppAuth>() {
        public MultiRequestWith3GppAuth createFromParcel(Parcel in) {
            return new MultiRequestWith3GppAuth(in);
        }

        public MultiRequestWith3GppAuth[] newArray(int size) {
            return new MultiRequestWith3GppAuth[size];
        }
    };

    /**
     * Only the string constructors assign authRequest in this class; this one leaves restoring
     * state to the parent.
     */
    public MultiRequestWith3GppAuth(Parcel in) {
        super(in);
    }

    /**
     * The four-value form also sets the request type from st; the two-value form passes null as
     * the third request value and leaves the type unset.
     */
    public MultiRequestWith3GppAuth(String ct, String s, String r, int st) {
        authRequest = new X3GppAuthenticationRequest(ct, s, r);
        authRequest.setType(st);
        addRequest(authRequest);
    }

    public MultiRequestWith3GppAuth(String ct, String t) {
        authRequest = new X3GppAuthenticationRequest(ct, t, null);
        addRequest(authRequest);
    }

    public final X3GppAuthenticationRequest getAuthRequest() {
        return authRequest;
    }
}
