package tv.athena.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;

/**
 * ANNOTATION_TYPE lets this also mark other annotation declarations, not only types.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.ANNOTATION_TYPE})
@kotlin.annotation.for_
@kotlin.annotation.int_
@Metadata
public @interface TypeOrAnnotation {

}
