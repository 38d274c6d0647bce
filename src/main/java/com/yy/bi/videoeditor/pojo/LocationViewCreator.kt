/*
 * Parcelable factory for LocationView. createFromParcel delegates to the Parcel constructor, and
 * newArray returns a null-filled array of the requested size; for example, size 3 gives three
 * nulls.
 */
package com.yy.bi.videoeditor.pojo

import android.os.Parcel
import android.os.Parcelable

class LocationViewCreator : Parcelable.Creator<LocationView> {
    override fun createFromParcel(`in`: Parcel): LocationView {
        return createLocationView(`in`)
    }

    override fun newArray(size: Int): Array<LocationView?> {
        return newLocationArray(size)
    }

    fun createLocationView(parcel: Parcel): LocationView {
        return LocationView(parcel)
    }

    fun newLocationArray(size: Int): Array<LocationView?> {
        return arrayOfNulls(size)
    }
}
