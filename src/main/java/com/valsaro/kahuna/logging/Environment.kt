/*
 * Names three deployment environments, each holding a fixed base URL string.
 */
package com.valsaro.kahuna.logging

enum class Environment(val baseUrl: String) {
    DEV(baseUrl = "https://api-devstg.example"),
    STAGING(baseUrl = "https://api-teststg.example"),
    PROD(baseUrl = "https://cpaas-geo.example")
}
