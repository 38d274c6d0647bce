package com.yy.biu.biz.main.popupwindow

import tv.athena.core.module.Module

/**
 * The home page the user moved to (0 or 2 can show the sticky popup).
 */
class PageChangeEvent(val page: Int) : Module
