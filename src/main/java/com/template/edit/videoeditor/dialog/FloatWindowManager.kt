package com.template.edit.videoeditor.dialog

/**
 * Place of a dialog in the queue of floating windows: a higher priority wins over a lower one.
 */
class FloatWindowManager(val priority: Int, val name: String)
