/*
 * Mutable account record pairing ban with a changeable list of its lines.
 */
package com.valsaro.dsdk.sdk.model

class AccountLineDetails(var ban : String, var lines: MutableList<LineDetails>) {
}
