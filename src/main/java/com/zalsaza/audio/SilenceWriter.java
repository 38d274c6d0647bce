/*
 * Writes a zero-filled PCM file of a given length through PcmFileWriter in 20 ms blocks, sized for
 * 16-bit samples.
 */
package com.zalsaza.audio;

import java.util.Arrays;

public class SilenceWriter {
    public static void writeSilence(String output, int sampleRate, int channels, long durationMs) {
        final PcmFileWriter dst = new PcmFileWriter();
        dst.open(output, sampleRate, channels);

        final int bytesPerSecond = sampleRate * channels * 2;

        final int msPerWrite = 20;
        // At 44100 Hz stereo, 176400 bytes per second gives 3528 bytes per block.
        final int bytesPerWrite = (int) (long) (bytesPerSecond * msPerWrite / 1000);

        byte[] silence = new byte[bytesPerWrite];
        Arrays.fill(silence, (byte)0);

        long remainder = durationMs;
        // Ends with 0 to 20 ms left; e.g. 50 ms writes two blocks, then a 10 ms, 1764-byte tail
        // that fits in the block buffer.
        while (remainder > msPerWrite) {
            dst.write(silence, 0, silence.length);
            remainder -= msPerWrite;
        }

        final long remainderBytes = bytesPerSecond * remainder / 1000L;
        // A zero or negative duration writes no data.
        if (remainderBytes > 0) {
            dst.write(silence, 0, (int) remainderBytes);
        }

        dst.close();
    }

    public static void writeDefaultSilence(String output, long durationMs) {
        writeSilence(output, 44100, 2, durationMs);
    }
}
