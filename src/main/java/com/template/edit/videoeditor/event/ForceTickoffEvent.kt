/*
 * Module payload carrying a user id, code and description for a forced tick-off.
 */
package com.template.edit.videoeditor.event

import tv.athena.core.module.Module

data class ForceTickoffEvent(
    var uid: Long = 0,
    var code: Int = 0,
    var desc: String
) : Module
