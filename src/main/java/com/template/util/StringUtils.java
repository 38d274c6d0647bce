/*
 * Offers empty and "null"-text checks and builds SpannableStrings with keywords coloured. The
 * single-keyword form wraps its keyword in a list and uses the fixed default colour.
 */
package com.template.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * String checks and keyword highlighting.
 */
public class StringUtils {
    private static final int DEFAULT_HIGHLIGHT_COLOR = 0xFFFFCC00;

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** True for null, "" and the text "null". */
    public static boolean isNullOrEmpty(String text) {
        // The literal "null" matches in any case, so "NULL" also counts as empty.
        return isEmpty(text) || "null".equalsIgnoreCase(text);
    }

    public static SpannableString getHighlightText(String text, String keyword) {
        return getHighlightText(text, keyword == null ? null : Collections.singletonList(keyword), DEFAULT_HIGHLIGHT_COLOR);
    }

    /** The text with every (case-insensitive) occurrence of each keyword coloured. */
    public static SpannableString getHighlightText(String text, List<String> keywords, int color) {
        SpannableString result = new SpannableString(text == null ? "" : text);
        if (text == null || keywords == null) {
            return result;
        }
        // Text and keyword are both lowered with Locale.ROOT so matching ignores case: "cat" in
        // "Cat CAT" gives spans at 0 and 4.
        String lower = text.toLowerCase(Locale.ROOT);
        for (String keyword : keywords) {
            // Skipping empty and null keywords matters: with an empty key, indexOf would match at
            // from and from would never advance.
            if (isEmpty(keyword)) {
                continue;
            }
            String key = keyword.toLowerCase(Locale.ROOT);
            int from = 0;
            int index;
            while ((index = lower.indexOf(key, from)) >= 0) {
                result.setSpan(new ForegroundColorSpan(color), index, index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after each match, so overlapping occurrences are not coloured
                // twice: "aa" in "aaa" marks only 0 to 2.
                from = index + key.length();
            }
        }
        return result;
    }
}
