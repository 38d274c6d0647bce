package com.template.share.service;

import tv.athena.core.axis.AxisPointBuilder;

/**
 * Builds the VideoWatermarkServiceImpl that Axis keeps for IVideoWatermarkService (one per app, so
 * the files set by init are shared by the editor and the share screen).
 */
public final class IVideoWatermarkService$$AxisBinder implements AxisPointBuilder<IVideoWatermarkService> {
    @Override
    public IVideoWatermarkService buildAxisPoint(Class<IVideoWatermarkService> clazz) {
        return new VideoWatermarkServiceImpl();
    }
}
