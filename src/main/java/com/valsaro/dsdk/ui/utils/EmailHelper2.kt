/*
 * Builds the SOAP request bodies that send notification emails when a line is shared with, or
 * revoked from, a user. Each public entry point (shareLineEmails, revokeLineEmails) picks an
 * EmailType for each recipient from the line type and builds a name/value dynamic-data block.
 * makeEmailBody wraps that block in one email element, and makeFullBody wraps the result in a
 * complete envelope. The result is a list with one full request string per recipient, and each
 * string is a separate request.
 */
package com.valsaro.dsdk.ui.utils

import android.text.TextUtils
import com.valsaro.dsdk.sdk.model.response.ShareLineResponse
import com.valsaro.dsdk.ui.utils.EmailType.*
import com.valsaro.dsdk.ui.viewmodel.ShareLineInfo

private const val KEY_FIRSTNAME = "FirstName"
private const val KEY_MSISDN = "MSISDN"
private const val KEY_REDIRECTURL = "redirecturl"
private const val KEY_TMOID1 = "TMOID1"

/**
 * The emails argument is inserted verbatim after senderInfo, so it must already be well-formed,
 * escaped email markup. Every caller here passes exactly one element built by makeEmailBody. The
 * header and sender values are fixed.
 */
fun makeFullBody(emails: String): String {
    return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
            "<soapenv:Envelope xmlns:base=\"http://www.carrier.example/esi/base\" xmlns:ema=\"http://services.carrier.example/esi/email\" xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
            "<soapenv:Header/>" +
            "<soapenv:Body>" +
            "<sendEmailRequest xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope\" xmlns:wsa=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\" xmlns:wsse=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\" xmlns:wsu=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns=\"http://services.carrier.example/esi/email\">" +
            "<requestHeader xmlns=\"http://www.carrier.example/esi/base\">" +
            "<applicationId>YOUR_APPLICATION_ID</applicationId>" +
            "<channelId>WSG</channelId>" +
            "<operatorId>1234</operatorId>" +
            "</requestHeader>" +
            "<senderInfo>" +
            "<fromName>Account Access Team</fromName>" +
            "<emailId>notices@notices.carrier.example</emailId>" +
            "</senderInfo>" +
            emails +
            "</sendEmailRequest></soapenv:Body></soapenv:Envelope>"
}

/**
 * Only the value is HTML-encoded, because the names come from constants in this file. Example:
 * ("MSISDN", "a&b") gives
 * <nameValuePair><name>MSISDN</name><value>a&amp;b</value></nameValuePair>.
 */
private fun makeNameValue(info: Pair<String, String>): String {
    return "<nameValuePair>" + "<name>${info.first}</name>" + "<value>${TextUtils.htmlEncode(info.second)}</value>" + "</nameValuePair>"
}

/**
 * Concatenates the pairs in list order with no separator; an empty list yields an empty string.
 */
private fun makeNameValue(infoList: List<Pair<String, String>>): String {
    return infoList.joinToString("") { makeNameValue(it) }
}

/**
 * msisdn and emailTo are encoded here, but emailContent goes in unchanged because it is already
 * markup built by makeNameValue, whose values are encoded.
 */
private fun makeEmailBody(
    msisdn: String,
    subject: String,
    templateId: String,
    emailTo: String,
    emailContent: String
): String {
    return "<email>" +
            "<msisdn>${TextUtils.htmlEncode(msisdn)}</msisdn>" +
            "<profile>Australis</profile>" +
            "<contentInfo>" +
            "<templateId>$templateId</templateId>" +
            "<dynamicData>$emailContent</dynamicData>" +
            "</contentInfo>" +
            "<receiverInfo><fullName></fullName><emailId>${TextUtils.htmlEncode(emailTo)}</emailId></receiverInfo>" +
            "</email>"
}


