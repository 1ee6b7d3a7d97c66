/*
 * Carries its parent's 3GPP authentication request unchanged but reports AuthTypes.AKA_TOKEN from
 * getAuthType; every constructor only forwards to the parent.
 */
package com.valsaro.datsdk.helperlib.sit.http;

import android.os.Parcel;
import android.os.Parcelable;

public class AkaTokenRequestWith3GppAuth
extends MultiRequestWith3GppAuth {
    /**
     * Rebuilds instances as this subclass through the parcel constructor, so the AKA_TOKEN type
     * survives unparceling.
     */
    public static final Parcelable.Creator<AkaTokenRequestWith3GppAuth> CREATOR = new Parcelable.Creator(){

        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new AkaTokenRequestWith3GppAuth(parcel);
        }

        @Override
        public final Object[] newArray(int n) {
            return new AkaTokenRequestWith3GppAuth[n];
        }
    };

    public final int getAuthType() {
        return AuthTypes.AKA_TOKEN;
    }

    public AkaTokenRequestWith3GppAuth(Parcel parcel) {
        super((Parcel)parcel);
    }

    public AkaTokenRequestWith3GppAuth(String ct, String s, String r, int st) {
        super(ct, s, r, st);
    }

    public AkaTokenRequestWith3GppAuth(String ct, String t) {
        super(ct, t);
    }
}
