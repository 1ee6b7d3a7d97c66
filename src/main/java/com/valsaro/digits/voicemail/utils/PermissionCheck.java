/*
 * Single-method interface its implementer uses to request storage access permission.
 */
package com.valsaro.digits.voicemail.utils;

public interface PermissionCheck {
    void requestStoragePermissio();

}
