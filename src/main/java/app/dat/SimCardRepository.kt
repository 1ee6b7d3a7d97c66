package app.dat

/**
 * Checks of the device's active subscriptions that the DAT flows run first.
 */
interface SimCardRepository {
    fun isCarrierAllowed(): Boolean
    fun checkCarrierPrivileges(): Boolean
}
