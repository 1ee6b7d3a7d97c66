package com.valsaro.commonssdk.prefs

/** The prefs base class of asdkcommons, under the name this package's files use. */
typealias ASDKPrefs = com.valsaro.asdkcommons.ASDKPrefs
