package com.template.list.music.service;

import tv.athena.core.axis.AxisPointBuilder;

/**
 * Builds the MusicStoreCoreImpl that Axis keeps for IMusicStoreCore (one per app).
 */
public final class IMusicStoreCore$$AxisBinder implements AxisPointBuilder<IMusicStoreCore> {
    @Override
    public IMusicStoreCore buildAxisPoint(Class<IMusicStoreCore> clazz) {
        return new MusicStoreCoreImpl();
    }
}
