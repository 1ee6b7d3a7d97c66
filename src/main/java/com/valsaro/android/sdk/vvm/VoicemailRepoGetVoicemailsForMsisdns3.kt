package com.valsaro.android.sdk.vvm
