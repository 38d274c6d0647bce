/*
 * Holds a share request and passes it between components as a Parcelable. The nested builder
 * supplies a default for every field. writeToParcel and the Parcel constructor must keep the same
 * field order, with the boolean stored as an int.
 */
package com.template.util.share

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField

data class ShareIntent(
    val shareType: Int,
    val url: String,
    val previewUrl: String?,
    val title: String,
    val biName: String,
    val save2DCIM: Boolean,
    val from: String
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. The non-null assertions throw
     * if url, title, biName or from was written as null; only previewUrl may be null.
     */
    constructor(source: Parcel) : this(
        source.readInt(),
        source.readString()!!,
        source.readString(),
        source.readString()!!,
        source.readString()!!,
        1 == source.readInt(),
        source.readString()!!
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(shareType)
        writeString(url)
        writeString(previewUrl)
        writeString(title)
        writeString(biName)
        // Writes true as 1 and false as 0; the constructor decodes this by comparing with 1.
        writeInt((if (save2DCIM) 1 else 0))
        writeString(from)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Parcelable mechanism looks up by
         * name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ShareIntent> = object : Parcelable.Creator<ShareIntent> {
            override fun createFromParcel(source: Parcel): ShareIntent = ShareIntent(source)
            override fun newArray(size: Int): Array<ShareIntent?> = arrayOfNulls(size)
        }
    }

    /**
     * With no setter called, build() gives shareType 1, an empty url, title and biName, no
     * preview, save2DCIM true and from "99".
     */
    class ShareIntentBuilder{
        private var shareType = 1

        private var url = ""

        private var previewUrl: String? = null

        private var title = ""

        private var biName = ""

        private var save2DCIM = true

        private var from = "99"

        fun setBiName(biName: String): ShareIntentBuilder {
            this.biName = biName
            return this
        }

        fun setSave2DCIM(save2DCIM: Boolean): ShareIntentBuilder {
            this.save2DCIM = save2DCIM
            return this
        }

        fun setFrom(from: String): ShareIntentBuilder {
            this.from = from
            return this
        }
        fun setShareType(shareType: Int): ShareIntentBuilder {
            this.shareType = shareType
            return this
        }

        fun setUrl(url: String): ShareIntentBuilder {
            this.url = url
            return this
        }

        fun setTitle(title: String): ShareIntentBuilder {
            this.title = title
            return this
        }

        fun setPreviewUrl(previewUrl: String?): ShareIntentBuilder {
            this.previewUrl = previewUrl
            return this
        }

        /**
         * Each call creates a new ShareIntent from the current values, so one builder can produce
         * several.
         */
        fun build(): ShareIntent {
            return ShareIntent(shareType, url, previewUrl, title, biName, save2DCIM, from)
        }
    }
}
