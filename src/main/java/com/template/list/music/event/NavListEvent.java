/*
 * Event module carrying a list of MusicStoreNavInfo; the list reference is stored and returned as
 * given, so neither side gets a private copy.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreNavInfo;

import java.util.List;

final public class NavListEvent implements tv.athena.core.module.Module {

    private final List<MusicStoreNavInfo> navInfos;

    public NavListEvent(List<MusicStoreNavInfo> navInfos) {
        this.navInfos = navInfos;
    }

    public List<MusicStoreNavInfo> getNavInfos() {
        return this.navInfos;
    }
}
