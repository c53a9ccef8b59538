/*
 * Carries a root string, its id, a name and a division number (default 0) across Android Parcels;
 * the private constructor must read the fields in the same order writeToParcel writes them.
 */
package com.calvarix.dflowslope.android.module.base.model

import android.os.Parcel
import android.os.Parcelable

import com.calvarix.dflowslope.android.module.base.BaseParcelable

data class DfDivisionalRootInfo(val root: String, val rootId: Int, val name: String, val division: Int = 0) : BaseParcelable {

    /**
     * A null string in the parcel makes the non-null assertion throw here.
     */
    private constructor(p: Parcel) : this(p.readString()!!, p.readInt(), p.readString()!!, p.readInt())

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(root)
        dest.writeInt(rootId)
        dest.writeString(name)
        dest.writeInt(division)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DfDivisionalRootInfo> = object : Parcelable.Creator<DfDivisionalRootInfo> {
            override fun createFromParcel(source: Parcel): DfDivisionalRootInfo = DfDivisionalRootInfo(source)
            override fun newArray(size: Int): Array<DfDivisionalRootInfo?> = arrayOfNulls(size)
        }
    }
}
