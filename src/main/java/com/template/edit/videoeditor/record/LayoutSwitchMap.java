/*
 * Holds two identical lookup tables indexed by LayoutType ordinal. NORMAL gets the value 1 and
 * CAMERA the value 2, while any other constant keeps the default 0.
 */
package com.template.edit.videoeditor.record;

public final class LayoutSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[EditLayoutProxy.LayoutType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[EditLayoutProxy.LayoutType.NORMAL.ordinal()] = 1;
        $EnumSwitchMapping$0[EditLayoutProxy.LayoutType.CAMERA.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[EditLayoutProxy.LayoutType.values().length];
        $EnumSwitchMapping$1[EditLayoutProxy.LayoutType.NORMAL.ordinal()] = 1;
        $EnumSwitchMapping$1[EditLayoutProxy.LayoutType.CAMERA.ordinal()] = 2;
    }
}
