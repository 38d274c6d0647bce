/*
 * Text view that centers its left compound drawable together with its text, and can shorten the
 * text to a weighted character limit. onMeasure asks getTextCharIndex for the last index that
 * fits. It counts characters in 4E00–9FBF as two and all others as one, then cuts the text after
 * that index. onDraw shifts the canvas so the drawable, drawable padding, padding and trimmed text
 * sit in the middle of the view's width.
 */
package com.template.util.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.widget.TextView
import com.template.util.R
import tv.athena.klog.api.KLog

class CenterDrawableTextView @JvmOverloads constructor(context: Context,
                                                       attributeSet: AttributeSet? = null,
                                                       defStyleAttr: Int = 0) : TextView(context, attributeSet, defStyleAttr) {

    /**
     * Read from the limitChar attribute; a value of -1 or below turns truncation off in onMeasure.
     */
    var charLimit = -1

    init {
        val typeArray = context.obtainStyledAttributes(attributeSet, R.styleable.CenterDrawableTextView)
        charLimit = typeArray.getInteger(R.styleable.CenterDrawableTextView_limitChar, charLimit)

        typeArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        KLog.d(TAG, "onMeasure")
        val lastCharIndex = getTextCharIndex()
        // Text is cut only when a limit is set and the returned index lies before the last
        // character; otherwise it stays whole.
        val text = if (charLimit > -1 && lastCharIndex >= 0 && lastCharIndex < getText().length) {
            getText().subSequence(0, lastCharIndex + 1)
        } else getText()

        // setText runs only when the text was actually shortened.
        if (text.length != getText().length) setText(text)
    }

    override fun onDraw(canvas: Canvas) {
        val drawable = compoundDrawables[0]
        drawable?.let {
            val leftDwableWidth = it.bounds.width()
            val drawablePadding = compoundDrawablePadding
            val textWidth = paint.measureText(getText().toString().trim())
            val paddingLeft = paddingLeft
            val paddingRight = paddingRight
            val bodyWidth = leftDwableWidth + drawablePadding + textWidth + paddingLeft + paddingRight
            KLog.d(TAG, "leftDrawableWidth: $leftDwableWidth, " +
                    "drawablePadding: $drawablePadding, " +
                    "textWidth: $textWidth, " +
                    "paddingLeft: $paddingLeft, " +
                    "paddingRight: $paddingRight, " +
                    "bodyWidth: $bodyWidth, " +
                    "width: $width")
            // Shifting by half the spare width centers the content; a 300 px view with 180 px of
            // content gets a 60 px offset.
            canvas?.apply {
                save()
                translate((this@CenterDrawableTextView.width - bodyWidth)/2, 0f)
            }
        }
        super.onDraw(canvas)
        // This restore pairs with the save made only when a drawable exists.
        if (drawable != null) canvas?.restore()
    }

    /**
     * Counts characters at or above 0x80 from index 0 through lastCharIndex, which must be below
     * the text length.
     */
    fun getZhCharCount(lastCharIndex: Int): Int {
        var count = 0
        if (text.isEmpty()) return 0
        if (lastCharIndex >= 0) {
            for (i in 0 .. lastCharIndex) {
                count += if (getText()[i] < 0x80.toChar()) 0 else 1
            }
        }
        return count
    }

    fun getZhCharCountByCode(lastCharIndex: Int): Int {
        var count = 0
        if (text.isEmpty()) return 0
        if (lastCharIndex >= 0) {
            for (i in 0 .. lastCharIndex) {
                val curr = getText()[i]
                if (curr in '\u4e00' .. '\u9fbf')
                count += 1
            }
        }
        return count
    }

    /**
     * Example with charLimit 5 and text a中b中: the count runs 1, 3, 4, 6, so index 2 is returned
     * and the text becomes a中b.
     */
    fun getTextCharIndex(): Int {
        if (text.isEmpty()) return 0
        var count = 0
        for (i in 0 .. getText().length - 1) { //遍历字符串中字符，如果在该Unicode编码区间内代表是汉字
            val curr = getText()[i]
            count += if (curr in '\u4e00' .. '\u9fbf') 2 else 1//对字符数量进行累加
            if (count > charLimit && i != 0) //当累计的字符大于限制时返回前一个字符的索引(i-1)
                return i - 1
            else if (count == charLimit)//当累计的字符等于限制时返回当前字符的索引(i)
                return i
        }
        //返回最后一个字符的索引
        return getText().length - 1
    }

    companion object {
        const val TAG = "CenterDrawableTextView"
    }

}
