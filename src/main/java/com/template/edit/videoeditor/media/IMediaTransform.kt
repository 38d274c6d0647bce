package com.template.edit.videoeditor.media

import android.support.annotation.Keep
import com.bumptech.glide.load.ImageHeaderParser
import io.reactivex.Observable

/**
 * 媒体资源转码处理
 */
@Keep
interface IMediaTransform {

    /**
     * 按需将本地文件转码到目标文件
     */
    fun transformIfNeed(localFilePath: String, destLocalFilePath: String, type: ImageHeaderParser.ImageType?, destFrom: Int?): Boolean

    /**
     * 按需转码，返回转码后的文件路径
     */
    fun transformIfNeed(localFilePath: String, destFrom: Int?): String?
    /**
     * 获取图片类型
     */
    fun getImageType(sourcePath: String): ImageHeaderParser.ImageType
    /**
     * 开始处理
     */
    fun startTransform(sourcePaths: List<String>): Observable<TransformInfo>
    /**
     * 判断是否需要转码
     */
    fun isNeedTransform(sourcePaths: List<String>): Boolean


    /**
     * 转码进度信息
     */
    data class TransformInfo constructor( val progress: Int, val total: Int, val path: String)

}
