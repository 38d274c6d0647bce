package com.template.list.materialresources.net;

import java.io.Serializable;

/**
 * One font of GetFontByNameRsp: where the font file is downloaded from.
 */
public class GetFontByNameResult implements Serializable {
    public String cdnUrl;
}
