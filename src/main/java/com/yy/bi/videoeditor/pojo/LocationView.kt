/*
 * Holds a city and country pair that can be sent through a Parcel or Java serialization. The
 * Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.yy.bi.videoeditor.pojo

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class LocationView : Parcelable, Serializable {
    var city: String? = ""
    var country: String? = ""

    /**
     * The no-argument form sets both fields to empty strings, not null.
     */
    constructor() : this("", "")

    constructor(city: String?, country: String?) {
        this.city = city
        this.country = country
    }

    constructor(parcel: Parcel) {
        city = parcel.readString()
        country = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city)
        parcel.writeString(country)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = LocationViewCreator()
    }
}
