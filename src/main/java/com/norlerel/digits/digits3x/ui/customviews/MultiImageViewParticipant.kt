package com.norlerel.digits.digits3x.ui.customviews

/**
 * Model class to hold participant data
 */
class MultiImageViewParticipant constructor(
    val textAvatar: String? = null,
    val name: String? = null,
    val url: String?,
    val photoModifiedTime: String? = null
)
