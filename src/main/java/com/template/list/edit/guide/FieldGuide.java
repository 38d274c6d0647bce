package com.template.list.edit.guide;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.Metadata;
import kotlin.annotation.for_;
import kotlin.annotation.int_;

/**
 * SOURCE retention drops this annotation at compile time, so reflection at runtime cannot see it
 * on fields.
 */
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD})
@for_
@int_
@Metadata
public @interface FieldGuide {
   Placeholder target = Placeholder.INSTANCE;

   @Metadata
   final class Placeholder {
      static final Placeholder INSTANCE = new Placeholder();

      private Placeholder() {
      }
   }
}
