/*
 * Non-final type implementing Module that declares no members of its own.
 */
package com.template.edit.videoeditor.event;

import tv.athena.core.module.Module;

public class BaseModel implements Module {
}
