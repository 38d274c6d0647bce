// Stand-in for the media SDK's converter listener (api.common.ConverterListener); same callbacks as api.do_.new_.
package com.zalsaza.api.common;

public interface ConverterListener extends com.zalsaza.api.do_.new_ {
}
