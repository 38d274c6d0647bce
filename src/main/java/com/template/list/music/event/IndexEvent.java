/*
 * Event module carrying one int, exposed directly as a public final field.
 */
package com.template.list.music.event;

public class IndexEvent implements tv.athena.core.module.Module {

    public final int index;

    public IndexEvent(int index) {
        this.index = index;
    }
}
