/*
 * Empty generic marker interface with one type parameter and no methods.
 */
package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public abstract interface throw_<T> {}
