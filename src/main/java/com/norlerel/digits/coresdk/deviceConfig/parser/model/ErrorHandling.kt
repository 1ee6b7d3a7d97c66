package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norlerel.digits.coresdk.database.daoEntity.ErrorHandlingEntity

/**
 * Model class for error handling.
 */
data class ErrorHandling(
    var deviceConfigVersion: String,
    @Expose
    @SerializedName("CustomerCarePhoneNumber")
    var customerCarePhoneNumber: String? = null,
    var errorSource: String? = null,
    var errorHandlingEntityList:  ArrayList<ErrorHandlingEntity>? = null
)
