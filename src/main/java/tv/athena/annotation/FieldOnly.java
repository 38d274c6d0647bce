/*
 * Field-only marker annotation with no elements, stored in class files but not readable through
 * runtime reflection.
 */
package tv.athena.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The Kotlin meta-annotations mirror the Java ones so Kotlin code gets the same target and
 * retention.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = {kotlin.annotation.AnnotationTarget.FIELD})
public @interface FieldOnly {

}
