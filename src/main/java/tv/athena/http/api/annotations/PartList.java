package tv.athena.http.api.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
@Metadata
public @interface PartList {
    // Falls back to multipart/mixed, unlike the form-data default of Part.
    String mediaType() default "multipart/mixed";
}
