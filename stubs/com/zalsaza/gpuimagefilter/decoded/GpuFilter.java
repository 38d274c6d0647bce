// Stand-in for the media SDK's GPU filter chain (gpuimagefilter.decoded.GpuFilter): filters and
// effects with their parameters, kept in memory.
package com.zalsaza.gpuimagefilter.decoded;

import java.util.Map;

public class GpuFilter extends int_ {
    public int addFilter(int type, String extra) {
        return void__2(type, extra);
    }

    public boolean applyFilter(int id, Map<Integer, Object> params) {
        return if__4(id, params);
    }

    public boolean updateFilterParams(int id, Map<Integer, Object> params) {
        return if__4(id, params);
    }

    public synchronized void removeFilter(int id) {
        mFilters.remove(id);
    }

    public synchronized void clearFilters() {
        mFilters.clear();
    }

    public int addEffect(int type, String extra) {
        return void__2(type, extra);
    }

    public boolean setEffectParams(int id, Map<Integer, Object> params) {
        return if__4(id, params);
    }
}
