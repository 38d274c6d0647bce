/*
 * Marks a method, kept at run time; its path and url are optional and default to the empty string.
 */
package tv.athena.http.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Get {
    String path() default "";

    String url() default "";
}
