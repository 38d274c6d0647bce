package com.google.android.gms.common.util;

import com.google.android.gms.common.annotation.do_;

@do_
public abstract interface throw_<T> {}
