/*
 * Pairs a device-config version with an optional list of DMS database entries.
 */
package com.norlerel.digits.coresdk.deviceConfig.parser.model

import com.norlerel.digits.coresdk.database.daoEntity.DmsConfigEntity

data class DMSConfig(var deviceConfigVersion: String,
                     var dmsItemList: ArrayList<DmsConfigEntity>? = null

)
