package com.template.edit.videoeditor.event

import tv.athena.core.module.Module

/**
 * Posted by the record screen when the record button starts a take (before the countdown).
 */
class RecordStartEvent : Module
