package com.template.edit.videoeditor.event;

import kotlin.Metadata;

import tv.athena.core.module.Module;

/**
 * Stateless module; only its type distinguishes it from others.
 */
@Metadata
public final class EmptyModelCase implements Module { }
