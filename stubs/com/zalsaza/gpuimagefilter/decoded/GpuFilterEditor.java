// Stand-in for the media SDK's export filter session (gpuimagefilter.decoded.GpuFilterEditor).
package com.zalsaza.gpuimagefilter.decoded;

public class GpuFilterEditor extends GpuFilter {
    public void addEffect(String effectPath, float level) {
        applyEffect(effectPath, level);
    }
}
