/*
 * Pairs the local file names of five model and data assets with the remote locations they are
 * downloaded from, and collects them in NORMAL_ASSET_MAP for lookup by asset name.
 */
package com.template.edit.videoeditor.media

/**
 * 下载远程资源定义
 */
class WebResourceDef {
    companion object {
        const val DOWNLOADURL_ST_HAND_MODEL =
                "http://files.example/admin/file/1571038500.model"
        const val DOWNLOADURL_ST_DYNAMIC_SEGMENT_DAT0 =
                "http://files.example/admin/file/1571038556.dat0"
        const val DOWNLOADURL_ST_DYNAMIC_SEGMENT_DAT1 =
                "http://files.example/admin/file/1571038563.dat1"

        const val DOWNLOADURL_VENUS_IMAGE_SEGMENT_T =
                "http://files.example/admin/file/1567676881.vnmodel"
        const val DOWNLOADURL_VENUS_IMAGE_SEGMENT_M =
                "http://files.example/admin/file/1567676880.vnmodel"

        /**
         * These names are the keys of NORMAL_ASSET_MAP, and each shares its constant-name suffix
         * with one download constant above, such as ST_HAND_MODEL.
         */
        const val ASSETNAME_ST_HAND_MODEL = "M_SenseME_Hand.model"
        const val ASSETNAME_ST_DYNAMIC_SEGMENT_DAT0 = "cache_seg.dat0"
        const val ASSETNAME_ST_DYNAMIC_SEGMENT_DAT1 = "cache_seg.dat1"
        const val ASSETNAME_VENUS_IMAGE_SEGMENT_T = "portrait_seg_t_net.vnmodel"
        const val ASSETNAME_VENUS_IMAGE_SEGMENT_M = "portrait_seg_m_net.vnmodel"

        /**
         * Read-only map from asset name to download location; looking up a name outside these five
         * keys returns null.
         */
        val NORMAL_ASSET_MAP = mapOf<String, String>(
                ASSETNAME_VENUS_IMAGE_SEGMENT_T to DOWNLOADURL_VENUS_IMAGE_SEGMENT_T,
                ASSETNAME_VENUS_IMAGE_SEGMENT_M to DOWNLOADURL_VENUS_IMAGE_SEGMENT_M,
                ASSETNAME_ST_DYNAMIC_SEGMENT_DAT0 to DOWNLOADURL_ST_DYNAMIC_SEGMENT_DAT0,
                ASSETNAME_ST_DYNAMIC_SEGMENT_DAT1 to DOWNLOADURL_ST_DYNAMIC_SEGMENT_DAT1,
                ASSETNAME_ST_HAND_MODEL to DOWNLOADURL_ST_HAND_MODEL
        )

    }
}
