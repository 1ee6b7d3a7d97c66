/*
 * Gets the limited token type (type 1) by running DatSdkHelper's shared flow unchanged; it
 * supplies only the prefs key, the type number and the report labels, and it exposes getDatToken
 * and getCurrentDat under its own names.
 */
package com.valsaro.datsdk;

import android.content.Context;

import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import io.reactivex.Observable;

/**
 * Ldat helper for LDAT operation
 */

class LDatHelper extends DatSdkHelper {

    LDatHelper(Context context, String environment, String clientId, String transId) throws ASDKException {
        super(context, environment, clientId, transId);
    }

    /**
     * Method to get the LDat token
     *
     * @return
     */
    Observable<DatResponse> getUnEnrichedDatToken() {
        return getDatToken();

    }

    /**
     * Method to fetch the stored Ldat token.
     *
     * @return
     * @throws ASDKException
     */
    String getCurrentLDat() throws ASDKException {
        return getCurrentDat();
    }

    @Override
    public String getDatCallActionPerformed() {
        return "LDAT: MAKE V2 CALL";
    }

    @Override
    public String getDatPrefsKey() {
        // The base key reset also removes this key, so a new token is fetched after a key error.
        return "com.valsaro.datsdk_dat_token";
    }

    @Override
    public int getDatType() {
        return 1;
    }

    @Override
    public String getInitRegActionPerformed() {
        return "LDAT: INIT REGISTRATION";
    }

    @Override
    public String getStartActionPerformed() {
        return "LDAT: GET DAT TOKEN";
    }
}
