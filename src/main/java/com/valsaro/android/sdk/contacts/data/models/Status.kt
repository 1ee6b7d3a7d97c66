package com.valsaro.android.sdk.contacts.data.models

/**
 * With only two values, a when over Status needs no else branch.
 */
enum class Status {

    /**
     * Service response status as success
     */
    SUCCESS,

    /**
     * Service response status as error
     */
    ERROR
}
