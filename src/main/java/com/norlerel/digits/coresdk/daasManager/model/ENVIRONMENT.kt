/*
 * Upper-case names of four deployment environments, kept as exact strings.
 */
package com.norlerel.digits.coresdk.daasManager.model

class ENVIRONMENT {
    companion object {
        const val PRODUCTION_ENV = "PRODUCTION"
        const val DEV_ENV = "DEVELOPMENT"
        const val LAB_ENV = "LAB"
        const val STAGING_ENV = "STAGING"
    }
}
