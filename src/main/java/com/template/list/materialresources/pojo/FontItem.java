/*
 * Holds one font's CDN address, local file path and download flag, and decides equality only by a
 * non-empty font name.
 */
package com.template.list.materialresources.pojo;

import android.text.TextUtils;

public class FontItem {
    public String cdnUrl;
    public String fontName;
    public String localPath;
    public boolean downloaded;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof FontItem) {
            FontItem font = (FontItem) obj;
            // Items with an empty or null name never match, so such an item is not equal even to
            // itself.
            if (!TextUtils.isEmpty(fontName) && !TextUtils.isEmpty(font.fontName)) {
                return TextUtils.equals(this.fontName, font.fontName);
            }
        }
        return false;
    }
}
