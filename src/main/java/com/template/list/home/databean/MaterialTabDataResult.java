/*
 * Typed HTTP result carrying MaterialTabData, kept through code shrinking.
 */
package com.template.list.home.databean;

import android.support.annotation.Keep;

import com.template.util.http.Result;

@Keep
public final class MaterialTabDataResult extends Result<MaterialTabData> {
}
