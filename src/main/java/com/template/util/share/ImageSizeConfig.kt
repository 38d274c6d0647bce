/*
 * Picks a quality value for a speed by finding the first threshold in speeds that the speed is
 * below.
 */
package com.template.util.share

import android.support.annotation.Keep

//网速-品质系数
@Keep
data class ImageSizeConfig(
    //网络的速度
    val speeds: List<Int>?,
    //网络的品质比例
    val quality: List<Int>?
) {
    fun findQualityOffset(speed: Long): Int {
        val s = speeds ?: return 0
        val qua = quality ?: return 0
        // Null lists, or a quality list that is not exactly one longer than speeds, give 0.
        if (s.size + 1 != qua.size) {
            return 0
        }
        // With speeds [100, 500] and three quality entries, speed 50 gives index 0, speed 300
        // gives 1, and speed 600 falls through to 2.
        var accessFind = s.size
        for (index in s.indices) {
            if (speed < s[index]) {
                accessFind = index
                break
            }
        }
        return qua[accessFind]
    }

}
