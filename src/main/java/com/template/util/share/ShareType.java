/*
 * Source-only annotation marking int values as share content kinds, VIDEO (1) or IMAGE (2). The
 * nested Companion repeats the same constants through a singleton instance, so Kotlin-style
 * callers can reach them as companion members.
 */
package com.template.util.share;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.PARAMETER})
@kotlin.annotation.Retention
@kotlin.annotation.MustBeDocumented
public @interface ShareType {
    public static final int VIDEO = 1;
    public static final int IMAGE = 2;
    public static final Companion COMPANION = Companion.INSTANCE;

    public final class Companion {
        public static final int VIDEO = com.template.util.share.ShareType.VIDEO;
        public static final int IMAGE = com.template.util.share.ShareType.IMAGE;
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
