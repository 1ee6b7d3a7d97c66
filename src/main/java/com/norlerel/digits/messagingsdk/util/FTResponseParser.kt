package com.norlerel.digits.messagingsdk.util

import java.util.regex.Pattern

/**
 * Content-Type grammar (RFC 2045) used to read parameters of file-transfer responses.
 * PARAMETER groups: 1 = parameter name, 2 = token value, 3 = quoted value.
 */
object FTResponseParser {
    private const val TOKEN = "([a-zA-Z0-9-!#$%&'*+.^_`{|}~]+)"
    private const val QUOTED = "\"([^\"]*)\""

    val TYPE_SUBTYPE: Pattern = Pattern.compile("$TOKEN/$TOKEN")
    val PARAMETER: Pattern = Pattern.compile(";\\s*(?:$TOKEN=(?:$TOKEN|$QUOTED))?")
}
