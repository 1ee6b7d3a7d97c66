package com.valsaro.datsdk.model

/** A DAT that replaced the stored one, as DATPrefs.datChange hands it to its observers. */
class DatChangeModel(val datToken: String?)
