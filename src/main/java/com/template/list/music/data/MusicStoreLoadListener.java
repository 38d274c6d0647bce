/*
 * A single-method callback with no arguments, so it carries no loaded data to the receiver.
 */
package com.template.list.music.data;

public interface MusicStoreLoadListener {

    void onLoaded();
}
