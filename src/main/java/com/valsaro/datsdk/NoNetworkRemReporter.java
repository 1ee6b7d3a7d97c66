/*
 * Error-side hook for the L DAT chain that acts only on a NoNetworkException: it marks the
 * "dat_token" REM flow as failed, records the exception and session action, and generates the
 * report.
 */
package com.valsaro.datsdk;

import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException;
import com.valsaro.remmodule.GenerateRemReport;

import app.dat.LDatHelper;

import io.reactivex.functions.Consumer;

public final class NoNetworkRemReporter implements Consumer {
    public final DatSessionBase helper;
    public final SessionAction.Builder sessionBuilder;

    @Override
    public final void accept(Object o) throws Exception {
        Throwable it = (Throwable) o;
        // Other errors pass unchanged; as a doOnError hook, it leaves the error flowing on to the
        // subscriber in every case.
        if (it instanceof CustomException.NoNetworkException) {
            GenerateRemReport.getPrimaryAppParams("dat_token").setStatus("failed");
            GenerateRemReport.handleCheckedException(sessionBuilder, it, helper.networkTime.getSystemOrCachedTime(), "dat_token");
            GenerateRemReport.addSessionAction(helper.context, sessionBuilder.build(), "dat_token");
            DatSessionBase datSessionBase = helper;
            // The report uses the DAT currently stored under the helper's key, which may be null
            // when none was saved.
            GenerateRemReport.generateRemReport(datSessionBase.context, datSessionBase.prefs.readString(datSessionBase.getDatPrefKey(), null), "dat_token");
        }
    }

    public NoNetworkRemReporter(LDatHelper datSessionBase, SessionAction.Builder builder) {
        helper = datSessionBase;
        sessionBuilder = builder;
    }
}
