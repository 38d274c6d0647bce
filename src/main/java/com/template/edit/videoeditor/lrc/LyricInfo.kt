/*
 * Parsed lyrics: a roll type (1 scrolls line by line, 2 word by word), the rows in file order and
 * the first row's start time.
 */
package com.template.edit.videoeditor.lrc

data class LyricInfo(val type: Int, val lyricList: ArrayList<LyricRow>) {

    var startTime: Int = 0

    //歌词总时长
    private var duration: Int = 0

    fun setDuration(duration: Int) {
        this.duration = duration
        // A type 1 row takes its end from the next row's start, so the last row has nothing to
        // take it from and gets the total duration here.
        if (type == 1 && lyricList.isNotEmpty()) {
            lyricList.last().end = duration.toLong()
        }
    }

    data class LyricRow(
        //开始时间
        val start: Long,
        //结束时间
        var end: Long,
        //歌词
        var lyric: String
    ) {
        val words: ArrayList<LyricWord> = arrayListOf()
        //中间间隔
        var middle: Int = 0
        private var shownMiddle: Boolean = false
        //歌词播放偏移量
        private var offset: Float = -1f

        /**
         * Written out because a data class's generated toString covers only constructor properties
         * and would leave out words, middle, shownMiddle and offset.
         */
        override fun toString(): String {
            return "LyricRow(start=$start, end=$end, lyric='$lyric', middle=$middle, shownMiddle=$shownMiddle, offset=$offset, lyricWord=$words)"
        }
    }

    data class LyricWord(val start: Long,val end: Long, val word: String)

    @Retention(AnnotationRetention.SOURCE)
    annotation class LyricType

    companion object
}
