/*
 * Adapts a plain Kotlin lambda to ShakeDetector's listener interface, so callers need no listener
 * class.
 */
package com.bi.baseui.detector

import com.template.edit.videoeditor.shake.ShakeDetector

/**
 * 摇一摇监听事件的实现，调用传入的小括号表达式
 */
internal class ShakeCallback(private val function: () -> Unit) : ShakeDetector.OnShakeListener {
    override fun onShake() {
        function.invoke()
    }
}
