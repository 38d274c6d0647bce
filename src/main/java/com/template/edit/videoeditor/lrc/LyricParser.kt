/*
 * Reads an LRC-style lyric file into a LyricInfo, one line at a time. A roll-type line selects the
 * row format. Only non-blank lines between the ori:start and ori:end markers become rows, parsed
 * either as a whole line (type 1) or as timed words (type 2). A second pass then fills each type 1
 * row's end, or each type 2 row's gap to the next row, before the duration is set.
 */
package com.template.edit.videoeditor.lrc

import android.text.TextUtils
import com.template.util.log.MLog
import tv.athena.util.file.FileUtil
import java.io.File
import java.io.FileNotFoundException

object LyricParser {

    private val TIMESTAMP_REGEX = Regex("\\[\\d*:\\d*.\\d*]")
    private val WORD_REGEX = Regex("<\\d*,\\d*>")

    //歌词解析
    //滚动类型
    // 1，表示逐句滚动
    //2，表示逐字滚动


    @Throws(FileNotFoundException::class)
    fun parseLyric(lyricPath: String): LyricInfo {
        // An empty path and a missing file both give type 0 with no rows.
        if (TextUtils.isEmpty(lyricPath)) {
            MLog.error("LyricParser", "parseLyric error lyricPath:" + lyricPath)
            return LyricInfo(0, arrayListOf())
        }
        MLog.info("LyricParser", "parseLyric " + lyricPath)
        var type = 0
        //歌词起始行
        var lyricStart = false
        val lyricArrayList = arrayListOf<LyricInfo.LyricRow>()
        if (FileUtil.isFileExisted(lyricPath)) {
            File(lyricPath).forEachLine {
                // The roll type has to come before the lyric lines; rows read while the type is
                // still 0, or is any value other than 1 or 2, are dropped.
                if (it.contains("roll-type")) {
                    //滚动类型
                    type = this.parseRollType(it)
                } else if (it.contains("ori:start")) {
                    lyricStart = true
                } else if (it.contains("ori:end")) {
                    lyricStart = false
                } else if (lyricStart && !it.isBlank()) {
                    //歌词
                    try {
                        if (type == 1) {
                            lyricArrayList.add(this.parseLine(it))
                        } else if (type == 2) {
                            lyricArrayList.add(this.parseWords(it))
                        }
                    } catch (e: Exception) {
                        // A malformed line is logged and skipped, so one bad row does not stop the
                        // rest of the file from being read.
                        MLog.error("LyricParser", "lyricPath ", e)
                    }
                }
            }
            val lyricInfo = LyricInfo(type, lyricArrayList)
            var duration = 0L
            // Only type 2 sets a duration, the last row's end; every other type passes 0 to
            // setDuration.
            when (type) {
                1 -> {
                    lyricArrayList.forEachIndexed { index, lyricRow ->
                        if (index == 0) {
                            lyricInfo.startTime = lyricRow.start.toInt()
                        }
                        if (index < lyricArrayList.size - 1) {
                            // Type 1 rows are parsed with only a start, so each row ends where the
                            // next one begins.
                            lyricRow.end = lyricArrayList[index + 1].start
                        }
                    }
                }
                2 -> {
                    lyricArrayList.forEachIndexed { index, lyricRow ->
                        if (index == 0) {
                            lyricInfo.startTime = lyricRow.start.toInt()
                        }
                        if (index < lyricArrayList.size - 1) {
                            // This is the gap between a row's last word and the next row's start,
                            // e.g. end 10500 and next start 12000 give middle 1500.
                            lyricRow.middle = (lyricArrayList[index + 1].start - lyricRow.end).toInt()
                        }
                        MLog.debug("LyricParser", "$index $lyricRow")
                    }
                    duration = lyricArrayList.lastOrNull()?.end ?: 0L
                }
            }
            lyricInfo.setDuration(duration.toInt())
            return lyricInfo
        }
        return LyricInfo(0, arrayListOf())
    }


    private fun parseLine(string: String): LyricInfo.LyricRow {
        // The start comes from the first timestamp and the text from after the last one, so
        // "[00:12.30]Hello" gives start 12300 and lyric "Hello"; end stays 0 until the second
        // pass.
        val start = parseTimestamp(TIMESTAMP_REGEX.findAll(string).first().value)
        val lyric = TIMESTAMP_REGEX.split(string).last()
        MLog.debug("LyricParser", "parseLyricLine ${start}, $lyric")
        return LyricInfo.LyricRow(start, 0, lyric)
    }

    // 1，表示逐句滚动
    //2，表示逐字滚动
    // [roll-type:2]
    private fun parseWords(string: String): LyricInfo.LyricRow {
        val start = parseTimestamp(TIMESTAMP_REGEX.findAll(string).first().value)
        val lyric = TIMESTAMP_REGEX.split(string).last()
        val lyricRow = LyricInfo.LyricRow(start, 0, "")
        WORD_REGEX.findAll(lyric)
            .forEach { matchResult ->
                val range = parseWordRange(matchResult.value)
                // In <a,b>, a is the offset from the line start and b is the word's length in ms.
                // For "[00:10.00]<0,300>Hel<300,200>lo" the words are Hel from 10000 to 10300 and
                // lo from 10300 to 10500, the row text is Hello and the row ends at 10500.
                val wordStart = start + range[0]
                val wordEnd = wordStart + range[1]
                val next = matchResult.next()
                // A word's text runs from just after its tag to just before the next tag, or to
                // the end of the line for the last word.
                val wordEndIndex = next?.range?.start?.minus(1) ?: lyric.length - 1
                val wordString = lyric.substring((matchResult.range.endInclusive + 1)..wordEndIndex)
                lyricRow.lyric += wordString
                lyricRow.words.add(LyricInfo.LyricWord(wordStart,wordEnd, wordString))
                if (next == null) {
                    lyricRow.end = wordEnd
                }
            }
        MLog.debug("LyricParser", "parseLyricWord ${lyricRow}")
        return lyricRow
    }

    private fun parseRollType(string: String): Int {
        // E.g. "[roll-type:2]" is stripped to "roll-type:2" and yields 2.
        return string.replace("[", "").replace("]", "").split(":")[1].toInt()
    }

    private fun parseTimestamp(timestamp: String): Long {
        val time = timestamp.replace("[", "").replace("]", "").split(":")
        // Any timestamp without exactly one colon gives 0, and one without a dot leaves second and
        // ms at 0.
        if (time.size != 2) return 0
        val minute = time[0].toInt()
        val block = time[1].split(".")
        var second = 0
        var ms = 0
        if (block.size == 2) {
            second = block[0].toInt()
            // The fraction is read as hundredths, so "[01:02.50]" gives 60000 + 2000 + 500 = 62500
            // ms.
            ms = block[1].toInt() * 10
        }
        return (minute * 60 * 1000 + second * 1000 + ms).toLong()
    }

    private fun parseWordRange(range: String): Array<Int> {
        val r = range.replace("<", "").replace(">", "").split(",")
        // E.g. "<300,200>" becomes [300, 200].
        return arrayOf(r[0].toInt(), r[1].toInt())
    }
}
