/*
 * Request body that Moshi serializes with the single key givenName.
 */
package com.valsaro.dsdk.ui.viewmodel

import com.squareup.moshi.Json

data class EditLineNameRequest(@Json(name = "givenName") val givenName: String)
