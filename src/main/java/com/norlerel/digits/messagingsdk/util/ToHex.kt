package com.norlerel.digits.messagingsdk.util

/**
* Formats a single byte as a two-digit lowercase hexadecimal string.
*/
internal val toHex: (byte: Byte) -> CharSequence = { String.format("%02x", it) }
