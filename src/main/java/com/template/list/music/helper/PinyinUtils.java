package com.template.list.music.helper;

import android.icu.text.Transliterator;

/**
 * Latin spelling of Chinese text (pinyin without tones), used to sort local music by initial.
 */
public class PinyinUtils {

    private static Transliterator transliterator;

    public static synchronized String toPinyin(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            if (transliterator == null) {
                transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
            }
            String latin = transliterator.transliterate(text).trim();
            return latin.isEmpty() ? "&" : latin;
        } catch (Throwable e) {
            return "&";
        }
    }
}
