/*
 * Maps a network-time result to a (DatStatus, token) pair by reading the stored DAT and server
 * public key from the helper's prefs. With no stored DAT, a non-empty server key gives DAT_CALL
 * and otherwise DAT_REGISTER. An expired or forced DAT gives DAT_CALL, and only a live, unforced
 * DAT gives EXIST with the stored token.
 */
package com.valsaro.datsdk;

import androidx.core.util.Pair;

import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.datsdk.utils.DatUtils;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import app.dat.LDatHelper;

import io.reactivex.functions.Function;

public final class DatStatusResolver implements Function {
    public final DatSessionBase helper;
    public final boolean forceNewDat;

    @Override
    public final Object apply(Object o) throws Exception {
        TimeInfo it = (TimeInfo) o;
        String storedDat = helper.prefs.readString(helper.getDatPrefKey(), null);
        if (storedDat == null || storedDat.isEmpty()) {
            String serverPubKey = helper.prefs.readString("com.valsaro.datsdk_server_pub_key", null);
            if (serverPubKey != null && !serverPubKey.isEmpty()) {
                return new Pair<>(DatStatus.DAT_CALL, "");
            }
            return new Pair<>(DatStatus.DAT_REGISTER, "");
        } else if (DatUtils.hasDatExpired(storedDat) || forceNewDat) {
            AsdkLog.d("Existing DAT expired");
            return new Pair<>(DatStatus.DAT_CALL, "");
        } else {
            AsdkLog.d("Returns existing DAT ".concat(storedDat));
            return new Pair<>(DatStatus.EXIST, storedDat);
        }
    }

    /**
     * forceNewDat is set to true here, so any non-empty stored DAT takes the DAT_CALL branch when
     * built through this constructor.
     */
    public DatStatusResolver(LDatHelper datSessionBase) {
        helper = datSessionBase;
        forceNewDat = true;
    }
}
