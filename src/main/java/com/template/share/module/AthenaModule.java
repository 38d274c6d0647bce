/*
 * Empty Module implementation, declared final, with no members of its own.
 */
package com.template.share.module;

import tv.athena.core.module.Module;

public final class AthenaModule implements Module {
}
