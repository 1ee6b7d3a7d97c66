/*
 * Tags for push event messages; only UNKNOWN is declared.
 */
package com.norlerel.digits.settingssdk.gcm

enum class PushEventMessageTag {
    UNKNOWN
}
