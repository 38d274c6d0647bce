package com.template.edit.resourceselector.resource;

import tv.athena.core.axis.AxisPointBuilder;

/**
 * Builds the ImageAutoSelector that Axis keeps for IAutoSelectImage (one per app).
 */
public final class IAutoSelectImage$$AxisBinder implements AxisPointBuilder<IAutoSelectImage> {
    @Override
    public IAutoSelectImage buildAxisPoint(Class<IAutoSelectImage> clazz) {
        return new ImageAutoSelector();
    }
}
