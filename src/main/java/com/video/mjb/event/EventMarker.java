/*
 * Declares an empty final class that implements Module and adds no members.
 */
package com.video.mjb.event;

import tv.athena.core.module.Module;

public final class EventMarker implements Module {

}
