/*
 * Finds the SIM to use for carrier-token work by scanning the active subscriptions, with the
 * default subscription moved to the front. getActiveSubscriptions supplies that ordered list to
 * every check. isCarrierAllowed and getCarrierTokenInfo compare carrier names case-insensitively
 * against allowedCarriers, where an empty list allows any carrier. The privilege checks ask a
 * per-subscription TelephonyManager, and getCarrierTokenInfo returns the first subscription that
 * passes both tests as a CarrierTokenInfo.
 */
package app.dat

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import com.valsaro.datsdk.helperlib.sit.CarrierTokenInfo
import com.valsaro.datsdk.helperlib.sit.SimType
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.exceptionhandlersdk.utils.AsdkLog

class SimCardRepositoryImpl(private val allowedCarriers: List<String>) :
    SimCardRepository {

    /**
     * Trimmed names are compared ignoring case, so an allowed entry "alpha" matches a carrier
     * reported as " Alpha "; with no active subscriptions the result is false unless the list is
     * empty.
     */
    override fun isCarrierAllowed(): Boolean {
        if (allowedCarriers.isEmpty()) {
            return true
        }
        getActiveSubscriptions()?.forEach { subscriptionInfo ->
            val carrierName = subscriptionInfo.carrierName.toString().trim()
            AsdkLog.d("ActiveCarrier Name= $carrierName")
            if (allowedCarriers.any { it.equals(carrierName, ignoreCase = true) }) {
                return true
            }
        }
        return false
    }

    /**
     * Delegates to the companion check so instance and static callers get the same answer.
     */
    override fun checkCarrierPrivileges(): Boolean {
        return hasCarrierPrivileges()
    }

    fun getCarrierTokenInfo(): CarrierTokenInfo? {
        try{
            // Subscriptions are tried in default-first order, and the first one with carrier
            // privileges and an allowed name is returned; any exception is logged and gives null.
            getActiveSubscriptions()?.forEach { subscriptionInfo ->
                val telephonyManager = (AsdkContextProvider.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).createForSubscriptionId(subscriptionInfo.subscriptionId)
                if(telephonyManager.hasCarrierPrivileges()) {
                    // A missing name becomes empty, which passes only when allowedCarriers is
                    // empty or holds an empty entry.
                    val carrierName = subscriptionInfo.carrierName?.toString()?.trim() ?: ""  // Handle potential null

                    // Explicitly handle the case when allowedCarriers is empty
                    if (allowedCarriers.isEmpty() || allowedCarriers.any { it.equals(carrierName, ignoreCase = true) }) {
                        val subscriptionId = subscriptionInfo.subscriptionId
                        val imsi = telephonyManager.subscriberId
                        // isEmbedded is consulted only above API 28; on older versions the SIM is
                        // always reported as a physical SIM.
                        val isEsim =
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) subscriptionInfo.isEmbedded else false
                        @SuppressLint("MissingPermission")
                        val iccid = telephonyManager.imei
                        val slotNumber = subscriptionInfo.simSlotIndex
                        val simType = if (isEsim) SimType.ESIM else SimType.SIM
                        val carrierId = subscriptionInfo.subscriptionId




                        val phoneNumber = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            telephonyManager.line1Number  // Deprecated API for API 33+
                        } else {
                            // Use new API (API 33+)
                            val subscriptionManager = AsdkContextProvider.getContext()
                                .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                            subscriptionManager.getPhoneNumber(subscriptionId)
                        }
                        val carrierTokenInfo = CarrierTokenInfo(
                            imsi,
                            iccid,
                            slotNumber,
                            simType,
                            carrierName,
                            carrierId,
                            phoneNumber
                        )
                        AsdkLog.d("CarrierTokenInfo = $carrierTokenInfo")
                        return carrierTokenInfo
                    }
                }
            }
        } catch (e: Exception) {
            AsdkLog.e(e) // Log the error
        }
        return null
    }

    companion object {
        @JvmStatic
        fun getActiveSubscriptions(): ArrayList<SubscriptionInfo>? {
            try {
                val subscriptionManager =
                    AsdkContextProvider.getContext()
                        .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as SubscriptionManager
                var sortedActiveSubscriptions: ArrayList<SubscriptionInfo> = ArrayList()
                // A subscription matching the default ID is inserted at index 0 and the rest are
                // appended in system order: for IDs 1, 2, 3 with default 2, the list becomes 2, 1,
                // 3.
                val defaultDataSubscriptionId = SubscriptionManager.getDefaultSubscriptionId()
                val activeSubscriptionInfoList = subscriptionManager.activeSubscriptionInfoList
                if (activeSubscriptionInfoList != null) {
                    for (subscription in activeSubscriptionInfoList) {
                        if (subscription.subscriptionId == defaultDataSubscriptionId) {
                            sortedActiveSubscriptions.add(0, subscription)
                        } else
                            sortedActiveSubscriptions.add(subscription)
                    }
                }
                // An empty list and any exception both yield null, so callers treat no
                // subscriptions and a failed lookup alike.
                return if (sortedActiveSubscriptions.isNotEmpty())
                    sortedActiveSubscriptions
                else null
            } catch (e: Exception) {}
            return null
        }

        @JvmStatic
        fun hasCarrierPrivileges(): Boolean {
            // True as soon as any active subscription grants carrier privileges to this app; a
            // null list or no privileged subscription gives false.
            getActiveSubscriptions()?.forEach { subscriptionInfo ->
                val telephonyManager: TelephonyManager =
                    AsdkContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val subTelephonyManager =
                    telephonyManager.createForSubscriptionId(subscriptionInfo.subscriptionId)

                if (subTelephonyManager.hasCarrierPrivileges())
                    return true
            }
            return false
        }
    }
}
