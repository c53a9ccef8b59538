/*
 * Carries one site tag between screens as a Parcelable, packing the type and the optional subtype
 * as serialized Kotlin tuples.
 */
package com.calvarix.dflowslope.android.module.sitetags.model

import android.os.Parcel
import android.os.Parcelable

data class SiteTagItem(

    val id: Int,
    var lat: Double,
    var lng: Double,
    val title: String,
    val label: String,
    val type: Triple<Int, String, List<Pair<Int, String>>>, //? ID, TEXT, LIST
    val subType: Pair<Int, String>?, //? ID, TEXT
    val comments: String

): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel exactly, because a Parcel reads values back
     * by position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.run {

            writeInt(id)
            writeDouble(lat)
            writeDouble(lng)
            writeString(title)
            writeString(label)
            // Pair and Triple go through Java serialization; a null subType is written as a null
            // entry and read back as null.
            writeSerializable(type)
            writeSerializable(subType)
            writeString(comments)
        }
    }

    companion object CREATOR : Parcelable.Creator<SiteTagItem> {
        override fun createFromParcel(parcel: Parcel): SiteTagItem {

            return parcel.run {
                // The !! on each readString fails at once on a null string, which writeToParcel
                // never writes for these non-null fields.
                SiteTagItem(
                    id = readInt(),
                    lat = readDouble(),
                    lng = readDouble(),
                    title = readString()!!,
                    label = readString()!!,
                    type = readSerializable() as Triple<Int, String, List<Pair<Int, String>>>,
                    subType = readSerializable() as Pair<Int, String>?,
                    comments = readString()!!
                )
            }
        }

        override fun newArray(size: Int): Array<SiteTagItem?> {
            return arrayOfNulls(size)
        }
    }
}
