/*
 * Builds two DAT clients for one user, a builder-made DatSdkAgent and a DatAgentInternal, both
 * from the user's client id and trans id plus an environment name, and forwards each getter to one
 * of them. Only getDatWithPriorityFlags uses the internal agent; the other four getters call the
 * builder-made one. Errors during construction are logged rather than thrown, so the object is
 * created either way.
 */
package com.valsaro.nalactivitysdk.controller;

import android.content.Context;

import com.valsaro.datsdk.DatSdkAgent;
import com.valsaro.datsdk.DatSdkAgentOldImpl;
import com.valsaro.datsdk.dat.DatAgentImplKt;
import com.valsaro.datsdk.dat.DatAgentInternal;
import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.environmentsdk.Environment;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.ras.model.UserInfo;

import io.reactivex.Observable;

public class NalControllerDatImpl implements NalControllerDat {

    public final DatSdkAgent datSdkAgent;
    public final DatAgentInternal datAgentInternal;

    public NalControllerDatImpl(Context context, UserInfo config, String environment) {

        // Starts as null so that, if build() throws, the field ends up null rather than
        // unassigned.
        DatSdkAgent datSdk = null;
        DatAgentInternal datInternal;
        try {
            datSdk = new DatSdkAgentOldImpl.DatAgentBuilder()
                    .setEnvironment(environment)
                    .setClientId(config.getClientId())
                    .setTransId(config.getTransId())
                    .setContext(context)
                    .build();
            // Environment.valueOf throws IllegalArgumentException for a name outside the enum. A
            // failure here keeps an agent already built above, but leaves datAgentInternal null, and
            // getDatWithPriorityFlags then throws NullPointerException.
            datInternal = DatAgentImplKt.DatAgentInternal(config.getClientId(), Environment.valueOf(environment), config.getTransId());
        } catch (Exception e) {
            // Needed because Java requires the local to be definitely assigned before it is copied
            // into the final field below.
            datInternal = null;
            AsdkLog.e(e);
        }

        // The final fields are set once here, after the try, because assigning a final field in
        // both the try and the catch would not compile.
        datSdkAgent = datSdk;
        datAgentInternal = datInternal;
    }

    @Override
    public final Observable<DatResponse> getAkaDat() {
        return datSdkAgent.getAkaDat();
    }

    @Override
    public final Observable<DatResponse> getDatWithPriorityFlags() {
        return datAgentInternal.getDatWithPriorityFlagsObservable();
    }

    @Override
    public final Observable<DatResponse> getEnrichmentDat() {
        return datSdkAgent.getEnrichedDat();
    }

    @Override
    public final Observable<DatResponse> getEnrichmentOrLDat() {
        return datSdkAgent.getDatForASDK();
    }

    @Override
    public final Observable<DatResponse> getLDat() {
        return datSdkAgent.getLDat();
    }
}
