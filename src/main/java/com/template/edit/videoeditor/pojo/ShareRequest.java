package com.template.edit.videoeditor.pojo;

import java.io.Serializable;

/**
 * A web page handed to the share dialog of {@link com.bi.baseapi.share.IShareService}.
 */
public class ShareRequest implements Serializable {
}
