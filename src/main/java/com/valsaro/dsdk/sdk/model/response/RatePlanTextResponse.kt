/*
 * Holds four rate plan text fields, read from JSON under the quoted keys by a generated Moshi
 * adapter and passed between Android components as a Parcelable. writeToParcel and
 * createFromParcel are a pair and must handle the strings in the same order.
 */
package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RatePlanTextResponse(
    @Json(name = "General Description")
    val generalDescription: String,
    @Json(name = "General-Title")
    val generalTitle: String,
    @Json(name = "Promotion Label Description")
    var promotionLabelDescription: String,
    @Json(name = "Promotion Label Title")
    var promotionLabelTitle: String
) : Parcelable {
  /**
   * Returns all four fields in one line, each value in single quotes, such as
   * generalTitle='Basic'.
   */
  fun getResponseContext(): String {
    return "RatePlanTextResponse(generalDescription='$generalDescription', generalTitle='$generalTitle', promotionLabelDescription='$promotionLabelDescription', promotionLabelTitle='$promotionLabelTitle')"
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * Writes the strings in declaration order. createFromParcel reads them in that same order, so
   * adding or moving a field means changing both.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeString(generalDescription)
    out.writeString(generalTitle)
    out.writeString(promotionLabelDescription)
    out.writeString(promotionLabelTitle)
  }

  companion object CREATOR : Parcelable.Creator<RatePlanTextResponse> {
    override fun createFromParcel(parcel: Parcel): RatePlanTextResponse {
      // A null read from the parcel becomes an empty string, because the constructor takes only
      // non-null strings.
      val generalDescription = parcel.readString() ?: ""
      val generalTitle = parcel.readString() ?: ""
      val promotionLabelDescription = parcel.readString() ?: ""
      val promotionLabelTitle = parcel.readString() ?: ""

      return RatePlanTextResponse(
          generalDescription = generalDescription,
          generalTitle = generalTitle,
          promotionLabelDescription = promotionLabelDescription,
          promotionLabelTitle = promotionLabelTitle
      )
    }

    override fun newArray(size: Int): Array<RatePlanTextResponse?> {
      return arrayOfNulls(size)
    }
  }
}
