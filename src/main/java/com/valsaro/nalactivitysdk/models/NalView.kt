package com.valsaro.nalactivitysdk.models

/**
 * What the login page shows: each flag turns one part of the page on or off, and
 * [userCustomDetails] carries the app's own texts. A default view shows the user id field, the
 * "not me" link and the default hint only.
 */
class NalView(
    val isShowBackButton: Boolean = false,
    val isShowUserId: Boolean = true,
    val isShowNotMe: Boolean = true,
    val isShowKLMI: Boolean = false,
    val isShowGetTmoidButton: Boolean = false,
    val isShowDefaultHint: Boolean = true,
    val isShowDefaultReturnHeaderImage: Boolean = false,
    val isShowDefaultReturnHeaderText: Boolean = false,
    val isShowSkip: Boolean = false,
    val isShowUnauthorizedPayment: Boolean = false,
    val userCustomDetails: UserCustomDetails? = null
) {
    /** The form the 2.7 app uses: the last two flags off. */
    constructor(
        showBackButton: Boolean, showUserId: Boolean, showNotMe: Boolean, showKLMI: Boolean,
        showGetTmoidButton: Boolean, showDefaultHint: Boolean, showDefaultReturnHeaderImage: Boolean,
        showDefaultReturnHeaderText: Boolean, userCustomDetails: UserCustomDetails?
    ) : this(
        showBackButton, showUserId, showNotMe, showKLMI, showGetTmoidButton, showDefaultHint,
        showDefaultReturnHeaderImage, showDefaultReturnHeaderText, false, false, userCustomDetails
    )
}
