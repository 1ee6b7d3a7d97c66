/*
 * Reports the outcome of a line status query or change, with optional per-line statuses and error
 * details, and parcels it so it can ride in a local broadcast. writeToParcel writes, in order, a
 * success int, then a presence flag plus size and entries for the list, then a presence flag plus
 * ErrorInfo's fields. The creator reads the same sequence and leaves absent parts null.
 */
package com.valsaro.dsdk.sdk.model.line

import android.os.Parcel
import android.os.Parcelable
import com.valsaro.dsdk.sdk.model.response.ErrorInfo
import java.util.ArrayList

/**
 * Result of a line status request or a line status change request.
 */
data class ResponseLineStatus(
    /**
     * Whether the request succeeded
     */
    val isSuccess:Boolean,
    /**
     * Status of each msisdn
     */
    val msisdns: List<MsisdnStatus>? = null,
    /**
     * Error details
     */
    val error: ErrorInfo? = null): Parcelable {
  /**
   * Print this return status
   */
  fun print2String(): String {
    val lineStatus: StringBuilder = StringBuilder(" ResponseLineStatus:")
    val isSuccessString = " isSuccess: $isSuccess "
    lineStatus.append(isSuccessString)

    msisdns?.forEach { lineStatus.append(it.print2String()) }

    error?.run {
      lineStatus.append(this.print2String())
    }
    return lineStatus.toString()
  }

  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // The flag is written as an int, 1 for true and 0 for false, and the creator treats any
    // non-zero value as true.
    out.writeInt(if (isSuccess) {
      1
    } else {
      0
    })

    msisdns?.let {
      out.writeInt(1)
      out.writeInt(it.size)
      it.forEach {
        it.writeToParcel(out, flags)
      }
    } ?: {
      out.writeInt(0)
    }()

    error?.let {
      out.writeInt(1)
      it.writeToParcel(out, flags)
    } ?: {
      out.writeInt(0)
    }()

  }

  class ResponseLineStatusCreator : Parcelable.Creator<ResponseLineStatus> {
    override fun createFromParcel(parcel: Parcel): ResponseLineStatus {
      val isSuccess: Boolean = parcel.readInt() != 0

      val isMsisdnNotNull = parcel.readInt() != 0
      val temp =
          if (isMsisdnNotNull) {
            val size = parcel.readInt()
            ArrayList<MsisdnStatus>(size).apply {
              for (i in 0 until size) {
                this.add(MsisdnStatus.CREATOR.createFromParcel(parcel))
              }
            }
          } else {
            null
          }
      val isErrorNotNull = parcel.readInt() != 0
      val error = if(isErrorNotNull) {
        ErrorInfo.CREATOR.createFromParcel(parcel)
      } else {
        null
      }

      return ResponseLineStatus(isSuccess, temp, error)
    }

    override fun newArray(size: Int): Array<ResponseLineStatus?> {
      return arrayOfNulls<ResponseLineStatus>(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ResponseLineStatus> = ResponseLineStatusCreator()
  }
}
