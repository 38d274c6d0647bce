/*
 * Starts mask cropping screens from a fragment, each tagged with a request code that identifies
 * its result.
 */
package com.template.edit.videoeditor.media;

import android.graphics.Rect;
import android.net.Uri;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;

/**
 * 裁减服务接口
 */
@Keep
public interface IVECropService {

    void startMaskBgCrop(Fragment fragment, Uri forgroundUri,
                                     Uri maskUri,
                                     Uri bgUrl,
                                     Rect maskRect,
                                     String previewCopyPath,
                                     int width,
                                     int height,
                                     int requestCode);

    /**
     * Takes the mask URI before the foreground URI, the reverse of startMaskBgCrop's order, so
     * check argument order when calling.
     */
    void startMaskCrop(Fragment fragment, Uri maskUri,
                       Uri forgroundUri,
                       Rect maskRect,
                       String cropPath,
                       int requestCode);
}
