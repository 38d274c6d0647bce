package com.template.edit.videoeditor.lrc;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A music's lyric file (as LyricUtils stores it) becomes rows with start and end times. */
@RunWith(RobolectricTestRunner.class)
public class LyricParserTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String lyricFile(String text) throws Exception {
        File file = folder.newFile("song.lyric");
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    @Test
    public void lineLyricParsesIntoTimedRows() throws Exception {
        String path = lyricFile("[ti:Song]\n[roll-type:1]\n[ori:start]\n"
                + "[00:01.50]First line\n\n[00:04.00]Second line\n[01:02.25]Last line\n[ori:end]\n");

        LyricInfo info = LyricParser.INSTANCE.parseLyric(path);

        assertEquals(1, info.getType());
        assertEquals(3, info.getLyricList().size());
        assertEquals(1500, info.getStartTime());
        LyricInfo.LyricRow first = info.getLyricList().get(0);
        assertEquals("First line", first.getLyric());
        assertEquals(1500L, first.getStart());
        // Each row ends where the next one starts.
        assertEquals(4000L, first.getEnd());
        assertEquals(62250L, info.getLyricList().get(1).getEnd());
        assertEquals("Last line", info.getLyricList().get(2).getLyric());
    }

    @Test
    public void wordLyricTimesEachWordFromItsLine() throws Exception {
        String path = lyricFile("[roll-type:2]\n[ori:start]\n"
                + "[00:01.00]<0,300>Hel<300,200>lo\n[00:03.00]<0,500>world\n[ori:end]\n");

        LyricInfo info = LyricParser.INSTANCE.parseLyric(path);

        LyricInfo.LyricRow row = info.getLyricList().get(0);
        assertEquals("Hello", row.getLyric());
        assertEquals(new LyricInfo.LyricWord(1300, 1500, "lo"), row.getWords().get(1));
        assertEquals(1500L, row.getEnd());
        // Pause between the end of this line and the start of the next.
        assertEquals(1500, row.getMiddle());
    }
}
