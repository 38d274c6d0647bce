/*
 * Field annotation with source retention for both Java and Kotlin, so it is dropped at compile
 * time and cannot be read by reflection. Its constant refers to the only instance of a nested
 * holder class whose constructor is private.
 */
package com.template.share.listener.widget;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;




@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = kotlin.annotation.AnnotationTarget.FIELD)
public @interface FieldMarker {
    FieldMarkerHolder defaultHolder = FieldMarkerHolder.INSTANCE;

    final class FieldMarkerHolder {
        static final FieldMarkerHolder INSTANCE = new FieldMarkerHolder();

        private FieldMarkerHolder() {
        }
    }

}
