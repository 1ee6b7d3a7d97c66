/*
 * Holds a list of flag strings together with a resource URL.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

data class Flags(
    val flag: List<String>,
    val resourceURL: String
)
