package com.valsaro.dsdk.sdk.model.response

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Represents a rate plan with its attributes
 *
 * @property chargeType Charge type
 * @property dataAmount Data amount in data plan
 * @property description Plan description
 * @property frequency Charge frequency (if applicable, null otherwise)
 * @property name Plan name
 * @property price Cost of the plan
 * @property type Plan type
 * @constructor Create a rate plan with specified attributes
 */
@JsonClass(generateAdapter = true)
data class RatePlan(
    @Json(name = "chargeType") val chargeType: String,
    @Json(name = "dataAmount") val dataAmount: String,
    @Json(name = "description") val description: String,
    @Json(name = "frequency") val frequency: String? = null,
    @Json(name = "name") val name: String,
    @Json(name = "price") val price: Int,
    @Json(name = "type") val type: String
) : Parcelable {

    /**
     * frequency is left unquoted so an absent value prints as null rather than 'null'.
     */
    override fun toString(): String {
        return "RatePlan(chargeType='$chargeType', dataAmount='$dataAmount', description='$description', " +
            "frequency=$frequency, name='$name', price=$price, type='$type')"
    }

    /**
     * Write order must match the read order in createFromParcel. Reordering one side alone shifts
     * every later value into the wrong field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(chargeType)
        parcel.writeString(dataAmount)
        parcel.writeString(description)
        parcel.writeString(frequency)
        parcel.writeString(name)
        parcel.writeInt(price)
        parcel.writeString(type)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RatePlan> {
        /**
         * Only frequency may read back as null. The other strings are non-null properties, so the
         * !! assertions hold for parcels this class wrote.
         */
        override fun createFromParcel(parcel: Parcel): RatePlan {
            return RatePlan(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RatePlan?> {
            return arrayOfNulls(size)
        }
    }
}
