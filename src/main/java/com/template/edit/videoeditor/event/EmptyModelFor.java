package com.template.edit.videoeditor.event;

import kotlin.Metadata;

import tv.athena.core.module.Module;

/**
 * Stateless marker module; its type is its whole content.
 */
@Metadata
public final class EmptyModelFor implements Module { }
