package com.video.mjb.event;

import kotlin.Metadata;

import tv.athena.core.module.Module;

/**
 * Stateless Module implementation with no fields or methods.
 */
@Metadata
public final class EventMarker implements Module {

}
