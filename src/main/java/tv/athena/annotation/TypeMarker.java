/*
 * Class-level marker annotation kept in class files only; FieldMarker is its field counterpart.
 */
package tv.athena.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Java's TYPE target also admits interfaces, enums and annotation types.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = {kotlin.annotation.AnnotationTarget.CLASS})
public @interface TypeMarker {

}
