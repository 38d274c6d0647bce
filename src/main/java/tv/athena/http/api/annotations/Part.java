/*
 * Marks a method parameter at run time; mediaType defaults to "multipart/form-data" when not
 * given.
 */
package tv.athena.http.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface Part {
    String mediaType() default "multipart/form-data";
}
