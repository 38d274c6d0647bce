package tv.athena.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;

/**
 * CLASS retention keeps this in bytecode but hides it from runtime reflection.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@kotlin.annotation.for_
@kotlin.annotation.int_
@Metadata
public @interface MethodOnly {

}
