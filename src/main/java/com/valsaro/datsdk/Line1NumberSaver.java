/*
 * Runs on each network-time result before status resolution. It rethrows any exception carried in
 * the TimeInfo and otherwise stores the device line number in prefs.
 */
package com.valsaro.datsdk;

import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.datsdk.utils.DatUtils;

import app.dat.LDatHelper;

import io.reactivex.functions.Consumer;

public final class Line1NumberSaver implements Consumer {
    public final DatSessionBase helper;

    @Override
    public final void accept(Object o) throws Exception {
        TimeInfo it = (TimeInfo) o;
        if (it.getException() != null) {
            // Rethrowing here sends the failure down the error path, skipping the later map and
            // flatMap stages and the line-number write.
            throw it.getException();
        }
        helper.prefs.writeString("com.valsaro.datsdk_sim_msisdn", DatUtils.getLine1Number(helper.context));
    }

    public Line1NumberSaver(LDatHelper datSessionBase) {
        helper = datSessionBase;
    }
}
