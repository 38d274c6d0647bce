/*
 * Immutable event module wrapping one keyword string; a null keyword is stored and returned
 * unchanged.
 */
package com.template.list.music.event;

final public class KeywordEvent implements tv.athena.core.module.Module {

    private final String keyword;

    public KeywordEvent(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }
}
