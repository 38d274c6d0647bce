/*
 * Typed HTTP result whose payload is a BannerDataScore, kept through code shrinking.
 */
package com.template.list.home.databean;

import android.support.annotation.Keep;

import com.template.util.http.Result;

@Keep
public final class BannerDataResult extends Result<BannerDataScore> {
}
