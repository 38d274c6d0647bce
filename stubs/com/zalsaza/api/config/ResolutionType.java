// Stand-in for the media SDK's record resolutions (api.config.ResolutionType).
package com.zalsaza.api.config;

public enum ResolutionType {
    R384P(384, 640), R540P(540, 960), R720P(720, 1280);

    public final int width;
    public final int height;

    ResolutionType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