/**
 * Email to the grantee of a shared line: it is addressed to granteeEmail and carries the granter's
 * email as the TMOID1 value. deviceLine picks the GSM or DIGITS template.
 */
fun makeTMobileGranteeEmail(
    msisdn: String, granteeEmail: String, granterEmail: String, lineName: String?,
    deviceLine: Boolean
): String {
    val type = if (deviceLine) TMOBILE_GSM_GRANTEE else TMOBILE_DIGITS_GRANTEE

    val content = makeNameValue(
        listOf(
            "TMOID1" to granterEmail,
            KEY_MSISDN to msisdn
        )
    )
    return makeEmailBody(msisdn, type.subject, type.templateId, granteeEmail, content)
}


/**
 * Email to an existing user about the share: it is addressed to granterEmail and carries the
 * grantee's email as the TMOID1 value.
 */
fun makeTMobileGranterEmail(
    msisdn: String, granteeEmail: String, granterEmail: String, lineName: String?,
    deviceLine: Boolean
): String {
    val type = if (deviceLine) GSM_AUTHORIZER else DIGITS_AUTHORIZER

    val content = makeNameValue(
        listOf(
            "TMOID1" to granteeEmail,
            KEY_MSISDN to msisdn
        )
    )
    return makeEmailBody(msisdn, type.subject, type.templateId, granterEmail, content)
}


/**
 * Like the grantee email, but it lists MSISDN first and also carries redirectUrl under the
 * redirecturl key.
 */
fun makeNonTMobileGranteeEmail(
    msisdn: String, granteeEmail: String, granterEmail: String, redirectUrl: String,
    lineName: String?, deviceLine: Boolean
): String {

    val type = if (deviceLine) NON_TMOBILE_GSM_GRANTEE else NON_TMOBILE_DIGITS_GRANTEE
    val content = makeNameValue(
        listOf(
            KEY_MSISDN to msisdn,
            "TMOID1" to granterEmail,
            KEY_REDIRECTURL to redirectUrl
        )
    )
    return makeEmailBody(msisdn, type.subject, type.templateId, granteeEmail, content)
}

/**
 * Uses the same types and content as makeTMobileGranterEmail, so both give identical bodies for
 * the same arguments.
 */
fun makeNonTMobileGranterEmail(
    msisdn: String, granteeEmail: String, granterEmail: String, lineName: String?,
    deviceLine: Boolean
): String {
    val type = if (deviceLine) GSM_AUTHORIZER else DIGITS_AUTHORIZER

    val content = makeNameValue(
        listOf(
            "TMOID1" to granteeEmail,
            KEY_MSISDN to msisdn
        )
    )
    return makeEmailBody(msisdn, type.subject, type.templateId, granterEmail, content)
}

/**
 * Email to the user losing access: it is addressed to removedUserEmail and carries revokerEmail as
 * the TMOID1 value.
 */
private fun makeRemovedUserEmail(
    msisdn: String, removedUserEmail: String, revokerEmail: String, lineName: String?,
    deviceLine: Boolean
): String {
    val type = if (deviceLine) REMOVED_USER_GSM else REMOVED_USER_DIGITS

    val content = makeNameValue(
        listOf(
            "TMOID1" to revokerEmail,
            KEY_MSISDN to msisdn
        )
    )
    return makeEmailBody(msisdn, type.subject, type.templateId, removedUserEmail, content)
}

/**
 * Mirror of makeRemovedUserEmail: it is addressed to revokerEmail and carries removedUserEmail as
 * the TMOID1 value.
 */
private fun makeRevokerEmail(
    msisdn: String, removedUserEmail: String, revokerEmail: String, lineName: String?,
    deviceLine: Boolean
): String {
    val type = if (deviceLine) REVOKER_GSM else REVOKER_DIGITS

    val content = makeNameValue(
        listOf(
            "TMOID1" to removedUserEmail,
            KEY_MSISDN to msisdn
        )
    )

    return makeEmailBody(msisdn, type.subject, type.templateId, revokerEmail, content)
}

