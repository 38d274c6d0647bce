package com.template.share.module;

import kotlin.Metadata;

import tv.athena.core.module.Module;

/**
 * Has no members; only the implemented interface and the annotation describe it.
 */
@Metadata
public final class AthenaModule implements Module {
}
