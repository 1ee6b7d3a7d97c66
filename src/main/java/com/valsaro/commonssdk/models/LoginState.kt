/*
 * Whether a user is signed in; RunTimeVariables starts at LOGGED_OUT.
 */
package com.valsaro.commonssdk.models

enum class LoginState {
    LOGGED_IN,
    LOGGED_OUT
}
