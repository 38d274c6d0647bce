package com.template.edit.videoeditor.media;

import com.template.edit.videoeditor.FaceServiceImpl;

import tv.athena.core.axis.AxisPointBuilder;

/**
 * Builds the FaceServiceImpl that Axis keeps for IFaceService (one per app).
 */
public final class IFaceService$$AxisBinder implements AxisPointBuilder<IFaceService> {
    @Override
    public IFaceService buildAxisPoint(Class<IFaceService> clazz) {
        return new FaceServiceImpl();
    }
}
