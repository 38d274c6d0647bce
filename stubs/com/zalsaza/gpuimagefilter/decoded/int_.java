// Stand-in for the media SDK's obfuscated filter editor (gpuimagefilter.decoded.int_): void__2 = add
// filter/effect of a type, if__4 = set its parameters, applyEffect = add an effect file. The filters
// are kept in memory for the exporter/preview that owns them.
package com.zalsaza.gpuimagefilter.decoded;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class int_ {
    public static class Filter {
        public final int id;
        public final int type;
        public final String extra;
        public final Map<Integer, Object> params = new HashMap<>();

        Filter(int id, int type, String extra) {
            this.id = id;
            this.type = type;
            this.extra = extra;
        }
    }

    protected final Map<Integer, Filter> mFilters = new LinkedHashMap<>();
    protected final List<String> mEffectFiles = new ArrayList<>();
    protected final List<Float> mEffectLevels = new ArrayList<>();
    private int mNextId = 1;

    public synchronized int void__2(int type, String extra) {
        int id = mNextId++;
        mFilters.put(id, new Filter(id, type, extra));
        return id;
    }

    public synchronized boolean if__4(int id, Map<Integer, Object> params) {
        Filter filter = mFilters.get(id);
        if (filter == null || params == null) {
            return false;
        }
        filter.params.putAll(params);
        return true;
    }

    public synchronized void applyEffect(String effectPath, float level) {
        mEffectFiles.add(effectPath);
        mEffectLevels.add(level);
    }

    public synchronized List<Filter> getFilters() {
        return new ArrayList<>(mFilters.values());
    }

    public synchronized List<String> getEffectFiles() {
        return new ArrayList<>(mEffectFiles);
    }
}
