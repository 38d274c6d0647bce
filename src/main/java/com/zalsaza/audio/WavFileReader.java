/*
 * Serves sample bytes from a RIFF/WAVE file as an AudioReader source. probeDuration opens the file
 * and walks its chunks to find the format and the data chunk, recording where samples start and
 * how many bytes there are. readSource then reads only inside the data chunk, and seekSource turns
 * a time into a frame-aligned byte position. Only 16-bit PCM with a positive channel count and
 * sample rate is accepted; otherwise opened stays false and reads return -1.
 */
package com.zalsaza.audio;

import com.zalsaza.toolbox.log.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

public class WavFileReader extends AudioReader {
    private RandomAccessFile file;
    private boolean opened;
    private long fileSize;
    private int dataOffset;  
    private int channels;
    private int sampleRate;
    private long riffSize;
    private int bitsPerSample; 
    private int blockAlign;
    private long dataSize;

    @Override
    public long probeDuration(String inputPath) {
        try {

            file = new RandomAccessFile(inputPath, "r");
            fileSize = file.length();

            boolean result = parseHeader();
            if (result) {
                // Duration is data bytes over bytes per second, times 1000: 44100 Hz stereo is
                // 176400 bytes per second, so 1764000 bytes give 10000.
                return dataSize * 1000 / (sampleRate * channels * 2);
            }

            return 0;
        } catch (Exception e) {
            Logger.e("WavFileReader", e.toString());
            return 0;
        }

    }

    @Override
    public int getSourceSampleRate() {
        return sampleRate;
    }

    @Override
    public int getSourceChannels() {
        return channels;
    }

    @Override
    public void close() {
        super.close();
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int readSource(byte[] buf, int bytes) {
        int nRead = -1;
        if (!opened) return nRead;

        try {
            // Bytes left in the data chunk, so chunks that come after the data are never read as
            // audio.
            long remain = dataOffset + dataSize - file.getFilePointer();
            if (remain <= 0) return -1;
            nRead = file.read(buf, 0, (int) Math.min(bytes, remain));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        return nRead;
    }

    @Override
    public void seekSource(long timestamp) {

        try {
            super.seekSource(timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: 44100 Hz, 2 channels, timestamp 250 gives 44100 bytes, already a multiple of
        // blockAlign 4, then dataOffset is added. A position beyond the file leaves the file
        // pointer where it was.
        long pos = sampleRate * channels * 2 * timestamp / 1000;
        pos = pos / blockAlign * blockAlign + dataOffset;
        if(pos > fileSize){
            return;
        }
        try {
            if (file != null) {
                file.seek(pos);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assembles four bytes in little-endian order, with the first byte widened to long.
     */
    private static long readIntLE(byte[] buf, int offset) {
        return (((long) buf[offset]) & 0xff) |
                0 |
                ((buf[offset + 1] & 0xff) << 8) |
                ((buf[offset + 2] & 0xff) << 16) |
                ((buf[offset + 3] & 0xff) << 24);
    }

    /**
     * Reads the channel count, sample rate and bits per sample from fixed positions in the fmt
     * chunk body; only the low byte of each 16-bit field is used.
     */
    private void parseFmtChunk(byte[] buf, int offset, int size) {
        channels = buf[2];
        sampleRate = (int) readIntLE(buf, 4);
        bitsPerSample = buf[14];
    }

    private boolean parseHeader() throws IOException {
        byte[] buf = new byte[8];
        opened = false;
        boolean result = false;
        long pos;
        long chunkSize;
        String type;

        // The outer loop runs at most once; each break leaves early on a short read or a wrong
        // RIFF or WAVE tag.
        while (true) {
            pos = file.read(buf, 0, 4);
            if (pos != 4) {
                break;
            }
            type = new String(buf, 0, 4);
            if (!type.equals("RIFF")) {
                break;
            }

            pos = file.read(buf, 0, 4);
            if (pos != 4) {
                break;
            }
            riffSize = readIntLE(buf, 0);

            pos = file.read(buf, 0, 4);
            if (pos != 4) {
                break;
            }
            type = new String(buf, 0, 4);
            if (!type.equals("WAVE")) {
                break;
            }

            chunkSize = 0;
            // Each sub-chunk is a 4-character tag followed by a 4-byte size; the scan stops at the
            // data chunk, leaving the file pointer at the first sample.
            while (true) {
                pos = file.read(buf, 0, 4);
                if (pos != 4) {
                    break;
                }
                type = new String(buf, 0, 4);

                pos = file.read(buf, 0, 4);
                if (pos != 4) {
                    break;
                }
                chunkSize = readIntLE(buf, 0);

                if (type.equals("data")) {
                    result = true;
                    dataSize = chunkSize;
                    dataOffset = (int) file.getFilePointer();
                    // The data size is the chunk's declared size, limited to the bytes left in the
                    // file; a zero size means everything to the end of the file.
                    dataSize = chunkSize > 0 ? Math.min(chunkSize, fileSize - dataOffset) : fileSize - dataOffset;
                    break;
                }

                // A chunk claiming more bytes than the whole file ends the scan.
                if(chunkSize > fileSize) break;

                if (type.equals("fmt ")) {
                    byte[] fmt = new byte[(int) chunkSize];
                    pos = file.read(fmt);
                    if (pos != fmt.length) {
                        break;
                    }
                    parseFmtChunk(fmt, 0, (int) chunkSize);
                } else {
                    // RIFF pads chunks to an even length, so an odd size skips one extra byte.
                    pos = file.skipBytes((int) (chunkSize + (chunkSize & 1)));
                }

            }

            break;
        }

        if (result) {

            if (channels > 0 && bitsPerSample == 16 && sampleRate > 0 && dataSize > 0) {
                // Bytes per frame: 2 channels of 16 bits give 4, which seekSource aligns to.
                blockAlign = channels * bitsPerSample / 8;
                opened = true;
                return true;
            }

        }

        return false;
    }
}
