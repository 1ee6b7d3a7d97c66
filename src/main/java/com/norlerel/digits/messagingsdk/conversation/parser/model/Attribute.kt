/*
 * Holds a named attribute with a list of string values. Its toString() prints the name and the
 * values, with any value starting with sip or tel passed through the MSISDN masker.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.kahuna.logging.util.LoggingMaskUtil

data class Attribute (
    val name: String,
    val value: ArrayList<String>
) {

    override fun toString(): String {
        return "Attribute(name='$name', value=${maskValues()})"
    }

    /**
     * Builds a new list and leaves value untouched. How masking is applied depends on
     * Logger.isDebugBuild().
     */
    private fun maskValues(): List<String> {
        val maskedValues = ArrayList<String>(value.size)
        for (str in value) {

            var newString = str

            //mask msisdn if string represent msisdn
            if(str.startsWith("sip") || str.startsWith("tel")) {
                newString = LoggingMaskUtil.maskMsisdn(str, Logger.isDebugBuild())
            }
            maskedValues.add(newString)
        }
        return maskedValues
    }
}
