package com.template.edit.videoeditor.event

import tv.athena.core.module.Module

/**
 * Posted by the record screen when the user leaves it with the back button.
 */
class RecordExitEvent : Module
