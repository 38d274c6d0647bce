/*
 * An empty final class with no fields or methods.
 */
package com.template.edit.videoeditor.record;

public final class RecordHelper {
}
