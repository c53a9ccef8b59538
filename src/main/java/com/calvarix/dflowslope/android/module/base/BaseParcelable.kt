/*
 * Gives Parcelable implementers a default describeContents that returns 0.
 */
package com.calvarix.dflowslope.android.module.base

import android.os.Parcelable

interface BaseParcelable : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

}
