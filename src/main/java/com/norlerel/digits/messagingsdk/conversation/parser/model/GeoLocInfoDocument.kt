/*
 * Mutable geolocation record whose coordinates, expiration and radius default to zero and whose
 * entity and label default to null.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

data class GeoLocInfoDocument (
    var entity: String? = null,
    var label: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var expiration: Long = 0,
    var radius: Float = 0f
)
