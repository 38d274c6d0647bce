/*
 * Four constants naming list load kinds: first entry, pull up, pull down, plain refresh.
 */
package com.template.edit.network.util;

public enum LoadType {
    FIRST_IN,
    PULL_UP,
    PULL_DOWN,
    JUST_REFRESH
}
