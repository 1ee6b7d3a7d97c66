/*
 * Stand-in for the FIDO client SDK's prompt outcome (com.dorrotro utils, not served): how a user
 * prompt ended.
 */
package com.dorrotro.android.client.utils;

public enum Outcome {
    SUCCESS,
    CANCELED,
    SYSTEM_CANCELED,
    USER_NOT_RESPONSIVE
}
