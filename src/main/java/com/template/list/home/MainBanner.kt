package com.template.list.home

import android.support.annotation.Keep

/** A banner of the home screen's banner data (BannerDataScore); compared by its fields. */
@Keep
data class MainBanner(
  val title: String? = "",
  val skipCommand: String? = "",
  val imageUrl: String? = ""
)
