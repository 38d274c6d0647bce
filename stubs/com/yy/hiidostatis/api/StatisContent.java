// Stand-in for the Hiido statistics SDK's content record (com.yy.hiidostatis): key/value pairs
// kept sorted by key.
package com.yy.hiidostatis.api;

import java.util.Map;
import java.util.TreeMap;

public class StatisContent {
    protected TreeMap<String, String> raw = new TreeMap<>();

    public void put(String key, String value) {
        raw.put(key, value);
    }

    public String get(String key) {
        return raw.get(key);
    }

    public Map<String, String> asMap() {
        return raw;
    }

    @Override
    public String toString() {
        return raw.toString();
    }
}
