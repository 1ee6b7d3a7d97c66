package com.norlerel.digits.digits3x.ui.calling.model

/**
 * Runs block on the string when it is neither null nor empty; otherwise returns null, so callers
 * can fall back with `?:`.
 */
inline fun <R> String?.takeNotNullAndNotEmpty(block: (String) -> R): R? =
    if (this.isNullOrEmpty()) null else block(this)
