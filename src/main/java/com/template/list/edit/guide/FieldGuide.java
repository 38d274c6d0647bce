/*
 * Declares a field annotation for Java and Kotlin with source retention, so the compiler discards
 * it and it never reaches runtime.
 */
package com.template.list.edit.guide;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = {kotlin.annotation.AnnotationTarget.FIELD})
public @interface FieldGuide {
   // Members of an annotation type are implicitly public static final, so target is a constant
   // holding Placeholder's sole instance.
   Placeholder target = Placeholder.INSTANCE;

   final class Placeholder {
      static final Placeholder INSTANCE = new Placeholder();

      private Placeholder() {
      }
   }
}
