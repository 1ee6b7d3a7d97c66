package app.dat

import com.valsaro.commonssdk.Event
import com.valsaro.commonssdk.sessionaction.SessionAction

/**
 * What an internal DAT operation answers on its channel: the session actions recorded on the way and
 * its result code, 1 when the operation ran and 2 when it could not start or failed.
 */
open class DatBaseException(
    val sessionActions: MutableList<SessionAction>? = null,
    val resultCode: Int = 1,
) : Event
