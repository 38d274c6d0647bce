package com.template.edit.videoeditor.util;

/**
 * A dotted version ("a.b.c.d"), compared part by part as numbers; missing or non-numeric parts
 * count as 0.
 */
public class VersionInfo implements Comparable<VersionInfo> {
    private final int[] parts;

    public VersionInfo(String version) {
        String[] items = version == null ? new String[0] : version.trim().split("\\.");
        parts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            try {
                parts[i] = Integer.parseInt(items[i].trim());
            } catch (NumberFormatException e) {
                parts[i] = 0;
            }
        }
    }

    @Override
    public int compareTo(VersionInfo other) {
        int n = Math.max(parts.length, other.parts.length);
        for (int i = 0; i < n; i++) {
            int a = i < parts.length ? parts[i] : 0;
            int b = i < other.parts.length ? other.parts[i] : 0;
            if (a != b) {
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }
}
