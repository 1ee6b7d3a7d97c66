/*
 * Maps each email role to its subject, a lineType label and a template id. The helpers in
 * EmailHelper2 read subject and templateId and choose the GSM or DIGITS variant from a boolean.
 */
package com.valsaro.dsdk.ui.utils

enum class EmailType(val subject: String, val lineType: String, val templateId: String) {

    /**
     * Removed user and revoker share a subject and differ only in templateId. The DIGITS pair
     * reuses the same two template ids.
     */
    REMOVED_USER_GSM("Your DIGITS access has changed", "GSM", "EMRevokedUser"),
    REVOKER_GSM("Your DIGITS access has changed", "GSM", "EMLineOwnerRevoked"),

    REMOVED_USER_DIGITS("Your DIGITS access has changed", "DIGITS T&amp;T", "EMRevokedUser"),
    REVOKER_DIGITS("Your DIGITS access has changed", "DIGITS T&amp;T", "EMLineOwnerRevoked"),

    NON_TMOBILE_GSM_GRANTEE("Welcome to your new DIGITS line!", "GSM", "EMLineUserWithOutTMOID"),
    NON_TMOBILE_DIGITS_GRANTEE(
        "Welcome to your new DIGITS line!", "DIGITS T&amp;T",
        "EMLineUserWithOutTMOID"
    ),

    GSM_AUTHORIZER("You just shared your DIGITS line!", "GSM", "EMLineOwnerShared"),
    TMOBILE_GSM_GRANTEE("Welcome to your new DIGITS line!", "GSM", "EMLineUserWithTMOID"),


    DIGITS_AUTHORIZER("You just shared your DIGITS line!", "DIGITS T&amp;T", "EMLineOwnerShared"),

    TMOBILE_DIGITS_GRANTEE("Welcome to your new DIGITS line!", "DIGITS T&amp;T", "EMLineUserWithTMOID");
}
