package com.template.edit.videoeditor.event;

import kotlin.Metadata;

import tv.athena.core.module.Module;

/**
 * Stateless module that carries no data beyond its type.
 */
@Metadata
public final class EmptyModelDo implements Module { }
