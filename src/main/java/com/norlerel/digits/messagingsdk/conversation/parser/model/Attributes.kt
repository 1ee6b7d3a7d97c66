/*
 * A data class that wraps a list of Attribute entries.
 */
package com.norlerel.digits.messagingsdk.conversation.parser.model

data class Attributes (
    val attribute: ArrayList<Attribute>
)
