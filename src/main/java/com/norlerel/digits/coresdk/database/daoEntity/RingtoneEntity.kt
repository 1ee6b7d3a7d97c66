/*
 * Holds an optional ringtone name and URI for an msisdn; it has no Room annotations.
 */
package com.norlerel.digits.coresdk.database.daoEntity

data class RingtoneEntity(
    var msisdn: String,
    var ringtoneName: String? = null,
    var ringtoneURI: String? = null,
)
