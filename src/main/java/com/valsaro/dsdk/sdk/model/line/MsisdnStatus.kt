/*
 * Holds one msisdn with its LineStatus and flattens it to a Parcel as two strings, the msisdn
 * first and then the enum name. The creator reads them back in that same order and turns the name
 * back into the enum.
 */
package com.valsaro.dsdk.sdk.model.line

import android.os.Parcel
import android.os.Parcelable

/**
 * Status of a single line
 */
data class MsisdnStatus(
    val msisdn: String = "",
    /**
     * Status of the line. ENABLED, DISABLED, REGISTERING, FETCH_FAILED
     */
    val status: LineStatus
) : Parcelable {

  /**
   * Print the line status
   */
  fun print2String(): String {
    val lineString = " msisdn: $msisdn "
    val lineStatusString = " status: $status "
    return " MsisdnStatus: $lineString$lineStatusString"
  }
  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(msisdn)
    // The enum travels as its name, and createFromParcel maps it back with LineStatus.valueOf,
    // which throws for a name it does not know.
    out.writeString(status.name)
  }

  class MsisdnStatusCreator : Parcelable.Creator<MsisdnStatus> {
    override fun createFromParcel(parcel: Parcel): MsisdnStatus {
      return MsisdnStatus(parcel.readString(),
                          LineStatus.valueOf(parcel.readString()))
    }

    override fun newArray(size: Int): Array<MsisdnStatus?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<MsisdnStatus> = MsisdnStatusCreator()
  }
}
