/*
 * Splits text into chunks that start at a separator (space, ASCII or full-width comma and period,
 * or newline), then greedily packs the chunks onto lines of at most maxWidthNum characters. For
 * example, "ab cd ef" with max 5 gives chunks "ab", " cd" and " ef", which yields "ab cd\n ef".
 */
package com.template.util

class TextUtil {
    companion object {
        fun autoWordWrap(originString: String, maxWidthNum: Int): String {

            if (maxWidthNum <= 0) {
                return originString
            }

            val sb = StringBuilder()
            val wordSequenceList = ArrayList<String>()
            val length = originString.length
            var currentLineWidthNum = 0

            for (index in 0 until length) {
                val currentCharacter = originString[index]
                if (" ,，.。\n".indexOf(currentCharacter) > -1) {
                    wordSequenceList.add("" + currentCharacter)
                    if(currentCharacter == '\n'){
                        // This empty chunk keeps the newline alone, so the characters after it
                        // start a fresh chunk.
                        wordSequenceList.add("")
                    }
                } else {
                    if (wordSequenceList.isNotEmpty()) {
                        wordSequenceList[wordSequenceList.lastIndex] = wordSequenceList[wordSequenceList.lastIndex] + currentCharacter
                    } else {
                        wordSequenceList.add("" + currentCharacter)
                    }
                }
            }

            for (w in wordSequenceList) {
                // A chunk longer than the limit still goes out whole on a line of its own.
                if (currentLineWidthNum + w.length > maxWidthNum) {
                    sb.append("\n")
                    currentLineWidthNum = 0
                }
                
                if(w.indexOf("\n") > -1){
                    // The reset is followed by adding the chunk's own length.
                    currentLineWidthNum = 0
                }
                
                sb.append(w)
                currentLineWidthNum += w.length
            }
            // Drops only a single trailing newline.
            return sb.toString().removeSuffix("\n")
        }
    }
}
