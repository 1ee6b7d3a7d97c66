/*
 * Turns a contact into a masked label, passing in whether this is a debug build.
 */
package com.norlerel.digits.digits3x.ui.dashboard.contacts_3x

import com.norlerel.digits.coresdk.logging.Logger
import com.valsaro.android.sdk.contacts.data.models.DigitsContact

internal val MaskedContactLabel = { contact: DigitsContact ->
    contact.toMaskedString(Logger.isDebugBuild())
}
