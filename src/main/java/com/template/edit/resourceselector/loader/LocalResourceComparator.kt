/*
 * Orders local resources by putting those in the camera folder before all others. Within each
 * group, resources are sorted newest first by dateAdded.
 */
package com.template.edit.resourceselector.loader

import android.os.Environment
import java.io.File
import java.util.Comparator
import java.util.Locale

class LocalResourceComparator : Comparator<LocalResource> {
    /**
     * Built once per comparator from the public DCIM directory.
     */
    private val cameraDir = Environment.getExternalStoragePublicDirectory(
        Environment.DIRECTORY_DCIM
    ).absolutePath + File.separator + "camera"

    override fun compare(o1: LocalResource?, o2: LocalResource?): Int {
       return compareResources(o1, o2)
    }

    /**
     * 相机拍摄的资源优先，其余按dateAdded降序排列
     */
    fun compareResources(o1: LocalResource?, o2: LocalResource?): Int {
        //优先判断是否是相机拍摄
        val isCamera1 = isCameraResource(o1)
        val isCamera2 = isCameraResource(o2)
        if (isCamera1 && isCamera2) {
            // A null resource counts as dateAdded 0. Returning 1 when o1 is older puts larger
            // values first, so 200 sorts before 100.
            return if (o1?.dateAdded ?: 0L < o2?.dateAdded ?: 0L) {
                1
            } else if (o1?.dateAdded ?: 0L == o2?.dateAdded ?: 0L) {
                0
            } else {
                -1
            }
        } else if (isCamera1 && !isCamera2) {
            // Mixed pair: the camera resource sorts first whichever argument it is.
            return -1
        } else if (!isCamera1 && isCamera2) {
            return 1
        } else {
            return if (o1?.dateAdded ?: 0L < o2?.dateAdded ?: 0L) {
                1
            } else if (o1?.dateAdded ?: 0L == o2?.dateAdded ?: 0L) {
                0
            } else {
                -1
            }
        }
    }

    private fun isCameraResource(resource: LocalResource?): Boolean {
        // A null resource or path is never a camera resource. The lowercase check also matches
        // DCIM/Camera written in other letter cases.
        return resource?.path?.startsWith(cameraDir) ?: false || resource?.path?.toLowerCase(
            Locale.ENGLISH
        )
                ?.contains("dcim/camera") ?: false
    }
}
