/*
 * Contract for sending a REM report chain to a given URL, returning the server response as an
 * Observable, and for obtaining a REMReport skeleton.
 */
package com.valsaro.remmodule;

import android.content.Context;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.remmodule.model.REMResponse;

import io.reactivex.Observable;

public interface REMService {
    Observable<REMResponse> sendREMReport(String chain, Context context, String remUrl) throws ASDKException;

    REMReport getREMReportSkeleton() throws ASDKException;
}
