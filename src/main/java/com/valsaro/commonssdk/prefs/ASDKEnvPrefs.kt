package com.valsaro.commonssdk.prefs

/** The per-environment prefs of asdkcommons, under the name their users import. */
typealias ASDKEnvPrefs = com.valsaro.asdkcommons.ASDKEnvPrefs
