/*
 * Carries a callback number (default -1), a callback type and a reference string across Android
 * Parcels; the private constructor rebuilds an instance by reading int, string, string in the
 * order writeToParcel writes them.
 */
package com.calvarix.dflowslope.android.module.base.model

import android.os.Parcel
import android.os.Parcelable

import com.calvarix.dflowslope.android.module.base.BaseParcelable

data class LegacySearchStrategy(val callbackNumber: Int = -1, val callbackType: String = "", val reference: String = ""): BaseParcelable {

    /**
     * A null string in the parcel makes the non-null assertions throw.
     */
    private constructor(p: Parcel) : this(p.readInt(), p.readString()!!, p.readString()!!)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(callbackNumber)
        dest.writeString(callbackType)
        dest.writeString(reference)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LegacySearchStrategy> = object : Parcelable.Creator<LegacySearchStrategy> {
            override fun createFromParcel(source: Parcel): LegacySearchStrategy = LegacySearchStrategy(source)
            override fun newArray(size: Int): Array<LegacySearchStrategy?> = arrayOfNulls(size)
        }
    }
}
