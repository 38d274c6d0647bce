/*
 * Mutable holder pairing a nullable MaterialItem with an int index that starts at 0.
 */
package com.template.list.edit.state;

import com.template.edit.videoeditor.pojo.MaterialItem;

import io.reactivex.annotations.Nullable;

public class MaterialSelection {

    @Nullable
    private MaterialItem material;

    private int index;

    @Nullable
    public MaterialItem getMaterial() {
        return material;
    }

    public void setMaterial(@Nullable MaterialItem material) {
        this.material = material;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
