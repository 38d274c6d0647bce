/*
 * Holds an int bit mask of options. The no-argument constructor starts from getDefaultFlags(), and
 * hasFlag tests bits against the mask.
 */
package com.template.edit.webview.feature;

public class WebViewFlags {

    private int flags;

    public WebViewFlags() {
        this.flags = getDefaultFlags();
    }

    public WebViewFlags(int flags) {
        this.flags = flags;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public boolean hasFlag(int flag) {
        // True only when every bit of flag is set in the mask. With flags 6: flag 2 gives 6&2=2,
        // which is true; flag 3 gives 6&3=2, which is false. A flag of 0 is always true.
        return (this.flags & flag) == flag;
    }

    public static int getDefaultFlags() {
        return 35;
    }
}
