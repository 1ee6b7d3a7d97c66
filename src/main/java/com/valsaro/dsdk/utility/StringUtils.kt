/*
 * Returns true as soon as any argument is null or empty; with no arguments it returns false.
 */
package com.valsaro.dsdk.utility

fun hasNullOrEmpty(vararg dataList: String?): Boolean {
    var nullOrEmpty = false
    for (data in dataList)
        if (data.isNullOrEmpty()) {
            nullOrEmpty = true
            break
        }
    return nullOrEmpty
}
