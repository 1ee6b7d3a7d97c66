/*
 * Volley error listener that remembers which request type it was built for. On error it writes one
 * fixed log line and does not read the VolleyError. The response code is only held for callers to
 * set and read, because this class never assigns it.
 */
package com.valsaro.digits.esflow.esNewApi;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valsaro.digits.util.FileLogUtils;

public class ESRequestErrorHandler implements Response.ErrorListener {

    private static final String TAG = ESRequestErrorHandler.class.getSimpleName();

    //Error Response code
    private String responseCode;
    private ESRequestType requestType = null;

    public ESRequestErrorHandler(ESRequestType requestType) {
        this.requestType = requestType;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        FileLogUtils.e(TAG, "onErrorResponse handling error in the request class parseNetworkResponse");
    }

    public String getResponseCode(){
        return responseCode;
    }

    /**
     * Starts as null until a caller stores a code here.
     */
    public void setResponseCode(String responseCode){
        this.responseCode = responseCode;
    }

    public ESRequestType getRequestType(){
        return requestType;
    }
}
