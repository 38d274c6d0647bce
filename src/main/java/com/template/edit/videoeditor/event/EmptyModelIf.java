/*
 * Final type with no members whose only role is implementing Module.
 */
package com.template.edit.videoeditor.event;

import tv.athena.core.module.Module;

public final class EmptyModelIf implements Module { }