/**
 * Returns the removed user's request first, then one request per existing user in list order. An
 * empty existingUsers gives a one-element list.
 */
fun revokeLineEmails(info: ShareLineInfo, existingUsers: List<String>): List<String> {
    // The match ignores case, so "GSM" and "gsm" both select the GSM templates. Any other
    // lineType, including an empty one, selects DIGITS.
    val deviceLine = info.lineType.equals("gsm", true)

    val emails = mutableListOf<String>()
    // The removed user is info.granteeEmail, and the revoker named in the email is
    // info.authorizerEmail.
    emails.add(
        makeFullBody(
            makeRemovedUserEmail(
                info.primaryMsisdn, info.granteeEmail, info.authorizerEmail, info.lineName,
                deviceLine
            )
        )
    )

    // One separate request per remaining user of the line
    existingUsers.forEach { existingUser ->
        emails.add(
            makeFullBody(
                makeRevokerEmail(
                    info.primaryMsisdn, info.granteeEmail, existingUser, info.lineName,
                    deviceLine
                )
            )
        )
    }
    return emails
}


/**
 * A non-null result.state selects the non-account templates; otherwise the account templates are
 * used. In both cases each existing user gets one granter request, in list order, and the grantee
 * request is appended last. Example: two existing users give three strings, with the grantee's at
 * index 2.
 */
fun shareLineEmails(
    result: ShareLineResponse, info: ShareLineInfo,
    existingUsers: List<String>
): List<String> {
    val deviceLine = info.lineType.equals("gsm", true)

    val emails = mutableListOf<String>()

    // A returned state is sent to the grantee as the redirect URL of the non-account invitation
    if (result.state != null) {
        existingUsers.forEach { existingUser ->
            emails.add(shareLine2NonTmobile(info, deviceLine, existingUser))
        }
        emails.add(shareLine2NonTMobileGranteeEmail(info, result.state, deviceLine))
    } else {
        existingUsers.forEach { existingUser ->
            emails.add(shareLine2Tmobile(existingUser, info, deviceLine))
        }
        emails.add(shareLine2TMobileGranteeEmail(info, deviceLine))
    }
    return emails
}

/**
 * Wraps one granter email, addressed to existingUser, in a full envelope.
 */
private fun shareLine2Tmobile(
    existingUser: String, info: ShareLineInfo,
    isDeviceLine: Boolean
): String {

    return makeFullBody(
        makeTMobileGranterEmail(
            info.primaryMsisdn,
            info.granteeEmail,
            existingUser,
            info.lineName,
            isDeviceLine
        )
    )
}

/**
 * Builds only the grantee request that shareLineEmails appends last in the account case.
 */
fun shareLine2TMobileGranteeEmail(info: ShareLineInfo, isDeviceLine: Boolean): String {
    return makeFullBody(
        makeTMobileGranteeEmail(
            info.primaryMsisdn,
            info.granteeEmail, info.authorizerEmail, info.lineName,
            isDeviceLine
        )
    )
}

/**
 * The parameter order differs from shareLine2Tmobile: existingUser comes last here.
 */
private fun shareLine2NonTmobile(
    info: ShareLineInfo,
    isDeviceLine: Boolean,
    existingUser: String
): String {

    return makeFullBody(
        makeNonTMobileGranterEmail(
            info.primaryMsisdn, info.granteeEmail, existingUser, info.lineName,
            isDeviceLine
        )
    )
}

/**
 * Builds only the grantee request for the non-account case; state is sent as its redirecturl
 * value.
 */
fun shareLine2NonTMobileGranteeEmail(
    info: ShareLineInfo, state: String,
    isDeviceLine: Boolean
): String {

    return makeFullBody(
        makeNonTMobileGranteeEmail(
            info.primaryMsisdn, info.granteeEmail,
            info.authorizerEmail, state, info.lineName,
            isDeviceLine
        )
    )
}
