/*
 * Holds an input's path, duration, size and media type, whether it keeps its sound or is already
 * reversed, and a clipMap from Int keys to Long values. Comparison uses duration only, so sorting
 * puts the shortest inputs first.
 */
package com.template.edit.videoeditor.cropper

data class InputVideoInfo(
        var path: String,
        var duration: Long,
        /**
         * 该视频是否保留原声
         */
        val keepAudio: Boolean,

        /**
         * 该视频是否已经反转
         */
        val reversed: Boolean,
        val width: Int,
        val height: Int,
        val clipMap: HashMap<Int, Long>,
        val type: SmartClipVideoTask.InputMediaType
        ):
        Cloneable,
        Comparable<InputVideoInfo> {

    /**
     * Takes keepAudio and reversed before duration, unlike the primary constructor, so argument
     * order differs between the two. It supplies an empty LinkedHashMap, so clipMap iterates in
     * insertion order.
     */
    constructor(path: String, keepAudio: Boolean, reversed: Boolean, duration: Long, width: Int,
                height: Int, type: SmartClipVideoTask.InputMediaType) : this(path, duration, keepAudio, reversed, width, height, LinkedHashMap(), type)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): InputVideoInfo {
        // Object.clone copies fields shallowly, so the clone shares the same clipMap instance and
        // changes through one show in the other.
        return super.clone() as InputVideoInfo
    }

    override fun compareTo(other: InputVideoInfo) = compareDuration(other)

    fun compareDuration(other: InputVideoInfo): Int = when {
        this.duration == other.duration -> 0
        this.duration < other.duration -> -1
        else -> 1
    }

    /**
     * Prints only path and duration.
     */
    override fun toString(): String {
        return "InputVideoInfo(path='" + path + "', duration=" + duration + ")"
    }

}
