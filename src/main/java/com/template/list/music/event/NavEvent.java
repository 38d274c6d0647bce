/*
 * Immutable event module carrying one MusicStoreNavInfo reference, stored and returned as given,
 * including null.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreNavInfo;

final public class NavEvent implements tv.athena.core.module.Module {

    private final MusicStoreNavInfo navInfo;

    public NavEvent(MusicStoreNavInfo navInfo) {
        this.navInfo = navInfo;
    }

    public MusicStoreNavInfo getNavInfo() {
        return this.navInfo;
    }
}
