/*
 * Interface with two methods: one takes an integer code, the other takes no arguments.
 */
package com.android.installreferrer.do_;

public interface for_ {
   void dextra(int code);

   void ht();
}
