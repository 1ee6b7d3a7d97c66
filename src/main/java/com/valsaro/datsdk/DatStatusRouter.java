/*
 * Turns a (DatStatus, token) pair into the Observable that flatMap follows: a stored token for
 * EXIST, the helper's registration for DAT_REGISTER and its DAT fetch for DAT_CALL.
 */
package com.valsaro.datsdk;

import androidx.core.util.Pair;

import app.dat.LDatHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class DatStatusRouter implements Function {
    public final DatSessionBase helper;

    @Override
    public final Object apply(Object o) throws Exception {
        Observable observable;
        Pair<DatStatus, String> pair = (Pair<DatStatus, String>) o;
        DatStatus datStatus = pair.first;
        // The static retry counter is reset to zero on every routing, so each fetch starts a fresh
        // retry count.
        DatSessionBase.consecutiveRetries = 0;
        switch (datStatus) {
            case EXIST:
                observable = Observable.just(pair.second);
                break;
            case DAT_REGISTER:
                observable = helper.initRegistration();
                break;
            case DAT_CALL:
                observable = helper.fetchDat();
                break;
            // A null return from a flatMap mapper makes RxJava signal an error downstream.
            default:
                observable = null;
                break;
        }
        return observable;
    }

    public DatStatusRouter(LDatHelper datSessionBase) {
        helper = datSessionBase;
    }
}
