/*
 * Mutable record of one line: msisdn, permission text and line type, all non-null strings.
 */
package com.valsaro.dsdk.sdk.model

class LineDetails(var msisdn : String, var permisson : String, var lineType : String) {
}
