/*
 * Holds the string pieces for building geo: URIs with crs, timestamp and label parameters, and the
 * element and attribute names used with rcspushlocation XML.
 */
package com.norlerel.digits.messagingsdk.util

class GeoLocationConstants {
    companion object {
        const val GEO = "geo:"
        const val GEO_LABEL = "label:"
        const val GEO_CRS_TIMESTAMP = ";crs=wgs84;timestamp="
        /**
         * Built from GEO_LABEL by a string template, so changing that label also changes this
         * separator.
         */
        const val GEO_LABEL_SEPARATOR = ";$GEO_LABEL"
        const val RCS_ENVELOPE = "rcsenvelope"
        const val RCS_PUSHLOCATION = "rcspushlocation"
        const val GML_POS = "gml:pos"
        const val POS = "pos"
        const val ATTRIBUTE_LABEL = "label"
        const val ATTRIBUTE_ENTITY = "entity"
        const val RADIUS = "radius"
        const val RETENTION_EXPIRY = "retention-expiry"
        const val GEOLOCATION = "GeoLocation"
    }
}
