package com.template.share.service;

import tv.athena.core.axis.AxisPointBuilder;

/**
 * Builds the ShareResultServiceImpl that Axis keeps for IShareResultService (one per app).
 */
public final class IShareResultService$$AxisBinder implements AxisPointBuilder<IShareResultService> {
    @Override
    public IShareResultService buildAxisPoint(Class<IShareResultService> clazz) {
        return new ShareResultServiceImpl();
    }
}
