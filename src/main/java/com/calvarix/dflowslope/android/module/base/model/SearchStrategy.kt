/*
 * Carries two fragment numbers, an optional reference string, a division id and a back-stack flag
 * across Android Parcels. The private constructor reads the five fields in the same order
 * writeToParcel writes them. Both sides choose the boolean encoding with the same SDK check.
 */
package com.calvarix.dflowslope.android.module.base.model

import android.os.Build
import android.os.Parcel
import android.os.Parcelable

import com.calvarix.dflowslope.android.module.base.BaseParcelable

data class SearchStrategy(val referenceFragment: Int = 0, val referenceObj: String? = "", val divisionId: Int = 0, val navigateToFragment: Int = 0, val clearFromBackStack: Boolean = false): BaseParcelable {

    // Parcel.readBoolean/writeBoolean exist from API 29; older versions store the flag as an int
    private constructor(p: Parcel) : this(
        p.readInt(),
        p.readString(),
        p.readInt(),
        p.readInt(),
        if (Build.VERSION.SDK_INT >= 29) p.readBoolean() else p.readInt() != 0
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(referenceFragment)
        // referenceObj may be null; writeString accepts null, and the constructor's readString
        // returns it without an assertion.
        dest.writeString(referenceObj)
        dest.writeInt(divisionId)
        dest.writeInt(navigateToFragment)
        if (Build.VERSION.SDK_INT >= 29) {
            dest.writeBoolean(clearFromBackStack)
        } else {
            // Below API 29, true is written as 1 and read back as true by the != 0 check in the
            // constructor.
            dest.writeInt(if (clearFromBackStack) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchStrategy> = object : Parcelable.Creator<SearchStrategy> {
            override fun createFromParcel(source: Parcel): SearchStrategy = SearchStrategy(source)
            override fun newArray(size: Int): Array<SearchStrategy?> = arrayOfNulls(size)
        }
    }
}
