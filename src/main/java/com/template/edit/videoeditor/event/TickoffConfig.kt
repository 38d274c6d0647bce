/*
 * Immutable tick-off settings: a force flag, a delay value and a repeat flag, each read back
 * through its own getter.
 */
package com.template.edit.videoeditor.event

import tv.athena.core.module.Module

class TickoffConfig(private val force: Boolean, private val delayTime: Long = 0, private val repeat: Boolean = true) : Module {
    constructor(force: Boolean, delayTime: Long) : this(force, delayTime, true)

    fun isForce(): Boolean = force

    fun getDelayTime(): Long = delayTime

    fun isRepeat(): Boolean = repeat
}
