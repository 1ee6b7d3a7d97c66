/*
 * Builds a PANI-style header string that describes the device's current access network.
 * getPANIHeader first asks isWifiConnected. On Wi-Fi it appends the wlan0 hardware address from
 * getWifiMacAddress to the Wi-Fi prefix. Otherwise getPANIHeaderMobileData takes the first
 * registered cell, builds a decimal PLMN-plus-cell-id string with one of the two per-API builders,
 * and hex-encodes it after the cellular prefix. getNetworkLocationInfo uses the same cell
 * selection but returns the decimal string unencoded. Cell lookups need both location permissions,
 * and failures end in null or the default address.
 */
package com.norlerel.digits.coresdk.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.CellIdentityCdma
import android.telephony.CellIdentityGsm
import android.telephony.CellIdentityLte
import android.telephony.CellIdentityWcdma
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.norlerel.digits.coresdk.SdkLog
import java.net.NetworkInterface
import java.util.Collections

object CallUtils {

  private val TAG = "CallUtils"

  /**
   * Returned by getWifiMacAddress whenever the wlan0 address cannot be read.
   */
  const val WIFI_MAC_ADDRESS_DEFAULT = "00e0ed2237e7"

  const val WIFI_PANI_HEADER_PREFIX = "IEEE-802.11; i-wlan-node-id="
  /**
   * Prepended in getPANIHeaderMobileData for every cell type, including GSM, WCDMA and CDMA, not
   * only LTE.
   */
  private const val LTE_PANI_HEADER_PREFIX = "3GPP-E-UTRAN; utran-cell-id-3gpp="
  private const val LTE_PANI_HEADER_DEFAULT = "3GPP-E-UTRAN;"

