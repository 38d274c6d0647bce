/*
 * Supplies a fresh MusicStoreApiService each time an IMusicStoreService is requested through the
 * axis lookup.
 */
package com.template.list.music.service;

import tv.athena.core.axis.AxisPointBuilder;

public final class IMusicStoreService$$AxisBinder implements AxisPointBuilder<IMusicStoreService> {
    @Override
    public IMusicStoreService buildAxisPoint(Class<IMusicStoreService> clazz) {
        return new MusicStoreApiService();
    }
}
