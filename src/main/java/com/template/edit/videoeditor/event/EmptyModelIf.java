package com.template.edit.videoeditor.event;

import kotlin.Metadata;

import tv.athena.core.module.Module;

/**
 * Stateless marker module with no fields or behaviour.
 */
@Metadata
public final class EmptyModelIf implements Module { }