  fun isWifiConnected(connectivityMgr: ConnectivityManager?): Boolean {
    val nw = connectivityMgr?.activeNetwork
    // A null manager, no active network, or no capabilities for that network all end here with
    // false.
    val actNw = connectivityMgr?.getNetworkCapabilities(nw) ?: let {
      SdkLog.d(TAG, "isWifiConnected(): false")
      return false
    }
    // A VPN transport counts as Wi-Fi here unless it runs over a cellular transport, which
    // yields the mobile data header.
    var connected = actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
      (actNw.hasTransport(NetworkCapabilities.TRANSPORT_VPN) &&
        !actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
    if (connected) {
      // A Wi-Fi or VPN transport counts only when the network also reports the internet
      // capability.
      connected = actNw.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
    SdkLog.d(TAG, "isWifiConnected() $connected")
    return connected;
  }

  fun isLocationPermissionGranted(context: Context): Boolean {
    return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
  }

  @SuppressLint("ObsoleteSdkInt")
  fun getPANIHeader(context: Context): String? {
    var panHeader: String?
    val telephonyManager =
      context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    val connMgr =
      context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // Mobile data is chosen whenever the Wi-Fi test fails, including when no network is active, so
    // the result may be null.
    if (isWifiConnected(connMgr)) {
      SdkLog.i(TAG, "getPANIHeader Wifi connected")

      panHeader = WIFI_PANI_HEADER_PREFIX + getWifiMacAddress()
    } else {
      SdkLog.i(TAG, "getPANIHeader mobile network connected")

      panHeader = getPANIHeaderMobileData(telephonyManager, context)
    }

    return panHeader
  }

  fun getWifiMacAddress(): String {
    try {
      val interfaces: List<NetworkInterface> =
        Collections.list(NetworkInterface.getNetworkInterfaces())
      for (networkInterface in interfaces) {
        // Only the interface named wlan0, in any letter case, is read; if there is none, the loop
        // ends and the default is returned.
        if (!networkInterface.name.equals("wlan0", ignoreCase = true)) continue

        val macBytes = networkInterface.hardwareAddress ?: return WIFI_MAC_ADDRESS_DEFAULT
        val result = StringBuilder()
        for (b in macBytes) {
          // Java's %x treats a negative Byte as unsigned, so the bytes 0x0a and -1 give "0aff".
          result.append(String.format("%02x", b))
        }
        return result.toString()
      }
    } catch (ex: Exception) {
      SdkLog.e(TAG, "Cannot fetch wifi mac address error:" + ex.message + " using default address")
    }
    return WIFI_MAC_ADDRESS_DEFAULT
  }

  fun getPANIHeaderMobileData(telephony: TelephonyManager, context: Context): String? {
    var panHeader: String? = null
    var cellID: String? = null

    // Without both fine and coarse location permission, the cell list is never read and the method
    // returns null.
    if (isLocationPermissionGranted(context)) {
      telephony.allCellInfo?.let { allCellInfo ->
        if (allCellInfo.isNotEmpty()) {
          SdkLog.i(TAG, "[getPANIHeader] $allCellInfo")

          // Only the first cell that reports isRegistered is used; unregistered neighbouring cells
          // are skipped.
          val registeredCell: CellInfo? = allCellInfo.firstOrNull { cell -> cell.isRegistered }

          if (registeredCell != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
              cellID = getPANIHeaderAndroid11(registeredCell, telephony.networkOperator)
            } else {
              cellID = getPANIHeader(registeredCell, telephony.networkOperator)
            }
          }
        }
      }
    }
    if (cellID != null) {
      try {
        // the decimal PLMN & cell id is sent hex encoded
        val cellId = String.format("%x", cellID!!.toLong())
        SdkLog.i(TAG, "getPANIHeader PLMN& CellId [Hex encoded]: $cellID")
        panHeader = LTE_PANI_HEADER_PREFIX + cellId
      } catch (exc: Exception) {
        SdkLog.e(TAG, "getPANIHeader exception $exc")
      }
    }
    return panHeader
  }

  // from Android 11 how to get PANI header
  @SuppressLint("ObsoleteSdkInt")
  fun getPANIHeaderAndroid11(cellInfo: CellInfo, networkOperator: String): String? {
    var panHeader: String? = null

    try {
      // Cell identity types other than the four below, such as NR, leave the header null. For
      // CDMA, the first three characters of networkOperator are parsed as an Int, so "050"
      // contributes "50". An operator string shorter than three characters throws, and the catch
      // returns null.
      when (val identity = cellInfo.cellIdentity) {

        is CellIdentityGsm -> {
          // PLMN & CellId
          panHeader = identity.mccString + identity.mncString + identity.cid
          SdkLog.i(TAG, "[PANI_Header CellIdentityGsm] $panHeader")
        }

        is CellIdentityLte -> {
          panHeader = identity.mccString + identity.mncString + identity.ci
          SdkLog.i(TAG, "[PANI_Header CellIdentityLte] $panHeader")
        }

        is CellIdentityCdma -> {
          // SID, MCC taken from the network operator & base station id
          panHeader = "" + identity.systemId + networkOperator.substring(0, 3)
            .toInt() + identity.basestationId
          SdkLog.i(TAG, "[PANI_Header CellIdentityCdma] $panHeader")
        }
        is CellIdentityWcdma -> {
          panHeader = identity.mccString + identity.mncString + identity.cid
          SdkLog.i(TAG, "[PANI_Header CellInfoWcdma] $panHeader")
        }

      }
    } catch (exc: Exception) {
      SdkLog.e(TAG, "Exception getPANIHeaderAndroid11$exc")
    }

    return panHeader
  }

  /**
   * Variant for releases before Android 11, using the Int getters mcc and mnc, which drop leading
   * zeros. An MNC of "01" contributes "1" here but "01" in getPANIHeaderAndroid11. A null or
   * unrecognised CellInfo returns null.
   */
  fun getPANIHeader(info: CellInfo?, networkOperator: String): String? {
    var panHeader: String? = null


    try {
      if (info is CellInfoGsm) {

        val identity = info.cellIdentity
        // PLMN & CellId
        panHeader = identity.mcc.toString() + identity.mnc + identity.cid
        SdkLog.i(TAG, "[PANI_Header CellInfoGsm] $panHeader")
      } else if (info is CellInfoLte) {
        val identity = info.cellIdentity

        panHeader = identity.mcc.toString() + identity.mnc + identity.ci
        SdkLog.i(TAG, "[PANI_Header CellInfoLte] $panHeader")
      } else if (info is CellInfoCdma) {
        val identity = info.cellIdentity
        panHeader = "" + identity.systemId + networkOperator.substring(0, 3)
          .toInt() + identity.basestationId
        SdkLog.i(TAG, "[PANI_Header CellInfoCdma] $panHeader")
      } else if (info is CellInfoWcdma) {
        val identity = info.cellIdentity
        panHeader = identity.mcc.toString() + identity.mnc + identity.cid
        SdkLog.i(TAG, "[PANI_Header CellInfoWcdma] $panHeader")
      }
    } catch (exc: Exception) {
      SdkLog.e(TAG, "Exception getPANIHeader$exc")
    }

    return panHeader
  }
  
  /**
   * Uses the same permission check and registered-cell selection as getPANIHeaderMobileData, but
   * returns the decimal PLMN-plus-cell-id string without the hex encoding or prefix.
   */
  fun getNetworkLocationInfo(context: Context): String? {
    val tmgr: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    if (isLocationPermissionGranted(context)) {
      tmgr.allCellInfo?.let { allCellInfo ->
        if (allCellInfo.isNotEmpty()) {
          SdkLog.i(TAG, "[getPANIHeader] $allCellInfo")

          val registeredCell: CellInfo? = allCellInfo.firstOrNull { cell -> cell.isRegistered }

          if (registeredCell != null) {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
              getPANIHeaderAndroid11(registeredCell, tmgr.networkOperator)
            } else {
              getPANIHeader(registeredCell, tmgr.networkOperator)
            }
          }
        }
      }
    }
    return null
  }
}
