/*
 * Final Module type that exposes an X/Y float position through two read-only getters.
 */
package com.template.edit.videoeditor.event;

import tv.athena.core.module.Module;

public final class PositionInfo implements Module {
    private float positionX;
    private float positionY;

    public final float getPositionX() {
        return this.positionX;
    }

    public final float getPositionY() {
        return this.positionY;
    }
}
