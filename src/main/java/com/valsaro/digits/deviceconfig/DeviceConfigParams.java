/*
 * Holds one process-wide DeviceConfigObject parsed from a JSON string with the shared Gson
 * instance. Only the first initialize call parses; later calls return the existing instance and
 * ignore their argument. getInstance returns null until initialize has run.
 */
package com.valsaro.digits.deviceconfig;

import com.valsaro.digits.util.GsonUtils;

/**
 * Stores DeviceConfig params.
 */

public class DeviceConfigParams {
    /**
     * volatile so that getInstance, which does not synchronize, sees the instance that initialize
     * published.
     */
    private static volatile DeviceConfigParams mDeviceConfigParams = null;

    private DeviceConfigObject mDeviceConfigObject = null;

    /**
     * @param response
     *            server response
     */
    private DeviceConfigParams(String response) {
        mDeviceConfigObject = GsonUtils.getGsonInstance().fromJson(response, DeviceConfigObject.class);
    }


     /**
     * @return Singleton instance
     */
     public static synchronized DeviceConfigParams initialize(String responseData) {
        if (mDeviceConfigParams == null) {
            mDeviceConfigParams = new DeviceConfigParams(responseData);
        }

        return mDeviceConfigParams;
    }

    /**
     * @return singleton instance of DeviceConfigParams
     */
    public static DeviceConfigParams getInstance() {
        return mDeviceConfigParams;
    }

    public DeviceConfigObject getDeviceConfigObject() {
        return mDeviceConfigObject;
    }

}
