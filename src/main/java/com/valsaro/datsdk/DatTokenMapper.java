/*
 * Turns a fetched DAT token into a DatResponse, marking the "dat_token" REM flow as successful and
 * generating its report with that token.
 */
package com.valsaro.datsdk;

import com.valsaro.datsdk.model.DatResponse;
import com.valsaro.remmodule.GenerateRemReport;

import app.dat.LDatHelper;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class DatTokenMapper implements Function {
    public final DatSessionBase helper;

    @Override
    public final Object apply(Object o) throws Exception {
        String datToken = (String) o;
        GenerateRemReport.getPrimaryAppParams("dat_token").setStatus("success");
        GenerateRemReport.generateRemReport(helper.context, datToken, "dat_token");
        // The session actions are copied before the clear, so the response keeps them while the
        // helper's list starts empty for the next fetch.
        DatResponse datResponse = new DatResponse(datToken, new ArrayList(helper.sessionActions));
        helper.sessionActions.clear();
        return datResponse;
    }

    public DatTokenMapper(LDatHelper datSessionBase) {
        helper = datSessionBase;
    }
}
