package com.template.list.materialresources.util;

import io.reactivex.functions.Function;

import com.template.list.materialresources.pojo.FontItem;

import java.io.File;
import java.util.ArrayList;

final class MaterialUtils$5 implements Function<ArrayList<FontItem>, ArrayList<FontItem>> {
    MaterialUtils$5() {
    }

    /**
     * Marks an item downloaded once its file exists at localPath. It never sets downloaded back to
     * false. A null list passes through unchanged.
     */
    public ArrayList<FontItem> apply(ArrayList<FontItem> fontItems) throws Exception {
        if (fontItems != null) {
            for (FontItem item : fontItems) {
                if (!item.downloaded && new File(item.localPath).exists()) {
                    item.downloaded = true;
                }
            }
        }
        return fontItems;
    }
}
