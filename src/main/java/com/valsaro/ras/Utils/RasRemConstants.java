/*
 * Names of the two profile actions, one per API version.
 */
package com.valsaro.ras.Utils;

public class RasRemConstants {

    public static final String PROFILE_V3_ACTION_NAME = "PROFILE_V3";
    public static final String PROFILE_V1_ACTION_NAME = "PROFILE_V1";

}
