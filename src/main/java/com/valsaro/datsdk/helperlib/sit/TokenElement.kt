/*
 * Name-value pair whose fields are both required non-null strings, unlike TokenItem.
 */
package com.valsaro.datsdk.helperlib.sit

data class TokenElement(val name : String,val value : String)
