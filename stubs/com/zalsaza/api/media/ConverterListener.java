// Stand-in for the media SDK's converter listener (api.media.ConverterListener); same callbacks as api.do_.new_.
package com.zalsaza.api.media;

public interface ConverterListener extends com.zalsaza.api.do_.new_ {
}
