/*
 * Recording session phases; fromCode turns a stored ordinal into a state, defaulting to NONE.
 */
package com.template.edit.videoeditor.record

enum class RecordState {
    NONE,
    RECORDING,
    FINISH;
    companion object {
        fun fromCode(code: Int) = when (code) {
            0 -> NONE
            1 -> RECORDING
            2 -> FINISH
            else -> NONE
        }
    }
}
