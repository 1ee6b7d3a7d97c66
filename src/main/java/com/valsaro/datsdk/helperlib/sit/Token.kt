/*
 * Holds a mutable, non-null list of name-value elements, with no Gson key annotations.
 */
package com.valsaro.datsdk.helperlib.sit

data class Token(val token: ArrayList<TokenElement>)
