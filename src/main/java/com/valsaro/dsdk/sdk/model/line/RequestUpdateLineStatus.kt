/*
 * Carries the lines whose status should change, each as an MsisdnStatus. writeToParcel writes a
 * count followed by each entry's own fields, and the creator reads the count first and then calls
 * MsisdnStatus.CREATOR that many times.
 */
package com.valsaro.dsdk.sdk.model.line

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * Request to change the status of lines
 */
data class RequestUpdateLineStatus(val msisdns: List<MsisdnStatus>) : Parcelable {
  override fun describeContents() = 0

  override fun writeToParcel(out: Parcel, flags: Int) {
    // The count must come first because the reader has no other way to know how many entries
    // follow; for example, two lines give an int 2 and then four strings.
    out.writeInt(msisdns.size)
    msisdns.forEach {
      it.writeToParcel(out, flags)
    }

  }

  class RequestUpdateLineStatusCreator : Parcelable.Creator<RequestUpdateLineStatus> {
    override fun createFromParcel(parcel: Parcel): RequestUpdateLineStatus {
      val size = parcel.readInt()
      val temp = ArrayList<MsisdnStatus>(size)
      for (i in 0 until size) {
        temp.add(MsisdnStatus.CREATOR.createFromParcel(parcel))
      }
      return RequestUpdateLineStatus(msisdns = temp)
    }

    override fun newArray(size: Int): Array<RequestUpdateLineStatus?> {
      return arrayOfNulls<RequestUpdateLineStatus>(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<RequestUpdateLineStatus> = RequestUpdateLineStatusCreator()
  }
}
