package com.template.edit.videoeditor.record;

import kotlin.Metadata;

/**
 * Declares no members.
 */
@Metadata
public final class RecordHelper {
}
