/*
 * Immutable event module carrying one boolean, fixed at construction and read through getFlag.
 */
package com.template.list.music.event;

final public class FlagEvent implements tv.athena.core.module.Module {

    private final boolean flag;

    public FlagEvent(boolean f) {
        this.flag = f;
    }

    public boolean getFlag() {
        return this.flag;
    }
}
