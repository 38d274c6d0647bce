package com.template.list.materialresources.net;

import java.util.ArrayList;

/**
 * Answer of the font server's by-name look-up: one result per requested font, in request order.
 */
public class GetFontByNameRsp extends ArrayList<GetFontByNameResult> {
}
