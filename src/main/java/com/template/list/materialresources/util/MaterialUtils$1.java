package com.template.list.materialresources.util;

import android.util.Pair;

import com.template.edit.videoeditor.pojo.MaterialItem;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Same work as unzipAndMap. The incoming pair is ignored, and the stream emits [url, localPath,
 * outPath].
 */
final class MaterialUtils$1 implements Function<Pair<String, String>, ObservableSource<?>> {
    final /* synthetic */ MaterialItem val$item;
    final /* synthetic */ String val$localPath;
    final /* synthetic */ String val$outPath;
    final /* synthetic */ String val$url;

    /**
     * Argument order is item, localPath, outPath, url, which differs from the order unzipFile and
     * the emitted array use.
     */
    MaterialUtils$1(MaterialItem materialItem, String str, String str2, String str3) {
        this.val$item = materialItem;
        this.val$localPath = str;
        this.val$outPath = str2;
        this.val$url = str3;
    }

    public ObservableSource<?> apply(Pair<String, String> downLoadInfo) throws Exception {
        return MaterialUtils.unzipFile(this.val$localPath, this.val$outPath, this.val$item)
                .map(new Function<Object, Object[]>() {
                    public Object[] apply(Object o) throws Exception {
                        return new Object[]{val$url, val$localPath, val$outPath};
                    }
                });
    }
}
