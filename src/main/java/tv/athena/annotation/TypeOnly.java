/*
 * Type-level marker annotation, kept in class files but unavailable to runtime reflection.
 */
package tv.athena.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * With binary retention it stays in bytecode, where class-file readers can see it but reflection
 * cannot.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = {kotlin.annotation.AnnotationTarget.CLASS})
public @interface TypeOnly {

}
