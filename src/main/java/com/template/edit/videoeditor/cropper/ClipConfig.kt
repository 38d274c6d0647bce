/*
 * Bundles the settings for one clip job: input paths, a list of Long clip values, and flags for
 * keeping audio and reversing. The nested builder starts from empty lists, with audio kept and no
 * reversal. Chained setters or its four-argument constructor overwrite those values, and build()
 * passes the current values into a new ClipConfig.
 */
package com.template.edit.videoeditor.cropper

class ClipConfig(val inputList: List<String>, val clipList: List<Long>, val keepAudio: Boolean, val reversed: Boolean) {

    class ClipConfigBuilder() {

        /**
         * Lists are stored by reference, not copied, so later changes to a passed-in list also
         * show in any config built from it.
         */
        private var inputList: List<String> = ArrayList()
        private var clipList: List<Long> = ArrayList()
        private var keepAudio: Boolean = true
        private var reversed: Boolean = false

        fun setInputList(inputList: List<String>): ClipConfigBuilder {
            this.inputList = inputList;
            return this
        }
        fun setClipList(clipList: List<Long>): ClipConfigBuilder {
            this.clipList = clipList
            return this
        }
        fun setKeepAudio(keepAudio: Boolean): ClipConfigBuilder {
            this.keepAudio = keepAudio
            return this
        }
        fun setReversed(reversed: Boolean): ClipConfigBuilder {
            this.reversed = reversed
            return this
        }

        /**
         * Runs the empty primary constructor first, then replaces all four defaults at once.
         */
        constructor( inputList: List<String>,  clipList: List<Long>,
                     keepAudio: Boolean,  reversed: Boolean)
                : this() {
            this.inputList = inputList
            this.clipList = clipList
            this.keepAudio = keepAudio
            this.reversed = reversed
        }

        fun build(): ClipConfig {
            return ClipConfig(inputList, clipList, keepAudio, reversed)
        }
    }

}
